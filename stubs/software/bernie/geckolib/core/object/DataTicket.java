// Stand-in for GeckoLib's DataTicket: a named, typed key for extra data on an AnimationState.
package software.bernie.geckolib.core.object;

public final class DataTicket<D> {
    private final String id;

    public DataTicket(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "DataTicket{" + id + "}";
    }
}

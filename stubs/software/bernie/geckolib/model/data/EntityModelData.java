// Stand-in for GeckoLib's EntityModelData: sitting/child flags and head angles of an entity for one frame.
package software.bernie.geckolib.model.data;

public record EntityModelData(boolean isSitting, boolean isChild, float netHeadYaw, float headPitch) {
}

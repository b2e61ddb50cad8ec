// Stand-in for Minecraft's GameRules: boolean rules the mod reads, held as a real map of values with vanilla defaults.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameRules {
    public static final Key<BooleanValue> f_46132_ = new Key<>("mobGriefing", true);
    public static final Key<BooleanValue> f_46133_ = new Key<>("keepInventory", false);

    private final Map<Key<BooleanValue>, BooleanValue> values = new HashMap<>();

    public GameRules() {
        // Only these two rules exist; asking for any other key gives null here.
        for (Key<BooleanValue> key : List.of(f_46132_, f_46133_)) {
            this.values.put(key, new BooleanValue(key.defaultValue));
        }
    }

    public boolean m_46207_(Key<BooleanValue> key) {
        return this.values.get(key).m_46223_();
    }

    public <T> T m_46170_(Key<T> key) {
        @SuppressWarnings("unchecked")
        T rule = (T) this.values.get(key);
        return rule;
    }

    public static final class Key<T> {
        private final String id;
        private final boolean defaultValue;

        Key(String id, boolean defaultValue) {
            this.id = id;
            this.defaultValue = defaultValue;
        }

        @Override
        public String toString() {
            return this.id;
        }
    }

    public static final class BooleanValue {
        private boolean value;

        BooleanValue(boolean value) {
            this.value = value;
        }

        public boolean m_46223_() {
            return this.value;
        }

        // What /gamerule does to a boolean rule.
        public void m_46246_(boolean value, net.minecraft.server.MinecraftServer server) {
            // The server argument is ignored; vanilla also runs the rule's change callback with
            // it.
            this.value = value;
        }
    }
}

// Stand-in for the game's GameRules: the server's rules, here the one the mod sets.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public class GameRules {
    public static final Key<BooleanValue> f_46156_ = new Key<>();

    private final Map<Key<?>, Object> rules = new HashMap<>(Map.of(f_46156_, new BooleanValue()));

    @SuppressWarnings("unchecked")
    public <T> T m_46170_(Key<T> key) {
        return (T) rules.get(key);
    }

    public static class Key<T> {
    }

    public static class BooleanValue {
        private boolean value;

        public boolean get() { return value; }

        public void m_46246_(boolean value, MinecraftServer server) {
            // The server is ignored; the game's rule also runs its change callback.
            this.value = value;
        }
    }
}

// Stand-in for the game's GameProfileCache: the profiles of players who joined.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class GameProfileCache implements Serializable {
    private final Map<String, GameProfile> profiles = new HashMap<>();

    public void add(GameProfile profile) {
        profiles.put(profile.getName(), profile);
    }

    public Optional<GameProfile> m_10996_(String name) {
        // Names match case-sensitively here, while the game's cache lowercases them.
        return Optional.ofNullable(profiles.get(name));
    }
}

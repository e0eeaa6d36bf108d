// Stand-in for the game's UserBanList: get drops expired entries first, contains does not; thread-safe.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class UserBanList implements Serializable {
    private final Map<UUID, UserBanListEntry> entries = new LinkedHashMap<>();

    public synchronized void m_11381_(UserBanListEntry entry) {
        // Kept in memory only; the game's list writes its file after each change.
        entries.put(entry.user.getId(), entry);
    }

    public synchronized UserBanListEntry m_11388_(GameProfile profile) {
        entries.values().removeIf(UserBanListEntry::hasExpired);
        return entries.get(profile.getId());
    }

    public synchronized boolean m_11406_(GameProfile profile) {
        return entries.containsKey(profile.getId());
    }

    public synchronized void m_11393_(GameProfile profile) {
        entries.remove(profile.getId());
    }

    public synchronized String[] m_5875_() {
        return entries.values().stream().map(entry -> entry.user.getName()).toArray(String[]::new);
    }
}

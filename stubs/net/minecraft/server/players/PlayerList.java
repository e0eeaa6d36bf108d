// Stand-in for the game's PlayerList: online players, bans and saved data; joining, leaving, respawning.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final UserBanList bans;
    public final Map<UUID, CompoundTag> savedData;

    public PlayerList(MinecraftServer server, UserBanList bans, Map<UUID, CompoundTag> savedData) {
        this.server = server;
        this.bans = bans;
        this.savedData = savedData;
    }

    public List<ServerPlayer> m_11314_() { return players; }

    public ServerPlayer m_11259_(UUID uuid) {
        return players.stream().filter(player -> player.m_20148_().equals(uuid)).findFirst().orElse(null);
    }

    public UserBanList m_11295_() { return bans; }

    /** An offline-mode player joins, unless banned or online already. */
    public void join(String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        UserBanListEntry ban = bans.m_11388_(profile);
        // Only bans and an online duplicate are checked, and the newcomer is refused; the game
        // also checks the whitelist and player limit, and disconnects the player already online
        // instead.
        if (ban != null || m_11259_(profile.getId()) != null) {
            server.out.println(name + (ban == null ? " is online already" : " is banned: " + ban.reason + (ban.m_10961_() == null ? "" : "\nThe ban ends " + ban.m_10961_())));
            return;
        }
        server.m_129927_().add(profile);
        ServerPlayer player = new ServerPlayer(server, profile);
        if (savedData.containsKey(profile.getId())) player.load(savedData.get(profile.getId()));
        players.add(player);
        server.out.println(name + " joined the game");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void remove(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        savedData.put(player.m_20148_(), player.save());
        players.remove(player);
        server.out.println(player.m_7755_().getString() + " left the game");
    }

    /** The dead player comes back as a new player object, which gets the old one's data through PlayerEvent.Clone. */
    public void respawn(ServerPlayer dead) {
        ServerPlayer player = new ServerPlayer(server, dead.m_36316_());
        // Only the game mode carries over; the game's respawn copies more state.
        player.gameMode = dead.gameMode;
        dead.invalidateCaps();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, dead));
        players.set(players.indexOf(dead), player);
        server.out.println(player.m_7755_().getString() + " respawned");
    }
}

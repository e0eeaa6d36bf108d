package net.evverix.deathpenalty.tasks;

import com.mojang.authlib.GameProfile;

import java.util.TimerTask;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.players.UserBanList;

import org.slf4j.Logger;

/**
 * A TimerTask's run() is called on the Timer's own background thread, not the server's main
 * thread.
 */
public class UnbanTask extends TimerTask {
    private final GameProfile gameProfile;
    private final Logger logger;
    private final MinecraftServer server;

    public UnbanTask(MinecraftServer server, Logger logger, GameProfile gameProfile) {
        this.gameProfile = gameProfile;
        this.logger = logger;
        this.server = server;
    }

    @Override
    public void run() {
        // The ban list is not thread-safe, so the work is handed to the server thread.
        server.execute(() -> {
            // The ban list is fetched on each run rather than stored in the constructor.
            UserBanList banList = server.m_6846_().m_11295_();
            if (banList.m_11406_(gameProfile)) {
                // Keep the entry while it still resolves to a ban
                if (banList.m_11388_(gameProfile) != null)
                    return;
                // Removal happens only when m_11406_ is true for this profile and m_11388_ returns
                // null.
                banList.m_11393_(gameProfile);
                logger.info("Removed ban entry for player " + gameProfile.getName() + " because entry expired");
            }
        });
    }
}

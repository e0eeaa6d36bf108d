/*
 * Base for the mod's tests: create builds a server in the JUnit temp folder whose console output
 * goes to one buffer, and start also loads the mod on it. Tests feed console lines through run,
 * check text with assertPrinted, and read penalties, bans and profiles directly.
 */
package net.evverix.deathpenalty;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import net.evverix.deathpenalty.penalty.PlayerPenalty;
import net.evverix.deathpenalty.penalty.PlayerPenaltyProvider;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.players.UserBanList;
import org.junit.jupiter.api.io.TempDir;
import standin.ServerConsole;

/** The mod loaded on a stand-in server in a temporary folder, driven through its console. */
abstract class ServerHarness {
    @TempDir
    Path folder;
    final ByteArrayOutputStream output = new ByteArrayOutputStream();
    MinecraftServer server;
    ServerConsole console;

    MinecraftServer create(boolean hardcore) throws Exception {
        server = new MinecraftServer(folder, hardcore, new PrintStream(output, true));
        console = new ServerConsole(server);
        return server;
    }

    void start(boolean hardcore) throws Exception {
        create(hardcore).start(DeathPenalty.class.getName());
    }

    /** Runs console lines; returns the last one's command result. */
    int run(String... lines) throws Exception {
        int result = 0;
        // No lines gives 0; every line runs, but earlier results are dropped.
        for (String line : lines) result = console.run(line);
        return result;
    }

    void assertPrinted(String text) {
        // Searches all output since create, so a match may come from an earlier step; the failure
        // message is built only when the check fails.
        assertTrue(output.toString().contains(text), () -> "\"" + text + "\" not in:\n" + output);
    }

    PlayerPenalty penalty(String name) {
        return console.player(name).getCapability(PlayerPenaltyProvider.PLAYER_PENALTY).orElse(null);
    }

    UserBanList bans() {
        return server.m_6846_().m_11295_();
    }

    GameProfile profile(String name) {
        return server.m_129927_().m_10996_(name).orElseThrow();
    }
}

/*
 * Runs the mod's start, death, login, game-mode and tick handlers on a harness server and reads
 * the outcome from bans, printed text and each PlayerPenalty. Tests that need bans in place before
 * the mod starts call create, add the bans, then start the server themselves.
 */
package net.evverix.deathpenalty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Instant;
import java.util.Date;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.evverix.deathpenalty.penalty.PlayerPenalty;
import net.evverix.deathpenalty.tasks.UnbanTask;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.UserBanListEntry;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import org.junit.jupiter.api.Test;

class PlayerEventsTest extends ServerHarness {
    /**
     * Read once at class load; clock checks allow a 60-second margin against it.
     */
    private static final long NOW = Instant.now().getEpochSecond();

    /**
     * Each ban gets a new profile with a random UUID, cached only when known, which profile(name)
     * needs; 0 seconds gives no end date, -1 an end a second in the past.
     */
    private void ban(String name, long secondsFromNow, boolean known) {
        GameProfile profile = new GameProfile(UUID.randomUUID(), name);
        if (known) server.m_129927_().add(profile);
        bans().m_11381_(new UserBanListEntry(profile, new Date(), "test", secondsFromNow == 0 ? null : new Date(System.currentTimeMillis() + secondsFromNow * 1000), "test"));
    }

    @Test
    void startSetsImmediateRespawnAndCleansOrReArmsTimedBans() throws Exception {
        create(false);
        ban("Ann", -1, true);
        ban("Ben", 1, true);
        ban("Cid", 0, true);
        server.start(DeathPenalty.class.getName());
        assertTrue(server.m_129900_().m_46170_(GameRules.f_46156_).get());
        assertFalse(bans().m_11406_(profile("Ann")));
        assertTrue(bans().m_11406_(profile("Ben")));
        // Ben's ban ended after 1 s, yet it stays until a tick, as this server runs queued tasks
        // only inside tick.
        Thread.sleep(2500);
        assertTrue(bans().m_11406_(profile("Ben")));
        run("tick 1");
        assertFalse(bans().m_11406_(profile("Ben")));
        assertTrue(bans().m_11406_(profile("Cid")));
    }

    @Test
    void startLeavesBansOfUnknownNamesAlone() throws Exception {
        create(false);
        ban("Dan", -1, false);
        server.start(DeathPenalty.class.getName());
        // Dan's ended ban stays because his name never went into the profile cache.
        assertEquals("Dan", bans().m_5875_()[0]);
    }

    @Test
    void deathBansByTheIndexThenRaisesIt() throws Exception {
        start(false);
        run("join Steve", "kill Steve");
        assertPrinted("Steve respawned");
        assertEquals(1, penalty("Steve").getPenaltyIndex());
        // The first death at index 0 cost 0 minutes and only raised the index; this one at index 1
        // bans for 1 minute, so the rejoin is refused.
        run("kill Steve", "join Steve");
        assertPrinted("Steve was disconnected: Steve died\nYour penalty has been increased! Be careful next time.\n\nYou can rejoin in 0 Day(s), 0 Hour(s), 1 Minute(s)");
        assertPrinted("Steve is banned: Steve died");
        long banEnd = bans().m_11388_(profile("Steve")).m_10961_().getTime();
        assertEquals(System.currentTimeMillis() + 60_000, banEnd, 2000);
        bans().m_11393_(profile("Steve"));
        run("join Steve");
        // Once unbanned and rejoined, the index reads 2 and decay is back to 0.
        assertEquals(2, penalty("Steve").getPenaltyIndex());
        assertEquals(0f, penalty("Steve").getDecay());
    }

    @Test
    void hardcoreServerPunishesNoDeath() throws Exception {
        start(true);
        run("join Steve", "penalty set Steve 1", "kill Steve");
        assertPrinted("Steve respawned");
        // Steve respawns and the index stays at 1.
        assertEquals(1, penalty("Steve").getPenaltyIndex());
    }

    @Test
    void killerIsPunishedUnlessBothAreInBattlemode() throws Exception {
        start(false);
        run("join Steve", "join Alex", "penalty set @a 1", "as Alex penalty battlemode enable", "kill Steve Alex");
        // Steve wasn't in battlemode, so Alex pays: his index becomes 2, worth 1 minute, and the
        // increase lines in Steve's message stay empty.
        assertPrinted("Steve was disconnected: Steve was slain by Alex\n\n\nYou can rejoin in 0 Day(s), 0 Hour(s), 1 Minute(s)");
        assertEquals(2, penalty("Alex").getPenaltyIndex());
        assertPrinted("[to Alex] Your penalty increased\n0 Day(s), 0 Hour(s), 1 Minute(s)");
    }

    @Test
    void victimOfAKillerWhoLeftIsStillBanned() throws Exception {
        start(false);
        // Alex leaves before Steve dies with no named killer; Steve is banned anyway and Alex
        // keeps index 1.
        run("join Steve", "join Alex", "penalty set @a 1", "hurt Steve 5 Alex", "leave Alex", "kill Steve", "join Alex");
        assertNull(server.m_6846_().m_11259_(profile("Steve").getId()));
        assertTrue(bans().m_11406_(profile("Steve")));
        assertEquals(1, penalty("Alex").getPenaltyIndex());
    }

    @Test
    void unbanRemovesOnlyEndedBans() throws Exception {
        start(false);
        ban("Ann", -1, true);
        ban("Ben", 60, true);
        // Both tasks run at once; on the next tick Ann's ended ban goes and Ben's, still 60 s from
        // its end, stays.
        new UnbanTask(server, DeathPenalty.LOGGER, profile("Ann")).run();
        new UnbanTask(server, DeathPenalty.LOGGER, profile("Ben")).run();
        run("tick 1");
        assertFalse(bans().m_11406_(profile("Ann")));
        assertTrue(bans().m_11406_(profile("Ben")));
        run("join Ann");
        assertPrinted("Ann joined the game");
    }

    @Test
    void respawnKeepsIndexBattlemodeAndDecay() throws Exception {
        start(false);
        run("join Steve", "join Alex", "penalty set Steve 5", "as Steve penalty battlemode enable", "as Alex penalty battlemode enable");
        ServerPlayer before = console.player("Steve");
        penalty("Steve").setDecay(0.5f);
        run("kill Steve Alex");
        // Death gives a new player object, yet index, battlemode and decay carry over; a kill
        // between two battlemode players raises neither index.
        assertNotSame(before, console.player("Steve"));
        assertEquals(5, penalty("Steve").getPenaltyIndex());
        assertTrue(penalty("Steve").getBattlemode());
        assertEquals(0.5f, penalty("Steve").getDecay());
        assertEquals(0, penalty("Alex").getPenaltyIndex());
    }

    @Test
    void loginEndsBattlemodeAtFullHealthOnlyAndStartsTheClockOutsideCreative() throws Exception {
        start(false);
        // Rejoining at full health ends battlemode and sets the decay clock to about NOW.
        run("join Steve", "as Steve penalty battlemode enable", "leave Steve", "join Steve");
        assertPrinted("[to Steve] You were previously in battlemode. Automatically disabled due to full HP!");
        assertFalse(penalty("Steve").getBattlemode());
        assertEquals(NOW, penalty("Steve").getLastDecayCheck(), 60);
        // Hurt, Steve keeps battlemode through the rejoin; in creative the clock reads -1.
        run("as Steve penalty battlemode enable", "hurt Steve 5", "gamemode Steve creative", "leave Steve", "join Steve");
        assertPrinted("[to Steve] You are still in battlemode because of taken damage!");
        assertTrue(penalty("Steve").getBattlemode());
        assertEquals(-1, penalty("Steve").getLastDecayCheck());
    }

    @Test
    void gameModeChangesStartOrStopTheDecayClock() throws Exception {
        start(false);
        run("join Steve");
        penalty("Steve").setLastDecayCheck(5);
        run("gamemode Steve adventure");
        // Adventure leaves the clock at 5; creative sets -1 and survival restarts it at about NOW.
        assertEquals(5, penalty("Steve").getLastDecayCheck());
        run("gamemode Steve creative");
        assertEquals(-1, penalty("Steve").getLastDecayCheck());
        run("gamemode Steve survival");
        assertEquals(NOW, penalty("Steve").getLastDecayCheck(), 60);
    }

    @Test
    void decayRunsEvery1000thStartTickWithTimeAndLowersTheIndexPastOne() throws Exception {
        start(false);
        run("join Steve", "penalty set Steve 3");
        PlayerPenalty penalty = penalty("Steve");
        penalty.setLastDecayCheck(NOW - 5 * 3600);
        run("tick 999");
        assertEquals(0f, penalty.getDecay());
        // The next tick runs the check: 5 hours since the last one give 0.25 decay, where 999
        // ticks had done nothing.
        run("tick 1");
        assertEquals(0.25f, penalty.getDecay(), 0.001f);
        penalty.setLastDecayCheck(NOW - 11 * 3600);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(() -> true, server, TickEvent.Phase.END));
        // Posting by hand doesn't advance the tick count, so the check's tick condition still
        // holds; END and a START without time left both leave index 3.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(() -> false, server, TickEvent.Phase.START));
        assertEquals(3, penalty.getPenaltyIndex());
        // With time left, 11 hours since the check lower the index to 2, set the rate to 0.1 and
        // clear the decay.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(() -> true, server, TickEvent.Phase.START));
        assertEquals(2, penalty.getPenaltyIndex());
        assertEquals(0.1f, penalty.getDecayRate());
        assertEquals(0f, penalty.getDecay());
        assertPrinted("[to Steve] Your Penalty was reduced by 1!");
        // A clock of 0 or -1 stays as it is through a check tick.
        for (long off : new long[] {0, -1}) {
            penalty.setLastDecayCheck(off);
            run("tick 1000");
            assertEquals(off, penalty.getLastDecayCheck());
        }
    }
}

/*
 * Checks what survives a server stop: penalty data lasts through leave and rejoin and through stop
 * and restart, as the second server started in the same folder reads what the first wrote.
 */
package net.evverix.deathpenalty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import net.evverix.deathpenalty.tasks.UnbanTask;
import org.junit.jupiter.api.Test;

/** Stopping cancels DeathPenalty.TIMER for this JVM, so no test here needs the timer. */
class ServerStopTest extends ServerHarness {
    @Test
    void penaltyDataIsKeptThroughLeaveJoinAndRestart() throws Exception {
        start(false);
        run("join Steve", "penalty set Steve 4", "leave Steve", "join Steve");
        assertEquals(4, penalty("Steve").getPenaltyIndex());
        run("stop");
        start(false);
        run("join Steve");
        assertEquals(4, penalty("Steve").getPenaltyIndex());
    }

    @Test
    void stopDropsPendingUnbansAndStopsTheDecayClock() throws Exception {
        start(false);
        run("join Steve", "stop");
        assertEquals(-1, penalty("Steve").getLastDecayCheck());
        // A cancelled java.util.Timer throws IllegalStateException on schedule, which shows that
        // stop cancelled TIMER.
        assertThrows(IllegalStateException.class, () -> DeathPenalty.TIMER.schedule(new UnbanTask(server, DeathPenalty.LOGGER, profile("Steve")), 0));
    }
}

/*
 * Drives the penalty command through the console with Steve and Alex joined, checking the
 * feedback, the integer each run returns and the PlayerPenalty left behind. Query and the bare
 * command return minutes or the index, set and increase return the number of players touched, and
 * battlemode returns 1 once enabled. Each test gets a fresh server in a new temp folder, so no
 * index carries over.
 */
package net.evverix.deathpenalty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.evverix.deathpenalty.penalty.PlayerPenaltyProvider;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PenaltyCommandTest extends ServerHarness {
    @BeforeEach
    void startWithTwoPlayers() throws Exception {
        start(false);
        run("join Steve", "join Alex");
    }

    @Test
    void loadGivesPlayersThePenaltyAndRegistersTheCommand() throws Exception {
        assertTrue(PlayerPenaltyProvider.PLAYER_PENALTY.isRegistered());
        assertTrue(console.player("Steve").getCapability(PlayerPenaltyProvider.PLAYER_PENALTY).isPresent());
        assertEquals(0, run("penalty query Steve index"));
        assertPrinted("Steve has a penalty index of 0");
    }

    @Test
    void penaltyTellsThePlayerTheirNextPenalty() throws Exception {
        run("penalty set Steve 10");
        // Index 10 gives 55 minutes, the tenth Fibonacci number, returned as 55 and shown as 0
        // hours 55 minutes.
        assertEquals(55, run("as Steve penalty"));
        assertPrinted("[to Steve] Your next penalty is 0 Day(s), 0 Hour(s), 55 Minute(s)");
    }

    @Test
    void queryNeedsPermissionAndTellsTimeOrIndex() throws Exception {
        run("penalty set Steve 11");
        // Index 11 gives 89 minutes: 89 = 60 + 29, so 1 hour 29 minutes.
        assertEquals(89, run("penalty query Steve time"));
        assertPrinted("Steve has 0 Day(s), 1 Hour(s), 29 Minute(s) set as next penalty");
        assertEquals(11, run("penalty query Steve index"));
        // Alex isn't allowed the query branch, so it reads as an unknown command and the result is
        // 0.
        assertEquals(0, run("as Alex penalty query Steve index"));
        assertPrinted("Unknown or incomplete command");
    }

    @Test
    void setNamesOneOrCountsPlayersWithinTheRange() throws Exception {
        assertEquals(1, run("penalty set Steve 5"));
        assertPrinted("Set penalty index to 5 on Steve");
        assertEquals(2, run("penalty set @a 3"));
        assertPrinted("Set penalty index to 3 on 2 Players");
        // Both lines fail: 23 is past the top of 22, and Steve may not run set, so the index stays
        // at 3 from the @a step.
        run("penalty set Steve 23", "as Steve penalty set Steve 0");
        assertPrinted("Integer must not be more than 22, found 23");
        assertEquals(3, penalty("Steve").getPenaltyIndex());
    }

    @Test
    void increaseAndDecreaseStayWithinZeroTo22() throws Exception {
        run("penalty set Steve 22", "penalty set Alex 0");
        // Counts both players, though Steve stays capped at 22 while Alex goes from 0 to 1.
        assertEquals(2, run("penalty increase @a"));
        assertEquals(22, penalty("Steve").getPenaltyIndex());
        assertEquals(1, penalty("Alex").getPenaltyIndex());
        run("penalty decrease Alex", "penalty decrease Alex");
        assertPrinted("Decreased penalty index of Alex");
        assertEquals(0, penalty("Alex").getPenaltyIndex());
    }

    @Test
    void battlemodeIsShownAndSwitchedButNotWhileHurt() throws Exception {
        assertEquals(0, run("as Steve penalty battlemode"));
        assertPrinted("[to Steve] Your battlemode is off");
        assertEquals(1, run("as Steve penalty battlemode enable"));
        assertTrue(penalty("Steve").getBattlemode());
        // Hurt by 1, Steve can't switch off, so battlemode stays on until he is healed.
        run("hurt Steve 1", "as Steve penalty battlemode disable");
        assertPrinted("[to Steve] You can not enter/leave battlemode when hurt");
        assertTrue(penalty("Steve").getBattlemode());
        run("heal Steve", "as Steve penalty battlemode disable");
        assertFalse(penalty("Steve").getBattlemode());
    }

    @Test
    void penaltyIsFibonacciMinutesOfTheIndex() throws Exception {
        int[][] minutesOfIndex = {{0, 0}, {1, 1}, {2, 1}, {3, 2}, {4, 3}, {17, 1597}, {22, 17711}};
        for (int[] row : minutesOfIndex) {
            run("penalty set Steve " + row[0]);
            assertEquals(row[1], run("penalty query Steve time"));
        }
        // 17711 minutes are 295 hours 11 minutes, which is 12 days 7 hours; 1597 minutes are 26
        // hours 37 minutes, which is 1 day 2 hours.
        assertPrinted("Steve has 12 Day(s), 7 Hour(s), 11 Minute(s) set as next penalty");
        assertPrinted("Steve has 1 Day(s), 2 Hour(s), 37 Minute(s) set as next penalty");
    }
}

/*
 * Static helpers that read and write each player's PlayerPenalty capability and turn its penalty
 * index into server bans. Every accessor goes through getCapability(PLAYER_PENALTY), so a player
 * without it is skipped, and the getters fall back to false or 0. applyPenalty bans for
 * getPenalty() minutes, resets decay progress and schedules an UnbanTask on DeathPenalty.TIMER.
 * decayPlayerPenalty later lowers the index as time passes, but only after a last-check time above
 * zero has been stored.
 */
package net.evverix.deathpenalty.penalty;

import java.time.Instant;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import net.evverix.deathpenalty.DeathPenalty;
import net.evverix.deathpenalty.tasks.UnbanTask;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.server.players.UserBanListEntry;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.apache.commons.lang3.time.DateUtils;

public class PenaltyManager {

    /**
     * incrementPenaltyIndex caps the index at 22, so the before/after log shows whether the cap
     * was hit.
     */
    public static void increasePenalty(ServerPlayer player) {
        player.getCapability(PlayerPenaltyProvider.PLAYER_PENALTY).ifPresent(penaltyStore -> {

            int beforeInc = penaltyStore.getPenaltyIndex();
            penaltyStore.incrementPenaltyIndex();

            DeathPenalty.LOGGER.debug("Increment penalty index of " + player.m_7755_().getString() + " from " + beforeInc + " to " + penaltyStore.getPenaltyIndex());

        });
    }

    /**
     * decrementPenaltyIndex stops at 0, so decreasing an index of 0 leaves it at 0.
     */
    public static void decreasePenalty(ServerPlayer player) {

        player.getCapability(PlayerPenaltyProvider.PLAYER_PENALTY).ifPresent(penaltyStore -> {

            int beforeDec = penaltyStore.getPenaltyIndex();
            penaltyStore.decrementPenaltyIndex();

            DeathPenalty.LOGGER.debug("Decrement penalty index of " + player.m_7755_().getString() + " from " + beforeDec + " to " + penaltyStore.getPenaltyIndex());
        });
    }

    /**
     * The time is in epoch seconds, as applyPenalty and decayPlayerPenalty use; a value of 0 or
     * below makes decayPlayerPenalty return without doing anything.
     */
    public static void setPlayerDecayCheckTimer(ServerPlayer player, long newTime) {
        player.getCapability(PlayerPenaltyProvider.PLAYER_PENALTY).ifPresent(penalty -> {
                penalty.setLastDecayCheck(newTime);
        });
    }

    public static void setAllPlayersDecayCheckTimer(PlayerList players, long newTime) {
        for (ServerPlayer player : players.m_11314_()) {
            setPlayerDecayCheckTimer(player, newTime);
        }
    }

    public static void setPlayerBattlemode(ServerPlayer player, boolean battlemode) {

        player.getCapability(PlayerPenaltyProvider.PLAYER_PENALTY).ifPresent(penaltyStore -> {

            penaltyStore.setBattlemode(battlemode);

        });

    }

    /**
     * The AtomicReference only carries the value out of the lambda; its default of false covers a
     * player without the capability.
     */
    public static boolean getPlayerBattlemode(ServerPlayer player) {

        AtomicReference<Boolean> battlemode = new AtomicReference<>();
        battlemode.set(false);

        player.getCapability(PlayerPenaltyProvider.PLAYER_PENALTY).ifPresent(penaltyStore -> {

            battlemode.set(penaltyStore.getBattlemode());

        });

        return battlemode.get();

    }

    public static void setPenaltyIndex(ServerPlayer player, int penaltyIndex) {

        player.getCapability(PlayerPenaltyProvider.PLAYER_PENALTY).ifPresent(penaltyStore -> {

            penaltyStore.setPenaltyIndex(penaltyIndex);

        });

    }

    public static int getPenaltyIndex(ServerPlayer player) {

        AtomicReference<Integer> penaltyIndex = new AtomicReference<>();
        penaltyIndex.set(0);

        player.getCapability(PlayerPenaltyProvider.PLAYER_PENALTY).ifPresent(penaltyStore -> {

            penaltyIndex.set(penaltyStore.getPenaltyIndex());

        });

        return penaltyIndex.get();

    }

    /**
     * Gives ban minutes from PlayerPenalty.getPenalty, a Fibonacci-like series over the index:
     * index 0 gives 0, index 5 gives 5, index 10 gives 55.
     */
    public static int getPenalty(ServerPlayer player) {

        AtomicReference<Integer> penalty = new AtomicReference<>();
        penalty.set(0);

        player.getCapability(PlayerPenaltyProvider.PLAYER_PENALTY).ifPresent(penaltyStore -> {

            penalty.set(penaltyStore.getPenalty());

        });

        return penalty.get();
        
    }

    public static void applyPenalty(ServerPlayer player, String reason, Boolean penaltyIncreased) {

        Date currentDate = new Date();
        UserBanListEntry banEntry;
        MinecraftServer server;
        server = ServerLifecycleHooks.getCurrentServer();

        int penaltyTime = getPenalty(player);

        // A zero-minute penalty (index 0 or no capability) skips everything: no ban, no decay
        // reset and no message.
        if (penaltyTime != 0) {

            player.getCapability(PlayerPenaltyProvider.PLAYER_PENALTY).ifPresent(penalty -> {


                // reset the decay progress whenever a penalty is applied
                penalty.setDecay(0);
                penalty.setDecayRate(0);

                // Together with the zeroed decay and rate, this starts decay counting afresh from
                // the moment of the ban.
                penalty.setLastDecayCheck(Instant.now().getEpochSecond());

            });

            // Expiry is now plus penaltyTime minutes in milliseconds, and the long cast keeps the
            // product out of int range. For example, index 10 gives 55 min, which is 3,300,000 ms.
            banEntry = new UserBanListEntry(player.m_36316_(), currentDate, "Cardinal System", new Date(currentDate.getTime() + ((long)penaltyTime * 60 * 1000)), reason);

            server.m_6846_().m_11295_().m_11381_(banEntry);

            // The unban runs one second after the date returned by banEntry.m_10961_().
            DeathPenalty.TIMER.schedule(new UnbanTask(server, DeathPenalty.LOGGER, player.m_36316_()), DateUtils.addSeconds(banEntry.m_10961_(), 1));

            // notify player
            MutableComponent nextLineComponent = Component.m_237113_("\n").m_130940_(ChatFormatting.RESET);
            MutableComponent reasonComponent = Component.m_237113_(reason).m_130940_(ChatFormatting.GOLD).m_7220_(nextLineComponent);
            MutableComponent penaltyIncreasedComponent = Component.m_237113_("Your penalty has been increased! Be careful next time.").m_130940_(ChatFormatting.WHITE).m_7220_(nextLineComponent);
            MutableComponent penaltyComponent = Component.m_237113_("You can rejoin in " + penaltyToString(penaltyTime)).m_130940_(ChatFormatting.RED);

            // The layout is the reason, then either the increase notice or an empty line, then an
            // empty line and the rejoin time, so both cases have the same number of lines.
            player.f_8906_.m_9942_(reasonComponent.m_7220_(penaltyIncreased ? penaltyIncreasedComponent : nextLineComponent).m_7220_(nextLineComponent).m_7220_(penaltyComponent));
        }
    }

    public static void decayAllPlayersPenalty(PlayerList players){

        for (ServerPlayer player : players.m_11314_()) {

            decayPlayerPenalty(player);

        }

    }

    public static void decayPlayerPenalty(ServerPlayer player){

        // orElse(null) is used here instead of ifPresent so the method can return early from
        // inside the check.
        PlayerPenalty playerPenalty = player.getCapability(PlayerPenaltyProvider.PLAYER_PENALTY).orElse(null);

        if (playerPenalty != null) {

            // A new PlayerPenalty starts at -1, so nothing decays until applyPenalty or
            // setPlayerDecayCheckTimer stores a time.
            if (playerPenalty.getLastDecayCheck() <= 0) {
                return;
            }

            long currentTime = Instant.now().getEpochSecond();

            long timeDiff = (currentTime - playerPenalty.getLastDecayCheck()); // time diff in sec from last check

            float timeInHours = timeDiff / 3600.0f; // convert time in seconds to hours

            float maxDecayRate = 0.10f; // set the maximum possible decay rate
            float newDecayRate = playerPenalty.getDecayRate();

            // The rate grows with elapsed time and is capped at 0.10 per hour, and decay grows by
            // rate times hours. For example, starting from zero and checking after 2 hours gives a
            // rate of 0.02 and a decay of 0.04.
            newDecayRate += timeInHours * 0.01f; // increase the decay rate by 0.01 each hour; 1 hour should get you at 0.01
            newDecayRate = Math.min(maxDecayRate, Math.max(0f, newDecayRate)); // limit decay rate to max and min

            playerPenalty.setDecayRate(newDecayRate); // set new decay rate

            float newDecay = playerPenalty.getDecay();
            newDecay += newDecayRate * timeInHours; // apply decay; if 100% of decay is exceeded, you get reduced

            // Only a value strictly above 1.0 lowers the index, and any amount beyond 1.0 is
            // dropped rather than carried over. The message is sent even when the index was
            // already 0.
            if (newDecay > 1.0f) {
                newDecay = 0.0f; // set decay to 0, since 1 will be subtracted from the penalty index
                playerPenalty.decrementPenaltyIndex();
                player.m_240418_(Component.m_237113_("Your Penalty was reduced by 1!").m_130940_(ChatFormatting.GREEN), false);
            }

            playerPenalty.setDecay(newDecay);
            // Storing currentTime makes the next call measure only the time since this one.
            playerPenalty.setLastDecayCheck(currentTime); // set the new timer for last decay check

        }

    }

    /**
     * penaltyTime is in minutes. For example, 1591 gives 26 whole hours, so 1 day and 2 hours, and
     * 1591 % 60 gives 31 minutes.
     */
    public static String penaltyToString(int penaltyTime) {
        int minutes = penaltyTime % 60;
        int hours = (penaltyTime / 60) % 24;
        int days = (penaltyTime / 60) / 24;

        return days + " Day(s), " + hours + " Hour(s), " + minutes + " Minute(s)";
    }

    /**
     * The duration is read when this is called; the mixin calls it after increasePenalty, so it
     * shows the length the next ban would have.
     */
    public static void notifyPenaltyIncreased(ServerPlayer player) {
        Component componentNewline = Component.m_237113_("\n");
        MutableComponent componentPenaltyIncreased = Component.m_237113_("Your penalty increased").m_130940_(ChatFormatting.RED);
        Component componentPenaltyTime = Component.m_237113_(penaltyToString(getPenalty(player))).m_130940_(ChatFormatting.GOLD);

        player.m_213846_(componentPenaltyIncreased.m_7220_(componentNewline).m_7220_(componentPenaltyTime));

    }

}

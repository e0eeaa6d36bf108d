/*
 * Builds the /penalty command tree with Brigadier and sends each literal to a handler that reads
 * or changes penalty state through PenaltyManager, then replies to the command source. The bare
 * command and battlemode act on the caller's own player. Query, set, increase and decrease require
 * permission level 2 and take player selectors. Each handler's int return becomes the command
 * result: a penalty value, an index, a 0/1 flag, or the number of players affected.
 */
package net.evverix.deathpenalty.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.util.Collection;

import net.evverix.deathpenalty.penalty.PenaltyManager;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** /penalty
 *   /query (2)
 *       /targets (player)
 *           /time
 *           /index
 *   /set (2)
 *       /targets (players)
 *           /amount (int)
 *   /increase (2)
 *       /targets (players)
 *   /decrease (2)
 *       /targets (players)
 *   /battlemode
 *       /enable
 *       /disable
 */
public class PenaltyCommand {
    /**
     * Query resolves a single player with m_91474_, while set, increase and decrease resolve a
     * collection with m_91477_ and apply the change to each player in it.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher)
    {
        dispatcher.register(
            Commands.m_82127_("penalty")
                .executes((context) -> {
                    // With no arguments, the caller's own player is the target.
                    return getPenaltyTime(context.getSource(), context.getSource().m_81375_());
                }).then(
                        Commands.m_82127_("query").requires((iCommandSender) -> {return iCommandSender.m_6761_(2);})
                            .then(Commands.m_82129_("targets", EntityArgument.m_91466_())
                                .then(Commands.m_82127_("time").executes((context) -> {
                                    return getPenaltyTime(context.getSource(), EntityArgument.m_91474_(context, "targets"));
                                }))
                                .then(Commands.m_82127_("index").executes((context) -> {
                                    return getPenaltyIndex(context.getSource(), EntityArgument.m_91474_(context, "targets"));
                                }))
                            )
                ).then(Commands.m_82127_("set").requires((iCommandSender) -> {return iCommandSender.m_6761_(2);})
                    .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                        .then(Commands.m_82129_("amount", IntegerArgumentType.integer(0, 22)) ///penalty set targets amount
                            .executes((context) -> setPenaltyIndex(context.getSource(), EntityArgument.m_91477_(context, "targets"), IntegerArgumentType.getInteger(context, "amount")))
                        )
                    )
                ).then(Commands.m_82127_("increase").requires((iCommandSender) -> {return iCommandSender.m_6761_(2);})
                    .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                        .executes((context) -> increasePenaltyIndex(context.getSource(), EntityArgument.m_91477_(context, "targets")))
                    )
                ).then(Commands.m_82127_("decrease").requires((iCommandSender) -> {return iCommandSender.m_6761_(2);})
                    .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                        .executes((context) -> decreasePenaltyIndex(context.getSource(), EntityArgument.m_91477_(context, "targets")))
                    )
                ).then(Commands.m_82127_("battlemode")
                    .executes((context) -> {
                        return getBattleMode(context.getSource(), context.getSource().m_81375_());
                    }).then(Commands.m_82127_("enable")
                        .executes((context) -> setBattlemode(context.getSource(), context.getSource().m_81375_(), true))
                    ).then(Commands.m_82127_("disable")
                        .executes((context) -> setBattlemode(context.getSource(), context.getSource().m_81375_(), false))
                )
            )
        );
    }
    /**
     * Returns 1 when on and 0 when off, so the command result mirrors the flag.
     */
    private static int getBattleMode(CommandSourceStack source, ServerPlayer targetPlayer)
    {
        boolean battlemode = PenaltyManager.getPlayerBattlemode(targetPlayer);
        if (battlemode)
        {
            source.m_288197_(() -> Component.m_237113_("Your battlemode is on").m_130940_(ChatFormatting.RED), false);
            return 1;
        }

        source.m_288197_(()-> Component.m_237113_("Your battlemode is off").m_130940_(ChatFormatting.RED), false);
        return 0;
    }
    private static int setBattlemode(CommandSourceStack source, ServerPlayer targetPlayer, boolean enable)
    {
        // Refuses any change while m_36325_ is true, the case the message calls hurt, and returns
        // 0; a successful disable below also returns 0.
        if (targetPlayer.m_36325_())
        {
            source.m_288197_(() ->Component.m_237113_("You can not enter/leave battlemode when hurt"), false);
            return 0;
        }

        PenaltyManager.setPlayerBattlemode(targetPlayer, enable);
        if (enable)
        {
            source.m_288197_(() -> Component.m_237113_("Your battlemode is enabled").m_130940_(ChatFormatting.RED), false);
            return 1;
        }
        source.m_288197_(() -> Component.m_237113_("Your battlemode is disabled").m_130940_(ChatFormatting.RED), false);
        return 0;
    }

    /**
     * The result is the raw value from getPenalty, while the message shows it formatted by
     * penaltyToString.
     */
    private static int getPenaltyTime(CommandSourceStack source, ServerPlayer targetPlayer)
    {
        int penaltyTime = PenaltyManager.getPenalty(targetPlayer);
        //Called by the target player
        if (source.m_81373_() == targetPlayer)
        {
            source.m_288197_(() -> Component.m_237113_("Your next penalty is " + PenaltyManager.penaltyToString(penaltyTime)), false);
        }
        else
        {
            source.m_288197_(() -> Component.m_237113_(targetPlayer.m_7755_().getString() + " has " + PenaltyManager.penaltyToString(penaltyTime) + " set as next penalty"), false);
        }
        return penaltyTime;

    }
    /**
     * Same pattern as getPenaltyTime, but the stored index is reported and returned unformatted.
     */
    private static int getPenaltyIndex(CommandSourceStack source, ServerPlayer targetPlayer)
    {
        int penaltyIndex = PenaltyManager.getPenaltyIndex(targetPlayer);
        //Called by the target player
        if (source.m_81373_() == targetPlayer)
        {
            source.m_288197_(() -> Component.m_237113_("Your penalty index is " + penaltyIndex), false);
        }
        else
        {
            source.m_288197_(() -> Component.m_237113_(targetPlayer.m_7755_().getString() + " has a penalty index of " + penaltyIndex), false);
        }
        return penaltyIndex;
    }

    private static int setPenaltyIndex(CommandSourceStack source, Collection<ServerPlayer> targetPlayers, int penaltyAmount)
    {
        // Every target gets the same absolute index, and earlier values are overwritten rather
        // than adjusted.
        for (ServerPlayer player: targetPlayers)
        {
            PenaltyManager.setPenaltyIndex(player, penaltyAmount);
        }
        // A single target is named by appending its display component; any other count, including
        // zero, is reported as a number.
        if (targetPlayers.size() == 1)
        {
            // The second argument is true in the set, increase and decrease replies, unlike false
            // in the query and battlemode replies.
            source.m_288197_(() -> Component.m_237113_("Set penalty index to " + penaltyAmount + " on ")
                            .m_7220_(targetPlayers.iterator().next().m_5446_()) , true);
        }
        else
        {
            source.m_288197_(() -> Component.m_237113_("Set penalty index to " + penaltyAmount + " on " + targetPlayers.size() + " Players"), true);
        }
        // The result is the number of targeted players, not the index.
        return targetPlayers.size();
    }
    /**
     * Each player is changed once through PenaltyManager.increasePenalty, which decides the step
     * size and any upper limit.
     */
    private static int increasePenaltyIndex(CommandSourceStack source, Collection<ServerPlayer> targetPlayers)
    {
        for (ServerPlayer player: targetPlayers)
        {
            PenaltyManager.increasePenalty(player);
        }
        if (targetPlayers.size() == 1)
        {
            source.m_288197_(() -> Component.m_237113_("Increased penalty index of ")
                    .m_7220_(targetPlayers.iterator().next().m_5446_()), true);
        }
        else
        {
            source.m_288197_(() -> Component.m_237113_("Increased penalty index of " + targetPlayers.size() + " Players"), true);
        }
        return targetPlayers.size();
    }

    /**
     * Works like increasePenaltyIndex but lowers each target once through decreasePenalty, with
     * the same reply and count result.
     */
    private static int decreasePenaltyIndex(CommandSourceStack source, Collection<ServerPlayer> targetPlayers)
    {
        for (ServerPlayer player: targetPlayers)
        {
            PenaltyManager.decreasePenalty(player);
        }
        if (targetPlayers.size() == 1)
        {
            source.m_288197_(() -> Component.m_237113_("Decreased penalty index of ")
                    .m_7220_(targetPlayers.iterator().next().m_5446_()), true);
        }
        else
        {
            source.m_288197_(() -> Component.m_237113_("Decreased penalty index of " + targetPlayers.size() + " Players"), true);
        }
        return targetPlayers.size();
    }

}

/*
 * Hooks a death-penalty mod into the Forge server lifecycle and player events, and hands penalty
 * state to PenaltyManager and the per-player PlayerPenalty capability. On start it walks the ban
 * list, removes entries whose lookup yields null, and schedules an UnbanTask on the shared TIMER
 * for bans that have an end date. The per-player decay timer starts at the current epoch second on
 * login, or when a player moves from creative or spectator into adventure or f_151492_. It is set
 * to -1 on logout, on server stop, and on entering those modes. Every 1000 values of the server
 * counter, all listed players' penalties decay.
 */
package net.evverix.deathpenalty;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;

import java.time.Instant;
import java.util.Optional;
import java.util.Timer;

import net.evverix.deathpenalty.commands.PenaltyCommand;
import net.evverix.deathpenalty.penalty.PenaltyManager;
import net.evverix.deathpenalty.penalty.PlayerPenalty;
import net.evverix.deathpenalty.penalty.PlayerPenaltyProvider;
import net.evverix.deathpenalty.tasks.UnbanTask;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.server.players.UserBanList;
import net.minecraft.server.players.UserBanListEntry;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;

@Mod("deathpenalty")
public class DeathPenalty
{
    public static final String MODID = "deathpenalty";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * One timer thread runs every scheduled UnbanTask; once cancelled in onServerStoppingEvent it
     * takes no new tasks, because a java.util.Timer cannot be restarted.
     */
    public static final Timer TIMER = new Timer("Cardinal System");

    public DeathPenalty()
    {
        // Registers this instance on the Forge bus; the handlers themselves sit in ServerEvents,
        // which the annotation below subscribes.
        MinecraftForge.EVENT_BUS.register(this);
        // RegisterCapabilitiesEvent is posted on the mod bus, which ServerEvents is not subscribed to.
        FMLJavaModLoadingContext.get().getModEventBus().addListener(ServerEvents::onRegisterCapabilities);
    }

    /**
     * These static handlers are subscribed on the Forge bus only in a dedicated-server
     * distribution, so a client distribution never runs them.
     */
    @Mod.EventBusSubscriber(modid = MODID, value = Dist.DEDICATED_SERVER)
    public static class ServerEvents
    {
        @SubscribeEvent
        public static void onServerStartedEvent(ServerStartedEvent event)
        {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            UserBanList banList = server.m_6846_().m_11295_();
            // Forces this boolean game rule to true on every start, whatever value the world had
            // saved.
            GameRules.BooleanValue immediateRespawnRule = server.m_129900_().m_46170_(GameRules.f_46156_);
            immediateRespawnRule.m_46246_(true, server);
            // Only a warning is logged; nothing later in this handler branches on the check.
            if (server.m_7035_())
            {
                LOGGER.warn("Server is in Hardcore mode, DeathPenalty will be now inactive!");
            }
            //Remove expired bans and schedule unbans for the remaining timed ones
            for (String playerName : banList.m_5875_())
            {
                // A name that resolves to no profile is skipped, and its ban entry stays as it is.
                Optional<GameProfile> gameProfile = server.m_129927_().m_10996_(playerName);
                if (gameProfile.isPresent()) {
                    UserBanListEntry banEntry = banList.m_11388_(gameProfile.get());

                    // Following the comment above, a null lookup counts as an expired ban, so the
                    // profile's entry is removed outright.
                    if (banEntry == null)
                    {
                        banList.m_11393_(gameProfile.get());
                        LOGGER.info("Removed ban entry for player " + gameProfile.get().getName() + " because entry expired");
                    }
                    else
                    {
                        // Bans without an end date get no task and stay until lifted some other
                        // way.
                        if (banEntry.m_10961_() != null) {
                            // Runs one second after the ban's end time T, at T plus 1s.
                            // java.util.Timer runs a task whose time has already passed at once,
                            // so bans that ended while the server was down are lifted right after
                            // start.
                            TIMER.schedule(new UnbanTask(server, LOGGER, gameProfile.get()), DateUtils.addSeconds(banEntry.m_10961_(), 1));
                        }
                    }
                }
            }

        }
        @SubscribeEvent
        public static void onServerStoppingEvent(ServerStoppingEvent event)
        {
            // Drops pending unbans; bans still on the list are scheduled again by the start
            // handler on the next run.
            TIMER.cancel();
            //Disable the decay timers of all online players
            PenaltyManager.setAllPlayersDecayCheckTimer(event.getServer().m_6846_(), -1);
        }

        @SubscribeEvent
        public static void onAttachCapabilitiesPlayer(AttachCapabilitiesEvent<Entity> event)
        {
            if (event.getObject() instanceof Player)
            {
                // Keeps the capability from being attached twice to the same entity.
                if (!event.getObject().getCapability(PlayerPenaltyProvider.PLAYER_PENALTY).isPresent())
                {
                    event.addCapability(new ResourceLocation(MODID, "properties"), new PlayerPenaltyProvider());
                }
            }
        }

        @SubscribeEvent
        public static void onPlayerCloned(PlayerEvent.Clone event)
        {
            // Revived so that getCapability on the original player returns its store. Without
            // this, ifPresent sees nothing and the penalty data is lost on every clone. The caps
            // are invalidated again once the copy is done.
            event.getOriginal().reviveCaps();
            event.getOriginal().getCapability(PlayerPenaltyProvider.PLAYER_PENALTY).ifPresent(oldStore -> {
                event.getEntity().getCapability(PlayerPenaltyProvider.PLAYER_PENALTY).ifPresent(newStore -> {
                    newStore.copyFrom(oldStore);
                });
            });
            event.getOriginal().invalidateCaps();
        }

        @SubscribeEvent
        public static void onRegisterCapabilities(RegisterCapabilitiesEvent event)
        {
            event.register(PlayerPenalty.class);
        }

        @SubscribeEvent
        public static void onRegisterCommandsEvent(RegisterCommandsEvent event)
        {
            PenaltyCommand.register(event.getDispatcher());
        }

        @SubscribeEvent
        public static void onPlayerLoggedInEvent(PlayerEvent.PlayerLoggedInEvent event)
        {
            ServerPlayer player = (ServerPlayer) event.getEntity();

            if (PenaltyManager.getPlayerBattlemode(player))
            {
                // m_36325_ is the check setBattlemode treats as hurt; when it is false the player
                // counts as at full health and battlemode is cleared.
                if (!player.m_36325_())
                {
                    //Disable battlemode if player is at full hp
                    PenaltyManager.setPlayerBattlemode(player, false);
                    player.m_240418_(Component.m_237113_("You were previously in battlemode. Automatically disabled due to full HP!").m_130940_(ChatFormatting.GREEN), false);
                }
                else
                {
                    player.m_240418_(Component.m_237113_("You are still in battlemode because of taken damage!").m_130940_(ChatFormatting.RED), false);
                }
            }
            // Decay counting starts at login time only when both checks are false; otherwise the
            // timer keeps its stored value, normally the -1 written at logout.
            if (!player.m_7500_() && !player.m_5833_())
            {
                PenaltyManager.setPlayerDecayCheckTimer(player, Instant.now().getEpochSecond());
            }
        }

        @SubscribeEvent
        public static void onPlayerDisconnectedEvent(PlayerEvent.PlayerLoggedOutEvent event)
        {
            //Disable timer on disconnect
            PenaltyManager.setPlayerDecayCheckTimer((ServerPlayer) event.getEntity(), -1);
        }

        @SubscribeEvent
        public static void onServerTickEvent(TickEvent.ServerTickEvent event)
        {
            MinecraftServer server = event.getServer();
            // Decay runs when the counter is 0, 1000, 2000 and so on, and only in the START phase.
            // If haveTime is false on that tick the whole cycle is skipped, and the next chance
            // comes 1000 later.
            if (((server.m_129921_() % 1000) == 0) && event.haveTime() && (event.phase == TickEvent.Phase.START))
            {
                PlayerList players = server.m_6846_();

                PenaltyManager.decayAllPlayersPenalty(players);
            }
        }

        @SubscribeEvent
        public static void onPlayerChangeGamemode(PlayerEvent.PlayerChangeGameModeEvent event)
        {
            ServerPlayer player = (ServerPlayer) event.getEntity();

            // Only a move from creative or spectator into adventure or f_151492_ restarts the
            // timer; a switch between adventure and f_151492_ leaves it running.
            if (((event.getCurrentGameMode() == GameType.CREATIVE) || (event.getCurrentGameMode() == GameType.SPECTATOR))
                    && ((event.getNewGameMode() == GameType.ADVENTURE) || (event.getNewGameMode() == GameType.f_151492_)))
            {
                //Back into a game mode where you receive a penalty, start the decay timer from now.
                PenaltyManager.setPlayerDecayCheckTimer(player, Instant.now().getEpochSecond());
            }
            // This check is independent of the one above, so a move from creative to spectator
            // also lands here and keeps the timer at -1.
            if ((event.getNewGameMode() == GameType.CREATIVE) || (event.getNewGameMode() == GameType.SPECTATOR))
            {
                //Game mode where no penalty should be applied. Disable decay timer
                PenaltyManager.setPlayerDecayCheckTimer(player, -1);
            }
        }
    }
}

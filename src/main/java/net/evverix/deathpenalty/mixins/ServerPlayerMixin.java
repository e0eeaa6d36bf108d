/*
 * Runs after ServerPlayer.die finishes and turns the death into a temporary ban for the dying
 * player. If the value from m_21232_ is a ServerPlayer, that player's penalty index rises;
 * otherwise the dying player's own index does. Banning, index changes and chat messages are all
 * handed to PenaltyManager.
 */
package net.evverix.deathpenalty.mixins;

import net.evverix.deathpenalty.DeathPenalty;
import net.evverix.deathpenalty.penalty.PenaltyManager;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerPlayer.class)
public class ServerPlayerMixin {
    @Inject(at=@At("TAIL"), method="die")
    public void onDie(DamageSource source, CallbackInfo ci) {
        Logger LOGGER = DeathPenalty.LOGGER;

        ServerPlayer dyingPlayer = ((ServerPlayer)(Object)this);

        // Nothing is banned or counted when f_8924_.m_7035_() is true.
        if (dyingPlayer.f_8924_.m_7035_()) return;

        Component reason = source.m_6157_(dyingPlayer);
        ServerPlayer penaltyReceivingPlayer = dyingPlayer; // this should be the default, used when the player died on his own
        Boolean selfInflictedDeath = true;

        // Any value that is not a ServerPlayer, null included, keeps the death counted as
        // self-inflicted.
        if (dyingPlayer.m_21232_() instanceof ServerPlayer) {
            ServerPlayer attackingPlayer = ((ServerPlayer)dyingPlayer.m_21232_());

            // This lookup by m_20148_ can give null; the warning branch below then bans the dying
            // player but raises no one's index.
            penaltyReceivingPlayer = dyingPlayer.f_8924_.m_6846_().m_11259_(attackingPlayer.m_20148_());

            selfInflictedDeath = false;

        }
        LOGGER.info("Player " + dyingPlayer.m_7755_().getString() + " died at " + dyingPlayer.m_20182_().m_7096_() + " " + dyingPlayer.m_20182_().f_82480_ + " " + dyingPlayer.m_20182_().f_82481_);


        LOGGER.debug("Player death is " + (selfInflictedDeath ? "selfinflicted" : "not selfinflicted"));

        if (penaltyReceivingPlayer != null) {
            LOGGER.debug("Player " + penaltyReceivingPlayer.m_7755_().getString() +  " killed " + dyingPlayer.m_7755_().getString());

            // Two players with battlemode set are exempt from each other's kills, so there is
            // neither a ban nor an increase. Self-inflicted deaths are never exempt.
            if (!PenaltyManager.getPlayerBattlemode(dyingPlayer) || !PenaltyManager.getPlayerBattlemode(penaltyReceivingPlayer) || selfInflictedDeath) {
                // The ban uses the index from before the increase on the next line, so the
                // increase only lengthens the next ban.
                PenaltyManager.applyPenalty(dyingPlayer, reason.getString(), selfInflictedDeath);
                PenaltyManager.increasePenalty(penaltyReceivingPlayer);
                if (!selfInflictedDeath) PenaltyManager.notifyPenaltyIncreased(penaltyReceivingPlayer);
            }

        } else {
            LOGGER.warn("No penalty receiving player found! Penalty has not been increased.");
            PenaltyManager.applyPenalty(dyingPlayer, reason.getString(), selfInflictedDeath);
        }
    }
}

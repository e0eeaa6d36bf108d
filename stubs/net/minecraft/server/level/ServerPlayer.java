// Stand-in for the game's ServerPlayer: game mode, messages, hurting, dying (the mixin's target) and respawning.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this);
    public GameType gameMode = GameType.f_151492_;

    public ServerPlayer(MinecraftServer server, GameProfile profile) {
        super(profile);
        this.f_8924_ = server;
    }

    public boolean m_7500_() { return gameMode == GameType.CREATIVE; }

    public boolean m_5833_() { return gameMode == GameType.SPECTATOR; }

    public void m_213846_(Component message) {
        m_240418_(message, false);
    }

    public void m_240418_(Component message, boolean overlay) {
        // Prints to the server's output and ignores overlay; the game sends the message to the
        // player's client, on the action bar when overlay is true.
        f_8924_.out.println("[to " + m_7755_().getString() + "] " + message.getString());
    }

    public void setGameMode(GameType mode) {
        // The mode changes whatever listeners do, while Forge's event can be cancelled or change
        // the new mode.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangeGameModeEvent(this, gameMode, mode));
        gameMode = mode;
    }

    /** The attacker, if any, gets the kill credit; health at zero or below kills. */
    public void hurt(float amount, ServerPlayer attacker) {
        if (attacker != null) killCredit = attacker;
        health -= amount;
        if (health <= 0) kill(attacker);
    }

    /** Dies; a player still online afterwards respawns, one whose connection closed leaves. */
    public void kill(ServerPlayer killer) {
        if (killer != null) killCredit = killer;
        health = 0;
        die(new DamageSource(killer));
        if (f_8906_.closed) f_8924_.m_6846_().remove(this);
        else f_8924_.m_6846_().respawn(this);
    }

    public void die(DamageSource source) {
        f_8924_.out.println(source.m_6157_(this).getString());
    }

    @Override
    public CompoundTag save() {
        CompoundTag tag = super.save();
        tag.m_128350_("Health", health);
        tag.m_128405_("playerGameType", gameMode.ordinal());
        return tag;
    }

    @Override
    public void load(CompoundTag tag) {
        super.load(tag);
        health = tag.m_128457_("Health");
        gameMode = GameType.values()[tag.m_128451_("playerGameType")];
    }
}

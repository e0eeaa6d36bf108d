// Stand-in for the game's CommandSourceStack: a player, or the console, at a permission level.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public boolean m_6761_(int level) { return permissionLevel >= level; }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public Entity m_81373_() { return player; }

    /** The text goes to the source; with broadcast, a player's feedback is told to the console as well. */
    public void m_288197_(Supplier<Component> message, boolean broadcast) {
        Component text = message.get();
        if (player == null) server.out.println(text.getString());
        else player.m_213846_(text);
        // The game also informs other operators, depending on game rules; here only the console
        // does.
        if (broadcast && player != null) server.out.println("[" + player.m_7755_().getString() + ": " + text.getString() + "]");
    }
}

// Stand-in for the game's EntityArgument: a player's name, @s (the source) or @a (everyone online).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

public class EntityArgument implements ArgumentType<String> {
    public static EntityArgument m_91466_() { return new EntityArgument(); }

    public static EntityArgument m_91470_() { return new EntityArgument(); }

    @Override
    public String parse(String word) {
        return word;
    }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        Collection<ServerPlayer> players = m_91477_(context, name);
        // Counts the players found, so @a with one player online passes; the game's single-player
        // argument rejects @a while parsing, however many are online.
        if (players.size() > 1) throw new CommandSyntaxException("Only one player is allowed, but the provided selector allows more than one");
        return players.iterator().next();
    }

    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        List<ServerPlayer> online = ServerLifecycleHooks.getCurrentServer().m_6846_().m_11314_();
        List<ServerPlayer> players = switch (selector) {
            case "@a" -> List.copyOf(online);
            case "@s" -> online.stream().filter(player -> player == context.getSource().m_81373_()).toList();
            default -> online.stream().filter(player -> player.m_7755_().getString().equals(selector)).toList();
        };
        if (players.isEmpty()) throw new CommandSyntaxException("No player was found");
        return players;
    }
}

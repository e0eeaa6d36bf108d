// The stand-in server console: starts a stand-in server with the mod class named on its command line
// (hardcore when the system property hardcore is true) and plays the host with typed lines (see README).
package standin;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Path;
import java.util.Scanner;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;

public class ServerConsole {
    private final MinecraftServer server;
    private boolean stopped;

    public ServerConsole(MinecraftServer server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        MinecraftServer server = new MinecraftServer(Path.of(""), Boolean.getBoolean("hardcore"), System.out);
        server.start(args[0]);
        System.out.println("Done! doImmediateRespawn is " + server.m_129900_().m_46170_(GameRules.f_46156_).get());
        ServerConsole console = new ServerConsole(server);
        Scanner in = new Scanner(System.in);
        // Typed lines are read on their own thread and handed to the server thread with its other tasks.
        Thread reader = new Thread(() -> {
            for (String line = ""; !line.equals("stop"); ) {
                String typed = line = in.hasNextLine() ? in.nextLine().trim() : "stop";
                server.execute(() -> console.type(typed));
            }
        });
        reader.setDaemon(true);
        reader.start();
        while (!console.stopped) server.tasks.take().run();
    }

    private void type(String line) {
        stopped = line.equals("stop");
        try {
            run(line);
        } catch (Exception e) {
            System.out.println("Can't do that: " + e);
        }
    }

    /** Carries out one line (the verbs are in README); returns a command's result, else 0. */
    public int run(String line) throws Exception {
        String[] words = line.split(" +");
        switch (words[0]) {
            case "join" -> server.m_6846_().join(words[1]);
            case "leave" -> server.m_6846_().remove(player(words[1]));
            case "hurt" -> player(words[1]).hurt(Float.parseFloat(words[2]), words.length > 3 ? player(words[3]) : null);
            case "heal" -> player(words[1]).health = LivingEntity.MAX_HEALTH;
            case "kill" -> player(words[1]).kill(words.length > 2 ? player(words[2]) : null);
            case "gamemode" -> player(words[1]).setGameMode(GameType.valueOf(words[2].toUpperCase()));
            case "tick" -> server.tick(Integer.parseInt(words[1]));
            case "stop" -> server.stop();
            case "as" -> { return command(line.split(" +", 3)[2], player(words[1]), 0); }
            default -> { return command(line, null, 4); }
        }
        return 0;
    }

    private int command(String command, ServerPlayer player, int permissionLevel) {
        try {
            return server.getDispatcher().execute(command.replaceFirst("^/", ""), new CommandSourceStack(server, player, permissionLevel));
        } catch (CommandSyntaxException e) {
            server.out.println(e.getMessage());
            return 0;
        }
    }

    public ServerPlayer player(String name) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (player.m_7755_().getString().equals(name)) return player;
        }
        throw new IllegalArgumentException(name + " is not online");
    }
}

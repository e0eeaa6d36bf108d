// Stand-in for the game's dedicated server: loads the mod as Forge does, runs ticks, keeps players, bans,
// profiles and game rules, and writes its state at stop to a file that the next start reads.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.server.players.UserBanList;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    /** A game process loads each mod once, however often a server starts in it. */
    private static final Set<String> LOADED_MODS = new HashSet<>();

    public final PrintStream out;
    private final Path saveFile;
    private final boolean hardcore;
    private final PlayerList playerList;
    private final GameProfileCache profileCache;
    private final GameRules gameRules = new GameRules();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private int tickCount;
    /** Handed to the server thread, which runs them at each tick and while the console waits. */
    public final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();

    @SuppressWarnings("unchecked")
    public MinecraftServer(Path folder, boolean hardcore, PrintStream out) throws IOException, ClassNotFoundException {
        this.out = out;
        this.hardcore = hardcore;
        saveFile = folder.resolve("standin-server.dat");
        Object[] saved = {new UserBanList(), new GameProfileCache(), new HashMap<UUID, CompoundTag>()};
        if (Files.exists(saveFile)) try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(saveFile))) {
            saved = (Object[]) in.readObject();
        }
        playerList = new PlayerList(this, (UserBanList) saved[0], (Map<UUID, CompoundTag>) saved[2]);
        profileCache = (GameProfileCache) saved[1];
    }

    public PlayerList m_6846_() { return playerList; }

    public GameRules m_129900_() { return gameRules; }

    public boolean m_7035_() { return hardcore; }

    public GameProfileCache m_129927_() { return profileCache; }

    public int m_129921_() { return tickCount; }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Loads the mod class as Forge does, then starts. */
    public void start(String modClass) throws ReflectiveOperationException {
        ServerLifecycleHooks.setCurrentServer(this);
        if (LOADED_MODS.add(modClass)) {
            Class<?> mod = Class.forName(modClass);
            mod.getConstructor().newInstance();
            for (Class<?> nested : mod.getDeclaredClasses()) {
                Mod.EventBusSubscriber subscriber = nested.getAnnotation(Mod.EventBusSubscriber.class);
                // Scans only nested classes and registers all of them on the game bus; Forge scans
                // every annotated class in the mod and follows each one's bus setting.
                if (subscriber != null && Arrays.asList(subscriber.value()).contains(Dist.DEDICATED_SERVER)) MinecraftForge.EVENT_BUS.register(nested);
            }
            FMLJavaModLoadingContext.get().getModEventBus().post(new RegisterCapabilitiesEvent());
        }
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent());
    }

    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            for (Runnable task; (task = tasks.poll()) != null; ) task.run();
            tickCount++;
            // Always claims time left; the game's server passes whether the tick ended early, so
            // work that waits for spare time may be skipped there.
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(() -> true, this, TickEvent.Phase.START));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(() -> true, this, TickEvent.Phase.END));
        }
    }

    public void stop() throws IOException {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        // Players stay listed and no logout fires; the game's server disconnects every player
        // while stopping, which fires their logout events.
        for (ServerPlayer player : playerList.m_11314_()) playerList.savedData.put(player.m_20148_(), player.save());
        try (ObjectOutputStream file = new ObjectOutputStream(Files.newOutputStream(saveFile))) {
            file.writeObject(new Object[] {playerList.m_11295_(), profileCache, playerList.savedData});
        }
    }
}

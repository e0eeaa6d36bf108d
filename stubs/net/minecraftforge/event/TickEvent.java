// Stand-in for Forge's TickEvent: a server tick's START and END.
package net.minecraftforge.event;

import java.util.function.BooleanSupplier;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.Event;

public class TickEvent extends Event {
    public enum Phase { START, END }

    public static class ServerTickEvent extends TickEvent {
        private final BooleanSupplier haveTime;
        private final MinecraftServer server;
        public final Phase phase;

        public ServerTickEvent(BooleanSupplier haveTime, MinecraftServer server, Phase phase) {
            this.haveTime = haveTime;
            this.server = server;
            this.phase = phase;
        }

        public boolean haveTime() { return haveTime.getAsBoolean(); }

        public MinecraftServer getServer() { return server; }
    }
}

// Stand-in for the game's player connection: disconnecting prints the reason and closes it.
package net.minecraft.server.network;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;
    public boolean closed;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void m_9942_(Component reason) {
        closed = true;
        player.f_8924_.out.println(player.m_7755_().getString() + " was disconnected: " + reason.getString());
    }
}

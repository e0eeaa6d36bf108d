// Stand-in for Forge's ServerStartedEvent: the server is running.
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

public class ServerStartedEvent extends Event {
}

// Stand-in for Forge's RegisterCapabilitiesEvent: the stand-in's capabilities need no registration.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.eventbus.api.Event;

public class RegisterCapabilitiesEvent extends Event {
    public void register(Class<?> type) {
    }
}

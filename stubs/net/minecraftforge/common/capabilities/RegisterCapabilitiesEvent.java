// Stand-in for Forge's RegisterCapabilitiesEvent: registers the capability of a type.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.eventbus.api.Event;

public class RegisterCapabilitiesEvent extends Event {
    public void register(Class<?> type) {
        CapabilityManager.get(type.getTypeName()).registered = true;
    }
}

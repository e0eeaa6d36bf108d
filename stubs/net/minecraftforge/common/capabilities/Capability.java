// Stand-in for Forge's Capability: one kind of data attached to objects.
package net.minecraftforge.common.capabilities;

public class Capability<T> {
    boolean registered;

    Capability() {
    }

    public boolean isRegistered() { return registered; }
}

// Stand-in for Forge's INBTSerializable: what is saved with a player.
package net.minecraftforge.common.util;

public interface INBTSerializable<T> {
    T serializeNBT();

    void deserializeNBT(T nbt);
}

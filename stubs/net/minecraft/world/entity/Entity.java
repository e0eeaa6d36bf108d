// Stand-in for the game's Entity with Forge's capabilities: posts AttachCapabilitiesEvent when made, keeps
// the providers, and saves and loads the serializable ones.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public class Entity {
    private final UUID uuid;
    private final String name;
    private final Map<String, ICapabilityProvider> capabilities = new LinkedHashMap<>();
    private boolean capabilitiesValid = true;
    /**
     * Every entity stays at this spot.
     */
    private final Vec3 position = new Vec3(0.5, 64, 0.5);

    public Entity(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
        MinecraftForge.EVENT_BUS.post(new AttachCapabilitiesEvent<>(this, capabilities));
    }

    public UUID m_20148_() { return uuid; }

    public Component m_7755_() { return Component.m_237113_(name); }

    public Component m_5446_() { return m_7755_(); }

    public Vec3 m_20182_() { return position; }

    public <T> LazyOptional<T> getCapability(Capability<T> capability) {
        if (capabilitiesValid) for (ICapabilityProvider provider : capabilities.values()) {
            LazyOptional<T> found = provider.getCapability(capability, null);
            if (found.isPresent()) return found;
        }
        return LazyOptional.empty();
    }

    public void invalidateCaps() { capabilitiesValid = false; }

    public void reviveCaps() { capabilitiesValid = true; }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        capabilities.forEach((key, provider) -> {
            // Each tag goes at the top level under its provider's key, where Forge nests them in a
            // ForgeCaps tag, and no entity data such as the UUID is saved.
            if (provider instanceof INBTSerializable<?> serializable) tag.put(key, (CompoundTag) serializable.serializeNBT());
        });
        return tag;
    }

    @SuppressWarnings("unchecked")
    public void load(CompoundTag tag) {
        capabilities.forEach((key, provider) -> {
            if (provider instanceof INBTSerializable serializable) serializable.deserializeNBT(tag.getCompound(key));
        });
    }
}

/*
 * Exposes one PlayerPenalty per provider through Forge capabilities and routes saving and loading
 * to that object's own NBT methods. Saving fills a fresh tag each time; loading writes into the
 * existing object instead of replacing it, so any reference already handed out stays current.
 */
package net.evverix.deathpenalty.penalty;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Gives each player one PlayerPenalty, saved and loaded with the player.
 */
public class PlayerPenaltyProvider implements ICapabilityProvider, INBTSerializable<CompoundTag> {

    /**
     * Forge fills this in once the type is registered; the load test checks isRegistered before
     * reading a player's capability.
     */
    public static final Capability<PlayerPenalty> PLAYER_PENALTY = CapabilityManager.get(new CapabilityToken<PlayerPenalty>() { });

    private final PlayerPenalty penalty = new PlayerPenalty();
    private final LazyOptional<PlayerPenalty> optional = LazyOptional.of(() -> penalty);

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        // Matches the key by identity and ignores the side; any other capability gets an empty
        // optional.
        return cap == PLAYER_PENALTY ? optional.cast() : LazyOptional.empty();
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag nbt = new CompoundTag();
        penalty.saveNBTData(nbt);
        return nbt;
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        penalty.loadNBTData(nbt);
    }
}

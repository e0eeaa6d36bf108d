// Stand-in for the game's LivingEntity: health and the kill credit.
package net.minecraft.world.entity;

import java.util.UUID;

public class LivingEntity extends Entity {
    public static final float MAX_HEALTH = 20;
    public float health = MAX_HEALTH;
    /** The last one that hurt this entity, as the game's combat tracker remembers it. */
    public LivingEntity killCredit;

    public LivingEntity(UUID uuid, String name) {
        super(uuid, name);
    }

    public LivingEntity m_21232_() { return killCredit; }
}

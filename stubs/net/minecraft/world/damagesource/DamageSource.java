// Stand-in for the game's DamageSource: what killed an entity, and its death message.
package net.minecraft.world.damagesource;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSource {
    private final Entity attacker;

    /** attacker: the entity that dealt the damage, or null. */
    public DamageSource(Entity attacker) {
        this.attacker = attacker;
    }

    public Component m_6157_(LivingEntity victim) {
        String name = victim.m_7755_().getString();
        // Literal English here; the game's death message is translatable.
        return Component.m_237113_(attacker == null ? name + " died" : name + " was slain by " + attacker.m_5446_().getString());
    }
}

// Stand-in for the game's Player: a living entity with a profile.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.LivingEntity;

public class Player extends LivingEntity {
    private final GameProfile profile;

    public Player(GameProfile profile) {
        super(profile.getId(), profile.getName());
        this.profile = profile;
    }

    public boolean m_36325_() { return health > 0 && health < MAX_HEALTH; }

    public GameProfile m_36316_() { return profile; }
}

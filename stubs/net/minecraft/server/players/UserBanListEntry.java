// Stand-in for the game's UserBanListEntry: who is banned, why and until when.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.io.Serializable;
import java.util.Date;

public class UserBanListEntry implements Serializable {
    final GameProfile user;
    private final Date expires;
    final String reason;

    /** expires: null for a permanent ban. */
    public UserBanListEntry(GameProfile user, Date created, String source, Date expires, String reason) {
        // created and source are dropped here; the game's entry keeps both.
        this.user = user;
        this.expires = expires;
        this.reason = reason;
    }

    public Date m_10961_() { return expires; }

    boolean hasExpired() {
        return expires != null && expires.before(new Date());
    }
}

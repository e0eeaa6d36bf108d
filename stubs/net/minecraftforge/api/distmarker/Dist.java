// Stand-in for Forge's Dist: the sides a mod's subscribers run on.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}

// Stand-in for the game's ChatFormatting: the chat colours the mod names.
package net.minecraft;

public enum ChatFormatting {
    GREEN, RED, GOLD, WHITE, RESET
}

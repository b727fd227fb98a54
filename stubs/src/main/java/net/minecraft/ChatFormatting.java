// Stand-in for Minecraft's chat colours; the stand-in game prints chat as plain text.
package net.minecraft;

public enum ChatFormatting {
	GREEN, RED, GOLD, YELLOW, AQUA, LIGHT_PURPLE
}

// Stand-in for Minecraft's font: a system font drawn at the screen's GUI scale.
package net.minecraft.client.gui;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class Font {
	public static final int SCALE = 2;
	public final java.awt.Font awtFont = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8 * SCALE);
	private final Graphics2D measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

	/** The text's width in GUI pixels. */
	public int width(String text) {
		return (measure.getFontMetrics(awtFont).stringWidth(text) + SCALE - 1) / SCALE;
	}
}

// Stand-in for Minecraft's GUI drawing: draws into an image at Font.SCALE pixels per GUI pixel.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
	private static final int S = Font.SCALE;
	public final BufferedImage image;
	private final Graphics2D graphics;

	public GuiGraphics(int width, int height) {
		image = new BufferedImage(width * S, height * S, BufferedImage.TYPE_INT_ARGB);
		graphics = image.createGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
	}

	/** An ARGB colour with an alpha of 0 draws nothing. */
	public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
		graphics.setColor(new Color(argb, true));
		graphics.fillRect(Math.min(x1, x2) * S, Math.min(y1, y2) * S, Math.abs(x2 - x1) * S, Math.abs(y2 - y1) * S);
	}

	/** Text colours without an alpha byte are opaque. Returns the x after the text. */
	public int m_280614_(Font font, Component text, int x, int y, int rgb, boolean shadow) {
		String string = text.getString();
		graphics.setFont(font.awtFont);
		int baseline = y * S + graphics.getFontMetrics().getAscent() - S;
		if (shadow) {
			graphics.setColor(new Color((rgb & 0xFCFCFC) >> 2));
			graphics.drawString(string, (x + 1) * S, baseline + S);
		}
		graphics.setColor(new Color(rgb & 0xFFFFFF));
		graphics.drawString(string, x * S, baseline);
		return x + font.width(string);
	}

	public void m_280653_(Font font, Component text, int centreX, int y, int rgb) {
		m_280614_(font, text, centreX - font.width(text.getString()) / 2, y, rgb, true);
	}
}

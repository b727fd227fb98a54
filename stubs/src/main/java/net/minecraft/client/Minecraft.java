// Stand-in for Minecraft's client: its connection, its font and the open screen.
package net.minecraft.client;

import java.io.PrintStream;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;

/**
 * A null screen only closes here; Minecraft may show a title or death screen instead.
 */
public class Minecraft {
	public static final int GUI_WIDTH = 427;
	public static final int GUI_HEIGHT = 240;
	private static Minecraft instance;
	private final PrintStream out;
	public final Font font = new Font();
	public ClientPacketListener connection;
	public Screen screen;

	public Minecraft(PrintStream out) {
		this.out = out;
		instance = this;
	}

	public static Minecraft m_91087_() {
		return instance;
	}

	public void m_91152_(Screen screen) {
		this.screen = screen;
		if (screen == null) {
			out.println("Screen closed");
			return;
		}
		screen.init(this, GUI_WIDTH, GUI_HEIGHT);
		out.println("Screen opened: " + screen.title());
	}

	public ClientPacketListener m_91403_() {
		return connection;
	}
}

// Stand-in for Minecraft's screen: a title, a size in GUI pixels and its buttons.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class Screen {
	protected final Component f_96539_;
	protected Minecraft f_96541_;
	public int f_96543_;
	public int f_96544_;
	protected Font f_96547_;
	public final List<Button> buttons = new ArrayList<>();

	protected Screen(Component title) {
		this.f_96539_ = title;
	}

	public String title() {
		return f_96539_.getString();
	}

	/** Opening or resizing: the buttons are made anew for the size. */
	public void init(Minecraft minecraft, int width, int height) {
		f_96541_ = minecraft;
		f_96547_ = minecraft.font;
		f_96543_ = width;
		f_96544_ = height;
		buttons.clear();
		m_7856_();
	}

	protected void m_7856_() {
	}

	protected <T extends Button> T m_142416_(T button) {
		buttons.add(button);
		return button;
	}

	public void m_7379_() {
		f_96541_.m_91152_(null);
	}

	public void m_280273_(GuiGraphics graphics) {
		graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xFF202028);
	}

	public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		buttons.forEach(button -> button.render(graphics, f_96547_));
	}

	/** A left click: presses the button under the point. */
	public boolean click(int x, int y) {
		for (Button button : List.copyOf(buttons)) {
			if (x >= button.x && x < button.x + button.width && y >= button.y && y < button.y + button.height) {
				button.press();
				return true;
			}
		}
		return false;
	}
}

// Stand-in for Minecraft's mutable component: a literal or translatable text with appended parts.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/**
 * Unlike Minecraft, where withStyle applies the formatting to the component's style, this stub
 * ignores the argument and keeps no style.
 */
public class MutableComponent implements Component {
	private final String text;
	private final String key;
	private final Object[] args;
	private final List<Component> siblings = new ArrayList<>();

	MutableComponent(String text, String key, Object... args) {
		this.text = text;
		this.key = key;
		this.args = args;
	}

	/** Colours are not shown by the stand-in's text output. */
	public MutableComponent m_130940_(ChatFormatting format) {
		return this;
	}

	public MutableComponent m_7220_(Component sibling) {
		siblings.add(sibling);
		return this;
	}

	@Override
	public String getString() {
		StringBuilder result = new StringBuilder();
		if (key == null) {
			result.append(text);
		} else {
			Object[] shown = new Object[args.length];
			for (int i = 0; i < args.length; i++)
				shown[i] = args[i] instanceof Component component ? component.getString() : String.valueOf(args[i]);
			result.append(Language.translate(key, shown));
		}
		siblings.forEach(sibling -> result.append(sibling.getString()));
		return result.toString();
	}
}

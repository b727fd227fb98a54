// Stand-in for Minecraft's component helpers.
package net.minecraft.network.chat;

import java.util.Collection;
import java.util.function.Function;

public class ComponentUtils {
	public static <T> MutableComponent m_178436_(Collection<? extends T> items, Component separator,
			Function<T, Component> toComponent) {
		MutableComponent result = Component.m_237113_("");
		boolean first = true;
		for (T item : items) {
			if (!first)
				result.m_7220_(separator);
			result.m_7220_(toComponent.apply(item));
			first = false;
		}
		return result;
	}
}

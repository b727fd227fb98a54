// Stand-in for Minecraft's language table: the loaded lang files' keys and their texts.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

public class Language {
	private static final Map<String, String> ENTRIES = new HashMap<>();

	public static void load(Map<String, String> entries) {
		ENTRIES.putAll(entries);
	}

	/** The key's text with %s taking the args in order; the raw key where there is no entry. */
	public static String translate(String key, Object[] args) {
		String pattern = ENTRIES.get(key);
		if (pattern == null)
			return key;
		try {
			return String.format(pattern, args);
		} catch (IllegalFormatException e) {
			return pattern;
		}
	}
}

// Stand-in for Minecraft's progress of one advancement: which criteria are done.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each criterion is its own requirement here, unlike Minecraft, where one done criterion fulfils
 * its requirement group.
 */
public class AdvancementProgress {
	private final Map<String, Boolean> done = new LinkedHashMap<>();

	public AdvancementProgress(List<String> criteria) {
		criteria.forEach(criterion -> done.put(criterion, false));
	}

	public boolean m_8193_() {
		return !done.isEmpty() && !done.containsValue(false);
	}

	public boolean m_8206_() {
		return done.containsValue(true);
	}

	public Iterable<String> m_8219_() {
		return criteria(false);
	}

	public Iterable<String> m_8220_() {
		return criteria(true);
	}

	private List<String> criteria(boolean isDone) {
		List<String> result = new ArrayList<>();
		done.forEach((criterion, value) -> {
			if (value == isDone)
				result.add(criterion);
		});
		return result;
	}

	public boolean grant(String criterion) {
		return done.replace(criterion, false, true);
	}

	public boolean revoke(String criterion) {
		return done.replace(criterion, true, false);
	}
}

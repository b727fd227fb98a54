// Stand-in for Forge's config spec: typed values with defaults and comments, kept in a TOML file.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.apache.commons.lang3.tuple.Pair;

public class ForgeConfigSpec {
	private final List<ConfigValue<?>> values;
	private CommentedFileConfig config;

	private ForgeConfigSpec(List<ConfigValue<?>> values) {
		this.values = values;
	}

	/** Reads the file; a missing, mistyped or out-of-range value takes its default; the file is then written back. */
	public void load(Path file) {
		CommentedFileConfig loaded = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().preserveInsertionOrder()
				.build();
		loaded.load();
		for (ConfigValue<?> value : values) {
			if (!value.valid(loaded.get(value.path)))
				loaded.set(value.path, value.defaultValue);
			// Only the builder's comment is written; Forge also adds a range line to the comment
			// of a range value.
			loaded.setComment(value.path, value.comment);
		}
		loaded.save();
		config = loaded;
	}

	public static class Builder {
		private final List<String> section = new ArrayList<>();
		private final List<ConfigValue<?>> values = new ArrayList<>();
		private String comment;

		public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
			T holder = consumer.apply(this);
			ForgeConfigSpec spec = new ForgeConfigSpec(List.copyOf(values));
			values.forEach(value -> value.spec = spec);
			return Pair.of(holder, spec);
		}

		public Builder push(String name) {
			section.add(name);
			return this;
		}

		public Builder pop() {
			section.remove(section.size() - 1);
			return this;
		}

		public Builder comment(String comment) {
			this.comment = comment;
			return this;
		}

		public BooleanValue define(String key, boolean defaultValue) {
			return add(new BooleanValue(path(key), defaultValue, comment));
		}

		public IntValue defineInRange(String key, int defaultValue, int min, int max) {
			return add(new IntValue(path(key), defaultValue, comment, min, max));
		}

		private List<String> path(String key) {
			List<String> path = new ArrayList<>(section);
			path.add(key);
			return path;
		}

		private <V extends ConfigValue<?>> V add(V value) {
			values.add(value);
			comment = null;
			return value;
		}
	}

	public static class ConfigValue<T> {
		private final List<String> path;
		private final T defaultValue;
		private final String comment;
		private ForgeConfigSpec spec;

		ConfigValue(List<String> path, T defaultValue, String comment) {
			this.path = path;
			this.defaultValue = defaultValue;
			this.comment = comment;
		}

		boolean valid(Object value) {
			return defaultValue.getClass().isInstance(value);
		}

		public T get() {
			if (spec.config == null)
				throw new IllegalStateException("Cannot get config value before config is loaded");
			return spec.config.get(path);
		}

		public void set(T value) {
			spec.config.set(path, value);
		}

		public void save() {
			spec.config.save();
		}
	}

	public static class BooleanValue extends ConfigValue<Boolean> {
		BooleanValue(List<String> path, Boolean defaultValue, String comment) {
			super(path, defaultValue, comment);
		}
	}

	public static class IntValue extends ConfigValue<Integer> {
		private final int min;
		private final int max;

		IntValue(List<String> path, Integer defaultValue, String comment, int min, int max) {
			super(path, defaultValue, comment);
			this.min = min;
			this.max = max;
		}

		@Override
		boolean valid(Object value) {
			return value instanceof Integer number && number >= min && number <= max;
		}
	}
}

// Stand-in for Minecraft's advancement list, read from the data/<namespace>/advancements/*.json files on the class path.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
	private final Map<ResourceLocation, Advancement> advancements = new HashMap<>();

	ServerAdvancementManager() {
		try {
			for (URL url : Collections.list(getClass().getClassLoader().getResources("data"))) {
				Path data = Path.of(url.toURI());
				try (Stream<Path> files = Files.walk(data)) {
					for (Path file : files.filter(f -> f.toString().endsWith(".json")).toList()) {
						Path relative = data.relativize(file);
						if (relative.getNameCount() > 2 && relative.getName(1).toString().equals("advancements"))
							load(relative.getName(0).toString(), relative.subpath(2, relative.getNameCount()), file);
					}
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}

	private void load(String namespace, Path path, Path file) throws IOException {
		String name = path.toString().replace('\\', '/');
		ResourceLocation id = new ResourceLocation(namespace, name.substring(0, name.length() - ".json".length()));
		try (Reader reader = Files.newBufferedReader(file)) {
			JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
			// Only the id and criteria names are kept; Minecraft also reads the parent, display,
			// rewards and requirements.
			advancements.put(id, new Advancement(id, List.copyOf(json.getAsJsonObject("criteria").keySet())));
		}
	}

	public Advancement m_136041_(ResourceLocation id) {
		return advancements.get(id);
	}
}

// Stand-in for Minecraft's status effect; each one is registered by its id.
package net.minecraft.world.effect;

import java.util.HashMap;
import java.util.Map;

public class MobEffect {
	private static final Map<String, MobEffect> BY_ID = new HashMap<>();
	public final String id;

	public MobEffect(String id) {
		this.id = id;
		BY_ID.put(id, this);
	}

	public static MobEffect byId(String id) {
		return BY_ID.get(id);
	}
}

// Stand-in for Minecraft's entity attribute, such as armor.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
	public final String id;

	public Attribute(String id) {
		this.id = id;
	}
}

// Stand-in for Minecraft's attributes that the mod changes.
package net.minecraft.world.entity.ai.attributes;

/**
 * Only four of Minecraft's attributes exist in this stub.
 */
public class Attributes {
	public static final Attribute f_22279_ = new Attribute("minecraft:generic.movement_speed");
	public static final Attribute f_22281_ = new Attribute("minecraft:generic.attack_damage");
	public static final Attribute f_22284_ = new Attribute("minecraft:generic.armor");
	public static final Attribute f_22285_ = new Attribute("minecraft:generic.armor_toughness");
}

// Stand-in for Minecraft's own status effects.
package net.minecraft.world.effect;

public class MobEffects {
	public static final MobEffect f_19606_ = new MobEffect("minecraft:resistance");
}

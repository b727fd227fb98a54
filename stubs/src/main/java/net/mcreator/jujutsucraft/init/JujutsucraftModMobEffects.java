// Stand-in for JujutsuCraft's status effects, registered under jujutsucraft ids.
package net.mcreator.jujutsucraft.init;

import java.util.function.Supplier;

import net.minecraft.world.effect.MobEffect;

public class JujutsucraftModMobEffects {
	public static final Supplier<MobEffect> COOLDOWN_TIME = register("cooldown_time");
	public static final Supplier<MobEffect> COOLDOWN_TIME_COMBAT = register("cooldown_time_combat");
	public static final Supplier<MobEffect> COOLDOWN_TIME_BACK_STEP = register("cooldown_time_back_step");
	public static final Supplier<MobEffect> COOLDOWN_TIME_SIMPLE_DOMAIN = register("cooldown_time_simple_domain");
	public static final Supplier<MobEffect> COOLDOWN_TIME_GUARD = register("cooldown_time_guard");
	public static final Supplier<MobEffect> UNSTABLE = register("unstable");
	public static final Supplier<MobEffect> FATIGUE = register("fatigue");
	public static final Supplier<MobEffect> STUN = register("stun");
	public static final Supplier<MobEffect> CURSED_TECHNIQUE = register("cursed_technique");
	public static final Supplier<MobEffect> SUKUNA_EFFECT = register("sukuna_effect");
	public static final Supplier<MobEffect> ZONE = register("zone");

	private static Supplier<MobEffect> register(String name) {
		MobEffect effect = new MobEffect("jujutsucraft:" + name);
		return () -> effect;
	}
}

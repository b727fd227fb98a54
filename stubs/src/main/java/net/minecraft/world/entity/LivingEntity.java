// Stand-in for Minecraft's living entity: health, effects and attributes.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
	private float health = 20.0f;
	public final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
	public final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();

	public LivingEntity(String name, Level level) {
		super(name, level);
	}

	public boolean m_21195_(MobEffect effect) {
		return effects.remove(effect) != null;
	}

	public boolean m_21023_(MobEffect effect) {
		return effects.containsKey(effect);
	}

	public MobEffectInstance m_21124_(MobEffect effect) {
		return effects.get(effect);
	}

	/**
	 * Replaces any instance of the same effect and always returns true; Minecraft merges it with
	 * the active one and can refuse it.
	 */
	public boolean m_7292_(MobEffectInstance instance) {
		effects.put(instance.effect, instance);
		return true;
	}

	public float m_21223_() {
		return health;
	}

	public float m_21233_() {
		return 20.0f;
	}

	public void m_5634_(float amount) {
		health = Math.min(health + amount, m_21233_());
	}

	public void hurt(float amount) {
		health = Math.max(health - amount, 0.0f);
	}

	public AttributeInstance m_21051_(Attribute attribute) {
		return attributes.computeIfAbsent(attribute, AttributeInstance::new);
	}

	/** One game tick of the effects: each counts down and the expired ones go. */
	public void tickEffects() {
		effects.values().removeIf(instance -> --instance.duration <= 0);
	}
}

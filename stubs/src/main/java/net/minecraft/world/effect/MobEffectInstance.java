// Stand-in for Minecraft's active effect: an effect with a duration in ticks and a 0-based amplifier.
package net.minecraft.world.effect;

public class MobEffectInstance {
	public final MobEffect effect;
	public int duration;
	private final int amplifier;

	public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
		this.effect = effect;
		this.duration = duration;
		this.amplifier = amplifier;
	}

	public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
		this(effect, duration, amplifier);
	}

	public int m_19564_() {
		return amplifier;
	}

	@Override
	public String toString() {
		return effect.id + " " + duration + " ticks amplifier " + amplifier;
	}
}

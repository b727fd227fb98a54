package com.meltelor.jjk.util;

import com.meltelor.jjk.config.JJKConfig;

import java.util.UUID;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables.PlayerVariables;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/**
 * Handles Itadori / Maki stat rebalancing.
 * <p>
 * Offsets the level-based boosts of these characters back towards the values
 * a normal player of the same level would have.
 */
public class ItadoriStatsHandler {

    /**
     * These modifier ids are how each modifier is found again, updated and removed every tick, so
     * they must stay distinct from one another and stable across saves.
     */
    private static final UUID ATTACK_UUID = UUID.fromString("11111111-2222-3333-4444-55555555555");
    private static final UUID ARMOR_UUID = UUID.fromString("22222222-3333-4444-5555-66666666666");
    private static final UUID TOUGHNESS_UUID = UUID.fromString("33333333-4444-5555-6666-77777777777");
    private static final UUID SPEED_UUID = UUID.fromString("44444444-5555-6666-7777-88888888888");
    private static final UUID MAKI_ATTACK_UUID = UUID.fromString("55555555-6666-7777-8888-99999999999");

    // ---- Level-based CC calculation ----

    /**
     * Result of level-based CC calculation.
     */
    private static final class ItadoriStats {
        /**
         * n and i are effective levels on the same scale, n for a normal player at this level and
         * i for Itadori; all offsets below are built from their difference.
         */
        final double n; // normal (non-Sukuna)
        final double i; // Itadori (current)

        ItadoriStats(double n, double i) {
            this.n = n;
            this.i = i;
        }
    }

    /**
     * Calculate the level-based CC values for a normal player and for Itadori.
     */
    private static ItadoriStats calcStats(Player player, PlayerVariables cap) {
        double n = cap.PlayerLevel;
        // Itadori starts at least 3 levels, or 20%, above the stored level, whichever is larger;
        // at level 10 that gives 13.
        double i = Math.max(n + 3, n * 1.2);

        // A former curse power of 0 lifts both levels by at least 6 or 40%, and a value under 100
        // by at least 3 or 20%; at 100 or more neither is lifted. Level 10 with 0 gives n = 16 and
        // i = max(19, 18.2) = 19.
        if (cap.PlayerCursePowerFormer == 0) {
            n = Math.max(n + 6, n * 1.4);
            i = Math.max(i + 6, i * 1.4);
        } else if (cap.PlayerCursePowerFormer < 100) {
            n = Math.max(n + 3, n * 1.2);
            i = Math.max(i + 3, i * 1.2);
        }

        // Sukuna effect logic
        if (player.m_21023_(JujutsucraftModMobEffects.SUKUNA_EFFECT.get())) {
            MobEffectInstance effect = player.m_21124_(JujutsucraftModMobEffects.SUKUNA_EFFECT.get());
            if (effect != null) {
                // The amplifier is zero-based, so adding 1 gives the displayed level, which is
                // capped at 20.
                double sukunaLev = Math.min(effect.m_19564_() + 1, 20.0);
                double sukunaBoost;
                if (sukunaLev <= 10.0) {
                    // Level 1 to 10 gives 15 to 20, for example level 7 gives 15 + floor(3.5) =
                    // 18; level 11 to 19 gives 21 to 29, and level 20 gives 35.
                    sukunaBoost = Math.max(15.0, 15.0 + Math.round(Math.floor(sukunaLev * 0.5)));
                } else if (sukunaLev <= 19.0) {
                    sukunaBoost = Math.max(10.0, 10.0 + Math.round(Math.floor(sukunaLev)));
                } else {
                    sukunaBoost = 35.0;
                }
                // The Sukuna boost is only a floor on Itadori's level and never lowers it.
                i = Math.max(i, sukunaBoost);
            }
        }

        return new ItadoriStats(n, i);
    }

    // ---- Character detection ----

    private static boolean isItadori(PlayerVariables cap) {
        return cap.PlayerCurseTechnique == 21.0 || cap.PlayerCurseTechnique2 == 21.0;
    }

    private static boolean isMaki(PlayerVariables cap) {
        return cap.PlayerCurseTechnique == -1.0 || cap.PlayerCurseTechnique2 == -1.0;
    }

    // ---- Modifier helpers ----

    /**
     * Apply (or update) an attribute modifier.
     * If {@code value} is exactly 0, removes the modifier.
     */
    public static void applyModifier(Player player, Attribute attribute, UUID uuid,
            String name, double value, AttributeModifier.Operation op) {
        if (attribute == null || uuid == null || name == null || op == null)
            return;

        // Players lacking this attribute get no modifier at all.
        AttributeInstance attr = player.m_21051_(attribute);
        if (attr == null)
            return;

        AttributeModifier existing = attr.m_22111_(uuid);

        // A value of exactly 0 means remove, which is how every reset path clears a modifier.
        if (value == 0.0) {
            if (existing != null) {
                attr.m_22120_(uuid);
            }
            return;
        }

        // An unchanged value is skipped so the modifier is not rebuilt every tick. Only the amount
        // is compared, so a change of name or operation under the same id is not picked up here.
        if (existing != null && existing.m_22218_() == value)
            return;

        // The old modifier is removed first because an attribute rejects adding a second modifier
        // with the same id.
        attr.m_22120_(uuid);
        attr.m_22118_(new AttributeModifier(uuid, name, value, op));
    }

    /**
     * Remove all Itadori attribute modifiers from the player.
     */
    public static void removeModifiers(Player player) {
        applyModifier(player, Attributes.f_22281_, ATTACK_UUID, "Itadori_Attack_Offset", 0.0,
                AttributeModifier.Operation.ADDITION);
        applyModifier(player, Attributes.f_22284_, ARMOR_UUID, "Itadori_Armor_Offset", 0.0,
                AttributeModifier.Operation.ADDITION);
        applyModifier(player, Attributes.f_22285_, TOUGHNESS_UUID, "Itadori_Toughness_Offset",
                0.0, AttributeModifier.Operation.ADDITION);
        applyModifier(player, Attributes.f_22279_, SPEED_UUID, "Itadori_Speed_Offset", 0.0,
                AttributeModifier.Operation.MULTIPLY_TOTAL);
    }

    /**
     * Remove all Maki attribute modifiers from the player.
     */
    public static void removeMakiModifiers(Player player) {
        applyModifier(player, Attributes.f_22281_, MAKI_ATTACK_UUID, "Maki_Attack_Offset", 0.0,
                AttributeModifier.Operation.ADDITION);
    }

    // ---- Tick handler ----

    /**
     * Per-tick handler. Applies the Itadori / Maki modifiers when enabled in the
     * config, otherwise removes them.
     */
    public static void handleTick(Player player) {
        // With the option off, every modifier this class owns is removed, so turning it off at
        // runtime leaves no leftover offsets.
        if (!JJKConfig.COMMON.itadoriNormal.get()) {
            removeModifiers(player);
            removeMakiModifiers(player);
            return;
        }

        player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(cap -> {
            // A player can match both Itadori and Maki, since each check looks at either technique
            // slot; both branches then run.
            if (isItadori(cap)) {
                handleItadoriTick(player, cap);
            } else {
                removeModifiers(player);
            }
            if (isMaki(cap)) {
                handleMakiTick(player, cap);
            } else {
                removeMakiModifiers(player);
            }
        });
    }

    private static void handleItadoriTick(Player player, PlayerVariables cap) {
        ItadoriStats stats = calcStats(player, cap);
        double n = stats.n;
        double i = stats.i;

        // -- Attack: fixed offset of 0 (no change) --
        applyModifier(player, Attributes.f_22281_, ATTACK_UUID, "Itadori_Attack_Offset", 0.0,
                AttributeModifier.Operation.ADDITION);

        // -- Armor: +4 offset capped at 30 --
        double armor_n = Math.min(n, 30.0);
        // Negating the gap cancels the extra armor. Level 10 with former power 0 gives n = 16 and
        // i = 19, so 23 - 16 = 7 and the modifier is -7. Once both sides reach the cap of 30 the
        // gap and the modifier become 0.
        double armor_i = Math.min(i + 4.0, 30.0);
        applyModifier(player, Attributes.f_22284_, ARMOR_UUID, "Itadori_Armor_Offset",
                -(armor_i - armor_n), AttributeModifier.Operation.ADDITION);

        // -- Toughness: +0.5 offset capped at 20 --
        double tough_n = Math.min(n * 0.15, 20.0);
        // With n = 16 and i = 19 this gives 3.35 - 2.4 = 0.95, so the modifier is -0.95.
        double tough_i = Math.min(i * 0.15 + 0.5, 20.0);
        applyModifier(player, Attributes.f_22285_, TOUGHNESS_UUID, "Itadori_Toughness_Offset",
                -(tough_i - tough_n), AttributeModifier.Operation.ADDITION);

        // -- Speed: cancel the extra speed amplifier of 3 over the normal physical gifted level --
        double level_physicalGifted = calcPhysicalGiftedLevel(cap);

        // Only apply while sprinting
        if (n > 0 && player.m_20142_()) {
            // Speed target is 3 for Itadori, compared to the physical gifted level a
            // normal player would have
            double speed_set_i = 3.0;
            // Former power 0 gives a gifted level of 5, so the difference is negative and no speed
            // modifier is set; under 100 gives 1, so the difference is 2.
            double speed_set_n = level_physicalGifted > 0 ? level_physicalGifted : 0.0;

            double ampDiff = speed_set_i - speed_set_n;
            if (ampDiff > 0) {
                // Movement speed is multiplied by 1.0 + (0.2 * amplifier);
                // a MULTIPLY_TOTAL modifier divides that factor back out
                double speedMultiplier = 1.0 / (1.0 + (0.2 * ampDiff)) - 1.0;
                applyModifier(player, Attributes.f_22279_, SPEED_UUID, "Itadori_Speed_Offset",
                        speedMultiplier, AttributeModifier.Operation.MULTIPLY_TOTAL);
            } else {
                // Non-positive diff means normal speed is already >= 3, no modifier needed
                applyModifier(player, Attributes.f_22279_, SPEED_UUID, "Itadori_Speed_Offset",
                        0.0, AttributeModifier.Operation.MULTIPLY_TOTAL);
            }
        } else {
            // Not active — remove speed modifier
            applyModifier(player, Attributes.f_22279_, SPEED_UUID, "Itadori_Speed_Offset", 0.0,
                    AttributeModifier.Operation.MULTIPLY_TOTAL);
        }
    }

    private static void handleMakiTick(Player player, PlayerVariables cap) {
        double baseLevel = cap.PlayerLevel;
        if (baseLevel <= 0) {
            removeMakiModifiers(player);
            return;
        }

        double level_maki = baseLevel;

        if (cap.PlayerCursePowerFormer == 0) {
            level_maki = Math.max(baseLevel + 6, baseLevel * 1.3);
        } else if (cap.PlayerCursePowerFormer < 100) {
            level_maki = Math.max(baseLevel + 3, baseLevel * 1.2);
        }

        // We no longer boost physical power by setting an attribute offset.
        double level_normal = baseLevel;
        // These two results are not used by anything below; the method always ends by removing the
        // Maki modifier.
        double powerOffset_maki = calcPowerOffset(Math.max(level_maki - 1.0, 0.0));
        double powerOffset_normal = calcPowerOffset(Math.max(level_normal - 1.0, 0.0));

        // Since MAKI_ATTACK_UUID is an ADDITION modifier we can just remove it or set
        // it appropriately.
        // We'll remove it to just ensure vanilla handles it cleanly.
        removeMakiModifiers(player);
    }

    // ---- Damage handler ----

    /**
     * Handle incoming damage for Itadori / Maki.
     * Returns the adjusted damage amount.
     */
    public static float handleDamage(Player player, float amount) {
        if (!JJKConfig.COMMON.itadoriNormal.get()) {
            return amount;
        }

        // A one-element array holds the result because the lambda cannot reassign a local
        // variable.
        float[] newAmount = new float[] { amount };

        player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(cap -> {

            if (isItadori(cap)) {
                // Itadori scales the original amount, and Maki then scales whatever the Itadori
                // step left.
                handleItadoriDamage(player, cap, amount, newAmount);
            }
            if (isMaki(cap)) {
                handleMakiDamage(player, cap, newAmount[0], newAmount);
            }
        });
        return newAmount[0];
    }

    private static void handleItadoriDamage(Player player, PlayerVariables cap, float amount,
            float[] newAmount) {

        ItadoriStats stats = calcStats(player, cap);
        double n = stats.n;
        double i = stats.i;

        // Resist: 0 below level 3, otherwise round(min(level / 4, 3))
        double res_n = Math.round(n < 3.0 ? 0.0 : Math.min(n / 4.0, 3.0));
        double res_i = Math.round(i < 3.0 ? 0.0 : Math.min(i / 4.0, 3.0));

        // Compensate when current resist exceeds the level-based resist
        if (res_i > res_n && player.m_21023_(MobEffects.f_19606_)) {
            MobEffectInstance resEffect = player.m_21124_(MobEffects.f_19606_);
            if (resEffect != null) {
                // Each Resistance level takes 20% off damage taken. Scaling by received-normal
                // over received-current makes the hit land as if the player had the normal level's
                // Resistance; for an amplifier of 2 against a normal resist of 1 this is 0.6 / 0.4
                // = 1.5.
                double receivedCurrent = Math.max(0.0, 1.0 - 0.2 * (resEffect.m_19564_() + 1));
                double receivedNormal = Math.max(0.0, 1.0 - 0.2 * (res_n + 1.0));
                // Resistance at 5 or more blocks all damage, so the ratio is skipped to avoid
                // dividing by zero.
                if (receivedCurrent > 0.0) {
                    newAmount[0] = (float) (amount * (receivedNormal / receivedCurrent));
                }
            }
        }
    }

    private static void handleMakiDamage(Player player, PlayerVariables cap, float amount,
            float[] newAmount) {

        double baseLevel = cap.PlayerLevel;
        if (baseLevel <= 0)
            return;

        double level_maki = baseLevel;
        if (cap.PlayerCursePowerFormer == 0) {
            level_maki = Math.max(baseLevel + 6, baseLevel * 1.3);
        } else if (cap.PlayerCursePowerFormer < 100) {
            level_maki = Math.max(baseLevel + 3, baseLevel * 1.2);
        }

        // Maki's resist uses levels minus one, unlike Itadori's, which uses the levels as they
        // are.
        double levelAdj_maki = Math.max(level_maki - 1.0, 0.0);
        double levelAdj_normal = Math.max(baseLevel - 1.0, 0.0);

        double res_maki = Math.round(levelAdj_maki < 3.0 ? 0.0 : Math.min(levelAdj_maki / 4.0, 3.0));
        double res_normal = Math.round(levelAdj_normal < 3.0 ? 0.0 : Math.min(levelAdj_normal / 4.0, 3.0));

        if (res_maki > res_normal && player.m_21023_(MobEffects.f_19606_)) {
            MobEffectInstance resEffect = player.m_21124_(MobEffects.f_19606_);
            if (resEffect != null) {
                double receivedCurrent = Math.max(0.0, 1.0 - 0.2 * (resEffect.m_19564_() + 1));
                double receivedNormal = Math.max(0.0, 1.0 - 0.2 * (res_normal + 1.0));
                if (receivedCurrent > 0.0) {
                    newAmount[0] = (float) (amount * (receivedNormal / receivedCurrent));
                }
            }
        }
    }

    // ---- Outgoing damage handler ----

    /**
     * Handle outgoing damage for Itadori / Maki.
     * Compensates for power-level offset between current and normal states.
     */
    public static float handleOutgoingDamage(Player player, float amount) {
        if (!JJKConfig.COMMON.itadoriNormal.get()) {
            return amount;
        }

        float[] newAmount = new float[] { amount };

        player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(cap -> {

            if (isItadori(cap)) {
                ItadoriStats stats = calcStats(player, cap);
                double power_n = calcPowerOffset(stats.n);
                double power_i = calcPowerOffset(stats.i);

                double damage_n = 1.0 + power_n * 3.0;
                double damage_i = 1.0 + power_i * 3.0;

                if (damage_i > damage_n) {
                    // Damage is only ever scaled down here, never up.
                    newAmount[0] = (float) (amount * (damage_n / damage_i));
                }
            }

            if (isMaki(cap)) {
                double baseLevel = cap.PlayerLevel;
                // This return leaves only the lambda, so any Itadori scaling already done is kept.
                if (baseLevel <= 0)
                    return;

                double level_maki = baseLevel;
                if (cap.PlayerCursePowerFormer == 0) {
                    level_maki = Math.max(baseLevel + 6, baseLevel * 1.3);
                } else if (cap.PlayerCursePowerFormer < 100) {
                    level_maki = Math.max(baseLevel + 3, baseLevel * 1.2);
                }

                double power_normal = calcPowerOffset(Math.max(baseLevel - 1.0, 0.0));
                double power_maki = calcPowerOffset(Math.max(level_maki - 1.0, 0.0));

                double damage_n = 1.0 + power_normal * 3.0;
                double damage_maki = 1.0 + power_maki * 3.0;

                if (damage_maki > damage_n) {
                    newAmount[0] = (float) (newAmount[0] * (damage_n / damage_maki));
                }
            }
        });

        return newAmount[0];
    }

    /**
     * Compute the "power offset" for a given effective level.
     * powerOffset(level) = Math.round(Math.max(level - 1, 0))
     * But if result is < 3, it clamps to Math.min(result, 1).
     */
    private static double calcPowerOffset(double level) {
        if (level <= 0) {
            return 0.0;
        }
        // Results under 3 are clamped to at most 1, so level 2.4 gives round(1.4) = 1, and level 4
        // gives 3.
        double v = Math.round(Math.max(level - 1.0, 0.0));
        return v < 3.0 ? Math.min(v, 1.0) : v;
    }

    // ---- Utility ----

    /**
     * Get the "Natural" level of Physical Gifted based on current power.
     */
    private static double calcPhysicalGiftedLevel(PlayerVariables cap) {
        if (cap.PlayerCursePowerFormer == 0) {
            return 5.0;
        } else if (cap.PlayerCursePowerFormer < 100) {
            return 1.0;
        }
        return 0.0;
    }
}

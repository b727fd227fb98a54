/*
 * Server-side Forge event hooks that apply per-player modifiers on every tick and adjust damage
 * whenever a living entity is hurt. Each end-of-tick pass runs, in order, name-based regeneration,
 * world-keyed removal of cooldown, fatigue and stun effects, the revert of a temporarily assigned
 * technique, the ItadoriStatsHandler tick, and config-gated granting of advancements. Damage
 * handling scales the amount step by step, so each step multiplies the result of the one before.
 * State lives in the player's persistent data keys and in the jujutsucraft player variables
 * capability, which is re-synced after it is changed.
 */
package com.meltelor.jjk.event;

import com.meltelor.jjk.config.JJKConfig;
import com.meltelor.jjk.util.ItadoriStatsHandler;
import com.meltelor.jjk.util.JJKUtils;

import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.KeyChangeTechniqueOnKeyPressedProcedure;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jjk_command_addon", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class JJKEventHandler {

    // Player names that receive passive regeneration and damage reduction
    private static final String TARGET_NAME_1 = "ExampleUserA";
    private static final String TARGET_NAME_2 = "ExampleUserB";

    /**
     * Advancement ids that handleFingerTechnique grants together; an id the server cannot resolve
     * is skipped by grantAdvancementIfMissing.
     */
    private static final String[] FINGER_TECHNIQUE_ADVANCEMENTS = {
            "jujutsucraft:skill_dismantle_itadori",
            "jujutsucraft:skill_cleave",
            "jujutsucraft:skill_open",
            "jujutsucraft:skill_flame_fire",
            "jujutsucraft:skill_dismantle"
    };

    /**
     * Handles only the END phase, so each step runs once per tick, and returns early on a
     * client-side level, so capability edits and syncs happen on the server.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END)
            return;

        Player player = event.player;
        if (player.m_9236_().m_5776_())
            return;

        handleTargetPlayerRegen(player);

        handleStatusInvalidation(player);

        handleRandomSkillState(player);

        ItadoriStatsHandler.handleTick(player);

        handleFingerTechnique(player);
    }

    /**
     * Reverts a temporarily assigned technique once it has been used or changed, and does nothing
     * unless HasOriginal is set. While Grace is positive, each tick counts it down and forces the
     * target technique back. After that, the original technique, selection and PhysicalAttack are
     * restored either when the values differ from the target with no CURSED_TECHNIQUE effect
     * active, or when a cast that was seen active has ended.
     */
    private static void handleRandomSkillState(Player player) {
        if (!player.getPersistentData().m_128471_("Meltelor_RandomSkill_HasOriginal"))
            return;

        player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(cap -> {
            double currentT1 = cap.PlayerCurseTechnique;
            double currentS1 = cap.PlayerSelectCurseTechnique;

            double targetT1 = player.getPersistentData().m_128459_("Meltelor_RandomSkill_TargetT1");
            double targetS1 = player.getPersistentData().m_128459_("Meltelor_RandomSkill_TargetS1");

            boolean hasCursedTechnique = player.m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get());
            boolean wasCasting = player.getPersistentData().m_128471_("Meltelor_RandomSkill_WasCasting");
            int grace = player.getPersistentData().m_128451_("Meltelor_RandomSkill_Grace");

            // Grace 3 gives three ticks of enforcement (3 to 2, 2 to 1, 1 to 0), and the fourth
            // tick falls through to the checks below; a change made during grace is undone rather
            // than counted as a switch.
            if (grace > 0) {
                player.getPersistentData().m_128405_("Meltelor_RandomSkill_Grace", grace - 1);

                if (currentT1 != targetT1 || currentS1 != targetS1) {
                    cap.PlayerCurseTechnique = targetT1;
                    cap.PlayerSelectCurseTechnique = targetS1;
                    cap.syncPlayerVariables(player);
                }
                return;
            }

            // A switch counts only while no cast is active, so a mismatch during a cast does not
            // end the temporary technique early.
            boolean switchedSkill = (currentS1 != targetS1 || currentT1 != targetT1) && !hasCursedTechnique;

            // WasCasting is only set on an earlier tick that saw the effect, so this fires on the
            // first tick after a cast that was observed.
            boolean castFinished = wasCasting && !hasCursedTechnique;

            if (switchedSkill || castFinished) {
                cap.PlayerCurseTechnique = player.getPersistentData().m_128459_("Meltelor_RandomSkill_OrigT1");
                cap.PlayerSelectCurseTechnique = player.getPersistentData().m_128459_("Meltelor_RandomSkill_OrigS1");
                cap.PhysicalAttack = player.getPersistentData().m_128471_("Meltelor_RandomSkill_OrigPhysical");
                cap.noChangeTechnique = false;
                cap.syncPlayerVariables(player);

                // Removing every key makes the next tick return at the HasOriginal check; a key
                // left behind would be stale input for a later run.
                player.getPersistentData().m_128473_("Meltelor_RandomSkill_HasOriginal");
                player.getPersistentData().m_128473_("Meltelor_RandomSkill_Grace");
                player.getPersistentData().m_128473_("Meltelor_RandomSkill_OrigT1");
                player.getPersistentData().m_128473_("Meltelor_RandomSkill_OrigS1");
                player.getPersistentData().m_128473_("Meltelor_RandomSkill_OrigPhysical");
                player.getPersistentData().m_128473_("Meltelor_RandomSkill_TargetT1");
                player.getPersistentData().m_128473_("Meltelor_RandomSkill_TargetS1");
                player.getPersistentData().m_128473_("Meltelor_RandomSkill_WasCasting");

                // Runs after the capability has been restored and synced, so the procedure sees
                // the original values.
                KeyChangeTechniqueOnKeyPressedProcedure.execute(player.m_9236_(), player.m_20185_(), player.m_20186_(),
                        player.m_20189_(),
                        player);
            } else {
                // Recording the cast lets castFinished fire on the first later tick without the
                // effect.
                if (hasCursedTechnique) {
                    player.getPersistentData().m_128379_("Meltelor_RandomSkill_WasCasting", true);
                }
            }
        });
    }

    /**
     * Config-gated; once every 40 ticks of the player's counter, it grants every criterion of each
     * listed advancement to players whose primary or secondary technique is 21 or 4.
     */
    private static void handleFingerTechnique(Player player) {
        if (!JJKConfig.COMMON.fingerTechniqueWithoutFinger.get())
            return;

        if (player instanceof ServerPlayer serverPlayer) {
            if (serverPlayer.f_19797_ % 40 != 0)
                return;

            serverPlayer.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(cap -> {
                if (!isSukunaOrItadori(cap))
                    return;

                MinecraftServer server = serverPlayer.m_20194_();
                if (server == null)
                    return;

                for (String id : FINGER_TECHNIQUE_ADVANCEMENTS) {
                    grantAdvancementIfMissing(server, serverPlayer, id);
                }
            });
        }
    }

    /**
     * Runs every 10 ticks and only for the two named players: it heals 0.1 while below maximum
     * health and adds cursed energy up to the maximum.
     */
    private static void handleTargetPlayerRegen(Player player) {
        if (player.f_19797_ % 10 != 0)
            return;

        String playerName = player.m_36316_().getName();
        if (!TARGET_NAME_1.equals(playerName) && !TARGET_NAME_2.equals(playerName))
            return;

        if (player.m_21223_() < player.m_21233_()) {
            player.m_5634_(0.1f);
        }

        // Restore CE: 5 points every 10 ticks
        player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(cap -> {
            if (cap.PlayerCursePower < cap.PlayerCursePowerMAX) {
                // Example: 97 of a maximum of 100 becomes min(102, 100) = 100; once at 100, the
                // check above skips both the change and the sync.
                cap.PlayerCursePower = Math.min(cap.PlayerCursePower + 5.0, cap.PlayerCursePowerMAX);
                cap.syncPlayerVariables(player);
            }
        });
    }

    /**
     * Flags are looked up per JJKUtils.getWorldKey, so a flag set under one key has no effect
     * under another. Because this runs every tick, any listed effect that is re-applied is removed
     * again on the next pass.
     */
    private static void handleStatusInvalidation(Player player) {
        String worldKey = JJKUtils.getWorldKey(player);
        if (player.getPersistentData().m_128471_("MeltelorNoCooldown_" + worldKey)) {
            player.m_21195_(JujutsucraftModMobEffects.COOLDOWN_TIME.get());
            player.m_21195_(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get());
            player.m_21195_(JujutsucraftModMobEffects.COOLDOWN_TIME_BACK_STEP.get());
            player.m_21195_(JujutsucraftModMobEffects.COOLDOWN_TIME_SIMPLE_DOMAIN.get());
            player.m_21195_(JujutsucraftModMobEffects.COOLDOWN_TIME_GUARD.get());

            player.m_21195_(JujutsucraftModMobEffects.UNSTABLE.get());

            // Zeroes the persistent COOLDOWN_TICKS value along with the effects, so no stored
            // cooldown count survives while the flag is on.
            player.getPersistentData().m_128347_("COOLDOWN_TICKS", 0.0);

        }
        if (player.getPersistentData().m_128471_("MeltelorNoFatigue_" + worldKey)) {
            player.m_21195_(JujutsucraftModMobEffects.FATIGUE.get());
        }
        if (player.getPersistentData().m_128471_("MeltelorNoStun_" + worldKey)) {
            player.m_21195_(JujutsucraftModMobEffects.STUN.get());
        }

    }

    /**
     * Each adjustment multiplies what the previous one left. Example: 10 damage to a named player
     * with technique 21 from a slash source becomes 7, passes through ItadoriStatsHandler (taken
     * here as unchanged), becomes 1.4 after slash defense, and 3.5 if the attacker then lands a
     * black flash.
     */
    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {

        if (event.getEntity().m_9236_().m_5776_())
            return;

        if (event.getEntity() instanceof Player playerTarget) {
            String playerName = playerTarget.m_36316_().getName();
            if (TARGET_NAME_1.equals(playerName) || TARGET_NAME_2.equals(playerName)) {
                // Reduce damage by 30% (dealt 70% of normal damage)
                event.setAmount(event.getAmount() * 0.7f);
            }

            // Itadori Stats Reduction
            event.setAmount(ItadoriStatsHandler.handleDamage(playerTarget, event.getAmount()));

            // Slash Defense Handling
            handleSlashDefense(event, playerTarget);
        }
        // Applies whenever the source's entity is a player, including when the target is also a
        // player, so incoming and outgoing scaling can stack on one hit.
        if (event.getSource() != null && event.getSource().m_7639_() instanceof Player attacker) {
            event.setAmount(ItadoriStatsHandler.handleOutgoingDamage(attacker, event.getAmount()));
        }

        // Runs for every damaged living entity, not just players.
        handleCustomBlackFlash(event);
    }

    /**
     * Cuts damage to 20% for targets with technique 21 or 4, either when the source's message id
     * names a slash or when the attacker has technique 4. The non-slash branch returns after
     * checking the attacker, so the 0.2 factor is applied at most once per hit.
     */
    private static void handleSlashDefense(LivingDamageEvent event,
            Player playerTarget) {
        if (!JJKConfig.COMMON.slashDefenseWithoutFinger.get())
            return;

        if (event.getSource() == null || event.getSource().m_19385_() == null)
            return;

        playerTarget.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(cap -> {
            // Only Sukuna or Itadori technique users benefit from slash defense reduction
            if (!isSukunaOrItadori(cap))
                return;

            // Lowercasing makes the substring match case-insensitive, so an id containing
            // "Dismantle" still counts.
            String msgId = event.getSource().m_19385_().toLowerCase();
            boolean isSlash = isSlashDamage(msgId);

            // An attacker without the capability leaves the amount unchanged, since ifPresent then
            // does nothing.
            if (!isSlash && event.getSource().m_7639_() instanceof LivingEntity attacker) {
                attacker.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                        .ifPresent(attackerCap -> {
                            if (isSlashUser(attackerCap)) {
                                event.setAmount(event.getAmount() * 0.2f);
                            }
                        });
                return;
            }

            if (isSlash) {
                event.setAmount(event.getAmount() * 0.2f);
            }
        });
    }

    /**
     * Only attackers with can_use_black_flash set roll for it. The chance defaults to 0.01 unless
     * black_flash_chance is stored, and since Math.random returns values in [0, 1) compared with
     * <=, a stored 1.0 or more always triggers. A hit multiplies damage by 2.5, gives the attacker
     * ZONE for 6000 ticks at amplifier 0, and spawns a black flash entity at the target's
     * position.
     */
    private static void handleCustomBlackFlash(LivingDamageEvent event) {
        if (event.getSource().m_7639_() instanceof LivingEntity attacker) {
            LivingEntity target = event.getEntity();
            if (target.m_9236_().m_5776_())
                return;

            if (!attacker.getPersistentData().m_128471_("can_use_black_flash"))
                return;

            double probability = 0.01;
            if (attacker.getPersistentData().m_128441_("black_flash_chance")) {
                probability = attacker.getPersistentData().m_128459_("black_flash_chance");
            }

            if (Math.random() <= probability) {
                event.setAmount(event.getAmount() * 2.5f);
                attacker.m_7292_(new MobEffectInstance(
                        JujutsucraftModMobEffects.ZONE.get(),
                        6000, 0, true, true));

                if (target.m_9236_() instanceof ServerLevel serverLevel) {
                    Entity blackFlash = JujutsucraftModEntities.ENTITY_BLACK_FLASH.get()
                            .m_262496_(serverLevel, target.m_20183_(), MobSpawnType.MOB_SUMMONED);
                    if (blackFlash != null)
                        blackFlash.m_146922_(serverLevel.m_213780_().m_188501_() * 360.0f);
                }
            }
        }
    }

    /**
     * Checks for technique value 21 or 4 in either the primary or the secondary slot; the values
     * are doubles compared exactly.
     */
    private static boolean isSukunaOrItadori(JujutsucraftModVariables.PlayerVariables cap) {
        return cap.PlayerCurseTechnique == 21.0 || cap.PlayerCurseTechnique2 == 21.0
                || cap.PlayerCurseTechnique == 4.0 || cap.PlayerCurseTechnique2 == 4.0;
    }

    private static boolean isSlashDamage(String msgId) {
        return msgId.contains("slash") || msgId.contains("dismantle") || msgId.contains("cleave");
    }

    /**
     * Matches only 4 in either slot, so an attacker with 21 alone is not treated as a slash user.
     */
    private static boolean isSlashUser(JujutsucraftModVariables.PlayerVariables cap) {
        return cap.PlayerCurseTechnique == 4.0 || cap.PlayerCurseTechnique2 == 4.0;
    }

    /**
     * Looks up the id through the server's advancement manager and returns when nothing is found;
     * if the advancement is not yet done, it awards each criterion the progress reports. Any
     * exception is swallowed, so a failure on one id still lets the loop over the other ids
     * continue.
     */
    private static void grantAdvancementIfMissing(MinecraftServer server, ServerPlayer player,
            String id) {
        try {
            Advancement adv = server.m_129889_()
                    .m_136041_(ResourceLocation.m_135820_(id));
            if (adv == null)
                return;

            AdvancementProgress prog = player.m_8960_().m_135996_(adv);
            if (!prog.m_8193_()) {
                for (String criterion : prog.m_8219_()) {
                    player.m_8960_().m_135988_(adv, criterion);
                }
            }
        } catch (Exception ignored) {
        }
    }
}

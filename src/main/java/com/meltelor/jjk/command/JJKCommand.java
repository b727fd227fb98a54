/*
 * Registers the "jjk-cmd" command tree, gated by a permission check, and carries out each
 * subcommand against JujutsuCraft player and entity state. Each executor reads its targets and
 * arguments from the Brigadier context. It then writes capability fields through setCapability, or
 * persistent-data flags, or grade and copy-skill advancements, or common config values. The gui
 * subcommand reads back the same per-world flag keys and config entries and sends them to the
 * caller in an OpenGuiPacket, so those key prefixes must stay the same everywhere. Technique
 * changes either write the id directly or run a per-id procedure from a static table, and creative
 * players are switched to survival while that procedure runs.
 */
package com.meltelor.jjk.command;

import com.meltelor.jjk.MeltelorJJK;
import com.meltelor.jjk.config.JJKConfig;
import com.meltelor.jjk.network.JJKNetwork;
import com.meltelor.jjk.network.OpenGuiPacket;
import com.meltelor.jjk.util.JJKUtils;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.SelectAngelProcedure;
import net.mcreator.jujutsucraft.procedures.SelectChojuroProcedure;
import net.mcreator.jujutsucraft.procedures.SelectChosoProcedure;
import net.mcreator.jujutsucraft.procedures.SelectDagonProcedure;
import net.mcreator.jujutsucraft.procedures.SelectDhruvLakdawallaProcedure;
import net.mcreator.jujutsucraft.procedures.SelectFushiguroProcedure;
import net.mcreator.jujutsucraft.procedures.SelectGetoProcedure;
import net.mcreator.jujutsucraft.procedures.SelectGojoProcedure;
import net.mcreator.jujutsucraft.procedures.SelectHakariProcedure;
import net.mcreator.jujutsucraft.procedures.SelectHanamiProcedure;
import net.mcreator.jujutsucraft.procedures.SelectHazenokiProcedure;
import net.mcreator.jujutsucraft.procedures.SelectHigurumaProcedure;
import net.mcreator.jujutsucraft.procedures.SelectInoProcedure;
import net.mcreator.jujutsucraft.procedures.SelectInumakiProcedure;
import net.mcreator.jujutsucraft.procedures.SelectIshigoriProcedure;
import net.mcreator.jujutsucraft.procedures.SelectItadoriProcedure;
import net.mcreator.jujutsucraft.procedures.SelectJinichiProcedure;
import net.mcreator.jujutsucraft.procedures.SelectJogoProcedure;
import net.mcreator.jujutsucraft.procedures.SelectJunpeProcedure;
import net.mcreator.jujutsucraft.procedures.SelectKaoriProcedure;
import net.mcreator.jujutsucraft.procedures.SelectKashimoProcedure;
import net.mcreator.jujutsucraft.procedures.SelectKugisakiProcedure;
import net.mcreator.jujutsucraft.procedures.SelectKurourushiProcedure;
import net.mcreator.jujutsucraft.procedures.SelectKusakabeProcedure;
import net.mcreator.jujutsucraft.procedures.SelectMahitoProcedure;
import net.mcreator.jujutsucraft.procedures.SelectMahoragaProcedure;
import net.mcreator.jujutsucraft.procedures.SelectMakiProcedure;
import net.mcreator.jujutsucraft.procedures.SelectMeiMeiProcedure;
import net.mcreator.jujutsucraft.procedures.SelectMiguelProcedure;
import net.mcreator.jujutsucraft.procedures.SelectNanamiProcedure;
import net.mcreator.jujutsucraft.procedures.SelectNaoyaProcedure;
import net.mcreator.jujutsucraft.procedures.SelectNishimiyaProcedure;
import net.mcreator.jujutsucraft.procedures.SelectNonSorcererProcedure;
import net.mcreator.jujutsucraft.procedures.SelectOgiProcedure;
import net.mcreator.jujutsucraft.procedures.SelectOkkotsuProcedure;
import net.mcreator.jujutsucraft.procedures.SelectRantaProcedure;
import net.mcreator.jujutsucraft.procedures.SelectReggieStarProcedure;
import net.mcreator.jujutsucraft.procedures.SelectRozetsuProcedure;
import net.mcreator.jujutsucraft.procedures.SelectSmallpoxDeityProcedure;
import net.mcreator.jujutsucraft.procedures.SelectSukunaProcedure;
import net.mcreator.jujutsucraft.procedures.SelectTakabaProcedure;
import net.mcreator.jujutsucraft.procedures.SelectTakakoUroProcedure;
import net.mcreator.jujutsucraft.procedures.SelectTodoProcedure;
import net.mcreator.jujutsucraft.procedures.SelectTsukumoProcedure;
import net.mcreator.jujutsucraft.procedures.SelectUraumeProcedure;
import net.mcreator.jujutsucraft.procedures.SelectYagaProcedure;
import net.mcreator.jujutsucraft.procedures.SelectYorozuProcedure;
import net.minecraft.ChatFormatting;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentUtils;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Subscribes to Forge events under the addon's mod id, so onRegisterCommands receives
 * RegisterCommandsEvent. Every member is static, and the only shared state is the random generator
 * and the technique table.
 */
@Mod.EventBusSubscriber(modid = "jjk_command_addon")
public class JJKCommand {
    /**
     * One generator serves every random technique roll in resolveActualTechniqueId. It is created
     * without a seed, so the rolls differ from one run to the next.
     */
    private static final Random RANDOM = new Random();

    // GRADEディクショナリ
    private static final Map<String, String> GRADE_TO_ADVANCEMENT = Map.of(
            "special", "jujutsucraft:sorcerer_grade_special",
            "1", "jujutsucraft:sorcerer_grade_1",
            "semi1", "jujutsucraft:sorcerer_grade_1_semi",
            "2", "jujutsucraft:sorcerer_grade_2",
            "semi2", "jujutsucraft:sorcerer_grade_2_semi",
            "3", "jujutsucraft:sorcerer_grade_3",
            "4", "jujutsucraft:sorcerer_grade_4");
    /**
     * Holds every advancement id from the grade map, so setRank can strip all grades before it
     * grants one. The map's keys are the grade words the rank command accepts, and "none" is
     * handled separately in setRank. The suggestion list in register is kept by hand to match
     * these keys. Map.of gives no fixed order, which does not matter here because every entry is
     * revoked.
     */
    private static final List<String> ALL_GRADE_ADVANCEMENTS = List.copyOf(GRADE_TO_ADVANCEMENT.values());

    // TechniqueExecutor Mapping
    @FunctionalInterface
    public interface TechniqueExecutor {
        /**
         * Has the same shape as the execute methods of the Select*Procedure classes, so each one
         * can be stored as a method reference. executeTechniqueProcedure supplies the world and
         * coordinates from the target player.
         */
        void execute(LevelAccessor world, double x, double y, double z, Entity entity);
    }

    /**
     * Maps a technique id to the procedure that applies it. The static block fills it once, with
     * the ids 1 to 47. Any other id has no entry, for example 48 rolled under a larger
     * maxTechniqueId, and executeTechniqueProcedure then writes that id straight into the
     * capability.
     */
    private static final Map<Integer, TechniqueExecutor> TECHNIQUE_EXECUTORS = new HashMap<>();

    static {
        // These keys are the numbers typed as technique_id or rolled by resolveActualTechniqueId,
        // so the order of these lines fixes which procedure each number runs.
        TECHNIQUE_EXECUTORS.put(1, SelectGojoProcedure::execute);
        TECHNIQUE_EXECUTORS.put(2, SelectFushiguroProcedure::execute);
        TECHNIQUE_EXECUTORS.put(3, SelectMakiProcedure::execute);
        TECHNIQUE_EXECUTORS.put(4, SelectSukunaProcedure::execute);
        TECHNIQUE_EXECUTORS.put(5, SelectInumakiProcedure::execute);
        TECHNIQUE_EXECUTORS.put(6, SelectOkkotsuProcedure::execute);
        TECHNIQUE_EXECUTORS.put(7, SelectJogoProcedure::execute);
        TECHNIQUE_EXECUTORS.put(8, SelectKashimoProcedure::execute);
        TECHNIQUE_EXECUTORS.put(9, SelectDagonProcedure::execute);
        TECHNIQUE_EXECUTORS.put(10, SelectTsukumoProcedure::execute);
        TECHNIQUE_EXECUTORS.put(11, SelectChosoProcedure::execute);
        TECHNIQUE_EXECUTORS.put(12, SelectMeiMeiProcedure::execute);
        TECHNIQUE_EXECUTORS.put(13, SelectIshigoriProcedure::execute);
        TECHNIQUE_EXECUTORS.put(14, SelectNanamiProcedure::execute);
        TECHNIQUE_EXECUTORS.put(15, SelectHanamiProcedure::execute);
        TECHNIQUE_EXECUTORS.put(16, SelectMahitoProcedure::execute);
        TECHNIQUE_EXECUTORS.put(17, SelectMahoragaProcedure::execute);
        TECHNIQUE_EXECUTORS.put(18, SelectNonSorcererProcedure::execute);
        TECHNIQUE_EXECUTORS.put(19, SelectTakabaProcedure::execute);
        TECHNIQUE_EXECUTORS.put(20, SelectGetoProcedure::execute);
        TECHNIQUE_EXECUTORS.put(21, SelectNaoyaProcedure::execute);
        TECHNIQUE_EXECUTORS.put(22, SelectTodoProcedure::execute);
        TECHNIQUE_EXECUTORS.put(23, SelectItadoriProcedure::execute);
        TECHNIQUE_EXECUTORS.put(24, SelectJinichiProcedure::execute);
        TECHNIQUE_EXECUTORS.put(25, SelectKurourushiProcedure::execute);
        TECHNIQUE_EXECUTORS.put(26, SelectUraumeProcedure::execute);
        TECHNIQUE_EXECUTORS.put(27, SelectOgiProcedure::execute);
        TECHNIQUE_EXECUTORS.put(28, SelectHigurumaProcedure::execute);
        TECHNIQUE_EXECUTORS.put(29, SelectAngelProcedure::execute);
        TECHNIQUE_EXECUTORS.put(30, SelectHakariProcedure::execute);
        TECHNIQUE_EXECUTORS.put(31, SelectMiguelProcedure::execute);
        TECHNIQUE_EXECUTORS.put(32, SelectKusakabeProcedure::execute);
        TECHNIQUE_EXECUTORS.put(33, SelectChojuroProcedure::execute);
        TECHNIQUE_EXECUTORS.put(34, SelectYagaProcedure::execute);
        TECHNIQUE_EXECUTORS.put(35, SelectKugisakiProcedure::execute);
        TECHNIQUE_EXECUTORS.put(36, SelectJunpeProcedure::execute);
        TECHNIQUE_EXECUTORS.put(37, SelectNishimiyaProcedure::execute);
        TECHNIQUE_EXECUTORS.put(38, SelectDhruvLakdawallaProcedure::execute);
        TECHNIQUE_EXECUTORS.put(39, SelectYorozuProcedure::execute);
        TECHNIQUE_EXECUTORS.put(40, SelectTakakoUroProcedure::execute);
        TECHNIQUE_EXECUTORS.put(41, SelectSmallpoxDeityProcedure::execute);
        TECHNIQUE_EXECUTORS.put(42, SelectInoProcedure::execute);
        TECHNIQUE_EXECUTORS.put(43, SelectKaoriProcedure::execute);
        TECHNIQUE_EXECUTORS.put(44, SelectRozetsuProcedure::execute);
        TECHNIQUE_EXECUTORS.put(45, SelectReggieStarProcedure::execute);
        TECHNIQUE_EXECUTORS.put(46, SelectHazenokiProcedure::execute);
        TECHNIQUE_EXECUTORS.put(47, SelectRantaProcedure::execute);
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Forge calls this with the server's dispatcher each time commands are registered, and the
        // full tree is built again from scratch every time.
        register(event.getDispatcher());
    }

    /**
     * Builds every branch under one literal root and registers that root once, at the end.
     * then(...) builds the child node at the moment it is attached. This means the toggle and
     * gamerule builders must receive all their children before they are attached to root.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The requirement set on root covers every subcommand below it, so no branch carries its
        // own permission check. The check passes level 2 to m_6761_.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("jjk-cmd")
                .requires(source -> source.m_6761_(2));

        // ==================== Cursepower ====================
        root.then(Commands.m_82127_("cursepower")
                .then(Commands.m_82127_("set")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .then(Commands.m_82129_("amount", DoubleArgumentType.doubleArg(0))
                                        .executes(context -> {
                                            // This argument accepts players only, so the
                                            // capability writes below always have a ServerPlayer
                                            // to work on.
                                            Collection<ServerPlayer> players = EntityArgument.m_91477_(context,
                                                    "targets");
                                            // The argument type enforces a lower bound of 0. The
                                            // value is not compared with PlayerCursePowerMAX, so
                                            // set can store a value above the player's max.
                                            double amount = DoubleArgumentType.getDouble(context, "amount");
                                            for (ServerPlayer player : players) {
                                                // setCapability syncs each player right after the
                                                // write. A player without the capability is skipped
                                                // without any message.
                                                setCapability(player, cap -> cap.PlayerCursePower = amount);
                                            }
                                            // The supplier builds the feedback only when it is
                                            // needed. It names every target and the amount as
                                            // typed.
                                            context.getSource()
                                                    .m_288197_(() -> Component.m_237110_(
                                                            "commands.jjk_command_addon.cursepower.set.success",
                                                            formatPlayerList(players), amount), true);
                                            // Returns 1 for success. This branch has no failure
                                            // path of its own beyond argument parsing.
                                            return 1;
                                        }))))
                .then(Commands.m_82127_("max")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .then(Commands.m_82129_("amount", DoubleArgumentType.doubleArg(1))
                                        .executes(context -> {
                                            Collection<ServerPlayer> players = EntityArgument.m_91477_(context,
                                                    "targets");
                                            // The minimum here is 1, unlike the 0 for set. Current
                                            // power is left as it is, even when it is now above
                                            // the new max.
                                            double amount = DoubleArgumentType.getDouble(context, "amount");
                                            for (ServerPlayer player : players) {
                                                setCapability(player, cap -> cap.PlayerCursePowerMAX = amount);
                                            }
                                            context.getSource()
                                                    .m_288197_(() -> Component.m_237110_(
                                                            "commands.jjk_command_addon.cursepower.max.success",
                                                            formatPlayerList(players), amount), true);
                                            return 1;
                                        })))));

        // ==================== Gamerules (Player Specific) ====================
        LiteralArgumentBuilder<CommandSourceStack> gamerule = Commands.m_82127_("gamerule");
        gamerule.then(Commands.m_82127_("nocopy")
                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                        .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                .executes(context -> {
                                    // nocopy sits under the gamerule node but acts per player,
                                    // unlike the config-backed gamerules, which are global.
                                    Collection<ServerPlayer> players = EntityArgument.m_91477_(context, "targets");
                                    boolean enabled = BoolArgumentType.getBool(context, "enabled");
                                    for (ServerPlayer player : players) {
                                        // handleOkkotsuCopy runs before the flag is written and
                                        // logs its own errors. The flag is therefore written for
                                        // every target even when the advancement change fails for
                                        // one of them.
                                        handleOkkotsuCopy(player, enabled);
                                        // The same enabled value drives both the copy advancement
                                        // change and the skill_copy_disable flag.
                                        player.getPersistentData().m_128379_("skill_copy_disable", enabled);
                                    }
                                    // The status component is chosen once and embedded in the
                                    // success message together with the player list.
                                    MutableComponent status = enabled
                                            ? Component.m_237115_("commands.jjk_command_addon.change.copy.enabled")
                                            : Component.m_237115_("commands.jjk_command_addon.change.copy.disabled");
                                    context.getSource().m_288197_(
                                            () -> Component.m_237110_(
                                                    "commands.jjk_command_addon.nocopy.success",
                                                    status, formatPlayerList(players)),
                                            true);
                                    return 1;
                                })))
        );

        // Collects the three per-world toggles. It is attached to root only after all of them are
        // added.
        LiteralArgumentBuilder<CommandSourceStack> toggleCmd = Commands.m_82127_("toggle");

        // This onEnable runs only when no_cooldown is switched on. It passes each cooldown effect,
        // and UNSTABLE, to m_21195_ and sets the COOLDOWN_TICKS double in persistent data to 0.0.
        registerToggleEffectCommand(toggleCmd, "no_cooldown", "MeltelorNoCooldown_",
                "commands.jjk_command_addon.cooldown.disabled",
                "commands.jjk_command_addon.cooldown.enabled",
                player -> {
                    player.m_21195_(JujutsucraftModMobEffects.COOLDOWN_TIME.get());
                    player.m_21195_(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get());
                    player.m_21195_(JujutsucraftModMobEffects.COOLDOWN_TIME_BACK_STEP.get());
                    player.m_21195_(JujutsucraftModMobEffects.COOLDOWN_TIME_SIMPLE_DOMAIN.get());
                    player.m_21195_(JujutsucraftModMobEffects.COOLDOWN_TIME_GUARD.get());
                    player.m_21195_(JujutsucraftModMobEffects.UNSTABLE.get());
                    player.getPersistentData().m_128347_("COOLDOWN_TICKS", 0.0);

                });
        // The dataKey prefixes passed here are the exact strings the gui subcommand reads back
        // with the world key appended. Renaming one on only one side would make the screen show a
        // stale state.
        registerToggleEffectCommand(toggleCmd, "no_fatigue", "MeltelorNoFatigue_",
                "commands.jjk_command_addon.fatigue.disabled",
                "commands.jjk_command_addon.fatigue.enabled",
                player -> player.m_21195_(JujutsucraftModMobEffects.FATIGUE.get()));
        // no_stun follows the same pattern, with a single effect passed to m_21195_ on enable.
        registerToggleEffectCommand(toggleCmd, "no_stun", "MeltelorNoStun_",
                "commands.jjk_command_addon.stun.disabled",
                "commands.jjk_command_addon.stun.enabled",
                player -> player.m_21195_(JujutsucraftModMobEffects.STUN.get()));
        // Attached only now, because the child node is built at this call and toggles added later
        // would not appear.
        root.then(toggleCmd);

        // ==================== Rank ====================
        root.then(Commands.m_82127_("rank")
                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                        .then(Commands.m_82129_("grade", StringArgumentType.word())
                                .suggests((context, builder) -> {
                                    // Suggestions are filtered by prefix on the lower-cased input.
                                    // For example, typing "SEM" becomes "sem" and offers semi1 and
                                    // semi2.
                                    String remaining = builder.getRemaining().toLowerCase();
                                    for (String opt : List.of("special", "1", "semi1", "2", "semi2", "3", "4",
                                            "none")) {
                                        if (opt.startsWith(remaining))
                                            builder.suggest(opt);
                                    }
                                    return builder.buildFuture();
                                })
                                .executes(context -> {
                                    // The players argument limits targets to players, because
                                    // advancements are changed per ServerPlayer.
                                    Collection<ServerPlayer> players = EntityArgument.m_91477_(context, "targets");
                                    String grade = StringArgumentType.getString(context, "grade");
                                    // setRank's return value, 1 or 0, becomes the command result
                                    // directly.
                                    return setRank(context, players, grade);
                                }))));

        // ==================== Change ====================
        root.then(Commands.m_82127_("change_technique")
                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                        .then(Commands.m_82127_("random")
                                .executes(context -> performChange(context, 0, false, false))
                                .then(Commands.m_82129_("give_item_TF", BoolArgumentType.bool())
                                        .executes(context -> performChange(context, 0,
                                                BoolArgumentType.getBool(context, "give_item_TF"), false))
                                        .then(Commands.m_82129_("restore_mp_TF", BoolArgumentType.bool())
                                                .executes(context -> performChange(context, 0,
                                                        BoolArgumentType.getBool(context, "give_item_TF"),
                                                        BoolArgumentType.getBool(context, "restore_mp_TF"))))))
                        .then(Commands.m_82129_("technique_id", DoubleArgumentType.doubleArg(0))
                                .executes(context -> performChange(context, DoubleArgumentType.getDouble(context, "technique_id"), false, false))
                                .then(Commands.m_82129_("give_item_TF", BoolArgumentType.bool())
                                        .executes(context -> performChange(context, DoubleArgumentType.getDouble(context, "technique_id"),
                                                BoolArgumentType.getBool(context, "give_item_TF"), false))
                                        .then(Commands.m_82129_("restore_mp_TF", BoolArgumentType.bool())
                                                .executes(context -> performChange(context, DoubleArgumentType.getDouble(context, "technique_id"),
                                                        BoolArgumentType.getBool(context, "give_item_TF"),
                                                        BoolArgumentType.getBool(context, "restore_mp_TF"))))))));


        // ==================== Characteristics ====================
        root.then(Commands.m_82127_("characteristics")
                .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                        .then(Commands.m_82127_("black_flash")
                                .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                        .executes(context -> {
                                            // Unlike the other branches, characteristics accepts
                                            // any entities, not only players. Its flags go into
                                            // each entity's persistent data rather than a
                                            // capability.
                                            Collection<? extends Entity> entities = EntityArgument.m_91461_(context,
                                                    "targets");
                                            boolean enabled = BoolArgumentType.getBool(context, "enabled");
                                            for (Entity entity : entities) {
                                                // The flag is stored as a boolean under
                                                // can_use_black_flash and read elsewhere by that
                                                // key.
                                                entity.getPersistentData().m_128379_("can_use_black_flash", enabled);
                                            }
                                            context.getSource().m_288197_(
                                                    () -> Component.m_237110_(
                                                            "commands.jjk_command_addon.blackflash.success",
                                                            enabled ? "ON" : "OFF"),
                                                    true);
                                            return 1;
                                        }))
                                .then(Commands.m_82127_("chance")
                                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0, 100))
                                                .executes(context -> {
                                                    Collection<? extends Entity> entities = EntityArgument.m_91461_(context,
                                                            "targets");
                                                    // The argument type already limits the value to 0
                                                    // through 100 inclusive.
                                                    double chanceValue = DoubleArgumentType.getDouble(context, "value");
                                                    for (Entity entity : entities) {
                                                        // The value is stored as a fraction. A value of 25
                                                        // becomes 0.25 under black_flash_chance, while the
                                                        // message shows "25.0%" because the double is
                                                        // concatenated as typed.
                                                        entity.getPersistentData().m_128347_("black_flash_chance",
                                                                chanceValue / 100.0);
                                                    }
                                                    context.getSource().m_288197_(
                                                            () -> Component.m_237110_(
                                                                    "commands.jjk_command_addon.blackflash_chance.success",
                                                                    chanceValue + "%"),
                                                            true);
                                                    return 1;
                                                }))))
                        .then(Commands.m_82127_("reverse_cursed_technique")
                                .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                        .executes(context -> {
                                            // This follows the same pattern as black_flash, with
                                            // the boolean stored under entity_can_use_rct for
                                            // every selected entity.
                                            Collection<? extends Entity> entities = EntityArgument.m_91461_(
                                                context,
                                                "targets");
                                            boolean enabled = BoolArgumentType.getBool(context, "enabled");
                                            for (Entity entity : entities) {
                                                entity.getPersistentData().m_128379_("entity_can_use_rct", enabled);
                                            }
                                            context.getSource().m_288197_(
                                                    () -> Component.m_237110_(
                                                            "commands.jjk_command_addon.rct.success",
                                                            enabled ? "ON" : "OFF"),
                                                    true);
                                            return 1;
                                        }))))
        );

        // ==================== Gamerules (Common Config) ====================
        registerGameruleCommand(gamerule, "itadori_normal", JJKConfig.COMMON.itadoriNormal,
                "commands.jjk_command_addon.gamerule.itadori_normal");
        // Each of these gamerules writes a common config entry. That entry is one value for the
        // whole server, not per player or per world, and the gui subcommand reads the same three
        // entries.
        registerGameruleCommand(gamerule, "finger_technique_without_finger", JJKConfig.COMMON.fingerTechniqueWithoutFinger,
                "commands.jjk_command_addon.gamerule.finger_technique");
        registerGameruleCommand(gamerule, "slash_defense_without_finger", JJKConfig.COMMON.slashDefenseWithoutFinger,
                "commands.jjk_command_addon.gamerule.slash_defense");
        // Attached last, so nocopy and all three config gamerules are present when the gamerule
        // node is built.
        root.then(gamerule);

        // ==================== GUI ====================
        root.then(Commands.m_82127_("gui")
                .executes(context -> {
                    // The feedback and the packet both target this one player, taken from the
                    // command source.
                    ServerPlayer player = context.getSource().m_81375_();
                    // The screen reads each row's state under its own key: the toggles of the
                    // player's current world and the common config values.
                    CompoundTag state = player.getPersistentData().m_6426_();
                    // Uses the same world key as the toggle commands, so the screen shows the
                    // flags for the world the player is in now.
                    String worldKey = JJKUtils.getWorldKey(player);
                    state.m_128379_("no_cooldown", state.m_128471_("MeltelorNoCooldown_" + worldKey));
                    state.m_128379_("no_fatigue", state.m_128471_("MeltelorNoFatigue_" + worldKey));
                    state.m_128379_("no_stun", state.m_128471_("MeltelorNoStun_" + worldKey));
                    // Config values are read live at the moment the gui subcommand runs. A
                    // gamerule change made later is not pushed to a screen that is already open.
                    state.m_128379_("itadori_normal", JJKConfig.COMMON.itadoriNormal.get());
                    state.m_128379_("finger_technique_without_finger", JJKConfig.COMMON.fingerTechniqueWithoutFinger.get());
                    state.m_128379_("slash_defense_without_finger", JJKConfig.COMMON.slashDefenseWithoutFinger.get());
                    // Goes only to the calling player, through the addon's network channel,
                    // carrying the assembled tag.
                    JJKNetwork.INSTANCE.send(
                            PacketDistributor.PLAYER.with(() -> player),
                            new OpenGuiPacket(state));
                    return 1;
                })
        );

        // Registers the complete tree in one call, after every branch has been attached.
        dispatcher.register(root);
    }

    // ==================== Helpers ====================

    private static void registerToggleEffectCommand(LiteralArgumentBuilder<CommandSourceStack> parent,
            String commandName, String dataKey,
            String disabledLangKey, String enabledLangKey,
            Consumer<ServerPlayer> onEnable) {
        // Adds "<commandName> <targets> <enabled>" under parent. The flag is stored per player and
        // per world under dataKey followed by the world key, for example "MeltelorNoFatigue_" plus
        // the current world's key, so a player in another world reads a different flag.
        parent.then(Commands.m_82127_(commandName)
                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                        .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                .executes(context -> {
                                    Collection<ServerPlayer> players = EntityArgument.m_91477_(context, "targets");
                                    boolean enabled = BoolArgumentType.getBool(context, "enabled");
                                    for (ServerPlayer player : players) {
                                        // The world key is looked up per player, because targets
                                        // of one command can be in different worlds.
                                        String worldKey = JJKUtils.getWorldKey(player);
                                        player.getPersistentData().m_128379_(dataKey + worldKey, enabled);
                                    }
                                    MutableComponent msg;
                                    // Turning a toggle off only clears the flag. onEnable has no
                                    // counterpart, so nothing runs for the off case.
                                    if (enabled) {
                                        msg = Component.m_237115_(enabledLangKey).m_130940_(ChatFormatting.GREEN);
                                        // onEnable runs once per target, after every flag for this
                                        // command has been written.
                                        players.forEach(onEnable);
                                    } else {
                                        msg = Component.m_237115_(disabledLangKey).m_130940_(ChatFormatting.RED);
                                    }
                                    // The colored status text comes first, and the shared players
                                    // line is appended after it.
                                    context.getSource()
                                            .m_288197_(
                                                    () -> msg.m_7220_(Component.m_237110_(
                                                            "commands.jjk_command_addon.common.players",
                                                            formatPlayerList(players))),
                                                    true);
                                    return 1;
                                }))));
    }

    /**
     * Adds "<name> <enabled>" under parent and writes straight to the given common config entry.
     * There is no targets argument because the value is global.
     */
    private static void registerGameruleCommand(LiteralArgumentBuilder<CommandSourceStack> parent,
            String name,
            ForgeConfigSpec.BooleanValue config,
            String langKey) {
        parent.then(Commands.m_82127_(name)
                .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                        .executes(context -> {
                            boolean enabled = BoolArgumentType.getBool(context, "enabled");
                            // set changes the live value at once. save also writes it to the
                            // config file, so the value is still there after a restart.
                            config.set(enabled);
                            config.save(); // 保存処理
                            // The message text and its color both follow the new value: green for
                            // enabled, red for disabled.
                            context.getSource().m_288197_(
                                    () -> Component.m_237110_(langKey,
                                            enabled ? Component.m_237115_(
                                                    "commands.jjk_command_addon.gamerule.enabled")
                                                    : Component.m_237115_(
                                                            "commands.jjk_command_addon.gamerule.disabled"))
                                            .m_130940_(enabled ? ChatFormatting.GREEN : ChatFormatting.RED),
                                    true);
                            return 1;
                        })));
    }

    /**
     * Every capability write in this class goes through this helper. ifPresent skips a player
     * without the capability without any message. syncPlayerVariables runs right after each
     * action, so one call means one write and one sync.
     */
    private static void setCapability(ServerPlayer player, Consumer<JujutsucraftModVariables.PlayerVariables> action) {
        player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(capability -> {
            action.accept(capability);
            capability.syncPlayerVariables(player);
        });
    }

    private static Component formatPlayerList(Collection<ServerPlayer> players) {
        // Joins each player's display name with ", ", giving for example "A, B" for two targets.
        return ComponentUtils.m_178436_(players, Component.m_237113_(", "), Player::m_5446_);
    }

    // ==================== Change Logic ====================
    private static int performChange(CommandContext<CommandSourceStack> context, double techniqueId,
            boolean giveItem, boolean restoreMpAfterSetting) {
        // Any exception while applying the change is reported to the command source instead of
        // propagating, and the command returns 0.
        try {
            // Targets are resolved inside the try, so a selector error is also reported as "Error:
            // ..." and the command returns 0.
            Collection<ServerPlayer> players = EntityArgument.m_91477_(context, "targets");

            // Players are changed one at a time. If one throws, the players already changed keep
            // their new state and no success message is sent.
            for (ServerPlayer player : players) {
                // The id is resolved per player, so with id 0 each target gets its own roll. The
                // double is truncated toward zero, so 3.9 becomes 3.
                int actualTechniqueId = resolveActualTechniqueId((int) techniqueId);

                // With items, the per-id procedure applies the technique, or the fallback write
                // does so for ids that have no procedure.
                if (giveItem) {
                    // Creative/Survival handling
                    applyTechniqueWithItemInSurvival(player, actualTechniqueId);
                    if (restoreMpAfterSetting) {
                        // A separate write after the procedure fills MP from whatever max the
                        // player has once the procedure has run.
                        setCapability(player, cap -> cap.PlayerCursePower = cap.PlayerCursePowerMAX);
                    }
                } else {
                    // Without items, the id and the optional MP refill go in one write with one
                    // sync, and no procedure runs.
                    setCapability(player, cap -> {
                        cap.PlayerCurseTechnique = actualTechniqueId;
                        if (restoreMpAfterSetting)
                            cap.PlayerCursePower = cap.PlayerCursePowerMAX;
                    });
                }
            }

            // Message Construction
            int displayTechniqueId = (int) techniqueId;
            // The success message is built only after every target has been changed.
            MutableComponent msg = Component.m_237110_("commands.jjk_command_addon.change.success",
                    formatPlayerList(players)).m_130940_(ChatFormatting.GOLD);

            // The id shown is the one typed, so a random change reports "random" rather than the
            // rolled ids, which can differ between players.
            MutableComponent techComponent = (displayTechniqueId == 0)
                    ? Component.m_237115_("commands.jjk_command_addon.change.technique.random")
                    : Component.m_237110_("commands.jjk_command_addon.change.technique.id",
                            displayTechniqueId);
            msg.m_7220_(Component.m_237110_("commands.jjk_command_addon.change.technique", techComponent));

            // The optional suffixes are appended in a fixed order: items first, then MP.
            if (giveItem)
                msg.m_7220_(Component.m_237115_("commands.jjk_command_addon.change.items"));
            if (restoreMpAfterSetting)
                msg.m_7220_(Component.m_237115_("commands.jjk_command_addon.change.mp"));

            // One message covers all targets.
            context.getSource().m_288197_(() -> msg, true);
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            return 0;
        }
        return 1;
    }

    /**
     * Nonzero ids pass through unchanged, including ids above maxTechniqueId. Only 0 means random.
     */
    private static int resolveActualTechniqueId(int techniqueId) {
        if (techniqueId != 0)
            return techniqueId;

        // On the plain path below, maxTechniqueId must be at least 1, because nextInt needs a
        // positive bound.
        int maxTech = JJKConfig.COMMON.maxTechniqueId.get(); // Config
        // With the six-eyes exclusion the roll is nextInt(maxTech - 1) + 2. For maxTech 47 this
        // gives 0..45 plus 2, that is 2..47, which leaves out id 1. A max of 1 or less cannot form
        // that range, so the method returns 2.
        if (JJKConfig.COMMON.disableSixEyesRandom.get()) {
            // 6 eyes exclude
            if (maxTech <= 1)
                return 2; // fallback
            // 2 ~ maxTech
            return RANDOM.nextInt(maxTech - 1) + 2;
        }
        // The plain roll for maxTech 47 is nextInt(47) + 1, which gives 1..47 with every id
        // equally likely.
        return RANDOM.nextInt(maxTech) + 1;
    }

    private static void applyTechniqueWithItemInSurvival(ServerPlayer player, int techniqueId) {
        // The mode is read before any change, so the finally block can put back the exact
        // original.
        GameType original = player.f_8941_.m_9290_();
        boolean wasCreative = (original == GameType.CREATIVE);
        // Only creative players are switched, and only to survival. Players in any other mode run
        // the procedure unchanged.
        if (wasCreative) {
            player.m_143403_(GameType.SURVIVAL);
        }
        // finally restores creative even when the procedure throws, and the exception still
        // reaches performChange.
        try {
            executeTechniqueProcedure(player, techniqueId);
        } finally {
            if (wasCreative) {
                player.m_143403_(original);
            }
        }
    }

    // ==================== Rank Logic ====================
    private static int setRank(CommandContext<CommandSourceStack> context, Collection<ServerPlayer> players,
            String rankValue) {
        String advancementId;
        // "none" revokes every grade and grants nothing.
        if (rankValue.equals("none")) {
            advancementId = null;
        } else {
            advancementId = GRADE_TO_ADVANCEMENT.get(rankValue);
            // An unknown word fails here, before any player is touched.
            if (advancementId == null) {
                context.getSource()
                        .m_81352_(Component.m_237113_("Unknown grade: " + rankValue));
                return 0;
            }
        }

        MinecraftServer server = context.getSource().m_81377_();
        // A null server ends the command with 0 and sends no message.
        if (server == null)
            return 0;

        // Every grade advancement is revoked first, so a player never keeps an old grade alongside
        // the new one. Granting a grade the player already holds revokes it and then grants it
        // again.
        for (ServerPlayer player : players) {
            for (String grade : ALL_GRADE_ADVANCEMENTS) {
                revokeAdvancement(server, player, grade);
            }
            if (advancementId != null) {
                grantAdvancement(server, player, advancementId);
            }
        }

        // The message echoes the grade word as typed, for example "semi1", not the advancement id.
        context.getSource().m_288197_(
                () -> Component.m_237110_(
                        "commands.jjk_command_addon.rank.success",
                        formatPlayerList(players), rankValue),
                true);
        return 1;
    }

    // id is a full advancement id such as "jujutsucraft:sorcerer_grade_1"
    private static void revokeAdvancement(MinecraftServer server, ServerPlayer player, String id) {
        // The full id is resolved on the server. An id the server does not know returns quietly,
        // with no error.
        Advancement adv = server.m_129889_()
                .m_136041_(ResourceLocation.m_135820_(id));
        if (adv == null)
            return;
        AdvancementProgress progress = player.m_8960_().m_135996_(adv);
        // Only when m_8206_ reports true does it walk the m_8220_ criteria and pass each one to
        // m_135998_. This is the reverse of the walk in grantAdvancement.
        if (progress.m_8206_()) {
            for (String criteria : progress.m_8220_()) {
                player.m_8960_().m_135998_(adv, criteria);
            }
        }
    }

    private static void grantAdvancement(MinecraftServer server, ServerPlayer player, String id) {
        Advancement adv = server.m_129889_()
                .m_136041_(ResourceLocation.m_135820_(id));
        if (adv == null)
            return;
        AdvancementProgress progress = player.m_8960_().m_135996_(adv);
        // This is skipped when m_8193_ already reports true. Otherwise each criterion from m_8219_
        // is passed to m_135988_.
        if (!progress.m_8193_()) {
            for (String criteria : progress.m_8219_()) {
                player.m_8960_().m_135988_(adv, criteria);
            }
        }
    }

    // ==================== Okkotsu Logic ====================
    private static void handleOkkotsuCopy(ServerPlayer player, boolean enableCopy) {
        // Errors are logged rather than rethrown, so one player's failure does not stop the nocopy
        // loop.
        try {
            // A player whose level is not a ServerLevel is skipped.
            if (!(player.m_9236_() instanceof ServerLevel serverLevel))
                return;
            MinecraftServer server = serverLevel.m_7654_();
            if (server == null)
                return;

            // The copy skill is the fixed advancement jujutsucraft:skill_copy. If the server does
            // not have it, nothing changes.
            Advancement copySkill = server.m_129889_()
                    .m_136041_(ResourceLocation.m_135820_("jujutsucraft:skill_copy"));
            if (copySkill == null)
                return;

            AdvancementProgress progress = player.m_8960_().m_135996_(copySkill);

            // The enabled case uses the same walk as grantAdvancement, and the disabled case uses
            // the same walk as revokeAdvancement.
            if (enableCopy) {
                if (!progress.m_8193_()) {
                    for (String criteria : progress.m_8219_()) {
                        player.m_8960_().m_135988_(copySkill, criteria);
                    }
                }
            } else {
                if (progress.m_8206_()) {
                    for (String criteria : progress.m_8220_()) {
                        player.m_8960_().m_135998_(copySkill, criteria);
                    }
                }
            }
        } catch (Exception e) {
            MeltelorJJK.LOGGER.error("Failed to handle Okkotsu copy ability", e);
        }
    }

    private static void executeTechniqueProcedure(ServerPlayer player, int techniqueId) {
        // Each procedure receives the player's current level and position, read at call time.
        double x = player.m_20185_();
        double y = player.m_20186_();
        double z = player.m_20189_();

        // Ids 1 to 47 run their procedure. Any other id falls back to writing the id directly,
        // with a sync.
        TechniqueExecutor executor = TECHNIQUE_EXECUTORS.get(techniqueId);
        if (executor != null) {
            executor.execute(player.m_9236_(), x, y, z, player);
        } else {
            // Fallback
            setCapability(player, cap -> cap.PlayerCurseTechnique = techniqueId);
        }
    }
}

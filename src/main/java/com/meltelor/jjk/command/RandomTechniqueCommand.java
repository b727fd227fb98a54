/*
 * Registers a server command tree under "jjk-cmd technique" that makes target players fire a
 * technique. The technique is either drawn at random from one of three fixed tables (physical,
 * cursed or domain) or given directly as a t1/s1 pair. Every path ends in activateTechnique, which
 * first saves the player's current selection in persistent data, then records the requested pair
 * and overwrites the player-variable capability. It then syncs the capability and calls
 * KeyChangeTechniqueOnKeyPressedProcedure at the player's position. The only shared state is the
 * per-player persistent data and one Random.
 */
package com.meltelor.jjk.command;

import com.meltelor.jjk.MeltelorJJK;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.Collection;
import java.util.List;
import java.util.Random;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.KeyChangeTechniqueOnKeyPressedProcedure;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentUtils;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jjk_command_addon")
public class RandomTechniqueCommand {

	/**
	 * One Random serves all draws, and nextInt(size) gives each entry in a list an equal chance.
	 */
	private static final Random RANDOM = new Random();

	// === 1回しか撃てない体術技リスト ===
	private static final List<TechEntry> PHYSICAL_TECHNIQUES = List.of(
			new TechEntry(-1, 5, "なし1攻撃"),
			new TechEntry(-1, 6, "なし2攻撃"),
			new TechEntry(-1, 7, "なし3攻撃"),
			new TechEntry(6, 4, "伏黒-取消式"),
			new TechEntry(7, 5, "鹿紫雲-蹴り1"),
			new TechEntry(7, 10, "鹿紫雲-蹴り2"),
			new TechEntry(7, 19, "鹿紫雲-フライングキック"),
			new TechEntry(9, 4, "九十九-ガルーダ近接"),
			new TechEntry(5, 3, "乙骨-近接"),
			new TechEntry(5, 19, "乙骨-rika2"),
			new TechEntry(1, 0, "宿儺-体術1"),
			new TechEntry(1, 1, "宿儺-体術2"),
			new TechEntry(1, 2, "宿儺-体術3"),
			new TechEntry(2, 0, "五条-体術1"),
			new TechEntry(2, 1, "五条-体術2"),
			new TechEntry(2, 2, "五条-体術3"),
			new TechEntry(6, 0, "伏黒-体術1"),
			new TechEntry(6, 1, "伏黒-体術2"),
			new TechEntry(6, 2, "伏黒-体術3"),
			new TechEntry(10, 0, "潮渡-体術1"),
			new TechEntry(10, 1, "潮渡-体術2"),
			new TechEntry(10, 2, "潮渡-体術3"));

	// === 術式リスト ===
	private static final List<TechEntry> CURSED_TECHNIQUES = List.of(
			// 宿儺
			new TechEntry(1, 5, "宿儺-解"),
			new TechEntry(1, 6, "宿儺-捌"),
			new TechEntry(1, 7, "宿儺-開"),
			// 五条
			new TechEntry(2, 6, "五条-蒼"),
			new TechEntry(2, 7, "五条-赫"),
			new TechEntry(2, 8, "五条-狐火"),
			new TechEntry(2, 15, "五条-茈"),
			// 漏瑚
			new TechEntry(3, 5, "漏瑚-爆破1"),
			new TechEntry(3, 6, "漏瑚-爆破2"),
			new TechEntry(3, 7, "漏瑚-爆破3"),
			new TechEntry(3, 8, "漏瑚-爆破4"),
			new TechEntry(3, 9, "漏瑚-爆破5"),
			// 乙骨
			new TechEntry(5, 5, "乙骨-コピー"),
			new TechEntry(5, 10, "乙骨-リカ1"),
			new TechEntry(5, 15, "乙骨-純愛砲"),
			// 伏黒
			new TechEntry(6, 5, "伏黒-白"),
			new TechEntry(6, 6, "伏黒-黒"),
			new TechEntry(6, 7, "伏黒-玉藻前"),
			new TechEntry(6, 9, "伏黒-大蛇"),
			new TechEntry(6, 10, "伏黒-蟇蛙"),
			new TechEntry(6, 11, "伏黒-大象"),
			new TechEntry(6, 12, "伏黒-兎奔げ"),
			new TechEntry(6, 13, "伏黒-円鹿"),
			new TechEntry(6, 14, "伏黒-穿牛"),
			new TechEntry(6, 15, "伏黒-鵺"),
			new TechEntry(6, 17, "伏黒-合体獣の顎"),
			// 鹿紫雲
			new TechEntry(7, 15, "鹿紫雲-神獣琥珀"),
			new TechEntry(7, 16, "鹿紫雲-あ"),
			// 陀艮
			new TechEntry(8, 5, "陀艮-水1"),
			new TechEntry(8, 6, "陀艮-水2"),
			new TechEntry(8, 7, "陀艮-水3"),
			new TechEntry(8, 9, "陀艮-水5"),
			new TechEntry(8, 10, "陀艮-バシノムス"),
			// 九十九
			new TechEntry(9, 5, "九十九-ガルーダ通常"),
			// 潮渡
			new TechEntry(10, 5, "潮渡-血赤鱗"),
			new TechEntry(10, 6, "潮渡-血沫鱗"),
			new TechEntry(10, 7, "潮渡-血刃鱗"),
			new TechEntry(10, 8, "潮渡-泡沫鱗"),
			new TechEntry(10, 16, "潮渡-翼王"),
			// 七海
			new TechEntry(13, 5, "七海-七割三分"),
			new TechEntry(13, 6, "七海-七割三分2"),
			new TechEntry(13, 7, "七海-七割三分3"),
			// 真人
			new TechEntry(15, 5, "真人-不随形改"),
			new TechEntry(15, 6, "真人-魂の多形体"),
			new TechEntry(15, 7, "真人-剪定"),
			// 裏梅
			new TechEntry(24, 5, "裏梅-氷1"),
			new TechEntry(24, 6, "裏梅-氷2"),
			// 脹相
			new TechEntry(26, 5, "脹相-穿血"),
			new TechEntry(26, 6, "脹相-赤鱗躍動"),
			new TechEntry(26, 7, "脹相-首無の陣"),
			new TechEntry(26, 8, "脹相-誅神胎動"),
			// 夏油
			new TechEntry(27, 5, "夏油-呪霊操術1"),
			new TechEntry(27, 6, "夏油-呪霊操術2"),
			new TechEntry(27, 7, "夏油-呪霊操術3"),
			// 花御
			new TechEntry(28, 5, "花御-木1"),
			new TechEntry(28, 6, "花御-木2"),
			new TechEntry(28, 7, "花御-木3"),
			// 冬峰
			new TechEntry(39, 5, "冬峰-黒鳥1"),
			new TechEntry(39, 7, "冬峰-黒鳥2"),
			// 伊地知
			new TechEntry(40, 5, "伊地知-術式1"),
			new TechEntry(40, 6, "伊地知-術式2"),
			// 高羽
			new TechEntry(19, 5, "高羽-コメディアン"),
			new TechEntry(19, 6, "高羽-ドア"),
			new TechEntry(19, 7, "高羽-移動"),
			// 伊地知
			new TechEntry(40, 7, "伊地知-術式3"));

	// === 領域リスト ===
	private static final List<DomainEntry> DOMAINS = List.of(
			new DomainEntry(1, "悪鬼村正"),
			new DomainEntry(2, "無量空処"),
			new DomainEntry(4, "蓋棺鉄囲山"),
			new DomainEntry(5, "本物の相思相愛"),
			new DomainEntry(6, "嵌合暗翳庭"),
			new DomainEntry(7, "鹿紫雲の領域"),
			new DomainEntry(8, "蕩蕩蕩蕩"),
			new DomainEntry(9, "九十九の領域"),
			new DomainEntry(10, "潮渡の領域"),
			new DomainEntry(11, "冥冥の領域"),
			new DomainEntry(13, "七海の領域"),
			new DomainEntry(14, "儀式の海の光"),
			new DomainEntry(15, "自閉円頓裹"),
			new DomainEntry(18, "胎蔵遍野(真人)"),
			new DomainEntry(19, "時節"),
			new DomainEntry(20, "黒閃領域(東堂)"),
			new DomainEntry(21, "胎蔵遍野(虎杖)"),
			new DomainEntry(23, "黒路師の領域"),
			new DomainEntry(24, "裏梅の領域"),
			new DomainEntry(25, "墓場の領域"),
			new DomainEntry(26, "扇の領域(伏黒)"),
			new DomainEntry(27, "死刑宣告"),
			new DomainEntry(29, "空闇死賭博"),
			new DomainEntry(35, "劇場の領域"),
			new DomainEntry(36, "西宮の領域"),
			new DomainEntry(40, "伊地知の領域"),
			new DomainEntry(43, "路切の領域"));

	/**
	 * t1 is written into PlayerCurseTechnique and s1 into PlayerSelectCurseTechnique, while name
	 * only appears in debug logs; several physical entries use t1 = -1.
	 */
	private record TechEntry(double t1, double s1, String name) {
	}

	/**
	 * Domain entries carry only t1, because fireTechnique supplies the same s1 for every domain.
	 */
	private record DomainEntry(double t1, String name) {
	}

	/**
	 * Each category's translation key and color build the category label in the success message.
	 */
	private enum Category {
		PHYSICAL("commands.jjk_command_addon.random.category.physical", ChatFormatting.YELLOW),
		CURSED("commands.jjk_command_addon.random.category.cursed", ChatFormatting.AQUA),
		DOMAIN("commands.jjk_command_addon.random.category.domain", ChatFormatting.LIGHT_PURPLE);

		final String langKey;
		final ChatFormatting color;

		Category(String langKey, ChatFormatting color) {
			this.langKey = langKey;
			this.color = color;
		}
	}

	@SubscribeEvent
	public static void onRegisterCommands(RegisterCommandsEvent event) {
		// Delegating lets the same tree be registered on any dispatcher passed to register.
		register(event.getDispatcher());
	}

	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		// The tree accepts "jjk-cmd technique random (physical|cursed|domain) <targets>" or
		// "jjk-cmd technique set <targets> <t1> <s1>", and the requires check on the root node
		// covers every subcommand.
		dispatcher.register(Commands.m_82127_("jjk-cmd")
				.requires(src -> src.m_6761_(2))
				.then(Commands.m_82127_("technique")
						.then(Commands.m_82127_("random")
								.then(Commands.m_82127_("physical")
										.then(Commands.m_82129_("targets", EntityArgument.m_91470_())
												.executes(ctx -> executeRandom(ctx, Category.PHYSICAL))))
								.then(Commands.m_82127_("cursed")
										.then(Commands.m_82129_("targets", EntityArgument.m_91470_())
												.executes(ctx -> executeRandom(ctx, Category.CURSED))))
								.then(Commands.m_82127_("domain")
										.then(Commands.m_82129_("targets", EntityArgument.m_91470_())
												.executes(ctx -> executeRandom(ctx, Category.DOMAIN)))))
						.then(Commands.m_82127_("set")
								.then(Commands.m_82129_("targets", EntityArgument.m_91470_())
										.then(Commands.m_82129_("t1", DoubleArgumentType.doubleArg())
												.then(Commands.m_82129_("s1", DoubleArgumentType.doubleArg())
														.executes(ctx -> {
															// The set path bypasses the tables: any double pair
															// is accepted as given and passed on with
															// physical=false, so "set @p 2 6" ends with skill =
															// 206.
															Collection<ServerPlayer> players = EntityArgument
																	.m_91477_(ctx, "targets");
															double t1 = DoubleArgumentType.getDouble(ctx, "t1");
															double s1 = DoubleArgumentType.getDouble(ctx, "s1");
															// Every matched player receives the same pair,
															// unlike the random path, which draws per player.
															for (ServerPlayer p : players)
																activateTechnique(p, t1, s1, false);
															// This message is a fixed English literal rather
															// than the translated random success message, and no
															// try/catch here turns failures into a 0 result.
															ctx.getSource().m_288197_(() -> Component.m_237113_(
																	"Specific single-use technique set for players."),
																	true);
															return 1;
														})))))));
	}

	// ==========================================
	// 実行ロジック
	// ==========================================
	private static int executeRandom(CommandContext<CommandSourceStack> context, Category category) {
		// Any failure while resolving targets or firing is reported to the sender as an error
		// message, and the command returns 0.
		try {
			// Target resolution sits inside the try, so its errors also reach the catch below.
			Collection<ServerPlayer> players = EntityArgument.m_91477_(context, "targets");
			for (ServerPlayer p : players) {
				// Each player gets an independent draw, so two targets can receive different
				// entries.
				fireTechnique(p, category);
			}
			// The message is only queued after the loop finishes. If any fire throws, players
			// earlier in the loop keep their technique, no success message is sent, and 0 is
			// returned.
			context.getSource()
					.m_288197_(() -> buildSuccessMessage(players, category), true);
		} catch (Exception e) {
			context.getSource().m_81352_(Component.m_237113_("Error: " + e.getMessage()));
			return 0;
		}
		return 1;
	}

	private static void fireTechnique(ServerPlayer player, Category category) {
		// The switch has a branch for all three constants, so each call fires exactly one entry.
		switch (category) {
			case PHYSICAL -> {
				TechEntry target = PHYSICAL_TECHNIQUES.get(RANDOM.nextInt(PHYSICAL_TECHNIQUES.size()));
				// Physical draws are the only random ones that pass true, which sets
				// PhysicalAttack on the capability.
				activateTechnique(player, target.t1, target.s1, true);
				MeltelorJJK.LOGGER.debug("[RandomTechnique] {} -> 体術技: {}", player.m_7755_().getString(), target.name);
			}
			case CURSED -> {
				TechEntry target = CURSED_TECHNIQUES.get(RANDOM.nextInt(CURSED_TECHNIQUES.size()));
				activateTechnique(player, target.t1, target.s1, false);
				MeltelorJJK.LOGGER.debug("[RandomTechnique] {} -> 術式技: {}", player.m_7755_().getString(), target.name);
			}
			case DOMAIN -> {
				// Every domain is fired with s1 fixed at 20.0 and physical false, so domain t1 = 2
				// gives skill = 220.
				DomainEntry target = DOMAINS.get(RANDOM.nextInt(DOMAINS.size()));
				// 領域は s1=20 で発動する
				activateTechnique(player, target.t1, 20.0, false);
				MeltelorJJK.LOGGER.debug("[RandomTechnique] {} -> 領域: {}", player.m_7755_().getString(), target.name);
			}
		}
	}

	// ==========================================
	// Capabilityを直接書き換え、本家のProcedureを呼び出す
	// ==========================================
	private static void activateTechnique(ServerPlayer player, double t1, double s1, boolean physical) {
		// The capability edits run only when the capability is present. The procedure call after
		// this block runs either way.
		player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(capability -> {

			// 1. 永続データに元のスキルをバックアップ（一度だけ）
			if (!player.getPersistentData().m_128471_("Meltelor_RandomSkill_HasOriginal")) {
				// The flag is written under the same key the guard checks, so later calls skip
				// this block. The stored originals therefore stay those from before the first
				// forced technique, even across repeated commands.
				player.getPersistentData().m_128379_("Meltelor_RandomSkill_HasOriginal", true);
				// These reads must come before step 4, which overwrites the same three capability
				// fields.
				player.getPersistentData().m_128347_("Meltelor_RandomSkill_OrigT1", capability.PlayerCurseTechnique);
				player.getPersistentData().m_128347_("Meltelor_RandomSkill_OrigS1", capability.PlayerSelectCurseTechnique);
				player.getPersistentData().m_128379_("Meltelor_RandomSkill_OrigPhysical", capability.PhysicalAttack);
			}

			// 2. 対象スキルを永続データに記録
			player.getPersistentData().m_128347_("Meltelor_RandomSkill_TargetT1", t1);
			// The target pair is rewritten on every call, unlike the originals above.
			player.getPersistentData().m_128347_("Meltelor_RandomSkill_TargetS1", s1);

			// 3. 詠唱状態をリセット
			player.getPersistentData().m_128379_("Meltelor_RandomSkill_WasCasting", false);

			// 4. Capabilityの直接書き換え
			capability.PlayerCurseTechnique = t1;
			capability.PlayerSelectCurseTechnique = s1;
			capability.PhysicalAttack = physical;
			// noChangeTechnique is set to true on every activation, and nothing in this code sets
			// it back.
			capability.noChangeTechnique = true;
			capability.syncPlayerVariables(player);

			// skill encodes t1 * 100 + s1: the cursed entry (2, 6) gives 206 and the physical
			// entry (-1, 5) gives -95. Being inside the lambda, it is set before the procedure
			// below runs, and Grace is then overwritten with 20 on every call.
			player.getPersistentData().m_128347_("skill", (t1 * 100.0) + s1); // targetのスキルを skill に一時的にセット

			// 5. リセット用のTickフラグを立てる
			player.getPersistentData().m_128405_("Meltelor_RandomSkill_Grace", 20);
		});

		// 6. 本家のProcedureを直接呼び出す
		KeyChangeTechniqueOnKeyPressedProcedure.execute(
				player.m_9236_(),
				player.m_20185_(),
				player.m_20186_(),
				player.m_20189_(),
				player
		);
	}

	// ==========================================
	// チャットメッセージ生成
	// ==========================================
	private static Component buildSuccessMessage(Collection<ServerPlayer> players, Category category) {
		// One component is built per target, with ", " between them; two targets yield "A, B".
		MutableComponent targetNames = ComponentUtils.m_178436_(players, Component.m_237113_(", "), Player::m_5446_);
		// The category label is resolved from its translation key and tinted with the category's
		// color.
		MutableComponent categoryName = Component.m_237115_(category.langKey).m_130940_(category.color);
		// The success translation receives two arguments in order: the joined target names, then
		// the category label.
		return Component.m_237110_("commands.jjk_command_addon.random.success", targetNames, categoryName);
	}
}

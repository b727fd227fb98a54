/*
 * Builds a two-column control panel from a CompoundTag of boolean flags. m_7856_ places ON/OFF
 * button pairs and single action buttons whose handlers pass fixed jjk-cmd strings to sendCmd.
 * m_88315_ draws category headers and one colored square per flag, reading the same keys from the
 * snapshot. The snapshot is set once in the constructor and never rewritten, so the squares show
 * the state at creation time, not the effect of commands sent from this screen. Both methods
 * recompute the column X positions from f_96543_ and use matching row offsets, so a layout change
 * must be made in both.
 */
package com.meltelor.jjk.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

/**
 * Interface Principale : Lecteur d'état et Panneau de Contrôle.
 *
 * Transmet les commandes au serveur pour exécution par le joueur sur le serveur.
 */
public class JJKMainScreen extends Screen {

	/**
	 * Never updated after construction, so showing new flag values needs a new JJKMainScreen built
	 * from fresh data.
	 */
	private final CompoundTag snapshot;

	public JJKMainScreen(CompoundTag snapshot) {
		super(Component.m_237115_("gui.jjk_command_addon.title"));
		this.snapshot = snapshot;
	}

	@Override
	protected void m_7856_() {
		// Coordonnées X des colonnes
		int X_COL_1 = f_96543_ / 2 - 180;
		// Columns are placed around f_96543_ / 2. With f_96543_ = 400, column 1 starts at 20 and
		// column 2 at 210. Column 1's OFF buttons end at X_COL_1 + 170 = 190, which leaves a
		// 20-pixel gap before column 2.
		int X_COL_2 = f_96543_ / 2 + 10;

		// ─── Colonne 1 : Buffs & Debuffs ───
		// Cooldown = 55
		// Fatigue = 80
		// Stun = 105
		// ─── Colonne 1 : Game Rules ───
		// Itadori Normal = 150
		// Finger Technique Without Finger = 175
		// Slash Defense Without Finger = 200
		addToggleRow(X_COL_1, 55, "no_cooldown", "jjk-cmd toggle no_cooldown @s true", "jjk-cmd toggle no_cooldown @s false");
		addToggleRow(X_COL_1, 80, "no_fatigue", "jjk-cmd toggle no_fatigue @s true", "jjk-cmd toggle no_fatigue @s false");
		addToggleRow(X_COL_1, 105, "no_stun", "jjk-cmd toggle no_stun @s true", "jjk-cmd toggle no_stun @s false");
		// The game rule rows restart at 150 after a 45-pixel gap, which leaves room for the header
		// that m_88315_ draws at 135.
		addToggleRow(X_COL_1, 150, "itadori_normal", "jjk-cmd gamerule itadori_normal true", "jjk-cmd gamerule itadori_normal false");
		addToggleRow(X_COL_1, 175, "finger_technique_without_finger", "jjk-cmd gamerule finger_technique_without_finger true", "jjk-cmd gamerule finger_technique_without_finger false");
		addToggleRow(X_COL_1, 200, "slash_defense_without_finger", "jjk-cmd gamerule slash_defense_without_finger true", "jjk-cmd gamerule slash_defense_without_finger false");

		// ─── Colonne 2 : Caractéristiques ───
		// Active Black Flash = 55
		// Active RCT = 80
		// Skill Copy (RoJ) = 105
		// ─── Colonne 2 : Actions Instantanées ───
		// Max CE = 150
		// Random tech rows = 175
		addToggleRow(X_COL_2, 55, "can_use_black_flash", "jjk-cmd characteristics @s black_flash true", "jjk-cmd characteristics @s black_flash false");
		addToggleRow(X_COL_2, 80, "entity_can_use_rct", "jjk-cmd characteristics @s reverse_cursed_technique true", "jjk-cmd characteristics @s reverse_cursed_technique false");
		addToggleRow(X_COL_2, 105, "skill_copy_disable", "jjk-cmd gamerule nocopy @s true", "jjk-cmd gamerule nocopy @s false");
		// Max CE : Action instantanée
		m_142416_(Button.m_253074_(Component.m_237115_("gui.jjk_command_addon.btn.restore_ce_action"), b -> sendCmd("jjk-cmd cursepower set @s 10000")).m_252987_(X_COL_2 + 90, 150, 80, 20).m_253136_());
		// Techniques Aléatoires
		m_142416_(Button.m_253074_(Component.m_237115_("gui.jjk_command_addon.btn.phys"), b -> sendCmd("jjk-cmd technique random physical @s")).m_252987_(X_COL_2 + 45, 175, 40, 20).m_253136_());
		// The three random technique buttons are 40 wide at +45, +90 and +135, with 5-pixel gaps
		// between them, so the last one ends at X_COL_2 + 175, the rightmost edge of the panel.
		m_142416_(Button.m_253074_(Component.m_237115_("gui.jjk_command_addon.btn.cursed"), b -> sendCmd("jjk-cmd technique random cursed @s")).m_252987_(X_COL_2 + 90, 175, 40, 20).m_253136_());
		m_142416_(Button.m_253074_(Component.m_237115_("gui.jjk_command_addon.btn.domain"), b -> sendCmd("jjk-cmd technique random domain @s")).m_252987_(X_COL_2 + 135, 175, 40, 20).m_253136_());

		// Bouton Fermer
		m_142416_(Button.m_253074_(Component.m_237115_("gui.jjk_command_addon.btn.close"), b -> m_7379_()).m_252987_(f_96543_ / 2 - 50, f_96544_ - 30, 100, 20).m_253136_());
	}

	/** Ajoute une ligne de toggle ON/OFF en un seul appel. */
	private void addToggleRow(int colX, int rowY, String stateKey, String cmdOn, String cmdOff) {
		// ON sits at colX + 95 and OFF at colX + 135, each 35 wide, so the pair spans colX + 95 to
		// colX + 170. Both handlers call m_7379_ right after sending, the same call the close
		// button makes.
		m_142416_(Button.m_253074_(Component.m_237115_("gui.jjk_command_addon.btn.on"), b -> { sendCmd(cmdOn); m_7379_(); }).m_252987_(colX + 95, rowY, 35, 20).m_253136_());
		m_142416_(Button.m_253074_(Component.m_237115_("gui.jjk_command_addon.btn.off"), b -> { sendCmd(cmdOff); m_7379_(); }).m_252987_(colX + 135, rowY, 35, 20).m_253136_());
	}

	/** Envoie une commande au serveur. */
	private void sendCmd(String command) {
		// If f_96541_ or its m_91403_() is null, the command is dropped with no feedback.
		if (f_96541_ != null && f_96541_.m_91403_() != null) {
			f_96541_.m_91403_().m_246623_(command);
		}
	}

	@Override
	public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		m_280273_(graphics);
		// m_280273_ runs before super, so whatever super draws lands above it. The header strip
		// and the title are drawn after super, so they paint over it.
		super.m_88315_(graphics, mouseX, mouseY, partialTick);

		// 0x99000000 is black with alpha 0x99 (153 of 255), so the 30-pixel top strip is partly
		// see-through. The title is centered at f_96543_ / 2, y 10, inside that strip.
		graphics.m_280509_(0, 0, f_96543_, 30, 0x99000000);
		graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 10, 0xFFFFFF);

		// Coordonnées X : même que dans m_7856_
		int X_COL_1 = f_96543_ / 2 - 180;
		int X_COL_2 = f_96543_ / 2 + 10;

		// En-têtes de catégories
		// Buff & Debuff = 40
		// Game Rules = 135
		// Caractéristiques = 40
		// Actions Instantanées = 135
		drawCategory(graphics, "gui.jjk_command_addon.label.buffs_debuffs", X_COL_1, 40);
		drawCategory(graphics, "gui.jjk_command_addon.label.gamerules", X_COL_1, 135);
		drawCategory(graphics, "gui.jjk_command_addon.label.characteristics", X_COL_2, 40);
		// Each header sits 15 pixels above its section's first button row (40 above 55, 135 above
		// 150).
		drawCategory(graphics, "gui.jjk_command_addon.label.actions", X_COL_2, 135);

		// Colonne 1
		// Cooldown = 60
		// Fatigue = 85
		// Stun = 110
		// Itadori Normal = 155
		// Finger Technique Without Finger = 180
		// Slash Defence Without Finger = 205
		drawStatusLabel(graphics, X_COL_1, 60, "no_cooldown", "gui.jjk_command_addon.label.cooldown");
		// Labels are drawn 5 pixels lower than the rows built in m_7856_ (60 against 55), so each
		// label sits within its 20-pixel-high button row. Each state key here must match the one
		// passed to addToggleRow for that row.
		drawStatusLabel(graphics, X_COL_1, 85, "no_fatigue",  "gui.jjk_command_addon.label.fatigue");
		drawStatusLabel(graphics, X_COL_1, 110,"no_stun",     "gui.jjk_command_addon.label.stun");
		drawStatusLabel(graphics, X_COL_1, 155,"itadori_normal",  "gui.jjk_command_addon.label.itadori_normal");
		drawStatusLabel(graphics, X_COL_1, 180,"finger_technique_without_finger",  "gui.jjk_command_addon.label.no_finger_ct");
		drawStatusLabel(graphics, X_COL_1, 205,"slash_defense_without_finger",  "gui.jjk_command_addon.label.no_finger_def");

		// Colonne 2
		// Active Black Flash = 60
		// Active RCT = 85
		// Skill Copy = 110
		drawStatusLabel(graphics, X_COL_2, 60, "can_use_black_flash", "gui.jjk_command_addon.label.black_flash");
		drawStatusLabel(graphics, X_COL_2, 85, "entity_can_use_rct", "gui.jjk_command_addon.label.rct");
		drawStatusLabel(graphics, X_COL_2, 110, "skill_copy_disable", "gui.jjk_command_addon.label.nocopy");

		// These two labels have no indicator square. They line up with the action buttons on rows
		// 150 and 175.
		graphics.m_280614_(f_96547_, Component.m_237115_("gui.jjk_command_addon.label.restore_ce"), X_COL_2 + 10, 155, 0xFFFFFF, false);
		graphics.m_280614_(f_96547_, Component.m_237115_("gui.jjk_command_addon.label.random_techniques"), X_COL_2 + 10, 180, 0xFFFFFF, false);
	}

	private void drawCategory(GuiGraphics graphics, String translationKey, int x, int y) {
		graphics.m_280614_(f_96547_, Component.m_237115_(translationKey), x, y, 0x55FF55, true);
	}

	private void drawStatusLabel(GuiGraphics graphics, int x, int y, String key, String labelKey) {
		boolean active = snapshot.m_128471_(key);
		// A flag that reads true gives green (0x00FF00), and any other result gives red
		// (0xFF5555).
		int color = active ? 0x00FF00 : 0xFF5555;
		// The marker spans x to x + 4 and y + 2 to y + 6, a 4x4 square. OR-ing in 0xFF000000
		// forces full alpha onto the RGB color, so 0x00FF00 becomes 0xFF00FF00. The label text
		// starts at x + 8, 4 pixels after the square.
		graphics.m_280509_(x, y + 2, x + 4, y + 6, 0xFF000000 | color);
		graphics.m_280614_(f_96547_, Component.m_237115_(labelKey), x + 8, y, 0xFFFFFF, false);
	}
}

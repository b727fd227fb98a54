/*
 * Drives the /jjk-cmd commands through a TestGame in a temporary folder and checks what they
 * change: player variables, persistent data tags, mob effects, advancements and the config file.
 * Each test starts from a fresh game in which Dev types the commands and Bob has joined as a
 * second player. Commands are typed as text, and the printed output is searched for the expected
 * messages.
 */
package com.meltelor.jjk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.level.GameType;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandsTest {
    /**
     * The seven grade advancement names, every one of which rank none must revoke.
     */
    private static final String[] GRADES = { "sorcerer_grade_special", "sorcerer_grade_1", "sorcerer_grade_1_semi",
            "sorcerer_grade_2", "sorcerer_grade_2_semi", "sorcerer_grade_3", "sorcerer_grade_4" };

    /**
     * JUnit gives each test a new empty folder, so config and world state never carry over between
     * tests.
     */
    @TempDir
    Path dir;
    TestGame game;

    @BeforeEach
    void start() throws Exception {
        game = new TestGame(dir);
        // Bob lacks the permission the commands need, as the non-operator test shows.
        game.run("join Bob");
    }

    @Test
    void cursepowerSetsPowerAndMaximumOfEveryTarget() {
        // @a matches both Dev and Bob, so one line changes both, and the message lists them in
        // join order.
        String printed = game.run("/jjk-cmd cursepower set @a 100", "/jjk-cmd cursepower max @a 250");
        for (String name : new String[] { "Dev", "Bob" }) {
            assertEquals(100.0, game.vars(name).PlayerCursePower);
            assertEquals(250.0, game.vars(name).PlayerCursePowerMAX);
        }
        assertTrue(printed.contains("Set the cursed energy of Dev, Bob to 100.0"), printed);
    }

    @Test
    void aNonOperatorCannotRunTheCommands() {
        // The requirement hides the jjk-cmd node from Bob, so the dispatcher reports the line as
        // unknown rather than denied.
        String printed = game.run("as Bob", "/jjk-cmd cursepower set @s 5");
        assertTrue(printed.contains("Unknown or incomplete command"), printed);
        assertEquals(0.0, game.vars("Bob").PlayerCursePower);
    }

    @Test
    void numberArgumentsOutsideTheirRangeAreRefused() {
        // Both numbers fail argument parsing before any command runs: cursepower set has a lower
        // bound of 0 and the black flash chance an upper bound of 100.
        String printed = game.run("/jjk-cmd cursepower set @s -1", "/jjk-cmd characteristics @s black_flash chance 101");
        assertTrue(printed.contains("must not be less than 0.0"), printed);
        assertTrue(printed.contains("must not be more than 100.0"), printed);
        assertEquals(0.0, game.vars("Dev").PlayerCursePower);
        // The chance key is absent, not merely zero, so nothing was written.
        assertFalse(game.data("Dev").m_128441_("black_flash_chance"));
    }

    @Test
    void togglesClearTheirEffectsNowAndOnEveryTickInThatWorld() {
        String stun = "jujutsucraft:stun";
        // Only stun and cooldown_time are toggled off; fatigue stays, showing each toggle removes
        // only its own effect.
        game.run("effect Dev " + stun + " 100", "effect Dev jujutsucraft:cooldown_time 100", "effect Dev jujutsucraft:fatigue 100",
                "/jjk-cmd toggle no_stun @s true", "/jjk-cmd toggle no_cooldown @s true");
        // The flag is stored per world, with the world name as suffix.
        assertTrue(game.data("Dev").m_128471_("MeltelorNoStun_overworld"));
        assertFalse(has("Dev", stun));
        assertFalse(has("Dev", "jujutsucraft:cooldown_time"));
        assertTrue(has("Dev", "jujutsucraft:fatigue"));

        // On the next tick a reapplied stun is cleared for Dev only; Bob, without the flag, keeps
        // his.
        game.run("effect Dev " + stun + " 100", "effect Bob " + stun + " 100", "tick");
        assertFalse(has("Dev", stun));
        assertTrue(has("Bob", stun));

        // Turning the toggle off stops the per-tick removal.
        game.run("/jjk-cmd toggle no_stun @s false", "effect Dev " + stun + " 100", "tick");
        assertTrue(has("Dev", stun));
    }

    private boolean has(String name, String effect) {
        return game.living(name).m_21023_(MobEffect.byId(effect));
    }

    @Test
    void rankGrantsOneGradeAndNoneClearsThem() {
        // A second grade replaces the first: after 1 then semi2, only sorcerer_grade_2_semi
        // remains.
        game.run("/jjk-cmd rank @s 1", "/jjk-cmd rank @s semi2");
        assertTrue(game.hasAdvancement("Dev", "jujutsucraft:sorcerer_grade_2_semi"));
        assertFalse(game.hasAdvancement("Dev", "jujutsucraft:sorcerer_grade_1"));

        // An unknown grade is refused and the current one is kept.
        String printed = game.run("/jjk-cmd rank @s 5");
        assertTrue(printed.contains("Unknown grade: 5"), printed);
        assertTrue(game.hasAdvancement("Dev", "jujutsucraft:sorcerer_grade_2_semi"));

        game.run("/jjk-cmd rank @s none");
        for (String grade : GRADES) {
            assertFalse(game.hasAdvancement("Dev", "jujutsucraft:" + grade), grade);
        }
        // Completion filters the grade words by the typed prefix s.
        assertTrue(game.run("suggest /jjk-cmd rank @s s").contains("Suggestions: special semi1 semi2"));
    }

    @Test
    void changeTechniqueByIdRandomAndWithItems() {
        // The maximum is set first so the random draw below can be checked against it; the
        // fractional id 3.9 is stored as 3.0.
        game.run("set Dev PlayerCursePowerMAX 80", "/jjk-cmd change_technique @s 3.9");
        assertEquals(3.0, game.vars("Dev").PlayerCurseTechnique);

        // A random draw is a whole number from 1 to 47, and with these flags cursed energy ends at
        // its maximum of 80.
        game.run("/jjk-cmd change_technique @s random false true");
        double random = game.vars("Dev").PlayerCurseTechnique;
        assertTrue(random >= 1 && random <= 47 && random == Math.floor(random), "drew " + random);
        assertEquals(80.0, game.vars("Dev").PlayerCursePower);

        // With the trailing true, Dev's game mode reads back as creative after the change.
        game.run("set Dev gamemode creative", "/jjk-cmd change_technique @s 21 true");
        assertEquals(21.0, game.vars("Dev").PlayerCurseTechnique);
        assertEquals(GameType.CREATIVE, ((ServerPlayer) game.game.entity("Dev")).f_8941_.m_9290_());

        // An id without a select procedure is stored as it is.
        game.run("/jjk-cmd change_technique @s 48 true");
        assertEquals(48.0, game.vars("Dev").PlayerCurseTechnique);

        // A selector that matches no player fails the command.
        ServerPlayer dev = (ServerPlayer) game.game.entity("Dev");
        // Here the line goes to the server without its slash, and the result is 0 for the
        // unmatched selector and 1 for Dev.
        assertEquals(0, game.game.server.runCommand(dev, "jjk-cmd change_technique Nobody 5"));
        assertEquals(1, game.game.server.runCommand(dev, "jjk-cmd change_technique @s 5"));
    }

    @Test
    void randomDrawsLeaveSixEyesOutWhenTheConfigSaysSo() throws Exception {
        // The file is written before the new game starts, so that game loads it. With
        // maxTechniqueId 2, all 20 draws must give 2, so 1 is left out.
        Path config = dir.resolve("config/jjk_command_addon-common.toml");
        Files.writeString(config, "[General]\ndisableSixEyesRandom = true\nmaxTechniqueId = 2\n");
        // A new game is needed because the config is read at start.
        game = new TestGame(dir);
        for (int i = 0; i < 20; i++) {
            game.run("/jjk-cmd change_technique @s random");
            assertEquals(2.0, game.vars("Dev").PlayerCurseTechnique);
        }
        // With maxTechniqueId 1 no other id remains, yet the draw still gives 2.
        Files.writeString(config, "[General]\ndisableSixEyesRandom = true\nmaxTechniqueId = 1\n");
        game = new TestGame(dir);
        game.run("/jjk-cmd change_technique @s random");
        assertEquals(2.0, game.vars("Dev").PlayerCurseTechnique);
    }

    @Test
    void characteristicsMarkPlayersAndOtherEntities() {
        // @e also reaches non-player entities such as the zombie; a chance of 25 is stored as the
        // fraction 0.25.
        game.run("/jjk-cmd characteristics @e black_flash true", "/jjk-cmd characteristics @e black_flash chance 25",
                "/jjk-cmd characteristics @e reverse_cursed_technique true");
        for (String name : new String[] { "Dev", "zombie" }) {
            assertTrue(game.data(name).m_128471_("can_use_black_flash"), name);
            assertEquals(0.25, game.data(name).m_128459_("black_flash_chance"), name);
            assertTrue(game.data(name).m_128471_("entity_can_use_rct"), name);
        }
        // @s narrows the change to Dev, so the zombie keeps its flag.
        game.run("/jjk-cmd characteristics @s black_flash false");
        assertFalse(game.data("Dev").m_128471_("can_use_black_flash"));
        assertTrue(game.data("zombie").m_128471_("can_use_black_flash"));
    }

    @Test
    void nocopyGrantsAndRevokesSkillCopy() {
        // Unlike the config gamerules, nocopy takes a target and works through the skill_copy
        // advancement.
        game.run("/jjk-cmd gamerule nocopy @s true");
        assertTrue(game.hasAdvancement("Dev", "jujutsucraft:skill_copy"));
        game.run("/jjk-cmd gamerule nocopy @s false");
        assertFalse(game.hasAdvancement("Dev", "jujutsucraft:skill_copy"));
    }

    @Test
    void configGamerulesAreSavedToTheConfigFile() throws Exception {
        // These three gamerules are saved to the TOML file under camel-case keys rather than kept
        // only in memory.
        game.run("/jjk-cmd gamerule itadori_normal true", "/jjk-cmd gamerule finger_technique_without_finger true",
                "/jjk-cmd gamerule slash_defense_without_finger true");
        String toml = Files.readString(dir.resolve("config/jjk_command_addon-common.toml"));
        assertTrue(toml.contains("itadoriNormal = true"), toml);
        assertTrue(toml.contains("fingerTechniqueWithoutFinger = true"), toml);
        assertTrue(toml.contains("slashDefenseWithoutFinger = true"), toml);
    }
}

/*
 * Checks the per-tick and per-hit handlers through a TestGame: damage reduction and regeneration
 * for listed players, finger techniques granted on a 40-tick cycle, slash defence, and black
 * flash. Damage is dealt with typed commands, and the printed amount is compared.
 */
package com.meltelor.jjk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.world.effect.MobEffect;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EventHandlerTest {
    /**
     * The advancements the finger gamerule grants; only Dev, with technique 21 in the second slot,
     * should receive them.
     */
    private static final String[] FINGER_ADVANCEMENTS = { "skill_dismantle_itadori", "skill_cleave", "skill_open",
            "skill_flame_fire", "skill_dismantle" };

    @TempDir
    Path dir;
    TestGame game;

    @BeforeEach
    void start() throws Exception {
        game = new TestGame(dir);
        game.run("join Bob");
    }

    @Test
    void listedPlayersTakeLessDamageAndRegenerateUpToTheirMaximum() {
        // ExampleUserA is a listed name and Bob is not; ExampleUserA's cursed energy starts 2
        // below its maximum of 100.
        game.run("join ExampleUserA", "set ExampleUserA PlayerCursePowerMAX 100", "set ExampleUserA PlayerCursePower 98",
                "set Bob PlayerCursePowerMAX 100");
        // A 10-point hit lands as 7.0 on the listed player, a 30% cut, and in full on Bob.
        assertTrue(game.run("damage ExampleUserA 10").contains("took 7.0 damage"));
        assertTrue(game.run("damage Bob 10").contains("took 10.0 damage"));

        // After nine ticks health is still 13, and the tenth adds 0.1, so healing comes on every
        // tenth tick. Cursed energy has reached 100 and goes no further, while Bob's stays at 0.
        game.run("tick 9");
        assertEquals(13.0f, game.living("ExampleUserA").m_21223_());
        game.run("tick");
        assertEquals(13.1f, game.living("ExampleUserA").m_21223_(), 1e-4);
        assertEquals(100.0, game.vars("ExampleUserA").PlayerCursePower);
        assertEquals(10.0f, game.living("Bob").m_21223_());
        assertEquals(0.0, game.vars("Bob").PlayerCursePower);
    }

    @Test
    void fingerTechniquesAreGrantedEvery40TicksToTechnique4And21Players() {
        // 39 ticks is one short of the 40-tick cycle, so nothing is granted yet; the 40th tick
        // grants every finger advancement.
        game.run("/jjk-cmd gamerule finger_technique_without_finger true", "set Dev PlayerCurseTechnique2 21",
                "tick 39");
        assertFalse(game.hasAdvancement("Dev", "jujutsucraft:skill_open"));
        game.run("tick");
        for (String id : FINGER_ADVANCEMENTS) {
            assertTrue(game.hasAdvancement("Dev", "jujutsucraft:" + id), id);
            assertFalse(game.hasAdvancement("Bob", "jujutsucraft:" + id), id);
        }
    }

    @Test
    void slashDefenseCutsSlashesAndHitsFromTechnique4Users() {
        game.run("/jjk-cmd gamerule slash_defense_without_finger true", "set Dev PlayerCurseTechnique 4", "join Cy",
                "set Cy PlayerCurseTechnique 4");
        // Dismantle damage is cut to a fifth (10 to 2), as is a hit from Cy, another technique-4
        // player (5 to 1). Bob's hit and a slash against Bob, who has no technique 4, land in
        // full.
        assertTrue(game.run("damage Dev 10 jujutsucraft:Dismantle").contains("took 2.0 damage"));
        assertTrue(game.run("damage Dev 5 generic Cy").contains("took 1.0 damage"));
        assertTrue(game.run("damage Dev 5 generic Bob").contains("took 5.0 damage"));
        assertTrue(game.run("damage Bob 5 slash").contains("took 5.0 damage"));
    }

    @Test
    void blackFlashMultipliesTheHitAndSpawnsItsEntity() {
        // A chance of 100 makes black flash certain. Bob's 4-point hit lands as 10, a factor of
        // 2.5; it gives Bob the zone effect and leaves an entity_black_flash in Dev's state.
        game.run("/jjk-cmd characteristics Bob black_flash true", "/jjk-cmd characteristics Bob black_flash chance 100");
        assertTrue(game.run("damage Dev 4 generic Bob").contains("took 10.0 damage"));
        assertTrue(game.living("Bob").m_21023_(MobEffect.byId("jujutsucraft:zone")));
        assertTrue(game.run("state Dev").contains("entity_black_flash at 0.5,64.0,0.5"));

        // Dev has the chance but not the black_flash flag, so the hit stays plain and Dev gets no
        // zone.
        game.run("/jjk-cmd characteristics Dev black_flash chance 100");
        assertTrue(game.run("damage Bob 4 generic Dev").contains("took 4.0 damage"));
        assertFalse(game.living("Dev").m_21023_(MobEffect.byId("jujutsucraft:zone")));
    }
}

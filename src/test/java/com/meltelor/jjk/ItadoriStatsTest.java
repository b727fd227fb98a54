/*
 * Checks the itadori_normal gamerule for a player with technique 21, both the attribute modifiers
 * set each tick and the damage scaling in each direction. The modifier helper reads the amount of
 * an attribute's first modifier, or null when there is none.
 */
package com.meltelor.jjk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItadoriStatsTest {
    @TempDir
    Path dir;
    TestGame game;

    @BeforeEach
    void start() throws Exception {
        game = new TestGame(dir);
        game.run("/jjk-cmd gamerule itadori_normal true", "set Dev PlayerCurseTechnique 21");
    }

    private Double modifier(Attribute attribute) {
        Map<UUID, AttributeModifier> modifiers = game.living("Dev").m_21051_(attribute).modifiers;
        // Only the first modifier is read, so each tested attribute is expected to carry at most
        // one.
        return modifiers.isEmpty() ? null : modifiers.values().iterator().next().m_22218_();
    }

    @Test
    void itadoriGetsNormalArmorToughnessAndSprintSpeed() {
        // At level 10 the first two attributes get -7.0 and -0.95, and the third gets nothing
        // while Dev is not sprinting.
        game.run("set Dev PlayerLevel 10", "tick");
        assertEquals(-7.0, modifier(Attributes.f_22284_), 1e-9);
        assertEquals(-0.95, modifier(Attributes.f_22285_), 1e-9);
        assertNull(modifier(Attributes.f_22279_));

        // Sprinting with PlayerCursePowerFormer 50 adds 1/1.4 - 1, about -0.2857, and the modifier
        // is gone once sprinting stops.
        game.run("set Dev PlayerCursePowerFormer 50", "set Dev sprinting true", "tick");
        assertEquals(1.0 / 1.4 - 1.0, modifier(Attributes.f_22279_), 1e-9);
        game.run("set Dev sprinting false", "tick");
        assertNull(modifier(Attributes.f_22279_));

        // Turning the gamerule off removes both modifiers on the next tick.
        game.run("/jjk-cmd gamerule itadori_normal false", "tick");
        assertNull(modifier(Attributes.f_22284_));
        assertNull(modifier(Attributes.f_22285_));
    }

    @Test
    void itadoriDamageIsScaledToANormalPlayersLevel() {
        // At level 4 with PlayerCursePowerFormer 100 and resistance amplifier 2, a 10-point hit on
        // Dev lands as 15, and Dev's 19-point hit on the zombie lands as 10.
        game.run("set Dev PlayerLevel 4", "set Dev PlayerCursePowerFormer 100", "effect Dev resistance 100 2");
        assertTrue(game.run("damage Dev 10").contains("took 15.0 damage"));
        String printed = game.run("damage zombie 19 generic Dev");
        assertTrue(printed.contains("took 10.0 damage"), printed);

        // With Maki's technique as well, Maki's scaling follows Itadori's: 28 * 19/28 * 4/16.
        game.run("set Dev PlayerCurseTechnique2 -1", "set Dev PlayerCursePowerFormer 50");
        printed = game.run("damage zombie 28 generic Dev");
        assertTrue(printed.contains("took 4.75 damage"), printed);
    }
}

/*
 * Checks /jjk-cmd technique: a random category or a set technique replaces Dev's technique for a
 * while. The original is saved in persistent data keys prefixed Meltelor_RandomSkill, and the tick
 * handler later puts it back. Each test starts with technique 3 and selection 1, which
 * assertRestored expects to see again.
 */
package com.meltelor.jjk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables.PlayerVariables;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RandomTechniqueTest {
    @TempDir
    Path dir;
    TestGame game;

    @BeforeEach
    void start() throws Exception {
        game = new TestGame(dir);
        game.run("set Dev PlayerCurseTechnique 3", "set Dev PlayerSelectCurseTechnique 1");
    }

    @Test
    void randomCategoriesApplyATechniqueAndKeepTheOriginal() {
        String printed = game.run("/jjk-cmd technique random physical @s");
        assertTrue(printed.contains("Gave Dev a random physical technique"), printed);
        // The physical category sets the PhysicalAttack flag.
        assertTrue(game.vars("Dev").PhysicalAttack);

        // The later domain draw selects 20, clears PhysicalAttack and locks technique changes. It
        // also stores skill as technique * 100 + 20; technique 3, for example, gives 320.
        game.run("/jjk-cmd technique random domain @s");
        PlayerVariables vars = game.vars("Dev");
        assertEquals(20.0, vars.PlayerSelectCurseTechnique);
        assertFalse(vars.PhysicalAttack);
        assertTrue(vars.noChangeTechnique);
        assertEquals(vars.PlayerCurseTechnique * 100 + 20, game.data("Dev").m_128459_("skill"));
        // OrigT1 holds the technique from before the first draw.
        assertEquals(3.0, game.data("Dev").m_128459_("Meltelor_RandomSkill_OrigT1"));

        game.run("/jjk-cmd technique random cursed @s");
        // A second draw leaves the saved original alone instead of saving the replaced technique.
        assertEquals(3.0, game.data("Dev").m_128459_("Meltelor_RandomSkill_OrigT1"));

        // A selector that matches no player fails the command.
        assertEquals(0, game.game.server.runCommand((ServerPlayer) game.game.entity("Dev"), "jjk-cmd technique random cursed Nobody"));
    }

    @Test
    void theTechniqueIsHeldForTheGraceTicksAndRestoredWhenTheCastEnds() {
        // set 6 17 holds selection 17 for 20 ticks, so changing it to 5 after 10 ticks is undone.
        game.run("/jjk-cmd technique set @s 6 17", "tick 10", "set Dev PlayerSelectCurseTechnique 5", "tick 10");
        assertEquals(17.0, game.vars("Dev").PlayerSelectCurseTechnique);

        // While the 3-tick cursed_technique effect runs, technique 6 is kept; the tick after it
        // ends restores the original.
        game.run("effect Dev jujutsucraft:cursed_technique 3", "tick 2");
        assertEquals(6.0, game.vars("Dev").PlayerCurseTechnique);
        game.run("tick");
        assertRestored();
    }

    @Test
    void switchingTechniqueAfterTheGraceRestoresTheOriginal() {
        // After the 20 ticks, selecting another slot restores the original on the next tick.
        game.run("/jjk-cmd technique set @s 6 17", "tick 20", "set Dev PlayerSelectCurseTechnique 9", "tick");
        assertRestored();
    }

    private void assertRestored() {
        PlayerVariables vars = game.vars("Dev");
        assertEquals(3.0, vars.PlayerCurseTechnique);
        assertEquals(1.0, vars.PlayerSelectCurseTechnique);
        assertFalse(vars.noChangeTechnique);
        String data = game.data("Dev").toString();
        // The toString check catches any leftover key with the prefix, not just the known ones.
        assertFalse(data.contains("Meltelor_RandomSkill"), data);
    }
}

/*
 * Sets several states, opens the control panel, reads state colours from screenshots, and then
 * clicks a button and checks the command it sent. Coordinates are doubled because the shot is
 * twice the GUI size, and column 1 or 2 selects x 33 or 223.
 */
package com.meltelor.jjk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScreenTest {
    private static final int GREEN = 0x00FF00;
    private static final int RED = 0xFF5555;

    @TempDir
    Path dir;

    /** The colour of the state square left of a row's label, at the panel's 427-wide GUI size. */
    private int square(String shot, int column, int rowY) throws Exception {
        BufferedImage image = ImageIO.read(dir.resolve(shot).toFile());
        int x = column == 1 ? 33 : 223;
        // For column 1 at row 60 this reads pixel (70, 128); the alpha byte is masked off.
        return image.getRGB((x + 2) * 2, (rowY + 4) * 2) & 0xFFFFFF;
    }

    @Test
    void theGuiShowsEachStateAndItsButtonsSendCommands() throws Exception {
        TestGame game = new TestGame(dir);
        String printed = game.run("/jjk-cmd toggle no_stun @s true", "/jjk-cmd gamerule itadori_normal true",
                "/jjk-cmd gamerule nocopy @s true", "/jjk-cmd characteristics @s black_flash true", "/jjk-cmd gui",
                "screen first.png");
        assertTrue(printed.contains("Screen opened: JJK Control Panel"), printed);
        // Green marks an enabled state and red a disabled one; column 1 at row 110 is no_stun, as
        // the click below shows.
        int[][] rows = { { 1, 60, RED }, { 1, 85, RED }, { 1, 110, GREEN }, { 1, 155, GREEN }, { 1, 180, RED },
                { 1, 205, RED }, { 2, 60, GREEN }, { 2, 85, RED }, { 2, 110, GREEN } };
        for (int[] row : rows) {
            assertEquals(row[2], square("first.png", row[0], row[1]), "row at " + row[1] + " in column " + row[0]);
        }

        // Clicking that row's button sends the no_stun toggle command and closes the screen.
        printed = game.run("click 170 110");
        assertTrue(printed.contains("No stun disabled for Dev"), printed);
        assertNull(game.game.minecraft.screen);

        // Reopening builds the panel from the new state, so the no_stun square is now red.
        game.run("/jjk-cmd gui", "screen second.png");
        assertEquals(RED, square("second.png", 1, 110));
    }
}

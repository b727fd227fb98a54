/*
 * Starts the game through its main method, with stdin and stdout swapped for buffers. It types a
 * command, a state query and quit. It then checks that the config file was written with its
 * defaults and that the command took effect.
 */
package com.meltelor.jjk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

class StartTest {
    @Test
    void theGameLoadsTheModWithItsConfigAndCommands(@TempDir Path dir) throws Exception {
        InputStream stdin = System.in;
        PrintStream stdout = System.out;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // finally restores the real streams even if main throws, so later tests print normally.
        try {
            System.setIn(new ByteArrayInputStream("/jjk-cmd cursepower set @s 50\nstate Dev\nquit\n".getBytes(StandardCharsets.UTF_8)));
            System.setOut(new PrintStream(output, true, StandardCharsets.UTF_8));
            // main reads lines until quit; the folder argument is where the config folder is made.
            Game.main(new String[] { dir.toString() });
        } finally {
            System.setIn(stdin);
            System.setOut(stdout);
        }
        String toml = Files.readString(dir.resolve("config/jjk_command_addon-common.toml"));
        // Each default must be present because the file did not exist before the start.
        for (String entry : new String[] { "disableSixEyesRandom = false", "maxTechniqueId = 47", "itadoriNormal = false",
                "fingerTechniqueWithoutFinger = false", "slashDefenseWithoutFinger = false" }) {
            assertTrue(toml.contains(entry), entry);
        }
        String printed = output.toString(StandardCharsets.UTF_8);
        assertTrue(printed.contains("Loaded mod jjk_command_addon"), printed);
        assertTrue(printed.contains("PlayerCursePower=50.0"), printed);
    }
}

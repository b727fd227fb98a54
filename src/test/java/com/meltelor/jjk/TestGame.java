/*
 * Wraps a Game that prints into a buffer. run types lines and returns only the text they added.
 * The other helpers look up an entity by name and read its variables capability, its persistent
 * data, its living state or, for players, an advancement.
 */
package com.meltelor.jjk;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables.PlayerVariables;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import standin.Game;

/**
 * The game stand-in started in a test's own game folder, with what it prints kept for the test.
 */
class TestGame {
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    final Game game;

    TestGame(Path dir) throws Exception {
        game = new Game(dir, new PrintStream(output, true, StandardCharsets.UTF_8));
    }

    /** Types the lines and returns what they printed. */
    String run(String... lines) {
        // Measuring first means each call returns only its own output: with 120 characters already
        // printed, the substring starts at 120.
        int start = output.toString(StandardCharsets.UTF_8).length();
        for (String line : lines) {
            game.run(line);
        }
        return output.toString(StandardCharsets.UTF_8).substring(start);
    }

    PlayerVariables vars(String name) {
        return (PlayerVariables) game.entity(name).capabilities.get(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY);
    }

    CompoundTag data(String name) {
        return game.entity(name).getPersistentData();
    }

    LivingEntity living(String name) {
        return (LivingEntity) game.entity(name);
    }

    boolean hasAdvancement(String name, String id) {
        ServerPlayer player = (ServerPlayer) game.entity(name);
        return player.m_8960_().m_135996_(game.server.m_129889_().m_136041_(ResourceLocation.m_135820_(id))).m_8193_();
    }
}

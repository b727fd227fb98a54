package com.meltelor.jjk.util;

import net.minecraft.world.entity.player.Player;

/**
 * Utility methods specific to JJK integration.
 */
public class JJKUtils {
    /**
     * Gets the dimension identifier for a player.
     */
    public static String getWorldKey(Player player) {
        // This returns only the path of the dimension's key, without its namespace.
        return player.m_9236_().m_46472_().m_135782_().m_135815_();
    }
}

/*
 * Builds a Forge common config spec with five options in a "General" section and exposes both the
 * spec and the typed value holders as statics. The static initializer runs Common's constructor
 * through one builder pass, so the holders and the spec describe the same entries, and each holder
 * reads its value from that spec once Forge has loaded it.
 */
package com.meltelor.jjk.config;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public class JJKConfig {
    public static final ForgeConfigSpec COMMON_SPEC;
    public static final Common COMMON;

    static {
        // configure passes the builder to Common::new and then builds the spec, so the left side
        // is the filled Common instance and the right side is the finished spec.
        final Pair<Common, ForgeConfigSpec> specPair = new ForgeConfigSpec.Builder().configure(Common::new);
        COMMON_SPEC = specPair.getRight();
        COMMON = specPair.getLeft();
    }

    public static class Common {
        public final ForgeConfigSpec.BooleanValue disableSixEyesRandom;
        public final ForgeConfigSpec.IntValue maxTechniqueId;
        public final ForgeConfigSpec.BooleanValue itadoriNormal;
        public final ForgeConfigSpec.BooleanValue fingerTechniqueWithoutFinger;
        public final ForgeConfigSpec.BooleanValue slashDefenseWithoutFinger;

        public Common(ForgeConfigSpec.Builder builder) {
            // Every define between this push and the pop below lands under the "General" section,
            // so the keys in the file are nested there.
            builder.push("General");
            
            disableSixEyesRandom = builder
                    .comment("Disable Six Eyes (Technique ID 1) from appearing in random selection")
                    .define("disableSixEyesRandom", false);

            // Accepted values run from 1 to 100 inclusive, with 47 as the default.
            maxTechniqueId = builder
                    .comment("Maximum Technique ID for random selection")
                    .defineInRange("maxTechniqueId", 47, 1, 100);

            itadoriNormal = builder
                    .comment("Make Itadori's and Maki's stats (attack, defense, speed) equivalent to a normal player")
                    .define("itadoriNormal", false);

            fingerTechniqueWithoutFinger = builder
                    .comment("Allow using techniques added by fingers without actual fingers")
                    .define("fingerTechniqueWithoutFinger", false);

            slashDefenseWithoutFinger = builder
                    .comment("Allow slash defense without actual fingers")
                    .define("slashDefenseWithoutFinger", false);

            // Closes the "General" section opened above, so that any define added after this line
            // would sit outside it.
            builder.pop();
        }
    }
}

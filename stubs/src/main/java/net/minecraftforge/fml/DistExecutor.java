// Stand-in for Forge's side switch; the stand-in game is a client with an integrated server.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public class DistExecutor {
	private static final Dist SIDE = Dist.CLIENT;

	public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
		if (dist == SIDE)
			toRun.get().run();
	}
}

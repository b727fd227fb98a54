// Stand-in for Forge's network event: what a message handler gets with its message.
package net.minecraftforge.network;

public class NetworkEvent {
	public static class Context {
		public boolean packetHandled;

		/** The stand-in delivers messages on the game's one thread, so the work runs at once. */
		public void enqueueWork(Runnable work) {
			work.run();
		}

		public void setPacketHandled(boolean handled) {
			this.packetHandled = handled;
		}
	}
}

// Stand-in for Minecraft's packet buffer: the bytes of one network message.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.nbt.CompoundTag;

public class FriendlyByteBuf {
	private final ByteArrayOutputStream written = new ByteArrayOutputStream();
	private final DataInputStream in;

	/** A buffer to write a message into. */
	public FriendlyByteBuf() {
		this.in = null;
	}

	/** A buffer that reads a received message. */
	public FriendlyByteBuf(byte[] bytes) {
		this.in = new DataInputStream(new ByteArrayInputStream(bytes));
	}

	public byte[] toByteArray() {
		return written.toByteArray();
	}

	public FriendlyByteBuf m_130079_(CompoundTag tag) {
		try {
			tag.write(new DataOutputStream(written));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return this;
	}

	public CompoundTag m_130260_() {
		try {
			return CompoundTag.read(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}

// Stand-in for Minecraft's attribute modifier: an amount under an id, added or multiplied in.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

public class AttributeModifier {
	public final UUID id;
	private final String name;
	private final double amount;
	private final Operation operation;

	public AttributeModifier(UUID id, String name, double amount, Operation operation) {
		this.id = id;
		this.name = name;
		this.amount = amount;
		this.operation = operation;
	}

	public double m_22218_() {
		return amount;
	}

	@Override
	public String toString() {
		return name + " " + amount + " " + operation;
	}

	public enum Operation {
		ADDITION, MULTIPLY_TOTAL
	}
}

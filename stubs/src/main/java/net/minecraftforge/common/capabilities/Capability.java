// Stand-in for Forge's capability: a key under which a mod attaches its data to an entity.
package net.minecraftforge.common.capabilities;

public class Capability<T> {
}

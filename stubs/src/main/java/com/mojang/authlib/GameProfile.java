// Stand-in for Mojang's authlib: a player's account name.
package com.mojang.authlib;

public class GameProfile {
	private final String name;

	public GameProfile(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

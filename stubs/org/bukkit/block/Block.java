package org.bukkit.block;

import org.bukkit.Material;

/** Stand-in for Bukkit's Block. */
public class Block {
	private final int x, y, z;
	private Material tipo = Material.AIR;

	public Block(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Material getType() {
		return tipo;
	}

	public void setType(Material tipo) {
		this.tipo = tipo;
	}

	/**
	 * Sets air only; Bukkit also drops items.
	 */
	public void breakNaturally() {
		tipo = Material.AIR;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}
}

package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

/** Stand-in for Bukkit's World: blocks are air until set. */
public class World {
	final Map<String, Block> bloques = new HashMap<>();

	public Block getBlockAt(int x, int y, int z) {
		return bloques.computeIfAbsent(x + " " + y + " " + z, clave -> new Block(x, y, z));
	}
}

// Stand-in for Bukkit's Material.
package org.bukkit;

public enum Material {
	STONE, DIRT, COAL_ORE, IRON_ORE
}

// Stand-in for Bukkit's BlockBreakEvent.
package org.bukkit.event.block;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * Cancellation is fixed at creation; unlike Bukkit, there is no setCancelled.
 */
public record BlockBreakEvent(Block getBlock, Player getPlayer, boolean isCancelled) {
	public record Block(Material getType) {
	}
}

/*
 * Pays players for breaking blocks whose material has a configured value, and pays out the amounts
 * they have earned each time the task runs. onBlockBreak adds each valued break to a running total
 * for that player's UUID. payout deposits every total through the economy and messages the players
 * who are online. It then empties the map, so each break is paid only once.
 */
package de.rennovan.blockpay;

import java.util.HashMap;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

/**
 * Used for interpreting block break events, saving it and depositing money in the configured intervall
 *
 */
public class BlockBreakTracker implements Listener, Runnable {

	/**
	 * Earnings per player since the last payout; a missing key means nothing has been earned yet.
	 */
	private HashMap<UUID, Double> balances = new HashMap<UUID, Double>();
	private HashMap<Material, Double> blockValues = new HashMap<Material, Double>();
	private Economy econ;
	private String message;
	
	public BlockBreakTracker(HashMap<Material, Double> blockValues, Economy econ, String message) {
		this.blockValues = blockValues;
		this.econ = econ;
		this.message = message;
	}

	@EventHandler
	public void onBlockBreak(BlockBreakEvent ev) {
		Player p = ev.getPlayer();
		if(p == null || ev.isCancelled())
			return;
		Material m = ev.getBlock().getType();
		if(!blockValues.containsKey(m))
			return;
		
		UUID uuid = p.getUniqueId();
		double balance = 0;
		if(balances.containsKey(uuid))
			balance = balances.get(uuid);
		
		// Example: with stone worth 0.5, two stone breaks leave 1.0 stored for that player.
		balance += blockValues.get(m);
		
		balances.put(uuid, balance);
	}

	@Override
	public void run() {
		payout();		
	}

	public void payout() {
		for(UUID uuid: balances.keySet()) {
			OfflinePlayer ofp = Bukkit.getOfflinePlayer(uuid);
			double balance = balances.get(uuid);
			
			econ.depositPlayer(ofp, balance);
			if(ofp.isOnline()) {
				Player p = (Player) ofp;
				// The placeholder is filled with the raw double text, for example 1.0.
				String msg = message.replace("%deposit%", Double.toString(balance));
				msg = ChatColor.translateAlternateColorCodes('&', msg);
				p.sendMessage(msg);
			}
		}
		// Cleared after the loop so the next interval starts from zero.
		balances.clear();
	}
}

/*
 * Plugin entry point that links an economy service to a tracker that pays for broken blocks.
 * onEnable resolves the economy first and disables the plugin if there is none. Otherwise it loads
 * the config and builds the tracker and its repeating task. The reload command and shutdown both
 * cancel the task and pay out pending sums before the tracker is dropped or replaced.
 */
package de.rennovan.blockpay;

import java.util.HashMap;
import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class BlockPayPlugin extends JavaPlugin implements CommandExecutor {

	private Logger log = Bukkit.getLogger();
	private Economy econ;
	private BlockBreakTracker tracker;
	private BukkitTask task;
	
	private String message_noperm;
	private String message_reload;
	
	@Override
	public void onEnable() {
		if(!setupEconomy()) {
			log.severe(String.format("[%s] - No Vault dependency found. Disabling Plugin...", getDescription().getName()));
			Bukkit.getPluginManager().disablePlugin(this);
			return;
		}
		// Keys missing from the saved config fall back to the defaults bundled with the plugin.
		getConfig().options().copyDefaults(true);
		saveDefaultConfig();
		setupTracker();
		
		getCommand("bpreload").setExecutor(this);
	}
	
	
	@Override
	public void onDisable() {
		// nothing was set up if the plugin got disabled for a missing economy
		if(task == null || tracker == null)
			return;
		// Cancelling first stops the timer from running again after the final payout.
		task.cancel();
		tracker.payout();
	}
	
	@Override
	public boolean onCommand(CommandSender cs, Command cmd, String label, String[] args) {
		if(!cs.hasPermission("BlockPay.reload")) {
			cs.sendMessage(ChatColor.translateAlternateColorCodes('&', message_noperm));
			return true;
		}
		
		// Order matters here: the old task stops, pending sums are paid, and the old listener is
		// unregistered before a fresh tracker is built. Without the unregister, the old listener
		// would keep collecting earnings that are never paid.
		task.cancel();
		tracker.payout();
		HandlerList.unregisterAll(tracker);
		setupTracker();
		cs.sendMessage(ChatColor.translateAlternateColorCodes('&', message_reload));
		
		return true;
	}

	private void setupTracker() {
		// Re-reads the file from disk so the reload command picks up edits.
		reloadConfig();
		String message = getConfig().getString("message");
		message_noperm 		= getConfig().getString("nopermission");
		message_reload 		= getConfig().getString("reload");
		// Example: a depositIntervall of 60 gives 1200 ticks, used as both the first delay and the
		// period.
		long interval = 20L*getConfig().getInt("depositIntervall"); //cause 20 ticks = 1 second
		
		HashMap<Material, Double> values = new HashMap<Material, Double>();
		for(String data: getConfig().getStringList("blocks")) {
			try {
				// Entries look like name:value. Malformed ones are logged and skipped while the
				// rest still load: no colon, an unknown material, or a bad number.
				String[] split = data.split(":");
				values.put(Material.valueOf(split[0].toUpperCase()), Double.parseDouble(split[1]));
			} catch(Exception ex) {
				log.severe(String.format("[%s] - Failed to load Block-List. Please check for inconsistency at [%s]!", getDescription().getName(), data));
			}
		}
		
		tracker = new BlockBreakTracker(values, econ, message);
		Bukkit.getPluginManager().registerEvents(tracker, this);
		task = Bukkit.getScheduler().runTaskTimer(this, tracker, interval, interval);
	}
	
	private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        econ = rsp.getProvider();
        return econ != null;
    }
}

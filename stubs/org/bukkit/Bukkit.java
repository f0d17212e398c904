// Stand-in for a Minecraft server with Vault and an economy, run from the console.
package org.bukkit;

import java.lang.reflect.Method;
import java.util.*;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class Bukkit implements Economy {
	public static Bukkit server;
	public final List<Listener> listeners = new ArrayList<Listener>();
	private final Map<long[], Runnable> tasks = new HashMap<long[], Runnable>();
	private final Map<UUID, User> players = new HashMap<UUID, User>();
	private final List<String> options;
	private String shown;
	private JavaPlugin plugin;
	private long tick;

	public Bukkit(String... options) throws Exception {
		server = this;
		this.options = List.of(options);
		plugin = (JavaPlugin) Class.forName(new Yaml().<Map<String, String>>load(getClass().getResourceAsStream("/plugin.yml")).get("main")).getConstructor().newInstance();
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		new Bukkit(args);
		Scanner in = new Scanner(System.in);
		while(in.hasNextLine())
			System.out.print(server.console(in.nextLine()));
		System.out.print(server.console("stop"));
	}

	public String console(String... lines) {
		shown = "";
		for(String line: lines) {
			String[] words = line.split(" ");
			try {
				switch(words[0]) {
				case "break" -> {
					// A fourth word marks the event cancelled; unlike Bukkit, every @EventHandler
					// method gets every event, with no type matching or priority.
					BlockBreakEvent event = new BlockBreakEvent(new BlockBreakEvent.Block(Material.valueOf(words[2])), player(words[1]), words.length > 3);
					for(Listener listener: listeners)
						for(Method handler: listener.getClass().getMethods())
							if(handler.isAnnotationPresent(EventHandler.class))
								handler.invoke(listener, event);
				}
				case "cmd" -> plugin.getCommand(words[2]).executor.onCommand(player(words[1]), plugin.getCommand(words[2]), words[2], new String[0]);
				case "op" -> player(words[1]).op = true;
				case "quit" -> player(words[1]).online = false;
				case "wait" -> {
					// Each second is 20 ticks, and a timer runs once per period now due: from tick
					// 0, a task with delay and period 1200 runs once on "wait 60" and twice on
					// "wait 120".
					tick += 20 * Long.parseLong(words[1]);
					tasks.forEach((next, task) -> {
						for(; next[0] <= tick; next[0] += next[1])
							task.run();
					});
				}
				case "stop" -> disablePlugin(plugin);
				}
			} catch(Exception ex) {
				shown += ex + "\n";
			}
		}
		return shown;
	}

	private User player(String name) {
		return players.computeIfAbsent(UUID.nameUUIDFromBytes(name.getBytes()), uuid -> new User(name));
	}

	public static Logger getLogger() {
		return Logger.getGlobal();
	}

	public static OfflinePlayer getOfflinePlayer(UUID uuid) {
		return server.players.get(uuid);
	}

	public static Bukkit getPluginManager() {
		return server;
	}

	public static Bukkit getScheduler() {
		return server;
	}

	public Bukkit getServicesManager() {
		return this;
	}

	public Object getPlugin(String name) {
		return name.equals("Vault") && !options.contains("novault") ? this : null;
	}

	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		// Any option hides the economy provider, so "novault" also yields null here.
		return options.isEmpty() ? () -> service.cast(this) : null;
	}

	public void disablePlugin(JavaPlugin disabled) {
		if(plugin != null)
			disabled.onDisable();
		plugin = null;
	}

	public void registerEvents(Listener listener, JavaPlugin owner) {
		listeners.add(listener);
	}

	public BukkitTask runTaskTimer(JavaPlugin owner, Runnable task, long delay, long period) {
		long[] next = {tick + delay, period};
		tasks.put(next, task);
		return () -> tasks.remove(next);
	}

	public void depositPlayer(OfflinePlayer player, double amount) {
		User user = (User) player;
		shown += user.name + ": " + (user.balance += amount) + "\n";
	}

	private class User implements Player {
		String name;
		boolean online = true, op;
		double balance;

		User(String name) {
			this.name = name;
		}

		public UUID getUniqueId() {
			return UUID.nameUUIDFromBytes(name.getBytes());
		}

		public boolean isOnline() {
			return online;
		}

		public boolean hasPermission(String permission) {
			return op;
		}

		public void sendMessage(String message) {
			shown += "[" + name + "] " + message + "\n";
		}
	}
}

// Stand-in for Bukkit's JavaPlugin, set up from its plugin.yml.
package org.bukkit.plugin.java;

import java.nio.file.*;
import java.util.*;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
	private final Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
	private final Map<String, Object> commands = (Map<String, Object>) description.get("commands");
	private final Path configFile = Path.of("plugins", getName(), "config.yml");
	/**
	 * Empty until reloadConfig runs, unlike Bukkit, which loads the file on the first getConfig; a
	 * missing key makes getInt throw here, where Bukkit gives 0.
	 */
	private Config config = new Config(Map.of());

	{
		commands.replaceAll((command, entry) -> new Command());
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public JavaPlugin getDescription() {
		return this;
	}

	public String getName() {
		return (String) description.get("name");
	}

	public Bukkit getServer() {
		return Bukkit.server;
	}

	public Command getCommand(String command) {
		return (Command) commands.get(command);
	}

	public void saveDefaultConfig() {
		try {
			Files.createDirectories(configFile.getParent());
			if(!Files.exists(configFile))
				Files.copy(getClass().getResourceAsStream("/config.yml"), configFile);
		} catch(Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	public void reloadConfig() {
		try {
			config = new Config(new Yaml().load(Files.readString(configFile)));
		} catch(Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	public Config getConfig() {
		return config;
	}

	public record Config(Map<String, Object> values) {
		public Config options() {
			return this;
		}

		// config.yml is never saved over
		public void copyDefaults(boolean copy) {
		}

		public String getString(String key) {
			return (String) values.get(key);
		}

		public int getInt(String key) {
			return (Integer) values.get(key);
		}

		public List<String> getStringList(String key) {
			return (List<String>) values.get(key);
		}
	}
}

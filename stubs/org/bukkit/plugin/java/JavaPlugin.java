// Bukkit API stand-in.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.YamlConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {

	String name;
	Path configFile;
	YamlConfiguration config;
	Map<String, Command> commands = new HashMap<String, Command>();

	public void init(Map<?, ?> description) {
		name = (String) description.get("name");
		configFile = Path.of("plugins", name, "config.yml");
		for (Object x : ((Map<?, ?>) description.get("commands")).keySet()) {
			commands.put((String) x, new Command());
		}
	}

	public void onLoad() {
	}

	public void onEnable() {
	}

	public void saveDefaultConfig() {
		try {
			if (Files.notExists(configFile)) {
				Files.createDirectories(configFile.getParent());
				Files.copy(getClass().getResourceAsStream("/config.yml"), configFile);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public YamlConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		try {
			// Unlike Bukkit, the bundled config.yml is not set as defaults, so keys missing from
			// the file stay absent.
			config = new YamlConfiguration(new Yaml().load(Files.readString(configFile)));
		} catch (IOException e) {
			// A read failure silently yields an empty config, while Bukkit's loader logs the
			// error.
			config = new YamlConfiguration(null);
		}
	}

	public Logger getLogger() {
		return Logger.getLogger(name);
	}

	public Bukkit getServer() {
		return Bukkit.getServer();
	}

	public Command getCommand(String name) {
		return commands.get(name);
	}
}

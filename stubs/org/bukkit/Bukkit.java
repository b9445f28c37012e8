// Minecraft server and Bukkit API stand-in.
package org.bukkit;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Bukkit {

	static Bukkit server;
	String[] operators;
	Map<String, Player> players = new HashMap<String, Player>();
	Map<Method, Listener> handlers = new HashMap<Method, Listener>();
	JavaPlugin plugin;

	public Bukkit(String... operators) {
		this.operators = operators;
		server = this;
	}

	public static void main(String[] args) throws Exception {
		Bukkit server = new Bukkit(args);
		server.load();
		Scanner in = new Scanner(System.in);
		while (in.hasNextLine()) {
			server.handle(in.nextLine());
		}
	}

	public static Bukkit getServer() {
		return server;
	}

	public static Player getPlayer(String name) {
		return server.players.get(name);
	}

	public void load() throws Exception {
		Map<?, ?> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
		plugin.init(description);
		plugin.onLoad();
		plugin.onEnable();
	}

	public void handle(String line) {
		String[] words = line.split(" ", 2);
		Player player = players.computeIfAbsent(words[0], x -> new Player(x, Arrays.asList(operators).contains(x)));
		if (!words[1].startsWith("/")) {
			player.chat(words[1]);
			return;
		}
		String[] args = words[1].substring(1).split(" ");
		Command command = plugin.getCommand(args[0]);
		if (command != null) {
			command.execute(player, args[0], Arrays.copyOfRange(args, 1, args.length));
		}
	}

	public void chat(Player player, String message) {
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
		// Handlers run in HashMap order here, ignoring EventPriority, whereas Bukkit calls
		// listeners in priority order from LOWEST to MONITOR.
		for (Map.Entry<Method, Listener> x : handlers.entrySet()) {
			try {
				x.getKey().invoke(x.getValue(), event);
			} catch (ReflectiveOperationException e) {
				e.printStackTrace();
			}
		}
		if (!event.isCancelled()) {
			System.out.println("<" + player.getName() + "> " + message);
		}
	}

	public Bukkit getPluginManager() {
		return this;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method x : listener.getClass().getMethods()) {
			if (x.isAnnotationPresent(EventHandler.class)) {
				handlers.put(x, listener);
			}
		}
	}

	public CommandSender getConsoleSender() {
		// A new sender is built on every call, unlike Bukkit, which returns the server's single
		// console sender.
		return new CommandSender("CONSOLE", true);
	}

	public Iterable<Player> getOnlinePlayers() {
		return players.values();
	}
}

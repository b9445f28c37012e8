/*
 * Filters player chat with regex patterns read from the plugin config. Each chat event is first
 * checked against the whitelist and then against the filter list. A message that matches the
 * filter is cancelled, stored as that player's last blocked message, and reported to the player,
 * the console and online operators. Operators can reload the patterns or use "allow" to replay a
 * player's last blocked message. That command sets a one-shot bypass flag before making the player
 * chat the stored text, so the handler lets it through once.
 */
package net.lorroro.plugins.cb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginMain extends JavaPlugin implements Listener, CommandExecutor {

	/**
	 * Raw pattern strings; each one is compiled again on every check.
	 */
	List<String> blockRegex;

	List<String> whiteList;

	/**
	 * Keyed by player name and holds only the most recent blocked message, since each new block
	 * overwrites it.
	 */
	Map<String, String> lastBlock = new ConcurrentHashMap<String, String>();

	/**
	 * Only whether a name is present matters; the Boolean value is never read.
	 */
	Map<String, Boolean> allow = new ConcurrentHashMap<String, Boolean>();

	/**
	 * Writes the bundled default config if none exists, so onEnable has lists to read.
	 */
	public void onLoad() {
		saveDefaultConfig();
	}

	public void onEnable() {
		// read the filter and whitelist patterns from the config
		this.blockRegex = getConfig().getStringList("filter");
		System.out.println(blockRegex);
		this.whiteList = getConfig().getStringList("whitelist");
		System.out.println(whiteList);
		// These fallbacks keep the later loops from failing when a key is absent.
		if (blockRegex == null) {
			blockRegex = new ArrayList<String>();

		}
		if (whiteList == null) {
			whiteList = new ArrayList<String>();
		}
		if (blockRegex.size() == 0) {
			this.getLogger().warning(
					"Chat Regulation dose nothing due to the lack of configuration");
		}
		getServer().getPluginManager().registerEvents(this, this);
		getCommand("chatblocker").setExecutor(this);
		getCommand("cb").setExecutor(this);
	}

	/**
	 * 
	 * @param message
	 *            Message from player
	 * @return if the message is allowed
	 */
	public boolean checkWhitelist(String message) {
		// With an empty whitelist no message is exempt.
		if (whiteList.size() == 0) {
			return false;
		}
		for (String x : whiteList) {
			// skip empty entries
			if (x.equals(""))
				continue;
			String tmp = message;
			// The four-character tag is replaced with inline flags, so "[IC]spam" becomes
			// "(?iu)spam" and matches "SPAM".
			if (x.startsWith("[IC]")) {
				x = "(?iu)" + x.substring(4);
				tmp = message.toLowerCase();
			}
			Pattern pt = Pattern.compile(x);
			Matcher matcher = pt.matcher(tmp);
			// find() accepts a match anywhere in the message, and the first matching entry
			// decides.
			if (matcher.find()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Unlike the whitelist, empty entries are not skipped here.
	 */
	public boolean checkRegex(String message) {
		for (String x : blockRegex) {
			String tmp = message;
			// "[IC]" prefix makes the pattern case-insensitive
			if (x.startsWith("[IC]")) {
				x = "(?iu)" + x.substring(4);
				tmp = message.toLowerCase();
			}
			Pattern pt = Pattern.compile(x);
			Matcher matcher = pt.matcher(tmp);
			if (matcher.find()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * LOWEST priority runs this listener before other listeners. The chat event can fire off the
	 * main thread, which the concurrent maps allow for.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void onPlayerChat(AsyncPlayerChatEvent event) {
		String message = event.getMessage();
		// this is some code for operator to temporarily bypass the filter
		if (allow.containsKey(event.getPlayer().getName())) {
			// Removing the flag means only this one message skips the filter.
			allow.remove(event.getPlayer().getName());
			return;
		}
		// whitelisted messages are never blocked
		if (checkWhitelist(message)) {
			return;
		}
		if (checkRegex(message)) {
			event.setCancelled(true);
			lastBlock.put(event.getPlayer().getName(), event.getMessage());
			event.getPlayer().sendMessage(
					ChatColor.GREEN
							+ "[Chat Regulation]"
							+ ChatColor.RED
							+ " There is some forbidden content in your message");
			String blocked = ChatColor.GOLD
					+ "[CHAT-REGULATION]"
					+ ChatColor.GREEN
					+ " Player "
					+ event.getPlayer().getName()
					+ "'s message was blocked : ";
			getServer().getConsoleSender().sendMessage(
					new String[] { blocked, event.getMessage() });
			for (Player x : this.getServer().getOnlinePlayers()) {
				if (x.isOnline() && x.isOp()) {
					x.sendMessage(new String[] { blocked, event.getMessage() });
				}
			}
			return;
		}
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command,
			String label, String[] args) {

		// if there's nothing in the args , then process again
		if (args.length <= 0) {
			// A bare command is handled as if "info" had been given.
			return this.onCommand(sender, command, label,
					new String[] { "info" });
		}

		if (sender.isOp()) {
			if (args[0].equalsIgnoreCase("reload")) {
				this.reloadConfig();
				// Both lists are replaced with values from the freshly re-read config.
				this.blockRegex = getConfig().getStringList("filter");
				System.out.println(blockRegex);
				this.whiteList = getConfig().getStringList("whitelist");
				System.out.println(whiteList);
				sender.sendMessage(ChatColor.GREEN + "Reload complete");
			} else if (args[0].equalsIgnoreCase("allow")) {
				if (args.length < 2) {
					sender.sendMessage(ChatColor.RED
							+ "Command usage : /cb allow <player>");
					return true;
				} else {
					Player player = Bukkit.getPlayer(args[1]);
					if (player == null
							|| !lastBlock.containsKey(player.getName())) {
						sender.sendMessage(ChatColor.RED
								+ "No message record found");
						return true;
					}
					// The flag must be set before player.chat fires the chat event, or the
					// replayed text would be blocked again.
					allow.put(player.getName(), true);
					player.chat(lastBlock.get(player.getName()));
					sender.sendMessage("Successful !");
				}
			}
		}
		// general info command to show the information
		if (args[0].equalsIgnoreCase("info")) {
			sender.sendMessage(ChatColor.GREEN
					+ "Chat regulation by ExampleAuthor , version : 1.0");
		}
		return true;
	}
}

// Bukkit API stand-in.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

	public Player(String name, boolean op) {
		super(name, op);
	}

	public boolean isOnline() {
		// Fixed at true, while Bukkit reports false once the player disconnects.
		return true;
	}

	public void chat(String message) {
		Bukkit.getServer().chat(this, message);
	}
}

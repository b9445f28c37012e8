// Bukkit API stand-in.
package org.bukkit.command;

public class CommandSender {

	String name;
	boolean op;

	public CommandSender(String name, boolean op) {
		this.name = name;
		this.op = op;
	}

	public String getName() {
		return name;
	}

	public boolean isOp() {
		return op;
	}

	public void sendMessage(String message) {
		// Prints to standard output, tagged with the recipient's name, instead of delivering the
		// message.
		System.out.println("[to " + name + "] " + message);
	}

	public void sendMessage(String[] messages) {
		for (String x : messages) {
			sendMessage(x);
		}
	}
}

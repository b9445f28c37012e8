/*
 * Runs the plugin end to end on a simulated server with "Admin" as the only operator and checks
 * what it prints. Each test writes or deletes the plugin's config file and redirects standard
 * output. It then loads the plugin and feeds lines of the form "name text", where text starting
 * with a slash runs a command and anything else is chat. Operator-only behaviour shows up as the
 * difference between what Steve and Admin get.
 */
package net.lorroro.plugins.cb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.junit.Test;

public class PluginMainTest {

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final Bukkit server = new Bukkit("Admin");
	private final Path config = Path.of("plugins/ChatRegulation/config.yml");

	/**
	 * The config is deleted first so that a null argument tests the default-config path. Output is
	 * redirected before load so startup messages are captured too, though type clears them later.
	 */
	private void start(String yaml) throws Exception {
		Files.deleteIfExists(config);
		Files.createDirectories(config.getParent());
		if (yaml != null) {
			Files.writeString(config, yaml);
		}
		System.setOut(new PrintStream(out));
		server.load();
	}

	/**
	 * Each line needs a space after the speaker name, because the server splits the name off
	 * there. Resetting the buffer makes the returned text cover only these lines.
	 */
	private String type(String... lines) {
		out.reset();
		for (String x : lines) {
			server.handle(x);
		}
		return out.toString();
	}

	@Test
	public void enablesWithDefaultConfigAndShowsInfo() throws Exception {
		start(null);
		assertTrue(Files.exists(config));
		for (String x : new String[] { "/cb", "/cb info", "/chatblocker" }) {
			assertTrue(type("Steve " + x).contains("version : 1.0"));
		}
	}

	@Test
	public void blocksFilteredChatUnlessWhitelisted() throws Exception {
		start("filter: [bad, '[IC]Worse']\nwhitelist: [badge]");
		assertTrue(type("Admin hi", "Steve bad word").matches(
				"(?s)<Admin> hi\n\\[to Steve].*forbidden.*\\[to CONSOLE].*blocked.*bad word\n\\[to Admin].*\\[to Admin] bad word\n"));
		assertTrue(type("Steve WORSE").contains("forbidden"));
		assertEquals("<Steve> bad badge\n<Steve> hi\n", type("Steve bad badge", "Steve hi"));
	}

	@Test
	public void reloadsConfigForOperatorsOnly() throws Exception {
		start("");
		Files.writeString(config, "filter: [bad]");
		// The file is rewritten after load and Steve is not an operator, so his reload is refused.
		// The empty config stays active and "bad" is still broadcast.
		assertEquals("<Steve> bad\n", type("Steve /cb reload", "Steve bad"));
		assertTrue(type("Admin /cb reload", "Steve bad").matches("(?s).*Reload complete.*forbidden.*"));
	}

	@Test
	public void allowsLastBlockedMessageOnce() throws Exception {
		start("filter: [bad]");
		assertTrue(type("Admin /cb allow").contains("Command usage"));
		assertTrue(type("Steve hi", "Admin /cb allow Steve").contains("No message record found"));
		// The allowance covers one message only: the resent "bad" is broadcast and Admin is told
		// it worked, but the next "bad" is blocked again.
		assertTrue(type("Steve bad", "Admin /cb allow Steve", "Steve bad")
				.matches("(?s).*forbidden.*\n<Steve> bad\n\\[to Admin] Successful !\n.*forbidden.*"));
	}
}

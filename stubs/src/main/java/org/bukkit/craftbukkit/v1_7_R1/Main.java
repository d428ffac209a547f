// Stand-in for a CraftBukkit 1.7 server console (the plug-in's host): loads the plug-in jar given to
// it into the stand-in server (data under ./server/plugins/) and reads lines from standard input:
//   <player> <text>        the player joins on first mention; "/…" is a typed command, other text chat
//   <player> click <slot>  clicks that slot of the inventory the player has open
//   <player> hold <slot>   holds that hotbar slot
//   <player> use           right-clicks the air with the held item
//   <player> kill <victim> the victim dies, killed by the player
//   <player> quit          the player leaves the server
//   op <player>            the player becomes an operator
//   wait <seconds>         runs the scheduler, 20 ticks a second
// Each message a player receives is printed as "[<player>] <text>" without colour codes. End of input
// disables the plug-in and ends.
package org.bukkit.craftbukkit.v1_7_R1;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.craftbukkit.v1_7_R1.entity.CraftPlayer;

public class Main {
	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("usage: java -jar stubs-console.jar <plug-in jar>");
			System.exit(2);
		}
		CraftServer server = new CraftServer(new File("server"));
		server.setOut(System.out);
		server.loadPlugin(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			try {
				run(server, line.trim());
			} catch (RuntimeException e) {
				System.out.println("error: " + e);
			}
		}
		server.disablePlugins();
	}

	private static void run(CraftServer server, String line) {
		String[] words = line.split(" +");
		if (line.isEmpty())
			return;
		if (words.length == 2 && words[0].equals("wait")) {
			server.tick(20 * Integer.parseInt(words[1]));
			return;
		}
		if (words.length == 2 && words[0].equals("op")) {
			server.player(words[1]).setOp(true);
			return;
		}
		CraftPlayer player = server.player(words[0]);
		String text = line.substring(words[0].length()).trim();
		if (words.length == 3 && words[1].equals("click"))
			player.click(Integer.parseInt(words[2]));
		else if (words.length == 3 && words[1].equals("hold"))
			player.getInventory().setHeldItemSlot(Integer.parseInt(words[2]));
		else if (words.length == 2 && words[1].equals("use"))
			player.use();
		else if (words.length == 3 && words[1].equals("kill"))
			server.player(words[2]).kill(player);
		else if (words.length == 2 && words[1].equals("quit"))
			server.quit(player);
		else if (!text.isEmpty())
			player.chat(text);
	}
}

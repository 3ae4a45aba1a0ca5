/*
 * Loads each plug-in from the plugin.yml its class loader provides, registers its commands under
 * lowercase names and enables it, then turns console lines into joins, ops, quits and player
 * commands, printing each player message as [to NAME] text.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

// Stand-in for a Bukkit server: loads plug-ins as their plugin.yml names them, runs the commands that
// players type on the console and prints every message a player gets.
public class Server {
	private final File pluginsFolder;
	private final PrintStream console;
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private final Map<String, Player> online = new LinkedHashMap<String, Player>();
	private final Set<String> ops = new HashSet<String>();

	public Server(File pluginsFolder, PrintStream console) {
		this.pluginsFolder = pluginsFolder;
		this.console = console;
	}

	public Collection<Player> getOnlinePlayers() {
		return online.values();
	}

	public OfflinePlayer getOfflinePlayer(String name) {
		return () -> online.containsKey(name);
	}

	@SuppressWarnings("unchecked")
	public void load(ClassLoader loader) throws Exception {
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
		plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
		((Map<String, Map<String, Object>>) description.get("commands")).forEach((name, entry) -> commands.put(name.toLowerCase(), new Command(name, (String) entry.get("usage"), plugin)));
		plugins.add(plugin);
		plugin.onEnable();
	}

	public void disable() {
		plugins.forEach(JavaPlugin::onDisable);
	}

	// A console line: join NAME, op NAME, quit NAME, or NAME: /command args.
	public void handle(String line) {
		String[] words = line.split(": /| ", 2);
		if(line.contains(": /") && online.containsKey(words[0])) {
			online.get(words[0]).performCommand(words[1]);
		}
		else if(words[0].equals("join")) {
			online.put(words[1], new OnlinePlayer(words[1]));
		}
		else if(words[0].equals("op")) {
			ops.add(words[1]);
		}
		else if(words[0].equals("quit")) {
			online.remove(words[1]);
		}
		else {
			console.println("Not understood (is the player online?): " + line);
		}
	}

	private class OnlinePlayer implements Player {
		private final String name;

		OnlinePlayer(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public boolean isOp() {
			return ops.contains(name);
		}

		public void sendMessage(String message) {
			console.println("[to " + name + "] " + message);
		}

		/**
		 * A command no plug-in registered is only logged and returns false here, while Bukkit
		 * would run built-in ones such as whitelist or say.
		 */
		public boolean performCommand(String line) {
			String[] words = line.split(" ");
			Command command = commands.get(words[0].toLowerCase());
			if(command == null) {
				console.println(name + " issued server command: /" + line);
				return false;
			}
			try {
				if(command.executor.onCommand(this, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
					return true;
				}
				sendMessage(command.usage.replace("<command>", words[0]));
			}
			catch(RuntimeException e) {
				sendMessage(ChatColor.RED + "An internal error occurred while performing this command.");
				e.printStackTrace(console);
			}
			return false;
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"), System.out);
		for(File jar : server.pluginsFolder.listFiles((folder, name) -> name.endsWith(".jar"))) {
			server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line = in.readLine(); line != null; line = in.readLine()) {
			server.handle(line);
		}
		server.disable();
	}
}

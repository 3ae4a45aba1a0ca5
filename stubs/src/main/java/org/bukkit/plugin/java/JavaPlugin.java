/*
 * init must run before onEnable; it reads config.yml once, and saveConfig logs a failed write
 * instead of throwing.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

// Stand-in for the Bukkit API: the base class of a plug-in, which the server hands itself, a logger
// and the data folder plugins/NAME/.
public abstract class JavaPlugin {
	private Server server;
	private Logger logger;
	private File configFile;
	private FileConfiguration config;

	public final void init(Server server, File dataFolder) throws IOException {
		this.server = server;
		logger = Logger.getLogger(dataFolder.getName());
		configFile = new File(dataFolder, "config.yml");
		config = new FileConfiguration(configFile);
	}

	public Server getServer() {
		return server;
	}

	public Logger getLogger() {
		return logger;
	}

	public FileConfiguration getConfig() {
		return config;
	}

	public void saveConfig() {
		try {
			config.save(configFile);
		}
		catch(IOException e) {
			logger.severe("Could not save " + configFile + ": " + e);
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}

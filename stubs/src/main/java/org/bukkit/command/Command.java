package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

// Stand-in for the Bukkit API: a command of a plug-in's plugin.yml.
public class Command {
	private final String name;
	public final String usage;
	public final JavaPlugin executor;

	public Command(String name, String usage, JavaPlugin executor) {
		this.name = name;
		this.usage = usage;
		this.executor = executor;
	}

	public String getName() {
		return name;
	}
}

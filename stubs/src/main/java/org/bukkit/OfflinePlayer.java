package org.bukkit;

// Stand-in for the Bukkit API: a player known by name, online or not.
public interface OfflinePlayer {
	boolean isOnline();
}

package org.bukkit.command;

/** Stand-in for Bukkit's ConsoleCommandSender: it prints messages and has every permission. */
public interface ConsoleCommandSender extends CommandSender {
	default void sendMessage(String message) {
		System.out.println(message);
	}

	default boolean hasPermission(String name) {
		return true;
	}
}

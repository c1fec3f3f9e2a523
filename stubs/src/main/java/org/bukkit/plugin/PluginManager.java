/* Stand-in of the Bukkit server API: keeps the listeners and hands them events. */
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
    /** Records the listener's @EventHandler methods. */
    void registerEvents(Listener listener, Plugin plugin);

    /** Hands the event to every recorded handler whose parameter type takes it, in the order recorded. */
    void callEvent(Event event);
}

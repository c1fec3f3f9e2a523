/* Stand-in of the Bukkit server API: a cave spider is a spider. */
package org.bukkit.entity;

public interface CaveSpider extends Spider {
}

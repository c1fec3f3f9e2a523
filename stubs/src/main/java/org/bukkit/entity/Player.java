/* Stand-in of the Bukkit server API: the Player entity type. */
package org.bukkit.entity;

public interface Player extends LivingEntity {
}

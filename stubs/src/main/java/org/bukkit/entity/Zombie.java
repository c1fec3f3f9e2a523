/* Stand-in of the Bukkit server API: the Zombie entity type. */
package org.bukkit.entity;

public interface Zombie extends LivingEntity {
}

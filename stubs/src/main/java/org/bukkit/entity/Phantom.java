/* Stand-in of the Bukkit server API: the Phantom entity type. */
package org.bukkit.entity;

public interface Phantom extends LivingEntity {
}

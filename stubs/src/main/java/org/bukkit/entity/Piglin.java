/* Stand-in of the Bukkit server API: the Piglin entity type. */
package org.bukkit.entity;

public interface Piglin extends LivingEntity {
}

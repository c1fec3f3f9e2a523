/* Stand-in of the Bukkit server API: the Spider entity type. */
package org.bukkit.entity;

public interface Spider extends LivingEntity {
}

/* Stand-in of the Bukkit server API: the Pillager entity type. */
package org.bukkit.entity;

public interface Pillager extends LivingEntity {
}

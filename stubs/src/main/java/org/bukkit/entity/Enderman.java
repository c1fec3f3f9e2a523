/* Stand-in of the Bukkit server API: the Enderman entity type. */
package org.bukkit.entity;

public interface Enderman extends LivingEntity {
}

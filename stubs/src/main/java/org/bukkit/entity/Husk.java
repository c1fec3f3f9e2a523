/* Stand-in of the Bukkit server API: the Husk entity type. */
package org.bukkit.entity;

public interface Husk extends LivingEntity {
}

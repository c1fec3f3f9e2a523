/* Stand-in of the Bukkit server API: the Witch entity type. */
package org.bukkit.entity;

public interface Witch extends LivingEntity {
}

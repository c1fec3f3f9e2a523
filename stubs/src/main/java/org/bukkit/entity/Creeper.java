/* Stand-in of the Bukkit server API: the Creeper entity type. */
package org.bukkit.entity;

public interface Creeper extends LivingEntity {
}

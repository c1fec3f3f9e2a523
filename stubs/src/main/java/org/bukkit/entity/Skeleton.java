/* Stand-in of the Bukkit server API: the Skeleton entity type. */
package org.bukkit.entity;

public interface Skeleton extends LivingEntity {
}

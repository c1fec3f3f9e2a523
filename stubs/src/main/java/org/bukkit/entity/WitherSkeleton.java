/* Stand-in of the Bukkit server API: the WitherSkeleton entity type. */
package org.bukkit.entity;

public interface WitherSkeleton extends LivingEntity {
}

/* Stand-in of the Bukkit server API: the Blaze entity type. */
package org.bukkit.entity;

public interface Blaze extends LivingEntity {
}

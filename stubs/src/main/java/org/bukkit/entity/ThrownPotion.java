/* Stand-in of the Bukkit server API: a thrown splash potion. */
package org.bukkit.entity;

public interface ThrownPotion extends Projectile {
}

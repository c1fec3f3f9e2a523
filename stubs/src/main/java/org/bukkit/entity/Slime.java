/* Stand-in of the Bukkit server API: a slime, whose size is 1, 2 or 4 in the game. */
package org.bukkit.entity;

public interface Slime extends LivingEntity {
    int getSize();
}

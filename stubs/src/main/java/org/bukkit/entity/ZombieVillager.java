/* Stand-in of the Bukkit server API: a zombie villager is a zombie. */
package org.bukkit.entity;

public interface ZombieVillager extends Zombie {
}

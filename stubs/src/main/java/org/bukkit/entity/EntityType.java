/* Stand-in of the Bukkit server API: the types of entity the stand-in server can spawn. */
package org.bukkit.entity;

public enum EntityType {
    PLAYER, SMALL_FIREBALL, SPLASH_POTION,
    ZOMBIE, ZOMBIE_VILLAGER, HUSK, SKELETON, WITHER_SKELETON, PIGLIN, PILLAGER, PHANTOM,
    BLAZE, SLIME, WITCH, CAVE_SPIDER, SPIDER, CREEPER, ENDERMAN
}

/* Stand-in of the Bukkit server API: the enchantments the plugin puts on weapons. */
package org.bukkit.enchantments;

public enum Enchantment {
    DAMAGE_ALL, ARROW_DAMAGE, PIERCING, MULTISHOT, QUICK_CHARGE
}

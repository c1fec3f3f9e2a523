/* Stand-in of the Bukkit server API: an item's editable details, here its enchantments. */
package org.bukkit.inventory.meta;

import java.util.Map;

import org.bukkit.enchantments.Enchantment;

public interface ItemMeta {
    /** The stand-in knows no maximum levels, so every level is taken as with ignoreLevelRestriction. */
    boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction);

    Map<Enchantment, Integer> getEnchants();
}

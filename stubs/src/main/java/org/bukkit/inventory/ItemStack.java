/* Stand-in of the Bukkit server API: an item of one material with its enchantments. */
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    /**
     * In this stub, this returns the item's own map, so changing it changes the item; Bukkit
     * returns a copy that cannot be changed.
     */
    public Map<Enchantment, Integer> getEnchantments() {
        return enchantments;
    }

    /** Air takes no enchantment. */
    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        if (type != Material.AIR) {
            enchantments.put(enchantment, level);
        }
    }

    /** A copy: changes reach the item only through setItemMeta. */
    public ItemMeta getItemMeta() {
        Map<Enchantment, Integer> enchants = new LinkedHashMap<>(enchantments);
        return new ItemMeta() {
            @Override
            public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
                enchants.put(enchantment, level);
                return true;
            }

            @Override
            public Map<Enchantment, Integer> getEnchants() {
                return enchants;
            }
        };
    }

    public boolean setItemMeta(ItemMeta meta) {
        enchantments.clear();
        enchantments.putAll(meta.getEnchants());
        return true;
    }

    @Override
    public String toString() {
        return enchantments.isEmpty() ? type.toString() : type + "" + enchantments;
    }
}

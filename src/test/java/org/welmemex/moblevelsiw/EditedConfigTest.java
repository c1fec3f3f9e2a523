/*
 * Writes a config.yml that holds only the three zombie health keys and the three piglin piercing
 * keys into a temporary plugins folder, enables the plugin over it, and spawns fifty zombies and
 * fifty piglins. Each mob must take the edited value of its level, and the file on disk must gain
 * a key it was written without.
 */
package org.welmemex.moblevelsiw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Location;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleServer;

/** The plugin enabled over a config.yml edited before the start; its own JVM, as the mob classes keep the plugin. */
class EditedConfigTest {
    @TempDir
    Path plugins;

    @Test
    void editedValuesAreTheOnesUsed() throws Exception {
        Path file = plugins.resolve("MobLevelsIW/config.yml");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "zombieHealth1: 51.0\nzombieHealth2: 52.0\nzombieHealth3: 53.0\n"
                + "piglinPiercing1: 7\npiglinPiercing2: 8\npiglinPiercing3: 9\n");
        ExampleServer.enable(plugins.toFile());
        for (int i = 0; i < 50; i++) {
            LivingEntity zombie = ExampleServer.spawn(EntityType.ZOMBIE, 1, new Location(0, 0, 0));
            // Edited health is 50 plus the level, so a level 2 zombie must have 52.
            assertEquals(50 + MobLevelsIWTest.level(zombie), zombie.getMaxHealth());
            LivingEntity piglin = ExampleServer.spawn(EntityType.PIGLIN, 1, new Location(0, 0, 0));
            // Edited piercing is 6 plus the level, so a level 3 piglin's crossbow must carry
            // PIERCING 9.
            assertEquals(6 + MobLevelsIWTest.level(piglin),
                    piglin.getEquipment().getItemInMainHand().getEnchantments().get(Enchantment.PIERCING));
        }
        // The edited file had no LevelViewDistance, so enabling must have saved the bundled
        // default into it beside the edited keys.
        assertTrue(Files.readString(file).contains("LevelViewDistance: 20.0"));
    }
}

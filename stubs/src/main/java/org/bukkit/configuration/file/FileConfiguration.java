/* Stand-in of the Bukkit server API: a flat YAML configuration read over its defaults. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final FileConfigurationOptions options = new FileConfigurationOptions();

    /** Reads the defaults from the stream, if any, and the values from the file, if it exists. */
    public FileConfiguration(File file, InputStream defaults) throws IOException {
        if (defaults != null) {
            putYaml(this.defaults, new Yaml().load(defaults));
        }
        if (file.exists()) {
            try (Reader reader = Files.newBufferedReader(file.toPath())) {
                putYaml(values, new Yaml().load(reader));
            }
        }
    }

    private static void putYaml(Map<String, Object> target, Map<String, Object> yaml) {
        if (yaml != null) {
            target.putAll(yaml);
        }
    }

    public FileConfigurationOptions options() {
        return options;
    }

    /** 0 when the key is in neither the file nor the defaults. */
    public double getDouble(String path) {
        return getDouble(path, 0);
    }

    public double getDouble(String path, double def) {
        Number value = getNumber(path);
        return value == null ? def : value.doubleValue();
    }

    public int getInt(String path) {
        Number value = getNumber(path);
        return value == null ? 0 : value.intValue();
    }

    private Number getNumber(String path) {
        // In this stub, paths are looked up as flat keys, so a dotted path never reaches a nested
        // section; in Bukkit, a dot separates section names.
        Object value = values.containsKey(path) ? values.get(path) : defaults.get(path);
        return value instanceof Number ? (Number) value : null;
    }

    public void save(File file) throws IOException {
        Map<String, Object> saved = new LinkedHashMap<>();
        if (options.copyDefaults()) {
            saved.putAll(defaults);
        }
        saved.putAll(values);
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), new Yaml(dumperOptions).dump(saved));
    }
}

/*
 * Keeps nested maps with text keys, read from the YAML file when constructed if it exists and
 * written back in block style by save; set with null stores null here, where Bukkit removes the
 * key.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

// Stand-in for the Bukkit API: values and nested sections under dot-separated paths, loaded from and
// saved to a YAML file with SnakeYAML.
public class FileConfiguration {
	private Map<String, Object> values = new LinkedHashMap<String, Object>();

	public FileConfiguration(File file) throws IOException {
		if(file.exists()) {
			try(FileReader reader = new FileReader(file)) {
				values = withTextKeys(new Yaml().load(reader));
			}
		}
	}

	// YAML reads a key such as 1: as a number; paths name every key as text.
	private static Map<String, Object> withTextKeys(Map<?, ?> map) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		map.forEach((key, value) -> result.put(key.toString(), value instanceof Map ? withTextKeys((Map<?, ?>) value) : value));
		return result;
	}

	public void save(File file) throws IOException {
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try(FileWriter writer = new FileWriter(file)) {
			new Yaml(options).dump(values, writer);
		}
	}

	public Object get(String path) {
		Object value = values;
		for(String key : path.split("\\.")) {
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value;
	}

	public String getString(String path) {
		return Objects.toString(get(path), null);
	}

	public Map<?, ?> getConfigurationSection(String path) {
		return get(path) instanceof Map<?, ?> section ? section : null;
	}

	public void createSection(String path) {
		set(path, new LinkedHashMap<String, Object>());
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = values;
		for(int i = 0; i < keys.length - 1; i++) {
			section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<String, Object>());
		}
		section.put(keys[keys.length - 1], value);
	}
}

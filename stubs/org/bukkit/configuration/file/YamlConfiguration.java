// Bukkit API stand-in.
package org.bukkit.configuration.file;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YamlConfiguration {

	Map<?, ?> values;

	public YamlConfiguration(Map<?, ?> values) {
		this.values = values;
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		if (values != null && values.get(path) instanceof List) {
			// Keys are looked up at top level only, unlike Bukkit, which resolves dotted paths.
			for (Object x : (List<?>) values.get(path)) {
				if (x != null) {
					list.add(String.valueOf(x));
				}
			}
		}
		return list;
	}
}

package com.pelnelio.architecture;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Maps alias ids to the ids they resolve to. Aliases keep the order in which they were added.
 */
class AliasMap {
	private final Map<String, String> aliases = new LinkedHashMap<>();

	public void put(String alias, String resolvesTo) {
		aliases.put(alias, resolvesTo);
	}

	public String get(String alias) {
		return aliases.get(alias);
	}

	public boolean containsKey(String alias) {
		return aliases.containsKey(alias);
	}

	public Set<String> keySet() {
		return aliases.keySet();
	}

	/**
	 * @return the aliases that the regular expression matches whole
	 */
	public List<String> aliasesThatMatchPattern(String regex) {
		Pattern pattern = Pattern.compile(regex);
		List<String> list = new ArrayList<>();
		for (String alias : aliases.keySet()) {
			if (pattern.matcher(alias).matches()) {
				list.add(alias);
			}
		}
		return list;
	}

	/**
	 * @return the aliases that resolve to aliasValue, directly or through other aliases
	 */
	public List<String> reverseLookup(String aliasValue) {
		List<String> list = new ArrayList<>();
		for (Map.Entry<String, String> e : aliases.entrySet()) {
			if (e.getValue().equals(aliasValue) && !list.contains(e.getKey())) {
				list.add(e.getKey());
				for (String alias : reverseLookup(e.getKey())) {
					if (!list.contains(alias)) {
						list.add(alias);
					}
				}
			}
		}
		return list;
	}
}

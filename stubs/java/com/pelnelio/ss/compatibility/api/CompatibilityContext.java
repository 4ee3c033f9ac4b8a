// Stand-in for the context that the host IDE hands in: entities kept per namespace in the order
// added.
package com.pelnelio.ss.compatibility.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompatibilityContext implements ICompatibilityContext {
	private final Map<String, List<ICompatibilityEntity>> entities = new HashMap<>();

	public CompatibilityContext add(String namespace, ICompatibilityEntity entity) {
		entities.computeIfAbsent(namespace, n -> new ArrayList<>()).add(entity);
		return this;
	}

	@Override
	public ICompatibilityEntity[] getCompatibilityEntities(String namespace) {
		return entities.getOrDefault(namespace, new ArrayList<>()).toArray(new ICompatibilityEntity[0]);
	}
}

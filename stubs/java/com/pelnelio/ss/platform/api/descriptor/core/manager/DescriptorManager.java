// Stand-in for the host IDE's platform descriptor managers: the descriptors contributed to one
// extension point, each element's id and version making its full id and its other attributes (of
// the known properties) its properties.
package com.pelnelio.ss.platform.api.descriptor.core.manager;

import com.pelnelio.java.utils.extension.Extension;
import com.pelnelio.ss.platform.api.content.board.core.IBoardDescriptor;
import com.pelnelio.ss.platform.api.descriptor.core.property.CoreProperties;
import com.pelnelio.ss.platform.api.descriptor.core.property.PropertyAccess;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DescriptorManager {
	private final String pointId;
	private List<IBoardDescriptor> descriptors;

	public DescriptorManager(String pointId) {
		this.pointId = pointId;
	}

	/** @return the descriptors, newest version first */
	synchronized List<IBoardDescriptor> descriptors() {
		if (descriptors == null) {
			descriptors = Extension.instance().extensions(pointId, ei -> {
				Map<String, String> properties = new HashMap<>();
				String id = CoreProperties.BOARD_COMPATIBILITY.id();
				if (ei.getAttribute(id) != null) {
					properties.put(id, ei.getAttribute(id));
				}
				return (IBoardDescriptor) new Descriptor(ei.getAttribute("id"), ei.getAttribute("version"), properties);
			}).sorted(Comparator.comparing(IBoardDescriptor::getVersionString, DescriptorManager::compareVersions).reversed())
					.collect(Collectors.toList());
		}
		return descriptors;
	}

	/** @return the descriptor with exactly that full id, or null */
	public IBoardDescriptor findDescriptor(String fullId) {
		return descriptors().stream().filter(d -> d.getId().equals(fullId)).findFirst().orElse(null);
	}

	/** @return the newest descriptor with that unversioned id, ignoring case, or null */
	public IBoardDescriptor findCompatibleDescriptor(String id) {
		List<IBoardDescriptor> found = findDescriptorsAnyVersion(id);
		return found.isEmpty() ? null : found.get(0);
	}

	/** @return all descriptors with that unversioned id, ignoring case, newest first */
	public List<IBoardDescriptor> findDescriptorsAnyVersion(String id) {
		return descriptors().stream().filter(d -> d.getUnversionedId().equalsIgnoreCase(id)).collect(Collectors.toList());
	}

	/** Compares versions piece by piece between the dots, as numbers where both pieces are numbers. */
	static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.min(pa.length, pb.length); i++) {
			int c = pa[i].matches("\\d+") && pb[i].matches("\\d+")
					? Long.compare(Long.parseLong(pa[i]), Long.parseLong(pb[i]))
					: pa[i].compareTo(pb[i]);
			if (c != 0) {
				return c;
			}
		}
		return Integer.compare(pa.length, pb.length);
	}

	private static class Descriptor implements IBoardDescriptor {
		private final String id;
		private final String version;
		private final PropertyAccess properties;

		Descriptor(String id, String version, Map<String, String> properties) {
			this.id = id;
			this.version = version;
			this.properties = new PropertyAccess(properties);
		}

		@Override
		public String getId() {
			return id + ":" + version;
		}

		@Override
		public String getUnversionedId() {
			return id;
		}

		@Override
		public String getVersionString() {
			return version;
		}

		@Override
		public PropertyAccess getPropertyAccess() {
			return properties;
		}
	}
}

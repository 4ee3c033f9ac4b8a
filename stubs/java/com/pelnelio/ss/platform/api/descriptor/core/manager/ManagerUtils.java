// Stand-in for the host IDE's platform descriptor managers: picks the default descriptor for a
// compatibility string.
package com.pelnelio.ss.platform.api.descriptor.core.manager;

import com.pelnelio.ss.platform.api.content.board.core.IBoardDescriptor;

import java.util.regex.Pattern;

public class ManagerUtils {
	private ManagerUtils() {
	}

	/**
	 * @param compatibility space-separated regular expressions
	 * @return the full id of the newest descriptor whose unversioned id matches, whole and ignoring
	 *         case, the first expression that matches any; null when none does
	 */
	public static String getDefaultDescriptorId(DescriptorManager manager, String compatibility) {
		for (String expression : compatibility.trim().split("\\s+")) {
			if (expression.isEmpty()) {
				continue;
			}
			Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
			for (IBoardDescriptor descriptor : manager.descriptors()) {
				if (pattern.matcher(descriptor.getUnversionedId()).matches()) {
					return descriptor.getId();
				}
			}
		}
		return null;
	}
}

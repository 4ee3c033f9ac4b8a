// Stand-in for the host IDE's extension registry: reads the contributions of every plugin.xml on
// the class path.
package com.pelnelio.java.utils.extension;

import com.pelnelio.java.utils.log.Log;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Extension {
	private static final Extension INSTANCE = new Extension();

	private Extension() {
	}

	public static Extension instance() {
		return INSTANCE;
	}

	/**
	 * Hands every child element of every extension of the point to the handler, in file order.
	 * An element whose handler throws is logged and skipped.
	 */
	public <T> Stream<T> extensions(String pointId, IExtensionHandler<T> handler) {
		List<T> loaded = new ArrayList<>();
		for (Element element : elements(pointId)) {
			try {
				loaded.add(handler.load(new ElementInformation(element)));
			} catch (RuntimeException e) {
				Log.error("Skipped a contribution to " + pointId + ": " + element.getTagName(), e);
			}
		}
		return loaded.stream();
	}

	private static List<Element> elements(String pointId) {
		List<Element> elements = new ArrayList<>();
		try {
			ClassLoader loader = Extension.class.getClassLoader();
			for (URL url : Collections.list(loader.getResources("plugin.xml"))) {
				try (InputStream in = url.openStream()) {
					NodeList extensions = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
							.getElementsByTagName("extension");
					for (int i = 0; i < extensions.getLength(); i++) {
						Element extension = (Element) extensions.item(i);
						if (!pointId.equals(extension.getAttribute("point"))) {
							continue;
						}
						NodeList children = extension.getChildNodes();
						for (int j = 0; j < children.getLength(); j++) {
							if (children.item(j).getNodeType() == Node.ELEMENT_NODE) {
								elements.add((Element) children.item(j));
							}
						}
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("Failed to read the contributions to " + pointId, e);
		}
		return elements;
	}

	private static class ElementInformation implements IExtensionInformation {
		private final Element element;

		ElementInformation(Element element) {
			this.element = element;
		}

		@Override
		public String getName() {
			return element.getTagName();
		}

		@Override
		public String getAttribute(String name) {
			return element.hasAttribute(name) ? element.getAttribute(name) : null;
		}

		@Override
		public Object instantiateClass(String className) {
			try {
				return Class.forName(className).getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException("Cannot instantiate " + className, e);
			}
		}
	}
}

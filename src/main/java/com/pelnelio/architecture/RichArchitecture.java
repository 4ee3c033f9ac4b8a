/*
 * Holds a name, an optional build-file directory, an IArchitecture implementation and an icon URL
 * together in fixed final fields, handing each back through a plain accessor.
 */
package com.pelnelio.architecture;

import java.net.URL;

public class RichArchitecture {
	
	private final String name;
	private final String buildFileDirectory;
	private final IArchitecture impl;
	private final URL image;
	
	public RichArchitecture(String name, String buildFileDirectory, IArchitecture impl, URL image) {
		this.buildFileDirectory = buildFileDirectory;
		this.name = name;
		this.impl = impl;
		this.image = image;
	}
	
	public URL iconUrl() {
		return image;
	}

	public String name() {
		return name;
	}

	public IArchitecture architecture() {
		return impl;
	}
	
	public String buildFileDirectory() {
		return buildFileDirectory;
	}
	
	/**
	 * True only when the directory is non-null and non-empty, so an empty string counts as no
	 * directory.
	 */
	public boolean hasBuildFileDirectory() {
		if (buildFileDirectory != null) {
			if (buildFileDirectory.length() > 0) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns just the name, so a null name makes this return null.
	 */
	@Override
	public String toString() {
		return name();
	}
}

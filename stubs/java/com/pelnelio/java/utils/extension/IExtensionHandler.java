// Stand-in for the host IDE's extension registry: turns one contributed element into an object.
package com.pelnelio.java.utils.extension;

public interface IExtensionHandler<T> {
	T load(IExtensionInformation information);
}

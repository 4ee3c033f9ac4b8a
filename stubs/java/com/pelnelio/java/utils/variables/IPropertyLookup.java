// Stand-in for the host IDE's variables library: values looked up by name.
package com.pelnelio.java.utils.variables;

public interface IPropertyLookup {
	Object getValue(String name);
}

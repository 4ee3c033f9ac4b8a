// Stand-in for the host IDE's compatibility API: one entity of a context.
package com.pelnelio.ss.compatibility.api;

public interface ICompatibilityEntity {
	<T> T getAdapter(Class<T> adapter);
}

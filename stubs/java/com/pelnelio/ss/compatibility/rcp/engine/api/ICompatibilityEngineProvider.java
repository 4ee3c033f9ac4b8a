// Stand-in for the host IDE's compatibility engine API: what an engine contributes.
package com.pelnelio.ss.compatibility.rcp.engine.api;

import com.pelnelio.ss.compatibility.api.engine.ICompatibilityProvider;

public interface ICompatibilityEngineProvider {
	ICompatibilityProvider getProvider();
}

// Stand-in for the host IDE's framework core: an id that compatibility checks compare.
package com.pelnelio.esf.core;

import com.pelnelio.architecture.IComparableId;

public interface ICompatibilityId extends IComparableId {
}

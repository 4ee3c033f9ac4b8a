/*
 * Converts each extension element into an ArchitectureExtension: "architecture" gives an id with
 * an instantiated IArchitecture, "architectureCreator" an instantiated IArchitectureCreator, and
 * "architectureAlias" an alias with its target. ArchitectureModel's constructor hands this reader
 * to the extension lookup and switches on each result's type; any other element name throws
 * IllegalArgumentException.
 */
package com.pelnelio.architecture;

import com.pelnelio.java.utils.extension.IExtensionHandler;
import com.pelnelio.java.utils.extension.IExtensionInformation;

class ArchitectureReader implements IExtensionHandler<ArchitectureExtension> {

    @Override
    public ArchitectureExtension load(IExtensionInformation ei) {
        String elementName = ei.getName();
        if ("architecture".equals(elementName)) {
            String id = ei.getAttribute("id");

            String className = ei.getAttribute("class");
            // The cast throws ClassCastException if the named class does not implement
            // IArchitecture.
            IArchitecture impl = (IArchitecture) ei.instantiateClass(className);

            return new ArchitectureExtension(id, impl);
        } else if ("architectureCreator".equals(elementName)) {
            String className = ei.getAttribute("class");
            IArchitectureCreator c = (IArchitectureCreator) ei.instantiateClass(className);
            return new ArchitectureExtension(c);
        } else if ("architectureAlias".equals(elementName)) {
            String alias = ei.getAttribute("alias");
            String resolvesTo = ei.getAttribute("resolvesTo");

            return new ArchitectureExtension(alias, resolvesTo);
        } else {
            throw new IllegalArgumentException("Invalid element: " + elementName);
        }
    }

}

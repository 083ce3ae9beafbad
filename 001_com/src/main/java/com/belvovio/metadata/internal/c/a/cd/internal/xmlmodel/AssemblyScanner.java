/*
 * Collects assembly descriptions from every classpath resource found under a fixed prefix plus a
 * subpath chosen by the subclass, then folds entries for the same assembly into one. Subclasses
 * supply the subpath and how one resource URL is read. loadAssemblies lists matches through the
 * context class loader and gathers results in encounter order. It then hands them to
 * mergeDuplicates, which uses findSameAssembly and mergeModules.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.xmlmodel;

import com.belvovio.metadata.internal.core.platform.runtime.internal.logging.Logger2;
import com.belvovio.metadata.internal.core.platform.runtime.internal.reflection.AssemblyInfo;
import com.belvovio.metadata.internal.core.platform.runtime.internal.reflection.ModuleInfo;

import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

abstract class AssemblyScanner {
    protected static final String RESOURCE_PREFIX = "com/aspose/metadata/";

    protected abstract String getResourceSubpath();
    protected abstract Set<AssemblyInfo> readAssemblies(URL url) throws Exception;

    /**
     * Failures are contained: an exception from one resource is logged and that resource skipped,
     * while a failure to list resources is logged and leaves the set empty, so the caller gets an
     * empty array instead of an exception.
     */
    public final AssemblyInfo[] loadAssemblies() {
        LinkedHashSet<AssemblyInfo> assemblies = new LinkedHashSet<AssemblyInfo>();

        try {
            Enumeration<URL> resources = Thread.currentThread().getContextClassLoader()
                                               .getResources(RESOURCE_PREFIX + getResourceSubpath());
            while (resources.hasMoreElements()) {
                try {
                    assemblies.addAll(readAssemblies(resources.nextElement()));
                } catch (Exception e) {
                    Logger2.log(e.toString());
                }
            }
        } catch (Exception e) {
            Logger2.log(e.toString());
        }

        Set<AssemblyInfo> merged = AssemblyScanner.mergeDuplicates(assemblies);
        return merged.toArray(new AssemblyInfo[merged.size()]);
    }

    /**
     * Merges multiple modules of a same assembly into one single assembly info
     * @param input source assemblies
     * @return merged assemblies
     */
    private static Set<AssemblyInfo> mergeDuplicates(Set<AssemblyInfo> input) {
        LinkedHashSet<AssemblyInfo> linkedSet = new LinkedHashSet<AssemblyInfo>();
        for (AssemblyInfo assembly : input) {
            // The first assembly seen for a given name, public key token and version is kept;
            // later matches only contribute their modules, which replace the kept instance's
            // modules array in place, and are otherwise dropped.
            AssemblyInfo dup = findSameAssembly(linkedSet, assembly);
            if (null == dup) {
                linkedSet.add(assembly);
                continue;
            }

            Set<ModuleInfo> mergedModules = mergeModules(dup, assembly);
            dup.modules = mergedModules.toArray(new ModuleInfo[mergedModules.size()]);
        }

        return linkedSet;
    }

    private static Set<ModuleInfo> mergeModules(AssemblyInfo first, AssemblyInfo second) {
        LinkedHashSet<ModuleInfo> linkedSet = new LinkedHashSet<ModuleInfo>();
        // Modules of the kept assembly come first, then those of the later one, each in its array
        // order.
        Collections.addAll(linkedSet, first.modules);
        Collections.addAll(linkedSet, second.modules);
        return linkedSet;
    }

    private static AssemblyInfo findSameAssembly(Set<AssemblyInfo> set, AssemblyInfo info) {
        for (AssemblyInfo i : set) {
            // Precondition: assemblyName and its name, token and version must be non-null, since
            // each is dereferenced with equals; the search is linear, so merging n assemblies
            // costs up to n squared comparisons.
            if (i.assemblyName.name.equals(info.assemblyName.name) &&
                i.assemblyName.publicKeyToken.equals(info.assemblyName.publicKeyToken) &&
                i.assemblyName.version.equals(info.assemblyName.version)) {
                return i;
            }
        }

        return null;
    }
}

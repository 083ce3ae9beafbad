/*
 * Looks up one string by key across resource files found from a subclass-supplied base name and
 * culture name, loading each file as Java properties and returning the first match, or an empty
 * string.
 */
package com.belvovio.metadata.internal.dotnet.System;

import com.belvovio.metadata.internal.c.a.pd.internal.diagnostics.FeatureFlags;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.core.resources.ResourceFile;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.core.resources.ResourcesLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.core.resources.ResourcesReader;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

abstract class ResourceStringReader {
    public String getResourceString(String key) {
        final String baseName = this.getBaseName();
        final String cultureName = this.getCultureName();
        // Files are searched in the order readResources yields them, so a key present in several
        // files resolves to the first.
        for (ResourceFile resourceFile : ResourcesReader.readResources(ResourcesLoader.loadResource(baseName, cultureName))) {
            final Properties properties = new Properties();

            try {
                properties.load(resourceFile.getData().toInputStream());
            } catch (IOException ex) {
                // A load failure is reported, not rethrown; entries read before it are still
                // scanned and later files are still searched.
                FeatureFlags.report(ex.toString(), ex);
            }
            final Enumeration enumeration = properties.keys();
            // A null key never equals a name, so it falls through to the empty result.
            while (enumeration.hasMoreElements()) {
                final String name = (String) enumeration.nextElement();
                if (name.equals(key)) {
                    return properties.getProperty(name);
                }
            }
        }
        // Because an empty string marks a missing key, callers cannot tell it from a key mapped to
        // an empty value.
        return "";
    }

    /**
     * Both hooks are called on every lookup.
     */
    public abstract String getBaseName();

    public abstract String getCultureName();
}

/*
 * Describes an extension attribute set whose table of resolvers is filled lazily: getCache calls
 * the subclass's populateCache on first use and returns the cache field from then on. By default
 * there is no prefix, no qualified name matches, and a Resolver resolves every context to null.
 */
package com.belvovio.metadata.internal.text;

import com.belvovio.metadata.internal.core.api.resources.Collections.Generic.GenericDictionary;
import com.belvovio.metadata.internal.core.api.resources.internal.naming.QualifiedName;

public abstract class AttributeDefinition {
    protected GenericDictionary<String, Resolver> cache = null;

    public final GenericDictionary<String, Resolver> getCache() {
        if (cache == null) {
            populateCache();
        }

        return cache;
    }

    protected String name = null;

    public final String getName() {
        return name;
    }

    public String getPrefix() {
        return null;
    }

    public boolean matches(QualifiedName name) {
        return false;
    }

    protected abstract void populateCache();

    public static class Resolver {
        public CategoryFunction resolve(CategoryFunction topLevelContext) {
            return null;
        }
    }
}

/*
 * Contract for namespace lookups: the prefix-to-URI mapping for a given scope value, and lookups
 * in each direction between prefix and URI.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes;

import com.belvovio.metadata.internal.c.a.pd.internal.generic.IDictionary;

public interface NamespaceResolver {
    IDictionary<String, String> getNamespaceMapping(int scope);

    String lookupPrefix(String namespaceUri);

    String lookupNamespace(String prefix);
}

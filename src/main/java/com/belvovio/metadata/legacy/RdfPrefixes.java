package com.belvovio.metadata.legacy;

/**
 * Prefixes of the RDF syntax.
 */
final class RdfPrefixes {
    private RdfPrefixes() {
    }

    static final String RDF = "rdf";
}

package com.belvovio.metadata.legacy;

/**
 * Prefixes of the RDF syntax.
 */
final class kp {
    private kp() {
    }

    static final String xoU = "rdf";
}

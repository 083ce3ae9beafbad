package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.au;

/**
 * Unlike the other name holders, the xmlns: prefix comes first here, giving the declaration
 * attribute name rather than a property name.
 */
class RdfNamespaceNames {
    /**
     * The namespace attribute name for the RDF prefix.
     */
    public final static String rdfNamespaceAttribute = au.ar("xmlns:", "rdf");
}

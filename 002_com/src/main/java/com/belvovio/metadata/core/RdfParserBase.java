package com.belvovio.metadata.core;

/**
 * Base class of RDF parser
 */
class RdfParserBase {
    /**
     * The metadata factory
     */
    protected final MetadataFactory factory;

    /**
     * Every RDF parser gets a PiAttributeReader as its metadata factory.
     */
    protected RdfParserBase() {
        factory = new PiAttributeReader();
    }
}

package com.belvovio.metadata.internal.digest;

/**
 * Represents the INTERSECTY flag.
 */
class IntersectYFlag extends NamedFlagBase {

    public IntersectYFlag() {
        // Flag 6 named "INTERSECTY".
        super(6, "INTERSECTY");
    }
}

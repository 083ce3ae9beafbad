package com.belvovio.metadata.internal.digest;

/**
 * Represents the RIGHT function.
 */
class RightFunction extends NamedFieldBase {

    /**
     * Initializes a new instance of the RightFunction class.
     */
    public RightFunction(byte[] stringToken, int index) throws Exception {
        // Passes the token and position through unchanged, fixing the function name as "RIGHT".
        super(stringToken, index, "RIGHT");
    }
}

/*
 * Named flag record that passes code 6 and the name "_ELLIPSE_THETA" to NamedFlagBase.
 */
package com.belvovio.metadata.internal.digest;

class EllipseThetaRecord extends NamedFlagBase {
    public EllipseThetaRecord() {
        super(6, "_ELLIPSE_THETA");
    }
}

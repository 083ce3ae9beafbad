/*
 * Passes 1 and the name LOCALFORMULAEXISTS to NamedFlagBase.
 */
package com.belvovio.metadata.internal.digest;

class LocalFormulaExistsFlag extends NamedFlagBase {
    public LocalFormulaExistsFlag() {

        super(1, "LOCALFORMULAEXISTS");
    }
}

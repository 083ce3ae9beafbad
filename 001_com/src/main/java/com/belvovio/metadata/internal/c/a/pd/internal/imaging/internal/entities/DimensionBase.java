/*
 * Base object whose constructor only sets owner index 45.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

public class DimensionBase extends CadObjectBase {

    public DimensionBase() {
        setOwnerIndex(45);
    }
}

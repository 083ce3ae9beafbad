/*
 * duplicate returns a shallow field-by-field copy made by Object.clone.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.state;

public class Duplicable implements Cloneable {
    final Duplicable duplicate() throws CloneNotSupportedException {
        return (Duplicable)super.clone();
    }
}

/*
 * Shape entity that only sets owner index 44 on top of ShapeEntityBase.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

public class ShapeEntity extends ShapeEntityBase {
    public ShapeEntity() {
        setOwnerIndex(44);
    }

}

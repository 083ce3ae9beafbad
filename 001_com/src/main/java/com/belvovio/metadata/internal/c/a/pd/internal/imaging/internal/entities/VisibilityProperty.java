/*
 * A DxfEntity whose only behaviour is setting its type code to 60 when constructed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

public class VisibilityProperty extends DxfEntity {
    public VisibilityProperty() {
        this.setTypeCode(60);
    }
}

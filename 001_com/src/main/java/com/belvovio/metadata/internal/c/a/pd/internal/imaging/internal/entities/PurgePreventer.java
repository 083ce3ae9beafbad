/*
 * Wraps a single short parameter, group code 70 in the AcDbDynamicBlockPurgePreventer namespace,
 * on an entity of type code 10.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

public class PurgePreventer extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfEntity {
    /**
     * Final and set once by the constructor; the getter and setter go through it, so the value
     * lives only in the parameter.
     */
    private final com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter purgePreventer;

    public PurgePreventer() {
        setTypeCode(10);
        purgePreventer = (com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter) com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory.create(70, this, "AcDbDynamicBlockPurgePreventer");
    }

    public final short getPurgePreventer() {
        return purgePreventer.getValue();
    }

    public final void setPurgePreventer(short value) {
        purgePreventer.setValue((Short) value);
    }
}

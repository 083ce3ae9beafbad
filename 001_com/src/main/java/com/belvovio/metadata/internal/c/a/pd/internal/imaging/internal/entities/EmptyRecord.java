/*
 * A data record with type code 0, equal to EntityTypes.UNKNOWN, that adds no fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

public class EmptyRecord extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DataRecord {
    public EmptyRecord(byte[] data) {
        super(data);
        setTypeCode(0);
    }
}

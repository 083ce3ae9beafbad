/*
 * Entity with record type code 45 that holds one short value under code 280 and one string value
 * under code 1. The parameter factory creates both for this owner and the DictionaryVariables
 * subclass, and the accessors read and write those parameters directly.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

public class DictionaryVariables extends DxfEntity {
    private final StringParameter stringValue;
    private final ShortParameter shortValue;

    public DictionaryVariables() {
        this.setRecordTypeCode(45);
        // The casts require the factory to return exactly these parameter types for codes 280 and
        // 1.
        this.shortValue = (ShortParameter) ParameterFactory.create(280, this, "DictionaryVariables");
        this.stringValue = (StringParameter) ParameterFactory.create(1, this, "DictionaryVariables");
    }

    public final short getShortValue() {
        return shortValue.getValue();
    }

    public final void setShortValue(short value) {
        shortValue.setValue(value);
    }

    public final String getStringValue() {
        return stringValue.getValue();
    }

    public final void setStringValue(String value) {
        stringValue.setValue(value);
    }
}

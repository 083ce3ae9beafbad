/*
 * Extends the dictionary model with one more string value, read through getDefaultObjectHandle, on
 * top of the two flags and two lists that the base constructor sets up.
 */
package com.belvovio.metadata.internal.cad.engine.core.internal.dictionary;

import com.belvovio.metadata.internal.cad.engine.core.internal.values.DwgObjectFactory;
import com.belvovio.metadata.internal.cad.engine.core.internal.values.DwgStringValue;

public class DwgDefaultDictionary extends DwgDictionary {
    private final DwgStringValue defaultObjectHandle;

    public DwgDefaultDictionary() {
        String className = "AcDbDictionaryWithDefault";
        setObjectType(27);
        // Created after setObjectType, and tagged with the subclass name above rather than the
        // base one.
        this.defaultObjectHandle = ((DwgStringValue) DwgObjectFactory.create(340, this, className));
    }

    
    public final String getDefaultObjectHandle() {
        return this.defaultObjectHandle.getValue();
    }
}

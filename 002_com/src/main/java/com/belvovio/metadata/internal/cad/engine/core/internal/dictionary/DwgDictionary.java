/*
 * Holds the state shared by every dictionary subclass: two short flags made through the factory,
 * and two lists of names and string values that start empty.
 */
package com.belvovio.metadata.internal.cad.engine.core.internal.dictionary;

import com.belvovio.metadata.internal.cad.engine.core.internal.values.DwgObjectFactory;
import com.belvovio.metadata.internal.cad.engine.core.internal.values.DwgShortValue;
import com.belvovio.metadata.internal.cad.engine.core.internal.values.DwgStringValue;
import com.belvovio.metadata.internal.cad.engine.core.internal.objects.DwgObject;
import com.belvovio.metadata.internal.cad.engine.core.system.collections.Generic.ObjectList;

/**
 * Abstract with no abstract members, so only subclasses can be instantiated; it never sets an
 * object type itself, which DwgDefaultDictionary does.
 */
public abstract class DwgDictionary extends DwgObject {
    private final DwgShortValue hardOwnerFlag;
    private final DwgShortValue cloningFlag;
    private ObjectList<String> entryNames = new ObjectList<String>();
    private ObjectList<DwgStringValue> entries = new ObjectList<DwgStringValue>();

    public DwgDictionary() {
        this.hardOwnerFlag = ((DwgShortValue) DwgObjectFactory.create(280, this, "AcDbDictionary"));

        this.cloningFlag = ((DwgShortValue) DwgObjectFactory.create(281, this, "AcDbDictionary"));
    }

    
    public final short getHardOwnerFlag() {
        return this.hardOwnerFlag.getValue().shortValue();
    }

    
    public final short getCloningFlag() {
        return this.cloningFlag.getValue().shortValue();
    }

    
    /**
     * Returns the live list, not a copy, so entries are added by mutating what this returns; the
     * same holds for getEntries.
     */
    public final ObjectList<String> getEntryNames() {
        return this.entryNames;
    }

    
    public final ObjectList<DwgStringValue> getEntries() {
        return this.entries;
    }
}

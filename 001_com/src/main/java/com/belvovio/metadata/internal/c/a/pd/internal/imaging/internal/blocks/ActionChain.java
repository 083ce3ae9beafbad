/*
 * Collects typed parameters, read from a run of reader entries, into one list; readChain appends
 * to it and getItems returns that same list.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgReader;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.external.core.pd.internal.collections.ObjectList;

public class ActionChain {
    public ActionChain(){
        items = new ObjectList<ParameterBase>();
    }

    public final ObjectList<ParameterBase> getItems() {
        return items;
    }
    
    private ObjectList<ParameterBase> items;
    
    public final void setItems(ObjectList<ParameterBase> value) {
        items = value;
    }
    
    /**
     * The given entry is always added whatever its code, so it must be non-null. Example: codes
     * 92, 74, 94, 10 add three parameters and return the code-10 entry, which the caller must
     * handle rather than skip.
     */
    public final DwgObject readChain(DwgObject entry, DwgReader reader) {
        ParameterBase parameter = ParameterFactory.create(entry.getCode());
        parameter.readFrom(entry);
        items.addItem(parameter);

        // following entries with group codes 74, 94 and 75 belong to this chain;
        // the first entry that does not is returned to the caller
        for(entry = reader.readNext();entry.getCode() == 74 || entry.getCode() == 94 || entry.getCode() == 75; entry =
                 reader.readNext())
        {
            parameter = ParameterFactory.create(entry.getCode());
            parameter.readFrom(entry);
            items.addItem(parameter);
        }

        return entry;
    }
}

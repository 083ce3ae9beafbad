/*
 * Writes a PropertyRecord as the counterpart of PropertyRecordBuilder. The numeric value goes out
 * as a rational entry under id 7543 and the string property under 7545, with any extra data
 * collected alongside. The entry list is then written for the record, and the record's value size
 * is set to 4.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.vendor.engine.core.internal.fileDataStore.EntryList;
import com.belvovio.metadata.internal.vendor.engine.core.system.collections.Generic.List;

class PropertyRecordWriter extends ContentWriter<PropertyRecord>
{
    public PropertyRecordWriter(IfdWriter writer)
    {
        super(writer);
    }

    @Override
    public void write(PropertyRecord node)
    {
        List extraData = new List<>();
        List entries = new List<>();
        entries.addItem(TagValueFactory.newRationalEntry(7543, node.getValue().copy()));
        // getStringValue is null when no string property was set, and it is handed on to
        // writeStringProperty as is.
        writeStringProperty(entries, extraData, node.getStringValue(), 7545);
        ((IfdWriter) getContext()).writeEntry(new EntryList(entries), node.getRecord(), 131140L, extraData);
        getContext().setValueSize(node.getRecord(), 4L);
    }

}

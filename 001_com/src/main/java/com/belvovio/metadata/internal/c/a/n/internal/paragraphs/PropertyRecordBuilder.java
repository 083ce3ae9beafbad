/*
 * Rebuilds a PropertyRecord from the context's raw properties. The record takes the context's Guid
 * and type. Each raw property is then dispatched by key id: 7543 becomes the numeric value, 7545
 * is resolved by dequeuing a Guid and reading the referenced StringProperty through the reader,
 * and every other id goes to applyProperty. build returns the same record as a ParagraphStyle.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.vendor.engine.core.internal.fileDataStore.RawProperty;

class PropertyRecordBuilder extends HintObject
{
    public PropertyRecordBuilder(RevisionNode owner, Context context, com.belvovio.metadata.internal.vendor.engine.core.internal.model.Guid guid)
    {
        super(owner, context, guid);

    }

    public PropertyRecord buildRecord()
    {
        // The record reference comes from the context's Guid, not from the guid given to the
        // constructor, which goes only to the base class.
        PropertyRecord record = new PropertyRecord(getContext().getGuid());
        record.setType(getContext().getType());
        // Properties are handled in list order, so a later 7543 entry overwrites the value set by
        // an earlier one.
        for (RawProperty protoproperty : getContext().getProperties().getItems())
        {
            switch (protoproperty.getKey().getId())
            {
                case 7543:
                    record.setValue(PropertyValues.readDouble(protoproperty).copy());
                    break;
                case 7545:
                    {
                        ParagraphStyle[] r = new ParagraphStyle[]{null};
                        // tryRead returns its result through the one-element array. The queue is
                        // dequeued whether or not the read succeeds, so each 7545 property
                        // consumes exactly one queued Guid. On failure the string value stays
                        // null.
                        boolean x = getReader().tryRead((com.belvovio.metadata.internal.vendor.engine.core.internal.model.Guid) getQueue().dequeue(), r, getFlags(), 1179649L);
                        ParagraphStyle ps = r[0];
                        if (x)
                        {
                            record.setStringValue((StringProperty) ps);
                        }
                    }
                    break;
                default:
                    applyProperty(record, protoproperty);
                    break;
            }
        }
        return record;
    }

    @Override
    public ParagraphStyle build()
    {
        return buildRecord();
    }

}

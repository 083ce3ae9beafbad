/*
 * Builds a new ItemCollection2 holding six entries: one from createSimpleEntry and five from
 * createPairedEntry, with every string argument produced by StringDecoder.decode. After each entry
 * is added, its toString result is compared with a decoded string through
 * StringHelper.equalsOrdinal, and the outcome is passed to Log.debugAssert. The only state the
 * steps share is the collection created at the start, which the method returns to its caller.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;

/**
 * Has no fields, so each call to buildCollection works on its own new collection and separate
 * calls never share entries.
 */
class ItemBuilder
{
    static ItemCollection2 buildCollection()
    {
        ItemCollection2 collection = new ItemCollection2();
        // Each entry is added, then its string form is checked against the expected text
        Item p1 = createSimpleEntry(StringDecoder.decode(new byte[] {}), null, null, StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
        collection.addItem(p1);
        // The check comes after addItem, so it reads the entry once addItem has been called on it
        // rather than before.
        Log.debugAssert(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[] {}), p1.toString()));
        
        // The other five entries follow one pattern: createPairedEntry with eleven decoded
        // arguments, then addItem, then the same toString check, in the same add-then-check order
        // as the first entry.
        Item p2 = createPairedEntry(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
        collection.addItem(p2);
        Log.debugAssert(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[] {}), p2.toString()));
        
        Item p3 = createPairedEntry(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
        collection.addItem(p3);
        Log.debugAssert(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[] {}), p3.toString()));
        
        Item p4 = createPairedEntry(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
        collection.addItem(p4);
        Log.debugAssert(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[] {}), p4.toString()));
        
        Item p5 = createPairedEntry(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
        collection.addItem(p5);
        Log.debugAssert(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[] {}), p5.toString()));
        
        Item p6 = createPairedEntry(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
        collection.addItem(p6);
        Log.debugAssert(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[] {}), p6.toString()));
        
        // The collection is returned only after all six add-and-check steps have run, so the
        // caller gets it once every entry has gone through addItem.
        return collection;
    }

}

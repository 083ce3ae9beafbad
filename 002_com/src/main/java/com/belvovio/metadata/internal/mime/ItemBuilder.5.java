/*
 * Builds small fixed ItemCollection2 instances from decoded strings. Each factory makes a new
 * collection, creates its items through createSimpleEntry or createPairedEntry, and adds them in
 * order. After each add it logs how that item's toString output compares ordinally with a decoded
 * string. The logged comparison does not change the returned collection.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;

class ItemBuilder {

    /**
     * Returns a new collection of two items: a simple entry first, then a paired entry.
     */
    static ItemCollection2 createDefaultPair() {
        ItemCollection2 t = new ItemCollection2();
        // Six arguments, with the second and third passed as null; the other four are decoded
        // strings.
        Item p1 = createSimpleEntry(StringDecoder.decode(new byte[]{}), null, null, StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}));
        t.addItem(p1);
        // The item is already in the collection here, so a failed comparison only shows in the log
        // and the item stays in the result.
        Log.write(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), p1.toString()));
        // A paired entry takes eleven decoded strings, in the same argument order as in the other
        // factories.
        Item p2 = createPairedEntry(StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}));
        t.addItem(p2);
        Log.write(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}),
                p2.toString()));
        return t;
    }

    /**
     * Like createDefaultPair, but both of its two items are paired entries, each added and then
     * logged in turn.
     */
    static ItemCollection2 createAlternatePair() {
        ItemCollection2 t = new ItemCollection2();
        Item p1 = createPairedEntry(StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}));
        t.addItem(p1);
        Log.write(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}),
                p1.toString()));
        Item p2 = createPairedEntry(StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}));
        t.addItem(p2);
        Log.write(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), p2.toString()));
        return t;
    }

    /**
     * Returns a collection with one paired entry, built and logged the same way as the other
     * factories.
     */
    static ItemCollection2 createSingleEntry() {
        ItemCollection2 t = new ItemCollection2();
        Item p1 = createPairedEntry(StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}));
        t.addItem(p1);
        // Logs the comparison for the only item before the collection is returned.
        Log.write(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}),
                p1.toString()));
        return t;
    }
}

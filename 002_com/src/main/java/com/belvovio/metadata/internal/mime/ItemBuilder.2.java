/*
 * Assembles an ItemCollection of five items inside createCatalog: three are built by
 * createPairedEntry from eleven decoded strings each, and two by createSimpleEntry from six
 * arguments, two of them null. After each item is made, its toString output is compared with a
 * decoded expected string through StringHelper.equalsOrdinal, and the boolean result is passed to
 * Log.check. Every string comes from StringDecoder.decode, so the catalog's content depends wholly
 * on that decoder.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;

// Builds a catalog of items and checks the text form of each one.
class ItemBuilder {

    /**
     * Takes no input and builds a new collection on each call, since t is local and nothing else
     * is shared between calls.
     */
    static ItemCollection createCatalog() {
        ItemCollection t = new ItemCollection();

        // Each paired entry takes eleven string arguments, and the three calls differ only in the
        // byte arrays handed to the decoder.
        Item p1 = createPairedEntry(
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}));
        // Here the check runs before addItem, so the text form is compared before the item joins
        // the catalog.
        Log.check(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), p1.toString()));
        t.addItem(p1);
        Item p2 = createPairedEntry(
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}));
        Log.check(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), p2.toString()));
        t.addItem(p2);

        Item p3 = createPairedEntry(
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}));
        Log.check(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), p3.toString()));
        t.addItem(p3);

        // Simple entries pass null as the second and third arguments, so these calls rely on
        // createSimpleEntry accepting null in those positions.
        Item p4 = createSimpleEntry(
                StringDecoder.decode(new byte[]{}),
                null,
                null,
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}));
        // Unlike the paired entries, this item is added before its text is checked, so it is
        // already in t when Log.check runs.
        t.addItem(p4);
        Log.check(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), p4.toString()));
        Item p5 = createSimpleEntry(
                StringDecoder.decode(new byte[]{}),
                null,
                null,
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}));
        t.addItem(p5);
        Log.check(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), p5.toString()));


        // Returns t after all five addItem calls.
        return t;
    }

}

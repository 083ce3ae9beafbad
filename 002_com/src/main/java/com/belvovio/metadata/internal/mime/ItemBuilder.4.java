/*
 * Builds an ItemCollection from five items: three come from createPairedEntry, each with eleven
 * decoded strings, and two come from createSimpleEntry, each with six arguments. After each item
 * is added, the result of StringHelper.equalsOrdinal on a decoded string and that item's
 * toString() is passed to Log.write, so the log entries follow the order in which the items are
 * added.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;

/**
 * Holds no fields, and createItems is static, so each call starts from a new, empty collection and
 * shares no state with earlier calls.
 */
class ItemBuilder {

    // Builds the collection of items and writes each added item to the log.
    static ItemCollection createItems() {
        ItemCollection t = new ItemCollection();

        // Every argument is decoded at the call site, so the item's contents depend only on what
        // StringDecoder.decode returns for these arrays.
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
        // The item is added before its check is logged, so an exception thrown by toString() or by
        // the comparison leaves the item already in the collection.
        t.addItem(p1);
        // Log.write receives the outcome of the comparison, not the item itself.
        Log.write(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), p1.toString()));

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
        t.addItem(p2);
        Log.write(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), p2.toString()));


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
        t.addItem(p3);
        Log.write(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), p3.toString()));


        // Unlike the paired entries, the second and third arguments are null.
        Item p4 = createSimpleEntry(
                StringDecoder.decode(new byte[]{}),
                null,
                null,
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}));
        t.addItem(p4);
        Log.write(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), p4.toString()));


        Item p5 = createSimpleEntry(
                StringDecoder.decode(new byte[]{}),
                null,
                null,
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}));
        t.addItem(p5);
        Log.write(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), p5.toString()));

        // The returned collection holds all five items in the order they were added.
        return t;
    }

}

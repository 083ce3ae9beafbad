/*
 * Builds sample item collections: each method makes a new ItemCollection2, creates items through
 * this class's createSimpleEntry or createPairedEntry factories with arguments from StringDecoder,
 * and adds them in order. After each add, the item's toString() output is compared with an
 * expected decoded string, and the result is sent to Log.log.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;

class ItemBuilder {

    /**
     * Creates a new collection on every call, so callers never share the returned instance. It
     * makes five addItem calls in p1 to p5 order: two simple entries, then three paired entries.
     */
    static ItemCollection2 createPrimarySamples() {
        final ItemCollection2 items = new ItemCollection2();

        // The simple factory takes six arguments; the second and third are passed as null here.
        final Item p1 = ItemBuilder.createSimpleEntry(
            StringDecoder.decode(new byte[]{}),
            null,
            null,
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{})
        );
        // The item is added before its text form is checked, so it stays in the collection
        // whatever the check returns.
        items.addItem(p1);
        // The boolean from equalsOrdinal is only logged. A mismatch does not stop construction or
        // remove the item.
        Log.log(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), p1.toString()));

        final Item p2 = ItemBuilder.createSimpleEntry(
            StringDecoder.decode(new byte[]{}),
            null,
            null,
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{})
        );
        items.addItem(p2);
        Log.log(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), p2.toString()));

        // The paired factory takes eleven decoded arguments and none of them are null, unlike the
        // simple entries above.
        final Item p3 = ItemBuilder.createPairedEntry(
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
            StringDecoder.decode(new byte[]{})
        );
        items.addItem(p3);
        Log.log(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), p3.toString()));

        final Item p4 = ItemBuilder.createPairedEntry(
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
            StringDecoder.decode(new byte[]{})
        );
        items.addItem(p4);
        Log.log(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), p4.toString()));

        final Item p5 = ItemBuilder.createPairedEntry(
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
            StringDecoder.decode(new byte[]{})
        );
        items.addItem(p5);
        Log.log(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), p5.toString()));

        // The collection holds whatever the five addItem calls above left in it.
        return items;
    }

    /**
     * Follows the same add-then-check pattern as the primary samples, but with a single simple
     * entry.
     */
    static ItemCollection2 createSecondarySamples() {
        final ItemCollection2 items = new ItemCollection2();

        final Item a1 = ItemBuilder.createSimpleEntry(
            StringDecoder.decode(new byte[]{}),
            null,
            null,
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{})
        );
        items.addItem(a1);
        // Logs the same check as the primary samples, for this one item.
        Log.log(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), a1.toString()));

        return items;
    }
}

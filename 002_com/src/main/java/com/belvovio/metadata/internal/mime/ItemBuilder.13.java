/*
 * Fills an ItemCollection2 with five items, three from createSimpleEntry and two from
 * createPairedEntry, and returns it. After each item is added, its toString() text is compared
 * ordinally with a decoded string and the boolean result is passed to Log.log. The comparisons
 * only produce log output and never decide whether an item is added.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;

class ItemBuilder {

    // Builds a collection of five entries and logs a comparison for each one.
    static ItemCollection2 buildItems2() {
        ItemCollection2 items = new ItemCollection2();

        // One variable is reused for every entry, so each item must be added and checked before it
        // is reassigned.
        Item item;

        // The second and third arguments are passed as null, while the other four come from
        // StringDecoder.decode.
        item = createSimpleEntry(StringDecoder.decode(new byte[]{}), null, null, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        items.addItem(item);
        // A false comparison is only logged, and the item stays in the collection.
        Log.log(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), item.toString()));

        item = createSimpleEntry(StringDecoder.decode(new byte[]{}), null, null, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        items.addItem(item);
        Log.log(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), item.toString()));

        item = createSimpleEntry(StringDecoder.decode(new byte[]{}), null, null, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        items.addItem(item);
        Log.log(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), item.toString()));

        // The paired form takes eleven decoded string arguments and no nulls.
        item = createPairedEntry(
                StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        items.addItem(item);
        Log.log(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), item.toString()));

        item = createPairedEntry(
                StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        items.addItem(item);
        Log.log(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), item.toString()));

        // The collection is returned after five addItem calls, whatever the logged comparisons
        // returned.
        return items;
    }

}

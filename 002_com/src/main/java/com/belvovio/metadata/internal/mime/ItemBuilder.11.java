/*
 * Builds item collections of four entries each and writes a comparison result to the log after
 * adding each entry. Both methods follow one sequence: decode the arguments with StringDecoder,
 * create an Item through createSimpleEntry (three times) or createPairedEntry (once), add it to
 * the collection, then log whether the Item's toString output matches a separately decoded string.
 * The log calls only report: they do not stop an entry from being added or change what is
 * returned. The class holds no fields, so each call works on its own new collection.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;

/**
 * Static helpers only, with no state, so the two builders can be called in any order and any
 * number of times.
 */
class ItemBuilder {

    // Builds a collection of four entries and logs how each entry's text compares to its expected value.
    static ItemCollection createItems() {
        ItemCollection items = new ItemCollection();
        {
            // Each block declares its own key and entry variables, so the same names repeat
            // without clashing and no value carries into the next block.
            String SZOneTwo = StringDecoder.decode(new byte[]{});
            Item ods;
            // The decoded key comes first, the second and third arguments are null, and the last
            // three are decoded strings.
            ods = createSimpleEntry(SZOneTwo, null, null,
                    StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}));
            items.addItem(ods);
            // Runs after addItem, so the entry is already in the collection whatever the
            // comparison returns.
            Log.write(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), ods.toString()));
        }
        {
            String SZOneTwo = StringDecoder.decode(new byte[]{});
            Item ods;
            ods = createSimpleEntry(SZOneTwo, null, null,
                    StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            items.addItem(ods);
            Log.write(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), ods.toString()));
        }
        {
            String SZOneTwo = StringDecoder.decode(new byte[]{});
            Item ods;
            ods = createSimpleEntry(SZOneTwo, null, null,
                    StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            items.addItem(ods);
            Log.write(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), ods.toString()));
        }
        {
            Item ods;
            // Unlike the three simple entries, this one takes eleven decoded strings, with no key
            // variable and no null arguments.
            ods = createPairedEntry(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            items.addItem(ods);
            Log.write(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), ods.toString()));
        }
        // The collection has received four addItem calls, in block order: three simple entries,
        // then the paired one.
        return items;
    }

    // Same layout as createItems, built from a second set of values.
    static ItemCollection createAltItems() {
        // A new collection per call, so nothing built by createItems is shared with this one.
        ItemCollection items = new ItemCollection();
        {
            String SZOneTwo = StringDecoder.decode(new byte[]{});
            Item ods2;
            // Key, two nulls and three decoded strings, as in the simple entries of createItems.
            ods2 = createSimpleEntry(SZOneTwo, null, null,
                    StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            items.addItem(ods2);
            Log.write(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), ods2.toString()));
        }
        {
            String SZOneTwo = StringDecoder.decode(new byte[]{});
            Item ods2;
            ods2 = createSimpleEntry(SZOneTwo, null, null,
                    StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            items.addItem(ods2);
            Log.write(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), ods2.toString()));
        }
        {
            String SZOneTwo = StringDecoder.decode(new byte[]{});
            Item ods2;
            ods2 = createSimpleEntry(SZOneTwo, null, null,
                    StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            items.addItem(ods2);
            Log.write(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), ods2.toString()));
        }
        {
            Item ods2;
            // Eleven decoded strings again, matching the paired entry that ends createItems.
            ods2 = createPairedEntry(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            items.addItem(ods2);
            // Logged only after the entry is added, so the comparison result never affects the
            // collection.
            Log.write(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), ods2.toString()));
        }
        // Holds the same four-entry sequence as createItems, with three simple entries followed by
        // the paired one.
        return items;
    }
}

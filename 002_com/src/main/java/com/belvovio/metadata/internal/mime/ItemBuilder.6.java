/*
 * Builds small item collections for callers in the same package: each factory method creates a new
 * ItemCollection2, fills it with one or two entries from createSimpleEntry or createPairedEntry,
 * and returns it. Every argument is either a string decoded by StringDecoder or null. After each
 * entry is built, the code logs a decoded label joined by StringHelper.concat to the entry's
 * toString() output. Calls share no state, so each call yields a separate list.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;

class ItemBuilder 
{

    /**
     * Returns a list holding one simple entry, so createSimpleEntry must accept null as its second
     * and third arguments.
     */
    static ItemCollection2 createBasicItemList()
    {
        ItemCollection2 list = new ItemCollection2();
        Item item = createSimpleEntry(
                StringDecoder.decode(new byte[]{}),
                null,
                null,
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{})
        );
        list.addItem(item);
        // Calling item.toString() throws NullPointerException if createSimpleEntry returned null,
        // and that happens after addItem has already run.
        Log.log(StringHelper.concat(StringDecoder.decode(new byte[]{}), item.toString()));
        return list;
    }

    /**
     * Takes the same steps as createBasicItemList: one simple entry, added and then logged.
     */
    static ItemCollection2 createAlternateItemList()
    {
        ItemCollection2 list = new ItemCollection2();
        Item item = createSimpleEntry(
                StringDecoder.decode(new byte[]{}),
                null,
                null,
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{})
        );
        list.addItem(item);
        Log.log(StringHelper.concat(StringDecoder.decode(new byte[]{}), item.toString()));
        return list;
    }

    /**
     * Takes the same steps again, with one simple entry added and then logged, and the list
     * returned.
     */
    static ItemCollection2 createThirdItemList()
    {
        ItemCollection2 list = new ItemCollection2();
        Item item = createSimpleEntry(
                StringDecoder.decode(new byte[]{}),
                null,
                null,
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{})
        );
        list.addItem(item);
        Log.log(StringHelper.concat(StringDecoder.decode(new byte[]{}), item.toString()));
        return list;
    }

    /**
     * Adds two entries, the simple one first and the paired one second.
     */
    static ItemCollection2 createPairedItemList()
    {
        ItemCollection2 list = new ItemCollection2();
        Item item1 = createSimpleEntry(
                StringDecoder.decode(new byte[]{}),
                null,
                null,
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{})
        );
        list.addItem(item1);
        Log.log(StringHelper.concat(StringDecoder.decode(new byte[]{}), item1.toString()));

        // createPairedEntry takes eleven decoded strings with no nulls.
        Item item2 = createPairedEntry(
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
        // The second entry is logged before it is added to the list
        Log.log(StringHelper.concat(StringDecoder.decode(new byte[]{}), item2.toString()));
        list.addItem(item2);
        return list;
    }
}

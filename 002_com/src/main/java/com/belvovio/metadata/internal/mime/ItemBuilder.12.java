/*
 * Assembles fixed ItemCollection2 instances from values decoded with StringDecoder, mixing simple
 * and paired entries. Each builder method creates a new collection, builds each item with
 * createSimpleEntry (six arguments, the second and third null) or createPairedEntry (eleven
 * decoded strings), and adds it. After each add it passes to Log.write the result of
 * StringHelper.equalsOrdinal on a decoded string and the item's toString(). The two methods share
 * no state, and every call returns its own collection.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;

class ItemBuilder {

    /// <summary>
    /// Builds a new <see cref="ItemCollection2" /> with two items, writing each item's text to the log.
    /// </summary>
    /// <returns><see cref="ItemCollection2" /> with two items.</returns>
    static ItemCollection2 buildTwoItemList() {
        // A new collection is made on each call, so two callers never receive the same instance.
        ItemCollection2 itemCollection2 = new ItemCollection2();

        // For every simple entry here the second and third arguments are null, and the other four
        // come from StringDecoder.
        Item item1 = createSimpleEntry(
            StringDecoder.decode(new byte[]{}), 
            null, 
            null, 
            StringDecoder.decode(new byte[]{}), 
            StringDecoder.decode(new byte[]{}), 
            StringDecoder.decode(new byte[]{}));  

        itemCollection2.addItem(item1);
        // Log.write receives the value equalsOrdinal returns for a decoded string and
        // item1.toString(), not the item's text itself.
        Log.write(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), item1.toString()));                          

        // All eleven strings are passed by position, so their order must match the parameter order
        // of createPairedEntry.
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
            StringDecoder.decode(new byte[]{}));

        itemCollection2.addItem(item2);
        // This call runs after addItem, so the logged comparison concerns an item already passed
        // to the collection.
        Log.write(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), item2.toString()));

        return itemCollection2;
    }   
     
    /// <summary>
    /// Builds a new <see cref="ItemCollection2" /> with five items, writing each item's text to the log.
    /// </summary>
    /// <returns><see cref="ItemCollection2" /> with five items.</returns>
    static ItemCollection2 buildFiveItemList() { 
        ItemCollection2 itemCollection2 = new ItemCollection2();

        // Items are built in the order paired, simple, simple, simple, paired. The log lines
        // follow that order because each Log.write comes right after its addItem.
        Item item1 = createPairedEntry(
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

        itemCollection2.addItem(item1);
        Log.write(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), item1.toString()));

        // This call has the same argument shape as the simple entry in buildTwoItemList: a decoded
        // first value, two nulls, then three decoded values.
        Item item2 = createSimpleEntry(
            StringDecoder.decode(new byte[]{}),
            null,
            null,
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}));

        itemCollection2.addItem(item2);
        Log.write(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), item2.toString()));

        Item item3 = createSimpleEntry(
            StringDecoder.decode(new byte[]{}),
            null,
            null,
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}));

        itemCollection2.addItem(item3);
        Log.write(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), item3.toString()));

        // The fourth item has the same argument shape as the second and third simple entries.
        Item item4 = createSimpleEntry(
            StringDecoder.decode(new byte[]{}),
            null,
            null,
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}));

        itemCollection2.addItem(item4);
        Log.write(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), item4.toString()));

        Item item5 = createPairedEntry(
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

        itemCollection2.addItem(item5);
        Log.write(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), item5.toString()));

        // Five addItem calls run before this return, each followed by one Log.write, so one call
        // writes five log entries.
        return itemCollection2;
    }
}

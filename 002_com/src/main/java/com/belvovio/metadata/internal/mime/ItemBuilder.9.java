package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;

class ItemBuilder {
    // Builds the item set, adding each entry and logging it.
    static ItemCollection2 buildItemSet() {
        ItemCollection2 itemSet = new ItemCollection2();

        Item item = createSimpleEntry(
                StringDecoder.decode(new byte[]{}), null, null,
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}));
        itemSet.addItem(item);
        Log.log(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), item.toString()));
        item = createSimpleEntry(
                StringDecoder.decode(new byte[]{}), null, null,
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}));
        itemSet.addItem(item);
        Log.log(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), item.toString()));
        item = createSimpleEntry(
                StringDecoder.decode(new byte[]{}), null, null,
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}));
        itemSet.addItem(item);
        Log.log(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), item.toString()));
        item = createPairedEntry(StringDecoder.decode(new byte[]{}),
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
        itemSet.addItem(item);
        Log.log(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), item.toString()));
        item = createPairedEntry(StringDecoder.decode(new byte[]{}),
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
        itemSet.addItem(item);
        Log.log(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), item.toString()));
        item = createPairedEntry(StringDecoder.decode(new byte[]{}),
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
        itemSet.addItem(item);
        Log.log(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), item.toString()));
        return itemSet;
    }
}

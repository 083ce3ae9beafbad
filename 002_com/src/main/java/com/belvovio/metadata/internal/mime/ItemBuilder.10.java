/*
 * Assembles a fixed set of entries into a new ItemCollection2 and returns it. Five entries come
 * from createSimpleEntry and a last one from createPairedEntry, and all their string arguments
 * come from EncodedStrings.decode. After each entry is passed to addItem, a log line is written
 * that joins a decoded prefix with the entry's toString result.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;

/**
 * Package-private and stateless, so its static builder is the only way in and each call is
 * independent of any other.
 */
class ItemBuilder {

    /**
     * Builds a collection of six items and logs each one as it is added.
     */
    static ItemCollection2 buildCollection() {
        // A fresh collection is made on every call, so separate callers never share or add to the
        // same instance.
        ItemCollection2 items2 = new ItemCollection2();

        // One variable is reused for every entry; each value is added and logged before it is
        // overwritten.
        Item e;

        // Simple entries always get null as their second and third arguments, and decoded strings
        // in the other four places.
        e = createSimpleEntry(
                EncodedStrings.decode(new byte[]{}),
                null,
                null,
                EncodedStrings.decode(new byte[]{}),
                EncodedStrings.decode(new byte[]{}),
                EncodedStrings.decode(new byte[]{}));
        items2.addItem(e);
        // Calling toString on e means a null return from the factory would throw
        // NullPointerException here, after addItem has already received it.
        Log.write(StringHelper.concat(EncodedStrings.decode(new byte[]{}), e.toString()));

        e = createSimpleEntry(
                EncodedStrings.decode(new byte[]{}),
                null,
                null,
                EncodedStrings.decode(new byte[]{}),
                EncodedStrings.decode(new byte[]{}),
                EncodedStrings.decode(new byte[]{}));
        items2.addItem(e);
        Log.write(StringHelper.concat(EncodedStrings.decode(new byte[]{}), e.toString()));

        e = createSimpleEntry(
                EncodedStrings.decode(new byte[]{}),
                null,
                null,
                EncodedStrings.decode(new byte[]{}),
                EncodedStrings.decode(new byte[]{}),
                EncodedStrings.decode(new byte[]{}));
        items2.addItem(e);
        Log.write(StringHelper.concat(EncodedStrings.decode(new byte[]{}), e.toString()));

        e = createSimpleEntry(
                EncodedStrings.decode(new byte[]{}),
                null,
                null,
                EncodedStrings.decode(new byte[]{}),
                EncodedStrings.decode(new byte[]{}),
                EncodedStrings.decode(new byte[]{}));
        items2.addItem(e);
        Log.write(StringHelper.concat(EncodedStrings.decode(new byte[]{}), e.toString()));

        e = createSimpleEntry(
                EncodedStrings.decode(new byte[]{}),
                null,
                null,
                EncodedStrings.decode(new byte[]{}),
                EncodedStrings.decode(new byte[]{}),
                EncodedStrings.decode(new byte[]{}));
        items2.addItem(e);
        Log.write(StringHelper.concat(EncodedStrings.decode(new byte[]{}), e.toString()));

        // The paired factory takes eleven decoded arguments and, unlike the simple entries, none
        // of them is null.
        e = createPairedEntry(
                EncodedStrings.decode(new byte[]{}),
                EncodedStrings.decode(new byte[]{}),
                EncodedStrings.decode(new byte[]{}),
                EncodedStrings.decode(new byte[]{}),
                EncodedStrings.decode(new byte[]{}),
                EncodedStrings.decode(new byte[]{}),
                EncodedStrings.decode(new byte[]{}),
                EncodedStrings.decode(new byte[]{}),
                EncodedStrings.decode(new byte[]{}),
                EncodedStrings.decode(new byte[]{}),
                EncodedStrings.decode(new byte[]{}));

        items2.addItem(e);
        Log.write(StringHelper.concat(EncodedStrings.decode(new byte[]{}), e.toString()));

        // Only reached once all six addItem calls have returned, so the caller never gets a partly
        // built collection.
        return items2;
    }
}

/*
 * Assembles a collection of five entries: one from createSimpleEntry, then four from
 * createPairedEntry, with their string arguments produced by EncodedStrings.decode. After each
 * entry is added, Log.verify receives the result of comparing a decoded expected string with that
 * entry's toString output. The caller gets the collection once all five entries are in.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;

/**
 * Package-private holder for the one static builder; it declares no fields.
 */
class ItemBuilder {
	// Builds the collection entry by entry and checks each entry's text form after adding it.
	static ItemCollection2 buildItems() {
		// Created anew on each call, so separate callers never receive the same collection object.
		ItemCollection2 entries = new ItemCollection2();
		// Reused for every entry; each check reads whichever entry was assigned just before it.
		Item item;

		// Simple
		item = createSimpleEntry(EncodedStrings.decode(new byte[]{}), null, null,
				EncodedStrings.decode(new byte[]{}), EncodedStrings.decode(new byte[]{}),
				EncodedStrings.decode(new byte[]{}));
		// The simple entry passes null as its second and third arguments, while each paired entry
		// passes eleven decoded strings.
		entries.addItem(item);
		// Log.verify is given only the boolean result, not the expected or actual text.
		Log.verify(StringHelper.equalsOrdinal(EncodedStrings.decode(new byte[]{}), item.toString()));

		// Paired
		item = createPairedEntry(EncodedStrings.decode(new byte[]{}),
				EncodedStrings.decode(new byte[]{}),
				EncodedStrings.decode(new byte[]{}), EncodedStrings.decode(new byte[]{}), EncodedStrings.decode(new byte[]{}),
				EncodedStrings.decode(new byte[]{}),
				EncodedStrings.decode(new byte[]{}),
				EncodedStrings.decode(new byte[]{}), EncodedStrings.decode(new byte[]{}), EncodedStrings.decode(new byte[]{}),
				EncodedStrings.decode(new byte[]{}));
		// Entries reach the collection in the order they are built here.
		entries.addItem(item);
		Log.verify(StringHelper.equalsOrdinal(EncodedStrings.decode(new byte[]{}), item.toString()));

		// Paired
		item = createPairedEntry(EncodedStrings.decode(new byte[]{}),
				EncodedStrings.decode(new byte[]{}),
				EncodedStrings.decode(new byte[]{}), EncodedStrings.decode(new byte[]{}), EncodedStrings.decode(new byte[]{}),
				EncodedStrings.decode(new byte[]{}),
				EncodedStrings.decode(new byte[]{}),
				EncodedStrings.decode(new byte[]{}), EncodedStrings.decode(new byte[]{}), EncodedStrings.decode(new byte[]{}),
				EncodedStrings.decode(new byte[]{}));
		entries.addItem(item);
		Log.verify(StringHelper.equalsOrdinal(EncodedStrings.decode(new byte[]{}), item.toString()));

		// Paired
		item = createPairedEntry(EncodedStrings.decode(new byte[]{}),
				EncodedStrings.decode(new byte[]{}),
				EncodedStrings.decode(new byte[]{}), EncodedStrings.decode(new byte[]{}), EncodedStrings.decode(new byte[]{}),
				EncodedStrings.decode(new byte[]{}),
				EncodedStrings.decode(new byte[]{}),
				EncodedStrings.decode(new byte[]{}), EncodedStrings.decode(new byte[]{}), EncodedStrings.decode(new byte[]{}),
				EncodedStrings.decode(new byte[]{}));
		entries.addItem(item);
		Log.verify(StringHelper.equalsOrdinal(EncodedStrings.decode(new byte[]{}),
				item.toString()));

		// Paired
		item = createPairedEntry(EncodedStrings.decode(new byte[]{}),
				EncodedStrings.decode(new byte[]{}),
				EncodedStrings.decode(new byte[]{}), EncodedStrings.decode(new byte[]{}), EncodedStrings.decode(new byte[]{}),
				EncodedStrings.decode(new byte[]{}),
				EncodedStrings.decode(new byte[]{}),
				EncodedStrings.decode(new byte[]{}), EncodedStrings.decode(new byte[]{}), EncodedStrings.decode(new byte[]{}),
				EncodedStrings.decode(new byte[]{}));
		entries.addItem(item);
		Log.verify(StringHelper.equalsOrdinal(EncodedStrings.decode(new byte[]{}), item.toString()));

		// Reached only after all five add-and-check steps have run in sequence.
		return entries;
	}
}

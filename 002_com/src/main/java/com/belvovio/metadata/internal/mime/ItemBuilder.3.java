/*
 * Builds two item collections, each filled with a fixed sequence of paired and simple entries
 * whose string arguments are all decoded at the call site. Each method creates a fresh
 * ItemCollection2, adds entries one at a time, and after each addition logs the result of
 * comparing a decoded string with that entry's toString output. The comparison result is only
 * written to the log, so a mismatch never stops the build or changes what is returned.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;

// Each built item is added to the collection and its string form is checked
// against the expected text.
class ItemBuilder
{
	/**
	 * Yields three entries, two paired and then one simple, in the order they are added.
	 */
	static ItemCollection2 createDefaultTags()
	{
		ItemCollection2 collection = new ItemCollection2();

		// The paired form takes eleven string arguments.
		Item pairedItem = ItemBuilder.createPairedEntry(
			StringDecoder.decode(new byte[] { }),
			StringDecoder.decode(new byte[] { }),
			StringDecoder.decode(new byte[] { }),
			StringDecoder.decode(new byte[] { }),
			StringDecoder.decode(new byte[] { }),
			StringDecoder.decode(new byte[] { }),
			StringDecoder.decode(new byte[] { }),
			StringDecoder.decode(new byte[] { }),
			StringDecoder.decode(new byte[] { }),
			StringDecoder.decode(new byte[] { }),
			StringDecoder.decode(new byte[] { }));

		collection.addItem(pairedItem);
		// Building continues whatever this logged comparison returns.
		Log.write(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[] { }), pairedItem.toString()));

		// Reusing pairedItem leaves the first entry in the collection, since it was already added.
		pairedItem = ItemBuilder.createPairedEntry(
			StringDecoder.decode(new byte[] { }),
			StringDecoder.decode(new byte[] { }),
			StringDecoder.decode(new byte[] { }),
			StringDecoder.decode(new byte[] { }),
			StringDecoder.decode(new byte[] { }),
			StringDecoder.decode(new byte[] { }),
			StringDecoder.decode(new byte[] { }),
			StringDecoder.decode(new byte[] { }),
			StringDecoder.decode(new byte[] { }),
			StringDecoder.decode(new byte[] { }),
			StringDecoder.decode(new byte[] { }));

		collection.addItem(pairedItem);
		Log.write(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[] { }), pairedItem.toString()));

		// The expected text is decoded before the entry is built and is used in the check after it
		// is added.
		String expectedOutput = StringDecoder.decode(new byte[] { });

		// The second and third arguments are null, so the simple form receives only four strings.
		Item simpleItem1 = ItemBuilder.createSimpleEntry(
			StringDecoder.decode(new byte[] { }),
			null,
			null,
			StringDecoder.decode(new byte[] { }),
			StringDecoder.decode(new byte[] { }),
			StringDecoder.decode(new byte[] { }));

		collection.addItem(simpleItem1);
		Log.write(StringHelper.equalsOrdinal(expectedOutput, simpleItem1.toString()));

		return collection;
	}

	/**
	 * Yields one paired entry and then two simple ones, each in a new collection separate from
	 * createDefaultTags.
	 */
	static ItemCollection2 createExtendedTags()
	{
		ItemCollection2 collection = new ItemCollection2();

		Item pairedItem = ItemBuilder.createPairedEntry(
			StringDecoder.decode(new byte[] { }),
			StringDecoder.decode(new byte[] { }),
			StringDecoder.decode(new byte[] { }),
			StringDecoder.decode(new byte[] { }),
			StringDecoder.decode(new byte[] { }),
			StringDecoder.decode(new byte[] { }),
			StringDecoder.decode(new byte[] { }),
			StringDecoder.decode(new byte[] { }),
			StringDecoder.decode(new byte[] { }),
			StringDecoder.decode(new byte[] { }),
			StringDecoder.decode(new byte[] { }));

		collection.addItem(pairedItem);
		Log.write(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[] { }), pairedItem.toString()));

		Item simpleItem = ItemBuilder.createSimpleEntry(
			StringDecoder.decode(new byte[] { }),
			null,
			null,
			StringDecoder.decode(new byte[] { }),
			StringDecoder.decode(new byte[] { }),
			StringDecoder.decode(new byte[] { }));

		collection.addItem(simpleItem);
		Log.write(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[] { }), simpleItem.toString()));

		// Reusing simpleItem leaves the earlier simple entry in the collection, as with
		// pairedItem.
		simpleItem = ItemBuilder.createSimpleEntry(
			StringDecoder.decode(new byte[] { }),
			null,
			null,
			StringDecoder.decode(new byte[] { }),
			StringDecoder.decode(new byte[] { }),
			StringDecoder.decode(new byte[] { }));

		collection.addItem(simpleItem);
		Log.write(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[] { }), simpleItem.toString()));

		return collection;
	}

}

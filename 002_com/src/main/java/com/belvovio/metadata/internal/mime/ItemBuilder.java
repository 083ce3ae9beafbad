/*
 * Builds named collections of Item objects on request. createByName asks the shared, static
 * keyIndex for a case number and dispatches to one builder method. Each builder shown here starts
 * from a new ItemCollection2, creates entries with createPairedEntry or createSimpleEntry, passes
 * Log.write a boolean saying whether an entry's toString text matches an expected string, and adds
 * the entries. keyIndex is built once when the class initialises, and no other state is shared
 * between calls.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.mime.internal.ht.KindResolver;

/**
 * Has package-private access and only static members, so callers in this package use it without
 * creating an instance.
 */
class ItemBuilder {
    // Maps each key to the index of its case in createByName.
    private static final KindResolver keyIndex = new KindResolver(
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
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}));

    /**
     * Returns the collection built for the given key. Each call builds new objects, so callers
     * never share a result.
     */
    static ItemCollection2 createByName(String key) {
        // This empty collection is the fallback result. It is replaced in cases 0 to 24 and
        // returned unchanged otherwise.
        ItemCollection2 result = new ItemCollection2();
        // The 25 cases, 0 through 24, match the 25 strings passed to keyIndex, so adding a key
        // means adding a constructor argument and a case at the same position.
        switch (keyIndex.resolve(key)) {
            case 0:
                result = buildPrimaryItems();
                break;
            case 1:
                result = buildSecondaryItems();
                break;
            case 2:
                result = createCatalog();
                break;
            case 3:
                result = createDefaultTags();
                break;
            case 4:
                result = createExtendedTags();
                break;
            case 5:
                result = createGroupedItems();
                break;
            case 6:
                result = createDefaultPair();
                break;
            case 7:
                result = createAlternatePair();
                break;
            case 8:
                result = createSingleEntry();
                break;
            case 9:
                result = createBasicItemList();
                break;
            case 10:
                result = createAlternateItemList();
                break;
            case 11:
                result = createThirdItemList();
                break;
            case 12:
                result = createPairedItemList();
                break;
            case 13:
                result = buildItems();
                break;
            case 14:
                result = createTripleItems();
                break;
            case 15:
                result = buildItemSet();
                break;
            case 16:
                result = createFourItemList();
                break;
            case 17:
                result = createItems();
                break;
            case 18:
                result = createAltItems();
                break;
            case 19:
                result = buildTwoItemList();
                break;
            case 20:
                result = buildFiveItemList();
                break;
            case 21:
                result = buildItems2();
                break;
            case 22:
                result = createPrimarySamples();
                break;
            case 23:
                result = createSecondarySamples();
                break;
            case 24:
                result = createDefaultCollection();
                break;
            // Any case number outside 0 to 24 lands here, and the caller gets the empty collection
            // from the start of the method rather than null.
            default:
                break;
        }
        return result;
    }

    /**
     * Builds a collection of two entries, a paired entry and then a simple entry, in that order.
     */
    static ItemCollection2 buildPrimaryItems() {
        ItemCollection2 items;
        items = new ItemCollection2();
        // createPairedEntry takes eleven strings here, while the second entry uses
        // createSimpleEntry with six.
        Item item = createPairedEntry(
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
        // Only the comparison result is logged. The entry is added on the next line whether or not
        // its text matched.
        Log.write(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), item.toString()));
        items.addItem(item);
        // The second and third arguments are passed as null, so createSimpleEntry must accept
        // nulls in those positions for this builder to complete.
        Item nullItem = createSimpleEntry(
                StringDecoder.decode(new byte[]{}),
                null,
                null,
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}));
        // Uses String.equals on the expected text. The comparison before it goes through
        // StringHelper.equalsOrdinal instead.
        Log.write(StringDecoder.decode(new byte[]{}).equals(nullItem.toString()));
        items.addItem(nullItem);
        return items;
    }

    /**
     * Builds a collection holding a single paired entry.
     */
    static ItemCollection2 buildSecondaryItems() {
        ItemCollection2 items = new ItemCollection2();
        Item itemNull = createPairedEntry(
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
        // Here the entry is added before its text is checked, the reverse of the order in
        // buildPrimaryItems. Adding it does not depend on the check.
        items.addItem(itemNull);
        // The logged comparison does not affect the returned collection.
        Log.write(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[]{}), itemNull.toString()));

        return items;
    }

}

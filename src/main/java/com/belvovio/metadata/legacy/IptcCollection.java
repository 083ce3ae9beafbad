package com.belvovio.metadata.legacy;

/**
 * Represents a collection of non-hierarchical IPTC properties.
 */
@Deprecated
public final class IptcCollection {
    private final ItemList<IptcProperty> items;

    /**
     * The given array seeds the collection in its original order.
     */
    IptcCollection(IptcProperty[] items) {
        iK.g(items, "items");

        this.items = new ItemList<>(items);
    }

    /**
     * Initializes a new instance of the IptcCollection class.
     */
    public IptcCollection() {
        this(new IptcProperty[0]);
    }

    /**
     * Gets the number of properties in collection.
     */
    public final int getCount() {
        return this.items.getCount();
    }

    /**
     * Adds a specified property to the collection.
     *
     * @param property The property to add.
     */
    public final void add(IptcProperty property) {
        iK.g(property, "property");

        this.items.add(property);
    }

    /**
     * Removes all IPTC properties from the collection.
     */
    public final void clear() {
        this.items.clear();
    }

    /**
     * Removes the property at the specified index of the collection.
     *
     * @param index The zero-based index of the property to remove.
     */
    public final void removeAt(int index) {
        RangeGuard.checkRange("index", 0, this.items.getCount() - 1, index);
        this.items.removeAt(index);
    }

    /**
     * Creates a new array and copies all properties from collection into it.
     */
    final IptcProperty[] toArray() {
        return this.items.toArrayOf(new IptcProperty[0]);
    }

    /**
     * Gets properties from an IPTC structure at a specified index.
     *
     * @param index The property index in structure.
     */
    public final IptcProperty readByIndex(int index) {
        RangeGuard.checkRange("index", 0, this.items.getCount() - 1, index);
        return this.items.get_Item(index);
    }
}

package com.belvovio.metadata.legacy;

/**
 * Compares the document properties of two formats of one type: {@link #compare} gives a {@link ComparisonResult}.
 * {@link ExifTagComparer} compares their EXIF tags instead; {@link ComparerFactory#b} picks the comparer.
 */
class PropertyComparer implements com.belvovio.metadata.internal.c.a.ms.e.R {
    final FormatBase inputFormat;
    final FormatBase secondFormat;

    PropertyComparer(FormatBase inputFormat, FormatBase secondFormat) {
        this.inputFormat = inputFormat;
        this.secondFormat = secondFormat;
    }

    /**
     * Compares the two formats.
     *
     * @param searchType {@link ComparerSearchType}: Difference or Intersection
     * @param bothWays   whether the difference also holds what stands only in the second format
     */
    Object compare(int searchType, boolean bothWays) {
        return new ComparisonResult(new MetadataPropertyCollection(compareItems(properties(inputFormat), properties(secondFormat), searchType, bothWays)
                .toArrayOf(new MetadataProperty[0])));
    }

    /** Whether the two items are the same property, whatever their values: same name. */
    boolean isSameProperty(MetadataProperty item, MetadataProperty other) {
        return com.belvovio.metadata.internal.c.a.ms.e.StringHelper.equals(item.getName(), other.getName());
    }

    /**
     * Intersection: the input's items that the second holds with an equal value. Difference: the
     * input's items that the second holds with another value or not at all, then, both ways, the
     * second's items that the input does not hold.
     */
    final <T extends MetadataProperty> ItemList<T> compareItems(T[] input, T[] second, int searchType, boolean bothWays) {
        ItemList<T> result = new ItemList<T>();
        for (T item : input) {
            T match = find(second, item);
            if ((match != null && item.equals(match)) == (searchType == ComparerSearchType.Intersection)) {
                result.add(item);
            }
        }
        if (bothWays && searchType == ComparerSearchType.Difference) {
            for (T item : second) {
                if (find(input, item) == null) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    private <T extends MetadataProperty> T find(T[] items, T item) {
        for (T other : items) {
            if (isSameProperty(item, other)) {
                return other;
            }
        }
        return null;
    }

    private static MetadataProperty[] properties(FormatBase format) {
        return ((IDocumentFormat) format).extractDocumentProperties().toArray();
    }

    /** The formats belong to the caller, who disposes of them. */
    public void dispose() {
    }
}

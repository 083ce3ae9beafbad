/*
 * Renders grid items as plain text, one line per row. The constructor merges the non-anchored
 * items of the primary and secondary styles and all of the table's items into one list. render
 * first drops items that match no anchored item in either style. computeRowLayout then places each
 * item into every row it spans and shifts columns so cells in a row do not collide. Finally, each
 * row's texts are written at their columns. Column positions are changed on the items themselves.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.OrderedMap;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;

import java.util.Iterator;

class TextGridRenderer extends GridBase {
    private ItemList<GridItem> secondaryItems = null;
    private ItemList<GridItem> primaryItems = null;
    private final ItemList<GridItem> mergedItems;
    /**
     * Holds the largest row end seen so far, starting at 23. computeRowLayout builds rows 0
     * through this value inclusive, so at least 24 rows are produced, and the value is never
     * lowered between renders.
     */
    private long columnCount = 23;

    /**
     * Anchored style items are left out of mergedItems. primaryItems and secondaryItems keep them
     * only as targets for matching during render.
     */
    public TextGridRenderer(Dictionary2<Byte, CellStyle> cellStyles, int cellCount, TableLayout tableLayout, TableStyle table) {
        super(cellStyles, cellCount, tableLayout);
        mergedItems = new ItemList<GridItem>();

        TableStyle primaryStyle = this.getPrimaryStyle();
        if (primaryStyle != null) {
            primaryItems = primaryStyle.getItems();
            if (primaryItems != null) {
                Iterator<GridItem> iterator = primaryItems.iterator();
                try {
                    while (iterator.hasNext()) {
                        GridItem item = iterator.next();
                        if (!item.isAnchored())
                            mergedItems.addItem(item);
                    }
                } finally {
                    if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(iterator, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                        ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) iterator).dispose();
                    }
                }
            }
        }

        TableStyle secondaryStyle = this.getSecondaryStyle();
        if (secondaryStyle != null) {
            secondaryItems = secondaryStyle.getItems();
            if (secondaryItems != null) {
                Iterator<GridItem> iterator = secondaryItems.iterator();
                try {
                    while (iterator.hasNext()) {
                        GridItem item = iterator.next();
                        if (!item.isAnchored())
                            mergedItems.addItem(item);
                    }
                } finally {
                    if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(iterator, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                        ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) iterator).dispose();
                    }
                }
            }
        }

        // The table's own items are added whole, anchored or not, after the style items.
        if (table.getItems() != null)
            mergedItems.addAll(table.getItems());
    }

    /**
     * Output starts with a line of 80 underscores and ends with an empty line. Each cell is padded
     * with spaces from the end of the previous text up to its column, and a cell that starts
     * before that end is moved two past it. Example: text "abc" at column 5 gets five spaces and
     * ends at 8, so a following cell at column 6 moves to 10 after two spaces.
     */
    @Override
    protected String render() {
        removeUnmatchedItems();

        OrderedMap<Long, OrderedMap<Long, GridItem>> rows = computeRowLayout();

        ByteStringBuilder builder = new ByteStringBuilder();
        builder.appendRepeated('_', 80);
        builder.appendLine();
        for (int rowIdx = 0; rowIdx < rows.size(); rowIdx++) {
            OrderedMap<Long, GridItem> row = rows.get_Item((long) rowIdx);
            int nextColIdx = 0;
            Iterator<GridItem> iterator = row.getCells().iterator();
            try {
                while (iterator.hasNext()) {
                    GridItem item = iterator.next();
                    if ((int) item.getColumn() < nextColIdx)
                        item.setColumn(nextColIdx + 2L);
                    builder.appendRepeated(' ', (int) item.getColumn() - nextColIdx);

                    // Resetting the start row to the current row keeps the text index below from
                    // going negative.
                    if (rowIdx < (int) item.getStartRow())
                        item.setStartRow(rowIdx);
                    builder.append(item.getTexts().get_Item(rowIdx - (int) item.getStartRow()));
                    nextColIdx = (int) (item.getColumn() + item.getTexts().get_Item(rowIdx - (int) item.getStartRow()).length());
                }
            } finally {
                if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(iterator, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                    ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) iterator).dispose();
                }
            }
            builder.appendLine();
        }
        builder.appendLine();

        return builder.toString();
    }

    /**
     * Builds a map from row index to that row's cells, keyed by column. Each item goes into every
     * row from its start row up to, but not including, its start row plus its text count. When its
     * column key is taken in a row, the item's column is bumped by one until it is free, and the
     * bump stays on the item for later rows.
     */
    private OrderedMap<Long, OrderedMap<Long, GridItem>> computeRowLayout() {
        OrderedMap<Long, OrderedMap<Long, GridItem>> rows = new OrderedMap<Long, OrderedMap<Long, GridItem>>();

        Iterator<GridItem> iterator0 = mergedItems.iterator();
        try {
            while (iterator0.hasNext()) {
                GridItem item = iterator0.next();
                // Raises columnCount to the furthest row end of any item; start row 30 with 3
                // texts gives 33.
                if (this.columnCount < item.getStartRow() + item.getTexts().size())
                    this.columnCount = item.getStartRow() + item.getTexts().size();
            }
        } finally {
            if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(iterator0, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) iterator0).dispose();
            }
        }

        for (int rowIdx = 0; rowIdx <= columnCount; rowIdx++) {
            rows.addItem(Long.valueOf(rowIdx), new OrderedMap<Long, GridItem>());

            Iterator<GridItem> iterator = mergedItems.iterator();
            try {
                while (iterator.hasNext()) {
                    GridItem item = iterator.next();
                    if (rowIdx >= item.getStartRow() && rowIdx < item.getStartRow() + item.getTexts().size()) {
                        while (rows.get_Item((long) (rowIdx)).containsKey(item.getColumn()))
                            item.setColumn(item.getColumn() + 1);
                        rows.get_Item((long) (rowIdx)).addItem(item.getColumn(), item);
                    }
                }
            } finally {
                if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(iterator, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                    ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) iterator).dispose();
                }
            }
        }

        // A second pass spreads cells by span: a cell at or before the end of the previous one
        // moves two past that end. Example: a first cell at column 0 moves to 2, and with span 10
        // a next cell at column 12 moves to 14. The map keys keep the old columns.
        for (int rowIdx = 0; rowIdx < rows.size(); rowIdx++) {
            OrderedMap<Long, GridItem> row = rows.get_Item((long) rowIdx);
            int nextColIdx = 0;
            Iterator<GridItem> iterator = row.getCells().iterator();
            try {
                while (iterator.hasNext()) {
                    GridItem item = iterator.next();
                    if ((int) item.getColumn() <= nextColIdx)
                        item.setColumn(nextColIdx + 2L);
                    nextColIdx = (int) (item.getColumn() + item.getSpan());
                }
            } finally {
                if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(iterator, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                    ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) iterator).dispose();
                }
            }
        }

        return rows;
    }

    /**
     * Removes each item that matches neither list, trying the secondary list first. The index
     * steps back after a removal so the item that slid into that place is not skipped.
     */
    private void removeUnmatchedItems() {
        for (int i = 0; i < mergedItems.size(); i++) {
            if (!matchItem(mergedItems.get_Item(i), secondaryItems) && !matchItem(mergedItems.get_Item(i), primaryItems))
                mergedItems.removeAt(i--);
        }
    }

    /**
     * Merges item with the first anchored entry whose name is equal, or whose alternate name is
     * equal when the item has no name, and stops there. An item that is not unmatched is not
     * searched and returns true.
     */
    private boolean matchItem(final GridItem item, ItemList<GridItem> fromTable) {
        // The match uses the name when present, otherwise the alternate name. A null fromTable
        // matches nothing.
        if (item.isUnmatched() && fromTable != null) {
            Iterator<GridItem> iterator = fromTable.iterator();
            try {
                while (iterator.hasNext()) {
                    GridItem styleItem = iterator.next();
                    if (styleItem.isAnchored()) {
                        if (item.getName() != null) {
                            if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.areEqual(styleItem.getName(), item.getName())) {
                                item.mergeWith(styleItem);
                                break;
                            }
                        } else {
                            if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.areEqual(styleItem.getAltName(), item.getAltName())) {
                                item.mergeWith(styleItem);
                                break;
                            }
                        }
                    }
                }
            } finally {
                if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(iterator, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                    ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) iterator).dispose();
                }
            }
        }
        return !item.isUnmatched();
    }
}

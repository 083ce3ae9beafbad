/*
 * Keeps, per sheet name, a list of DependencyEntry objects, each pairing a formula's cell range
 * with the references it reads, and uses them to set or clear dirty flags on dependent cells.
 * updateEntry adds, replaces or drops an entry. markDirty and markDependentsRemoved scan a sheet's
 * entries, look up each entry's cell through the workbook and compare its references with the
 * changed address. findEntry is the shared lookup for the entry whose range covers a given
 * address.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Collection2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.internal.validation.ArgumentValidator;

class ReferenceTracker implements DependencyStore {
    private Workbook workbook;
    /**
     * Maps a sheet name to that sheet's entries in insertion order; a sheet's key appears when its
     * first entry is added.
     */
    private Dictionary2<String, Collection2<DependencyEntry>> dependencies;

    public ReferenceTracker(Workbook workbook) {
        this.workbook = workbook;
        dependencies = new Dictionary2<String, Collection2<DependencyEntry>>();
    }

    /**
     * Each reference is stored as resolved against range. An existing entry covering range gets
     * the new list, or is removed when that list is null or empty. Otherwise a new entry is
     * appended, and the sheet's list is created on first use.
     */
    @Override
    public final void updateEntry(String sheetName, CellAddress range, Collection2<CellReference> references) {
        ItemList<CellReference> absoluteReferences = null;

        if (references != null) {
            absoluteReferences = new ItemList<CellReference>();
            Iterator<CellReference> iterator = references.getIterator();
            try {
                while (iterator.hasNext()) {
                    absoluteReferences.addItem(iterator.next().resolveAgainst(range));
                }
            } finally {
                if (TypeConverter.isIterator(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        DependencyEntry entry = findEntry(sheetName, range);

        if (entry != null) {
            updateEntry(sheetName, entry, absoluteReferences);
        } else {
            entry = new DependencyEntry(range, absoluteReferences);

            if (dependencies.containsKey(sheetName)) {
                dependencies.get_Item(sheetName).addItem(entry);
            } else {
                ItemList<DependencyEntry> items = new ItemList<DependencyEntry>();
                items.addItem(entry);
                dependencies.addItem(sheetName, items);
            }
        }
    }

    /**
     * Returns at once when the sheet has no entries. For each entry whose range does not cover
     * range, the entry's cell is fetched by its row and column and flagged once for every matching
     * reference.
     */
    @Override
    public final void markDirty(String sheetName, CellAddress range) {
        if (!dependencies.containsKey(sheetName)) {
            return;
        }

        Collection2<DependencyEntry> x = dependencies.get_Item(sheetName);

        for (int i = 0; i < x.size(); i++) {
            DependencyEntry item = x.get_Item(i);

            // An entry whose range covers the changed address is skipped, so a change inside an
            // entry's own range does not flag that entry's cell.
            if (item.getRange().covers(range)) {
                continue;
            }

            Cell cell = workbook.getSheet(sheetName).getCell(item.getRange().getRowPart().getRow(), item.getRange().getColumnPart().getIndex());

            {
                Iterator<CellReference> iterator = item.getReferences().getIterator();
                try {
                    while (iterator.hasNext()) {
                        CellReference reference = iterator.next();

                        if (TypeConverter.isInstanceOf(reference, CellAddress.class)) {
                            CellAddress address = (CellAddress) reference;

                            // A single-cell reference matches only when row, column and sheet name
                            // are all equal.
                            if (address.getRowPart().getRow() == range.getRowPart().getRow() && address.getColumnPart().getIndex() == range.getColumnPart().getIndex() && StringHelper.equals(address.getSheetName(), range.getSheetName())) {
                                setDirty(cell);
                            }
                        } else {
                            // Other reference kinds match when isInRow accepts the address; for
                            // example, a row reference to row 5 matches any address in row 5.
                            if (reference.isInRow(range)) {
                                setDirty(cell);
                            }
                        }
                    }
                } finally {
                    if (TypeConverter.isIterator(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        }
    }

    /**
     * The precondition checks fail for a null or empty sheet name and for a null or non-absolute
     * range. The scan follows markDirty but calls clearDirty, and it inspects only references that
     * are CellAddress instances; other kinds are passed over.
     */
    @Override
    public final void markDependentsRemoved(String sheetName, CellAddress range) {
        ArgumentValidator.require(!StringHelper.isNullOrEmpty(sheetName));
        ArgumentValidator.require(range != null && range.isAbsolute());

        if (!dependencies.containsKey(sheetName)) {
            return;
        }

        {
            Iterator<DependencyEntry> iterator = dependencies.get_Item(sheetName).getIterator();
            try {
                while (iterator.hasNext()) {
                    DependencyEntry item = iterator.next();

                    if (item.getRange().covers(range)) {
                        continue;
                    }

                    Cell cell = workbook.getSheet(sheetName).getCell(item.getRange().getRowPart().getRow(), item.getRange().getColumnPart().getIndex());

                    {
                        Iterator<CellReference> referenceIterator = item.getReferences().getIterator();
                        try {
                            while (referenceIterator.hasNext()) {
                                CellReference reference = referenceIterator.next();

                                if (TypeConverter.isInstanceOf(reference, CellAddress.class)) {
                                    CellAddress address = (CellAddress) reference;

                                    if (address.getRowPart().getRow() == range.getRowPart().getRow() && address.getColumnPart().getIndex() == range.getColumnPart().getIndex() && StringHelper.equals(address.getSheetName(), range.getSheetName())) {
                                        clearDirty(cell);
                                        // Skips the row test for a reference that has already
                                        // matched exactly.
                                        continue;
                                    }

                                    if (reference.isInRow(range)) {
                                        clearDirty(cell);
                                    }
                                }
                            }
                        } finally {
                            if (TypeConverter.isIterator(referenceIterator, Disposable.class)) {
                                ((Disposable) referenceIterator).dispose();
                            }
                        }
                    }
                }
            } finally {
                if (TypeConverter.isIterator(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Returns the first entry, in insertion order, whose range covers the address, or null when
     * none does or the sheet has no entries.
     */
    private DependencyEntry findEntry(String sheetName, CellAddress range) {
        if (!dependencies.containsKey(sheetName)) {
            return null;
        }

        {
            Iterator<DependencyEntry> iterator = dependencies.get_Item(sheetName).getIterator();
            try {
                while (iterator.hasNext()) {
                    DependencyEntry item = iterator.next();

                    if (item.getRange().covers(range)) {
                        return item;
                    }
                }
            } finally {
                if (TypeConverter.isIterator(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        return null;
    }

    /**
     * A null or empty list removes the entry from its sheet's list; the sheet key itself stays.
     */
    private void updateEntry(String sheetName, DependencyEntry entry, Collection2<CellReference> references) {
        if (references == null || references.size() == 0) {
            dependencies.get_Item(sheetName).removeItem(entry);
        } else {
            entry.update(references);
        }
    }

    /**
     * FormulaDependent cells are flagged directly, while ChartDependent cells flag their formula
     * instead; a cell that is both gets both calls.
     */
    private void setDirty(Cell cell) {
        if (TypeConverter.isInstanceOf(cell, FormulaDependent.class)) {
            ((FormulaDependent) cell).markDirty();
        }

        if (TypeConverter.isInstanceOf(cell, ChartDependent.class)) {
            ((ChartDependent) cell).getFormula().markDirty();
        }
    }

    /**
     * Mirrors setDirty, clearing the same two flags.
     */
    private void clearDirty(Cell cell) {
        if (TypeConverter.isInstanceOf(cell, FormulaDependent.class)) {
            ((FormulaDependent) cell).clearDirty();
        }

        if (TypeConverter.isInstanceOf(cell, ChartDependent.class)) {
            ((ChartDependent) cell).getFormula().clearDirty();
        }
    }
}

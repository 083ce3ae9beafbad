/*
 * Keeps a workbook's ObjectEntry items in insertion order and looks them up by list index,
 * position, object id or kind plus names. New PivotTable entries take ids from the nextId counter,
 * which only grows, and can reuse an existing entry that has the same single name. dispose
 * releases every entry and detaches the workbook.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.system.DisposeHelper;
import com.belvovio.metadata.internal.shapes.system.ResourceScope;
import com.belvovio.metadata.internal.shapes.system.collections.ListUtil;

class ObjectList extends ChartShape implements ResourceScope
{
    Workbook document;
    int nextId;

    @Override
    public void dispose() {
        // Items are disposed from last to first, and the workbook reference is cleared only after
        // all of them.
        for (int i = this.getCount() - 1; i >= 0; --i) {
            this.getItem(i).dispose();
        }
        this.document = null;
        DisposeHelper.release(this);
    }

    ObjectList(final Workbook document) {
        this.document = document;
        this.nextId = 0;
    }

    ErrorReporter transform(ErrorReporter result, final int n) {
        // Threads result through the binding of each entry that has one, in list order; entries
        // without a binding are skipped.
        for (final ObjectEntry objectEntry : (Iterable<ObjectEntry>) this) {
            if (objectEntry.binding != null) {
                result = objectEntry.binding.transform(result, n);
            }
        }
        return result;
    }

    ObjectEntry findById(final long n) {
        for (int i = 0; i < this.elements.size(); ++i) {
            final ObjectEntry objectEntry = this.elements.get(i);
            // The id is masked to its low 32 bits. For example, n = -1 becomes 4294967295, which
            // never equals an objectId of -1 after widening.
            if (objectEntry.objectId == (n & 0xFFFFFFFFL)) {
                return objectEntry;
            }
        }
        return null;
    }

    int addOrGetIndex(final String s, final Worksheet3 worksheet3, final boolean b) {
        final String[] array = { s };
        if (b) {
            // With reuse enabled, a kind-1 entry whose names are exactly [s] is returned instead
            // of creating one.
            final int indexOfNames = this.indexOfNames((byte)1, array);
            if (indexOfNames != -1) {
                return indexOfNames;
            }
        }
        // The counter rises before use, so the first new entry gets id 1, and skipped reuse never
        // consumes an id.
        ++this.nextId;
        return this.addItem(new PivotTable(this, (byte)1, array, null, false, this.nextId, worksheet3));
    }

    int addItem(final ObjectEntry objectEntry) {
        ListUtil.add(this.elements, objectEntry);
        // Returns the count minus one after adding, which is the index of the new item when it is
        // appended at the end.
        return this.getCount() - 1;
    }

    public ObjectEntry getItem(final int n) {
        return this.elements.get(n);
    }

    public int indexOfNames(final byte b, final String[] array) {
        if (array == null) {
            return -1;
        }
        int n = -1;
        int i = 0;
        // One builder is reset once and shared by every readNames call in the loop.
        FormulaStringBuilder formulaBuilder = new FormulaStringBuilder(this.document.getWorkbook(), 0);
        formulaBuilder.reset();
        for (final ObjectEntry objectEntry : (Iterable<ObjectEntry>) this) {
            // n counts every entry, including those skipped below, so the result is the entry's
            // list index.
            ++n;
            i = 1;
            String[] names = objectEntry.readNames(formulaBuilder);
            if (names == null) {
                continue;
            }
            // A match needs the same kind, the same name count and equal names at each position.
            if (objectEntry.getKind() != b || names.length != array.length) {
                continue;
            }
            for (int j = 0; j < array.length; ++j) {
                if (!array[j].equals(names[j])) {
                    i = 0;
                    break;
                }
            }
            if (i != 0) {
                return n;
            }
        }
        return -1;
    }

    void applyToAll(final int n, final int n2, final Worksheet3 worksheet3, final RangeCallback rangeCallback) {
        for (int i = 0; i < this.getCount(); ++i) {
            this.getItem(i).applyToRange(n, n2, worksheet3);
        }
    }

    void attach(final ObjectEntry objectEntry) {
        ListUtil.add(this.elements, objectEntry);
    }

    ObjectEntry findByIndex(final int n) {
        for (int i = 0; i < this.elements.size(); ++i) {
            final ObjectEntry objectEntry = this.elements.get(i);
            // Matches on the position field, not the list index, and returns the first hit.
            if (objectEntry.position == n) {
                return objectEntry;
            }
        }
        return null;
    }

    void removeItem(final ObjectEntry objectEntry) {
        this.elements.remove(objectEntry);
    }

    @Override
    public Object get(final int n) {
        return this.getItem(n);
    }
}

/*
 * Gives metafile object records indices and rewrites the indices that EMF records refer to. Index
 * assignment walks records in order. Each record that is an IndexedObject takes the smallest index
 * released so far, or else the next counter value, and each WMF select-object record puts the
 * index it refers to on the release list. assignIndexes runs this over a whole list with fresh
 * state, while assignIndex handles one record at a time with an IndexState the caller keeps
 * between calls. remapRecordIndices separately translates the index fields of chosen EMF record
 * types through a lookup array, and the two nextIndex methods return one more than the highest
 * index present.
 */
package com.belvovio.metadata.internal.c.a.i.internal.metafilepath;

import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.MetaRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.RecordCollection;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.EmfCreateBrushIndirectRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.EmfCreateDibPatternBrushRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.EmfCreatePaletteRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.EmfCreatePenRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.EmfDeleteObjectRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.EmfExtCreateFontIndirectRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.EmfExtCreatePenRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.EmfFillRgnRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.EmfSelectObjectRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.EmfSetPaletteEntriesRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.wmf.objects.IndexedObject;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.wmf.objects.SelectObjectRecord;
import com.belvovio.metadata.internal.common.collections.primitive.internal.lists.IntList;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

import java.util.List;

/**
 * Assigns and remaps object indices of metafile records.
 */
public final class ObjectIndexer {

    /**
     * Assigns an index to the record.
     *
     * @param record The record.
     * @param state  The current indexing state.
     */
    public static void assignIndex(MetaRecord record, IndexState state) {
        // The returned counter is written back into the state and the release list is changed in
        // place. One IndexState must therefore be reused for every record of the same sequence,
        // with records passed in file order.
        state.counter = assignIndexed((WmfRecord) record, state.counter, state.usedIndices);
    }

    /**
     * Assigns indexes to MetaRecord objects list.
     *
     * @param objects The MetaRecord objects list.
     */
    public static void assignIndexes(List<?> objects) {
        // Counter and release list are local, so each call starts at index 0 with nothing to
        // reuse, whatever earlier calls did. Every element must be a WmfRecord, or the casts throw
        // ClassCastException.
        int currentIndex = 0;
        IntList usedIndices = new IntList();
        for (Object object : objects) {
            currentIndex = assignIndexed((WmfRecord) (MetaRecord) object, currentIndex, usedIndices);
        }
    }

    /**
     * Gets the next index based on the indexed objects in the list.
     *
     * @param objects The objects to scan.
     * @return The next index.
     */
    public static int nextIndexFromList(List objects) {
        // Starting from 0 means an empty list, or one whose indexed objects all have index 0 or
        // below, yields 1. Elements for which the conversion gives null are skipped. For indices 2
        // and 5 the result is 6.
        int maxIndex = 0;
        for (Object object : objects) {
            IndexedObject cachedObject = ObjectConverter.castTo(object, IndexedObject.class);
            if (cachedObject != null && cachedObject.getIndex() > maxIndex) {
                maxIndex = cachedObject.getIndex();
            }
        }

        return maxIndex + 1;
    }

    /**
     * Gets the next index based on the indexed objects in the array.
     *
     * @param objects The objects to scan.
     * @return The next index.
     */
    public static <T> int nextIndexFromArray(T[] objects) {
        // Same rule as nextIndexFromList, but with a plain instanceof test, so null entries are
        // skipped; an empty array gives 1.
        int maxIndex = 0;
        for (Object object : objects) {
            if (object instanceof IndexedObject) {
                IndexedObject cachedObject = (IndexedObject) object;
                if (cachedObject.getIndex() > maxIndex) {
                    maxIndex = cachedObject.getIndex();
                }
            }
        }

        return maxIndex + 1;
    }

    /**
     * Updates the object indices referenced by the records to reflect a new order.
     *
     * @param records     Records collection.
     * @param indexMapper Index mapper.
     */
    public static void remapRecordIndices(RecordCollection records, int[] indexMapper) {
        // Run through all records and adjust the indices
        for (EmfRecord r : (Iterable<EmfRecord>) records) {
            // Each case casts the record to the class that carries an index field for that type
            // code and replaces the field through remapIndex; records of any other type stay
            // untouched.
            switch (r.getType()) {
                case 37: {
                    EmfSelectObjectRecord selectObjectRecord = ObjectConverter.castTo(r, EmfSelectObjectRecord.class);
                    selectObjectRecord.setObjectIndex(remapIndex(indexMapper, selectObjectRecord.getObjectIndex()));
                    break;
                }

                case 38: {
                    EmfCreatePenRecord createPenRecord = ObjectConverter.castTo(r, EmfCreatePenRecord.class);
                    createPenRecord.setPenIndex(remapIndex(indexMapper, createPenRecord.getPenIndex()));
                    break;
                }

                case 39: {
                    EmfCreateBrushIndirectRecord createBrushRecord = ObjectConverter.castTo(r, EmfCreateBrushIndirectRecord.class);
                    createBrushRecord.setBrushIndex(remapIndex(indexMapper, createBrushRecord.getBrushIndex()));
                    break;
                }

                case 40: {
                    EmfDeleteObjectRecord deleteObjectRecord = ObjectConverter.castTo(r, EmfDeleteObjectRecord.class);
                    deleteObjectRecord.setObjectIndex(remapIndex(indexMapper, deleteObjectRecord.getObjectIndex()));
                    break;
                }

                case 49: {
                    EmfCreatePaletteRecord createPaletteRecord = ObjectConverter.castTo(r, EmfCreatePaletteRecord.class);
                    createPaletteRecord.setPaletteIndex(remapIndex(indexMapper, createPaletteRecord.getPaletteIndex()));
                    break;
                }

                case 50: {
                    EmfSetPaletteEntriesRecord paletteEntriesRecord = ObjectConverter.castTo(r, EmfSetPaletteEntriesRecord.class);
                    paletteEntriesRecord.setPaletteIndex(remapIndex(indexMapper, paletteEntriesRecord.getPaletteIndex()));
                    break;
                }

                case 71: {
                    EmfFillRgnRecord fillRgnRecord = ObjectConverter.castTo(r, EmfFillRgnRecord.class);
                    fillRgnRecord.setBrushIndex(remapIndex(indexMapper, fillRgnRecord.getBrushIndex()));
                    break;
                }

                case 82: {
                    EmfExtCreateFontIndirectRecord fontRecord = ObjectConverter.castTo(r, EmfExtCreateFontIndirectRecord.class);
                    fontRecord.setFontIndex(remapIndex(indexMapper, fontRecord.getFontIndex()));
                    break;
                }

                case 94: {
                    EmfCreateDibPatternBrushRecord patternBrushRecord = ObjectConverter.castTo(r, EmfCreateDibPatternBrushRecord.class);
                    patternBrushRecord.setBrushIndex(remapIndex(indexMapper, patternBrushRecord.getBrushIndex()));
                    break;
                }

                case 95: {
                    EmfExtCreatePenRecord extCreatePenRecord = ObjectConverter.castTo(r, EmfExtCreatePenRecord.class);
                    extCreatePenRecord.setPenIndex(remapIndex(indexMapper, extCreatePenRecord.getPenIndex()));
                    break;
                }

                default:
                    break;
            }
        }
    }

    /**
     * Indices inside the mapper are translated and then raised by one; others, negatives included,
     * pass through. With mapper {2, 0, 1}, index 0 becomes 3, index 1 becomes 1, and index 3 stays
     * 3 because it equals the length.
     */
    private static int remapIndex(int[] indexMapper, int index) {
        // If the index is outside the mapper then return unchanged value
        return (index >= 0 && index < indexMapper.length) ? indexMapper[index] + 1 : index;
    }

    /**
     * Returns the counter, which advances by one only when the record had to take a fresh index,
     * so callers must store the returned value.
     */
    private static int assignIndexed(WmfRecord record, int currentIndex, IntList usedIndices) {
        // Check if object to index
        IndexedObject indexed = ObjectConverter.castTo(record, IndexedObject.class);
        if (indexed != null) {
            // Reuse the smallest released index, if any
            int[] indexInList = new int[]{-1};
            int count = usedIndices.getSize();
            for (int i = 0; i < count; i++) {
                int idx = usedIndices.get(i);
                // Keeps the smallest released index; the first list value always replaces the -1
                // marker.
                if (idx < indexInList[0] || indexInList[0] == -1) {
                    indexInList[0] = idx;
                }
            }

            usedIndices.removeValue(indexInList[0]);
            // With no released index the record takes currentIndex and the counter moves on;
            // otherwise it takes the reused index and the counter stays. Example: two created
            // objects get 0 and 1 (counter 2), a select of 0 puts 0 on the list, and the next
            // created object gets 0 again with the counter still 2.
            indexInList[0] = (indexInList[0] == -1) ? currentIndex++ : indexInList[0];

            // Assign index
            indexed.setIndex(indexInList[0]);
        } else {
            // The index referenced by this record becomes free for reuse
            SelectObjectRecord sel = ObjectConverter.castTo(record, SelectObjectRecord.class);
            if (sel != null) {
                // Values are appended as they come, so the same index can appear more than once
                // when several select records refer to it.
                usedIndices.append(sel.getObjectIndex());
            }
        }

        return currentIndex;
    }

    /**
     * Current state of indexing objects.
     */
    public static class IndexState {
        /**
         * Indices released for reuse.
         */
        IntList usedIndices = new IntList();

        /**
         * Next index to assign when no released index is available.
         */
        int counter = 0;
    }
}

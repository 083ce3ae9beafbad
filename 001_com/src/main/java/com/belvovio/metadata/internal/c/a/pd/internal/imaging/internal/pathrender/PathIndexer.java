/*
 * Assigns and rewrites integer object indices on drawing records. The core step hands a
 * LayerIdRecord item the smallest index waiting in a pool, or else the next counter value, while a
 * sourcePath item adds its own index to that pool. assignAllIndices runs this over a whole list
 * from a fresh counter and pool. assignIndexState runs it for one item and keeps the counter and
 * pool in an IndexState, so successive calls continue the same numbering. The count helpers return
 * the highest index plus one, and remapIndices rewrites stored indices through a mapping table.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pathrender;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet;
import com.belvovio.metadata.internal.c.a.pd.internal.layers.FillStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.layers.LayerList;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.aborted;
import com.belvovio.metadata.internal.c.a.pd.internal.records.encodingName;
import com.belvovio.metadata.internal.c.a.pd.internal.records.FillRegionRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.CreatePatternBrushRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.CreateFontRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.SelectObjectRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.SetPaletteEntriesRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.outputOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.records.parsingStarted;
import com.belvovio.metadata.internal.c.a.pd.internal.records.textMode;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.LayerIdRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.sourcePath;

import java.util.List;

public final class PathIndexer {
    /**
     * static helpers only, so no instances are made
     */
    private PathIndexer() {
    }

    /**
     * order of calls on one indexState matters: a sourcePath passed earlier puts its index in the
     * pool, and a later LayerIdRecord then takes it instead of a new number
     */
    public static void assignIndexState(FillStyle style, IndexState indexState) {
        // style must also be an ImagingObject, or the cast throws ClassCastException
        indexState.nextIndex = assignNewIndex((ImagingObject) style, indexState.nextIndex, indexState.indexPool);
    }

    /**
     * numbering is local to this call; e.g. [id, id, path with index 0, id] gives 0 and 1, then
     * pool {0}, then the last id reuses 0 and the counter stays at 2
     */
    public static void assignAllIndices(List<?> list) {
        int index = 0;
        IntSet indexPool = new IntSet();

        for (Object itemObject : list) {
            // every element must be a FillStyle, or a ClassCastException stops the loop with
            // earlier items already renumbered
            FillStyle item = (FillStyle) itemObject;
            index = assignNewIndex((ImagingObject) item, index, indexPool);
        }
    }

    /**
     * elements that are not LayerIdRecord are skipped; the running maximum starts at 0, so an
     * empty list, or one with only index 0 or negative indices, gives 1
     */
    public static int getIndexCount(List list) {
        int indexCount = 0;
        for (Object obj : list) {
            LayerIdRecord idRecord = TypeCast.tryCast(obj, LayerIdRecord.class);
            if (idRecord != null && idRecord.getIndex() > indexCount) {
                indexCount = idRecord.getIndex();
            }
        }

        // the highest zero-based index becomes a count, e.g. indices 0, 3, 1 give 4
        return indexCount + 1;
    }

    /**
     * same rule as getIndexCount but over an array; null elements fail instanceof and are skipped
     */
    public static <T> int getArrayIndexCount(T[] data) {
        int indexCount = 0;
        for (T obj : data) {
            if (obj instanceof LayerIdRecord) {
                LayerIdRecord idRecord = (LayerIdRecord) obj;
                if (idRecord.getIndex() > indexCount) {
                    indexCount = idRecord.getIndex();
                }
            }
        }

        return indexCount + 1;
    }

    // rewrites the object indices of the records that refer to objects
    public static void remapIndices(LayerList tokens, int[] indexMappings) {
        for (ByteBlock block : (Iterable<ByteBlock>) tokens) {
            // record types not listed below keep their indices unchanged
            switch (block.getRecordType()) {
                case 71: {
                    // this record type carries a brush index, while the other cases rewrite an
                    // object index
                    FillRegionRecord record = TypeCast.tryCast(block, FillRegionRecord.class);
                    record.setBrushIndex(remapIndex(indexMappings, record.getBrushIndex()));
                    break;
                }
                case 94: {
                    textMode selectObject = TypeCast.tryCast(block, textMode.class);
                    selectObject.setObjectIndex(remapIndex(indexMappings, selectObject.getObjectIndex()));
                    break;
                }
                case 82: {
                    CreateFontRecord record = TypeCast.tryCast(block, CreateFontRecord.class);
                    record.setObjectIndex(remapIndex(indexMappings, record.getObjectIndex()));
                    break;
                }
                case 39: {
                    parsingStarted penTemp = TypeCast.tryCast(block, parsingStarted.class);
                    penTemp.setObjectIndex(remapIndex(indexMappings, penTemp.getObjectIndex()));
                    break;
                }
                case 40: {
                    encodingName record = TypeCast.tryCast(block, encodingName.class);
                    record.setObjectIndex(remapIndex(indexMappings, record.getObjectIndex()));
                    break;
                }
                case 95: {
                    CreatePatternBrushRecord record = TypeCast.tryCast(block, CreatePatternBrushRecord.class);
                    record.setObjectIndex(remapIndex(indexMappings, record.getObjectIndex()));
                    break;
                }
                case 49: {
                    outputOptions record = TypeCast.tryCast(block, outputOptions.class);
                    record.setObjectIndex(remapIndex(indexMappings, record.getObjectIndex()));
                    break;
                }
                case 38: {
                    aborted wrappedPath = TypeCast.tryCast(block, aborted.class);
                    wrappedPath.setObjectIndex(remapIndex(indexMappings, wrappedPath.getObjectIndex()));
                    break;
                }
                case 37: {
                    SelectObjectRecord record = TypeCast.tryCast(block, SelectObjectRecord.class);
                    record.setObjectIndex(remapIndex(indexMappings, record.getObjectIndex()));
                    break;
                }
                case 50: {
                    SetPaletteEntriesRecord record = TypeCast.tryCast(block, SetPaletteEntriesRecord.class);
                    record.setObjectIndex(remapIndex(indexMappings, record.getObjectIndex()));
                    break;
                }
            }
        }
    }

    /**
     * in-range indices map through the table plus one, so mappings {2, 0, 1} turn 1 into 1 and 0
     * into 3; negative or too-large indices pass through unchanged, e.g. 5 stays 5
     */
    private static int remapIndex(int[] indexMappings, int i) {
        return (i >= 0 && i < indexMappings.length) ? indexMappings[i] + 1 : i;
    }

    // reuses the smallest released index if there is one, otherwise takes the next free index
    private static int assignNewIndex(ImagingObject item, int _index, IntSet indexPool) {
        // local copy of the counter, advanced here and returned to the caller
        int index = _index;
        LayerIdRecord idRecord = TypeCast.tryCast(item, LayerIdRecord.class);
        if (idRecord != null) {
            // one-element holder for the smallest pool value found so far, -1 meaning none yet;
            // e.g. pool {4, 2, 7} yields 2
            int[] newIndex = new int[]{-1};
            int capacity = indexPool.getCount();
            for (int i = 0; i < capacity; i++) {
                int poolIndex = indexPool.get(i);
                if (poolIndex < newIndex[0] || newIndex[0] == -1) {
                    newIndex[0] = poolIndex;
                }
            }

            // the chosen index leaves the pool so it is not handed out twice
            indexPool.remove(newIndex[0]);
            // with no pool value the postfix increment gives the item the current counter and
            // advances it, e.g. counter 3 becomes item index 3 and returns 4; a reused pool index
            // leaves the counter alone
            newIndex[0] = newIndex[0] == -1 ? index++ : newIndex[0];
            idRecord.setIndex(newIndex[0]);
        } else {
            // items that are neither LayerIdRecord nor sourcePath change neither counter nor pool
            sourcePath wrappedPath = TypeCast.tryCast(item, sourcePath.class);
            if (wrappedPath != null) {
                indexPool.add(wrappedPath.getIndex());
            }
        }
        return index;
    }

    /**
     * mutable numbering state shared across assignIndexState calls, starting at counter 0 with an
     * empty pool
     */
    public static class IndexState {
        int nextIndex = 0;
        IntSet indexPool = new IntSet();
    }
}

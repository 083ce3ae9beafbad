/*
 * Flattens an EMF+ record tree into one PathData. convertRecords converts each top-level record
 * and appends its result in order. convertRecord maps three fixed type codes to leaf conversions
 * (color, empty, dash pattern) and sends every other code to the operation table. Operations 1 to
 * 5 convert both children of a composite record recursively and merge the second result into the
 * first.
 */
package com.belvovio.metadata.internal.c.a.s.internal.emfplusconverters;

import com.belvovio.metadata.internal.c.a.s.internal.brush.PathData;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.CompositeRecord;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.MarkerHandler;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.ModuleContext;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.PathRecord;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.RecordTree;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.TileGrid;

import static com.belvovio.metadata.internal.c.a.s.internal.conversion.ColorConverter.toColor;

public class RecordTreeConverter {
    /**
     * Records are appended in the order getRecords returns them, so later paths follow earlier
     * ones.
     */
    public static PathData convertRecords(RecordTree root) {
        final PathData pathData = new PathData();
        for (final PathRecord record : root.getRecords()) {
            final PathData recordPathData = convertRecord(record);
            pathData.appendPath(recordPathData);
        }
        return pathData;
    }

    private static PathData convertRecord(PathRecord record) {
        final int type = record.getType();
        final MarkerHandler data = record.getData();
        // The data is cast according to the type code, so a code paired with the wrong data class
        // fails with a ClassCastException.
        switch (type) {
            case 268435456:
                return convertPathData((ModuleContext) data);
            case 268435458:
                return convertPathEmpty();
            case 268435457:
                return convertPathPenWidth((TileGrid) data);
            default:
                return convertPathDataByOperation(type, data);
        }
    }

    /**
     * A code matching neither a leaf type nor an operation 1 to 5 yields a new, untouched PathData
     * instead of an error.
     */
    private static PathData convertPathDataByOperation(int operation, MarkerHandler data) {
        switch (operation) {
            case 1:
                return convertCombine((CompositeRecord) data);
            case 2:
                return convertIntersect((CompositeRecord) data);
            case 3:
                return convertXor((CompositeRecord) data);
            case 4:
                return convertUnion((CompositeRecord) data);
            case 5:
                return convertExclude((CompositeRecord) data);
            default:
                return new PathData();
        }
    }

    private static PathData convertPathData(ModuleContext data) {
        return new PathData(toColor(data.getColorValue()));
    }

    private static PathData convertPathPenWidth(TileGrid data) {
        return new PathData(DashPatternConverter.convertPattern(data.getDashStyle()));
    }

    /**
     * Unlike the fallback for unknown operations, this path has setEmpty called on it.
     */
    private static PathData convertPathEmpty() {
        final PathData pathData = new PathData();
        pathData.setEmpty();
        return pathData;
    }

    /**
     * The first child is converted before the second, and recursion goes as deep as the composites
     * nest. The first result is changed in place and returned. The other four operations follow
     * the same steps and differ only in the merge call.
     */
    private static PathData convertCombine(CompositeRecord record) {
        PathRecord first = record.getFirst();
        PathRecord second = record.getSecond();
        PathData firstPathData = convertRecord(first);
        PathData secondPathData = convertRecord(second);
        firstPathData.combine(secondPathData);
        return firstPathData;
    }

    private static PathData convertIntersect(CompositeRecord record) {

        PathRecord first = record.getFirst();
        PathRecord second = record.getSecond();
        PathData firstPathData = convertRecord(first);
        PathData secondPathData = convertRecord(second);
        firstPathData.appendPath(secondPathData);
        return firstPathData;
    }

    private static PathData convertXor(CompositeRecord record) {

        PathRecord first = record.getFirst();
        PathRecord second = record.getSecond();
        PathData firstPathData = convertRecord(first);
        PathData secondPathData = convertRecord(second);
        firstPathData.xor(secondPathData);
        return firstPathData;
    }

    private static PathData convertUnion(CompositeRecord record) {

        PathRecord first = record.getFirst();
        PathRecord second = record.getSecond();
        PathData firstPathData = convertRecord(first);
        PathData secondPathData = convertRecord(second);
        firstPathData.union(secondPathData);
        return firstPathData;
    }

    private static PathData convertExclude(CompositeRecord record) {

        PathRecord first = record.getFirst();
        PathRecord second = record.getSecond();
        PathData firstPathData = convertRecord(first);
        PathData secondPathData = convertRecord(second);
        firstPathData.exclude(secondPathData);
        return firstPathData;
    }
}

/*
 * Packs a stroke description into one flag word plus a width and an optional dash array. The
 * factories choose the base value: 0 for a plain stroke, the PenKind value for a named dash, or 7
 * for a custom array. The constructor then ORs in the BrushFlags and LayoutFlags values.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.shapepath;

import com.belvovio.metadata.internal.drawing.brushes.BrushFlags;
import com.belvovio.metadata.internal.drawing.brushes.LayoutFlags;
import com.belvovio.metadata.internal.drawing.brushes.PenKind;

public final class StrokeInfo implements Cloneable {
        int flags;
        int width;
        int[] dashArray;

        /**
         * A null brushType or layoutInfo adds no bits, and values are combined with OR, so
         * overlapping bits merge; dashArray is kept by reference.
         */
        private StrokeInfo(int flags, int width,
                           BrushFlags brushType, LayoutFlags layoutInfo,
                           int[] dashArray) {
            this.flags = flags;

            if (brushType != null) {
                this.flags |= brushType.getValue();
            }
            if (layoutInfo != null) {
                this.flags |=layoutInfo.getValue();
            }
            this.width = width;
            this.dashArray = dashArray;
        }

        public static StrokeInfo of(int width, BrushFlags brushType, LayoutFlags layoutInfo) {
            return new StrokeInfo(0, width, brushType, layoutInfo, null);
        }

        /**
         * A null PenKind is rejected because its value forms the base of the flags.
         */
        public static StrokeInfo ofPenKind(int width, PenKind dash, BrushFlags brushType, LayoutFlags layoutInfo) {
            if (dash == null)
                throw new IllegalArgumentException("DashStyle can't be null");
            return new StrokeInfo(
                    dash.getValue(),
                    width,
                    brushType,
                    layoutInfo,
                    null);
        }

        /**
         * Rejects null and empty arrays, so every instance built here carries at least one dash
         * entry.
         */
        public static StrokeInfo ofDashArray(int width, int[] dashArray, BrushFlags brushType, LayoutFlags layoutInfo) {
            if (dashArray == null)
                throw new IllegalArgumentException("dashArray can't be null");
            if (dashArray.length == 0)
                throw new IllegalArgumentException("dashArray can't be empty");
            // 7 marks a custom dash style
            return new StrokeInfo(
                    7,
                    width,
                    brushType,
                    layoutInfo,
                    dashArray);
        }

        public int getFlags() {
            return flags;
        }

        public int getWidth() {
            return width;
        }

        /**
         * Returns the stored array itself; it is null for instances built by the other two
         * factories.
         */
        public int[] getDashArray() {
            return dashArray;
        }
    }

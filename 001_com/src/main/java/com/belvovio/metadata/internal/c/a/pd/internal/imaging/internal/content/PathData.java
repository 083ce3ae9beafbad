/*
 * Parses a flat CSS value list into a sequence of path segments split on comma separators, and
 * records whether the none keyword appeared. The private constructor does all the parsing: it owns
 * a fresh segment list and fills each PathSegment through package-private setters, while callers
 * read the result through getSegments and isClosed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CssFormats;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssColor;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class PathData extends FillBase {
    private final ElementList<PathSegment> segments;
    private boolean closed;

    private PathData(CssValue source) {
        super(source);
        this.segments = new ObjectList<>();
        CssValueList value = (CssValueList) source;
        // idx counts the plain values in the current segment and picks which point slot the next
        // one fills.
        int idx = 0;
        PathSegment current = new PathSegment();
        {
            Iterator iterator = value.iterator();
            try {
                // a comma ends the current segment; up to four plain values fill its points
                while (iterator.hasNext()) {
                    CssValue val = (CssValue) iterator.next();
                    // On none the constructor returns at once and sets closed. The finally block
                    // still disposes the iterator, but the final addItem is skipped, so only
                    // segments already ended by a comma are kept.
                    if (val == CssValues.Colors.none) {
                        closed = true;
                        return;
                    }
                    // A comma stores the segment as it stands and starts a new one with idx reset,
                    // so two commas in a row store an empty segment.
                    if (val == CssValues.Colors.comma) {
                        segments.addItem(current);
                        idx = 0;
                        current = new PathSegment();
                        continue;
                    }

                    // Smooth keywords and colors do not advance idx, so they can appear anywhere
                    // in a segment without shifting the point slots.
                    if (val == CssValues.Colors.smoothKeyword) {
                        current.setSmooth(true);
                        continue;
                    }

                    if (ValueConverter.isInstanceOf(val, CssColor.class)) {
                        current.setMarker(Marker.create(val));
                        continue;
                    }

                    // Plain values fill the points by position, and from the fifth on idx keeps
                    // growing but nothing is stored; for example, a b c d e, f gives a segment
                    // with four points and e dropped, then one with only its first point.
                    if (idx == 0) current.setFirstPoint(LengthValue.parse(val));
                    else if (idx == 1) current.setSecondPoint(LengthValue.parse(val));
                    else if (idx == 2) current.setThirdPoint(LengthValue.parse(val));
                    else if (idx == 3) current.setFourthPoint(LengthValue.parse(val));
                    idx++;
                }
            } finally {
                // The iterator is disposed only if it implements Disposable, and this runs on
                // every exit, including the early return.
                if (ValueConverter.isEnumeratorOf(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
        }
        // Adds the segment after the last comma; with no commas this is the only segment, and an
        // empty list yields one empty segment.
        segments.addItem(current);
    }

    public static PathData create(CssValue source) {
        return new PathData(source);
    }

    public boolean isClosed() {
        return closed;
    }

    public ElementList<PathSegment> getSegments() {
        return segments;
    }

    /**
     * One comma-separated part of the path holds up to four lengths, an optional marker from a
     * color value and a smooth flag; fields never set stay null or false.
     */
    public static class PathSegment {
        private CssFormats firstPoint;
        private CssFormats secondPoint;
        private CssFormats thirdPoint;
        private CssFormats fourthPoint;
        private Marker marker;
        private boolean smooth;

        public CssFormats getFirstPoint() {
            return firstPoint;
        }

        void setFirstPoint(CssFormats firstPoint) {
            this.firstPoint = firstPoint;
        }

        public CssFormats getSecondPoint() {
            return secondPoint;
        }

        void setSecondPoint(CssFormats secondPoint) {
            this.secondPoint = secondPoint;
        }

        public CssFormats getThirdPoint() {
            return thirdPoint;
        }

        void setThirdPoint(CssFormats thirdPoint) {
            this.thirdPoint = thirdPoint;
        }

        public CssFormats getFourthPoint() {
            return fourthPoint;
        }

        void setFourthPoint(CssFormats fourthPoint) {
            this.fourthPoint = fourthPoint;
        }

        public Marker getMarker() {
            return marker;
        }

        void setMarker(Marker marker) {
            this.marker = marker;
        }

        public boolean isSmooth() {
            return smooth;
        }

        void setSmooth(boolean smooth) {
            this.smooth = smooth;
        }
    }
}

/*
 * Builds a list of glyph outline points from relative moves. addSegment scales each delta by the
 * scale factor and rounds it through FontMath.toInt. It then adds the delta to the running current
 * point and stores a GlyphInfo holding both the scaled delta and the resulting absolute position.
 * setOrigin moves the current point without adding a segment, and the list is read through
 * getSegment, getCount or enumeration.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fonttables2;

import com.belvovio.metadata.internal.core.common.system.internal.fontio.FontMath;
import java.util.Iterator;

public class PathSegmentList implements com.belvovio.metadata.internal.core.common.system.Collections.Generic.GenericEnumerable<GlyphInfo> {
    private final com.belvovio.metadata.internal.core.common.system.Collections.Generic.GenericList<GlyphInfo> segments = new com.belvovio.metadata.internal.core.common.system.Collections.Generic.GenericList();
    private final float scale;
    private int curX;
    private int curY;

    public PathSegmentList() {
        this((float)1.0);
    }

    public PathSegmentList(float scale) {
        this.scale = scale;
    }

    public final GlyphInfo getSegment(int index) {
        // Indexes out of range, including -1 on an empty list, return null instead of throwing.
        return index >= 0 && index < this.segments.size() ? (GlyphInfo)this.segments.get_Item(index) : null;
    }

    public final void addSegment(int dx, int dy, boolean onCurve, boolean endOfContour) {
        int deltaX = FontMath.toInt((float)dx * this.scale);
        int deltaY = FontMath.toInt((float)dy * this.scale);
        // The current point moves even when the segment is then dropped, so later absolute
        // positions still include this move.
        this.curX += deltaX;
        this.curY += deltaY;
        GlyphInfo newSegment = new GlyphInfo(deltaX, deltaY, this.curX, this.curY, onCurve, endOfContour);
        // A segment is dropped only when both it and the last stored segment report isItalic.
        if (this.getLastSegment() == null || !this.getLastSegment().isItalic() || !newSegment.isItalic()) {
            this.segments.addItem(newSegment);
        }

    }

    public final int getCount() {
        return this.segments.size();
    }

    private GlyphInfo getLastSegment() {
        return this.getSegment(this.segments.size() - 1);
    }

    public final void setOrigin(int x, int y) {
        this.curX = x;
        this.curY = y;
    }

    @Override
    public final com.belvovio.metadata.internal.core.common.system.Collections.Generic.GenericEnumerator<GlyphInfo> getGenericEnumerator() {
        return this.segments.getItemEnumerator();
    }

    @Override
    public com.belvovio.metadata.internal.core.common.system.Collections.Enumerator getEnumerator() {
        return this.getGenericEnumerator();
    }

    @Override
    public Iterator iterator() {
        return this.getGenericEnumerator();
    }
}

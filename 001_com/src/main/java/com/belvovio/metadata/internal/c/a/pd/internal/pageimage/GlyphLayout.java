/*
 * Lays out a glyph run: each glyph's advance comes from a per-index value map built from the run's
 * flags, or from the font's character width when there is no mapped value. layout() walks the map
 * entries first and then any remaining characters. As it goes it builds a list of advances, a
 * total width and a horizontal shift. It then either builds a new, reversed GlyphRun or rewrites
 * the position and path data of the source run. Without flags there is no map, and the accessors
 * return fixed defaults so layout still runs on font widths alone.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pageimage;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.foundation.rendering.FlagIndexMap;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;
import com.belvovio.metadata.internal.foundation.rendering.PathData;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.foundation.rendering.PathSegment;

import java.util.ArrayList;
import java.util.List;

class GlyphLayout extends RunLayout {
    /**
     * Null when the run carries no flags; each accessor below checks for null and returns a
     * default instead of touching it.
     */
    private FlagIndexMap flagIndexMap;

    GlyphLayout(GlyphRun customGlyphRun) {
        super(customGlyphRun);
        if (sourceRun.getFlags() != null)
            this.flagIndexMap = new FlagIndexMap(sourceRun.getFlags(), sourceRun.getText().length());
    }

    private PathData.SegmentSpec getSegmentSpec(int index) {
        return this.flagIndexMap == null ? null : this.flagIndexMap.getEntry(index);
    }

    private PathSegment getSegment(int index) {
        return this.flagIndexMap == null ? null : this.flagIndexMap.getShape(index);
    }

    /**
     * Gives -1 without a map, and layout treats -1 as "no explicit advance", so it falls back to
     * the glyph's own width.
     */
    private float firstValueAt(int index) {
        return this.flagIndexMap == null ? -1.0F : this.flagIndexMap.getFirstValue(index);
    }

    private float secondValueAt(int index) {
        return this.flagIndexMap == null ? 0.0F : this.flagIndexMap.getSecondValue(index);
    }

    private float secondValueOrDefault(int index) {
        return this.flagIndexMap == null ? 0.0F : this.flagIndexMap.getSecondValue(index);
    }

    @Override
    GlyphRun layout() {
        float rcWidth = 0.0F, totalWidth;
        List<Float> widths = new ArrayList<>();
        totalWidth = 0.0F;
        int cIndex = 0;
        int bIndex = 0;
        float rc_x = sourceRun.getPosition().getX();
        float x_offset = secondValueAt(bIndex);
        float y_offset = secondValueOrDefault(bIndex);
        PathSegment seg = getSegment(bIndex);
        PathNode node = (seg == null) ? null : seg.getNode();
        // An entry whose segment has a node supplies its own width; otherwise the width of the
        // current character comes from the font.
        float lastWidth = (node != null) ? firstValueAt(bIndex) : sourceRun.getFont().getCharWidth(sourceRun.getText().charAt(cIndex));
        rcWidth = (!FloatHelper.areEqual(firstValueAt(bIndex), -1.0F)) ? firstValueAt(bIndex) : lastWidth;
        // -1 marks an advance equal to the glyph's own width
        widths.add(FloatHelper.areEqual(lastWidth, rcWidth) ? Float.valueOf(-1.0F) : Float.valueOf(rcWidth));
        totalWidth += lastWidth;
        PathData.SegmentSpec spec = getSegmentSpec(bIndex);
        // A segment spec lets one entry cover several characters: cIndex also skips getFirst() -
        // getSecond() characters besides the usual one, which keeps it aligned with the text.
        if (spec != null)
            cIndex += spec.getFirst() - spec.getSecond();
        cIndex += 1;
        bIndex += 1;
        // Each later step subtracts its stored advance res from delta, so delta ends as the run's
        // x minus totalWidth.
        float delta = rc_x - lastWidth;
        while (this.flagIndexMap != null && bIndex < this.flagIndexMap.getCount()) {
            PathSegment seg1 = getSegment(bIndex);
            // advance carries the previous entry's extra spacing (its explicit advance minus its
            // width). For example, a previous rcWidth of 12, a previous width of 10 and a current
            // width of 8 give res 10, which is stored as 10. With no extra spacing res equals 8,
            // and -1 is stored when the entry has no node.
            float advance = rcWidth - lastWidth;
            PathNode node1 = (seg1 == null) ? null : seg1.getNode();
            float currWidth = (node1 != null) ? firstValueAt(bIndex) : sourceRun.getFont().getCharWidth(sourceRun.getText().charAt(cIndex));
            delta -= advance + currWidth;
            lastWidth = currWidth;
            rcWidth = (!FloatHelper.areEqual(firstValueAt(bIndex), -1.0F)) ? firstValueAt(bIndex) : currWidth;
            float res = advance + currWidth;
            widths.add((node1 == null && FloatHelper.areEqual(currWidth, res)) ? Float.valueOf(-1.0F) : Float.valueOf(res));
            totalWidth += res;
            spec = getSegmentSpec(bIndex);
            if (spec != null)
                cIndex += spec.getFirst() - spec.getSecond();
            cIndex += 1;
            bIndex++;
        }
        // Characters past the mapped entries are measured from the font; with no map this covers
        // all but the first. Here firstValueAt is indexed by character position, not entry
        // position.
        while (cIndex < sourceRun.getText().length()) {
            float advance = rcWidth - lastWidth;
            float currWidth = sourceRun.getFont().getCharWidth(sourceRun.getText().charAt(cIndex));
            delta -= advance + currWidth;
            lastWidth = currWidth;
            rcWidth = (!FloatHelper.areEqual(firstValueAt(cIndex), -1.0F)) ? firstValueAt(cIndex) : currWidth;
            float res = advance + currWidth;
            widths.add(FloatHelper.areEqual(currWidth, res) ? Float.valueOf(-1.0F) : Float.valueOf(res));
            totalWidth += res;
            cIndex++;
        }
        // The run is moved to delta and further shifted by the first entry's second values on both
        // axes.
        PointF2 offset = new PointF2(delta - x_offset, sourceRun.getPosition().getY() - y_offset);
        final GlyphRun glyphRun;
        // An even bidi level builds a fresh run; an odd level edits sourceRun itself, so the
        // caller's run object is changed and returned.
        if (sourceRun.getBidiLevel() % 2 == 0) {
            // Build a new run with the text and its advances reversed
            List<PathData.SegmentSpec> specs = new ArrayList<>();
            List<Float> reverseWidths = new ArrayList<>();
            List<PathSegment> shapes = new ArrayList<>();
            // Specs, widths and shapes are all gathered from the last index down, so position k of
            // each list holds the values for index size-1-k.
            for (int i = widths.size() - 1; i >= 0; i--) {
                specs.add(getSegmentSpec(i));
                reverseWidths.add(widths.get(i));
                shapes.add(getSegment(i));
            }
            widths = reverseWidths;
            String reverseValue = "";
            for (int j = sourceRun.getText().length() - 1; j >= 0; j--)
                reverseValue = reverseValue + sourceRun.getText().charAt(j);
            PathData.PathBuilder pathBuilder1 = new PathData.PathBuilder();
            for (int i = 0; i < widths.size(); i++)
                pathBuilder1.addSegment(specs.get(i), widths.get(i).floatValue(), 0.0F, 0.0F, shapes.get(i));
            // The width is totalWidth and the height is the font's measured height of the reversed
            // text.
            glyphRun = new GlyphRun(sourceRun.getFont(), sourceRun.getFontSize(), sourceRun.getBrush(), offset.toPoint(), reverseValue, new SizeF2(totalWidth, sourceRun.getFont().measureString(reverseValue).getHeight()), 0.0F);
            glyphRun.setPathData(pathBuilder1.build());
        } else {
            PathData.PathBuilder pathBuilder2 = new PathData.PathBuilder();
            for (int i = 0; i < widths.size(); i++)
                pathBuilder2.addSegment(getSegmentSpec(i), firstValueAt(i), 0.0F, 0.0F, getSegment(i));
            glyphRun = sourceRun;
            glyphRun.setPosition(offset.toPoint());
            glyphRun.setPathData(pathBuilder2.build());
        }
        return glyphRun;
    }
}

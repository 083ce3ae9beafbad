/*
 * Collects one run of shaped text before it is turned into a TextBlock. Each appendGlyph call adds
 * one entry at the same index in the parallel lists for cluster counts, glyph index, advance,
 * advance offset, offsets and path node. Glyph index -1 marks a text-only entry. For such an entry
 * the stored offsets become 0, and the passed offsets become the run's start origin instead.
 * Callers append glyphs and text, may ask canAppend whether the next run can join, then call
 * buildTextBlock or getTotalLength.
 */
package com.belvovio.metadata.internal.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.foundation.rendering.PathData;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.foundation.rendering.PathSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.TextBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;

import java.util.ArrayList;
import java.util.List;

class TextRunBuilder {
    private String text;
    private ApsFont font;
    private PointF2 matrix;
    private List<Integer> clusterCodeUnitCounts;
    private List<Integer> clusterGlyphCounts;
    private List<Integer> glyphIndices;
    private List<PathNode> nodes;
    private List<Float> advances;
    private List<Float> advanceOffsets;
    private List<Float> xOffsets;
    private List<Float> yOffsets;
    private boolean rightToLeft;
    private boolean positioned;
    private List<Float> cumulativeAdvances;
    /**
     * Signed extent measured from the matrix X, filled in by computeCumulativeAdvances; it is
     * negative for right-to-left runs.
     */
    private float totalLength;

    String getText() {
        return text;
    }

    ApsFont getFont() {
        return font;
    }

    List<Integer> getGlyphIndices() {
        return glyphIndices;
    }

    List<Float> getAdvances() {
        return advances;
    }

    private float startX;

    float getStartX() {
        return startX;
    }

    void setStartX(float value) {
        startX = value;
    }

    List<Float> getXOffsets() {
        return xOffsets;
    }

    private float startY;

    float getStartY() {
        return startY;
    }

    void setStartY(float value) {
        startY = value;
    }

    List<Float> getYOffsets() {
        return yOffsets;
    }

    boolean isPositioned() {
        return positioned;
    }

    PointF2 getMatrix() {
        // The point is copied on get and on set, so callers cannot change the stored origin
        // through a shared object.
        return matrix.copy();
    }

    void setMatrix(PointF2 value) {
        matrix = value.copy();
    }

    TextRunBuilder(ApsFont font, boolean rightToLeft) {
        clusterCodeUnitCounts = new ArrayList<Integer>();
        clusterGlyphCounts = new ArrayList<Integer>();
        glyphIndices = new ArrayList<Integer>();
        nodes = new ArrayList<PathNode>();
        advances = new ArrayList<Float>();
        advanceOffsets = new ArrayList<Float>();
        xOffsets = new ArrayList<Float>();
        yOffsets = new ArrayList<Float>();
        cumulativeAdvances = new ArrayList<Float>();
        matrix = new PointF2();

        this.font = font;
        this.rightToLeft = rightToLeft;
    }

    void appendGlyph(int codeUnitCount, int glyphCount, int glyphIndex, float advance, float advanceOffset, float xOffset,
                     float yOffset, PathNode node, boolean positioned) {
        clusterCodeUnitCounts.add(codeUnitCount);
        clusterGlyphCounts.add(glyphCount);
        glyphIndices.add(glyphIndex);
        advances.add(advance);
        advanceOffsets.add(advanceOffset);
        // For a text-only entry, the given offsets move the start origin rather than being stored
        // per glyph.
        xOffsets.add(glyphIndex == -1 ? 0F : xOffset);
        if (glyphIndex == -1)
            setStartX(xOffset);
        yOffsets.add(glyphIndex == -1 ? 0F : yOffset);
        if (glyphIndex == -1)
            setStartY(yOffset);
        nodes.add(node);
        // Each append overwrites the flag, so the last call decides the value passed to the
        // TextBlock.
        this.positioned = positioned;
    }

    void appendText(final String text, boolean positioned) {
        // The text starts out null; the first append replaces it with "" before concatenating.
        this.text = this.text != null ? this.text : "";
        this.text += text;
        this.positioned = positioned;
    }

    void appendTextAt(final String text, float advance, float advanceOffset, boolean positioned) {
        this.text = this.text != null ? this.text : "";
        this.text += text;
        // Adds a text-only entry with offsets 0, so the start origin is reset to (0, 0).
        this.appendGlyph(1, 1, -1, advance, advanceOffset, 0F, 0F, null, positioned);
        this.positioned = positioned;
    }

    boolean canAppend(float originX, float originY, PathNode firstNode) {
        // && binds tighter than ||. The run can be joined when the origin matches the start point
        // approximately, or when the last stored node and firstNode are both non-null, whatever
        // the origin.
        return FloatHelper.approxEquals(this.getStartX(), originX) &&
               FloatHelper.approxEquals(this.getStartY(), originY) ||
            this.nodes.size() > 0 && this.nodes.get(this.nodes.size() - 1) != null &&
                firstNode != null;
    }

    boolean hasPositiveAdvance() {
        // Zero also counts, so the result is true as soon as any advance is 0 or more; only runs
        // made entirely of negative advances yield false.
        boolean result = false;
        for (float adv : advances) {
            if (adv >= 0) {
                result = true;
                break;
            }
        }
        return result;
    }

    boolean hasOffsets() {
        // An entry counts as carrying data when it has a real glyph index, an advance other than
        // the -1 marker, or a nonzero offset. Runs made only of text-only entries return false.
        for (int i = 0; i < advances.size(); ++i)
            if (glyphIndices.get(i) >= 0 ||
                    !FloatHelper.approxEquals(advances.get(i), -1F) ||
                    !FloatHelper.approxEquals(xOffsets.get(i), 0F) ||
                    !FloatHelper.approxEquals(yOffsets.get(i), 0F))
                return true;
        return false;
    }

    void computeCumulativeAdvances() {
        float currentX = this.getMatrix().getX();
        float direction = this.rightToLeft ? -1F : 1F;
        float left = currentX;
        for (int i = 0; i < this.advances.size(); ++i) {
            // An advance of -1 is a marker: the advance offset is used in its place.
            float advance = FloatHelper.approxEquals(this.advances.get(i), -1.0F) ? this.advanceOffsets.get(i)
                    : this.advances.get(i);
            // left tracks the furthest edge reached. For example, with matrix X 10 and advances 5
            // and (-1 with offset 3), left-to-right gives positions [10, 15] and left 18, so the
            // total is 8. Right-to-left gives [10, 5] and left 2, so the total is -8.
            left = this.rightToLeft ? Math.min(left, currentX - advance) : Math.max(left, currentX + advance);
            this.cumulativeAdvances.add(currentX);
            currentX += direction * advance;
        }
        this.totalLength = left - this.getMatrix().getX();
    }

    float getTotalLength() {
        // Computed lazily only while no positions exist. Glyphs appended afterwards are not
        // reflected, and an empty run recomputes to a total of 0 on every call.
        if (this.cumulativeAdvances.size() == 0) {
            this.computeCumulativeAdvances();
        }
        return Math.abs(this.totalLength);
    }

    TextBlock buildTextBlock() {
        if (!this.hasOffsets()) {
            // A run with no glyph data and no offsets produces no block at all.
            return null;
        }
        PathSegment segmentData = null;
        final PathData.PathBuilder pathBuilder = new PathData.PathBuilder();
        for (int i = 0; i < this.advances.size(); ++i) {
            PathData.SegmentSpec glyphData = new PathData.SegmentSpec();
            glyphData.setFirst(this.clusterCodeUnitCounts.get(i));
            glyphData.setSecond(this.clusterGlyphCounts.get(i));
            glyphData.setThird(this.glyphIndices.get(i));
            // Text-only entries pass null glyph data, so the spec built above is discarded for
            // them.
            glyphData = ((this.glyphIndices.get(i) == -1) ? null : glyphData);
            segmentData = ((this.nodes.get(i) == null) ? null : new PathSegment(this.nodes.get(i)));
            // The raw advance is passed, including the -1 marker, not the advance offset that
            // computeCumulativeAdvances substitutes.
            pathBuilder.addSegment(glyphData, this.advances.get(i), this.xOffsets.get(i), this.yOffsets.get(i), segmentData);
        }
        return new TextBlock(pathBuilder, this.positioned);
    }
}

/*
 * Turns a Glyphs element's Unicode string and its per-position indices into a list of
 * TextRunBuilder segments for rendering. buildGlyphs walks index positions and characters in step
 * and adds glyphs, characters or plain text to segments; a new segment starts when the last one
 * cannot take the item or the direction changes. arrangeSegments then lines the segments up from
 * the origin, and finishLayout folds each segment's start offsets into its origin. Font programs
 * and glyph outlines are cached in the shared inEnvironment instance. getSegments has content only
 * after buildGlyphs.
 */
package com.belvovio.metadata.internal.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.cmap.ComponentTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontData;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontType;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphId2;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphOutlineReader;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphOutlineSink;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.LineTo;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.Point2D2;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.QuadCurveTo;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.BezierSegment2;
import com.belvovio.metadata.internal.foundation.rendering.BidiHelper;
import com.belvovio.metadata.internal.foundation.rendering.PathFigure;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.SortedList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class GlyphsBuilder
{
    private final String text;
    /**
     * Maps an index position to its parsed entry; the largest key bounds the first loop in
     * buildGlyphs.
     */
    private final SortedList<Integer, GlyphOffset> indices;
    /**
     * Holds its own copy of the origin, so the caller's point is not changed by this builder.
     */
    private final PointF2 position = PointF2.EMPTY.copy();
    private final ApsFont textState;
    private final boolean vertical;
    private final boolean rightToLeft;
    private final boolean shaped;
    private List<TextRunBuilder> segments = new ArrayList();

    List<TextRunBuilder> getSegments()
    {
        return this.segments;
    }

    /**
     * Positions and advances are later scaled by the text state's font size, so textState must
     * hold a font with a character map.
     */
    GlyphsBuilder(String text, SortedList<Integer, GlyphOffset> indices, PointF2 origin, ApsFont textState, boolean vertical, boolean rightToLeft, boolean shaped)
    {
        this.text = text;
        this.indices = indices;
        origin.copyTo(this.position);
        this.textState = textState;
        this.vertical = vertical;
        this.rightToLeft = rightToLeft;
        this.shaped = shaped;
    }

    void buildGlyphs()
    {
        boolean complexScript = this.shaped && this.textState.getFont().isComplexScript();
        int textIndex = 0;
        int nextIndex = 0;
        boolean rtl = this.rightToLeft;

        // Runs from position 0 to the largest key; with null or empty indices it is skipped and
        // every character goes through the trailing loop.
        for(int i = 0; this.indices != null && this.indices.size() > 0 && i <= ((Integer)this.indices.getKeys().get_Item(this.indices.getKeys().size() - 1)).intValue(); ++i)
        {
            // For a shaped complex-script font every position is handled as a glyph, even without
            // an entry.
            if (this.indices.containsKey(Integer.valueOf(i)) || complexScript)
            {
                int clusterStart = 0;
                // nextIndex counts glyphs still owed to the current cluster; only at zero does a
                // position start a cluster and consume characters.
                boolean atClusterStart = this.text.length() > 0 && nextIndex == 0;
                if (atClusterStart)
                {
                    rtl = BidiHelper.isRightToLeft(this.text.charAt(textIndex));
                }

                // Inside a multi-glyph cluster each later entry must name a glyph explicitly,
                // otherwise the attributes are rejected.
                if (nextIndex > 0 && !complexScript && this.indices.get_Item(Integer.valueOf(i)).getGlyph() == null)
                {
                    this.failInvalidAttributes();
                }

                if (nextIndex > 0)
                {
                    --nextIndex;
                }

                // Advances and offsets are in hundredths of the em; for example advance 50 at font
                // size 12 becomes 6, and an unset advance stays -1.
                float advance = this.indices.containsKey(Integer.valueOf(i)) && !FloatHelper.areEqual(this.indices.get_Item(Integer.valueOf(i)).getAdvance(), -1.0F) ? this.indices.get_Item(Integer.valueOf(i)).getAdvance() * this.textState.getFontSize() / 100.0F : -1.0F;
                float xOffset = this.indices.containsKey(Integer.valueOf(i)) ? this.indices.get_Item(Integer.valueOf(i)).getXOffset() * this.textState.getFontSize() / 100.0F : 0.0F;
                float yOffset = this.indices.containsKey(Integer.valueOf(i)) ? this.indices.get_Item(Integer.valueOf(i)).getYOffset() * this.textState.getFontSize() / 100.0F : 0.0F;
                GlyphIndex glyph = this.indices.containsKey(Integer.valueOf(i)) ? this.indices.get_Item(Integer.valueOf(i)).getGlyph() : null;
                // An entry without a glyph maps one character to one glyph; otherwise the glyph's
                // primary and secondary values give the character and glyph counts.
                int unicodeCount = glyph == null ? 1 : glyph.getPrimaryValue();
                int glyphsCount = glyph == null ? 1 : glyph.getSecondaryValue();
                int glyphIndex = glyph == null ? -1 : glyph.getIndex();
                // Complex-script positions without an explicit glyph take the glyph id from the
                // font's character map for the current character.
                if (glyphIndex == -1 && complexScript && this.text.length() > 0)
                {
                    glyphIndex = this.textState.getFont().getCharMap().lookup(this.text.charAt(textIndex)).getGlyphId();
                }

                // One-element array used as an out parameter that loadGlyph fills with the font's
                // advance.
                float[] advanceFromGlyph = new float[] { -1.0F };
                PathNode glyphNode = complexScript || glyph != null ? this.loadGlyph(glyphIndex, advanceFromGlyph) : null;
                float advanceFromFont = advanceFromGlyph[0];
                // An explicit glyph with no outline is rejected outside complex scripts.
                if (glyphNode == null && !complexScript && glyph != null)
                {
                    this.failInvalidAttributes();
                }

                // Without an outline, the advance at a cluster start falls back to the text
                // state's character width.
                if (glyphNode == null && atClusterStart)
                {
                    advanceFromFont = this.textState.getCharWidth(this.text.charAt(textIndex));
                }

                // An explicit advance is passed as is with the rendering advance set to -1; when
                // unset and an outline exists, the font advance fills both, for example 7.2 and
                // 7.2.
                this.addGlyph(unicodeCount, glyphsCount, glyphIndex, glyphNode != null && FloatHelper.areEqual(advance, -1.0F) ? advanceFromFont : advance, !FloatHelper.areEqual(advance, -1.0F) ? -1.0F : advanceFromFont, xOffset, yOffset, glyphNode, rtl);
                // clusterStart is 0, so the loop below adds unicodeCount characters; glyphsCount 3
                // makes the next two positions continue this cluster without consuming text.
                int charsLeft = clusterStart + (unicodeCount - 1);
                nextIndex += glyphsCount - 1;

                // the characters of the cluster follow the glyph
                while(atClusterStart && charsLeft >= 0)
                {
                    this.addCharacter(CharHelper.charToString(this.text.charAt(textIndex)), rtl);
                    --charsLeft;
                    ++textIndex;
                }
            }
            else
            {
                // A position with no entry cannot fall inside an open multi-glyph cluster.
                if (nextIndex > 0)
                {
                    this.failInvalidAttributes();
                }

                // Direction is judged per character, so plain text can split segments at each bidi
                // change.
                rtl = !StringHelper.isNullOrEmpty(this.text) && BidiHelper.isRightToLeft(this.text.charAt(textIndex));

                if (this.text.length() > 0)
                {
                    this.addText(CharHelper.charToString(this.text.charAt(textIndex)), -1.0F, this.textState.getCharWidth(this.text.charAt(textIndex)), rtl);
                }

                ++textIndex;
            }
        }

        // Characters beyond the last indexed position get one glyph each from the character map in
        // complex scripts, or are added as plain text.
        for(; textIndex < this.text.length(); ++textIndex)
        {
            char c = this.text.charAt(textIndex);
            boolean charRtl = BidiHelper.isRightToLeft(c);
            float width = this.textState.getCharWidth(c);
            float[] advance = new float[] { -1.0F };
            PathNode glyphNode = null;
            int src;
            if (complexScript)
            {
                src = this.textState.getFont().getCharMap().lookup(this.text.charAt(textIndex)).getGlyphId();
                glyphNode = this.loadGlyph(src, advance);
                // The advance passed here is the text state's character width, not the value
                // loadGlyph returns.
                this.addGlyph(1, 1, src, width, -1.0F, 0.0F, 0.0F, glyphNode, charRtl);
                this.addCharacter(CharHelper.charToString(c), charRtl);
            }
            else
            {
                this.addText(CharHelper.charToString(c), -1.0F, width, charRtl);
            }
        }

        this.arrangeSegments();
        this.finishLayout();
    }

    /**
     * Always throws, so callers need no code after it; the message carries both attributes.
     */
    private void failInvalidAttributes()
    {
        throw new IllegalArgumentException("Invalid Glyphs element attributes. UnicodeString = \"" + this.text + "\", Indices = \"" + this.indices + "\"");
    }

    /**
     * A cache miss reads the whole font file into memory, loads it as TrueType and stores it for
     * later calls with the same font.
     */
    private FontLoader getFontProgram()
    {
        FontLoader[] fl = new FontLoader[] { null };
        if (inEnvironment.getInstance().tryGetFontProgram(this.textState.getFont(), fl))
        {
            return fl[0];
        }
        else
        {
            Stream stream = this.textState.getFont().getFontFile().openStream();
            fl[0] = FontLoader.load(new FontDescriptor(FontType.TTF, new FontData((new BinaryReader(stream)).readBytes((int)stream.getLength()))));
            inEnvironment.getInstance().putFontProgram(this.textState.getFont(), fl[0]);
            return fl[0];
        }
    }

    /**
     * Outlines are cached per font program and glyph id; a miss builds a new path with fill rule 1
     * from the font's outline data.
     */
    private PathNode loadGlyph(int glyphId, float[] advance)
    {
        PathNode[] pn = new PathNode[] { null };
        FontLoader fontLoader = this.getFontProgram();
        if (!inEnvironment.getInstance().tryGetGlyph(fontLoader, glyphId, pn))
        {
            pn[0] = new PathNode();
            pn[0].setFillRule(1);
            GlyphOutlineBuilder builder = new GlyphOutlineBuilder(pn[0]);
            // scales font units and flips the y axis
            (new GlyphOutlineReader(builder)).readGlyph(fontLoader, glyphId, new ComponentTransform(new double[] { this.textState.getFont().getUnitsPerEm() * 10.0, 0.0, 0.0, -this.textState.getFont().getUnitsPerEm() * 10.0, 0.0, (this.textState.getFont().getAscent() - this.textState.getFont().getUnitsPerEm()) * 10.0 }));
            inEnvironment.getInstance().putGlyph(fontLoader, glyphId, pn[0]);
        }

        // The advance is computed on each call, cached or not: advance width times font size over
        // units per em, so 1000 units at size 12 with 2048 units per em gives about 5.86.
        advance[0] = (float)(fontLoader.getGlyphMetrics(new GlyphId2(glyphId)).getAdvanceWidth() * this.textState.getFontSize() / this.textState.getFont().getUnitsPerEm());
        return pn[0];
    }

    /**
     * Vertical text puts every glyph in its own segment; otherwise a new one is needed only when
     * there is none or the last refuses the item.
     */
    private boolean needsNewSegment(float xOffset, float yOffset, PathNode glyph)
    {
        return this.vertical || this.segments.size() == 0 || !this.segments.get(this.segments.size() - 1).canAppend(xOffset, yOffset, glyph);
    }

    /**
     * Compares the last segment's isPositioned flag with the requested direction; at least one
     * segment must exist, which is why addGlyph and addText test needsNewSegment first.
     */
    private boolean isDirectionChanged(boolean rightToLeft)
    {
        return this.segments.get(this.segments.size() - 1).isPositioned() != rightToLeft;
    }

    private void addGlyph(int unicodeCount, int glyphsCount, int glyphIndex, float advance, float renderingEmAdvance, float xOffset, float yOffset, PathNode glyph, boolean rightToLeft)
    {
        if (this.needsNewSegment(xOffset, yOffset, glyph) || this.isDirectionChanged(rightToLeft))
        {
            // New segments take the builder-wide direction, while each added item carries its own.
            this.segments.add(new TextRunBuilder(this.textState, this.rightToLeft));
        }

        this.segments.get(this.segments.size() - 1).addGlyph(unicodeCount, glyphsCount, glyphIndex, advance, renderingEmAdvance, xOffset, yOffset, glyph, rightToLeft);
    }

    /**
     * Called only after addGlyph, so a segment is always present when isDirectionChanged is
     * checked.
     */
    private void addCharacter(String s, boolean rtl)
    {
        if (this.isDirectionChanged(rtl))
        {
            this.segments.add(new TextRunBuilder(this.textState, this.rightToLeft));
        }

        this.segments.get(this.segments.size() - 1).addCharacter(s, rtl);
    }

    private void addText(String s, float advance, float renderingEmAdvance, boolean rtl)
    {
        if (this.needsNewSegment(0.0F, 0.0F, null) || this.isDirectionChanged(rtl))
        {
            this.segments.add(new TextRunBuilder(this.textState, this.rightToLeft));
        }

        this.segments.get(this.segments.size() - 1).addText(s, advance, renderingEmAdvance, rtl);
    }

    /**
     * Places segments end to end from the origin, moving left for right-to-left text; x 100 with
     * lengths 30 and 20 gives origins 100 and 70.
     */
    private void arrangeSegments()
    {
        float numLeft = this.position.getX();
        float addToLeft = this.rightToLeft ? -1.0F : 1.0F;

        for(int i = 0; i < this.segments.size(); ++i)
        {
            TextRunBuilder tr = this.segments.get(i);
            tr.setOrigin(new PointF2(numLeft, this.position.getY()));
            numLeft += addToLeft * tr.getTotalLength();
        }

    }

    /**
     * Must run after arrangeSegments, since the horizontal branch adjusts origins set there.
     */
    private void finishLayout()
    {
        int i;
        if (this.vertical)
        {
            // Vertical layout starts at the font's vertical offset and stacks segments; each
            // segment's first advance and offsets are read and then zeroed.
            float offset = (float)this.getFontProgram().getMetrics().getVerticalOffset(this.textState.getFontSize());

            for(i = 0; i < this.segments.size(); ++i)
            {
                TextRunBuilder tr = this.segments.get(i);
                tr.setOrigin(new PointF2(offset + (Float)tr.getXOffsets().get(0) + tr.getStartX(), this.textState.getTextWidth(tr.getText()) / 2.0F - (Float)tr.getYOffsets().get(0) - tr.getStartY()));
                // A segment without a positive advance moves the next one down by the font size.
                offset += !tr.hasPositiveAdvance() ? this.textState.getFontSize() : (Float)tr.getAdvances().get(0);
                // The first advance, start and offsets are now in the origin, so they are cleared
                // to avoid applying them twice.
                tr.getAdvances().set(0, 0.0F);
                tr.setStartX(0.0F);
                tr.setStartY(0.0F);
                tr.getXOffsets().set(0, 0.0F);
                tr.getYOffsets().set(0, 0.0F);
            }
        }
        else
        {
            // Right-to-left runs are reversed; their start offsets are then merged into the
            // origin like any other run.
            if (this.rightToLeft)
            {
                Collections.reverse(this.segments);
            }

            for(i = 0; i < this.segments.size(); ++i)
            {
                TextRunBuilder tr = this.segments.get(i);
                // Start x is subtracted for right-to-left segments, matching their leftward
                // placement, and start y is always subtracted because y grows downward.
                tr.setOrigin(new PointF2(tr.getOrigin().getX() + (this.rightToLeft ? -1 : 1) * tr.getStartX(), tr.getOrigin().getY() - tr.getStartY()));
                tr.setStartY(0.0F);
                tr.setStartX(0.0F);
            }
        }

    }

    /**
     * Receives outline commands from GlyphOutlineReader and adds each figure as a closed
     * PathFigure child of the glyph path as soon as it starts.
     */
    private class GlyphOutlineBuilder implements GlyphOutlineSink
    {
        private PathNode glyph;
        private PointF2 currentPoint;
        private PathFigure path;

        public GlyphOutlineBuilder(PathNode glyph)
        {
            this.currentPoint = PointF2.EMPTY.copy();
            this.path = null;
            this.glyph = glyph;
        }

        @Override
        public void moveTo(Point2D2 point)
        {
            // Each move starts a new figure, even when the current one is empty.
            this.path = this.startPath();
            this.currentPoint = new PointF2((float)point.getX(), (float)point.getY());
        }

        @Override
        public void lineTo(LineTo lineTo)
        {
            // Lines and curves that arrive before any move start a figure at the current point.
            this.path = this.path != null ? this.path : this.startPath();
            PointF2 p2 = new PointF2((float)lineTo.getX(), (float)lineTo.getY());
            this.path.appendLine(this.currentPoint, p2);
            this.currentPoint = p2.copy();
        }

        @Override
        public void curveTo(QuadCurveTo quadCurveTo)
        {
            this.path = this.path != null ? this.path : this.startPath();
            PointF2 cp1 = new PointF2((float)quadCurveTo.getX1(), (float)quadCurveTo.getY1());
            PointF2 cp2 = new PointF2((float)quadCurveTo.getX2(), (float)quadCurveTo.getY2());
            PointF2 p2 = new PointF2((float)quadCurveTo.getX3(), (float)quadCurveTo.getY3());
            // The three points of the incoming curve become the two control points and end point
            // of a cubic segment starting at the current point.
            this.path.appendBezier(new BezierSegment2(this.currentPoint, cp1, cp2, p2));
            this.currentPoint = p2.copy();
        }

        @Override
        public void closeFigure()
        {
            // Starts a new figure only when one is open, so the next command draws into a new
            // figure.
            if (this.path != null)
            {
                this.path = this.startPath();
            }

        }

        private PathFigure startPath()
        {
            PathFigure path = new PathFigure();
            path.setClosed(true);
            this.glyph.addChild((ApsNode)path);
            return path;
        }
    }
}

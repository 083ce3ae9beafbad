/*
 * Lays out one block of text fragments and turns it into vector geometry on a CanvasShape. Each
 * fragment gets a font and a matrix built from the layout's insertion point, extrusion, scale,
 * rotation and running alignment point. The fragment then produces glyph groups, underline and
 * strikethrough lines, highlight boxes, box outlines or stacked numerator/denominator text. The
 * alignment point acts as a cursor: each fragment advances its X, while breaks, hidden fragments
 * and tabs move X and Y. A call with the collectMode argument true measures fragments and queues
 * line-end X positions in xPositions; a call with it false pops them in computeTabOffset, so it
 * needs the measuring call first on the same instance. When the instance's own collectMode flag is
 * set, glyph outlines go into the list handed to the constructor instead of the canvas.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cadtext;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadDrawTypeMode;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.RasterizationQualityValue;
import com.belvovio.metadata.internal.c.a.cd.internal.colors.ColorIndexLookup;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.ConversionContext;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.Font2;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts.FontData;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.CanvasShape;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.Geometry2;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.PolyPath;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.Vector3D;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.VectorPath;
import com.belvovio.metadata.internal.c.a.cd.internal.helpers.DoubleUtils;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.helpers.NullableDouble;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.cad.rasterize.CadDrawContext;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.GeometryUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.textrendering.PointTransformer;
import com.belvovio.metadata.internal.c.a.cd.internal.textrendering.TextMeasure;
import com.belvovio.metadata.internal.c.a.cd.internal.textrendering.TextPathConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.textrendering.ViewTransforms;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

/**
 * Transformations for text rendering
 */
public class TextTransforms {
    /**
     * Tolerance for treating widths and spacings as zero, and for comparing fragment heights.
     */
    private static final float EPSILON = 0.0001f;
    /**
     * Single space, used to measure space width and to detect trailing spaces in fragment text.
     */
    private static final String SPACE = " ";

    /**
     * Receives flat glyph outlines when the instance flag is set; it is the same list object as
     * element 0 of the constructor array, so the caller sees every addition.
     */
    private List<Vector3D> glyphPaths;
    /**
     * Receives grouped glyph outlines when groupPath is true; shared with the caller the same way
     * as glyphPaths.
     */
    private List<Vector3D[]> glyphPathGroups;
    /**
     * Instance flag, distinct from the collectMode parameter of renderLineDetailed that shadows
     * it: when true, outlines go to the shared lists and resolveColor returns Color2.EMPTY.
     */
    private final boolean collectMode;
    /**
     * FIFO queue of line-end X positions: appended during a measuring call, consumed from index 0
     * by computeTabOffset during a rendering call.
     */
    private List<Double> xPositions = new List<>();

    /**
     * Only paths[0] is kept, so the array must hold at least one element; glyphPathGroups stays
     * null and groupPath must not be true with this constructor.
     */
    public TextTransforms(boolean collectMode, List<Vector3D>[] paths) {
        this.collectMode = collectMode;
        this.glyphPaths = paths[0];
    }

    /**
     * Only pathGroups[0] is kept; glyphPaths stays null, so this instance needs groupPath true
     * whenever outlines are collected.
     */
    public TextTransforms(List<Vector3D[]>[] pathGroups, boolean collectMode) {
        this.collectMode = collectMode;
        this.glyphPathGroups = pathGroups[0];
    }

    /**
     * Same as renderLineDetailed with groupPath false, so any collected outlines go to the flat
     * glyphPaths list.
     */
    public Geometry2 renderLine(CadDrawContext drawContext, ConversionContext context, TextLayout2 layout, boolean collectMode, TransformationMatrix ctm) {
        return renderLineDetailed(drawContext, context, layout, collectMode, ctm, false);
    }

    /**
     * Fragments must be non-empty, because measureLineWidth reads index 0. The layout's alignment
     * point and the fragments' spacing, shadow and rotation values are changed in place.
     */
    public Geometry2 renderLineDetailed(CadDrawContext drawContext, ConversionContext context, TextLayout2 layout, boolean collectMode, TransformationMatrix ctm, boolean groupPath) {
        CanvasShape canvas = new CanvasShape();
        // Moves the cursor by the layout's spacing factor minus the tallest fragment on the first
        // line, lowering the baseline when a fragment is taller than the factor.
        layout.getAlignmentPoint().setY(layout.getAlignmentPoint().getY() + (layout.getSpacingFactor() - measureLineWidth(layout.getFragments())));
        // Tab stops fall every four spacing factors, e.g. a factor of 2.5 gives stops at 10, 20,
        // 30.
        float tabSize = layout.getSpacingFactor() * 4f;
        // Starts true so the first fragment pops the first queued line position in a rendering
        // call and receives its line spacing.
        boolean newLine = true;
        boolean isWrapped = layout.isWrapped();

        for (int i = 0; i < layout.getFragments().size(); i++) {
            // Null for the first fragment, which therefore can never trigger the overflow break
            // below.
            TextFragment prev = i > 0 ? layout.getFragments().get_Item(i - 1) : null;
            TextFragment current = layout.getFragments().get_Item(i);
            // Called every fragment, but it only pops from xPositions on a rendering call at the
            // start of a line.
            double tabOffset = computeTabOffset(layout.getHorizontalAlignment(), collectMode, newLine, layout, current);
            layout.getAlignmentPoint().setX(layout.getAlignmentPoint().getX() - tabOffset);
            if (newLine) {
                layout.getAlignmentPoint().setX(layout.getAlignmentPoint().getX() + current.getLineSpacing());
                newLine = false;
            }

            // The fragment's spacing is added only for fragments that are not tabs; tabs handle
            // their spacing after drawing.
            if (!current.isWrapped()) {
                layout.getAlignmentPoint().setX(layout.getAlignmentPoint().getX() + current.getSpacing());
            }

            // The font is rebuilt per fragment because family, size, bold, italic and underline
            // can change between fragments.
            Font2 font = buildFontMetrics(current, drawContext.getCadImage().getDefaultFont());
            TransformationMatrix trans = buildTransform(layout, current.getOffsetY(), current.getRightMargin(), 0f, 0f);
            // The caller's ctm is applied on the left, outside the text's own placement.
            if (ctm != null)
                trans = TransformationMatrix.op_Multiply(ctm, trans);
            FontData fontData = font.getFontData();
            float spWidth = 0;
            // spWidth is the scaled width of the fragment text's first glyph, later subtracted
            // from the fragment width; it stays 0 for empty text or wrapped layouts.
            if ((current.getFontName().length() > 0) && !layout.isWrapped()) {
                spWidth = fontData.scaleWidth(
                        fontData.getGlyphTable().getGlyph(current.getFontName().charAt(0)).getWidth(),
                        font.getSize());
                spWidth = MathUtils.max(spWidth, 0);
            }

            // Measuring call only: charSpacing becomes the full text width, and wordSpacing the
            // width after trimming when the text ends with a space, otherwise the same value.
            if (collectMode) {
                current.setCharSpacing(TextPathConverter.measureTextWidth(drawContext, font, current.getFontName(), current.getOffsetX(), true));
                current.setWordSpacing(StringHelper.endsWith(current.getFontName(), SPACE)
                        ? TextPathConverter.measureTextWidth(drawContext, font, StringHelper.trimEnd(current.getFontName(), new char[0]), current.getOffsetX(), true)
                        : current.getCharSpacing());
            }

            // Effective fragment width: the width without trailing space, scaled by the fragment's
            // offsetY factor, less the first glyph width.
            float relWidth = current.getWordSpacing() * current.getOffsetY() - spWidth;
            // A new context per fragment carries the fragment's resolved color with the caller's
            // settings.
            Color2 newColor = resolveColor(drawContext, context.getColor(), current);
            ConversionContext newContext = new ConversionContext(newColor, context.getSettings());
            // Empty text skips drawing and cursor advance, but stacked styles, hidden breaks and
            // tabs below still run.
            if (!StringHelper.isNullOrEmpty(current.getFontName())) {
                // Space left on the line: reference width minus the current cursor X and the tab
                // offset.
                double width = layout.getReferenceRectangleWidth() - layout.getAlignmentPoint().getX() - tabOffset;
                // Ratio of fragment width to space left, rounded to two decimals; e.g. relWidth
                // 110 and width 100 give 1.1.
                double lineWidth = MathUtils.round(relWidth / width, 2);
                // For justified fragments the wrap flag is recomputed from the width of the
                // trimmed font family text, and it holds when no room is left or that ratio stays
                // under 1.03.
                if (current.isJustified() && !layout.isWrapped()) {
                    double line2Width = MathUtils.round(
                            (TextPathConverter.measureTextWidth(drawContext, font,
                                    StringHelper.trimEnd(current.getFontFamily(), new char[0]), current.getOffsetX(), true) * current.getOffsetY() - spWidth) / width, 2);
                    isWrapped = MathUtils.abs(width) < EPSILON || line2Width < 1.03 && width > 0;
                }

                // Breaks to a new line when the fragment is already marked as shadow, or when it
                // overflows (ratio above 1.03 or negative room) after a fragment that is
                // keep-together or wrapped. The first fragment cannot overflow-break because prev
                // is null.
                if (current.isShadow() || !isWrapped && MathUtils.abs(width) >= EPSILON &&
                        (lineWidth > 1.03 || width < 0) && prev != null && (prev.isKeepTogether() || prev.isWrapped())) {
                    // Measuring call: records the line end just before this fragment, minus one
                    // scaled space width, so trailing space does not count toward alignment.
                    if (collectMode)
                        xPositions.addItem(layout.getAlignmentPoint().getX() -
                                TextPathConverter.measureTextWidth(drawContext, font, SPACE, current.getOffsetX(), true) * current.getOffsetY());

                    // The new line starts at the X stored on the nearest preceding justified
                    // fragment, or 0 when none exists.
                    layout.getAlignmentPoint().setX(getPrecedingY(layout, i));
                    // Passing isShadow as the line-start flag makes a rendering call pop the
                    // queued position for this line once the fragment has been marked.
                    layout.getAlignmentPoint().setX(layout.getAlignmentPoint().getX() - computeTabOffset(layout.getHorizontalAlignment(), collectMode, current.isShadow(), layout, current));
                    // The mark persists on the fragment, so a later rendering call takes this
                    // branch unconditionally.
                    current.setShadow(true);
                    // Drops the baseline by a step based on this fragment and the next one; the
                    // index is clamped so the last fragment compares with itself.
                    layout.setObliqueAngle(computeBaselineShift(layout, current.getOffsetX(),
                            layout.getFragments().get_Item(MathUtils.min(i + 1, layout.getFragments().size() - 1)).getOffsetX()));
                    layout.getAlignmentPoint().setY(layout.getAlignmentPoint().getY() + layout.getObliqueAngle());
                    // The matrix is rebuilt because the cursor moved; the ctm applied earlier is
                    // not reapplied here.
                    trans = buildTransform(layout, current.getOffsetY(), current.getRightMargin(), 0f, 0f);
                }

                // Instance flag set: outlines are collected, but only on the rendering call, so a
                // measuring call does not add them twice.
                if (this.collectMode) {
                    if (!collectMode)
                        if (groupPath) {
                            glyphPathGroups.addRange(TextPathConverter.createFontOutlinePaths(
                                    drawContext,
                                    font.getFontData(),
                                    current.getFontName(),
                                    current.getOffsetX(),
                                    trans,
                                    !layout.isUpsideDown() && !layout.isWrapped()));
                        } else {
                            glyphPaths.addRange(TextPathConverter.createFontOutline(
                                    drawContext,
                                    font.getFontData(),
                                    current.getFontName(),
                                    current.getOffsetX(),
                                    trans,
                                    !layout.isUpsideDown() && !layout.isWrapped(),
                                    true));
                        }
                } else {
                    // The highlight box uses the drawing transform times trans, because
                    // createHighlightBox transforms its corners directly.
                    canvas.add(createHighlightBox(layout, drawContext, current.getOffsetX(), relWidth,
                            TransformationMatrix.op_Multiply(drawContext.getTransform(), trans)));
                    canvas.add(TextPathConverter.createTextGroup(
                            drawContext,
                            newContext,
                            font.getFontData(),
                            current.getFontName(),
                            current.getOffsetX(),
                            trans,
                            !layout.isUpsideDown() && !layout.isWrapped(),
                            true));

                    // The last fragment, a fragment followed by a line break, or blank text gets
                    // an underline that stops before trailing spaces.
                    boolean wordSpace = i == layout.getFragments().size() - 1
                            || (i < layout.getFragments().size() - 1 && ((TextFragment) layout.getFragments().get_Item(i + 1)).isShadow())
                            || StringHelper.trim(current.getFontName()).length() == 0;
                    // createCharLine returns null unless the font carries flag 4 set for
                    // underlined fragments. A wrapped layout passes no character, so the line gets
                    // no glyph-width shift.
                    canvas.add(createCharLine(drawContext, font, trans, newColor,
                            wordSpace ? current.getWordSpacing() : current.getCharSpacing(),
                            (layout.isWrapped() ? new NullableDouble() : new NullableDouble(Character.valueOf(current.getFontName().charAt(0)))).copy(),
                            false));
                    // The strikethrough is the same line lifted by half the 1.665 line height,
                    // e.g. an offsetX of 3 lifts it by about 2.5.
                    if (current.isStrikethrough()) {
                        canvas.add(createCharLine(drawContext, font,
                                TransformationMatrix.op_Multiply(trans,
                                        TransformationMatrix.translate(0, current.getOffsetX() * 1.665f / 2f, 0)), newColor,
                                wordSpace ? current.getWordSpacing() : current.getCharSpacing(),
                                (layout.isWrapped() ? new NullableDouble() : new NullableDouble(Character.valueOf(current.getFontName().charAt(0)))).copy(),
                                true));
                    }
                    // Upside-down layouts get a rectangle around the fragment, in the layout fill
                    // color when one is set.
                    if (layout.isUpsideDown()) {
                        Color2 boxColor = layout.getFillColor() != null ? layout.getFillColor() : newColor;
                        canvas.add(createBoxOutline(drawContext, font, trans, current, boxColor).toArray(new Geometry2[0]));
                    }
                }

                // Advances the cursor by the full text width scaled by offsetY; only a blank last
                // fragment does not advance.
                if ((i != layout.getFragments().size() - 1) || StringHelper.trim(current.getFontName()).length() != 0) {
                    layout.getAlignmentPoint().setX(layout.getAlignmentPoint().getX() + current.getCharSpacing() * current.getOffsetY());
                }
            }

            // A style draws stacked text: numerator and denominator are trimmed, measured in
            // scaled units, and the cursor is advanced past the pair.
            if (current.getStyle() != null) {
                String numerator = StringHelper.trim(current.getStyle().getNumerator());
                String denominator = StringHelper.trim(current.getStyle().getDenominator());
                // The width of a space in the font serves as the vertical unit for raising and
                // lowering the two parts.
                float nestedWidth = font.measure(SPACE).getWidth();
                float astWidth = TextPathConverter.measureTextWidth(drawContext, font, numerator, current.getOffsetX(), true) * current.getOffsetY();
                float denWidth = TextPathConverter.measureTextWidth(drawContext, font, denominator, current.getOffsetX(), true) * current.getOffsetY();
                // Half a scaled space, used as horizontal padding around the stack.
                float spWidth2 = TextPathConverter.measureTextWidth(drawContext, font, SPACE, current.getOffsetX(), true) * current.getOffsetY() * 0.5f;

                switch (current.getStyle().getKind()) {
                    // Numerator raised by 0.4 units at spWidth2, denominator lowered by 0.2 units
                    // just after it, with a slanted line from below the numerator's end up to past
                    // the denominator start.
                    case '#': {
                        float okWidth = astWidth + spWidth2;
                        TransformationMatrix nestedTransform = buildTransform(layout, current.getOffsetY(), current.getRightMargin(), spWidth2, nestedWidth * 0.4f);
                        canvas.add(createHighlightBox(layout, drawContext, current.getOffsetX(), astWidth, TransformationMatrix.op_Multiply(drawContext.getTransform(), nestedTransform)));
                        canvas.add(TextPathConverter.createTextGroup(drawContext, newContext, font.getFontData(), numerator, current.getOffsetX(), nestedTransform, true, true));
                        nestedTransform = buildTransform(layout, current.getOffsetY(), current.getRightMargin(), okWidth, -nestedWidth * 0.2f);
                        canvas.add(createHighlightBox(layout, drawContext, current.getOffsetX(), denWidth, TransformationMatrix.op_Multiply(drawContext.getTransform(), nestedTransform)));
                        canvas.add(TextPathConverter.createTextGroup(drawContext, newContext, font.getFontData(), denominator, current.getOffsetX(), nestedTransform, true, true));
                        // A one-character numerator moves the line start right by a quarter space.
                        float okDelta = numerator.length() == 1 ? spWidth2 / 2 : 0f;
                        trans = buildTransform(layout, current.getOffsetY(), current.getRightMargin(), 0f, 0f);
                        canvas.add(createLineGeometry(drawContext, font, trans, newColor,
                                new Point3D(astWidth - spWidth2 + okDelta, -nestedWidth * 0.07f, 0.0, 1.0),
                                new Point3D(okWidth + spWidth2, nestedWidth * 0.95f, 0.0, 1.0)));
                        // Advance covers both parts side by side plus 1.5 half-spaces, e.g. 10 + 6
                        // + 1.5 = 17.5 when spWidth2 is 1.
                        layout.getAlignmentPoint().setX(layout.getAlignmentPoint().getX() + (astWidth + denWidth + spWidth2 * 1.5f));
                        break;
                    }
                    case '/':
                    case '^': {
                        // Both parts are centered in the wider width, e.g. numerator 10 and
                        // denominator 6 with spWidth2 1 place them at X 1 and 3.
                        float astkWith = MathUtils.max(astWidth, denWidth);
                        // The numerator sits 0.44 space units above the baseline.
                        TransformationMatrix nestedTransform = buildTransform(layout, current.getOffsetY(), current.getRightMargin(), (astkWith - astWidth) / 2f + spWidth2, nestedWidth * 0.44f);
                        if (this.collectMode) {
                            if (!collectMode)
                                if (groupPath) {
                                    glyphPathGroups.addRange(TextPathConverter.createFontOutlinePaths(
                                            drawContext,
                                            font.getFontData(),
                                            numerator,
                                            current.getOffsetX(),
                                            nestedTransform,
                                            true));
                                } else {
                                    glyphPaths.addRange(TextPathConverter.createFontOutline(
                                            drawContext,
                                            font.getFontData(),
                                            numerator,
                                            current.getOffsetX(),
                                            nestedTransform,
                                            true,
                                            true));
                                }
                        } else {
                            canvas.add(createHighlightBox(layout, drawContext, current.getOffsetX(), astkWith, TransformationMatrix.op_Multiply(drawContext.getTransform(), nestedTransform)));
                            canvas.add(TextPathConverter.createTextGroup(drawContext, newContext, font.getFontData(), numerator, current.getOffsetX(), nestedTransform, true, true));
                        }
                        // The denominator sits 0.38 space units below the baseline; trans now
                        // holds its matrix.
                        trans = buildTransform(layout, current.getOffsetY(), current.getRightMargin(), (astkWith - denWidth) / 2f + spWidth2, -nestedWidth * 0.38f);
                        if (this.collectMode) {
                            if (!collectMode)
                                if (groupPath) {
                                    glyphPathGroups.addRange(TextPathConverter.createFontOutlinePaths(
                                            drawContext,
                                            font.getFontData(),
                                            denominator,
                                            current.getOffsetX(),
                                            trans,
                                            true));
                                } else {
                                    glyphPaths.addRange(TextPathConverter.createFontOutline(
                                            drawContext,
                                            font.getFontData(),
                                            denominator,
                                            current.getOffsetX(),
                                            trans,
                                            true,
                                            true));
                                }
                        } else {
                            canvas.add(createHighlightBox(layout, drawContext, current.getOffsetX(), astkWith, TransformationMatrix.op_Multiply(drawContext.getTransform(), trans)));
                            canvas.add(TextPathConverter.createTextGroup(drawContext, newContext, font.getFontData(), denominator, current.getOffsetX(), trans, true, true));
                            // Only the '/' kind gets a horizontal bar across the wider width at
                            // numerator height; it is drawn with the strikethrough flag so it
                            // ignores the underline flag.
                            if (current.getStyle().getKind() == '/') {
                                trans = buildTransform(layout, current.getOffsetY(), current.getRightMargin(), spWidth2 * 1.5f, nestedWidth * 0.44f);
                                canvas.add(createCharLine(drawContext, font, trans, newColor, astkWith, new NullableDouble<Character>(Character.valueOf(numerator.charAt(0))), true));
                            }
                        }
                        // Advance covers the wider part plus 1.5 half-spaces, e.g. 10 + 1.5 =
                        // 11.5.
                        layout.getAlignmentPoint().setX(layout.getAlignmentPoint().getX() + (astkWith + spWidth2 * 1.5f));
                        break;
                    }
                }
            }

            // A hidden fragment ends the line: the line end is queued when measuring, the baseline
            // drops, X returns to 0, and the next fragment starts a new line.
            if (current.isHidden()) {
                if (collectMode) {
                    xPositions.addItem(layout.getAlignmentPoint().getX());
                }
                layout.setObliqueAngle(computeBaselineShift(layout, current.getOffsetX(), layout.getFragments().get_Item(MathUtils.min(i + 1, layout.getFragments().size() - 1)).getOffsetX()));
                layout.getAlignmentPoint().setY(layout.getAlignmentPoint().getY() + layout.getObliqueAngle());
                layout.getAlignmentPoint().setX(0);
                newLine = true;
            }

            // A wrapped fragment behaves like a tab: it draws an underline across the gap and
            // moves the cursor to the tab stop.
            if (current.isWrapped()) {

                double tabWidth = 0d;
                // With no indent, the cursor moves to the next multiple of tabSize, e.g. X 23 with
                // tabSize 10 gives a width of 7 and X 30.
                if (current.getIndent() == 0) {
                    tabWidth = tabSize - layout.getAlignmentPoint().getX() % tabSize;
                } else {
                    // With an indent, the target is indent minus spacing, or indent itself when
                    // they are equal. max keeps the width at 0 when the cursor is already past the
                    // target.
                    float offset = (current.getIndent() - current.getSpacing() == 0) ? current.getIndent() : (current.getIndent() - current.getSpacing());
                    tabWidth = MathUtils.max(layout.getAlignmentPoint().getX(), offset) - layout.getAlignmentPoint().getX();
                }

                // The tab line is shifted left by the width of a space glyph and is drawn only for
                // underlined fonts.
                canvas.add(
                        createCharLine(drawContext, font, trans, newColor, tabWidth, new NullableDouble<Character>(Character.valueOf(SPACE.charAt(0))), false));
                layout.getAlignmentPoint().setX(layout.getAlignmentPoint().getX() + tabWidth);

                // Stores the stop on the next justified fragment, which getPrecedingY reads when a
                // later line breaks.
                if (current.getIndent() != 0 && current.getLineSpacing() != 0 && current.getSpacing() != 0) {
                    setFollowingX(layout, i, layout.getAlignmentPoint().getX());
                }

                // A tab as the last fragment leaves the oblique angle at minus its height.
                if (i == layout.getFragments().size() - 1) {
                    layout.setObliqueAngle(-current.getOffsetX());
                }

                // When spacing is non-zero and line spacing plus spacing is negative, the cursor
                // moves by that sum plus spacing; otherwise it moves by line spacing alone.
                float ok = MathUtils.abs(current.getSpacing()) > EPSILON ? (current.getLineSpacing() + current.getSpacing()) : 0f;
                if (MathUtils.abs(current.getSpacing()) > EPSILON && ok < 0) {
                    layout.getAlignmentPoint().setX(layout.getAlignmentPoint().getX() + (ok + current.getSpacing()));
                } else {
                    layout.getAlignmentPoint().setX(layout.getAlignmentPoint().getX() + current.getLineSpacing());
                }
            }
        }

        // The measuring call queues the final line end, so a rendering call has a position for
        // each line start and each break.
        if (collectMode) {
            xPositions.addItem(layout.getAlignmentPoint().getX());
            layout.setObliqueAngle(-layout.getFragments().get_Item(layout.getFragments().size() - 1).getOffsetX());
        }
        return canvas;
    }

    /**
     * Returns the largest offsetX among fragments up to the first hidden one; the first fragment
     * counts even if hidden, e.g. heights 2, 3, hidden, 5 give 3.
     */
    static float measureLineWidth(List<TextFragment> fragments) {
        float lineWidth = fragments.get_Item(0).getOffsetX();

        for (int i = 1; i < fragments.size(); ++i) {
            TextFragment fragment = fragments.get_Item(i);
            if (fragment.isHidden()) {
                break;
            }

            lineWidth = MathUtils.max(lineWidth, fragment.getOffsetX());
        }
        return lineWidth;
    }

    /**
     * The font family comes from getText, and size from TextMeasure on the fragment's offsetX.
     * Flag 4 is added for underlined fragments and is what createCharLine checks.
     */
    private Font2 buildFontMetrics(TextFragment fragment, String defaultFont) {
        String fontFamily = fragment.getText();
        FontData match = TextPathConverter.findFont(fontFamily, defaultFont, fragment.getFontName(), fragment.isBold(), fragment.isItalic(), fragment.isUnderlined());
        float size = TextMeasure.measure(match, fragment.getOffsetX(), true);
        int flags = fragment.isUnderlined() ? match.getFlags() | 4 : match.getFlags();
        return new Font2(size, flags, match);
    }

    /**
     * Four lines forming a rectangle as wide as the measured text and 1.665 heights tall, moved
     * down by 0.34 heights, e.g. height 3 gives a box about 5 tall starting 1.02 below the
     * baseline.
     */
    private static List<Geometry2> createBoxOutline(CadDrawContext drawContext, Font2 font, TransformationMatrix transform2, TextFragment current, Color2 color) {

        List<Geometry2> result = new List<>();
        float width = TextPathConverter.measureTextWidth(drawContext, font, current.getFontName(), current.getOffsetX(), true);
        float lineSpace = current.getOffsetX() * 1.665f;
        TransformationMatrix transform = TransformationMatrix.translate(0, -current.getOffsetX() * 0.34, 0);
        transform = TransformationMatrix.op_Multiply(transform2, transform);
        result.addItem(createLineGeometry(drawContext, font, transform, color,
                new Point3D(0.0, 0.0, 0.0, 1.0), new Point3D(width, 0.0, 0.0, 1.0)));
        result.addItem(createLineGeometry(drawContext, font, transform, color,
                new Point3D(0.0, lineSpace, 0.0, 1.0), new Point3D(width, lineSpace, 0.0, 1.0)));
        result.addItem(createLineGeometry(drawContext, font, transform, color,
                new Point3D(0.0, 0.0, 0.0, 1.0), new Point3D(0.0, lineSpace, 0.0, 1.0)));
        result.addItem(createLineGeometry(drawContext, font, transform, color,
                new Point3D(width, 0.0, 0.0, 1.0), new Point3D(width, lineSpace, 0.0, 1.0)));

        return result;
    }

    /**
     * Scans backward from the fragment before startIndex and returns the rotation of the first
     * justified fragment, the value setFollowingX stored; 0 when none is found.
     */
    private static double getPrecedingY(TextLayout2 layout, int startIndex) {
        for (int i = startIndex - 1; i >= 0; i--) {
            if (layout.getFragments().get_Item(i).isJustified()) {
                return layout.getFragments().get_Item(i).getRotation();
            }
        }
        return 0;
    }

    /**
     * Stores value as the rotation of the first justified fragment after startIndex; later ones
     * are left alone.
     */
    private static void setFollowingX(TextLayout2 layout, int startIndex, double value) {
        for (int i = startIndex + 1; i < layout.getFragments().size(); i++) {
            if (layout.getFragments().get_Item(i).isJustified()) {
                layout.getFragments().get_Item(i).setRotation(value);
                break;
            }
        }
    }

    // Takes the next recorded line end position and returns the shift for the layout's alignment.
    private double computeTabOffset(int alignment, boolean isCollecting, boolean isJustified, TextLayout2 layout, TextFragment current) {
        // Requires a queued position, because it reads index 0 and removes it; each call at a line
        // start consumes one entry. A NaN reference width counts as 0. Alignment and tab-size
        // pairs not listed return 0.
        if (!isCollecting && isJustified) {
            double xPosition = xPositions.get_Item(0);
            double width = DoubleUtils.isNaN(layout.getReferenceRectangleWidth()) ? 0d : layout.getReferenceRectangleWidth();
            xPositions.removeAt(0);
            switch (alignment) {
                // Alignments 1, 4 and 7: tab size 2 shifts by half the unused width, 3 by all of
                // it; e.g. width 100 and line end 60 give -20 and -40.
                case 1:
                case 4:
                case 7:
                    switch (current.getTabSize()) {
                        case 1:
                        case 0:
                            return 0;
                        case 2:
                            return -(width / 2 - xPosition / 2);
                        case 3:
                            return -width + xPosition;
                    }
                    break;
                // Alignments 2, 8 and 5: tab sizes 0 and 2 shift by half the line end, 1 by half
                // the width, 3 by the line end minus half the width; e.g. 100 and 60 give 30, 50
                // and 10.
                case 2:
                case 8:
                case 5:
                    switch (current.getTabSize()) {
                        case 0:
                        case 2:
                            return xPosition / 2;
                        case 1:
                            return width / 2;
                        case 3:
                            return -width / 2 + xPosition;
                    }
                    break;
                // Alignments 3, 9 and 6: tab sizes 0 and 3 shift by the full line end, 1 by the
                // width, 2 by half their sum; e.g. 100 and 60 give 60, 100 and 80.
                case 3:
                case 9:
                case 6:
                    switch (current.getTabSize()) {
                        case 0:
                        case 3:
                            return xPosition;
                        case 1:
                            return width;
                        case 2:
                            return width / 2 + xPosition / 2;
                    }
                    break;
            }
        }

        return 0;
    }

    private Color2 resolveColor(CadDrawContext drawContext, Color2 color, TextFragment current) {
        // Outlines collected by the instance flag carry no color.
        if (collectMode) return Color2.EMPTY;
        Color2 newColor = null;
        // The fragment's own color is used only when the draw settings ask for object colors;
        // otherwise, or when it resolves to null, the caller's color is kept.
        if (drawContext.getDrawSettings() != null &&
                drawContext.getDrawSettings().getDrawType() == CadDrawTypeMode.UseObjectColor) {
            newColor = current.resolveColor(drawContext.getDefaultColor(), drawContext.getRenderContext());
        }

        if (newColor == null) {
            newColor = color;
        }
        return newColor;
    }

    /**
     * Returns the vertical step to the next baseline; the third parameter is the next fragment's
     * height. With a current height differing from the spacing factor, e.g. current 3, next 3,
     * factor 2.5 and line spacing factor 1, the first branch gives -(3 + 5.5/3) ≈ -4.83.
     */
    static float computeBaselineShift(TextLayout2 layout, float currentOffset, float rotation) {
        float ratio = layout.getSpacingFactor();
        float angle = layout.getLineSpacingFactor();
        float factor = 0.3333333f;
        if (MathUtils.abs(currentOffset - ratio) > EPSILON) {
            if (MathUtils.abs(currentOffset - rotation) < 0.0009999999f) {
                return -(angle * (rotation + factor * (currentOffset + ratio)));
            }
            if (MathUtils.abs(currentOffset - rotation) > 0) {
                return -(angle * (rotation + factor * (currentOffset + ratio)) + (angle - 1) * (currentOffset - rotation));
            }
            if (MathUtils.abs(angle - 1.0) < Double.MIN_VALUE) {
                return -(rotation + factor * (currentOffset + ratio));
            }
        }

        // Reached when the current height equals the spacing factor, e.g. 2.5 with factor 1 and an
        // equal next height gives -5/3 × 2.5 ≈ -4.17.
        return -5f / 3f * currentOffset * angle + (currentOffset - rotation);
    }

    /**
     * Transforms p1 and p2 in place, so callers pass fresh points. Y is negated for the output
     * vector, and the pen width is the font size divided by 75.
     */
    private static VectorPath createLineGeometry(CadDrawContext drawContext, Font2 font, TransformationMatrix trans, Color2 color, Point3D p1, Point3D p2) {
        TransformationMatrix transform = TransformationMatrix.op_Multiply(drawContext.getTransform(), trans);
        p1.transform(transform);
        p2.transform(transform);

        Vector3D pMin = new Vector3D(p1.getX(), -p1.getY());
        Vector3D pMax = new Vector3D(p2.getX(), -p2.getY());

        VectorPath path = new VectorPath(GeometryUtils.createPen(color, font.getSize() / 75f));
        path.fromShape(PolyPath.fromLine(pMin, pMax));
        return path;
    }

    /**
     * Builds the placement matrix for a fragment. contentRotation scales X and imageSize is a
     * shear angle stored as its tangent. Offsets shift the local origin from the cursor. The
     * insertion and extrusion matrices are multiplied in the other order for wrapped layouts.
     */
    public static TransformationMatrix buildTransform(TextLayout2 layout, float contentRotation, float imageSize, float offsetX, float offsetY) {
        Point3D insertionPoint = layout.getInsertionPoint();
        TransformationMatrix imageSizeMatrix = new TransformationMatrix();
        // Only element [0][1] is set, giving a shear of tan(imageSize); 0 leaves the identity.
        imageSizeMatrix.getMatrix()[0][1] = (float) (MathUtils.sin(imageSize) / MathUtils.cos(imageSize));

        // Wrapped layouts ignore the cursor's Y; others use it plus offsetY less the spacing
        // factor.
        double offset = layout.isWrapped() ? 0 : layout.getAlignmentPoint().getY() + offsetY - layout.getSpacingFactor();

        TransformationMatrix insertionPointM = TransformationMatrix.translate(insertionPoint.getX(), insertionPoint.getY(), insertionPoint.getZ());
        TransformationMatrix ocsTowcsM = ViewTransforms.getOcsToWcsMatrix(layout.getExtrusionDirection());

        TransformationMatrix ptrans = layout.isWrapped() ? TransformationMatrix.op_Multiply(ocsTowcsM, insertionPointM) : TransformationMatrix.op_Multiply(insertionPointM, ocsTowcsM);

        return TransformationMatrix.op_Multiply(ptrans,
                TransformationMatrix.op_Multiply(
                        TransformationMatrix.op_Multiply(
                                TransformationMatrix.op_Multiply(
                                        TransformationMatrix.op_Multiply(
                                                TransformationMatrix.scale(layout.getBackgroundFill(), layout.getDrawOrder(), 1),
                                                TransformationMatrix.rotateZ(-layout.getTextHeight())),
                                        TransformationMatrix.translate(
                                                layout.getAlignmentPoint().getX() + offsetX, offset, layout.getAlignmentPoint().getZ())),
                                imageSizeMatrix),
                        TransformationMatrix.scale(contentRotation, 1, 1)));
    }

    /**
     * Returns null unless drawing a strikethrough or the font has flag 4. The line runs from 0 to
     * length along X, then moves down by ascent/1.8 and left by the glyph width divided by 2048
     * and scaled by font size, when a character is given.
     */
    private static VectorPath createCharLine(CadDrawContext drawContext, Font2 font, TransformationMatrix trans, Color2 color, double length, NullableDouble<Character> charIndex, boolean strikethrough) {
        if (!strikethrough && (font.getFlags() & 0x4) != 0x4) {
            return null;
        }

        Point3D pMin = new Point3D(0.0, 0.0, 0.0, 1.0);
        Point3D pMax = new Point3D(length, 0.0, 0.0, 1.0);
        TransformationMatrix transform = TransformationMatrix.translate(charIndex.hasValue() ? -font.getFontData().getGlyphTable().getGlyph(charIndex.getValue()).getWidth() / 2048f * font.getSize() : 0f, (float) (-font.getAscent() / 1.8), 0);
        transform = TransformationMatrix.op_Multiply(trans, transform);
        return createLineGeometry(drawContext, font, transform, color, pMin, pMax);
    }

    /**
     * Draws a filled backdrop only when vertical alignment is 1, the attachment point is non-zero,
     * its indexed color differs from the default, and object colors are in use; otherwise null.
     */
    private static VectorPath createHighlightBox(TextLayout2 layout, CadDrawContext drawContext, float height, float width, TransformationMatrix trans) {
        if (layout.getVerticalAlignment() != 1) {
            return null;
        }

        short attPoint = layout.getAttachmentPoint();
        Color2 color = Color2.fromNative(new ColorIndexLookup(attPoint, drawContext.getRenderContext()).getEntry().getNativeColor());

        if (attPoint != 0 && !Color2.isEqual(color, drawContext.getDefaultColor()) && drawContext.getDrawSettings() != null
                && drawContext.getDrawSettings().getDrawType() == CadDrawTypeMode.UseObjectColor) {
            // Pads by 5% of the width and 35% of the height, e.g. width 20 and height 2.5 give
            // corners from (-1, -0.875) to (21, 3.375).
            float diffX = width * 0.05f;
            float diffY = height * 0.35f;

            Vector3D[] points = new Vector3D[]{
                    transformPoint(-diffX, -diffY, trans, drawContext.getRasterizationQuality()),
                    transformPoint(width + diffX, -diffY, trans, drawContext.getRasterizationQuality()),
                    transformPoint(width + diffX, height + diffY, trans, drawContext.getRasterizationQuality()),
                    transformPoint(-diffX, height + diffY, trans, drawContext.getRasterizationQuality())
            };

            VectorPath result = VectorPath.fromPoints(points, true);
            result.setBrush(new SolidBrush(color));
            return result;
        }

        return null;
    }

    /**
     * Applies trans with homogeneous normalization, then converts to a vector at the context's
     * rasterization quality.
     */
    private static Vector3D transformPoint(float x, float y, TransformationMatrix trans, RasterizationQualityValue quality) {
        Point3D pt = new Point3D(x, y, 0, 1);
        pt.transformNormalize(trans);
        return PointTransformer.toPoint(pt, quality);
    }

}

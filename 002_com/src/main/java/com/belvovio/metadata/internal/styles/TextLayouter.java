/*
 * Turns a string into positioned glyph-outline shapes ready for drawing. layoutText walks the
 * tokenizer's runs and looks up a fallback face for any run the base font cannot cover. For each
 * printable character it builds a matrix that places the glyph on the baseline, optionally rotates
 * it for vertical layout and shears italics, then applies the shared fill and outline styles. The
 * x position advances by each character's width, or by the font size when centring, plus any
 * justification gap.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.AffineMatrix;
import com.belvovio.metadata.internal.arabic.internal.BoundsCalculator;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.arabic.internal.ContourShape;
import com.belvovio.metadata.internal.arabic.internal.FontFace;
import com.belvovio.metadata.internal.core.text.styles.internal.FontInfo;
import com.belvovio.metadata.internal.arabic.internal.FontLoader;
import com.belvovio.metadata.internal.core.text.styles.internal.GlyphRun;
import com.belvovio.metadata.internal.arabic.internal.OutlineSource;
import com.belvovio.metadata.internal.arabic.internal.PointPacker;
import com.belvovio.metadata.internal.arabic.internal.RectF;
import com.belvovio.metadata.internal.core.text.styles.internal.TextTokenizer;
import com.belvovio.metadata.internal.arabic.internal.TextureSource;

import java.util.ArrayList;

final class TextLayouter {
    /**
     * One calculator is held statically and shared by every instance; only centeredRotation uses
     * it.
     */
    private static BoundsCalculator boundsCalculator = new BoundsCalculator();
    private FontInfo baseFont;
    private FontLoader fontFallback;
    private OutlineSource fillStyle;
    private TextureSource outlineStyle;

    TextLayouter(FontInfo info, OutlineSource fillStyle, TextureSource outlineStyle, FontLoader fontFallback) {
        this.baseFont = info;
        this.fontFallback = fontFallback;
        applyStyles(fillStyle, outlineStyle);
    }

    final ContourShape[] layoutText(String text, long location, boolean flag) throws Exception {
        // Uses scale 1, justification 2 and zero padding, which yields no justification gap, with
        // hinting on and both dynamic and centring off.
        return layoutText(text, location, 1, 2, 0, 0, false, true, false);
    }

    final ContourShape[] layoutText(String text, long location, float scaleFactor, int justification, float padBefore, float padAfter, boolean dynamic, boolean hinting, boolean centering) throws Exception {
        int pos = 1;
        // The low 32 bits of the location hold the x coordinate as float bits.
        float x = Float.intBitsToFloat((int) location);
        // Counts spaces as the length minus the length with spaces removed; for example, "a b c"
        // gives 5 - 3 = 2.
        int spaces = (text.length() - text.replace(" ", "").length());
        int justifyParts = computeJustifyGaps((text.length()), spaces, (justification));
        // Spreads the padding difference evenly over the gaps. With padBefore 0, padAfter 10 and 2
        // gaps, each gap gets 5. Zero gaps give 0, which avoids dividing by zero.
        float betweenSpace = (justifyParts > 0) ? (padAfter - padBefore) / justifyParts : 0;
        ArrayList<ContourShape> shapes = new ArrayList<ContourShape>();
        TextTokenizer run = new TextTokenizer(text, baseFont);
        while (run.moveNext()) {
            FontInfo font = baseFont;
            if (run.needsFallback()) {
                // The fallback is looked up by the base font name and the run's first character.
                // If no face is found, the base font is kept; otherwise the new FontInfo keeps the
                // base size and style.
                FontFace fallbackFace = fontFallback.findFallbackFont(baseFont.getName(), run.getText().charAt(0), true);
                font = (fallbackFace != null) ? new FontInfo(baseFont.getSize(), baseFont.getStyle(), fallbackFace) : baseFont;
            }
            GlyphRun compound = new GlyphRun(font, run.getText(), hinting, dynamic);
            // Adds extra spacing per character index: scaleFactor 1 gives 0, while scaleFactor 2
            // gives 15, so the third character shifts right by 15 * 2 = 30.
            float scaleRatio = (scaleFactor - 1.0f) * 15.0f;
            for (int g = 0; g < run.getText().length(); g++) {
                char ch = run.getText().charAt(g);
                float metric = font.getCharWidth(ch);
                // Characters that are not printable get no shape, but they still advance x and pos
                // below.
                if (isPrintableGlyph((char) ch)) {
                    ContourShape textCarrier = new ContourShape(compound.getGlyphOutline((char) ch));
                    AffineMatrix temp = new AffineMatrix();
                    if (centering) {
                        // Rotates by -90 about the centre of the glyph's cell, which is the
                        // character width wide and the font size high.
                        temp.translate(-metric * 0.5f, -font.getSize() * 0.5f, 1);
                        temp.rotate(-90, 1);
                        temp.translate(metric * 0.5f, font.getSize() * 0.5f, 1);
                    }
                    // Horizontally, this is x plus the per-index spacing, plus half of (size -
                    // width) when centring. Vertically, it places the baseline at size minus
                    // descent, below the y unpacked from location.
                    temp.translate(x + scaleRatio * (pos - 1) + (centering ? (font.getSize() - metric) * 0.5f : 0), font.getSize() - font.getDescent() + PointPacker.unpackY(location), 1);
                    if (font.isItalic()) {
                        // The shear is built from the bounds of the untransformed outline and is
                        // multiplied into the matrix before the shape is transformed.
                        temp.multiply(centeredRotation(textCarrier), 0);
                    }
                    textCarrier.transform(temp);
                    textCarrier.setFillStyle(this.fillStyle);
                    textCarrier.setOutlineStyle(this.outlineStyle);
                    CollectionUtil.add(shapes, textCarrier);
                }
                ++pos;
                x += centering ? font.getSize() : metric;
                // Under justification 5 the gap follows each space, or every character when the
                // text has no spaces; under 4 it follows every character. This matches how
                // computeJustifyGaps counted them.
                if ((((justification) == 5) && (spaces == 0 || ch == ' ')) || ((justification) == 4)) {
                    x += betweenSpace;
                }
            }
        }
        return shapes.toArray(new ContourShape[0]);
    }

    /**
     * Rejects the pilcrow and the bullet operator, plus any character whose Unicode category is
     * unassigned, format, private use, surrogate, control, a separator or a modifier symbol.
     */
    private static boolean isPrintableGlyph(char ch) {
        switch (ch) {
            case '¶':
            case '∙':
                return false;
            default:
                break;
        }
        switch (Character.getType(ch)) {
            case Character.UNASSIGNED:
            case Character.FORMAT:
            case Character.PRIVATE_USE:
            case Character.SURROGATE:
            case Character.CONTROL:
            case Character.PARAGRAPH_SEPARATOR:
            case Character.SPACE_SEPARATOR:
            case Character.LINE_SEPARATOR:
            case Character.MODIFIER_SYMBOL:
                return false;
            default:
                break;
        }
        return true;
    }

    private void applyStyles(OutlineSource fillStyle, TextureSource outlineStyle) {
        this.fillStyle = fillStyle;
        this.outlineStyle = outlineStyle;
    }

    // Shears the shape around the centre of its bounds.
    private static AffineMatrix centeredRotation(ContourShape contourShape) throws Exception {
        RectF bounds = boundsCalculator.getBounds(contourShape);
        AffineMatrix restore = new AffineMatrix();
        // Translating by half the bounds size, shearing, then translating back makes the shear
        // pivot about that half-size point. Only the bounds' width and height are used.
        restore.translate(-bounds.getWidth() / 2, -bounds.getHeight() / 2, 1);
        restore.multiply(new AffineMatrix(1, 0, -0.34906584f, 1, 0, 0), 1);
        restore.translate(bounds.getWidth() / 2, bounds.getHeight() / 2, 1);
        return restore;
    }

    /**
     * Justification 5 counts spaces, falling back to letters - 1 when there are none; 4 always
     * uses letters - 1; any other value gives 0. For "ab cd", 5 gives 1 gap and 4 gives 4 gaps.
     */
    private static int computeJustifyGaps(int letters, int spaces, int justification) {
        int gaps = 0;
        if ((justification) == 5) {
            gaps = spaces;
        }
        if (((justification) == 4) || ((((justification) == 5) && gaps == 0))) {
            gaps = letters - 1;
        }
        return gaps;
    }
}

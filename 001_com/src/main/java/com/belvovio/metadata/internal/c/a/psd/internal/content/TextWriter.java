/*
 * Turns text runs into PDF text operators in a content stream. showText expands tabs, picks a
 * style code from the settings, swaps in a fallback font when the run's font lacks a glyph,
 * obtains a font resource, then draws the text whole or segment by segment. Each segment goes
 * through showSegment, which opens a BT block if needed, sets font, character spacing, position,
 * render mode and colors, then writes the string through the Type1 or TrueType path. The text
 * block, the last text matrix, the last position and the pending show operator are kept across
 * calls. beginText and endText may be called repeatedly, but a block opened here stays open until
 * endText is called.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.content;

import com.belvovio.metadata.internal.c.a.psd.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.psd.internal.drawing.FontMeasure;
import com.belvovio.metadata.internal.c.a.psd.internal.drawing.Matrix2D;
import com.belvovio.metadata.internal.c.a.psd.internal.drawing.SegmentIterator;
import com.belvovio.metadata.internal.c.a.psd.internal.layout.TextRun;
import com.belvovio.metadata.internal.c.a.psd.internal.geometry.FloatPoint;
import com.belvovio.metadata.internal.c.a.psd.internal.fonts.CharMap;
import com.belvovio.metadata.internal.formats.image.psd.internal.fonts.FontCache;
import com.belvovio.metadata.internal.c.a.psd.internal.text.TextBuilder;
import com.belvovio.metadata.internal.c.a.psd.internal.util.BitFlags;
import com.belvovio.metadata.internal.c.a.psd.internal.util.StringHelper;
import com.belvovio.metadata.internal.c.a.psd.internal.lang.TextUtil;

class TextWriter {
	private final PdfContext fontResources;
    private final ContentWriter writer;

    /**
     * True between the emitted BT and ET; it keeps beginText and endText from writing duplicate
     * operators.
     */
    private boolean inText;
    /**
     * Matrix of the last placed segment; positionText measures relative moves from its
     * translation.
     */
    private Matrix2D textMatrix;
    private float lastX;
    private float lastY;
    /**
     * Operator written after the next string; positionText may switch it to "'" and each string
     * write resets it to "Tj", so the switch lasts for one string.
     */
    private String showOperator;

    TextWriter(PdfContext fontResources, ContentWriter writer) {
        this.fontResources = fontResources;
        this.writer = writer;
    }

    void showText(TextRun run) {
        String text = expandTabs(run.getText());
        PdfSettings s = fontResources.getSettings();
        
        // The style code comes from the font-name table when the run's font is listed there,
        // otherwise from the default style.
        int style = s.getFontStyles().contains(run.getFont().getName()) ? s.getFontStyles().getCode(run.getFont().getName()) : s.getDefaultFontStyle();
        
        boolean simpleText = true;
        // With bit 1 set, empty text takes the non-simple path; non-empty text also gains bit 2
        // unless bit 2 or 4 is already set, so style 1 with text "ab" becomes 3.
        if (BitFlags.isSet(style, 1)) {
            simpleText = !StringHelper.isEmpty(text);

            if (simpleText && (!BitFlags.isSet(style, 4) && !BitFlags.isSet(style, 2))) {
                style |= 2;
            }
        }

        FontMeasure font = run.getFont();
        // One unmapped character is enough to switch the whole run to a fallback font.
        if (!canEncode(font, text)) {
            font = chooseFallbackFont(font, text);
        }

        RasterImage2 typeface = fontResources.getFonts().obtainFont(font,
                simpleText, style);

        // Layout mode 1 draws the whole run in one piece at its own position with scale 1.
        if (run.getFont().getLayoutMode() == 1) {
            showSegment(text, typeface, run.getPosition(),
                    1.0F, simpleText, run);
        }
        else {
            SegmentIterator it = new SegmentIterator(text);
            FloatPoint point = run.getPosition().copy();

            while (it.hasNext()) {
                SegmentIterator.Segment seg = it.nextSegment();
                // Unscaled segments are drawn as they are; scaled ones are normalized and drawn
                // with the font's segment scale.
                if (!seg.isScaled()) {
                    showSegment(seg.getText(), typeface, point, 1.0F, simpleText, run);
                }
                else {
                    showSegment(TextUtil.normalize(seg.getText()), typeface,
                            point, run.getFont().getSegmentScale(), simpleText, run);
                }

                // The advance uses the width of the segment's original text measured with the
                // run's font, not the fallback font or the normalized text.
                point.setX(point.getX() + run.getFont().measureWidth(seg.getText()));
            }
        }
    }

    /**
     * Draws one string at point, scaled by f: it sets the text state, chooses fill or stroke, and
     * then writes the string; the Type1 or TrueType cast requires the typeface to be of the type
     * matching simpleText, or a ClassCastException is thrown.
     */
    private void showSegment(
            String s, RasterImage2 typeface, FloatPoint point,
            float f, boolean simpleText, TextRun run) {
        beginText();
        ContentOperators op = fontResources.getOperators();
        FontMeasure font = run.getFont();
        op.setFont(typeface, font.getSize(), writer);
        op.setCharSpacing(run.getCharSpacing(), writer);

        // Stroking is needed when the stroke color differs from Color0 or the typeface is bold.
        boolean strikeout = Color2.isNotEqual(run.getStrokeColor(), Color2.Color0) || 
        		typeface.isBold();

        positionText(typeface, point, f);

        // Uses render mode 0 with the fill color when no stroking is needed.
        if (!strikeout) {
            setRenderMode(0);
            op.setColor(run.getFillColor(), false, writer);
        }
        else {
            // When stroking, a fill color other than Color0 gives mode 2 (fill and stroke);
            // otherwise mode 1 strokes only.
            if (Color2.isNotEqual(run.getFillColor(), Color2.Color0)) {
                setRenderMode(2);
                op.setColor(run.getFillColor(), false, writer);
            }
            else {
                setRenderMode(1);
            }

            boolean b = run.getStrokeColor().isEmpty();
            // For a bold face with no stroke color, the line width scales with font size, so size
            // 12 gives 12 / 30 = 0.4, and the stroke uses the fill color unless that is Color0.
            if (typeface.isBold() && b) {
                // stroke width for simulated bold
            	float y = font.getSize() / 30.0F;
                writer.writeOperator("{0} w", NumberFormatter.format(y));
                op.setColor(
                    Color2.isNotEqual(run.getFillColor(), Color2.Color0) ? run.getFillColor() : run.getStrokeColor(), true, writer);
            }
            else if (!b && typeface.isBold()) {
                writer.writeOperator("{0} w", NumberFormatter.format(run.getLineWidth()));
                op.setColor(run.getStrokeColor(), true, writer);
            }
            else if (!b) {
                writer.writeOperator("{0} w", NumberFormatter.format(run.getLineWidth()));
                op.setColor(run.getStrokeColor(), true, writer);
            }
        }

        if (simpleText) {
            boolean newLine = showTextRun(s, (Type1Font) typeface);

            // Nonzero character spacing marks the run as justified.
            boolean bJustified = run.getCharSpacing() != 0.0f;
            // When the encoder returns false and the run is not justified, the run's x offset is
            // added to the remembered x, which positionText compares with the next segment's
            // position.
            if (!newLine && !bJustified) {
                lastX += run.getOffset().getX();
            }            
        }
        else {
            writeString(s, (TrueTypeFont) typeface);
        }
    }

    /**
     * Opens a text block only once; each new block starts with "Tj" as the show operator and a
     * fresh text matrix.
     */
    void beginText() {
        if (inText) {
            return;
        }
        
        writer.writeOperator("BT");
        inText = true;
        showOperator = "Tj";
        textMatrix = new Matrix2D();
    }

    void endText() {
        if (!inText) {
            return;
        }
        
        writer.writeOperator("ET");
        inText = false;
    }

    /**
     * Builds the text matrix for point, scales it uniformly by scale, and emits either a relative
     * move or a full Tm matrix; the relative form is used only when both the new and the previous
     * matrix pass isIdentityMatrix.
     */
    private void positionText(RasterImage2 font, FloatPoint point, float scale) {
        Matrix2D m = createTextMatrix(font, point);
        m.scale(scale, scale, 0);

        if (isIdentityMatrix(m) && isIdentityMatrix(textMatrix)) {
            // If the position equals the remembered one, nothing is written and the stored matrix
            // is left as it was.
            if ((m.getTx() == lastX) && (m.getTy() == lastY)) {
                return;
            }
            
            float dx = m.getTx() - textMatrix.getTx();
            float dy = m.getTy() - textMatrix.getTy();

            // A purely vertical move is expressed through leading and the "'" operator, so a move
            // from y 100 to y 112 sets leading to 12 if it differs and shows the next string with
            // "'".
            if (dx == 0) {
                if (dy != fontResources.getOperators().getLeading().getValue()) {
                    fontResources.getOperators().setLineLeading(dy, writer);
                }
                
                showOperator = "'";
            }
            else if (dy == fontResources.getOperators().getLeading().getValue()) {
                writer.writeOperator("{0} {1} Td", 
                		NumberFormatter.format(dx), 
                		NumberFormatter.format(-dy));
            }
            else {
                writer.writeOperator("{0} {1} TD",
                    NumberFormatter.format(dx),
                    NumberFormatter.format(-dy));
                fontResources.getOperators().getLeading().setValue(dy);
            }
            
            rememberPosition(m);
            textMatrix = m;
            return;
        }

        writeTextMatrix(m);
        rememberPosition(m);
        textMatrix = m;
    }

    private void writeTextMatrix(Matrix2D m) {
        writer.writeMatrix(m, "Tm");
    }

    /**
     * Checks only a = 1, b = 0, c = 0 and d = -1 and ignores translation, so any upright y-flipped
     * matrix passes.
     */
    private static boolean isIdentityMatrix(Matrix2D m) {
        return ((m.getA() == 1 && m.getB() == 0)
            && (m.getC() == 0 && m.getD() == -1));
    }

    /**
     * Italic faces get a nonzero c shear, which makes isIdentityMatrix fail, so italic text is
     * always placed with a full Tm.
     */
    private static Matrix2D createTextMatrix(RasterImage2 font, FloatPoint loc) {
        return new Matrix2D(
            1.0F, 0.0F, font.isItalic() ? 0.34906584F : 0.0F, -1.0F,
            loc.getX(), loc.getY());
    }

    private void rememberPosition(Matrix2D m) {
        lastX = m.getTx();
        lastY = m.getTy();
    }

    private void setRenderMode(int mode) {
        fontResources.getOperators().setRenderMode(mode, writer);
    }

    /**
     * Writes the string in parentheses through the Type1 encoder, then the pending show operator,
     * and returns the encoder's result.
     */
    private boolean showTextRun(String text, Type1Font t1) {
        writer.writeRaw("(");

        if (TextUtil.indexOf(t1.getFontName(), "MicrosoftNewTaiLue") != -1) {
            // New Tai Lue vowel signs U+19B5, U+19B6, U+19B7 and U+19BA
            // are each followed by a dotted circle (U+25CC)
            text = TextUtil.replace(text, "\u19B5", "\u19B5" + "\u25CC");
            text = TextUtil.replace(text, "\u19B6", "\u19B6" + "\u25CC");
            text = TextUtil.replace(text, "\u19B7", "\u19B7" + "\u25CC");
            text = TextUtil.replace(text, "\u19BA", "\u19BA" + "\u25CC");
        }

        // The encoder writes the text bytes itself using the writer's encoding.
        boolean b = t1.encodeText(text, writer.getEncoding());
        writer.writeOperator(")");
        writer.writeOperator(showOperator);
        showOperator = "Tj";

        return b;
    }

    /**
     * Returns false as soon as one UTF-16 unit maps to the missing glyph; an empty string returns
     * true.
     */
    static boolean canEncode(FontMeasure font, String text) {
        int length = text.length();
        CharMap map = font.getFontData().getCharMap();
        for (int i = 0; i < length; i++) {
            if (map.mapChar(text.charAt(i)).equals(map.getMissingGlyph())) {
                return false;
            }
        }
        
        return true;
    }

    /**
     * Picks a replacement font by trying candidates in order: the Unicode fallback is created only
     * if the cache finds it, while the serif and alternate fonts are always created at the same
     * size and style.
     */
    public static FontMeasure chooseFallbackFont(FontMeasure font, String text) {
        FontMeasure fallbackFont = null; 
        FontCache fonts = FontCache.getInstance();
        if (fonts.findFont("Arial Unicode MS",
            	font.getStyle()) != null) {
            fallbackFont = fonts.createFont(
                "Arial Unicode MS", font.getSize(), font.getStyle());
        }
        
        FontMeasure alternateFont = fonts.createFont(
            "MS Gothic", font.getSize(), font.getStyle());

        FontMeasure serifFont = fonts.createFont(
    		"Times New Roman", font.getSize(), font.getStyle());

        // An Arial run never tries the serif font: it gets the Unicode fallback if that encodes
        // the text, else the alternate font without a check.
        if ("Arial".equals(font.getName())) {
            if (fallbackFont != null && canEncode(fallbackFont, text)) {
                return fallbackFont;
            }
            else {
                return alternateFont;
            }
        }

        // Other fonts try the serif font first, then the Unicode fallback, and the alternate font
        // is returned even if it cannot encode the text.
        if (canEncode(serifFont, text)) {
            return serifFont;
        }
        else if (fallbackFont != null && canEncode(fallbackFont, text)) {
            return fallbackFont;
        }
        else {
            return alternateFont;
        }
    }

    /**
     * Records the text with the font before writing it escaped in parentheses, followed by the
     * pending operator, which is then reset to "Tj".
     */
    private void writeString(String text, SimpleFont font) {
        writer.writeRaw("(");
        font.recordText(text);
        writer.writeEscaped(text);

        writer.writeOperator(")");
        writer.writeOperator(showOperator);
        showOperator = "Tj";
    }

    /**
     * Replaces each tab with a fixed number of spaces without aligning to tab stops; with tab size
     * 4, "a\tb" becomes "a    b".
     */
    private String expandTabs(String s) {
        if (TextUtil.indexOfChar(s, '\t') == -1) {
            return s;
        }
        
        TextBuilder tab = new TextBuilder();
        // The tab size is read as an unsigned 32-bit value, so a negative setting becomes a very
        // large count.
        long tabSize = fontResources.getSettings().getTabSize() & 0xFFFFFFFFL;

        for (int i = 0; i < tabSize; i++) {
            tab.appendChar(' ');
        }
        
        String tabstring = tab.toString();
        TextBuilder b = new TextBuilder();
        int length = s.length();
        
        for (int i = 0; i < length; i++) {
            char uch = s.charAt(i);
            if (uch == '\t') {
                b.appendString(tabstring);
            }
            else {
                b.appendChar(uch);
            }
        }

        return b.toString();
    }
}

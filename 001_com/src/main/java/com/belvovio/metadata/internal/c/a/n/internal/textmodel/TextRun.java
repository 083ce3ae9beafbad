/*
 * Holds the text, font, colours and geometry of one run, copied from a TextPiece when the run is
 * built, and answers questions that depend on them. isSameFormat and matches decide whether two
 * runs share line index, font, colours, baseline, wrap flag and scale, and, depending on the
 * environment settings, their effects. wrapText turns the horizontal gap before a run into spaces
 * or a tab, using the width of one space from getSpaceWidth and a remainder that callers carry
 * from one call to the next. flowComparator orders runs by width, treating approximately equal
 * widths as equal.
 */
package com.belvovio.metadata.internal.c.a.n.internal.textmodel;

import com.belvovio.metadata.internal.vendor.common.core.internal.graphics.Color2;
import com.belvovio.metadata.internal.vendor.common.core.internal.graphics.Font2;
import com.belvovio.metadata.internal.vendor.common.core.internal.runtime.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.vendor.common.core.internal.fonts.FontFactory;
import com.belvovio.metadata.internal.drawing2.Effect;
import com.belvovio.metadata.internal.vendor.common.core.internal.encoding2.TextBuilder;
import com.belvovio.metadata.internal.arrays2.FloatCompare;
import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.fixed2float.EnvironmentConfig;
import com.belvovio.metadata.internal.text.geometry.TextLayoutMetrics;
import com.belvovio.metadata.internal.c.a.n.system.collections.ArrayList;
import com.belvovio.metadata.internal.vendor.common.core.system.exceptions.ArgumentException;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class TextRun {

    /**
     * Filled in the constructor with the measured text size, capped at the size of runBounds;
     * setMeasuredSize writes into this object instead of replacing the reference.
     */
    private SizeF2 measuredSize = SizeF2.EMPTY.copy();
    private ArrayList elements = new ArrayList();
    public int lineNumber;
    private boolean wrapped = false;
    /**
     * Taken from the piece's isJustified flag in the constructor.
     */
    private boolean hidden = false;

    public ArrayList getChildren() {
        return elements;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean value) {
        hidden = value;
    }

    public boolean isWrapped() {
        return wrapped;
    }

    public void setWrapped(boolean value) {
        wrapped = value;
    }

    /**
     * Holds the piece's font size, copied in the constructor.
     */
    float getLeftOffset() {
        return leftOffset;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float value) {
        scale = value;
    }

    /**
     * The lineNumber field comes from the piece, while the lineNumber argument is stored as
     * lineIndex, which isSameFormat compares.
     */
    public TextRun(TextPiece piece, int lineNumber) {
        super();
        text = piece.getText();
        this.lineNumber = piece.getLineNumber();
        hidden = piece.isJustified();
        width = piece.getOrigin().getWidth();
        this.lineIndex = lineNumber;
        height = piece.getHeight();
        fontMetrics = piece.getOwner();
        style = piece.getMetrics();
        piece.getBounds().copyTo(runBounds);
        startPos = piece.getContextStyle();
        endPos = piece.getStyle();
        visibleFlag = piece.isActive();
        link = piece.getContext().getEffect();
        extraSpace = piece.getOverflowHeight();
        wrapped = piece.isBreakable();
        scale = piece.getScale();
        leftOffset = piece.getFontSize();
        // Prefix and suffix lists are copied into new LinkedLists, so later changes to the run's
        // lists and to the piece's lists do not affect each other.
        leadingMarks =  new LinkedList<SegmentList.TextMetricsSet> (piece.getPrefixPieces());
        trailingMarks =  new LinkedList<SegmentList.TextMetricsSet> (piece.getSuffixPieces());
        piece.getMetrics().measure(piece.getText()).copyTo(measuredSize);
        // When the text measured with the piece's metrics is wider than the piece bounds, the
        // whole bounds size, height included, replaces the measurement.
        if (measuredSize.getWidth() > runBounds.getSize().getWidth()) {
            runBounds.getSize().copyTo(measuredSize);
        }


    }

    public SegmentList.TextMetricsSet getFontMetrics() {
        return fontMetrics;
    }

    /**
     * Objects that are not TextRun, or that differ in format, never match; otherwise the effect
     * test below decides.
     */
    public boolean matches(Object obj) {
        TextRun other;
        if ((other = Arithmetic.tryCast(obj, TextRun.class)) != null) {
            if (!isSameFormat(other)) {
                return false;
            }

            // Under strict settings or mode 0 effects are compared with Effect.equalEffects; in
            // any other setting two runs match only when neither has an effect.
            if (EnvironmentConfig.getCurrent().getSettings().isStrict() || (EnvironmentConfig.getCurrent().getSettings().getMode() == 0)) {
                return Effect.equalEffects(getLink(), other.getLink());
            } else {
                return ((getLink() == null) && (other.getLink() == null));
            }
        } else {
            return false;
        }
    }

    /**
     * Baseline and scale are compared with FloatCompare.equal, colours with Color2.sameColor, and
     * fonts through RasterImage2.sameFont plus name and style.
     */
    public boolean isSameFormat(TextRun other) {
        return (getLineIndex() == other.getLineIndex()) && (RasterImage2.sameFont(getStyle(), other.getStyle())) && FloatCompare.equal(getBaseline(), other.getBaseline()) && (StringUtils.equal(getFontName(), other.getFontName())) && (getFontStyle() == other.getFontStyle()) && (Color2.sameColor(startPos, other.startPos)) &&
                (Color2.sameColor(endPos, other.getEndPos())) && (isWrapped() == other.isWrapped()) && (FloatCompare.equal(scale, other.scale));
    }

    private float width;

    private int lineIndex;

    /**
     * Returns a new comparator on each call; it orders by getWidth alone.
     */
    public static Comparator<TextRun> flowComparator() {
        return new WidthComparator();
    }

    public float getSpacingAfter() {
        return spacingAfter;
    }

    public void setSpacingAfter(float value) {
        spacingAfter = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String value) {
        text = value;
    }

    public float getWidth() {
        return width;
    }

    public int getLineIndex() {
        return lineIndex;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float value) {
        height = value;
    }

    public float getBaseline() {
        return baseline;
    }

    public void setBaseline(float value) {
        baseline = value;
    }

    private float height;

    public String getFontName() {
        return fontName;
    }

    public Font2 getStyle() {
        return style;
    }

    public int getFontStyle() {
        return fontStyle;
    }

    private float baseline;

    public FloatRectangle getRunBounds() {
        return runBounds;
    }

    public Color2 getStartPos() {
        return startPos;
    }

    public Color2 getEndPos() {
        return endPos;
    }

    public SizeF2 getMeasuredSize() {
        return measuredSize;
    }

    public void setMeasuredSize(SizeF2 value) {
        value.copyTo(measuredSize);
    }

    private String fontName;
    private Font2 style = null;

    public String wrapText(float startPos, float dx, float[] prev, ArrayList values, float scale, int wrappingMode) {
        TextBuilder sb = new TextBuilder();
        // extra is the room between startPos and this run's width; prev[0] carries leftover room
        // between calls and is updated in place.
        float extra = getWidth() - startPos;
        float spaceWidth = getSpaceWidth();
        double ratio = extra / spaceWidth;
        // The carried remainder is folded in only when the gap alone is already more than 0.6
        // spaces, and it is then cleared.
        if (ratio > 0.6f) {
            if (((extra + prev[0]) / spaceWidth) > 0.6f) {
                extra += prev[0];
                prev[0] = 0;
            }

        }

        ratio = extra / spaceWidth;
        // With a non-zero wrappingMode, a gap of more than two spaces becomes a tab, and the
        // triple of width, width minus the scale argument and ratio is recorded in values. The
        // scale parameter hides the field here.
        if ((ratio > 2) && (wrappingMode != 0)) {
            values.addItem(new float[] {getWidth(), getWidth() - scale, (float) ratio });
            prev[0] = 0;
            return "\t";
        }

        ratio = extra / spaceWidth;
        int length = 0;
        // Rounds the gap to whole spaces, adding one more when the fraction exceeds 0.6. Example:
        // width 50, startPos 30 and space width 4 give ratio 5 and five spaces; ratio 2.5 gives
        // two spaces.
        if (ratio > 0.6f) {
            int times = (int) MathUtils.floor(ratio);
            if (FloatCompare.equal(dx, -1)) {
                length = ((ratio - times) > 0.6f) ? times + 1 : times;
            } else {
                // When a limit dx is given, the extra space is added only if one more space plus
                // the width and the measured width stays below dx.
                length = (((ratio - times) > 0.6f) && (((spaceWidth * (times + 1)) + getWidth()) + getMeasuredSize().getWidth()) < dx) ? times + 1 : times;
            }

            for (int i = 0; i < length; i++) {
                sb.append(' ');
            }

        }

        // The difference between the space emitted and the room available goes into the carry:
        // room 10 filled by two spaces of 4 adds 2 to prev[0].
        if (extra > 0) {
            prev[0] -= (length * spaceWidth) - extra;
        }

        String result = sb.toString();
        return result;
    }

    /**
     * Bit 2 of getFontStyle maps to bit 1 and bit 4 to bit 2 of the style passed to createFont,
     * with getBaseline as the size argument; a font already held in style is measured instead. The
     * result is the width of one space.
     */
    public float getSpaceWidth() {
        int style = 0;

        if ((getFontStyle() & 2) == 2) {
            style |= 1;
        }

        if ((getFontStyle() & 4) == 4) {
            style |= 2;
        }

        Font2 loadedFont;
        if (this.style == null) {
            loadedFont = FontFactory.getInstance().createFont(getFontName(), getBaseline(), style);
        } else {
            loadedFont = this.style;
        }

        return loadedFont.measure(" ").getWidth();
    }

    private float leftOffset = 0f;

    public Effect getLink() {
        return link;
    }

    public void setLink(Effect value) {
        link = value;
    }

    public float getSpacingBefore() {
        return spacingBefore;
    }

    public void setSpacingBefore(float value) {
        spacingBefore = value;
    }

    public float getExtraSpace() {
        return extraSpace;
    }

    public void setExtraSpace(float value) {
        extraSpace = value;
    }

    boolean isVisible() {
        return visibleFlag;
    }

    void setVisible(boolean value) {
        visibleFlag = value;
    }

    public List<SegmentList.TextMetricsSet> getLeadingMarks() {
        return leadingMarks;
    }

    public List<SegmentList.TextMetricsSet> getTrailingMarks() {
        return trailingMarks;
    }

    private String text;
    private int fontStyle;
    private FloatRectangle runBounds = new FloatRectangle();
    private float scale = 1.0f;
    private SegmentList.TextMetricsSet fontMetrics = null;
    private Color2 startPos;
    private Color2 endPos;
    private Effect link = null;
    private float spacingAfter = 0f;
    private float spacingBefore = 0f;
    private float extraSpace = 0f;
    private boolean visibleFlag = true;
    private List<SegmentList.TextMetricsSet> leadingMarks;
    private List<SegmentList.TextMetricsSet> trailingMarks;

    /**
     * compare casts both arguments to TextRun and delegates to compareWidths.
     */
    private static class WidthComparator implements Comparator{
        public int compareWidths(TextRun a, TextRun b) {
            float aW = 0;
            float bW = 0;
            if ((a != null) && (b != null)) {
                aW = a.getWidth();
                bW = b.getWidth();
            } else {
                if (a == null) {
                    PictureElement p;
                    if ((p = Arithmetic.tryCast(a, PictureElement.class)) != null) {
                        aW = p.getBounds().getX();
                    } else {
                        throw new ArgumentException("Please report exception. TextLine flow output failed.");
                    }
                } else {
                    aW = a.getWidth();
                }

                if (b == null) {
                    PictureElement p;
                    if ((p = Arithmetic.tryCast(b, PictureElement.class)) != null) {
                        bW = p.getBounds().getX();
                    } else {
                        throw new ArgumentException("Please report exception. TextLine flow output failed.");
                    }
                } else {
                    bW = b.getWidth();
                }

            }

            int result = 0;
            // Approximately equal widths return 0 before the strict less-than test, so nearly
            // equal runs keep an equal rank.
            if (TextLayoutMetrics.approximatelyEqual(aW, bW)) {
                result = 0;
            } else if (aW < bW) {
                result = -1;
            } else {
                result = 1;
            }
            return result;
        }

        @Override
        public int compare(Object a, Object b) {
           return  compareWidths((TextRun)a, (TextRun)b);
        }
    }

}

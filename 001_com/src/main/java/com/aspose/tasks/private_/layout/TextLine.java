/*
 * Holds one line of positioned text taken from an ImageElement, together with its font measure,
 * bounds, marks, style, and float and shape blocks. The constructor fixes the line's start X and
 * measured size, and sameAs and isEqualTo decide whether two lines share formatting.
 * computeTabPadding turns the gap before the line into spaces or a tab using getSpaceWidth,
 * carrying leftover distance between calls in padding[0]. The byPosition comparator orders lines
 * by start X and treats nearly equal starts as ties.
 */
package com.aspose.tasks.private_.layout;

import com.aspose.tasks.exceptions.InternalLayoutException;
import com.aspose.tasks.private_.analysis.Relations;
import com.aspose.tasks.private_.render2.Config;
import com.aspose.tasks.private_.convert.FloatUtil;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.drawing.TextFont;
import com.aspose.tasks.private_.drawing.TextMark;
import com.aspose.tasks.private_.font2.Bounds;
import com.aspose.tasks.private_.font2.IntSize;
import com.aspose.tasks.private_.fonts.FontCache;
import com.aspose.tasks.private_.lang.ColorRounding;
import com.aspose.tasks.private_.ms.System.Text.TextBuilder;
import com.aspose.tasks.private_.styles.BlobFunction;
import com.aspose.tasks.private_.tabs.ElementList;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class TextLine {
    private String text;
    private float startX;

    public ElementList getBox() {
        return box;
    }

    private int lineNumber;
    private float height;
    private float ascent;
    private String fontName;
    private TextFont measure = null;
    private int flags;
    private Bounds fragments = new Bounds();
    private TextMark startMark;
    private TextMark endMark;
    private IntSize spacing = IntSize.EMPTY.copy();
    /**
     * Returned directly by getBox, so callers share this list.
     */
    private ElementList box = new ElementList();
    private BlobFunction style = null;
    private float leading = 0;
    private boolean wrappable = true;

    public boolean isEndOfParagraph() {
        return endOfParagraph;
    }

    public void setEndOfParagraph(boolean endOfParagraph) {
        this.endOfParagraph = endOfParagraph;
    }
    private List<TextLayoutBuilder.LayoutBlock> floats;
    private List<TextLayoutBuilder.LayoutBlock> shapes;
    private boolean justified = false;
    private boolean endOfParagraph = false;
    private float indent = 0;
    private float scale = 1;

    public boolean isJustified() {
        return justified;
    }

    float getIndent() {
        return indent;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    private TextLayoutBuilder.LayoutBlock owner = null;
    /**
     * Copied from the source image's index.
     */
    public int index;

    /**
     * Copies every value from the image, putting floats and shapes into new lists so later changes
     * to the image's lists do not reach this line; spacing starts as the measured size of the
     * image text.
     */
    public TextLine(ImageElement image, int lineNumber) {
        this.text = image.getText();
        this.index = image.getIndex();
        this.endOfParagraph = image.isEndOfParagraph();
        this.startX = image.getSpan().getX();
        this.lineNumber = lineNumber;
        this.height = image.getHeight();
        this.owner = image.getOwner();
        this.measure = image.getMeasure();
        image.getBounds().copyTo(this.fragments);
        this.startMark = image.getStartMark();
        this.endMark = image.getEndMark();
        this.wrappable = image.isWrappable();
        this.style = image.getFormat().toBlobFunction();
        this.leading = image.getLeading();
        this.justified = image.isJustified();
        this.scale = image.getScale();
        this.indent = image.getIndent();
        this.floats = new LinkedList<>(image.getFloats());
        this.shapes = new LinkedList<>(image.getShapes());
        image.getMeasure().measureString(image.getText()).copyTo(this.spacing);
        // The measured text size never exceeds the width of the source bounds.
        if (this.spacing.getWidth() > this.fragments.getSize().getWidth()) {
            this.fragments.getSize().copyTo(this.spacing);
        }
    }

    public TextLayoutBuilder.LayoutBlock getOwner() {
        return owner;
    }

    /**
     * Returns false for anything that is not a TextLine. When exact mode is off and layout mode is
     * not 0, styles count as equal only when both are null, so two identical non-null styles still
     * differ; otherwise BlobFunction.areEqual compares them.
     */
    public boolean isEqualTo(Object other) {
        TextLine line = ColorRounding.safeCast(other, TextLine.class);
        if (line == null) {
            return false;
        }
        if (!sameAs(line)) {
            return false;
        }
        if (!Config.getInstance().getOptions().isExactMode() && Config.getInstance().getOptions().getLayoutMode() != 0) {
            return getStyle() == null && line.getStyle() == null;
        } else {
            return BlobFunction.areEqual(getStyle(), line.getStyle());
        }
    }

    /**
     * Compares line number, measure, ascent, font name, flags, both marks, justification and
     * scale; text, start X, height and bounds play no part.
     */
    public boolean sameAs(TextLine line) {
        boolean result = getLineNumber() == line.getLineNumber() && ElementStorage.areEqual(getMeasure(), line.getMeasure()) && FloatUtil.areEqual(getAscent(), line.getAscent())
                && StringFormatter.areEqual(getFontName(), line.getFontName()) && getFlags() == line.getFlags() && TextMark.areEqual(startMark, line.startMark)
                && TextMark.areEqual(endMark, line.getEndMark()) && isJustified() == line.isJustified() && FloatUtil.areEqual(scale, line.scale);
        return result;
    }

    /**
     * Returns a new comparator on each call.
     */
    public static Comparator<TextLine> byPosition() {
        return new ByPositionComparator();
    }

    public float getBaseline() {
        return baseline;
    }

    public void setBaseline(float baseline) {
        this.baseline = baseline;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float getStartX() {
        return startX;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getAscent() {
        return ascent;
    }

    public void setAscent(float ascent) {
        this.ascent = ascent;
    }

    public String getFontName() {
        return fontName;
    }

    public TextFont getMeasure() {
        return measure;
    }

    public int getFlags() {
        return flags;
    }

    public Bounds getFragments() {
        return fragments;
    }

    public TextMark getStartMark() {
        return startMark;
    }

    public TextMark getEndMark() {
        return endMark;
    }

    public IntSize getSpacing() {
        return spacing;
    }

    // Builds the spaces (or a tab) that move the text from areaX to this line's start.
    public String computeTabPadding(float areaX, float rowWidth, float[] padding, ElementList box, float width, int tabStops) {
        TextBuilder sb = new TextBuilder();
        float offset = getStartX() - areaX;
        float spaceW = getSpaceWidth();
        // The carried distance is folded into the offset only when both the offset alone and the
        // sum exceed 0.6 of a space; otherwise it stays in padding[0].
        if (offset / spaceW > 0.6f && (padding[0] + offset) / spaceW > 0.6f) {
            offset += padding[0];
            padding[0] = 0;
        }
        double tabChars = offset / spaceW;
        // More than two spaces' worth with tab stops enabled emits one tab instead. It records the
        // start X, start X minus width and the character count in the given box (the parameter,
        // not the field of the same name) and clears the carried distance.
        if (tabChars > 2.0 && tabStops != 0) {
            box.add(new float[]{getStartX(), getStartX() - width, (float) tabChars});
            padding[0] = 0;
            return "\t";
        }
        int tabSize = 0;
        if (tabChars > 0.6f) {
            int wholeChars = (int) MathUtil.floor(tabChars);
            // A rowWidth of -1 means no limit, so the count rounds up whenever the fraction
            // exceeds 0.6. With a limit, it rounds up only if one more space plus start X plus the
            // measured text width stays below rowWidth.
            if (FloatUtil.areEqual(rowWidth, -1.0f)) {
                tabSize = tabChars - wholeChars > 0.6f ? wholeChars + 1 : wholeChars;
            } else {
                tabSize = tabChars - wholeChars > 0.6f
                        && spaceW * (wholeChars + 1) + getStartX() + getSpacing().getWidth() < rowWidth
                        ? wholeChars + 1 : wholeChars;
            }
            for (int i = 0; i < tabSize; i++) {
                sb.append(' ');
            }
        }
        // The carry grows by whatever the spaces fell short of the offset and shrinks when they
        // overshot; for example, offset 10 with two 4-wide spaces adds 2. Offsets at or below 0
        // leave it unchanged.
        if (offset > 0) {
            padding[0] -= tabSize * spaceW - offset;
        }
        return sb.toString();
    }

    /**
     * Flag bit 0x2 becomes font flag 1 and bit 0x4 becomes font flag 2. The line's own measure is
     * used when set; otherwise FontCache supplies a font by name, with ascent as the second
     * argument. The result is the measured width of one space.
     */
    public float getSpaceWidth() {
        float spaceWidth = 0;
        int fontFlags = 0;
        if ((getFlags() & 0x2) == 0x2) {
            fontFlags |= 1;
        }
        if ((getFlags() & 0x4) == 0x4) {
            fontFlags |= 2;
        }
        TextFont measure = this.measure;
        if (measure == null) {
            measure = FontCache.getInstance().getFont(getFontName(), getAscent(), fontFlags);
        }
        spaceWidth = measure.measureString(" ").getWidth();
        return spaceWidth;
    }

    public BlobFunction getStyle() {
        return style;
    }

    public void setStyle(BlobFunction style) {
        this.style = style;
    }

    public float getTrailingSpace() {
        return trailingSpace;
    }

    public void setTrailingSpace(float trailingSpace) {
        this.trailingSpace = trailingSpace;
    }

    public float getLeading() {
        return leading;
    }

    public void setLeading(float leading) {
        this.leading = leading;
    }

    boolean isWrappable() {
        return wrappable;
    }

    public List<TextLayoutBuilder.LayoutBlock> getFloats() {
        return floats;
    }

    public List<TextLayoutBuilder.LayoutBlock> getShapes() {
        return shapes;
    }

    /**
     * Both default to 0 until set through their setters.
     */
    private float baseline = 0.0f;
    private float trailingSpace = 0.0f;

    /**
     * Raw Comparator: compare casts both arguments to TextLine, so other types throw
     * ClassCastException.
     */
    private static class ByPositionComparator implements Comparator {

        public int compareLines(TextLine left, TextLine right) {
            float leftStart = 0;
            float rightStart = 0;
            // A null on either side goes through the EmptyNode cast, and when that cast yields
            // null, InternalLayoutException is thrown.
            if (left == null || right == null) {
                if (left == null) {
                    EmptyNode leftNode = ColorRounding.safeCast(left, EmptyNode.class);
                    if (leftNode == null) {
                        throw new InternalLayoutException("Please report exception. TextLine flow output failed.");
                    }
                    leftStart = leftNode.getBounds().getX();
                } else {
                    leftStart = left.getStartX();
                }
                if (right == null) {
                    EmptyNode rightNode = ColorRounding.safeCast(right, EmptyNode.class);
                    if (rightNode == null) {
                        throw new InternalLayoutException("Please report exception. TextLine flow output failed.");
                    }
                    rightStart = rightNode.getBounds().getX();
                } else {
                    rightStart = right.getStartX();
                }
            } else {
                leftStart = left.getStartX();
                rightStart = right.getStartX();
            }
            // Starts that Relations.nearlyEqual accepts count as a tie; otherwise the smaller
            // start X sorts first.
            if (Relations.nearlyEqual(leftStart, rightStart)) {
                return 0;
            }
            if (leftStart < rightStart) {
                return -1;
            }
            return 1;
        }

        @Override
        public int compare(Object left, Object right) {
            return compareLines((TextLine) left, (TextLine) right);
        }
    }
}

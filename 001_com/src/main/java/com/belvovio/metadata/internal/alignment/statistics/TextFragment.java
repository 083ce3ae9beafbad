/*
 * Represents one positioned text run, or an image element treated as a text run, by extending
 * GlyphsText with neighbour links, margins, script flags and a font-style record that is built on
 * first use. initialize either copies geometry from a source GlyphsText and scans its characters,
 * or wraps a PageImageElement with empty text. In both cases it then sets the four main margins to
 * -1 and computes the space flags last. getFontStyle builds the style record from font name,
 * height and underline, and caches it in fontStyle, where isFontStyleEqual, getFontSize,
 * getTextStyle and getFontName read it. mergeFragmentTo folds one fragment into another, joining
 * text, bounding boxes and neighbour links. The by-name overrides expose the same members by
 * string, handling known names here and passing all others to GlyphsText.
 */
package com.belvovio.metadata.internal.alignment.statistics;

import com.belvovio.metadata.internal.c.a.pd.internal.canvas2.GlyphsText;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting3.ArgbColor;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing3.PageImageElement;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ErrorLogger;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ExceptionState;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ExceptionWrapper;
import com.belvovio.metadata.internal.c.a.pd.internal.lists.ListLabel;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.DebugInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.StringCompare;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.DoubleComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.Labels;

public class TextFragment extends GlyphsText
{
    /**
     * Multiplies the height-based font size in getFontStyle when isUseSizePoints is false; the
     * static block sets it to 0.87.
     */
    public static double emulationScale;
    /**
     * Size written into the style record of image fragments during initialize; the static block
     * sets it to 11.
     */
    public static int defaultFontSize;

    /**
     * Only the by-name property methods read or write this field; getSymbolWidth computes its
     * value into mediumSymbolLength instead.
     */
    public double symbolWidth;
    /**
     * Set to -1 by initialize until a caller stores a real margin; isLastTextBox tests for exactly
     * -1, and getMaxWidth adds this value to the width.
     */
    public double maxRightMargin;
    /**
     * Also -1 after initialize; getEndOfFragmentOnLeft subtracts it from left, so the -1 default
     * gives left + 1.
     */
    public double maxLeftMargin;
    /**
     * The four experimental margins are never set by initialize, so they keep the Java default 0
     * until they are assigned by name.
     */
    public double maxRightMarginExperimental;
    public double maxLeftMarginExperimental;
    public double maxBottomMarginExperimental;
    public double maxTopMarginExperimental;
    public double maxTopMargin;
    public double maxBottomMargin;
    /**
     * Neighbour links in four directions. mergeFragmentTo rewires both ends of a link, but the
     * by-name setters assign only this side.
     */
    public TextFragment fragmentOnLeft;
    public TextFragment fragmentOnRight;
    public TextFragment fragmentOnTop;
    public TextFragment fragmentOnBottom;
    /**
     * Set during initialize from a per-character scan of the source text; a flag, once true, stays
     * true for the rest of that scan.
     */
    public boolean hasRtl;
    public boolean hasArabic;
    public boolean hasChinese;
    /**
     * Counts both code 32 and code 160 at construction, and mergeFragmentTo adds the merged
     * fragment's count; getWhiteSpaceCount counts separately and does not read this field.
     */
    public int whiteSpaceCount;
    /**
     * Image fragments never report themselves as empty, whatever their text.
     */
    public boolean isImage;
    public boolean isPartOfImage;
    public boolean isEmulation;
    public PageImageElement imageObject;
    public boolean isUnderline;
    public double verticalTextPadding;
    public ListLabel listMark;
    /**
     * Cached average character width; 0 means it has not been computed yet, so getSymbolWidth
     * computes it on its next call.
     */
    public double mediumSymbolLength;
    public boolean isFirstFragmentInCell;
    /**
     * Incremented by increaseSpan and readable as "Span" (a boxed double) or "span" (a boxed int).
     */
    public int span;
    /**
     * Either null or a record with string-keyed fields color, fontName, isSubScript,
     * isSuperScript, size and style; getFontStyle fills it on first use.
     */
    public Object fontStyle;
    public boolean couldBeVerticalTitle;
    public boolean endsWithSpace;
    public boolean startsWithSpace;
    public int fontStyleIndex;
    public int initialRowIndex;
    public boolean notPartOfTable;

    /**
     * Leaves every field at its Java default, so the margins are 0 rather than -1 and
     * isLastTextBox returns false for such an instance.
     */
    public TextFragment(Context inst$) {
        super(Context.EMPTY);
    }

    /**
     * If fragment is non-null, image is ignored; if both are null, only the default flags and the
     * -1 margins are set.
     */
    public TextFragment(GlyphsText fragment, PageImageElement image) {
        super(Context.EMPTY);
        TextFragment.initialize(this, fragment, image);
    }

    /**
     * Static so that it can run on an instance built by any constructor. The order matters:
     * GlyphsText.initialize must set value before the character scan and the space checks read it.
     */
    protected static void initialize(TextFragment this$, GlyphsText fragment, PageImageElement image)
    {
        this$.notPartOfTable = false;
        this$.startsWithSpace = false;
        this$.endsWithSpace = false;
        this$.couldBeVerticalTitle = false;
        this$.fontStyle = null;
        this$.span = 0;
        this$.isFirstFragmentInCell = false;
        this$.mediumSymbolLength = 0;
        this$.isImage = false;
        this$.isPartOfImage = false;
        this$.isEmulation = false;
        this$.listMark = null;
        this$.isUnderline = false;
        this$.whiteSpaceCount = 0;
        this$.whiteSpaceCount = 0;
        this$.fragmentOnLeft = null;
        this$.fragmentOnRight = null;
        this$.fragmentOnTop = null;
        this$.fragmentOnBottom = null;
        this$.hasRtl = false;
        this$.hasArabic = false;
        this$.hasChinese = false;
        this$.verticalTextPadding = 0;
        if (fragment != null) {
            // Copies text, box edges, font name, colour and url through the base initializer, then
            // copies the metric fields that the base initializer does not take as arguments.
            GlyphsText.initialize(this$, fragment.value, fragment.left, fragment.bottom, fragment.right, fragment.top, fragment.fontName, fragment.color, fragment.url);
            this$.ascentPoints = fragment.ascentPoints;
            this$.descentPoints = fragment.descentPoints;
            this$.isUseSizePoints = fragment.isUseSizePoints;
            this$.elementIndex = fragment.elementIndex;
            // Walks every UTF-16 code unit once; i is advanced before its old value is used, so
            // index takes the values 0 to length-1.
            for (int i = 0, length = fragment.value.length(); i < length;) {
                int index = i++;
                int ch = ObjectHelper.toInt(StringCompare.charCodeAt(fragment.value, index));
                // 32 is a space, 160 a non-breaking space
                if (ch == 32 || ch == 160) {
                    this$.whiteSpaceCount++;
                }
                else {
                    // The RTL test runs on every non-space character. The Arabic and Chinese tests
                    // are chained with else-if, so a character that first sets hasArabic is not
                    // also tested for Chinese.
                    if (!this$.hasRtl && CharUtils.isRtl(ch)) {
                        this$.hasRtl = true;
                    }
                    if (!this$.hasArabic && CharUtils.isArabic(ch)) {
                        this$.hasArabic = true;
                    }
                    else if (!this$.hasChinese && CharUtils.isChinese(ch)) {
                        this$.hasChinese = true;
                    }
                }
            }
            // Runs after value and the copied ascent, descent and size-point fields are set, so
            // the base layout sees the final text and metrics.
            this$.updateLayout();
        }
        else if (image != null) {
            this$.isImage = true;
            this$.imageObject = image;
            // Back-link from the image to this fragment, so the image can reach the fragment that
            // wraps it.
            this$.imageObject.parent = this$;
            GlyphsText.initialize(this$, "", image.left, image.bottom, image.right, image.top, "Arial", ArgbColor.BLACK_ARGB, null);
            // getFontStyle builds the record from the image box height, and its size is then
            // overwritten with defaultFontSize; the image's own height does not decide the stored
            // size.
            final int size = (int)ObjectHelper.setNumericField(this$.getFontStyle(), "size", TextFragment.defaultFontSize);
        }
        // -1 marks a margin that has not been measured yet; isLastTextBox and
        // getEndOfFragmentOnLeft depend on this value.
        this$.maxLeftMargin = -1;
        this$.maxRightMargin = -1;
        this$.maxBottomMargin = -1;
        this$.maxTopMargin = -1;
        // Computed last because both flags read value, which is only final once the branch above
        // has run.
        this$.endsWithSpace = this$.checkIsEndsWithSpace();
        this$.startsWithSpace = this$.checkIsStartsWithSpace();
    }


    public boolean getNotPartOfTable() {
        return this.notPartOfTable;
    }

    /**
     * Reads the cached fontStyle field without calling getFontStyle, so the record must have been
     * built or assigned before this is called; the same holds for getFontName and getTextStyle.
     */
    public int getFontSize() {
        return (int)ObjectHelper.getNumericField(this.fontStyle, "size", true);
    }

    public String getFontName() {
        return ObjectHelper.stringOf(ObjectHelper.getField(this.fontStyle, "fontName", true));
    }

    public int getTextStyle() {
        return (int)ObjectHelper.getNumericField(this.fontStyle, "style", true);
    }

    public boolean setNotPartOfTable(final boolean value) {
       return this.notPartOfTable = value;
    }

    @Override
    public String getValue() {
        return this.value;
    }

    public boolean getFirstFragmentInCell() {
        return this.isFirstFragmentInCell;
    }

    /**
     * True when no fragment has been linked on the left, whether by construction or after a merge
     * rewired the link.
     */
    public boolean isFirstInRow() {
        return this.fragmentOnLeft == null;
    }

    public boolean setFirstFragmentInCell(final boolean value) {
       return this.isFirstFragmentInCell = value;
    }

    public boolean getEndsWithSpace() {
        return this.endsWithSpace;
    }

    public boolean getStartsWithSpace() {
        return this.startsWithSpace;
    }

    public boolean hasListMark() {
        return this.listMark != null;
    }

    /**
     * True while maxRightMargin still holds the -1 set by initialize, meaning no right margin has
     * been stored.
     */
    public boolean isLastTextBox() {
        return this.maxRightMargin == -1;
    }

    /**
     * Intentionally empty; it stays reachable by name through getProperty and invokeMethod.
     */
    public void recalculateStyle() {
    }

    /**
     * Style bits are 1 for bold, 2 for italic and 4 for underline, as summed below. Once built,
     * the record is returned on every later call, so later changes to fontName, height or colour
     * do not reach it.
     */
    public Object getFontStyle() {
        try {
            if (this.fontStyle != null) {
                // Adds the underline bit to a cached record that lacks it: style 1 (bold) becomes
                // 5. The test is style < 4, so a record that already has style 4 or more is left
                // as it is.
                if (this.isUnderline && (int)ObjectHelper.getNumericField(this.fontStyle, "style", true) < 4) {
                    final Object fontStyle = this.fontStyle;
                    final int value = (int)ObjectHelper.setNumericField(fontStyle, "style", (int)ObjectHelper.getNumericField(fontStyle, "style", true) + 4);
                }
                return this.fontStyle;
            }
            int fontStyle2 = 0;
            // With no font name there is nothing to derive a style from; null is returned and
            // nothing is cached, so the next call tries again.
            if (this.fontName == null) {
                return null;
            }
            try {
                // Matching is case-insensitive. For example, "Arial,BoldItalic" lowercases to
                // "arial,bolditalic", which matches ",bold" (+1) and "italic" (+2), giving style
                // 3.
                if (StringCompare.indexOf(this.fontName.toLowerCase(), "-bold", null) > -1 ||
                        StringCompare.indexOf(this.fontName.toLowerCase(), ",bold", null) > -1 ||
                        StringCompare.indexOf(this.fontName.toLowerCase(), " bold", null) > -1) {
                    ++fontStyle2;
                }
                if (StringCompare.indexOf(this.fontName.toLowerCase(), "italic", null) > -1) {
                    fontStyle2 += 2;
                }
                if (this.isUnderline) {
                    fontStyle2 += 4;
                }
            }
            catch (Throwable ex) {
                // Only thrown String values are logged, and the build then goes on with whatever
                // bits were added before the failure; any other thrown value is rethrown.
                ExceptionState.current.set(ex);
                final Object thrown = ExceptionWrapper.fromThrowable(ex).getValue();
                // only string errors are logged, anything else is rethrown
                if (!(thrown instanceof String)) {
                    throw ex;
                }
                final String error = ObjectHelper.stringOf(thrown);
                final double debug = 0.0;
                ErrorLogger.instance.log(debug, "Err " + error + "|" + this.fontName, debug, new DebugInfo(new String[] { "className", "fileName", "methodName" }, new Object[] { "com.belvovio.metadata.internal.c.a.pd.flow.model.Fragment", "src/flow/src/com/aspose/pdf/flow/model/Fragment.hx", "get_FontStyle" }, new String[] { "lineNumber" }, new double[] { 209.0 }));
            }
            // Size comes from the inherited box height. For example, a height of 12 without size
            // points gives 12 * 0.87 = 10.44, which is floored to 10.
            double fontSize = this.getHeight();
            if (!this.isUseSizePoints) {
                fontSize *= TextFragment.emulationScale;
            }
            // max(fontSize, 1) keeps the size at least 1, so a height of 0.4 gives size 1 rather
            // than 0.
            final int maxFontSize = (int)Math.floor(Math.max(fontSize, 1));
            final String family = Labels.getFamilyName(this.fontName);
            final ArgbColor fontColor = new ArgbColor(ObjectHelper.stringOf((Object) null), this.color);
            // Stores the record in the field before the emulation cap, so the cap below changes
            // the cached copy and later calls see the capped size.
            this.fontStyle = new DebugInfo(new String[] { "color", "fontName", "isSubScript", "isSuperScript" }, new Object[] { fontColor, family, false, false }, new String[] { "size", "style" }, new double[] { maxFontSize, fontStyle2 });
            if (this.isEmulation) {
                // Emulated fragments are capped at size 11: a computed 14 becomes 11, while 9
                // stays 9.
                final double newSize = Math.min((int)ObjectHelper.getNumericField(this.fontStyle, "size", true), 11);
                final int size = (int)ObjectHelper.setNumericField(this.fontStyle, "size", (int)Math.floor(newSize));
            }
            return this.fontStyle;
        }
        catch (Throwable e) {
            // Turns any failure from the build into the runtime exception that
            // ExceptionWrapper.toThrowable returns.
            throw (RuntimeException)ExceptionWrapper.toThrowable(e);
        }
    }

    /**
     * Compares the given record's size, fontName and style with this fragment's record; calling
     * getFontStyle here builds and caches the record if it is still missing.
     */
    public boolean isFontStyleEqual(final Object tirFontStyle) {
        final Object ifFontStyle = this.getFontStyle();
        return (int)ObjectHelper.getNumericField(tirFontStyle, "size", true) == (int)ObjectHelper.getNumericField(ifFontStyle, "size", true) && ObjectHelper.areEqual(ObjectHelper.stringOf(ObjectHelper.getField(tirFontStyle, "fontName", true)), ObjectHelper.stringOf(ObjectHelper.getField(ifFontStyle, "fontName", true))) && (int)ObjectHelper.getNumericField(tirFontStyle, "style", true) == (int)ObjectHelper.getNumericField(ifFontStyle, "style", true);
    }

    public void increaseSpan() {
        ++this.span;
    }

    public int getSpan() {
        return this.span;
    }

    /**
     * Uses exact double equality on top and bottom plus an equal font name; hasSameFormattingTo is
     * the tolerant version of this check.
     */
    public boolean hasSameStyle(final TextFragment f) {
        return this.top == f.top && this.bottom == f.bottom && ObjectHelper.areEqual(this.fontName, f.fontName);
    }

    public int setInitialRowIndex(final int value) {
       return this.initialRowIndex = value;
    }

    public int getInitialRowIndex() {
        return this.initialRowIndex;
    }

    /**
     * Width plus the right margin; while the margin is still -1, the result is one unit less than
     * the width.
     */
    public double getMaxWidth() {
        return this.getWidth() + this.maxRightMargin;
    }

    /**
     * Computes the average character width lazily. For example, left 100, right 130 and length 6
     * give 5. For empty text, or when right equals left, it stays 0 and is recomputed on each
     * call.
     */
    public double getSymbolWidth() {
        if (this.mediumSymbolLength == 0 && this.getLength() > 0) {
            this.mediumSymbolLength = (this.right - this.left) / this.getLength();
        }
        return this.mediumSymbolLength;
    }

    public int getFontStyleIndex() {
        return this.fontStyleIndex;
    }

    public int setFontStyleIndex(final int value) {
       return this.fontStyleIndex = value;
    }

    /**
     * Position where the nearest left content may end: left minus the left margin. For example,
     * left 50 and margin 8 give 42.
     */
    public double getEndOfFragmentOnLeft() {
        return this.left - this.maxLeftMargin;
    }

    public String getLastLetter() {
        return this.getCharAt(this.getLength() - 1);
    }

    public String getFirstLetter() {
        return this.getCharAt(0);
    }

    /**
     * Uppercase here means the letter changes when lowercased: "A" gives true, while "a", "7" and
     * "." give false. Empty text gives false before any character is read; the same holds for
     * isFirstLetterUpperCase.
     */
    public boolean isLastLetterUpperCase() {
        return !ObjectHelper.areEqual(this.getValue(), "") && !ObjectHelper.areEqual(this.getLastLetter().toLowerCase(), this.getLastLetter());
    }

    public boolean isFirstLetterUpperCase() {
        return !ObjectHelper.areEqual(this.getValue(), "") && !ObjectHelper.areEqual(this.getFirstLetter().toLowerCase(), this.getFirstLetter());
    }

    /**
     * Same font name and underline flag, with top and bottom each within 1 unit, checked by
     * DoubleComparer.areClose.
     */
    public boolean hasSameFormattingTo(final TextFragment tirFragment) {
        return ObjectHelper.areEqual(this.fontName, tirFragment.fontName) && this.isUnderline == tirFragment.isUnderline && DoubleComparer.areClose(this.bottom, tirFragment.bottom, 1) && DoubleComparer.areClose(this.top, tirFragment.top, 1);
    }

    /**
     * Folds this fragment into tiff, which receives the merged text, box, links and space count.
     * This fragment's own fields are left as they were.
     */
    public void mergeFragmentTo(final TextFragment tiff) {
        // When both have a fragment below, tiff keeps the one whose top is higher, which is the
        // nearer one, and that neighbour's top link is pointed back to tiff.
        if (this.fragmentOnBottom != null && tiff.fragmentOnBottom != null) {
            if (this.fragmentOnBottom.top > tiff.fragmentOnBottom.top) {
                tiff.fragmentOnBottom = this.fragmentOnBottom;
                tiff.fragmentOnBottom.fragmentOnTop = tiff;
            }
        }
        else if (this.fragmentOnBottom != null) {
            tiff.fragmentOnBottom = this.fragmentOnBottom;
            tiff.fragmentOnBottom.fragmentOnTop = tiff;
        }
        // When both have a fragment above, tiff keeps the one with the lower bottom, which is the
        // nearer one, and that neighbour's bottom link is pointed back to tiff.
        if (this.fragmentOnTop != null && tiff.fragmentOnTop != null) {
            if (this.fragmentOnTop.bottom < tiff.fragmentOnTop.bottom) {
                tiff.fragmentOnTop = this.fragmentOnTop;
                tiff.fragmentOnTop.fragmentOnBottom = tiff;
            }
        }
        else if (this.fragmentOnTop != null) {
            tiff.fragmentOnTop = this.fragmentOnTop;
            tiff.fragmentOnTop.fragmentOnBottom = tiff;
        }
        // The relative left edges decide the text order. For example, tiff "Hel" at left 10 and
        // this "lo" at left 25 give "Hello", and tiff takes this fragment's right neighbour. When
        // the left edges are equal, this fragment's text goes first.
        if (this.left > tiff.left) {
            tiff.setValue(tiff.getValue() + this.getValue());
            tiff.fragmentOnRight = this.fragmentOnRight;
            if (tiff.fragmentOnRight != null) {
                tiff.fragmentOnRight.fragmentOnLeft = tiff;
            }
        }
        else {
            tiff.setValue(this.getValue() + tiff.getValue());
            tiff.fragmentOnLeft = this.fragmentOnLeft;
            if (tiff.fragmentOnLeft != null) {
                tiff.fragmentOnLeft.fragmentOnRight = tiff;
            }
        }
        // The box becomes the union of both boxes, assuming top is above bottom: the smaller left
        // and bottom, the larger right and top.
        tiff.left = Math.min(this.left, tiff.left);
        tiff.right = Math.max(this.right, tiff.right);
        tiff.top = Math.max(tiff.top, this.top);
        tiff.bottom = Math.min(tiff.bottom, this.bottom);
        tiff.whiteSpaceCount += this.whiteSpaceCount;
        // Only the end flag is refreshed from the joined text; startsWithSpace keeps tiff's
        // earlier value.
        tiff.endsWithSpace = tiff.checkIsEndsWithSpace();
    }

    @Override
    public String toString() {
        // Debug text with the value, the box, the inherited mathBuilder positions and both
        // horizontal margins.
        return this.value + "(x:" + ObjectHelper.stringOf((Object) Double.valueOf(this.left)) + "-" + ObjectHelper.stringOf((Object) Double.valueOf(this.right)) + " y: " + ObjectHelper.stringOf((Object) Double.valueOf(this.bottom)) + "-" + ObjectHelper.stringOf((Object) Double.valueOf(this.top)) + ") interX " + this.mathBuilder.getInterX() + " L " + this.mathBuilder.getLeft() + " R " + this.mathBuilder.getRight() + " C " + this.mathBuilder.getCenter() + " maxM: " + ObjectHelper.stringOf((Object) Double.valueOf(this.maxLeftMargin)) + "," + ObjectHelper.stringOf((Object) Double.valueOf(this.maxRightMargin));
    }

    public int getWhiteSpaceCount() {
        int count = 0;
        for (int i = 0, length = this.getValue().length(); i < length;) {
            int index = i++;
            if (ObjectHelper.areEqual(StringCompare.substr(this.getValue(), index, 1), " ")) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Removes each of the six listed characters in turn, by splitting on it and joining with an
     * empty string, and then compares the rest with "". For example, " \t\n" reduces to "" and
     * gives true, while " a " leaves "a" and gives false; an empty input gives true.
     */
    public boolean checkIsStringEmpty(final String sttr) {
        // removes every blank character and checks whether anything is left
        return ObjectHelper.areEqual(
                ((ObjectList) StringCompare.split(
                ((ObjectList) StringCompare.split(
                ((ObjectList) StringCompare.split(
                ((ObjectList) StringCompare.split(
                ((ObjectList) StringCompare.split(
                ((ObjectList) StringCompare.split(sttr, " ")).join(""),
                "\t")).join(""),
                "\u2005")).join(""),
                "\ua880")).join(""),
                "\n")).join(""),
                "\r")).join(""),
                "");
    }

    /**
     * Empty text gives false; otherwise only the first character is tested with
     * checkIsStringEmpty.
     */
    public boolean checkIsStartsWithSpace() {
        return !ObjectHelper.areEqual(this.getValue(), "") && this.checkIsStringEmpty(this.getCharAt(0));
    }

    /**
     * True when either end of the text is blank, so a blank at the start alone is enough.
     */
    public boolean hasTrailingSpaces() {
        return !this.checkIsStartsWithSpace() ? this.checkIsEndsWithSpace() : true;
    }

    /**
     * Same test as checkIsStartsWithSpace, applied to the last character; empty text gives false.
     */
    public boolean checkIsEndsWithSpace() {
        return !ObjectHelper.areEqual(this.getValue(), "") && this.checkIsStringEmpty(this.getCharAt(this.getLength() - 1));
    }

    /**
     * Compares the last character with the whole given string, so it can only match when chars is
     * exactly one character long.
     */
    public boolean endsWithChar(final String chars) {
        return ObjectHelper.areEqual(this.getCharAt(this.getLength() - 1), chars);
    }

    /**
     * Image fragments and fragments that are part of an image never count as empty. For text, the
     * blank test runs once and is cached in the inherited empty and emptyInitilized fields.
     */
    @Override
    public boolean isEmpty() {
        if (this.isImage || this.isPartOfImage) {
            return false;
        }
        if (!this.emptyInitilized) {
            this.empty = this.checkIsStringEmpty(this.value);
            this.emptyInitilized = true;
        }
        return this.empty;
    }

    /**
     * Allows a tolerance of 30% of the average character width horizontally and 30% of the height
     * vertically. For example, with a symbol width of 5, deltaX is 1.5, so a left edge of 99 still
     * counts inside a cell that starts at 100, because 99 + 1.5 > 100.
     */
    public boolean isInsideRectangle(final TableCell cell) {
        final double deltaX = this.getSymbolWidth() * 0.3;
        final double deltaY = this.getHeight() * 0.3;
        return this.left + deltaX > cell.left && this.right < cell.right + deltaX && this.top < cell.top + deltaY && this.bottom + deltaY > cell.bottom;
    }

    // sets a numeric field by its name, unknown names go to the base class
    @Override
    public double setNumericProperty(final String name, final double value, final boolean handlerResult) {
        // A capitalised name goes through the setter where one exists, while the lower-case field
        // name writes the field directly. Every handled case returns the given value unchanged.
        if (name != null) {
            switch (name) {
                case "IntitialRowIndex": {
                    this.setInitialRowIndex((int)value);
                    return value;
                }
                case "SymbolWidth": {
                    this.symbolWidth = value;
                    return value;
                }
                case "MaxRightMarginExperimental": {
                    this.maxRightMarginExperimental = value;
                    return value;
                }
                case "MaxLeftMarginExperimental": {
                    this.maxLeftMarginExperimental = value;
                    return value;
                }
                case "MaxBottomMarginExperimental": {
                    this.maxBottomMarginExperimental = value;
                    return value;
                }
                case "MaxTopMarginExperimental": {
                    this.maxTopMarginExperimental = value;
                    return value;
                }
                case "MaxBottomMargin": {
                    this.maxBottomMargin = value;
                    return value;
                }
                case "MaxTopMargin": {
                    this.maxTopMargin = value;
                    return value;
                }
                case "MaxRightMargin": {
                    this.maxRightMargin = value;
                    return value;
                }
                case "MaxLeftMargin": {
                    this.maxLeftMargin = value;
                    return value;
                }
                case "FontStyleIndex": {
                    this.setFontStyleIndex((int)value);
                    return value;
                }
                case "fontStyleIndex": {
                    this.fontStyleIndex = (int)value;
                    return value;
                }
                case "mediumSymbolLengh": {
                    this.mediumSymbolLength = value;
                    return value;
                }
                case "intitialRowIndex": {
                    this.initialRowIndex = (int)value;
                    return value;
                }
                case "span": {
                    this.span = (int)value;
                    return value;
                }
                case "fontStyle": {
                    // Stores the number boxed as a Double in place of a style record, so later
                    // style reads will get that Double.
                    this.fontStyle = value;
                    return value;
                }
                case "VertiacalTextPadding": {
                    this.verticalTextPadding = value;
                    return value;
                }
                case "WhiteSpaceCount": {
                    this.whiteSpaceCount = (int)value;
                    return value;
                }
                default:
                    break;
            }
        }
        // Any name not handled above, including a null name, is resolved by GlyphsText.
        return super.setNumericProperty(name, value, handlerResult);
    }

    // sets a field by its name, unknown names go to the base class
    @Override
    public Object setObjectProperty(final String name, final Object value, final boolean handlerResult)
    {
        if (name != null) {
            switch (name) {
                case "NotPartOfTable": {
                    // The value is cast to Boolean before conversion, so a non-Boolean value
                    // throws ClassCastException; every boolean case below does the same.
                    this.setNotPartOfTable(ObjectHelper.toBool((Boolean)value));
                    return value;
                }
                case "notPartOfTable": {
                    this.notPartOfTable = ObjectHelper.toBool((Boolean)value);
                    return value;
                }
                case "IntitialRowIndex": {
                    this.setInitialRowIndex(ObjectHelper.toInt(value));
                    return value;
                }
                case "SymbolWidth": {
                    this.symbolWidth = ObjectHelper.toDouble(value);
                    return value;
                }
                case "MaxRightMarginExperimental": {
                    this.maxRightMarginExperimental = ObjectHelper.toDouble(value);
                    return value;
                }
                case "MaxLeftMarginExperimental": {
                    this.maxLeftMarginExperimental = ObjectHelper.toDouble(value);
                    return value;
                }
                case "MaxBottomMarginExperimental": {
                    this.maxBottomMarginExperimental = ObjectHelper.toDouble(value);
                    return value;
                }
                case "MaxTopMarginExperimental": {
                    this.maxTopMarginExperimental = ObjectHelper.toDouble(value);
                    return value;
                }
                case "MaxBottomMargin": {
                    this.maxBottomMargin = ObjectHelper.toDouble(value);
                    return value;
                }
                case "MaxTopMargin": {
                    this.maxTopMargin = ObjectHelper.toDouble(value);
                    return value;
                }
                case "MaxRightMargin": {
                    this.maxRightMargin = ObjectHelper.toDouble(value);
                    return value;
                }
                case "MaxLeftMargin": {
                    this.maxLeftMargin = ObjectHelper.toDouble(value);
                    return value;
                }
                case "FontStyleIndex": {
                    this.setFontStyleIndex(ObjectHelper.toInt(value));
                    return value;
                }
                case "fontStyleIndex": {
                    this.fontStyleIndex = ObjectHelper.toInt(value);
                    return value;
                }
                case "mediumSymbolLengh": {
                    this.mediumSymbolLength = ObjectHelper.toDouble(value);
                    return value;
                }
                case "intitialRowIndex": {
                    this.initialRowIndex = ObjectHelper.toInt(value);
                    return value;
                }
                case "span": {
                    this.span = ObjectHelper.toInt(value);
                    return value;
                }
                case "fontStyle": {
                    this.fontStyle = value;
                    return value;
                }
                case "VertiacalTextPadding": {
                    this.verticalTextPadding = ObjectHelper.toDouble(value);
                    return value;
                }
                case "WhiteSpaceCount": {
                    this.whiteSpaceCount = ObjectHelper.toInt(value);
                    return value;
                }
                case "isFirstFragmentInCell": {
                    this.isFirstFragmentInCell = ObjectHelper.toBool((Boolean)value);
                    return value;
                }
                case "startsWithSpace": {
                    this.startsWithSpace = ObjectHelper.toBool((Boolean)value);
                    return value;
                }
                case "endsWithSpace": {
                    this.endsWithSpace = ObjectHelper.toBool((Boolean)value);
                    return value;
                }
                case "couldBeVerticalTitle": {
                    this.couldBeVerticalTitle = ObjectHelper.toBool((Boolean)value);
                    return value;
                }
                case "ListMark": {
                    // Reference cases (ListMark, the four neighbour links and ImageObject) cast
                    // and store the value as given, without setting any back-link on the other
                    // object.
                    this.listMark = (ListLabel)value;
                    return value;
                }
                case "IsUnderline": {
                    this.isUnderline = ObjectHelper.toBool((Boolean)value);
                    return value;
                }
                case "IsEmulation": {
                    this.isEmulation = ObjectHelper.toBool((Boolean)value);
                    return value;
                }
                case "IsPartOfImage": {
                    this.isPartOfImage = ObjectHelper.toBool((Boolean)value);
                    return value;
                }
                case "IsImage": {
                    this.isImage = ObjectHelper.toBool((Boolean)value);
                    return value;
                }
                case "FragmentOnLeft": {
                    this.fragmentOnLeft = (TextFragment)value;
                    return value;
                }
                case "FragmentOnRight": {
                    this.fragmentOnRight = (TextFragment)value;
                    return value;
                }
                case "FragmentOnTop": {
                    this.fragmentOnTop = (TextFragment)value;
                    return value;
                }
                case "FragmentOnBottom": {
                    this.fragmentOnBottom = (TextFragment)value;
                    return value;
                }
                case "HasRTL": {
                    this.hasRtl = ObjectHelper.toBool((Boolean)value);
                    return value;
                }
                case "HasArabic": {
                    this.hasArabic = ObjectHelper.toBool((Boolean)value);
                    return value;
                }
                case "HasChinese": {
                    this.hasChinese = ObjectHelper.toBool((Boolean)value);
                    return value;
                }
                case "ImageObject": {
                    this.imageObject = (PageImageElement)value;
                    return value;
                }
                case "IsFirstInCell": {
                    this.setFirstFragmentInCell(ObjectHelper.toBool((Boolean)value));
                    return value;
                }
                default:
                    break;
            }
        }
        return super.setObjectProperty(name, value, handlerResult);
    }

    // reads a field or property by its name, method names give a bound accessor
    @Override
    public Object getProperty(final String name, final boolean handlerResult, final boolean nameIsReal, final boolean ignoreCase)
    {
        // Names of methods, such as "get_X", "set_X" and plain method names, return a
        // MemberAccessor bound to this object for a later call. Property and field names return
        // the current value directly.
        if (name != null) {
            switch (name) {
                case "get_NotPartOfTable": {
                    return new MemberAccessor(this, "get_NotPartOfTable");
                }
                case "set_NotPartOfTable": {
                    return new MemberAccessor(this, "set_NotPartOfTable");
                }
                case "ListMark": {
                    return this.listMark;
                }
                case "IsListMark": {
                    return this.hasListMark();
                }
                case "get_IsListMark": {
                    return new MemberAccessor(this, "get_IsListMark");
                }
                case "recalculateStyle": {
                    return new MemberAccessor(this, "recalculateStyle");
                }
                case "FontStyle": {
                    // Reading "FontStyle" builds and caches the record when it is missing, unlike
                    // "fontStyle", which returns the raw field, possibly null.
                    return this.getFontStyle();
                }
                case "get_FontStyle": {
                    return new MemberAccessor(this, "get_FontStyle");
                }
                case "get_Value": {
                    return new MemberAccessor(this, "get_Value");
                }
                case "IsFirstInCell": {
                    return this.getFirstFragmentInCell();
                }
                case "get_IsFirstInCell": {
                    return new MemberAccessor(this, "get_IsFirstInCell");
                }
                case "set_IsFirstInCell": {
                    return new MemberAccessor(this, "set_IsFirstInCell");
                }
                case "IsFirstInRow": {
                    return this.isFirstInRow();
                }
                case "get_IsFirstInRow": {
                    return new MemberAccessor(this, "get_IsFirstInRow");
                }
                case "get_IsEndsWithSpace": {
                    return new MemberAccessor(this, "get_IsEndsWithSpace");
                }
                case "checkIsEndsWithSpace": {
                    return new MemberAccessor(this, "checkIsEndsWithSpace");
                }
                case "get_IsStartsWithSpace": {
                    return new MemberAccessor(this, "get_IsStartsWithSpace");
                }
                case "checkIsStartsWithSpace": {
                    return new MemberAccessor(this, "checkIsStartsWithSpace");
                }
                case "get_IsEmpty": {
                    return new MemberAccessor(this, "get_IsEmpty");
                }
                case "get_MaxWidth": {
                    return new MemberAccessor(this, "get_MaxWidth");
                }
                case "get_Span": {
                    return new MemberAccessor(this, "get_Span");
                }
                case "IncreaseSpan": {
                    return new MemberAccessor(this, "IncreaseSpan");
                }
                case "getWhiteSpaceCount": {
                    return new MemberAccessor(this, "getWhiteSpaceCount");
                }
                case "mergeFragmentTo": {
                    return new MemberAccessor(this, "mergeFragmentTo");
                }
                case "get_FirstLetter": {
                    return new MemberAccessor(this, "get_FirstLetter");
                }
                case "get_LastLetter": {
                    return new MemberAccessor(this, "get_LastLetter");
                }
                case "isFirstLetterIsUpperCase": {
                    return new MemberAccessor(this, "isFirstLetterIsUpperCase");
                }
                case "isLastLetterIsUpperCase": {
                    return new MemberAccessor(this, "isLastLetterIsUpperCase");
                }
                case "get_SymbolWidth": {
                    return new MemberAccessor(this, "get_SymbolWidth");
                }
                case "get_IntitialRowIndex": {
                    return new MemberAccessor(this, "get_IntitialRowIndex");
                }
                case "set_IntitialRowIndex": {
                    return new MemberAccessor(this, "set_IntitialRowIndex");
                }
                case "get_FontStyleIndex": {
                    return new MemberAccessor(this, "get_FontStyleIndex");
                }
                case "set_FontStyleIndex": {
                    return new MemberAccessor(this, "set_FontStyleIndex");
                }
                case "get_EndOfFragmentOnLeft": {
                    return new MemberAccessor(this, "get_EndOfFragmentOnLeft");
                }
                case "hasSameStyle": {
                    return new MemberAccessor(this, "hasSameStyle");
                }
                case "hasSameFormattingTo": {
                    return new MemberAccessor(this, "hasSameFormattingTo");
                }
                case "getTextStyle": {
                    return new MemberAccessor(this, "getTextStyle");
                }
                case "getFontSize": {
                    return new MemberAccessor(this, "getFontSize");
                }
                case "isLastTextBox": {
                    return new MemberAccessor(this, "isLastTextBox");
                }
                case "checkIsStringEmpty": {
                    return new MemberAccessor(this, "checkIsStringEmpty");
                }
                case "isFontStyleEqual": {
                    return new MemberAccessor(this, "isFontStyleEqual");
                }
                case "endsWithChar": {
                    return new MemberAccessor(this, "endsWithChar");
                }
                case "hasTrailingSpaces": {
                    return new MemberAccessor(this, "hasTrailingSpaces");
                }
                case "getFontName": {
                    return new MemberAccessor(this, "getFontName");
                }
                case "IsInsideRectangle": {
                    return new MemberAccessor(this, "IsInsideRectangle");
                }
                case "toString": {
                    return new MemberAccessor(this, "toString");
                }
                case "NotPartOfTable": {
                    return this.getNotPartOfTable();
                }
                case "IntitialRowIndex": {
                    return this.getInitialRowIndex();
                }
                case "FontStyleIndex": {
                    return this.getFontStyleIndex();
                }
                case "IsEndsWithSpace": {
                    return this.getEndsWithSpace();
                }
                case "IsStartsWithSpace": {
                    return this.getStartsWithSpace();
                }
                case "Span": {
                    // Returned as a boxed double here, while the lower-case "span" below returns a
                    // boxed int.
                    return (double) this.getSpan();
                }
                case "EndOfFragmentOnLeft": {
                    return this.getEndOfFragmentOnLeft();
                }
                case "FirstLetter": {
                    return this.getFirstLetter();
                }
                case "LastLetter": {
                    return this.getLastLetter();
                }
                case "MaxWidth": {
                    return this.getMaxWidth();
                }
                case "startsWithSpace": {
                    return this.startsWithSpace;
                }
                case "endsWithSpace": {
                    return this.endsWithSpace;
                }
                case "span": {
                    return this.span;
                }
                case "couldBeVerticalTitle": {
                    return this.couldBeVerticalTitle;
                }
                case "VertiacalTextPadding": {
                    return this.verticalTextPadding;
                }
                case "IsUnderline": {
                    return this.isUnderline;
                }
                case "SymbolWidth": {
                    // When ignoreCase is true, this returns the lazily computed average width;
                    // otherwise it returns the separately stored symbolWidth field.
                    return (ignoreCase) ? this.getSymbolWidth() : this.symbolWidth;
                }
                case "MaxRightMarginExperimental": {
                    return this.maxRightMarginExperimental;
                }
                case "MaxLeftMarginExperimental": {
                    return this.maxLeftMarginExperimental;
                }
                case "MaxBottomMarginExperimental": {
                    return this.maxBottomMarginExperimental;
                }
                case "MaxTopMarginExperimental": {
                    return this.maxTopMarginExperimental;
                }
                case "MaxBottomMargin": {
                    return this.maxBottomMargin;
                }
                case "MaxTopMargin": {
                    return this.maxTopMargin;
                }
                case "MaxRightMargin": {
                    return this.maxRightMargin;
                }
                case "MaxLeftMargin": {
                    return this.maxLeftMargin;
                }
                case "mediumSymbolLengh": {
                    return this.mediumSymbolLength;
                }
                case "FragmentOnLeft": {
                    return this.fragmentOnLeft;
                }
                case "FragmentOnRight": {
                    return this.fragmentOnRight;
                }
                case "FragmentOnTop": {
                    return this.fragmentOnTop;
                }
                case "FragmentOnBottom": {
                    return this.fragmentOnBottom;
                }
                case "WhiteSpaceCount": {
                    return this.whiteSpaceCount;
                }
                case "IsEmulation": {
                    return this.isEmulation;
                }
                case "IsImage": {
                    return this.isImage;
                }
                case "IsPartOfImage": {
                    return this.isPartOfImage;
                }
                case "ImageObject": {
                    return this.imageObject;
                }
                case "HasChinese": {
                    return this.hasChinese;
                }
                case "HasArabic": {
                    return this.hasArabic;
                }
                case "HasRTL": {
                    return this.hasRtl;
                }
                case "isFirstFragmentInCell": {
                    return this.isFirstFragmentInCell;
                }
                case "fontStyle": {
                    return this.fontStyle;
                }
                case "fontStyleIndex": {
                    return this.fontStyleIndex;
                }
                case "intitialRowIndex": {
                    return this.initialRowIndex;
                }
                case "notPartOfTable": {
                    return this.notPartOfTable;
                }
                default:
                    break;
            }
        }
        // Names not handled above, including null, are resolved by GlyphsText.
        return super.getProperty(name, handlerResult, nameIsReal, ignoreCase);
    }

    // reads a numeric field or property by its name
    @Override
    public double getNumericProperty(final String name, final boolean ignoreCase, final boolean handlerResult)
    {
        if (name != null) {
            switch (name) {
                case "Span": {
                    return this.getSpan();
                }
                case "IntitialRowIndex": {
                    return this.getInitialRowIndex();
                }
                case "FontStyleIndex": {
                    return this.getFontStyleIndex();
                }
                case "EndOfFragmentOnLeft": {
                    return this.getEndOfFragmentOnLeft();
                }
                case "MaxWidth": {
                    return this.getMaxWidth();
                }
                case "FontStyle": {
                    return ObjectHelper.toDouble(this.getFontStyle());
                }
                case "SymbolWidth": {
                    // The handlerResult flag, not ignoreCase as in getProperty, chooses between
                    // the computed width and the stored field here.
                    return (handlerResult) ? this.getSymbolWidth() : this.symbolWidth;
                }
                case "MaxRightMarginExperimental": {
                    return this.maxRightMarginExperimental;
                }
                case "MaxLeftMarginExperimental": {
                    return this.maxLeftMarginExperimental;
                }
                case "MaxBottomMarginExperimental": {
                    return this.maxBottomMarginExperimental;
                }
                case "MaxTopMarginExperimental": {
                    return this.maxTopMarginExperimental;
                }
                case "MaxBottomMargin": {
                    return this.maxBottomMargin;
                }
                case "MaxTopMargin": {
                    return this.maxTopMargin;
                }
                case "MaxRightMargin": {
                    return this.maxRightMargin;
                }
                case "MaxLeftMargin": {
                    return this.maxLeftMargin;
                }
                case "mediumSymbolLengh": {
                    return this.mediumSymbolLength;
                }
                case "WhiteSpaceCount": {
                    return this.whiteSpaceCount;
                }
                case "span": {
                    return this.span;
                }
                case "fontStyle": {
                    return ObjectHelper.toDouble(this.fontStyle);
                }
                case "fontStyleIndex": {
                    return this.fontStyleIndex;
                }
                case "intitialRowIndex": {
                    return this.initialRowIndex;
                }
                case "VertiacalTextPadding": {
                    return this.verticalTextPadding;
                }
                default:
                    break;
            }
        }
        return super.getNumericProperty(name, ignoreCase, handlerResult);
    }

    // calls a method by its name, void methods give null
    @Override
    public Object invokeMethod(final String name, final Object[] args)
    {
        // There is no null check before this string switch, so a null name throws
        // NullPointerException. Setter cases return the value they stored, and void methods return
        // null.
        switch (name) {
            case "get_NotPartOfTable": {
                return this.getNotPartOfTable();
            }
            case "set_NotPartOfTable": {
                return this.setNotPartOfTable(ObjectHelper.toBool((Boolean)args[0]));
            }
            case "get_IsListMark": {
                return this.hasListMark();
            }
            case "recalculateStyle": {
                this.recalculateStyle();
                return null;
            }
            case "get_FontStyle": {
                return this.getFontStyle();
            }
            case "get_Value": {
                // get_Value and get_IsEmpty are routed through ObjectHelper.callField rather than
                // called directly.
                return ObjectHelper.callField((Object) this, name, args);
            }
            case "get_IsFirstInCell": {
                return this.getFirstFragmentInCell();
            }
            case "set_IsFirstInCell": {
                return this.setFirstFragmentInCell(ObjectHelper.toBool((Boolean)args[0]));
            }
            case "get_IsFirstInRow": {
                return this.isFirstInRow();
            }
            case "get_IsEndsWithSpace": {
                return this.getEndsWithSpace();
            }
            case "checkIsEndsWithSpace": {
                return this.checkIsEndsWithSpace();
            }
            case "get_IsStartsWithSpace": {
                return this.getStartsWithSpace();
            }
            case "checkIsStartsWithSpace": {
                return this.checkIsStartsWithSpace();
            }
            case "get_IsEmpty": {
                return ObjectHelper.callField((Object) this, name, args);
            }
            case "get_MaxWidth": {
                return this.getMaxWidth();
            }
            case "get_Span": {
                return this.getSpan();
            }
            case "IncreaseSpan": {
                this.increaseSpan();
                return null;
            }
            case "getWhiteSpaceCount": {
                return this.getWhiteSpaceCount();
            }
            case "mergeFragmentTo": {
                // args[0] is cast straight to the expected type, so a missing argument or one of
                // the wrong type throws before the method runs; the other argument-taking cases do
                // the same.
                this.mergeFragmentTo((TextFragment)args[0]);
                return null;
            }
            case "get_FirstLetter": {
                return this.getFirstLetter();
            }
            case "get_LastLetter": {
                return this.getLastLetter();
            }
            case "isFirstLetterIsUpperCase": {
                return this.isFirstLetterUpperCase();
            }
            case "isLastLetterIsUpperCase": {
                return this.isLastLetterUpperCase();
            }
            case "get_SymbolWidth": {
                return this.getSymbolWidth();
            }
            case "get_IntitialRowIndex": {
                return this.getInitialRowIndex();
            }
            case "set_IntitialRowIndex": {
                return this.setInitialRowIndex(ObjectHelper.toInt(args[0]));
            }
            case "get_FontStyleIndex": {
                return this.getFontStyleIndex();
            }
            case "set_FontStyleIndex": {
                return this.setFontStyleIndex(ObjectHelper.toInt(args[0]));
            }
            case "get_EndOfFragmentOnLeft": {
                return this.getEndOfFragmentOnLeft();
            }
            case "hasSameStyle": {
                return this.hasSameStyle((TextFragment)args[0]);
            }
            case "hasSameFormattingTo": {
                return this.hasSameFormattingTo((TextFragment)args[0]);
            }
            case "getTextStyle": {
                return this.getTextStyle();
            }
            case "getFontSize": {
                return this.getFontSize();
            }
            case "isLastTextBox": {
                return this.isLastTextBox();
            }
            case "checkIsStringEmpty": {
                return this.checkIsStringEmpty(ObjectHelper.stringOf(args[0]));
            }
            case "isFontStyleEqual": {
                return this.isFontStyleEqual(args[0]);
            }
            case "endsWithChar": {
                return this.endsWithChar(ObjectHelper.stringOf(args[0]));
            }
            case "hasTrailingSpaces": {
                return this.hasTrailingSpaces();
            }
            case "getFontName": {
                return this.getFontName();
            }
            case "IsInsideRectangle": {
                return this.isInsideRectangle((TableCell)args[0]);
            }
            case "toString": {
                return this.toString();
            }
            default:
                break;
        }
        return super.invokeMethod(name, args);
    }

    /**
     * Adds both the field spellings and the property spellings used by the switches above, so a
     * name listed here can be resolved by this class's by-name methods.
     */
    @Override
    public void appendFieldNames(final ObjectList<String> fields) {
        ((ObjectList)fields).add("notPartOfTable");
        ((ObjectList)fields).add("intitialRowIndex");
        ((ObjectList)fields).add("fontStyleIndex");
        ((ObjectList)fields).add("startsWithSpace");
        ((ObjectList)fields).add("endsWithSpace");
        ((ObjectList)fields).add("couldBeVerticalTitle");
        ((ObjectList)fields).add("fontStyle");
        ((ObjectList)fields).add("span");
        ((ObjectList)fields).add("isFirstFragmentInCell");
        ((ObjectList)fields).add("mediumSymbolLengh");
        ((ObjectList)fields).add("IntitialRowIndex");
        ((ObjectList)fields).add("FontStyleIndex");
        ((ObjectList)fields).add("FontStyle");
        ((ObjectList)fields).add("ListMark");
        ((ObjectList)fields).add("IsListMark");
        ((ObjectList)fields).add("IsStartsWithSpace");
        ((ObjectList)fields).add("IsEndsWithSpace");
        ((ObjectList)fields).add("VertiacalTextPadding");
        ((ObjectList)fields).add("IsUnderline");
        ((ObjectList)fields).add("IsFirstInRow");
        ((ObjectList)fields).add("IsFirstInCell");
        ((ObjectList)fields).add("NotPartOfTable");
        ((ObjectList)fields).add("Span");
        ((ObjectList)fields).add("ImageObject");
        ((ObjectList)fields).add("IsEmulation");
        ((ObjectList)fields).add("IsPartOfImage");
        ((ObjectList)fields).add("IsImage");
        ((ObjectList)fields).add("WhiteSpaceCount");
        ((ObjectList)fields).add("HasChinese");
        ((ObjectList)fields).add("HasArabic");
        ((ObjectList)fields).add("HasRTL");
        ((ObjectList)fields).add("FirstLetter");
        ((ObjectList)fields).add("LastLetter");
        ((ObjectList)fields).add("FragmentOnBottom");
        ((ObjectList)fields).add("FragmentOnTop");
        ((ObjectList)fields).add("FragmentOnRight");
        ((ObjectList)fields).add("FragmentOnLeft");
        ((ObjectList)fields).add("EndOfFragmentOnLeft");
        ((ObjectList)fields).add("MaxBottomMargin");
        ((ObjectList)fields).add("MaxTopMargin");
        ((ObjectList)fields).add("MaxTopMarginExperimental");
        ((ObjectList)fields).add("MaxBottomMarginExperimental");
        ((ObjectList)fields).add("MaxLeftMarginExperimental");
        ((ObjectList)fields).add("MaxRightMarginExperimental");
        ((ObjectList)fields).add("MaxLeftMargin");
        ((ObjectList)fields).add("MaxRightMargin");
        ((ObjectList)fields).add("SymbolWidth");
        ((ObjectList)fields).add("MaxWidth");
        // The base names are added after this class's names, so the list holds the subclass names
        // first.
        super.appendFieldNames(fields);
    }

    static {
        // Fixed values read by getFontStyle and by the image branch of initialize.
        TextFragment.emulationScale = 0.87;
        TextFragment.defaultFontSize = 11;
    }
}

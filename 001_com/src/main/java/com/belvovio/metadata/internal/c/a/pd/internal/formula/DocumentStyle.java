/*
 * Holds the page-layout dimensions, named colors, line-spacing state and font settings for a
 * formatted document, and hands all color and font state to a MathStyle it wraps. Page and text
 * sizes live in a string-keyed map that the constructor fills with defaults, and each typed getter
 * or setter reads or writes one key of it. The left and top edges are derived from several of
 * those keys. Font setters either rebuild a TextMetrics with one field changed or change the
 * shared FontState descriptor in place, applying it only when asked. A line-spacing mode queued
 * with setLineSpace becomes a vertical offset in applyLineSpacing, which then clears the mode.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.formula;

import com.belvovio.metadata.internal.c.a.pd.internal.model.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.model.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.model.TextMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontState;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.MetricUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.Tokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.util.FontSizes;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.fontcache.Preconditions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;

import java.util.HashMap;
import java.util.Map;

public class DocumentStyle
{
	/**
	 * Dimension values under lower-case keys such as "paperwidth". initDefaults fills every key
	 * the typed accessors use; reading any other key through getDimension fails when the missing
	 * value is unboxed.
	 */
	Map<String, Float> dimensions = new HashMap<String, Float>();
	public static final String timesFontName = "Times New Roman";
	/**
	 * Set once in the static block from MetricUtil.Normalsize, and used as the size of every
	 * default font this class builds.
	 */
	public static final float normalFontSize;
	/**
	 * Starts at 24.5 in initDefaults; no method in this class writes it after that.
	 */
	public float lineSpacing;
	/**
	 * Changed only through setParSpacing; until then it keeps the float default of zero.
	 */
	private float parSpacing;
	public static final int defaultFontWeight = 0;
	public static final int defaultFontShape = 0;
	public static final int defaultFontFamily = 0;
    private static final float DEFAULT_PAPER_WIDTH = 597.0F;
    private static final float DEFAULT_PAPER_HEIGHT = 845.0F;
    private static final float DEFAULT_TEXT_HEIGHT = 550.0F;
    /**
     * Seeds both "textwidth" and "hsize" in initDefaults, so the two start out equal.
     */
    private static float defaultTextWidth = 345.0F;
    private static final float DEFAULT_H_OFFSET = 0.0F;
    private static final float DEFAULT_V_OFFSET = 0.0F;
    private static final float DEFAULT_SIDE_MARGIN = 62.0F;
    private static final float DEFAULT_TOP_MARGIN = 16.0F;
    private static final float DEFAULT_HEAD_HEIGHT = 12.0F;
    private static final float DEFAULT_HEAD_SEP = 25.0F;
    private static final float DEFAULT_PAR_INDENT = 15.0F;
    private static final float DEFAULT_PAR_SKIP = 0.0F;
    private static final float DEFAULT_OFFSET_Y = 1.5F;
    static
    {
        normalFontSize = MetricUtil.Normalsize.getSize();
    }
    
    /**
     * Maps color names to colors. The constructor preloads eight basic names, and defineColor adds
     * new entries or replaces existing ones.
     */
    private Map<String, Color2> namedColors = new HashMap<String, Color2>();
    /**
     * Holds all color and font state, and the color and font accessors forward to it. Any other
     * holder of the same MathStyle object sees every change made through this class.
     */
    private MathStyle mathStyle;
    private String defaultMathFontName = "Latin Modern Roman";
    private String defaultFontName = "Computer Modern Roman";
    private String textFontName = "Times New Roman";
    /**
     * Vertical offset, 1.5 by default; setOffsetY and applyLineSpacing overwrite it.
     */
    private float offsetY;
    /**
     * Pending spacing request for applyLineSpacing; null means nothing is queued.
     */
    private Tokenizer.LineSpace lineSpaceMode = null;
    
    /**
     * Dimensions are filled before the null check, but setMathColor and the font setters need
     * mathStyle already assigned, so the check and the assignment must come before them. The main
     * font uses defaultFontName, the math font defaultMathFontName and the spec symbol font
     * textFontName, each at normalFontSize with style 0. Later changes to those name fields do not
     * reach fonts that are already set.
     */
    DocumentStyle(final MathStyle mathStyle) {
        super();
        this.initDefaults();
        Preconditions.checkNotNull(mathStyle, "style");
        this.mathStyle = mathStyle;
        this.setMathColor(Color2.BLACK);
        this.initColors();
        this.mathStyle.setMainFontDescriptor(new FontState(this.defaultFontName, 0, DocumentStyle.normalFontSize));
        this.mathStyle.setFont(new TextMetrics(this.defaultMathFontName, DocumentStyle.normalFontSize, 0));
        this.mathStyle.setSpecSymbolFont(new TextMetrics(this.textFontName, DocumentStyle.normalFontSize, 0));
    }
    
    /**
     * Each page accessor from here on reads or writes one key of the dimensions map. Values are
     * not checked, so zero or negative sizes are stored as given.
     */
    float getPaperWidth() {
        return this.getDimension("paperwidth");
    }
    
    void setPaperWidth(final float value) {
        this.setDimension("paperwidth", value);
    }
    
    float getPaperHeight() {
        return this.getDimension("paperheight");
    }
    
    void setPaperHeight(final float value) {
        this.setDimension("paperheight", value);
    }
    
    float getTextWidth() {
        return this.getDimension("textwidth");
    }
    
    void setTextWidth(final float value) {
        this.setDimension("textwidth", value);
    }
    
    float getTextHeight() {
        return this.getDimension("textheight");
    }
    
    void setTextHeight(final float value) {
        this.setDimension("textheight", value);
    }
    
    float getHOffset() {
        return this.getDimension("hoffset");
    }
    
    void setHOffset(final float value) {
        this.setDimension("hoffset", value);
    }
    
    float getVOffset() {
        return this.getDimension("voffset");
    }
    
    void setVOffset(final float value) {
        this.setDimension("voffset", value);
    }
    
    float getOddSideMargin() {
        return this.getDimension("oddsidemargin");
    }
    
    void setOddSideMargin(final float value) {
        this.setDimension("oddsidemargin", value);
    }
    
    float getEvenSideMargin() {
        return this.getDimension("evensidemargin");
    }
    
    void setEvenSideMargin(final float value) {
        this.setDimension("evensidemargin", value);
    }
    
    float getTopMargin() {
        return this.getDimension("topmargin");
    }
    
    void setTopMargin(final float value) {
        this.setDimension("topmargin", value);
    }
    
    float getHeadHeight() {
        return this.getDimension("headheight");
    }
    
    void setHeadHeight(final float value) {
        this.setDimension("headheight", value);
    }
    
    float getHeadSep() {
        return this.getDimension("headsep");
    }
    
    void setHeadSep(final float value) {
        this.setDimension("headsep", value);
    }
    
    /**
     * Sums the fixed 72.27 offset, hoffset and oddsidemargin; with the defaults this is 72.27 + 0
     * + 62 = 134.27. GeometryStyle falls back to this edge when no left margin is given.
     */
    float getLeftEdge() {
        return 72.27f + this.getHOffset() + this.getOddSideMargin();
    }
    
    /**
     * With the defaults this is 72.27 + 0 (voffset) + 12 (headheight) + 25 (headsep) + 16
     * (topmargin) = 125.27.
     */
    float getTopEdge() {
        return 72.27f + this.getVOffset() + this.getHeadHeight() + this.getHeadSep() + this.getTopMargin();
    }
    
    Color2 getMathColor() {
        return this.mathStyle.getColor();
    }
    
    void setMathColor(final Color2 value) {
        this.mathStyle.setColor(value);
    }
    
    /**
     * Only the reference changes; no fonts are set on the new style. The delegating main-font and
     * name/style getters throw IllegalStateException for any font the new style lacks.
     */
    void setMathStyle(final MathStyle contextStyle) {
        Preconditions.checkNotNull(contextStyle, "contextStyle");
        this.mathStyle = contextStyle;
    }
    
    boolean isEnabled() {
        return this.mathStyle.isEnabled();
    }
    
    void setEnabled(final boolean value) {
        this.mathStyle.setEnabled(value);
    }
    
    /**
     * A fixed 1.5, equal to the default offsetY; applyLineSpacing uses it for single spacing.
     */
    float getSingleSpace() {
        return 1.5f;
    }
    
    String getMathFontName() {
        return this.mathStyle.getFontName();
    }
    
    void setDefaultMathFontName(final String fontName) {
        Preconditions.checkNotNull((Object) fontName, "fontName");
        this.defaultMathFontName = fontName;
    }
    
    String getDefaultMathFontName() {
        return this.defaultMathFontName;
    }
    
    void setDefaultFontName(final String fontName) {
        Preconditions.checkNotNull((Object) fontName, "fontName");
        this.defaultFontName = fontName;
    }
    
    String getDefaultFontName() {
        return this.defaultFontName;
    }
    
    /**
     * Builds a new descriptor from defaultFontName at normalFontSize on every call, regardless of
     * the current main font. applyLineSpacing reads its size.
     */
    FontState createDefaultFont() {
        return new FontState(this.defaultFontName, 0, DocumentStyle.normalFontSize);
    }
    
    float getOffsetY() {
        return this.offsetY;
    }
    
    void setOffsetY(final float offsetY) {
        Preconditions.checkNotNull(offsetY, "offsetY");
        this.offsetY = offsetY;
    }
    
    Tokenizer.LineSpace getLineSpace() {
        return this.lineSpaceMode;
    }
    
    void setLineSpace(final Tokenizer.LineSpace value) {
        this.lineSpaceMode = value;
    }
    
    TextMetrics getMathFont() {
        return this.mathStyle.getFont();
    }
    
    /**
     * Replaces the math font with a new TextMetrics that keeps the old size and style and takes
     * the new name. The setters below follow the same pattern, changing only the style, or only
     * the name or size of the spec symbol font.
     */
    void setMathFontName(final String value) {
        final TextMetrics font = this.mathStyle.getFont();
        this.mathStyle.setFont(new TextMetrics(value, font.getSize(), font.getStyle()));
    }
    
    int getMathFontStyle() {
        return this.mathStyle.getFontStyle();
    }
    
    void setMathFontStyle(final int value) {
        final TextMetrics font = this.mathStyle.getFont();
        this.mathStyle.setFont(new TextMetrics(font.getName(), font.getSize(), value));
    }
    
    int getSpecSymbolFontStyle() {
        return this.mathStyle.getSpecSymbolFontStyle();
    }
    
    void setSpecSymbolFontStyle(final int value) {
        final TextMetrics specSymbolFont = this.mathStyle.getSpecSymbolFont();
        this.mathStyle.setSpecSymbolFont(new TextMetrics(specSymbolFont.getName(), specSymbolFont.getSize(), value));
    }
    
    /**
     * These main-font getters delegate to MathStyle, which throws IllegalStateException when it
     * has no main descriptor. The constructor sets one, but a style swapped in by setMathStyle may
     * lack it.
     */
    TextMetrics getMainFont() {
        return this.mathStyle.getMainFont();
    }
    
    String getMainFontName() {
        return this.mathStyle.getMainFontName();
    }
    
    float getMainFontSize() {
        return this.mathStyle.getMainFontSize();
    }
    
    int getMainFontStyle() {
        return this.mathStyle.getMainFontStyle();
    }
    
    TextMetrics getSpecSymbolFont() {
        return this.mathStyle.getSpecSymbolFont();
    }
    
    float getHSize() {
        return this.getDimension("hsize");
    }
    
    void setHSize(final float value) {
        this.setDimension("hsize", value);
    }
    
    float getVSize() {
        return this.getDimension("vsize");
    }
    
    void setVSize(final float value) {
        this.setDimension("vsize", value);
    }
    
    float getLeftIndent() {
        return this.getDimension("leftindent");
    }
    
    void setLeftIndent(final float value) {
        this.setDimension("leftindent", value);
    }
    
    float getParIndent() {
        return this.getDimension("parindent");
    }
    
    void setParIndent(final float value) {
        this.setDimension("parindent", value);
    }
    
    float getParSkip() {
        return this.getDimension("parskip");
    }
    
    void setParSkip(final float value) {
        this.setDimension("parskip", value);
    }
    
    float getLineSpacing() {
        return this.lineSpacing;
    }
    
    float getParSpacing() {
        return this.parSpacing;
    }
    
    MathStyle getMathStyle() {
        return this.mathStyle;
    }
    
    FontState getMainFontDescriptor() {
        return this.mathStyle.getMainFontDescriptor();
    }
    
    String getTextFontName() {
        return this.textFontName;
    }
    
    /**
     * Changes only the stored name. The spec symbol font built from it in the constructor keeps
     * its old name.
     */
    void setTextFontName(final String value) {
        this.textFontName = value;
    }
    
    void defineColor(final String name, final Color2 color) {
        Preconditions.checkNotNull((Object) name, "name");
        Preconditions.checkNotNull(color, "color");
        // A name that is already defined gets the new color in place of the earlier one.
        this.namedColors.put(name, color);
    }
    
    /**
     * Returns null for an undefined name, whereas useNamedColor throws for one.
     */
    Color2 getNamedColor(final String colorName) {
        Preconditions.checkNotNull((Object) colorName, "colorName");
        return this.namedColors.get(colorName);
    }
    
    /**
     * Changes to the returned map do not touch this style's colors, but its Color2 values are the
     * same objects.
     */
    Map<String, Color2> copyNamedColors() {
        return new HashMap<String, Color2>(this.namedColors);
    }
    
    /**
     * True only at (parIndent, 0), within FloatHelper's tolerance. With the default parindent of
     * 15, the point (15, 0) matches and (0, 0) does not.
     */
    boolean isAtLineStart(final PointF2 point) {
        Preconditions.checkNotNull(point, "point");
        return FloatHelper.areEqual(point.x, this.getParIndent()) && FloatHelper.areEqual(point.y, 0.0f);
    }
    
    /**
     * Same effect as setMathStyle: only the reference is replaced.
     */
    void resetMathStyle(final MathStyle contextStyle) {
        Preconditions.checkNotNull(contextStyle, "contextStyle");
        this.mathStyle = contextStyle;
    }
    
    void setParSpacing(final float parSpacing) {
        this.parSpacing = parSpacing;
    }
    
    public void setSpecSymbolFontName(final String value) {
        final TextMetrics specSymbolFont = this.mathStyle.getSpecSymbolFont();
        final TextMetrics metrics = new TextMetrics(value, specSymbolFont.getSize(), specSymbolFont.getStyle());
        this.mathStyle.setSpecSymbolFont(metrics);
    }
    
    void setSpecSymbolFontSize(final float value) {
        final TextMetrics specSymbolFont = this.mathStyle.getSpecSymbolFont();
        final TextMetrics metrics = new TextMetrics(specSymbolFont.getName(), value, specSymbolFont.getStyle());
        this.mathStyle.setSpecSymbolFont(metrics);
    }
    
    /**
     * Renames the shared main descriptor in place, so every holder of this MathStyle sees the new
     * name. apply runs only when setImmediately is true, so several changes can be made before a
     * single apply.
     */
    void setMainFontName(final String value, final boolean setImmediately) {
        Preconditions.checkNotNull((Object) value, "textFontName");
        final FontState descriptor = this.mathStyle.getMainFontDescriptor();
        descriptor.setName(value);
        if (setImmediately) {
            descriptor.apply();
        }
    }
    
    /**
     * adjustFontSize runs first and may call back into this method with a size from
     * FontSizes.resolve. That inner call finds the sizes equal, which stops the recursion.
     */
    void setMainFontSize(final float value, final boolean setImmediately) {
        final FontState descriptor = this.mathStyle.getMainFontDescriptor();
        this.adjustFontSize(value, descriptor, setImmediately);
        descriptor.setSize(value);
        if (setImmediately) {
            descriptor.apply();
        }
    }
    
    void setMainFontStyle(final int value, final boolean setImmediately) {
        final FontState descriptor = this.mathStyle.getMainFontDescriptor();
        descriptor.setStyle(value);
        if (setImmediately) {
            descriptor.apply();
        }
    }
    
    /**
     * An undefined name raises IllegalStateException. A defined color becomes the math color of
     * the wrapped style.
     */
    void useNamedColor(final String colorName) {
        Preconditions.checkNotNull((Object) colorName, "colorName");
        if (!this.namedColors.containsKey(colorName)) {
            throw new IllegalStateException("Document can't use specified color: " + colorName);
        }
        this.setMathColor(this.namedColors.get(colorName));
    }
    
    /**
     * Writes every dimension key the accessors read, so getDimension never meets a missing key for
     * them. hsize and vsize start equal to textwidth and textheight.
     */
    private void initDefaults() {
        this.setDimension("paperwidth", 597.0f);
        this.setDimension("paperheight", 845.0f);
        this.setDimension("textwidth", DocumentStyle.defaultTextWidth);
        this.setDimension("textheight", 550.0f);
        this.setDimension("hoffset", 0.0f);
        this.setDimension("voffset", 0.0f);
        this.setDimension("oddsidemargin", 62.0f);
        this.setDimension("evensidemargin", 62.0f);
        this.setDimension("topmargin", 16.0f);
        this.setDimension("headheight", 12.0f);
        this.setDimension("headsep", 25.0f);
        this.setDimension("hsize", DocumentStyle.defaultTextWidth);
        this.setDimension("vsize", 550.0f);
        this.setDimension("leftindent", 0.0f);
        this.setDimension("parindent", 15.0f);
        this.setDimension("parskip", 0.0f);
        this.lineSpacing = 24.5f;
        this.offsetY = 1.5f;
    }
    
    /**
     * Unboxing the value of a missing key throws NullPointerException, so only keys written by
     * initDefaults or setDimension can be read.
     */
    float getDimension(final String name) {
        return (float) this.dimensions.get(name);
    }
    
    void setDimension(final String name, final float value) {
        this.dimensions.put(name, value);
    }
    
    private void initColors() {
        this.defineColor("black", Color2.BLACK);
        this.defineColor("red", Color2.RED);
        this.defineColor("blue", Color2.BLUE);
        this.defineColor("white", Color2.WHITE);
        this.defineColor("green", Color2.GREEN);
        this.defineColor("cyan", Color2.CYAN);
        this.defineColor("magenta", Color2.MAGENTA);
        this.defineColor("yellow", Color2.YELLOW);
    }
    
    /**
     * Applies a queued mode once and then clears it. Single spacing sets offsetY to 1.5, double
     * spacing to the default font size, and one-and-a-half spacing to half of that size; with a
     * default size of 10, double gives 10 and one-and-a-half gives 5. Any other mode throws
     * ArgumentException2 and stays queued. With nothing queued, the offset does not change.
     */
    public void applyLineSpacing() {
        if (this.lineSpaceMode == null) {
            return;
        }
        float getSingleSpace = this.getSingleSpace();
        if (this.lineSpaceMode == Tokenizer.LineSpace.SingleSpace) {
            this.setOffsetY(getSingleSpace);
            this.lineSpaceMode = null;
        }
        else if (this.lineSpaceMode == Tokenizer.LineSpace.DoubleSpace) {
            getSingleSpace = this.createDefaultFont().getSize();
            this.setOffsetY(getSingleSpace);
            this.lineSpaceMode = null;
        }
        else {
            if (this.lineSpaceMode != Tokenizer.LineSpace.OneHalfSpace) {
                throw new ArgumentException2("LineSpace type is not maintained!");
            }
            getSingleSpace = this.createDefaultFont().getSize();
            this.setOffsetY(getSingleSpace / 2.0f);
            this.lineSpaceMode = null;
        }
    }
    
    /**
     * Returns at once when the descriptor already has this size, which ends the recursion with
     * setMainFontSize. Otherwise the size is truncated to an int (10.5 becomes 10) and resolved
     * for the font's name through FontSizes. The result is stored on the descriptor and passed
     * back through setMainFontSize.
     */
    private void adjustFontSize(final float size, final FontState mainFontDescriptor, final boolean setImmediately) {
        if (FloatHelper.areEqual(mainFontDescriptor.getSize(), size)) {
            return;
        }
        final float resolved = FontSizes.resolve(mainFontDescriptor.getName(), (int) size);
        mainFontDescriptor.setSize(resolved);
        this.setMainFontSize(resolved, setImmediately);
    }
}

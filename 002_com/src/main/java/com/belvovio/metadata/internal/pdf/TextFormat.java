/*
 * Holds the character formatting of a run of text and keeps it in step with a page's text line
 * while bound to one. A format works in one of two modes: detached (mode 0) it only stores values,
 * while attached (mode 1) most setters also call applyPendingChanges on the TextPortion and push
 * the value to the FontOperator line, and several getters read live values from the RunInfo and
 * SizeHolder instead. The flags bit set marks which properties were assigned explicitly, and
 * applyRunInfo, mergeFrom and copyFrom use it to choose between another format's value and the
 * run's value. Widths from measureString are cached per string, and the cache is cleared when
 * font, size, spacing, scale or caps change.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.c.a.pd.exceptions.FormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations.FontMatch;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ColorBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.encoding.GlyphMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.glyphs.CharMetric;
import com.belvovio.metadata.internal.c.a.pd.internal.glyphs.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.glyphs.FontDescriptor2;
import com.belvovio.metadata.internal.pdf.signature.DictionaryHelper;
import com.belvovio.metadata.internal.pdf.signature.LogFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.operators.Vector3;
import com.belvovio.metadata.internal.c.a.pd.internal.operators.Transform;
import com.belvovio.metadata.internal.c.a.pd.internal.operators.Vector4;
import com.belvovio.metadata.internal.c.a.pd.internal.operators.Scale1;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.FontOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.SizeHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.RunInfo;
import com.belvovio.metadata.internal.fonts.BaseFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontNames;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontProgram;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.EventHandlers;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.StringSet;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.PairEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EventHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringChars;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.VectorMath;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TextFormat {
    /**
     * Receives the RuntimeException that setFontStyle catches and logs at INFO level.
     */
    private static final Logger logger = LogFactory.getLogger(TextFormat.class.getName());

    private boolean underline;
    private boolean strikeOut;
    private boolean superscript;
    private boolean smallCaps;
    private Vector shadow;
    private float charSpacing;
    private float leading;
    /**
     * Color vector for the fill; it starts as three zero components, and applyRunInfo or
     * getTranslation overwrite it from the run's fill operator once attached.
     */
    private Vector translation = new Vector(new double[]{0.0, 0.0, 0.0});
    private Vector skew = new Vector(new double[]{0.0, 0.0, 0.0});
    /**
     * Horizontal scaling in percent: measureString multiplies by this and divides by 100, so 100
     * leaves widths unchanged and 50 halves them.
     */
    private float horizontalScale = 100.0f;
    private boolean italic;
    private boolean allCaps;
    private boolean scaledDown;
    private Color foreground;
    private float baselineShift;
    private boolean baselineSet;
    private int fillMode;
    private int fontStyleMode;
    private float fontSize;
    private boolean tabStopsSet;
    /**
     * Maps a character count to an extra width; measureString adds a stop's value when the
     * measured text is longer than its key.
     */
    private FontNameMap<Integer, Double> tabStops;
    public final float defaultSize = 8.0f;
    private RunInfo runInfo;
    private FontOperator lineContext;
    private TextPortion textPortion;
    private LayoutContext layoutContext;
    private VerticalAlign verticalAlign = VerticalAlign.Bottom;
    private HorizontalAlign horizontalAlign = HorizontalAlign.Left;
    private int columnIndex = 1;
    private double offsetX;
    private double offsetY;
    /**
     * Copied together with offsetY in the detached branch of mergeFrom; 3 is the value a new
     * format starts with.
     */
    private int kerningMode = 3;
    /**
     * Declared without an initializer, so the value assigned inside fontChanged's instance
     * initializer below is not reset afterwards; field initializers run in textual order, and this
     * declaration comes first.
     */
    private EventHandler fontChangedHandler;
    /**
     * Anonymous EventHandlers subclass whose instance initializer installs a dispatcher that
     * forwards one event to the handlers registered in this collection; setFontSpec raises it
     * through fontChangedHandler.
     */
    final EventHandlers<EventHandler> fontChanged = new EventHandlers<EventHandler>() {
        {
            fontChangedHandler = new EventHandler() {
                @Override
                public void invoke(Object sender, EventArgs args) {
                    for (EventHandler handler : handlers) {
                        handler.invoke(sender, args);
                    }
                }
            };
        }
    };
    private EventHandler sizeChangedHandler;
    /**
     * Same pattern as fontChanged; setFontSize and setHorizontalScale raise it through
     * sizeChangedHandler.
     */
    final EventHandlers<EventHandler> sizeChanged = new EventHandlers<EventHandler>() {
        {
            sizeChangedHandler = new EventHandler() {
                @Override
                public void invoke(Object sender, EventArgs args) {
                    for (EventHandler handler : handlers) {
                        handler.invoke(sender, args);
                    }
                }
            };
        }
    };
    private SizeHolder sizeHolder;
    /**
     * Widths computed by measureString, created on first use. The key is the text alone, so a
     * change that alters widths has to call clearWidthCache or stale widths would be returned.
     */
    private FontNameMap<String, Double> widthCache;
    private boolean measured;
    // bit set recording which properties were assigned explicitly
    private int flags = 0;
    private FontSpec font;
    /**
     * Set by the public constructor; the first getFontLazy call supplies a default font if none
     * was assigned and then clears it.
     */
    private boolean fontPending;
    // 1 while bound to a live text segment, 0 when detached
    private int mode;
    private static final StringSet propertyNames = new StringSet("Font", "FontSize", "CharacterSpacing", "BackgroundColor", "ForegroundColor", "WordSpacing", "LineSpacing", "FontStyle", "Underline", "StrikeOut", "TabStops");

    boolean getUnderline() {
        return underline;
    }

    void setUnderline(boolean value) {
        underline = value;
    }

    boolean getStrikeOut() {
        return strikeOut;
    }

    void setStrikeOut(boolean value) {
        strikeOut = value;
    }

    boolean isSuperscript() {
        return superscript;
    }

    void setSuperscript(boolean value) {
        superscript = value;
    }

    boolean isSmallCaps() {
        return smallCaps;
    }

    void setSmallCaps(boolean value) {
        smallCaps = value;
    }

    Vector getShadow() {
        return shadow;
    }

    void setShadow(Vector value) {
        shadow = value;
    }

    float getCharSpacing() {
        return charSpacing;
    }

    /**
     * Raw setters such as this one store only the field: they neither mark the explicit bit nor
     * touch a live line.
     */
    void setCharSpacingRaw(float value) {
        charSpacing = value;
    }

    float getLeading() {
        return leading;
    }

    void setLeading(float value) {
        leading = value;
    }

    /**
     * Resolves the font on first read. A format built with the public constructor and never given
     * a font gets FontSpecFactory's default here. Later reads return the stored font unchanged.
     */
    FontSpec getFontLazy() {
        if (fontPending) {
            if (font == null) {
                font = FontSpecFactory.createDefault();
            }

            fontPending = false;
        }

        return font;
    }

    /**
     * Stores the font, replacing null with the factory default, but does not mark bit 4;
     * setFontSpec does that.
     */
    void setFont(FontSpec value) {
        if (value == null) {
            value = FontSpecFactory.createDefault();
        }

        font = value;
    }

    Color getForeground() {
        return foreground;
    }

    void setForeground(Color value) {
        foreground = value;
    }

    float getBaselineShiftRaw() {
        return baselineShift;
    }

    void setBaselineShiftRaw(float value) {
        baselineShift = value;
    }

    boolean isBaselineSet() {
        return baselineSet;
    }

    void setBaselineSet(boolean value) {
        baselineSet = value;
    }

    int getFillMode() {
        return fillMode;
    }

    void setFillMode(int value) {
        fillMode = value;
    }

    int getFontStyleMode() {
        return fontStyleMode;
    }

    void setFontStyleMode(int value) {
        fontStyleMode = value;
    }

    boolean isTabStopsSet() {
        return tabStopsSet;
    }

    void setTabStopsSet(boolean value) {
        tabStopsSet = value;
    }

    FontNameMap<Integer, Double> getTabStopsRaw() {
        return tabStops;
    }

    void setTabStopsRaw(FontNameMap<Integer, Double> value) {
        tabStops = value;
    }

    public float getFontSizeValue() {
        return fontSize;
    }

    void setFontSizeValue(float value) {
        fontSize = value;
    }

    /**
     * Explicit-assignment bits as used below: 0 shadow, 1 underline, 2 character spacing, 3 line
     * spacing, 4 font, 5 translation, 6 horizontal scale, 7 foreground, 8 baseline shift, 9 font
     * style, 10 font size, 11 horizontal align, 12 vertical align, 13 strike-out, 14 italic and
     * all caps, 15 skew, 16 fill mode.
     */
    boolean isBit0() {
        return (flags & 1) != 0;
    }

    void setBit0(boolean value) {
        if (value) {
            flags |= 1;
        } else {
            flags &= (~1);
        }
    }

    boolean isBit1() {
        return (flags & 2) != 0;
    }

    void setBit1(boolean value) {
        if (value) {
            flags |= 2;
        } else {
            flags &= (~2);
        }
    }

    boolean isBit13() {
        return (flags & 8192) != 0;
    }

    void setBit13(boolean value) {
        if (value) {
            flags |= 8192;
        } else {
            flags &= (~8192);
        }
    }

    boolean isBit2() {
        return (flags & 4) != 0;
    }

    void setBit2(boolean value) {
        if (value) {
            flags |= 4;
        } else {
            flags &= (~4);
        }
    }

    boolean isBit3() {
        return (flags & 8) != 0;
    }

    void setBit3(boolean value) {
        if (value) {
            flags |= 8;
        } else {
            flags &= (~8);
        }
    }

    boolean isBit4() {
        return (flags & 16) != 0;
    }

    void setBit4(boolean value) {
        if (value) {
            flags |= 16;
        } else {
            flags &= (~16);
        }
    }

    boolean isBit5() {
        return (flags & 32) != 0;
    }

    void setBit5(boolean value) {
        if (value) {
            flags |= 32;
        } else {
            flags &= (~32);
        }
    }

    boolean isBit15() {
        return (flags & 32768) != 0;
    }

    void setBit15(boolean value) {
        if (value) {
            flags |= 32768;
        } else {
            flags &= (~32768);
        }
    }

    boolean isBit6() {
        return (flags & 64) != 0;
    }

    void setBit6(boolean v) {
        if (v) {
            flags |= 64;
        } else {
            flags &= (~64);
        }
    }

    boolean isBit7() {
        return (flags & 128) != 0;
    }

    void setBit7(boolean v) {
        if (v) {
            flags |= 128;
        } else {
            flags &= (~128);
        }
    }

    boolean isBit8() {
        return (flags & 256) != 0;
    }

    void setBit8(boolean v) {
        if (v) {
            flags |= 256;
        } else {
            flags &= (~256);
        }
    }

    boolean isBit9() {
        return (flags & 512) != 0;
    }

    void setBit9(boolean v) {
        if (v) {
            flags |= 512;
        } else {
            flags &= (~512);
        }
    }

    boolean isBit10() {
        return (flags & 1024) != 0;
    }

    void setBit10(boolean v) {
        if (v) {
            flags |= 1024;
        } else {
            flags &= (~1024);
        }
    }

    boolean isBit11() {
        return (flags & 2048) != 0;
    }

    void setBit11(boolean v) {
        if (v) {
            flags |= 2048;
        } else {
            flags &= (~2048);
        }
    }

    boolean isBit12() {
        return (flags & 4096) != 0;
    }

    void setBit12(boolean v) {
        if (v) {
            flags |= 4096;
        } else {
            flags &= (~4096);
        }
    }

    boolean isBit14() {
        return (flags & 16384) != 0;
    }

    void setBit14(boolean v) {
        if (v) {
            flags |= 16384;
        } else {
            flags &= (~16384);
        }
    }

    boolean isBit16() {
        return (flags & 65536) != 0;
    }

    void setBit16(boolean v) {
        if (v) {
            flags |= 65536;
        } else {
            flags &= (~65536);
        }
    }

    /**
     * True once baselineSet has been decided, either explicitly or from rendering mode 3;
     * mergeFrom and copyFrom treat it as the explicit bit for baselineSet.
     */
    boolean isMeasured() {
        return measured;
    }

    void setMeasured(boolean value) {
        measured = value;
    }

    int getMode() {
        return mode;
    }

    void setMode(int value) {
        mode = value;
    }

    /**
     * Binds the format to a live line. The context fields have to be set before applyRunInfo,
     * because the setters it calls use lineContext and layoutContext. textPortion must already be
     * set, since mode 1 setters call its applyPendingChanges; the TextPortion constructor assigns
     * it before calling here.
     */
    void attach(FontOperator lineCtx) {
        setMode(1);
        lineContext = lineCtx;
        runInfo = lineCtx.getRunInfo();
        layoutContext = lineCtx.getLayoutContext();
        sizeHolder = lineCtx.getSizeHolder();
        applyRunInfo(this, lineCtx.getRunInfo());
    }

    /**
     * Returns to stored-only mode. The property fields keep their last values, so later getters
     * return what was last stored or read.
     */
    void detach() {
        setMode(0);
        lineContext = null;
        runInfo = null;
        layoutContext = null;
        sizeHolder = null;
    }

    /**
     * Sends the size already stored in sizeHolder to the line; setFontSize updates the holder
     * first.
     */
    private void applySizeHolder() {
        lineContext.applySize(sizeHolder);
    }

    /**
     * Reconciles a format with a run. For each property, an explicit value in formatSrc is pushed
     * through the public setter, which writes it to the line; otherwise the run's value is stored
     * raw and the bit is marked, so the property counts as known from then on. Everything runs
     * between beginUpdate and endUpdate, and the finally block ensures endUpdate runs even when a
     * setter throws.
     */
    private void applyRunInfo(TextFormat formatSrc, RunInfo srcRun) {
        layoutContext.beginUpdate();
        try {
            if (formatSrc.isBit4()) {
                if (formatSrc.getFontLazy() == null) {
                    formatSrc.setFont(FontDefaults.getDefaultFont());
                }
                setFontSpec(formatSrc.getFontLazy());
            } else {
                // A run font is wrapped in a new FontSpec tied to the line's document; a run
                // without a font gets the default font.
                setFont(srcRun.getFont() != null ? new FontSpec(lineContext.getContext().getDocument(), srcRun.getFont()) : FontDefaults.getDefaultFont());
                setBit4(true);
            }
            if (formatSrc.isBit10()) {
                setFontSize(formatSrc.getFontSizeValue());
            } else {
                // Sizes within 1e-6 of zero count as unset: a run size of 0 yields the default
                // size, while 11.5 is kept as it is.
                setFontSizeValue(MathUtils.abs(srcRun.getFontSize()) > 1.0E-6d ? srcRun.getFontSize() : FontDefaults.getDefaultFontSize());
                setBit10(true);
            }
            if (formatSrc.isBit2()) {
                setCharacterSpacing(formatSrc.getCharSpacing());
            } else {
                setCharSpacingRaw(srcRun.getCharacterSpacing());
                setBit2(true);
            }
            if (formatSrc.isBit5()) {
                setTranslation(formatSrc.translation);
            } else {
                translation = toTransform(srcRun.getFillOperator());
                setBit5(true);
            }
            if (formatSrc.isBit15()) {
                setSkew(formatSrc.skew);
            } else {
                skew = toTransform(srcRun.getStrokeOperator());
                setBit15(true);
            }
            if (formatSrc.isBit3()) {
                // Line spacing has no run fallback, so its bit stays clear unless it was set
                // explicitly.
                setLineSpacing(formatSrc.getLeading());
            }
            if (formatSrc.isBit6()) {
                setHorizontalScale(formatSrc.horizontalScale);
            } else {
                horizontalScale = srcRun.getHorizontalScale();
                setBit6(true);
            }
            if (formatSrc.isBit7()) {
                applyForeground(formatSrc.getForeground());
            } else {
                setForeground(new Color(srcRun.getMatrix().toArray()));
                setBit7(true);
            }
            if (formatSrc.isBit8()) {
                setBaselineShift(formatSrc.getBaselineShiftRaw());
            } else {
                setBaselineShiftRaw(srcRun.getBaselineShift());
                setBit8(true);
            }
            // Font style, shadow, underline and strike-out are applied only when explicit; the run
            // gives no fallback for them here.
            if (formatSrc.isBit9()) {
                setFontStyle(formatSrc.getFontStyleMode());
            }
            if (formatSrc.isBit0()) {
                setShadowChecked(formatSrc.getShadow());
            }
            if (formatSrc.isBit1()) {
                applyUnderline(formatSrc.getUnderline());
            }
            if (formatSrc.isBit13()) {
                applyStrikeOut(formatSrc.getStrikeOut());
            }
            // Without an explicit baselineSet, a run in rendering mode 3 sets it along with
            // measured and the fill-mode bit, and copies the mode.
            if (formatSrc.isMeasured()) {
                setFillModeFlag(formatSrc.isBaselineSet());
            } else {
                setBaselineSet(srcRun.getRenderingMode() == 3);
                if (isBaselineSet()) {
                    setMeasured(true);
                    setBit16(true);
                    setFillMode((srcRun.getRenderingMode()));
                }
            }
            // A run fill mode of 0 leaves bit 16 clear; any other mode marks it, and mode 3 also
            // marks measured.
            if (formatSrc.isBit16()) {
                setEffectiveFillMode(formatSrc.getFillMode());
            } else {
                setFillMode(srcRun.getRenderingMode());
                if (getFillMode() != 0) {
                    setBit16(true);
                    if (getFillMode() == 3) {
                        setMeasured(true);
                    }
                }
            }
            // Bit 14 covers the caps pair. scaledDown is copied first so that setAllCaps and
            // setItalic see the source's reduction state and do not shrink the size a second time.
            if (formatSrc.isBit14()) {
                scaledDown = formatSrc.scaledDown;
                setAllCaps(formatSrc.isAllCaps());
                setItalic(formatSrc.isItalic());
            }
            // The tab stops are put into a new FontNameMap built from the source map rather than
            // holding the source map object.
            if (formatSrc.isTabStopsSet()) {
                if (formatSrc.getTabStopsRaw() != null) {
                    setTabStopsFlag(true);
                    setTabStopsAndFlag(new FontNameMap<Integer, Double>(formatSrc.getTabStopsRaw()));
                }
            }
        } finally {
            layoutContext.endUpdate();
        }
    }

    /**
     * Combines another format into this one. When attached, copyFrom takes the source's effective
     * values. When detached and the source is a TextBlock with segments, each property comes from
     * the source if explicit, otherwise from the format of the segment at index 1. In any other
     * detached case, only the source's explicit properties are taken.
     */
    public void mergeFrom(TextFormat textFormat) {
        if (getMode() == 1) {
            copyFrom(textFormat);
        } else {
            TextBlock textBlock = CastHelper.tryCast(textFormat, TextBlock.class);
            if (textBlock != null && textBlock.getContent().getSegments().size() > 0) {
                // tf supplies fallback values through its effective getters, such as getFontSize
                // and getFontColor, rather than its raw fields.
                TextFormat tf = textBlock.getContent().getSegments().getItem(1).getFormat();
                if (textFormat.isBit4())
                    setFontSpec(textFormat.getFontLazy());
                else if (tf.isBit4())
                    setFontSpec(tf.getFontLazy());
                if (textFormat.isBit10())
                    setFontSize(textFormat.getFontSizeValue());
                else if (tf.isBit10())
                    setFontSize(tf.getFontSize());
                if (textFormat.isBit2())
                    setCharacterSpacing(textFormat.getCharSpacing());
                else if (tf.isBit2())
                    setCharacterSpacing(tf.getCharacterSpacing());
                if (textFormat.isBit5())
                    setTranslation(textFormat.translation);
                else if (tf.isBit5())
                    setTranslation(tf.getTranslation());
                if (textFormat.isBit15())
                    setSkew(textFormat.skew);
                else if (tf.isBit15())
                    setSkew(tf.getSkew());
                if (textFormat.isBit3()) {
                    setLineSpacing(textFormat.getLeading());
                } else if (tf.isBit3()) {
                    setLineSpacing(tf.getLineSpacing());
                }
                if (textFormat.isBit6()) {
                    setHorizontalScale(textFormat.horizontalScale);
                } else if (tf.isBit6()) {
                    setHorizontalScale(tf.getHorizontalScale());
                }
                if (textFormat.isBit7()) {
                    applyForeground(textFormat.getForeground());
                } else if (tf.isBit7()) {
                    applyForeground(tf.getFontColor());
                }
                if (textFormat.isBit8()) {
                    setBaselineShift(textFormat.getBaselineShiftRaw());
                } else if (tf.isBit8()) {
                    setBaselineShift(tf.getBaselineShift());
                }
                if (textFormat.isBit9()) {
                    setFontStyle(textFormat.getFontStyleMode());
                } else if (tf.isBit9()) {
                    setFontStyle(tf.getFontStyleMode());
                }
                if (textFormat.isBit0()) {
                    setShadowChecked(textFormat.getShadow());
                } else if (tf.isBit0()) {
                    setShadowChecked(tf.getShadow());
                }
                if (textFormat.isBit1()) {
                    applyUnderline(textFormat.getUnderline());
                } else if (tf.isBit1()) {
                    applyUnderline(tf.getUnderline());
                }
                if (textFormat.isBit13()) {
                    applyStrikeOut(textFormat.getStrikeOut());
                } else if (tf.isBit13()) {
                    // The fallback for strike-out uses isStrikeOutEffective, which may look up
                    // strike-out in the segment's fragments when that format is attached.
                    applyStrikeOut(tf.isStrikeOutEffective());
                }
                if (textFormat.isMeasured()) {
                    setFillModeFlag(textFormat.isBaselineSet());
                } else if (tf.isMeasured()) {
                    setFillModeFlag(tf.isBaselineSet());
                }
                if (textFormat.isBit16()) {
                    setEffectiveFillMode(textFormat.getFillMode());
                } else if (tf.isBit16()) {
                    setEffectiveFillMode(tf.getEffectiveFillMode());
                }
                if (textFormat.isBit11()) {
                    setHorizontalAlign(textFormat.horizontalAlign);
                } else if (tf.isBit11()) {
                    setHorizontalAlign(tf.horizontalAlign);
                }
                if (textFormat.isBit12()) {
                    setVerticalAlign(textFormat.verticalAlign);
                } else if (tf.isBit12()) {
                    setVerticalAlign(tf.verticalAlign);
                }
            } else {
                if (textFormat.isBit4())
                    setFontSpec(textFormat.getFontLazy());
                if (textFormat.isBit10())
                    setFontSize(textFormat.getFontSizeValue());
                if (textFormat.isBit2())
                    setCharacterSpacing(textFormat.getCharSpacing());
                if (textFormat.isBit5())
                    setTranslation(textFormat.translation);
                if (textFormat.isBit15())
                    setSkew(textFormat.skew);
                if (textFormat.isBit3())
                    setLineSpacing(textFormat.getLeading());
                if (textFormat.isBit6())
                    setHorizontalScale(textFormat.horizontalScale);
                if (textFormat.isBit7())
                    applyForeground(textFormat.getForeground());
                if (textFormat.isBit8())
                    setBaselineShift(textFormat.getBaselineShiftRaw());
                if (textFormat.isBit9())
                    setFontStyle(textFormat.getFontStyleMode());
                if (textFormat.isBit0())
                    setShadowChecked(textFormat.getShadow());
                if (textFormat.isBit1())
                    applyUnderline(textFormat.getUnderline());
                if (textFormat.isBit13())
                    applyStrikeOut(textFormat.getStrikeOut());
                if (textFormat.isMeasured())
                    setFillModeFlag(textFormat.isBaselineSet());
                if (textFormat.isBit16())
                    setEffectiveFillMode(textFormat.getFillMode());
                if (textFormat.isBit11())
                    setHorizontalAlign(textFormat.horizontalAlign);
                if (textFormat.isBit12())
                    setVerticalAlign(textFormat.verticalAlign);
                // Offsets are adopted only when this format's own offset is effectively zero and
                // the source's is not. For Y with a 0.1 threshold: own 0.05 and source 2.0 gives
                // 2.0 together with the source's kerning mode; own 0.5 keeps 0.5.
                if (MathUtils.abs(getOffsetX()) < 0.001 && MathUtils.abs(textFormat.getOffsetX()) > 0.001)
                    setOffsetX(textFormat.getOffsetX());
                if (MathUtils.abs(getOffsetY()) < 0.1 && MathUtils.abs(textFormat.getOffsetY()) > 0.1) {
                    setOffsetY(textFormat.getOffsetY());
                    setKerningMode(textFormat.getKerningMode());
                }
                if (textFormat.isBit14()) {
                    scaledDown = textFormat.scaledDown;
                    setAllCaps(textFormat.isAllCaps());
                    setItalic(textFormat.isItalic());
                }
            }
            if (textFormat.isTabStopsSet() && textFormat.getTabStopsRaw() != null) {
                setTabStopsFlag(true);
                setTabStopsAndFlag(new FontNameMap<Integer, Double>(textFormat.getTabStopsRaw()));
            }
        }
    }

    /**
     * Used in attached mode. Font, size, character spacing, translation, horizontal scale,
     * foreground and baseline shift are copied unconditionally through the source's effective
     * getters. The remaining properties are copied only when the source marks them explicit. Skew
     * and line spacing are not copied here.
     */
    private void copyFrom(TextFormat textFormat) {
        setFontSpec(textFormat.getFontSpec());
        setFontSize(textFormat.getFontSize());
        setCharacterSpacing(textFormat.getCharacterSpacing());
        setTranslation(textFormat.getTranslation());
        setHorizontalScale(textFormat.getHorizontalScale());
        applyForeground(textFormat.getFontColor());
        setBaselineShift(textFormat.getBaselineShift());
        if (textFormat.isBit9())
            setFontStyle(textFormat.getFontStyleMode());
        if (textFormat.isBit0()) {
            setShadowChecked(textFormat.getShadow());
        }
        if (textFormat.isBit1())
            applyUnderline(textFormat.getUnderline());
        if (textFormat.isBit13())
            applyStrikeOut(textFormat.getStrikeOut());
        if (textFormat.isMeasured())
            setFillModeFlag(textFormat.isBaselineSet());
        if (textFormat.isBit16())
            setEffectiveFillMode(textFormat.getFillMode());
        if (textFormat.isBit14()) {
            scaledDown = textFormat.scaledDown;
            setAllCaps(textFormat.isAllCaps());
            setItalic(textFormat.isItalic());
        }
        if (textFormat.isTabStopsSet() && textFormat.getTabStopsRaw() != null) {
            setTabStopsFlag(true);
            setTabStopsAndFlag(new FontNameMap<Integer, Double>(textFormat.getTabStopsRaw()));
        }
    }

    /**
     * Sends explicit shadow, underline and strike-out to the line again; called after font, size,
     * scale and caps changes.
     */
    private void reapplyFlags() {
        if (isBit0())
            setShadowChecked(getShadow());
        if (isBit1())
            applyUnderline(getUnderline());
        if (isBit13())
            applyStrikeOut(getStrikeOut());
    }

    /**
     * Turns a run operator into a color vector by its type: three components become RGB, four
     * become CMYK, one becomes gray. Any other type yields ColorBuilder's default color.
     */
    private static Vector toTransform(Transform transform) {
        if (transform instanceof Vector3) {
            return fromVector3((Vector3) transform);
        }
        if (transform instanceof Vector4) {
            return fromVector4((Vector4) transform);
        }
        if (transform instanceof Scale1) {
            return fromScale1((Scale1) transform);
        }
        return Vector.fromColor(ColorBuilder.getInstance().getDefaultColor());
    }

    /**
     * A vector with a pattern becomes a pattern operator over rectangle2; otherwise the operator
     * is chosen by component count through pickTransform.
     */
    Transform resolveTransform(Vector vector, Rectangle2 rectangle2) {
        Transform transform;
        if (vector.getPattern() != null) {
            transform = lineContext.createPatternOperator(vector.getPattern(), rectangle2);
        } else {
            transform = pickTransform(runInfo.getFillOperator(), vector);
        }
        return transform;
    }

    static Transform pickTransform(Transform lhs, Vector vector) {
        return buildTransform(vector);
    }

    /**
     * Picks the operator by component count, the reverse of toTransform: a 4-component vector is
     * converted to CMYK and returned as a Vector4. Counts other than 1, 3 or 4 give a zero
     * Vector3.
     */
    static Transform buildTransform(Vector vector) {
        if (VectorMath.wrap(vector.getComponents()).getLength() == 1) {
            return toScale1(vector);
        }
        if (VectorMath.wrap(vector.getComponents()).getLength() == 3) {
            return toVector3(vector);
        }
        if (VectorMath.wrap(vector.getComponents()).getLength() == 4) {
            return toVector4(vector);
        }
        return new Vector3(0.0, 0.0, 0.0);
    }

    /**
     * These converters pair up. Going to an operator, the vector is first converted to the target
     * color space (RGB, gray or CMYK), and its components are then copied in order.
     */
    static Vector3 toVector3(Vector vector) {
        Vector vector3 = vector.toRgb();
        return new Vector3(vector3.getComponents()[0], vector3.getComponents()[1], vector3.getComponents()[2]);
    }

    static Vector fromVector3(Vector3 vector3) {
        return Vector.fromRgb(vector3.getX(), vector3.getY(), vector3.getZ());
    }

    static Scale1 toScale1(Vector vector) {
        return new Scale1(vector.toGray().getComponents()[0]);
    }

    static Vector fromScale1(Scale1 scale) {
        return Vector.fromGray(scale.getValue());
    }

    static Vector4 toVector4(Vector vector) {
        Vector vector4 = vector.toCmyk();
        return new Vector4(vector4.getComponents()[0], vector4.getComponents()[1], vector4.getComponents()[2], vector4.getComponents()[3]);
    }

    static Vector fromVector4(Vector4 vector4) {
        return Vector.fromCmyk(vector4.getX(), vector4.getY(), vector4.getZ(), vector4.getW());
    }

    Color getFontColor() {
        return getForeground();
    }

    /**
     * Marks bit 7 and stores the color. When attached, the portion is split off and the color's
     * six values a to f are sent to the line; the value is stored again if the line accepts them.
     */
    void applyForeground(Color value) {
        setBit7(true);
        setForeground(value);
        if (getMode() == 1) {
            textPortion.applyPendingChanges();
            if (lineContext.applyMatrix(new double[]{value.getA(), value.getB(), value.getC(), value.getD(), value.getE(), value.getF()})) {
                setForeground(value);
            }
        }
    }

    public float getCharacterSpacing() {
        return getCharSpacing();
    }

    /**
     * The value is stored before the live update as well as after it, so a detached format keeps
     * it too; the width cache is cleared because measureString adds spacing per character.
     */
    public void setCharacterSpacing(float value) {
        setBit2(true);
        setCharSpacingRaw(value);
        if (getMode() == 1) {
            textPortion.applyPendingChanges();
            setCharSpacingRaw(value);
            textPortion.getLine().updateCharacterSpacing(value);
        }
        clearWidthCache();
    }

    public float getLineSpacing() {
        return getLeading();
    }

    /**
     * Stores only; no live line update is made for line spacing.
     */
    public void setLineSpacing(float value) {
        setBit3(true);
        setLeading(value);
    }

    public float getHorizontalScale() {
        return horizontalScale;
    }

    /**
     * After updating the line, the explicit decorations are re-sent, cached widths are dropped,
     * and size listeners are notified, since scaling changes rendered widths.
     */
    public void setHorizontalScale(float value) {
        setBit6(true);
        horizontalScale = value;
        if (getMode() == 1) {
            textPortion.applyPendingChanges();
            textPortion.getLine().updateHorizontalScale(value);
            horizontalScale = value;
        }
        reapplyFlags();
        clearWidthCache();
        if (sizeChangedHandler != null)
            sizeChangedHandler.invoke(this, EventArgs.Empty);
    }

    public boolean isItalic() {
        return italic;
    }

    /**
     * Italic and all caps exclude each other: turning one on calls the other's setter with false.
     * That call receives false, so it does not call back, and there is no recursion loop. Both
     * share scaledDown, so the size is reduced once however they are combined.
     */
    public void setItalic(boolean value) {
        setBit14(true);
        if (value) {
            setAllCaps(false);
        }
        italic = value;
        // raised or lowered text is drawn at a reduced size
        if (value && (!scaledDown && MathUtils.abs(getFontSize()) >= 0.01)) {
            // Example: a size of 12 becomes 12 × 0.583 = 6.996, and scaledDown records that; sizes
            // below 0.01 are left alone.
            setFontSize((float) (getFontSize() * 0.583));
            scaledDown = true;
        }
        // The size is restored only when all caps does not still need the reduction: 6.996 / 0.583
        // gives back about 12.
        if (!value && (!isAllCaps() && scaledDown && MathUtils.abs(getFontSize()) >= 0.01)) {
            setFontSize((float) (getFontSize() / 0.583));
            scaledDown = false;
        }
        if (getMode() == 1) {
            textPortion.applyPendingChanges();
            textPortion.getLine().updateItalic(value);
        }
        reapplyFlags();
        clearWidthCache();
    }

    public boolean isAllCaps() {
        return allCaps;
    }

    /**
     * Mirror of setItalic; the two setters keep the same 0.583 rule so that either one can undo
     * the other's reduction.
     */
    public void setAllCaps(boolean value) {
        setBit14(true);
        if (value) {
            setItalic(false);
        }
        allCaps = value;
        if (value && (!scaledDown && MathUtils.abs(getFontSize()) >= 0.01)) {
            setFontSize((float) (getFontSize() * 0.583));
            scaledDown = true;
        }
        if (!value && (!isItalic() && scaledDown && MathUtils.abs(getFontSize()) >= 0.01)) {
            setFontSize((float) (getFontSize() / 0.583));
            scaledDown = false;
        }
        if (getMode() == 1) {
            textPortion.applyPendingChanges();
            textPortion.getLine().updateAllCaps(value);
        }
        reapplyFlags();
        clearWidthCache();
    }

    /**
     * Called after changes that affect measured width; the map itself is kept for reuse.
     */
    private void clearWidthCache() {
        if (widthCache != null) widthCache.clear();
    }

    public float getBaselineShift() {
        return getBaselineShiftRaw();
    }

    /**
     * Changes the shift without clearing the width cache, since measureString does not use it.
     */
    public void setBaselineShift(float value) {
        setBit8(true);
        setBaselineShiftRaw(value);
        if (getMode() == 1) {
            textPortion.applyPendingChanges();
            setBaselineShiftRaw(value);
            textPortion.getLine().updateBaselineShift(getBaselineShiftRaw());
        }
    }

    /**
     * Explicit switch between fill mode 3 (true) and 0 (false). When attached, the line's
     * rendering mode is changed only if it differs from the new fill mode.
     */
    public void setFillModeFlag(boolean value) {
        setMeasured(true);
        setBaselineSet(value);
        setBit16(true);
        setFillMode(value ? 3 : 0);
        if (getMode() != 1) {
            return;
        }
        textPortion.applyPendingChanges();
        setBaselineSet(value);
        if (textPortion.getLine().getRunInfo().getRenderingMode() != getFillMode()) {
            textPortion.getLine().updateRenderingMode(isBaselineSet() ? 3 : 0);
        }
    }

    /**
     * Attached formats report the run's current rendering mode rather than the stored one.
     */
    public int getEffectiveFillMode() {
        return getMode() == 1 ? runInfo.getRenderingMode() : getFillMode();
    }

    /**
     * Mode 3 sets measured and baselineSet, and any other value clears both. When attached, the
     * portion is split and the line is updated only if the run's mode differs.
     */
    public void setEffectiveFillMode(int value) {
        setBit16(true);
        setFillMode(value);
        if (value == 3) {
            setMeasured(true);
            setBaselineSet(true);
        } else {
            setMeasured(false);
            setBaselineSet(false);
        }
        if (getMode() != 1) {
            return;
        }
        setFillMode(value);
        if (textPortion.getLine().getRunInfo().getRenderingMode() != getFillMode()) {
            textPortion.applyPendingChanges();
            textPortion.getLine().updateRenderingMode(value);
        }
    }

    boolean hasTabStopsFlag() {
        return isTabStopsSet();
    }

    void setTabStopsFlag(boolean value) {
        setTabStopsSet(value);
    }

    FontNameMap<Integer, Double> getTabStopsView() {
        return getTabStopsRaw();
    }

    /**
     * The set flag follows the map: passing null clears it.
     */
    void setTabStopsAndFlag(FontNameMap<Integer, Double> value) {
        setTabStopsRaw(value);
        setTabStopsSet(getTabStopsRaw() != null);
    }

    /**
     * When attached, the size lives in the shared SizeHolder, so a change made through another
     * format on the same line is visible here.
     */
    public float getFontSize() {
        if (getMode() == 1)
            return sizeHolder.getSize();
        else
            return getFontSizeValue();
    }

    /**
     * Order matters when attached: the portion is split first, then the holder gets the size, then
     * applySizeHolder sends it to the line.
     */
    public void setFontSize(float value) {
        setBit10(true);
        setFontSizeValue(value);
        if (getMode() == 1) {
            textPortion.applyPendingChanges();
            sizeHolder.setSize(value);
            applySizeHolder();
        }
        reapplyFlags();
        if (sizeChangedHandler != null)
            sizeChangedHandler.invoke(this, EventArgs.Empty);
        clearWidthCache();
    }

    /**
     * Returns minus the ascent plus the descent at the current size; for example ascent 7.5 and
     * descent -2.5 give -10.
     */
    public float getDescentMetric() {
        if (getMode() == 1) {
            // One-element arrays act as out parameters for the transform call. When attached, both
            // metrics come from the run's font and pass through the text matrix as the point (0,
            // metric).
            double[] ascentX = {0.0};
            double[] ascentY = {0.0};
            lineContext.getRunInfo().getTextMatrix().transform(ascentX[0], lineContext.getRunInfo().getFont().getAscent(getFontSize()), ascentX, ascentY);
            double ascentXValue = ascentX[0];
            double ascentYValue = ascentY[0];
            double[] descentX = {0.0};
            double[] descentY = {0.0};
            lineContext.getRunInfo().getTextMatrix().transform(descentX[0], lineContext.getRunInfo().getFont().getDescent(getFontSize()), descentX, descentY);
            double descentXValue = descentX[0];
            double descentYValue = descentY[0];
            // When the matrix's b and c are both within ±0.001, the transformed x results are used
            // in place of the y results.
            if (lineContext.getRunInfo().getTextMatrix().getB() > -0.001 && lineContext.getRunInfo().getTextMatrix().getB() < 0.001 && (lineContext.getRunInfo().getTextMatrix().getC() > -0.001 && lineContext.getRunInfo().getTextMatrix().getC() < 0.001)) {
                ascentYValue = ascentXValue;
                descentYValue = descentXValue;
            }
            return (float) (-ascentYValue + descentYValue);
        } else {
            // Detached formats use the font data's metrics at the current size, with no matrix
            // applied.
            return (float) (-getFontSpec().getFontData().getMetrics().getAscent(getFontSize()) + getFontSpec().getFontData().getMetrics().getDescent(getFontSize()));
        }
    }

    /**
     * When attached, the spec is re-attached if the run's font is a different object from the
     * spec's resource, so callers see the font the line actually uses.
     */
    public FontSpec getFontSpec() {
        if ((getMode() == 1) && (runInfo.getFont() != getFontLazy().getResource())) {
            getFontLazy().attach(lineContext.getContext(), runInfo.getFont());
        }
        return getFontLazy();
    }

    /**
     * Marks bit 4 and stores the font. When attached, a BaseFont is looked up for the portion's
     * text, the spec is attached to it, and font listeners are told of the change.
     */
    public void setFontSpec(FontSpec value) {
        setBit4(true);
        setFont(value);
        if (getMode() == 1) {
            textPortion.applyPendingChanges();
            BaseFont baseFont = null;
            if (value.getBaseFont() != null) {
                // A substituted base font with a source font is looked up again from that source;
                // otherwise the existing base font is matched against the text.
                if ((value.getBaseFont().getSourceFont() != null) && value.getBaseFont().isSubstituted()) {
                    baseFont = lineContext.findFont(value.getBaseFont().getSourceFont(), value.getOptions(), value.getEncoding(), textPortion.getText(), textPortion.getFontSubstitution(), value.getBaseFont(), value);
                } else {
                    baseFont = lineContext.matchFont(value.getBaseFont(), textPortion.getText());
                }
            }
            // When neither path yields a font, one is searched for from the spec's font data,
            // options and encoding.
            if (baseFont == null) {
                baseFont = lineContext.findFont(value.getFontData(), value.getOptions(), value.getEncoding(), textPortion.getText(), textPortion.getFontSubstitution(), null, value);
            }
            if (baseFont != null) {
                // The spec is re-attached only when it has no base font yet or its id differs from
                // the found one.
                if (getFontLazy().getBaseFont() == null || (getFontLazy().getBaseFont().getId() != baseFont.getId())) {
                    getFontLazy().attach(lineContext.getContext(), baseFont);
                }
            }

            // When the font found uses different font data than requested, the portion's text is
            // assigned again so it is set with the font actually chosen.
            if (baseFont != null && value.getFontData() != baseFont.getFontData()) {
                textPortion.setText(textPortion.getText());
            }
        }
        reapplyFlags();
        if (fontChangedHandler != null) {
            fontChangedHandler.invoke(this, EventArgs.Empty);
        }
        clearWidthCache();
    }

    /**
     * When attached, the value is recomputed from the run's fill operator on each call and also
     * cached in the field.
     */
    public Vector getTranslation() {
        if (getMode() == 1) {
            translation = toTransform(runInfo.getFillOperator());
            // For rendering mode 1 with a stroke wider than a tenth of the size, the stroke color
            // is returned instead: at size 12 the threshold is 1.2, so a line width of 1.5
            // switches to getSkew.
            if (runInfo.getRenderingMode() == 1 && runInfo.getLineWidth() > runInfo.getFontSize() / 10.0f) {
                translation = getSkew();
            }
        }
        return translation;
    }

    public void setTranslation(Vector value) {
        applyTranslation(value, null);
    }

    /**
     * When attached, the stroke operator is converted on each call; the stored field is not
     * refreshed.
     */
    public Vector getSkew() {
        return getMode() == 1 ? toTransform(runInfo.getStrokeOperator()) : skew;
    }

    public void setSkew(Vector value) {
        applySkew(value, null);
    }

    /**
     * Marks bit 5 and stores the vector; when attached, the fill operator is rebuilt through
     * resolveTransform, with rectangle2 used for pattern fills.
     */
    void applyTranslation(Vector vector, Rectangle2 rectangle2) {
        setBit5(true);
        translation = vector;
        if (getMode() == 1) {
            // The portion is split off only when it does not span the whole segment text. For a
            // segment "Hello", a portion from 0 to 4 covers it and no split is made, while 1 to 3
            // is split first.
            if ((textPortion.getStartIndex() != 0) || textPortion.getEndIndex() != lineContext.getSegment().getText().length() - 1) {
                textPortion.applyPendingChanges();
            }
            lineContext.setFillOperator(resolveTransform(vector, rectangle2));
            translation = vector;
        }
    }

    /**
     * Same as applyTranslation but for the stroke operator and bit 15.
     */
    void applySkew(Vector vector, Rectangle2 rectangle2) {
        setBit15(true);
        skew = vector;
        if (getMode() == 1) {
            if ((textPortion.getStartIndex() != 0) || textPortion.getEndIndex() != lineContext.getSegment().getText().length() - 1) {
                textPortion.applyPendingChanges();
            }
            lineContext.setStrokeOperator(resolveTransform(vector, rectangle2));
            skew = vector;
        }
    }

    /**
     * An explicit value wins. Otherwise, with substitution enabled, the line's fragments in the
     * current selection are searched, and a found underline latches the stored flag to true; this
     * path never sets it back to false.
     */
    public boolean isUnderline() {
        if (getMode() == 1) {
            if (isBit1()) {
                return getUnderline();
            }
            if ((textPortion != null) && (textPortion.getSubstitutionSettings() != null) && textPortion.getSubstitutionSettings().isEnabled() && lineContext != null) {
                GenericList textFragments = lineContext.getFragments(layoutContext.getSelection(), false);
                if (lineContext.findUnderline(textFragments) != null) {
                    setUnderline(true);
                }
            }
        }
        return getUnderline();
    }

    /**
     * Turning underline off clears bit 1 rather than marking it, so mergeFrom and applyRunInfo do
     * not carry an explicit false to another format. Both branches split the portion and resolve
     * the substitution state before changing the line.
     */
    public void applyUnderline(boolean value) {
        if (!value) {
            setBit1(false);
            setUnderline(value);
            if (getMode() == 1) {
                textPortion.applyPendingChanges();
                if ((textPortion.getSubstitutionSettings() != null) && textPortion.getSubstitutionSettings().isEnabled()) {
                    resolveUnderlineState();
                }
                lineContext.removeUnderline();
            }
        } else {
            setBit1(true);
            setUnderline(value);
            if (getMode() == 1) {
                textPortion.applyPendingChanges();
                if ((textPortion.getSubstitutionSettings() != null) && textPortion.getSubstitutionSettings().isEnabled()) {
                    resolveUnderlineState();
                }
                lineContext.addUnderline(true);
            }
        }
    }

    /**
     * The one-element array receives the bounds from tryGetUnderlineBounds. Bounds are fetched
     * only while the line's underline is not yet resolved, and are applied only when the lookup
     * succeeds.
     */
    void resolveUnderlineState() {
        Rectangle2 resultBox = Rectangle2.emptyInstance;
        Rectangle2[] resultHolder = {resultBox};
        boolean hasResult = !lineContext.isUnderlineResolved() && lineContext.tryGetUnderlineBounds(resultHolder);
        Rectangle2 resolvedRect = resultHolder[0];
        if (hasResult) {
            lineContext.addUnderline(true);
            lineContext.setUnderlineBounds(resolvedRect);
        }
    }

    /**
     * Like isUnderline, but the fragment search does not depend on substitution settings.
     */
    public boolean isStrikeOutEffective() {
        if (getMode() == 1) {
            if (isBit13()) {
                return getStrikeOut();
            }
            if ((textPortion != null) && (lineContext != null)) {
                GenericList textFragments = lineContext.getFragments(layoutContext.getSelection(), false);
                if (lineContext.findStrikeOut(textFragments) != null) {
                    setStrikeOut(true);
                }
            }
        }
        return getStrikeOut();
    }

    /**
     * As with underline, false clears bit 13 instead of recording an explicit false.
     */
    public void applyStrikeOut(boolean value) {
        if (!value) {
            setBit13(false);
            setStrikeOut(value);
            if (getMode() == 1) {
                textPortion.applyPendingChanges();
                lineContext.removeStrikeOut();
            }
        } else {
            setBit13(true);
            setStrikeOut(value);
            if (getMode() == 1) {
                textPortion.applyPendingChanges();
                lineContext.addStrikeOut(true);
            }
        }
    }

    /**
     * Without an explicit shadow, and with substitution enabled, a highlight found in the
     * selection's fragments supplies the shadow from its fill color.
     */
    public Vector getShadowEffective() {
        if (getMode() == 1) {
            if (isBit0()) {
                return getShadow();
            }
            if ((textPortion != null) && (textPortion.getSubstitutionSettings() != null) && textPortion.getSubstitutionSettings().isEnabled() && lineContext != null) {
                GenericList textFragments = lineContext.getFragments(layoutContext.getSelection(), false);
                FontMatch match = lineContext.findHighlight(textFragments);
                if (match != null) {
                    setShadow(toTransform(match.getData().getFill().getColorOperator()));
                }
            }
        }
        return getShadow();
    }

    /**
     * Vector.EMPTY acts as the off value: it clears bit 0 and removes the line background. Any
     * other vector marks bit 0 and sets a background built by component count. Detached formats
     * return before any line work.
     */
    public void setShadowChecked(Vector value) {
        if (Vector.areEqual(value, Vector.EMPTY)) {
            setBit0(false);
            setShadow(value);
            if (getMode() != 1) {
                return;
            }
            if ((textPortion.getStartIndex() != 0) || textPortion.getEndIndex() != lineContext.getSegment().getText().length() - 1) {
                textPortion.applyPendingChanges();
            }
            lineContext.removeBackground();
        } else {
            setBit0(true);
            setShadow(value);
            if (getMode() != 1) {
                return;
            }
            if ((textPortion.getStartIndex() != 0) || (textPortion.getEndIndex() != lineContext.getSegment().getText().length() - 1)) {
                textPortion.applyPendingChanges();
            }
            lineContext.setBackground(buildTransform(value), true);
        }
    }

    /**
     * ORs bit into holder[0]; the caller reads the result back from the array.
     */
    private static void orBit(int bit, int[] holder) {
        holder[0] = (holder[0]) ^ 0;

        holder[0] = (holder[0]) | bit;
    }

    /**
     * Derives bold (1) and italic (2) in stages, stopping at the first stage that finds either:
     * explicit style, stored style bits, font data flags, ItalicAngle, font name, then fill mode.
     * Returns 0 when no font was set explicitly, and also when a FormatException occurs.
     */
    public int getFontStyle() {
        if (isBit9()) {
            return getFontStyleMode();
        }
        try {
            if ((getFontStyleMode() & 1) != 0 || (getFontStyleMode() & 2) != 0) {
                return getFontStyleMode();
            }
            int r = 0;
            if (!isBit4()) {
                return r;
            }
            if (getFontSpec().getFontData() != null) {
                // Font data flag 2 maps to style bit 1 and flag 4 to style bit 2, so flags 6 give
                // a style of 3.
                if (((getFontSpec().getFontData().getFlags() & 2)) != 0) {
                    int[] r1Value = {0};
                    orBit(1, r1Value);
                    r = r1Value[0];
                }
                if (((getFontSpec().getFontData().getFlags() & 4)) != 0) {
                    int[] r2Value = {r};
                    orBit(2, r2Value);
                    r = r2Value[0];
                }
            }
            if (r == 0 && (getFontSpec().getBaseFont() != null)) {
                FontProgram fontProgram = CastHelper.tryCast(getFontSpec().getBaseFont().getDescriptor(), FontProgram.class);
                // An ItalicAngle below -1 in the descriptor dictionary counts as italic; -12
                // qualifies, while -0.5 does not.
                if ((fontProgram != null) && fontProgram.getDictionary().containsKey("ItalicAngle") && fontProgram.getDictionary().get_Item("ItalicAngle").getNumber().toDouble() < -1.0) {
                    int[] r3Value = {r};
                    orBit(2, r3Value);
                    r = r3Value[0];
                }
            }
            if (r != 0) {
                return r;
            }
            String fontName = getFontSpec().getFontName();
            // Name matching is case-sensitive on these two spellings each: "Serif-BoldOblique"
            // gives 1 | 2 = 3, while "SERIF-BOLD" matches neither and gives 0.
            if (StringUtils.contains(fontName, "Bold") || StringUtils.contains(fontName, "bold")) {
                int[] r4Value = {r};
                orBit(1, r4Value);
                r = r4Value[0];
            }
            if (StringUtils.contains(fontName, "Italic") || StringUtils.contains(fontName, "italic") ||
                    StringUtils.contains(fontName, "Oblique") || StringUtils.contains(fontName, "oblique")) {
                int[] r5Value = {r};
                orBit(2, r5Value);
                r = r5Value[0];
            }
            if (r != 0) {
                return r;
            }
            // A fill mode with bit value 2 set, such as 2 or 3, is reported as bold, and a warning
            // naming the text and its position is added to the owning page when the line's owner
            // is a Page.
            if (isBit16() && (getEffectiveFillMode() & 2) == 2) {
                int[] r6Value = {r};
                orBit(1, r6Value);
                r = r6Value[0];
                if (textPortion != null && textPortion.getLine() != null) {
                    Page page = CastHelper.tryCast(textPortion.getLine().getRunInfo().getOwner(), Page.class);
                    if (page != null) {
                        page.addWarning(StringUtils.format(StringUtils.concat(new String[]{"Text '{0}' on position {1} uses Regular font. ",
                                "But it looks as Bold because of TextRenderingMode.FillThenStrokeText."}), new Object[]{textPortion.getText(), textPortion.getPosition()}));
                    }
                }
            }
            return r;
        } catch (FormatException e) {
            return 0;
        }
    }

    /**
     * Marks bit 9 and stores the style before anything else, so a later failure still leaves the
     * style recorded. With an explicit font, a registry font for the same normalized name and
     * style replaces the current one and keeps its options.
     */
    public void setFontStyle(int value) {
        setBit9(true);
        setFontStyleMode(value);
        try {
            if (!isBit4()) {
                return;
            }
            FontSpec styledFont = FontRegistry.findFontForStyle(FontNames.normalize(getFontSpec().getFontName()), value);
            if (styledFont != null) {
                styledFont.setOptions(getFontSpec().getOptions());
                setFontSpec(styledFont);
                // Stored again after setFontSpec, so the requested style is what remains recorded
                // after the font swap.
                setFontStyleMode(value);
            }
            if (getMode() != 1) {
                return;
            }
            boolean addBold = false;
            int addItalic = 0;
            // When attached, only the styles the chosen font's data lacks are asked of the line:
            // bold when flag 2 is clear, italic when flag 4 is clear.
            if ((value & 1) != 0 && (getFontSpec().getFontData().getFlags() & 2) == 0) {
                addBold = true;
            }
            if ((value & 2) != 0 && (getFontSpec().getFontData().getFlags() & 4) == 0) {
                addItalic = 1;
            }
            // Both missing sends 3, bold alone 1, italic alone 2; a font that already has both
            // sends nothing.
            if (addBold && addItalic != 0) {
                textPortion.applyPendingChanges();
                lineContext.applyFontStyle(3);
            } else if (addBold) {
                textPortion.applyPendingChanges();
                lineContext.applyFontStyle(1);
            } else if (addItalic != 0) {
                textPortion.applyPendingChanges();
                lineContext.applyFontStyle(2);
            }
        } catch (RuntimeException e) {
            logger.log(Level.INFO, "Exception occur", e);
        }
    }

    public HorizontalAlign getHorizontalAlign() {
        return horizontalAlign;
    }

    /**
     * The alignment setters only store the value and mark bits 11 and 12; nothing is sent to a
     * line.
     */
    public void setHorizontalAlign(HorizontalAlign value) {
        setBit11(true);
        horizontalAlign = value;
    }

    VerticalAlign getVerticalAlign() {
        return verticalAlign;
    }

    void setVerticalAlign(VerticalAlign value) {
        setBit12(true);
        verticalAlign = value;
    }

    /**
     * Raw accessors bypass the explicit bits and the live run, unlike getTranslation and
     * setTranslation.
     */
    Vector getTranslationRaw() {
        return translation;
    }

    void setTranslationRaw(Vector vector) {
        translation = vector;
    }

    Vector getSkewRaw() {
        return skew;
    }

    void setSkewRaw(Vector vector) {
        skew = vector;
    }

    float getHorizontalScaleRaw() {
        return horizontalScale;
    }

    void setHorizontalScaleRaw(float f) {
        horizontalScale = f;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public void setColumnIndex(int i) {
        columnIndex = i;
    }

    double getOffsetX() {
        return offsetX;
    }

    void setOffsetX(double d) {
        offsetX = d;
    }

    double getOffsetY() {
        return offsetY;
    }

    void setOffsetY(double d) {
        offsetY = d;
    }

    int getKerningMode() {
        return kerningMode;
    }

    void setKerningMode(int i) {
        kerningMode = i;
    }

    /**
     * A new detached format with no explicit properties; its font is supplied lazily by
     * getFontLazy.
     */
    public TextFormat() {
        setMode(0);
        fontPending = true;
    }

    /**
     * Computes the width of text at the current font and size, adds character spacing, applies
     * horizontal scale, adds tab stops, and caches the result by text. The cache key ignores
     * forceMeasure, so a cached width is returned whichever flag is passed.
     */
    public double measureString(String text, boolean forceMeasure) {
        double d;
        if (widthCache != null && widthCache.containsKey(text))
            return widthCache.get_Item(text);
        if (getMode() == 1) {
            d = getFontSpec().getBaseFont().getStringWidth(text, getFontSize());
            // When style bit 2 is set and forceMeasure is false, 0.27 of the last character's
            // width is added; for a last character 5 wide, that adds 1.35.
            if (!forceMeasure && isBit9() && ((getFontStyleMode() & 2) != 0) && text.length() > 0)
                d += getFontSpec().getBaseFont().getStringWidth(StringUtils.repeat(text.charAt(text.length() - 1), 1), getFontSize()) * 0.27d;
        } else {
            // Detached measuring prefers a glyph mapper for the text, taking the portion's
            // encoding mode when substitution settings exist, then falls back to per-code-point
            // widths for FontDescriptor2 data, and finally to plain metrics.
            GlyphMapper mapper = GlyphMapper.forText(text);
            if (mapper != null) {
                TextOptions.EncodingMode encodingMode = TextOptions.EncodingMode.Default;
                if ((textPortion != null) && (textPortion.getSubstitutionSettings() != null)) {
                    encodingMode = textPortion.getSubstitutionSettings().getEncodingMode();
                }
                String glyphs = mapper.mapText(text, true, encodingMode);
                d = getFontSpec().getFontData().getMetrics().getStringWidth(glyphs, getFontSize());
            } else if (CastHelper.isInstance(getFontSpec().getFontData(), FontDescriptor2.class)) {
                d = measureRunWidth(text, getFontSize());
            } else {
                d = getFontSpec().getFontData().getMetrics().getStringWidth(text, getFontSize());
            }
            if (!forceMeasure && (isBit9()) && ((getFontStyleMode() & 2) != 0) && text.length() > 0)
                d += getFontSpec().getFontData().getMetrics().getStringWidth(StringUtils.repeat(text.charAt(text.length() - 1), 1), getFontSize()) * 0.27d;
        }
        // Example: a glyph width of 20, spacing 0.5 and 4 characters give (20 + 2) = 22 at scale
        // 100, or 11 at scale 50.
        d = (d + getCharacterSpacing() * text.length()) * getHorizontalScale() / 100.0d;
        // Example: stops {3: 10.0, 8: 4.0} with a 5-character text add 10.0 only, because 5 > 3
        // but not 5 > 8.
        if (getTabStopsView() != null) {
            Iterator<PairEntry<Integer, Double>> it = getTabStopsView().iterator();
            while (it.hasNext()) {
                PairEntry<Integer, Double> tabStop = it.next();
                if (text.length() > ((Integer) tabStop.getKey()).intValue()) {
                    d += tabStop.getValue().doubleValue();
                }
            }
        }
        if (widthCache == null)
            widthCache = new FontNameMap<>();
        widthCache.set_Item(text, Double.valueOf(d));
        return d;
    }

    /**
     * Sums glyph widths normalised to 1000 units per em, then scales by size. A glyph 1024 wide in
     * a 2048-unit em counts 500, which gives 500 × 12 / 1000 = 6 at size 12. Code points missing
     * from the char map use the default glyph.
     */
    private double measureRunWidth(String text, double fontSize) {
        long[] codePoints = splitCodePoints(text);
        double unscaledTotal = 0.0;
        for (int i = 0; i < codePoints.length; i++) {
            CharMetric glyph = getFontSpec().getFontData().getCharMap().getGlyph(codePoints[i]);
            if (glyph == null) {
                glyph = PdfNumber.getDefaultGlyph();
            }
            // The & 4294967295L mask reads unitsPerEm as an unsigned 32-bit value before the
            // division.
            unscaledTotal += ((getFontSpec().getFontData().getMetrics().getGlyphWidth(glyph) / (getFontSpec().getFontData().getMetrics().getUnitsPerEm() & 4294967295L)) * 1000.0d);
        }
        return (unscaledTotal * fontSize) / 1000.0d;
    }

    /**
     * Splits text into Unicode code points, stepping over the second char of each surrogate pair.
     * A failing position falls back to its raw char value and reports the exception, so the result
     * still has one entry per position reached.
     */
    private static long[] splitCodePoints(String text) {
        GenericList<Long> codePoints = new GenericList<>();
        for (int i = 0; i < text.length(); i++) {
            try {
                long codePoint = StringChars.codePointAt(text, i) & 4294967295L;
                // Code points above 65535 take two chars, so the index skips one extra; for
                // example, an emoji followed by "a" yields two entries.
                if ((4294967295L & codePoint) > 65535) {
                    i++;
                }
                codePoints.addItem(Long.valueOf(codePoint));
            } catch (RuntimeException ex) {
                codePoints.addItem(Long.valueOf((long) text.charAt(i)));
                DictionaryHelper.report(ex);
            }
        }
        long[] result = new long[codePoints.size()];
        for (int i2 = 0; i2 < codePoints.size(); i2++) {
            result[i2] = codePoints.get(i2).longValue();
        }
        return result;
    }

    /**
     * Measures without the italic allowance; the width is still added to the shared cache.
     */
    public double measureWidth(String text) {
        return measureString(text, true);
    }

    /**
     * Returns how many times the text's width at size 1 fits into rect's width: a 100-wide
     * rectangle and a width of 5 give 20, a size at which the text would fill the rectangle.
     */
    public double measureRatio(String text, Rectangle2 rect) {
        double textWidth;
        if (getMode() == 1) {
            textWidth = getFontSpec().getBaseFont().getStringWidth(text, 1.0);
        } else {
            textWidth = getFontSpec().getFontData().getMetrics().getStringWidth(text, 1.0);
        }
        return rect.getWidth() / textWidth;
    }

    /**
     * Links the portion and format both ways. For a live portion it attaches, then stores the
     * run's spacing, scale, color, baseline shift and rendering mode with raw setters, so these
     * values are recorded and marked without being sent back to the line.
     */
    TextFormat(TextPortion textPortion) {
        this.textPortion = textPortion;
        textPortion.setFormat(this);
        if (textPortion.getMode() == 1) {
            attach(textPortion.getLine());
            setCharSpacingRaw(runInfo.getCharacterSpacing());
            setBit2(true);
            horizontalScale = runInfo.getHorizontalScale();
            setBit6(true);
            setForeground(new Color(runInfo.getMatrix().toArray()));
            setBit7(true);
            setBaselineShiftRaw(runInfo.getBaselineShift());
            setBit8(true);
            // Rendering mode 3 counts as a decided baselineSet; any other mode leaves measured
            // unchanged.
            setBaselineSet(runInfo.getRenderingMode() == 3);
            if (isBaselineSet()) {
                setMeasured(true);
            }
            setFillMode(runInfo.getRenderingMode());
            setBit16(true);
            return;
        }
        setMode(0);
    }

    /**
     * True when the format matches the starting state: the named default font or none, size 10 or
     * exactly +0, zero character spacing, line spacing and baseline shift, default translation,
     * and no explicit style. floatToRawIntBits equal to 0 matches +0.0 only, so -0.0 fails these
     * tests.
     */
    boolean isDefaultFormat() {
        return (getFontSpec() == null || "Helvetica".equals(getFontSpec().getFontName()))
                && (Float.compare(getFontSize(), 10.0f) == 0 || Float.floatToRawIntBits(getFontSize()) == 0)
                && Float.floatToRawIntBits(getCharacterSpacing()) == 0 && getTranslation().isEqual(Vector.getDefault())
                && Float.floatToRawIntBits(getLineSpacing()) == 0 && Float.floatToRawIntBits(getBaselineShift()) == 0 && !isBit9();
    }
}

/*
 * Holds the mutable graphics and text state a renderer carries between drawing operations, while
 * subclasses supply the lifecycle methods and clone. Most setters just store their value, but
 * those for background color, scale, font (clipRegion), character angle, character scale, shear
 * and bold also update changeFlags, and hasChanges reports whether any flag is on. The Pen flag
 * depends on the shared static minimumWidth: it is set when scale is not 1 and the font size
 * divided by scale reaches that threshold. copyTo moves state into another context, duplicating
 * some fields and sharing others. setBitDepth reads indexingMode and colorModel to create a
 * palette on demand.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.page;

import com.belvovio.metadata.internal.c.a.pd.internal.common.BitFlags;
import com.belvovio.metadata.internal.c.a.pd.internal.raster.BitDepth;
import com.belvovio.metadata.internal.c.a.pd.internal.raster.BlackInkType;
import com.belvovio.metadata.internal.c.a.pd.internal.raster.ColorAdjustment;
import com.belvovio.metadata.internal.c.a.pd.internal.raster.DitherType;
import com.belvovio.metadata.internal.c.a.pd.internal.raster.HalftoneFrequency;
import com.belvovio.metadata.internal.c.a.pd.internal.raster.ImageQuality;
import com.belvovio.metadata.internal.c.a.pd.internal.raster.PaletteEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.raster.PaletteFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.raster.PixelLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.FillRule;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Glyph;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.LineCap;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.LineJoin;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.LineType;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.PageCollection;
import com.belvovio.metadata.internal.pcl.document.Color2;
import com.belvovio.metadata.internal.pcl.document.ColorSpaceType;
import com.belvovio.metadata.internal.pcl.document.GraphicsPathBase;
import com.belvovio.metadata.internal.pcl.document.PclFont;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * LayoutHelper is the type held in target, C the GraphicsPathBase subtype held in container, and
 * ClipShape the element type of the elements list; this class never reads any of the three, it
 * only stores and returns them.
 */
public abstract class PclRenderContext<LayoutHelper, C extends GraphicsPathBase, ClipShape> {

    /**
     * Public, static and mutable, so one change alters the Pen threshold for every context; with
     * the default 10, a size of 24 at scale 2 gives 12 and turns Pen on, while a size of 18 at
     * scale 2 gives 9 and does not.
     */
    public static int minimumWidth = 10;
    /// <summary>
    /// Foreground color.
    /// </summary>
    protected Color2 foregroundColor = new Color2(0, 0, 0);

    /// <summary>
    /// Background color.
    /// </summary>
    protected Color2 backgroundColor;

    /// <summary>
    /// Color mode.
    /// </summary>
    protected ColorSpaceType colorModel = ColorSpaceType.RGB;

    /// <summary>
    /// Operation type.
    /// </summary>
    protected FillRule operationType;

    /// <summary>
    /// Line cap.
    /// </summary>
    protected LineCap lineCap = LineCap.BUTT;

    /// <summary>
    /// Line join.
    /// </summary>
    protected LineJoin lineJoin = LineJoin.MITERED;

    /// <summary>
    /// Line width.
    /// </summary>
    protected float lineWidth;

    /// <summary>
    /// Dash pattern.
    /// </summary>
    protected LineType dashPattern;

    /// <summary>
    /// Scale.
    /// </summary>
    protected float scale = 1;

    /// <summary>
    /// Dither type.
    /// </summary>
    protected DitherType fontFace;

    /// <summary>
    /// Rendering intent.
    /// </summary>
    protected int renderingIntent;

    /// <summary>
    /// Position.
    /// </summary>
    protected Point2D.Float position = new Point2D.Float(0, 0);

    /// <summary>
    /// Color texture.
    /// </summary>
    protected PaletteEntry texture;

    /**
     * Palette used for indexed pixels; setBitDepth creates one only while this is null.
     */
    protected ColorPalette2 fillPattern;

    /// <summary>
    /// Stroke alpha.
    /// </summary>
    protected int strokeAlpha;

    /// <summary>
    /// Whether stroke adjust is active.
    /// </summary>
    protected boolean strokeAdjust = true;

    /// <summary>
    /// Offset.
    /// </summary>
    protected Point2D.Float offset;
    /**
     * Keyed by glyph index; copyTo gives the copy a new map holding the same Glyph objects.
     */
    protected Map<Integer, Glyph> glyphCache = new HashMap<>();
    protected boolean clipEnabled;
    protected int clipMode;
    /**
     * Starts as a fresh Matrix; resetMatrix swaps in a new one instead of changing this instance,
     * so a Matrix handed out by getMatrix or passed to setMatrix is left as it was.
     */
    protected Matrix matrix = new Matrix();
    protected LayoutHelper target;
    /**
     * Only stored and returned; copyTo does not carry elements, target or container over, so a
     * copy keeps its own values for all three.
     */
    protected List<ClipShape> elements = new ArrayList<ClipShape>();
    protected C container;
    /**
     * Defaults to winding fill and is kept apart from operationType, which is also a FillRule.
     */
    protected FillRule windingRule = FillRule.winding;
    /**
     * Its size is read by setBackgroundColor and setScale whenever scale is not 1 (and, in
     * setScale, not 0), so it must be set before those calls in that case.
     */
    protected PclFont clipRegion;
    protected float charAngle = 0;
    /**
     * The defaults of 1 for scale and 0 for shear are the values at which setCharScale and
     * setCharShear clear their flags, so a new context starts with those flags off.
     */
    protected Point2D.Float charScale = new Point2D.Float(1f, 1f);
    protected Point2D.Float charShear = new Point2D.Float(0, 0);
    protected TextDirection textDirection = TextDirection.Horizontal;
    protected float charBold;
    /**
     * Starts null, so setBitDepth builds no palette until this becomes INDEXED_BY_PIXEL.
     */
    protected PixelLayout indexingMode;
    protected BitDepth bitDepth = BitDepth.e8BIT;
    protected Point2D.Float textPosition;
    /**
     * Holds one bit per tracked setting (Pen, BitmapFont, CharAngle, CharScaleX, CharScaleY,
     * CharShearX, CharShearY, CharBold), starting from a value of 0.
     */
    protected BitFlags changeFlags = new BitFlags(0);
    protected ColorAdjustment halftoneMode = ColorAdjustment.SCREEN_MATCH;
    protected ImageQuality blendMode = ImageQuality.Normal;
    /**
     * High and medium screens default to TonerBlack and the low screen to ProcessBlack; copyTo
     * passes all three by reference, so a copy shares these instances.
     */
    protected HalftoneScreen highScreen = new HalftoneScreen(HalftoneFrequency.HIGH_LPI, BlackInkType.TonerBlack);
    protected HalftoneScreen mediumScreen = new HalftoneScreen(HalftoneFrequency.MEDIUM_LPI, BlackInkType.TonerBlack);
    protected HalftoneScreen lowScreen = new HalftoneScreen(HalftoneFrequency.LOW_LPI, BlackInkType.ProcessBlack);

    /// <summary>
    /// Initialize method.
    /// </summary>
    public abstract void init();

    public abstract void finish();

    public abstract boolean isValid();

    public abstract void flush();

    public abstract void release();

    public abstract void close();

    /**
     * Subclasses build the concrete copy; copyTo can then fill a context with the same type
     * parameters with this one's state.
     */
    @Override
    public abstract Object clone();

    /// <summary>
    /// Copies to specified context.
    /// </summary>
    /// <param name="copy">The target.</param>
    public void copyTo(PclRenderContext<LayoutHelper, C, ClipShape> copy) {
        // Fields are written directly rather than through setters, so no flag is recomputed here.
        // Where a source field is null, the copy keeps its own value instead of becoming null.
        if (this.foregroundColor != null) {
            // Foreground and background colors, texture, fill pattern and matrix are cloned so the
            // two contexts hold separate objects.
            copy.foregroundColor = (Color2) this.foregroundColor.clone();
        }
        if (this.backgroundColor != null) {
            copy.backgroundColor = (Color2) this.backgroundColor.clone();
        }
        copy.colorModel = this.colorModel;
        copy.operationType = this.operationType;
        copy.lineCap = this.lineCap;
        copy.lineJoin = this.lineJoin;
        copy.lineWidth = this.lineWidth;
        copy.dashPattern = this.dashPattern;
        copy.scale = this.scale;
        copy.fontFace = this.fontFace;
        copy.renderingIntent = this.renderingIntent;
        if (this.position != null) {
            // Position and offset get new Point2D.Float objects, so moving one context's point
            // later does not move the other's.
            copy.position = new Point2D.Float(this.position.x, this.position.y);
        }
        if (this.texture != null) {
            copy.texture = (PaletteEntry) this.texture.clone();
        }
        if (this.fillPattern != null) {
            copy.fillPattern = (ColorPalette2) this.fillPattern.clone();
        }

        copy.strokeAlpha = this.strokeAlpha;
        copy.strokeAdjust = this.strokeAdjust;
        if (this.offset != null) {
            copy.offset = new Point2D.Float(this.offset.x, this.offset.y);
        }

        // A new map is built so adding or removing glyphs in one context does not affect the
        // other, though the Glyph values themselves are shared.
        copy.glyphCache = new HashMap<Integer, Glyph>();
        for (int key : this.glyphCache.keySet()) {
            copy.glyphCache.put(key, glyphCache.get(key));
        }

        copy.clipEnabled = this.clipEnabled;
        copy.clipMode = this.clipMode;

        if (this.matrix != null) {
            copy.matrix = (Matrix) this.matrix.clone();
        }
        copy.windingRule = this.windingRule;
        if (this.clipRegion != null) {
            // The font is duplicated through PclFont.copy; its Pen and BitmapFont flags are not
            // re-derived but arrive with the copied change flags.
            copy.clipRegion = this.clipRegion.copy();
        }
        copy.charAngle = this.charAngle;
        // charScale, charShear and textPosition are shared, not copied, so changing x or y on one
        // of these points in place shows in both contexts; their setters replace the reference and
        // so keep the contexts apart.
        copy.charScale = this.charScale;
        copy.charShear = this.charShear;
        copy.textDirection = this.textDirection;
        copy.charBold = this.charBold;
        copy.halftoneMode = this.halftoneMode;
        if (this.textPosition != null) {
            copy.textPosition = this.textPosition;
        }
        // The copy receives its own BitFlags instance with the same value, so later flag changes
        // made through one context are not seen by the other.
        copy.setChangeFlags(new BitFlags(this.changeFlags.getValue()));
        copy.indexingMode = this.indexingMode;


        copy.blendMode = this.blendMode;
        copy.lowScreen = this.lowScreen;
        copy.mediumScreen = this.mediumScreen;
        copy.highScreen = this.highScreen;
        copy.bitDepth = this.bitDepth;
    }

    public Color2 getForegroundColor() {
        return foregroundColor;
    }

    public void setForegroundColor(Color2 foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    public Color2 getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color2 backgroundColor) {
        this.backgroundColor = backgroundColor;

        // A null color always clears Pen. A non-null color sets Pen only when scale is not 1 and
        // the font size over scale reaches minimumWidth; otherwise Pen keeps its previous value.
        if (backgroundColor == null) {
            changeFlags.setFlag(Disposable.Pen.getValue(), false);
        } else if (scale != 1 && (clipRegion.getSize() / scale >= minimumWidth)) {
            changeFlags.setFlag(Disposable.Pen.getValue(), true);
        }
    }

    public ColorSpaceType getColorModel() {
        return colorModel;
    }

    public void setColorModel(ColorSpaceType colorModel) {
        this.colorModel = colorModel;
    }

    public FillRule getOperationType() {
        return operationType;
    }

    public void setOperationType(FillRule operationType) {
        this.operationType = operationType;
    }

    public LineCap getLineCap() {
        return lineCap;
    }

    public void setLineCap(LineCap lineCap) {
        this.lineCap = lineCap;
    }

    public LineJoin getLineJoin() {
        return lineJoin;
    }

    public void setLineJoin(LineJoin lineJoin) {
        this.lineJoin = lineJoin;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public LineType getDashPattern() {
        return dashPattern;
    }

    public void setDashPattern(LineType dashPattern) {
        this.dashPattern = dashPattern;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
        // Scale 0 clears Pen before the size is ever divided by it, and scale 1 leaves Pen
        // untouched. Any other scale sets Pen when the size test passes, e.g. size 30 at scale 0.5
        // gives 60, which reaches 10, but never clears it here.
        if (scale == 0) {
            changeFlags.setFlag(Disposable.Pen.getValue(), false);
        } else if (scale != 1 && (clipRegion.getSize() / scale >= minimumWidth)) {
            changeFlags.setFlag(Disposable.Pen.getValue(), true);
        }
    }

    public DitherType getFontFace() {
        return fontFace;
    }

    public void setFontFace(DitherType fontFace) {
        this.fontFace = fontFace;
    }

    public int getRenderingIntent() {
        return renderingIntent;
    }

    public void setRenderingIntent(int renderingIntent) {
        this.renderingIntent = renderingIntent;
    }

    public Point2D.Float getPosition() {
        return position;
    }

    public void setPosition(Point2D.Float position) {
        this.position = position;
    }

    public PaletteEntry getTexture() {
        return texture;
    }

    public void setTexture(PaletteEntry texture) {
        this.texture = texture;
    }

    public ColorPalette2 getFillPattern() {
        return this.fillPattern;
    }

    public void setFillPattern(ColorPalette2 value) {
        this.fillPattern = value;
    }

    public int getStrokeAlpha() {
        return strokeAlpha;
    }

    public void setStrokeAlpha(int strokeAlpha) {
        this.strokeAlpha = strokeAlpha;
    }

    public boolean isStrokeAdjust() {
        return strokeAdjust;
    }

    public void setStrokeAdjust(boolean strokeAdjust) {
        this.strokeAdjust = strokeAdjust;
    }

    public Point2D.Float getOffset() {
        return offset;
    }

    public void setOffset(Point2D.Float offset) {
        this.offset = offset;
    }

    /// <summary>
    /// Gets glyph cache.
    /// </summary>
    public Map<Integer, Glyph> getGlyphCache() {
        return glyphCache;
    }

    /**
     * Returns null when the index has no cached glyph.
     */
    public Glyph getGlyph(int index) {
        return glyphCache.get(index);
    }

    public boolean isClipEnabled() {
        return clipEnabled;
    }

    public void setClipEnabled(boolean clipEnabled) {
        this.clipEnabled = clipEnabled;
    }

    public int getClipMode() {
        return clipMode;
    }

    public void setClipMode(int clipMode) {
        this.clipMode = clipMode;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public void resetMatrix() {
        this.matrix = new Matrix();
    }

    public LayoutHelper getTarget() {
        return target;
    }

    public void setTarget(LayoutHelper target) {
        this.target = target;
    }

    public List<ClipShape> getElements() {
        return elements;
    }

    public void setElements(List<ClipShape> elements) {
        this.elements = elements;
    }

    public C getContainer() {
        return container;
    }

    public void setContainer(C container) {
        this.container = container;
    }

    public FillRule getWindingRule() {
        return windingRule;
    }

    public void setWindingRule(FillRule windingRule) {
        this.windingRule = windingRule;
    }

    public PclFont getClipRegion() {
        return clipRegion;
    }

    public void setClipRegion(PclFont value) {
        this.clipRegion = value;
        // BitmapFont is cleared first, so it ends up set only for a soft font whose source is a
        // PageCollection. The value must be non-null, since its soft-font status is read at once.
        changeFlags.setFlag(Disposable.BitmapFont.getValue(), false);
        if (clipRegion.isFromSoftFont() && clipRegion.getFontSource() != null && clipRegion.getFontSource() instanceof PageCollection) {
            changeFlags.setFlag(Disposable.BitmapFont.getValue(), true);
        } else if (scale != 1 && (clipRegion.getSize() / scale >= minimumWidth)) {
            changeFlags.setFlag(Disposable.Pen.getValue(), true);
        } else {
            // Unlike setScale and setBackgroundColor, this setter explicitly clears Pen when the
            // size test fails, e.g. size 12 at scale 2 gives 6, below 10.
            changeFlags.setFlag(Disposable.Pen.getValue(), false);
        }
    }

    public float getCharAngle() {
        return charAngle;
    }

    public void setCharAngle(float charAngle) {
        this.charAngle = charAngle;

        // The flag is on exactly when the angle is nonzero, so setting 0 undoes an earlier
        // rotation flag.
        if (charAngle == 0) {
            changeFlags.setFlag(Disposable.CharAngle.getValue(), false);
        } else {
            changeFlags.setFlag(Disposable.CharAngle.getValue(), true);
        }
    }

    public Point2D.Float getCharScale() {
        return charScale;
    }

    public void setCharScale(Point2D.Float value) {
        charScale = value;

        // X and Y are judged separately: a scale of (1, 1.5) clears CharScaleX and sets
        // CharScaleY. The value must be non-null, and it is stored by reference.
        if (value.getX() == 1) {
            changeFlags.setFlag(Disposable.CharScaleX.getValue(), false);
        } else {
            changeFlags.setFlag(Disposable.CharScaleX.getValue(), true);
        }

        if (value.getY() == 1) {
            changeFlags.setFlag(Disposable.CharScaleY.getValue(), false);
        } else {
            changeFlags.setFlag(Disposable.CharScaleY.getValue(), true);
        }
    }

    public Point2D.Float getCharShear() {
        return charShear;
    }

    public void setCharShear(Point2D.Float value) {
        charShear = value;

        // Shear flags follow the same rule with 0 as the neutral value: (0.2, 0) sets CharShearX
        // and clears CharShearY.
        if (value.getX() == 0) {
            changeFlags.setFlag(Disposable.CharShearX.getValue(), false);
        } else {
            changeFlags.setFlag(Disposable.CharShearX.getValue(), true);
        }

        if (value.getY() == 0) {
            changeFlags.setFlag(Disposable.CharShearY.getValue(), false);
        } else {
            changeFlags.setFlag(Disposable.CharShearY.getValue(), true);
        }
    }

    public TextDirection getTextDirection() {
        return textDirection;
    }

    public void setTextDirection(TextDirection textDirection) {
        this.textDirection = textDirection;
    }

    public float getCharBold() {
        return charBold;
    }

    public void setCharBold(float charBold) {
        this.charBold = charBold;

        // Any nonzero boldness, including a negative one, sets CharBold.
        if (charBold == 0) {
            changeFlags.setFlag(Disposable.CharBold.getValue(), false);
        } else {
            changeFlags.setFlag(Disposable.CharBold.getValue(), true);
        }
    }

    public PixelLayout getIndexingMode() {
        return indexingMode;
    }

    public void setIndexingMode(PixelLayout value) {
        indexingMode = value;
    }

    public BitDepth getBitDepth() {
        return bitDepth;
    }

    public void setBitDepth(BitDepth value) {
        bitDepth = value;
        // A palette is created only in pixel-indexed mode and only if none exists yet, from the
        // new depth's bit count and the current colorModel. So colorModel and indexingMode must
        // already hold their intended values when this runs, and a later depth change keeps the
        // first palette.
        if (indexingMode == PixelLayout.INDEXED_BY_PIXEL) {
            if (fillPattern == null) {
                fillPattern = PaletteFactory.createPalette(bitDepth.getBits(), colorModel);
            }
        }
    }

    public Point2D.Float getTextPosition() {
        return textPosition;
    }

    public void setTextPosition(Point2D.Float textPosition) {
        this.textPosition = textPosition;
    }

    public ColorAdjustment getHalftoneMode() {
        return halftoneMode;
    }

    public void setHalftoneMode(ColorAdjustment halftoneMode) {
        this.halftoneMode = halftoneMode;
    }

    public ImageQuality getBlendMode() {
        return this.blendMode;
    }

    public void setBlendMode(ImageQuality value) {
        this.blendMode = value;
    }

    /// <summary>
    /// Gets or sets the high screen.
    /// </summary>

    public HalftoneScreen getHighScreen() {
        return this.highScreen;
    }

    public void setHighScreen(HalftoneScreen value) {
        this.highScreen = value;
    }

    public HalftoneScreen getLowScreen() {
        return this.lowScreen;
    }

    public void setLowScreen(HalftoneScreen value) {
        this.lowScreen = value;
    }

    public HalftoneScreen getMediumScreen() {
        return this.mediumScreen;
    }

    public void setMediumScreen(HalftoneScreen value) {
        this.mediumScreen = value;
    }

    public boolean hasChanges() {
        // Reports pending changes as a positive combined flag value; a context whose flags were
        // all cleared, or never set, reports false.
        return changeFlags.getValue() > 0;
    }

    /**
     * Stores the given BitFlags itself, so later setter calls on this context change that same
     * object.
     */
    public void setChangeFlags(BitFlags value) {
        changeFlags = value;
    }
}

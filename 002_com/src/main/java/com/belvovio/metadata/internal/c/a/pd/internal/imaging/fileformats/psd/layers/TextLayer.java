/*
 * A layer whose text properties come from a TextData object. That object is built from the first
 * type-tool resource found among the layer's resources, in either the newer or the older variant.
 * Most text getters read through that object while holding syncRoot, and the updateText overloads
 * fill any argument the caller leaves out from the current position, font size or color. The
 * static helpers scale a font size, apply a registered font substitution with a fallback when the
 * substitute is not installed, and test whether a font resolves to a real family. Disposal
 * releases the text cache before the base layer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Font;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Size;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StringFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.TypeToolInfo6Resource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.TypeToolInfoResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textcache.TextCache;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.MatrixHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayers.TypeToolInfoTextData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayers.TypeToolInfo6TextData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayers.TextData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayers.ITextLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayers.TextLayerResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdfile.ColorModeSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdfile.TextLayerSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontsubstitution.FontSubstitution;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontsubstitution.FontSubstitutionHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.BitUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.FontHandle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.DefaultFont;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.FontFamilyNames;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

public class TextLayer extends Layer implements ITextLayer {
    private TextLayerSource source;
    /**
     * Null until initializeResources finds a type-tool resource or setTextData is called.
     * createBlank and createWithPalette leave it null, so the text getters throw
     * NullPointerException until it is set.
     */
    private TextData textData;
    private TextCache textCache;
    /**
     * Evaluated once when the class loads. isFontInstalled compares against it.
     */
    private static final String DEFAULT_FONT_NAME = FontFamilyNames.getDefaultFamily().getName();

    private TextLayer() {
    }

    /**
     * Every layer built through this constructor gets a TextLayerResource tied to itself before
     * any other resources are assigned.
     */
    private TextLayer(ColorModeSource fileHeader, IColorPalette palette) {
        setFileHeader(fileHeader);
        setPalette(palette);
        addResource(new TextLayerResource(this, palette, fileHeader));
    }

    /**
     * The resources are stored before initializeResources runs, and source is set before that
     * call, because the TextData constructors receive this.source.
     */
    TextLayer(ColorModeSource fileHeader, IColorPalette palette, TextLayerSource textSource, LayerResource[] resources) {
        this(fileHeader, palette);
        this.source = textSource;
        setResources(resources);
        initializeResources(resources);
    }

    public static TextLayer create(ColorModeSource fileHeader, IColorPalette palette, TextLayerSource textSource, LayerResource[] resources) {
        return new TextLayer(fileHeader, palette, textSource, resources);
    }

    /**
     * Copies the source layer's channel, blending, mask and naming state, then refreshes the
     * channel data after the resources are assigned. source must be assigned before
     * initializeResources, which passes it to the TextData constructor.
     */
    private TextLayer(Layer layer, TextLayerSource source) {
        this(layer.getFileHeader(), layer.getColorPalette());
        setChannelInformation(layer.getChannelInformation());
        setBlendModeKey(layer.getBlendModeKey());
        setOpacity(layer.getOpacity());
        setClipping(layer.getClipping());
        setFlags(layer.getFlags());
        setFiller(layer.getFiller());
        setLayerMaskData(layer.getLayerMaskData());
        setLayerBlendingRangesData(layer.getLayerBlendingRangesData());
        setRawName(layer.getName());
        setResources(layer.getResources());
        refreshChannelData();
        this.source = source;
        setVisibleInGroup(layer.isVisibleInGroup());
        initializeResources(getResources());
    }

    /**
     * The copy shares the same TextData instance and source reference, so text edits through
     * either layer affect both.
     */
    protected TextLayer(TextLayer psdLayer) {
        super(psdLayer);
        this.source = psdLayer.source;
        this.textData = psdLayer.textData;
    }

    @Override
    public String getText() {
        String text;
        synchronized (this.syncRoot) {
            text = this.textData.getText();
        }
        return text;
    }

    /**
     * For the newer type-tool data, the stored bounds are scaled by the factor taken from the
     * transform matrix. Any other kind of text data falls back to the layer size. This method does
     * not take syncRoot.
     */
    public final Size getTextBoundBox() {
        TypeToolInfo6TextData ti6 = TypeHelper.tryCast(this.textData, TypeToolInfo6TextData.class);
        if (ti6 != null) {
            float scale = MatrixHelper.getScale(getTransform());
            return ti6.getBounds().toScaledSize(scale);
        }
        return getSize();
    }

    @Override
    public String getInnerText() {
        String innerText;
        synchronized (this.syncRoot) {
            innerText = this.textData.getInnerText();
        }
        return innerText;
    }

    @Override
    public Font getFont() {
        synchronized (this.syncRoot) {
            if (this.textData.getFont() != null) {
                return this.textData.getFont();
            }
            return new Font("Arial", 10.0f, 3);
        }
    }

    @Override
    public Color getTextColor() {
        Color textColor;
        synchronized (this.syncRoot) {
            textColor = this.textData.getTextColor();
        }
        return textColor;
    }

    /**
     * Returns the matrix from whichever type-tool variant backs the layer, or null for any other
     * TextData, including when textData is null.
     */
    public double[] getTransform() {
        synchronized (this.syncRoot) {
            TypeToolInfo6TextData ti6 = TypeHelper.tryCast(this.textData, TypeToolInfo6TextData.class);
            if (ti6 != null) {
                return ti6.getTransformMatrix();
            }
            TypeToolInfoTextData ti = TypeHelper.tryCast(this.textData, TypeToolInfoTextData.class);
            if (ti != null) {
                return ti.getTransformMatrix();
            }
            return null;
        }
    }

    /**
     * The length check runs first, so a null array throws NullPointerException and a wrong length
     * throws before any change. Only the newer type-tool data accepts the matrix. For other kinds
     * the call is silently ignored.
     */
    public final void setTransform(double[] value) {
        if (value.length != 6) {
            throw new PsdImageArgumentException("Transform matrix length must 6");
        }
        TypeToolInfo6TextData ti6 = TypeHelper.tryCast(this.textData, TypeToolInfo6TextData.class);
        if (ti6 != null) {
            ti6.setTransformMatrix(value);
        }
    }

    public TextCache getTextCache() {
        return this.textCache;
    }

    public void setTextCache(TextCache value) {
        this.textCache = value;
    }

    public StringFormat getStringFormat() {
        StringFormat format;
        synchronized (this.syncRoot) {
            format = this.textData.getStringFormat();
        }
        return format;
    }

    public TextData getTextData() {
        return this.textData;
    }

    public void setTextData(TextData value) {
        this.textData = value;
    }

    /**
     * Uses the layer's current left and top as the anchor, and the current font size and color.
     */
    @Override
    public void updateText(String newText) {
        this.textData.updateText(newText, new Point(getLeft(), getTop()), getFont().getSize(), getTextColor());
    }

    @Override
    public void updateText(String newText, float fontSize) {
        this.textData.updateText(newText, new Point(getLeft(), getTop()), fontSize, getTextColor());
    }

    @Override
    public void updateText(String newText, Color newTextColor) {
        this.textData.updateText(newText, new Point(getLeft(), getTop()), getFont().getSize(), newTextColor);
    }

    @Override
    public void updateText(String newText, float fontSize, Color newTextColor) {
        this.textData.updateText(newText, new Point(getLeft(), getTop()), fontSize, newTextColor);
    }

    /**
     * An explicit anchor replaces the layer position. Any color or size not given is read from the
     * current text data.
     */
    @Override
    public void updateText(String newText, Point topLeft, float fontSize) {
        this.textData.updateText(newText, topLeft, fontSize, getTextColor());
    }

    @Override
    public void updateText(String newText, Point topLeft, Color newTextColor) {
        this.textData.updateText(newText, topLeft, getFont().getSize(), newTextColor);
    }

    @Override
    public void updateText(String newText, Point topLeft) {
        this.textData.updateText(newText, topLeft, getFont().getSize(), getTextColor());
    }

    @Override
    public void updateText(String newText, Point topLeft, float fontSize, Color newTextColor) {
        this.textData.updateText(newText, topLeft, fontSize, newTextColor);
    }

    public static TextLayer createWithPalette(ColorModeSource fileHeader, IColorPalette palette) {
        return new TextLayer(fileHeader, palette);
    }

    public static TextLayer fromLayer(Layer layer, TextLayerSource source) {
        return new TextLayer(layer, source);
    }

    public static TextLayer createBlank() {
        return new TextLayer();
    }

    // A near-zero scale leaves the font size unchanged
    private static float scale(float fontSize, double scale) {
        if (BitUtils.abs(scale) < 0.001d) {
            return fontSize;
        }
        return (float) (fontSize * scale);
    }

    /**
     * With a substitution, the substitute's name replaces the font name and its style is ORed in,
     * so bold 1 with substitute style 2 becomes 3. The font is built with unit 2 and a scaled
     * size. If the substitute is not installed, the fallback name is used with the same size and
     * style. Without a substitution, the original name is kept and only the size and unit change.
     */
    public static Font resolveFont(Font font, float fontSize, double scale) {
        int fontStyle = font.getStyle();
        String fontName = font.getName();
        FontSubstitution subst = FontSubstitutionHelper.findSubstitution(font.getName());
        if (subst != null) {
            fontName = subst.getFontName();
            fontStyle |= subst.getStyle();
        }
        Font newFont = new Font(fontName, scale(fontSize, scale), fontStyle, 2);
        if (subst != null && !isFontInstalled(newFont)) {
            newFont = new Font(subst.getFallbackFontName(), scale(fontSize, scale), fontStyle, 2);
        }
        return newFont;
    }

    /**
     * Reports false when a font other than the default resolved to the default family, meaning the
     * system swapped it. Otherwise it reports true unless the resolved family equals DefaultFont's
     * family. The handle is disposed in finally even when a comparison throws.
     */
    public static boolean isFontInstalled(Font font) {
        FontHandle fontHandle = FontSubstitutionHelper.openFont(font);
        try {
            if (font.getName().equals(DEFAULT_FONT_NAME) || !fontHandle.getFamilyName().equals(DEFAULT_FONT_NAME)) {
                return !StringUtils.areEqual(fontHandle.getFamilyName(), DefaultFont.getInstance().getFamilyName());
            }
            return false;
        } finally {
            fontHandle.dispose();
        }
    }

    /**
     * Keeps the size, style and unit, and changes only the name.
     */
    public static Font changeFontName(Font oldFont, String name) {
        return new Font(name, oldFont.getSize(), oldFont.getStyle(), oldFont.getUnit());
    }

    /**
     * The cache field is nulled after disposal, so a second call skips it. The base disposal
     * always runs afterwards.
     */
    @Override
    protected void disposeInternal() {
        if (this.textCache != null) {
            this.textCache.dispose();
            this.textCache = null;
        }
        super.disposeInternal();
    }

    /**
     * The first matching resource in array order wins, and each resource is checked against the
     * newer type-tool class before the older one. If none matches, textData keeps its previous
     * value.
     */
    private void initializeResources(LayerResource[] resources) {
        for (LayerResource resource : resources) {
            if (TypeHelper.isInstance(resource, TypeToolInfo6Resource.class)) {
                this.textData = new TypeToolInfo6TextData(this, this.source, (TypeToolInfo6Resource) resource);
                return;
            } else if (TypeHelper.isInstance(resource, TypeToolInfoResource.class)) {
                this.textData = new TypeToolInfoTextData(this, this.source, (TypeToolInfoResource) resource);
                return;
            }
        }
    }

    /**
     * The cached copy comes from the copy constructor, so it shares this layer's TextData.
     */
    @Override
    protected Object cachePixels() {
        return new TextLayer(this);
    }
}

/*
 * Represents a layer whose behaviour depends on whether its tagged blocks carry a text resource.
 * At construction, the first TextResource or LegacyTextResource found becomes the layer data, and
 * bounds, name, transform and pixel data are read from it. Without one, these members fall back to
 * image bounds, offsets or null. Construction also swaps the layer's handler: a LayerInitializer
 * is installed first, then a LayerScaler for the context's group index, which setGroupIndex later
 * replaces. Reads of name, transform and pixel data hold syncRoot, and the font helpers resolve
 * and substitute fonts for text.
 */
package com.belvovio.metadata.internal.psd.fileformats.psd.layers;

import com.belvovio.metadata.internal.imaging.core.psd.Font;
import com.belvovio.metadata.internal.imaging.core.psd.FontRegistry;
import com.belvovio.metadata.internal.imaging.core.psd.IndexedPalette;
import com.belvovio.metadata.internal.imaging.core.psd.MaskImage;
import com.belvovio.metadata.internal.imaging.core.psd.PointF;
import com.belvovio.metadata.internal.imaging.core.psd.RectangleF;
import com.belvovio.metadata.internal.imaging.core.psd.SizeF;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.PsdArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.LegacyTextResource;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.TextResource;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.text.TextData;
import com.belvovio.metadata.internal.imaging.core.psd.internal.color.LayerData;
import com.belvovio.metadata.internal.imaging.core.psd.internal.color.LayerGroupIndex;
import com.belvovio.metadata.internal.imaging.core.psd.internal.color.LayerInitializer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.color.LayerScaler;
import com.belvovio.metadata.internal.imaging.core.psd.internal.color.LegacyTextLayerData;
import com.belvovio.metadata.internal.imaging.core.psd.internal.color.TextLayerData;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.FontInfo;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.FontResolver;
import com.belvovio.metadata.internal.imaging.core.psd.internal.emf.EmfRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.interop.Operators;
import com.belvovio.metadata.internal.imaging.core.psd.internal.layerinfo.LayerContext;
import com.belvovio.metadata.internal.imaging.core.psd.internal.layerinfo.LayerDescriptor;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pixels.PixelData;
import com.belvovio.metadata.internal.imaging.core.psd.internal.settings.FontSettings;
import com.belvovio.metadata.internal.imaging.core.psd.internal.textdata.TextDataImpl;
import com.belvovio.metadata.internal.imaging.core.psd.internal.transform.TransformHelper;
import com.belvovio.metadata.internal.psd.internal.util.MathHelper;

public class PsdLayer extends LayerBase {
    /**
     * Passed by initLayerData to the text layer data, so it must be set before that call.
     */
    private LayerContext context;

    /**
     * Created on the first getTextData call and reused afterwards.
     */
    private TextDataImpl textData;

    /**
     * Stays null when no text resource block is found.
     */
    private LayerData layerData;
    private boolean visible;
    private MaskImage mask;

    /**
     * After setVisible, always the opposite of visible.
     */
    private boolean hidden;

    /**
     * Order matters here: the private constructor sets the descriptor, the palette and an
     * initializing handler, and the context and blocks are stored before initLayerData reads them.
     */
    PsdLayer(LayerDescriptor laDesc, IndexedPalette palette, LayerContext context, TaggedBlock[] blocks) {
        this(laDesc, palette);

        this.context = context;

        setTaggedBlocks(blocks);
        // Replaces the LayerInitializer handler set by the private constructor.
        setHandler(new LayerScaler(this, context.getGroupIndex()));

        initLayerData(blocks);
    }

    public static PsdLayer create(LayerDescriptor laDesc, IndexedPalette palette, LayerContext context, TaggedBlock[] blocks) {
        return new PsdLayer(laDesc, palette, context, blocks);
    }

    private PsdLayer(LayerDescriptor laDesc, IndexedPalette palette) {
        setDescriptor(laDesc);
        setPalette(palette);
        setHandler(new LayerInitializer(this, palette, laDesc));
    }

    private PsdLayer() {
    }

    public final RectangleF getBounds() {
        // Text layers report their stored bounds scaled by the transform's scale; other layers get
        // a rectangle at the origin sized to the image bounds.
        TextLayerData layerData = Operators.as(this.layerData, TextLayerData.class);
        if (layerData != null) {
            float scale = TransformHelper.getScale(getTransform());
            return layerData.getBounds().scale(scale);
        }

        return new RectangleF(PointF.getEmpty(), SizeF.from(getImageBounds()));
    }

    public final String getName() {
        synchronized (syncRoot) {
            return this.layerData != null ? this.layerData.getName() : null;
        }
    }

    public final TextData getTextData() {
        if (this.textData == null) {
            this.textData = new TextDataImpl(this);
        }

        return this.textData;
    }

    public final double[] getTransform() {
        synchronized (syncRoot) {
            TextLayerData data = Operators.as(this.layerData, TextLayerData.class);
            if (data != null) {
                return data.getTransform();
            }

            // Non-text layers get an identity affine matrix in [a, b, c, d, tx, ty] order, with
            // the layer offset as translation; an offset of (10, 20) gives {1, 0, 0, 1, 10, 20}.
            return new double[]
                    {
                            1,
                            0,
                            0,
                            1,
                            getOffsetX(),
                            getOffsetY()
                    };
        }
    }

    /**
     * The length is checked for every layer, but only text layer data stores the matrix; other
     * layers keep nothing.
     */
    public final void setTransform(double[] value) {
        if (value.length != 6) {
            throw new PsdArgumentException("Transform matrix length must 6");
        }

        {
            TextLayerData data = Operators.as(this.layerData, TextLayerData.class);
            if (data != null) {
                data.setTransform(value);
            }
        }
    }

    public final PixelData getPixelData() {
        // Returns null for layers without text layer data.
        TextLayerData data = Operators.as(this.layerData, TextLayerData.class);
        synchronized (syncRoot) {
            return data != null ? data.getPixelData() : null;
        }
    }

    /**
     * Sets both flags, so isHidden stays the inverse of the value given.
     */
    public final void setVisible(boolean value) {
        this.visible = value;
        this.hidden = !value;
    }

    public final MaskImage getMask() {
        return mask;
    }

    public final void setMask(MaskImage value) {
        mask = value;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final LayerData getLayerData() {
        return this.layerData;
    }

    /**
     * Resizes layers images using given resize method.
     *
     * @param newWidth   New layer width.
     * @param newHeight  New layer height.
     * @param resizeType The method to use when resizing images.
     */
    @Override
    public void resize(int newWidth, int newHeight, int resizeType) {
        // A set resizer takes over. Otherwise the current scale is measured before resizeCore and
        // reapplied after it, so it has to be read before the size changes.
        if (getResizer() != null)
            getResizer().resize(newWidth, newHeight, resizeType);
        else {
            double currentScale = LayerScaler.computeScale(this);
            resizeCore(newWidth, newHeight, resizeType);
            LayerScaler.applyScale(this, currentScale);
        }
    }

    @Override
    void setGroupIndex(LayerGroupIndex groupIndex) {
        // Each new group index gets a fresh LayerScaler bound to it.
        setHandler(new LayerScaler(this, groupIndex));
    }

    public static float scale(float size, double scale) {
        // Scales below 0.001 in magnitude leave the size unchanged: a size of 12 with scale 0.0005
        // stays 12, and with scale 2 it becomes 24.
        if (MathHelper.abs(scale) < 0.001)
            return size;

        return (float) (size * scale);
    }

    public Font adjustStyle(Font style, float height, double scale) {
        Font result;
        int fontStyle = style.getStyle();

        String fontName;
        // A known font gives its family name, and its style bits are ORed into the requested
        // style; an unknown name is used as given.
        FontInfo fontInfo = FontResolver.findFontInfo(style.getName());
        if (fontInfo != null) {
            fontName = fontInfo.getFamilyName();

            fontStyle |= fontInfo.getStyle();
        } else fontName = style.getName();

        // A family that is not installed is replaced by the registry's substitute before the font
        // is built.
        if (!FontRegistry.isInstalled(fontName)) {
            fontName = FontRegistry.getSubstitute(fontName);
        }

        result = (new Font(fontName, scale(height, scale), fontStyle, 2));

        // Only known fonts get this check. If the font does not resolve with this layer's font
        // settings, it is rebuilt under the fallback name with the same scaled height and style.
        if (fontInfo != null && !isStyleResolved(result, new EmfRecord() {
            @Override
            public FontSettings getFontSettings() {
                return PsdLayer.this.getFontSettings();
            }
        })) {
            result = new Font(fontInfo.getFallbackName(), scale(height, scale), fontStyle, 2);
        }

        return result;
    }


    public static boolean isStyleResolved(Font font, EmfRecord provider) {
        return FontResolver.isResolved(font, provider);
    }

    public static Font resolveStyle(Font font, String name) {
        return FontResolver.resolve(font, name);
    }

    public final TextResource getAdditionalInfo() {
        TaggedBlock[] blocks = getTaggedBlocks();
        // Returns the first TextResource among the tagged blocks, or null if there is none.
        for (TaggedBlock layerInfo : blocks) {
            if (Operators.is(layerInfo, TextResource.class)) {
                return (TextResource) layerInfo;
            }
        }
        return null;
    }

    @Override
    protected void releaseManagedResources() {
        // The mask is disposed and cleared before the base class releases its own resources.
        if (getMask() != null) {
            getMask().dispose();
            setMask(null);
        }

        super.releaseManagedResources();
    }

    private void initLayerData(TaggedBlock[] blocks) {
        // The first text block of either kind wins, and a layer with neither kind keeps null layer
        // data.
        for (TaggedBlock layerInfo : blocks) {
            if (Operators.is(layerInfo, TextResource.class)) {
                this.layerData = new TextLayerData(this, this.context, (TextResource) layerInfo);
                break;
            } else if (Operators.is(layerInfo, LegacyTextResource.class)) {
                this.layerData = new LegacyTextLayerData(this, this.context, (LegacyTextResource) layerInfo);
                break;
            }
        }
    }
}

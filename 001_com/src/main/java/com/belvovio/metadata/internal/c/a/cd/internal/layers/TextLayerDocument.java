/*
 * Wraps a PSD layer whose content is text and hands text, font, colour, bounds and transform work
 * to a renderer chosen from the layer's resources. initInner scans the resources and keeps the
 * first TextEngineData or FallbackTextData entry as a PsdTextLayer or PsdFallbackTextLayer. A
 * PsdTextLayer supplies a matrix, scaled bounds, text data and font usages; any other renderer
 * makes those paths fall back to the layer's own integer position and size. Most accessors hold
 * syncRoot while calling the renderer. The layer also owns a drawing surface, a lazily built
 * text-content object and a dirty flag, and its static helpers scale fonts, remap family names
 * through FontCache and test whether a font resolves to something other than a default family.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.layers;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.GraphicsUnit;
import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.PointF;
import com.belvovio.metadata.internal.c.a.cd.RectangleF;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.imaging.core.psd.internal.graphics.FontFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.LazyInstances.FontFace;
import com.belvovio.metadata.internal.imaging.core.psd.internal.LazyInstances.SystemFontProvider;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codec2.Font2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codec2.FontResolver;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codec2.RasterImage2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codec2.StringFormat;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.platform.RuntimeMode;
import com.belvovio.metadata.internal.imaging.core.psd.internal.errors.ArgumentException2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.layerresources.FallbackTextData;
import com.belvovio.metadata.internal.imaging.core.psd.internal.layerresources.TextEngineData;
import com.belvovio.metadata.internal.imaging.core.psd.internal.textlayout.FontEntry;
import com.belvovio.metadata.internal.imaging.core.psd.internal.textlayout.FontUsage;
import com.belvovio.metadata.internal.imaging.core.psd.internal.textlayout.PsdTextContent;
import com.belvovio.metadata.internal.imaging.core.psd.internal.textlayout.TextContent;
import com.belvovio.metadata.internal.imaging.core.psd.internal.textdata.DocumentResourceSet;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fileformat.ImageInfo;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fileformat.PsdLayerWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.geometry.MatrixUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fontmapping.FontCache;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fontmapping.FontNameInfo;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.List;
import com.belvovio.metadata.internal.imaging.core.psd.internal.arrays.Disposable;

import java.util.Iterator;

public class TextLayerDocument extends PsdLayer implements TextRendering
{

    /**
     * Writer handed to each renderer that initInner builds, so both constructors that call
     * initInner assign it first.
     */
    private PsdLayerWriter layoutContext;

    /**
     * Built on the first invalidateLayerInfo call and returned unchanged after that.
     */
    private PsdTextContent cache;
    /**
     * Renderer that most text methods delegate to; it stays null when no resource is a
     * TextEngineData or FallbackTextData, and the palette-only and no-argument constructors never
     * assign it, so setContent must supply one before those methods are used.
     */
    private AbstractTextRenderer inner;

    /**
     * Owned by this layer: a replaced value is closed in setSurface and the current one is
     * disposed in releaseManagedResources.
     */
    private ColorTarget surface;
    private boolean dirty;
    
    /**
     * Resolved once when the class loads; isFontAvailable compares requested and resolved family
     * names against it.
     */
    private static final String defaultFamily = com.belvovio.metadata.internal.imaging.core.psd.internal.LazyInstances.FontFamily
            .getDefault().getName();

    /**
     * The palette-only constructor runs first, then the writer is stored before initInner, because
     * the renderer constructors receive layoutContext.
     */
    TextLayerDocument(ImageInfo imageInfo, IColorPalette palette,
                      com.belvovio.metadata.internal.imaging.core.psd.internal.fileformat.PsdLayerWriter writer,
                      ImageResource[] resources)
    {
        this(imageInfo, palette);
        layoutContext = writer;
        setResources(resources);
        initInner(resources);
    }

    /**
     * Image info and palette are set before the region decoder is created, since the decoder is
     * built from both.
     */
    private TextLayerDocument(ImageInfo imageInfo, IColorPalette palette)
    {
        setImageInfo(imageInfo);
        setPalette(palette);
        setRegionDecoder(new PsdRegionDecoder(this, palette, imageInfo));
    }

    /**
     * Leaves every field at its default, including a null renderer and writer.
     */
    private TextLayerDocument()
    {
    }

    /**
     * Copies channels, blend mode, flags, clipping, mask, additional info, name and resources from
     * source, then calls resetChannelData once the channels are in place; the writer is stored
     * before initInner picks a renderer from the copied resources.
     */
    private TextLayerDocument(PsdLayer source, com.belvovio.metadata.internal.imaging.core.psd.internal.fileformat.PsdLayerWriter writer)
    {
        this(source.getImageInfo(), source.getPalette());
        setChannels(source.getChannels());
        setBlendMode(source.getBlendMode());
        setLayerFlags(source.getLayerFlags());
        setClipping(source.getClipping());
        setFlags(source.getFlags());
        setExtraFlags(source.getExtraFlags());
        setLayerMask(source.getLayerMask());
        setAdditionalInfo(source.getAdditionalInfo());
        setRawName(source.getName());
        setResources(source.getResources());
        resetChannelData();
        layoutContext = writer;
        initInner(getResources());
    }

    public static TextLayerDocument create(ImageInfo imageInfo, IColorPalette palette,
                                           com.belvovio.metadata.internal.imaging.core.psd.internal.fileformat.PsdLayerWriter writer,
                                           ImageResource[] resources)
    {
        return new TextLayerDocument(imageInfo, palette, writer, resources);
    }

    @Override
    public String getLayerText()
    {
        synchronized (syncRoot)
        {
            return inner.getLayerText();
        }
    }

    /**
     * With a PsdTextLayer the bounds come from its resource data, scaled by the factor MatrixUtils
     * derives from the current matrix; otherwise the result is a rectangle at (0,0) with the
     * layer's width and height.
     */
    public final RectangleF resizeChannels()
    {
        PsdTextLayer textLayer = TypeConverter.cast(inner, PsdTextLayer.class);
        if (textLayer != null)
        {
            float scale = MatrixUtils.computeScale(syncPosition());
            return textLayer.getResources().toBounds(scale);
        }
        else
        {
            return new RectangleF(PointF.getEmpty(), Size.to_SizeF(getSize()));
        }
    }

    /**
     * With a PsdTextLayer the same bounds and matrix scale go first to the resource data and then
     * to the renderer; otherwise each edge is rounded half to even and stored as an integer layer
     * edge, so a left of 10.5 becomes 10 and a right of 11.5 becomes 12.
     */
    public final void setBounds(RectangleF bounds)
    {
        PsdTextLayer textLayer = TypeConverter.cast(inner, PsdTextLayer.class);
        if (textLayer != null)
        {

            float scale = MatrixUtils.computeScale(syncPosition());

            textLayer.getResources().applyBounds(bounds, scale);
            textLayer.applyBounds(bounds, scale);

        }
        else
        {
            setLeft(TypeConverter.toInt32(MathUtils.roundToEven(bounds.getLeft())));
            setTop(TypeConverter.toInt32(MathUtils.roundToEven(bounds.getTop())));
            setRight(TypeConverter.toInt32(MathUtils.roundToEven(bounds.getRight())));
            setBottom(TypeConverter.toInt32(MathUtils.roundToEven(bounds.getBottom())));
        }

    }


    @Override
    public String getRawText()
    {
        synchronized (syncRoot)
        {
            return inner.getRawText();
        }
    }

    public void setRawText(String value)
    {
        synchronized (syncRoot)
        {
            inner.setRawText(value);
        }
    }


    @Override
    public Font2 getFont()
    {
        synchronized (syncRoot)
        {
            Font2 font = inner.getFont();
            if (font != null)
                return font;
            // Used when the renderer reports no font: 10-point Arial, which also sets the default
            // size the writeText overloads pass as line spacing.
            return Font2.create("Arial", 10.0F, GraphicsUnit.Point);
        }
    }

    /**
     * Creates the PsdTextContent on the first call and returns that same instance on every later
     * call.
     */
    public final TextContent invalidateLayerInfo()
    {
        if (cache == null)
        {
            cache = new PsdTextContent(this);
        }

        return cache;
    }

    @Override
    public Color getFillColor()
    {
        synchronized (syncRoot)
        {
            return inner.getFillColor();
        }
    }

    /**
     * Returns a six-element affine matrix with the translation in the last two slots; without a
     * PsdTextLayer, a layer at left 5 and top 8 gives {1, 0, 0, 1, 5, 8}.
     */
    public double[] syncPosition()
    {
        synchronized (syncRoot)
        {
            PsdTextLayer textLayer = TypeConverter.cast(inner, PsdTextLayer.class);
            if (textLayer != null)
            {
                return textLayer.getMatrix();
            }
            else
            {
                // identity transform translated to the layer's position
                return new double[]{1, 0, 0, 1, getLeft(), getTop()};
            }
        }
    }

    /**
     * Any array whose length is not 6 is rejected before the renderer is checked; with a renderer
     * other than PsdTextLayer a valid matrix is accepted and ignored.
     */
    public final void setTransformMatrix(double[] matrix)
    {
        if (matrix.length != 6)
        {
            throw new ArgumentException2("Transform matrix length must 6");
        }
        PsdTextLayer textLayer = TypeConverter.cast(inner, PsdTextLayer.class);
        if (textLayer != null)
        {
            textLayer.setMatrix(matrix);
        }
    }

    /**
     * Returns the text data of the PsdTextLayer renderer, read under syncRoot.
     */
    public final DocumentResourceSet findShortResource()
    {
        PsdTextLayer textLayer = TypeConverter.cast(inner, PsdTextLayer.class);
        synchronized (syncRoot)
        {
            return textLayer.getTextData();
        }
    }

    public ColorTarget findTimestampResource()
    {
        return surface;
    }

    /**
     * Passing the current surface returns early so it is not closed while still kept; otherwise
     * the previous surface is closed before the new value, which may be null, is stored.
     */
    public void setSurface(ColorTarget value)
    {
        if (surface == value)
        {
            return;
        }
        if (surface != null)
        {
            surface.close();
        }

        surface = value;
    }

    /**
     * Reports the flag last stored by setDirty; it starts as false.
     */
    public final boolean findOpacityResource()
    {
        return dirty;
    }

    public final void setDirty(boolean value)
    {
        dirty = value;
    }

    public StringFormat findNameResource()
    {
        synchronized (syncRoot)
        {
            return inner.getFontMetrics();
        }
    }

    public AbstractTextRenderer findLayerInfoResource()
    {
        return inner;
    }

    /**
     * Replaces the renderer directly, without closing the previous one or taking syncRoot.
     */
    public void setContent(AbstractTextRenderer renderer)
    {
        inner = renderer;
    }


    /**
     * Overloads without a position draw at the layer's top-left corner, those without line spacing
     * pass the size from getFont, and those without a colour use getFillColor; all of them end in
     * the four-argument renderer call.
     */
    @Override
    public void writeText(String text)
    {
        inner.writeText(text, new Point(getLeft(), getTop()), getFont().getSize(), getFillColor());
    }


    @Override
    public void writeText(String text, float lineSpacing)
    {
        inner.writeText(text, new Point(getLeft(), getTop()), lineSpacing, getFillColor());
    }


    @Override
    public void writeText(String text, Color fillColor)
    {
        inner.writeText(text, new Point(getLeft(), getTop()), getFont().getSize(), fillColor);
    }


    @Override
    public void writeText(String text, float lineSpacing, Color fillColor)
    {
        inner.writeText(text, new Point(getLeft(), getTop()), lineSpacing, fillColor);
    }


    @Override
    public void writeText(String text, Point position, float lineSpacing)
    {
        inner.writeText(text, position, lineSpacing, getFillColor());
    }

    @Override
    public void writeText(String text, Point position, Color fillColor)
    {
        inner.writeText(text, position, getFont().getSize(), fillColor);
    }


    @Override
    public void writeText(String text, Point position)
    {
        inner.writeText(text, position, getFont().getSize(), getFillColor());
    }


    @Override
    public void writeText(String text, Point position, float lineSpacing, Color fillColor)
    {
        inner.writeText(text, position, lineSpacing, fillColor);
    }


    /**
     * Builds one FontEntry per font usage of a PsdTextLayer, returning an empty array for any
     * other renderer.
     */
    public final FontEntry[] findGroupResource()
    {
        List list = new List();
        PsdTextLayer textLayer = TypeConverter.cast(inner, PsdTextLayer.class);
        if (textLayer != null)
        {
            synchronized (syncRoot)
            {
                Iterator iterator = textLayer.getResources().getFontUsages().iterator();
                try
                {
                    while (iterator.hasNext())
                    {
                        FontUsage usage = (FontUsage) iterator.next();
                        FontEntry entry = new FontEntry();
                        entry.setPostScriptName(usage.getPostScriptName());
                        entry.setFamilyName(usage.getFamilyName());
                        entry.setFullName(usage.getFullName());

                        // When FontCache knows the usage's font name, its PostScript name, family
                        // and style replace the usage's values; otherwise the raw font name
                        // becomes the full name and the family is cleared.
                        FontNameInfo fontInfo = FontCache.getFontInfo(usage.getFontName());
                        if (fontInfo != null)
                        {
                            entry.setPostScriptName(fontInfo.getPostScriptName());
                            entry.setFamilyName(fontInfo.getFamilyName());
                            entry.setStyle(fontInfo.getStyle());
                        }
                        else
                        {
                            entry.setFullName(usage.getFontName());
                            entry.setFamilyName(null);
                        }
                        list.addItem(entry);
                    }

                }
                finally
                {
                    // Runs even if building an entry throws, disposing the iterator whenever it is
                    // Disposable.
                    if (TypeConverter.isIteratorOf(iterator, Disposable.class))
                    {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        }

        return (FontEntry[]) list.toArray(new FontEntry[0]);
    }

    public static TextLayerDocument createWithPalette(ImageInfo imageInfo, IColorPalette palette)
    {
        return new TextLayerDocument(imageInfo, palette);
    }

    public static TextLayerDocument createFromParent(PsdLayer source, PsdLayerWriter writer)
    {
        return new TextLayerDocument(source, writer);
    }

    public static TextLayerDocument createDefaultImageInfo()
    {
        return new TextLayerDocument();
    }

    /**
     * Size 12 with factor 1.5 gives 18, factor 0.0005 leaves 12, and factor -2 gives -24, because
     * the absolute value is used only for the threshold test.
     */
    private static float scaleByFactor(float size, double factor)
    {
        // factors close to zero leave the size unchanged
        if (MathUtils.abs(factor) < 0.001)
        {
            return size;
        }
        return (float) (size * factor);
    }

    /**
     * Builds a pixel-unit font with the scaled size: a family known to FontCache is replaced by
     * its full font name and its cached style is ORed into the original style, while an unknown
     * family is used as given. If the mapped name does not resolve, the font is rebuilt once from
     * the cached family name with the same size and style; unknown families get no retry.
     */
    public static Font2 adjustFont(Font2 font,
                                   float size, double factor, FontResolver resolver)
    {
        int style = font.getStyle();

        String fontName;
        FontNameInfo fontInfo = FontCache.getFontInfo(font.getFamily());
        if (fontInfo != null)
        {
            fontName = fontInfo.getFullFontName();
            style |= fontInfo.getStyle();
        }
        else
        {
            fontName = font.getFamily();
        }
        Font2 result = new Font2(fontName,
                scaleByFactor(size, factor), style, GraphicsUnit.Pixel);
        if (fontInfo != null && !isFontAvailable(result, resolver))
        {
            result = new Font2(fontInfo.getFamilyName(), scaleByFactor(size, factor), style, GraphicsUnit.Pixel);
        }
        return result;
    }

    /**
     * The resolved face is always disposed in the finally block. When RuntimeMode is non-zero,
     * only the factory's default family counts as a fallback. Otherwise a non-default request that
     * resolves to defaultFamily is unavailable, and a resolution to the system default font's
     * family is unavailable as well.
     */
    public static boolean isFontAvailable(Font2 font, FontResolver resolver)
    {
        FontFace resolved = FontCache.resolveFont(font, resolver);
        try
        {
            // a font counts as available unless resolving it fell back to the default family
            if (RuntimeMode.getMode() != 0)
            {
                return !StringHelper
                        .equalsOrdinal(resolved.getFamilyName(), FontFactory.getInstance().getDefaultFamily());
            }

            if (!font.getFamily().equals(defaultFamily) && resolved.getFamilyName().equals(defaultFamily))
            {
                return false;
            }
            return !StringHelper
                    .equalsOrdinal(resolved.getFamilyName(), SystemFontProvider.defaultFont().getFamilyName());
        }
        finally
        {
            resolved.dispose();
        }

    }


    /**
     * Keeps size, style and unit and changes only the family name.
     */
    public static Font2 withFontName(Font2 oldFont,
                                     String newFontName)
    {
        return new Font2(newFontName, oldFont.getSize(), oldFont.getStyle(), oldFont.getUnit());
    }

    /**
     * Returns the first TextEngineData among the resources, or null when none is present.
     */
    public final TextEngineData getCopyImageInfo()
    {
        for (ImageResource resource : getResources())
        {
            if (TypeConverter.isInstanceOf(resource, TextEngineData.class))
            {
                return (TextEngineData) resource;
            }
        }

        return null;
    }

    @Override
    protected void releaseManagedResources()
    {
        // The surface is nulled after disposal so a second release does not dispose it again; this
        // happens before the base class releases its own resources.
        RasterImage2 image = surface;
        if (image != null)
        {
            image.dispose();
            surface = null;
        }
        super.releaseManagedResources();
    }

    /**
     * The first matching resource wins and the break skips any later text resources; if none
     * match, inner keeps whatever value it already had.
     */
    private void initInner(ImageResource[] resources)
    {
        for (ImageResource resource : resources)
        {
            if (TypeConverter.isInstanceOf(resource, TextEngineData.class))
            {
                inner = new PsdTextLayer(this, layoutContext, (TextEngineData) resource);
                break;
            }
            else if (TypeConverter.isInstanceOf(resource, FallbackTextData.class))
            {
                inner = new PsdFallbackTextLayer(this, layoutContext, (FallbackTextData) resource);
                break;
            }
        }
    }
}

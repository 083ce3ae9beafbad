/*
 * Wraps a layer whose text is held by one of two text models, chosen from the layer's resource
 * blocks: a FreeTextAnnotation built from a Txt2Descriptor or a TextLayer built from a
 * LayerResource. Text, font, color and size queries are forwarded to that model under the syncRoot
 * lock from the base class. The drawText overloads fill in defaults from the layer's position,
 * font size and color before delegating. Bounds and the transform matrix come from the
 * annotation's text document when the model is a FreeTextAnnotation, and from the layer rectangle
 * otherwise. Static helpers scale fonts and test whether a font name resolves to a face other than
 * a default substitute. The writer must be assigned before the text model is built, because each
 * model receives it at construction.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.FillNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.PsdImageWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.TextStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.TextStyleAdapter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.TextStyleSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.ReaderState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.LayerResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.Txt2Descriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.RasterUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FontFamily;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.PortableFont;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SystemFonts;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontname.FontNameInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontname.FontNameRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pdfserialization.PdfResources;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ColorRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DoubleRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class TextLayerImage extends PsdLayer implements TextContent {

    /**
     * Output writer handed to whichever text model createTextModel builds; clones hold the same
     * reference.
     */
    private PsdImageWriter writer;

    /**
     * Created on demand by getTextStyleSource and then reused; clones share the same instance.
     */
    private TextStyleAdapter textStyleAdapter;

    /**
     * Text model that every text accessor and drawText overload forwards to; it must be set, by
     * createTextModel finding a matching block or by setTextBase, before those calls.
     */
    private TextLayerBase textBase;

    /**
     * Disposed and cleared in releaseManagedResources; this class's copy constructor does not
     * assign it.
     */
    private ImageSource imageSource;

    /**
     * Only stored and returned here; the copy constructor carries it over to clones.
     */
    private boolean dirty;

    /**
     * Name of the platform sans-serif family, read once when the class loads; isFontAvailable
     * compares resolved names against it.
     */
    private static final String DEFAULT_FONT_NAME = FontFamily.getSansSerif().getName7();

    /**
     * Resources are stored on the layer and then scanned by createTextModel; if no block matches,
     * textBase stays null.
     */
    TextLayerImage(FillNode header, Palette palette, PsdImageWriter writer, ResourceBlock[] resources) {
        this(header, palette);
        this.writer = writer;
        setResources(resources);
        createTextModel(resources);
    }

    /**
     * Base constructor shared by the others: attaches header and palette and installs a
     * RasterImageLoader over both.
     */
    private TextLayerImage(FillNode header, Palette palette) {
        setHeader(header);
        setPalette(palette);
        setDataLoader(new RasterImageLoader(this, palette, header));
    }

    /**
     * Leaves every field at its default, textBase included, so setTextBase must run before any
     * text accessor or drawText call.
     */
    private TextLayerImage() {
    }

    /**
     * Converts an existing layer by copying its header, channels, blend and mask settings, name
     * and resources, then builds the text model from those resources.
     */
    private TextLayerImage(PsdLayer layer, PsdImageWriter writer) {
        this(layer.getHeader(), layer.getDataLoader2());

        setChannels(layer.getChannels());
        setStamp(layer.getStamp());
        setOpacity(layer.getOpacity());
        setClipping(layer.getClipping());
        setFlags(layer.getFlags());
        setBlendFlags(layer.getBlendFlags());
        setMask(layer.getMask());
        setLayerInfo(layer.getLayerInfo());

        assignName(layer.getName());
        setResources(layer.getResources());
        commitChannelData();

        this.writer = writer;
        createTextModel(getResources());
    }

    public static TextLayerImage create(FillNode header, Palette palette, PsdImageWriter writer, ResourceBlock[] resources) {
        return new TextLayerImage(header, palette, writer, resources);
    }

    @Override
    public String getText() {
        String textReturnValue = null;
        // Reads take syncRoot so they do not interleave with setText or other locked access to the
        // model.
        synchronized (syncRoot) {
            textReturnValue = textBase.getText();
        }
        return textReturnValue;
    }

    public final RectangleF2 getBounds() {
        // tryCast yields null unless textBase is a FreeTextAnnotation, which selects the
        // layer-rectangle fallback below.
        FreeTextAnnotation annotation = ValueConverter.tryCast(textBase, FreeTextAnnotation.class);
        if (annotation != null) {
            // The scale derived from the annotation's transform matrix is passed so the document
            // content can scale its stored bounds.
            float scale = RasterUtils.getScale(getTransformMatrix());
            return annotation.getTextDocumentContent().getBounds(scale);
        }
        // Without an annotation the bounds start at the origin and span the layer size, ignoring
        // the layer's left and top.
        return new RectangleF2(PointF2.getEmpty(), Size2.to_SizeF(getSize()));
    }

    public final void setBounds(RectangleF2 value) {
        FreeTextAnnotation annotation = ValueConverter.tryCast(textBase, FreeTextAnnotation.class);
        if (annotation != null) {
            float scale = RasterUtils.getScale(getTransformMatrix());
            // The font is refreshed with the same bounds and scale right after the content bounds
            // change.
            annotation.getTextDocumentContent().setBounds(value, scale);
            annotation.updateFont(value, scale);
        } else {
            // Each edge is rounded to an integer coordinate, e.g. a left of 10.6 becomes 11.
            setLeft(ValueConverter.doubleToInt(MathUtils.round(value.getLeft())));
            setTop(ValueConverter.doubleToInt(MathUtils.round(value.getTop())));
            setRight(ValueConverter.doubleToInt(MathUtils.round(value.getRight())));
            setBottom(ValueConverter.doubleToInt(MathUtils.round(value.getBottom())));
        }
    }

    @Override
    public String getFontName() {
        String fontNameReturnValue = null;
        synchronized (syncRoot) {
            fontNameReturnValue = textBase.getFontName();
        }
        return fontNameReturnValue;
    }

    public void setText(String value) {
        synchronized (syncRoot) {
            textBase.setText(value);
        }
    }

    @Override
    public ColorRecord getFont() {
        synchronized (syncRoot) {
            if (textBase.getFont() != null) {
                return textBase.getFont();
            }

            // Fallback when the model has no font, built fresh on each call; drawText overloads
            // given no size take their size from whichever font is returned.
            return new ColorRecord("Arial", 10f, 3);
        }
    }

    public final TextStyleSource getTextStyleSource() {
        // Built once on first use and kept for later calls.
        if (textStyleAdapter == null) {
            textStyleAdapter = new TextStyleAdapter(this);
        }

        return textStyleAdapter;
    }

    @Override
    public Color2 getColor() {
        Color2 color2ReturnValue = null;
        synchronized (syncRoot) {
            color2ReturnValue = textBase.getColor();
        }
        return color2ReturnValue;
    }

    public double[] getTransformMatrix() {
        synchronized (syncRoot) {
            FreeTextAnnotation annotation = ValueConverter.tryCast(textBase, FreeTextAnnotation.class);

            if (annotation != null) {
                return annotation.getMatrix();
            }

            // Identity scale and rotation with the layer's left and top as translation, e.g. left
            // 5 and top 7 give {1, 0, 0, 1, 5, 7}.
            return new double[]{1d, 0d, 0d, 1d, getLeft(), getTop()};
        }
    }

    public final void setTransformMatrix(double[] value) {
        // Only six-element affine matrices are accepted; any other length throws before the model
        // is touched.
        if (value.length != 6) {
            throw new ImagingException("Transform matrix length must 6");
        }

        FreeTextAnnotation annotation = ValueConverter.tryCast(textBase, FreeTextAnnotation.class);
        // Non-annotation models keep no matrix, so the value is dropped for them and
        // getTransformMatrix keeps deriving it from left and top.
        if (annotation != null) {
            annotation.setMatrix(value);
        }
    }

    public final PdfResources getPdfResources() {
        FreeTextAnnotation annotation = ValueConverter.tryCast(textBase, FreeTextAnnotation.class);
        PdfResources pdfResourcesReturnValue = null;
        synchronized (syncRoot) {
            // Reads the annotation's content stream under the lock; the layer must hold a
            // FreeTextAnnotation model.
            pdfResourcesReturnValue = annotation.getContentStream();
        }
        return pdfResourcesReturnValue;
    }

    public ImageSource getImageSource() {
        return imageSource;
    }

    public void setImageSource(ImageSource value) {
        imageSource = value;
    }

    public final boolean isDirty() {
        return dirty;
    }

    public final void setDirty(boolean value) {
        dirty = value;
    }

    public DoubleRecord getTextSize() {
        DoubleRecord sizeReturnValue = null;
        synchronized (syncRoot) {
            sizeReturnValue = textBase.getSize();
        }
        return sizeReturnValue;
    }

    public TextLayerBase getTextBase() {
        return textBase;
    }

    public void setTextBase(TextLayerBase value) {
        textBase = value;
    }

    @Override
    public void drawText(String text) {
        // Overloads without a size or position use the layer's left and top, the size from getFont
        // and the color from getColor; every overload ends in the same four-argument model call.
        textBase.drawText(text, new Point2(getLeft(), getTop()), getFont().getSize(), getColor());
    }

    @Override
    public void drawText(String text, float size) {
        textBase.drawText(text, new Point2(getLeft(), getTop()), size, getColor());
    }

    @Override
    public void drawText(String text, Color2 color) {
        textBase.drawText(text, new Point2(getLeft(), getTop()), getFont().getSize(), color);
    }

    @Override
    public void drawText(String text, float size, Color2 color) {
        textBase.drawText(text, new Point2(getLeft(), getTop()), size, color);
    }

    @Override
    public void drawText(String text, Point2 point, float size) {
        textBase.drawText(text, point, size, getColor());
    }

    @Override
    public void drawText(String text, Point2 point, Color2 color) {
        textBase.drawText(text, point, getFont().getSize(), color);
    }

    @Override
    public void drawText(String text, Point2 point) {
        textBase.drawText(text, point, getFont().getSize(), getColor());
    }

    @Override
    public void drawText(String text, Point2 point, float size, Color2 color) {
        textBase.drawText(text, point, size, color);
    }

    public final TextStyle[] getTextStyles() {
        ObjectList<TextStyle> styles = new ObjectList<TextStyle>();
        FreeTextAnnotation annotation = ValueConverter.tryCast(textBase, FreeTextAnnotation.class);

        // Only annotation models carry style runs; for other models the result is an empty array.
        if (annotation != null) {
            synchronized (syncRoot) {
                Iterator iterator = annotation.getTextDocumentContent().getStyleRuns().iterator();
                try {
                    while (iterator.hasNext()) {
                        ReaderState state = (ReaderState) iterator.next();
                        {
                            TextStyle style = new TextStyle();
                            // Each run's fields are mapped exactly as written: offset to font
                            // size, length to line height, flag to bold.
                            style.setFontSize(state.getOffset());
                            style.setLineHeight(state.getLength());
                            style.setBold(state.isFlag());
                            // A registered name supplies the PostScript name, family and weight;
                            // an unknown name is used verbatim, with no family and the weight left
                            // at the TextStyle default.
                            FontNameInfo fontInfo = FontNameRegistry.findFontName(state.getName());
                            if (fontInfo != null) {
                                style.setFontName(fontInfo.getPostScriptName());
                                style.setFontFamily(fontInfo.getFamilyName());
                                style.setWeight(fontInfo.getWeight());
                            } else {
                                style.setFontName(state.getName());
                                style.setFontFamily(null);
                            }

                            styles.addItem(style);
                        }
                    }
                } finally {
                    // The iterator is disposed in finally when it implements Disposable, even if a
                    // cast or lookup throws mid-loop.
                    if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        }

        return styles.toArray(new TextStyle[0]);
    }

    public static TextLayerImage create(FillNode header, Palette palette) {
        return new TextLayerImage(header, palette);
    }

    public static TextLayerImage create(PsdLayer layer, PsdImageWriter writer) {
        return new TextLayerImage(layer, writer);
    }

    public static TextLayerImage createEmpty() {
        return new TextLayerImage();
    }

    // a near-zero scale leaves the value unscaled
    private static float scaleValue(float value, double scale) {
        // Example: value 12 with scale 2 gives 24, while scale 0.0005 returns 12 unchanged, so a
        // zero scale cannot collapse the size to zero.
        if (MathUtils.abs(scale) < 1.0E-3D) {
            return value;
        }

        return (float) ((double) value * scale);
    }

    public static ColorRecord scaleFont(ColorRecord font, float dpi, double scale) {
        // Registered fonts add their weight bits to the style with OR and are named by their full
        // name.
        int style = font.getStyle();
        String name;
        FontNameInfo fontName = FontNameRegistry.findFontName(font.getName());
        if (fontName != null) {
            name = fontName.getFullName();
            style |= fontName.getWeight();
        } else {
            name = font.getName();
        }

        // The new size is the dpi argument passed through scaleValue, e.g. 10 with scale 1.5 gives
        // 15, and the unit is always 2 whatever the input font's unit.
        ColorRecord result = new ColorRecord(name, scaleValue(dpi, scale), style, 2);
        // If the full name does not resolve to a real face, the family name is tried once; that
        // second record is returned even if it is also unavailable.
        if (fontName != null && !isFontAvailable(result)) {
            result = new ColorRecord(fontName.getFamilyName(), scaleValue(dpi, scale), style, 2);
        }

        return result;
    }

    // a font that resolves to the default sans serif or system font is treated as missing
    public static boolean isFontAvailable(ColorRecord font) {
        PortableFont portableFont = FontNameRegistry.toPortableFont(font);
        try {
            // A request for a different name that comes back as the sans-serif default means the
            // registry substituted it; asking for the default itself passes this test.
            if (!font.getName().equals(DEFAULT_FONT_NAME) && portableFont.getName().equals(DEFAULT_FONT_NAME)) {
                return false;
            }

            // Any other font counts as available unless it resolved to the system default font's
            // name.
            return !StringHelper.equalsNullSafe(portableFont.getName(), SystemFonts.defaultFont().getName());
        } finally {
            // The portable font is disposed on every path, including the early false return.
            portableFont.dispose();
        }
    }

    public static ColorRecord withName(ColorRecord font, String name) {
        return new ColorRecord(name, font.getSize(), font.getStyle(), font.getUnit());
    }

    @Override
    protected void releaseManagedResources() {
        // imageSource is nulled after disposal so a repeated release does not dispose it twice;
        // the base release runs last.
        if (imageSource != null) {
            imageSource.dispose();
            imageSource = null;
        }
        super.releaseManagedResources();
    }

    private void createTextModel(ResourceBlock[] resources) {
        // The first block that is either a Txt2Descriptor or a LayerResource decides the model and
        // later blocks are ignored; with no match textBase keeps its previous value.
        for (ResourceBlock block : resources) {
            if (ValueConverter.isInstanceOf(block, Txt2Descriptor.class)) {
                textBase = new FreeTextAnnotation(this, writer, (Txt2Descriptor) block);
                break;
            } else if (ValueConverter.isInstanceOf(block, LayerResource.class)) {
                textBase = new TextLayer(this, writer, (LayerResource) block);
                break;
            }
        }
    }

    @Override
    protected Object cloneObject() {
        // Cloning goes through the copy constructor below.
        return new TextLayerImage(this);
    }

    protected TextLayerImage(TextLayerImage source) {
        // writer, textBase and textStyleAdapter are shared references, so edits to the text model
        // through the clone also show in the source.
        super(source);
        writer = source.writer;
        textBase = source.textBase;
        textStyleAdapter = source.textStyleAdapter;
        dirty = source.dirty;
    }

}

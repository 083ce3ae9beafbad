/*
 * Draws rendered content into image output through a rendering strategy chosen from the options'
 * format. The strategy supplies the graphics surface, the configuration, flushing and the per-page
 * begin and end steps. Path calls build up in one shared path builder until stroke, fill, clip or
 * strokeAndFill use it and reset it. A font cache lives from beginDocument to endDocument and is
 * passed to font creation for text. The nested graphic context sends its transformation matrix to
 * the graphics surface whenever there is one.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.image;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Document;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.IBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.html.io.ICreateStreamProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.Device;
import com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.GraphicContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.ld;
import com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.lk;
import com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.lu;
import com.belvovio.metadata.internal.c.a.pd.internal.l155f.l1l;
import com.belvovio.metadata.internal.c.a.pd.internal.l155n.l0n;
import com.belvovio.metadata.internal.c.a.pd.internal.l155n.l13h;
import com.belvovio.metadata.internal.c.a.pd.internal.l155n.l13y;
import com.belvovio.metadata.internal.c.a.pd.internal.l155n.l14k;
import com.belvovio.metadata.internal.c.a.pd.internal.l155n.l14p;
import com.belvovio.metadata.internal.c.a.pd.internal.l155n.l1n;
import com.belvovio.metadata.internal.c.a.pd.internal.l155n.l1v;
import com.belvovio.metadata.internal.c.a.pd.internal.l155n.l2t;
import com.belvovio.metadata.internal.c.a.pd.internal.l30t.l0l;
import com.belvovio.metadata.internal.c.a.pd.internal.l31h.l0k;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.l2l;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.l1j;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l10l;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l4p;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l7k;

/**
 Class for rendering documents into images.
 */
public class ImageDevice extends Device<ImageDevice.DeviceGraphicContext, ImageRenderingOptions> {
    /**
     * On each save, the graphics' lf() result is stored here. On each restore, states.lb() is
     * handed back to the graphics, so save and restore calls pair up.
     */
    private final l2l<l1l> states;
    /**
     * Holds the current path. Each stroke, fill, clip and strokeAndFill resets it after use, and
     * beginDocument resets it for a new document.
     */
    private final lk pathBuilder;
    /**
     * Created in initializeDevice and passed to every fillText draw call.
     */
    private l14k stringFormat;
    /**
     * A new cache is made for each document in beginDocument. endDocument disposes it only when
     * rendering started, and fillText uses it when creating fonts.
     */
    private l0l fontCache;
    /**
     * The strategy is chosen from the format at construction and cleared by dispose(true).
     * getGraphics, getConfiguration, flush and the page hooks all call it without a null check.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.l45f.lI renderingStrategy;

    /**
     Initializes a new instance of the {@code ImageDevice} class.

     @param streamProvider The stream provider.
     */
    public ImageDevice(ICreateStreamProvider streamProvider) {
        this(new ImageRenderingOptions(), streamProvider);
    }

    /**
     Initializes a new instance of the {@code ImageDevice} class.

     @param options        The rendering options.
     @param streamProvider The stream provider.
     */
    public ImageDevice(ImageRenderingOptions options, ICreateStreamProvider streamProvider) {
        // The state holder and path builder are created before initializeDevice, which reads the
        // options already given to super to pick the strategy.
        super(options, streamProvider);
        states = new l2l<l1l>();
        pathBuilder = new lk();
        initializeDevice();
    }

    /**
     Initializes a new instance of the {@code ImageDevice} class.

     @param path The path where the generated image is stored.
     */
    public ImageDevice(String path) {
        this(new ImageRenderingOptions(), path);
    }

    /**
     Initializes a new instance of the {@code ImageDevice} class.

     @param options The rendering options.
     @param path    The path where the generated image is stored.
     */
    public ImageDevice(ImageRenderingOptions options, String path) {
        super(options, path);
        states = new l2l<l1l>();
        pathBuilder = new lk();
        initializeDevice();
    }

    /**
     Initializes a new instance of the {@code ImageDevice} class.

     @param stream The stream where the generated image is stored.
     */
    public ImageDevice(Stream stream) {
        this(new ImageRenderingOptions(), stream);
    }

    /**
     Initializes a new instance of the {@code ImageDevice} class.

     @param options The rendering options.
     @param stream  The stream where the generated image is stored.
     */
    public ImageDevice(ImageRenderingOptions options, Stream stream) {
        super(options, stream);
        states = new l2l<l1l>();
        pathBuilder = new lk();
        initializeDevice();
    }

    public com.belvovio.metadata.internal.c.a.pd.internal.l45f.lI getRenderingStrategy() {
        return renderingStrategy;
    }

    private void setRenderingStrategy(com.belvovio.metadata.internal.c.a.pd.internal.l45f.lI value) {
        renderingStrategy = value;
    }

    private void initializeDevice() {
        // The format starts from l14k.lh() and has flag 0x800 ORed in, so flags already set are
        // kept.
        stringFormat = new l14k(l14k.lh());
        stringFormat.lj(stringFormat.lj() | 0x800);
        setRenderingStrategy(createRenderingStrategy());
    }

    private com.belvovio.metadata.internal.c.a.pd.internal.l45f.lI createRenderingStrategy() {
        // Formats 1 to 4 share the l45f.lf strategy and format 5 uses l45f.lj. Any other value
        // throws l7k, so construction fails for it.
        switch (getOptions().getFormat()) {
            case 1:
            case 2:
            case 3:
            case 4:
                return new com.belvovio.metadata.internal.c.a.pd.internal.l45f.lf(this);
            case 5:
                return new com.belvovio.metadata.internal.c.a.pd.internal.l45f.lj(this);
        }
        throw new l7k();
    }

    protected void initialize() {
        // After base initialization the graphic context is linked back to this device, which its
        // matrix setters need in order to reach the graphics.
        super.initialize();
        getGraphicContext().setDevice(this);
    }

    public void flush() {
        // The strategy's lb() runs first, then the saved states are cleared, and only then does
        // the base flush run.
        getRenderingStrategy().lb();
        states.lj();
        super.flush();
    }

    public void beginDocument(Document document) {
        super.beginDocument(document);
        // A new font cache is made for each document, and the path builder is reset so no path
        // from an earlier document carries over.
        fontCache = new l0l();
        pathBuilder.ld();
    }

    public void endDocument() {
        // The cache is only disposed and cleared when rendering started; otherwise it is left in
        // place.
        if (getRenderingStarted()) {
            fontCache.dispose();
            fontCache = null;
        }
        super.endDocument();
    }

    public void saveGraphicContext() {
        states.lf(getGraphics().lf());
        super.saveGraphicContext();
    }

    public void restoreGraphicContext() {
        getGraphics().lI(states.lb());
        super.restoreGraphicContext();
    }

    /**
     * Every element is accepted, and no per-element work is done on this device.
     */
    public boolean beginElement(Element el, l13h rect) {
        return true;
    }

    public void endElement(Element el) {
    }

    // --- Path rendering (stroke, fill) -------------------

    public void closePath() {
        pathBuilder.lj();
    }

    public void moveTo(l2t p) {
        pathBuilder.lf(p.lt());
    }

    public void lineTo(l2t p) {
        pathBuilder.lj(p.lt());
    }

    public void addRect(l13h rect) {
        pathBuilder.lI(rect.ly());
    }

    public void cubicBezierTo(l2t c1, l2t c2, l2t p) {
        pathBuilder.lI(c1.lt(), c2.lt(), p.lt());
    }

    /**
     Converts the specified brush to the native brush.

     @param brush The brush.
     @return The native brush, or null for an unknown brush type.
     */
    public com.belvovio.metadata.internal.c.a.pd.internal.l155n.lj toNativeBrush(IBrush brush) {
        // The brush is handled by its type. Type 0 is cast to ld and converted from its lI()
        // value. Types 1 and 2 are cast to lu and lb and converted from their l29k.lf. Any other
        // type gives null.
        switch (brush.getType()) {
            case 0:
                ld color = (ld) brush;
                return com.belvovio.metadata.internal.c.a.pd.internal.l30t.lf.lI(color.lI());
            case 1:
                lu gradient = (lu) brush;
                com.belvovio.metadata.internal.c.a.pd.internal.l29k.lf gradientBrush =
                        (com.belvovio.metadata.internal.c.a.pd.internal.l29k.lf) gradient.lI();
                return com.belvovio.metadata.internal.c.a.pd.internal.l30t.lf.lI(gradientBrush);
            case 2:
                com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.lb texture =
                        (com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.lb) brush;
                com.belvovio.metadata.internal.c.a.pd.internal.l29k.lf pattern =
                        (com.belvovio.metadata.internal.c.a.pd.internal.l29k.lf) texture.lI();
                return com.belvovio.metadata.internal.c.a.pd.internal.l30t.lf.lI(pattern);
        }
        return null;
    }

    private l1n createPen() {
        // The pen is built from the stroke brush and the context's line settings, and the one line
        // cap value is applied through both lt and lb.
        l1n pen = new l1n(toNativeBrush(getGraphicContext().getStrokeBrush()));
        pen.lj(getGraphicContext().getLineWidth());
        pen.lt(getGraphicContext().getLineCap());
        pen.lb(getGraphicContext().getLineCap());
        pen.ld(getGraphicContext().getLineJoin());
        pen.lf(getGraphicContext().getMiterLimit());
        // The dash offset is divided by the pen's l0p() value. For example, an offset of 6 with
        // l0p() of 2 gives 3.
        pen.lI(getGraphicContext().getLineDashOffset() / pen.l0p());
        pen.lj(getGraphicContext().getLineDashStyle());
        pen.lf(getGraphicContext().getLineDashCap());
        // Only for dash style 5 is the pattern copied, with each entry divided by the line width.
        // For example, a pattern of 6 and 3 at width 3 becomes 2 and 1.
        if (pen.lv() == 5) {
            float[] customDashes = new float[getGraphicContext().getLineDashPattern().length];
            for (int i = 0; i < customDashes.length; i++)
                customDashes[i] = getGraphicContext().getLineDashPattern()[i] / getGraphicContext().getLineWidth();
            pen.lf(customDashes);
        }
        return pen;
    }

    private void strokePath() {
        l1n pen = createPen();
        try {
            // The pen is disposed even if drawing throws.
            getGraphics().lI(pen, pathBuilder.lb());
        } finally {
            if (pen != null) {
                pen.dispose();
            }
        }
    }

    public void stroke() {
        strokePath();
        pathBuilder.ld();
    }

    private void fillPath(int fillRule) {
        com.belvovio.metadata.internal.c.a.pd.internal.l155n.lj brush = toNativeBrush(getGraphicContext().getFillBrush());
        try {
            // The fill rule is set on the built path before filling. An exception from the fill
            // call is dropped, and the brush is still disposed afterwards.
            pathBuilder.lb().lI(fillRule);
            try {
                getGraphics().lI(brush, pathBuilder.lb());
            } catch (Exception ignored) {
            }
        } finally {
            if (brush != null) {
                brush.dispose();
            }
        }
    }

    public void fill(int fillRule) {
        fillPath(fillRule);
        pathBuilder.ld();
    }

    public void clip(int fillRule) {
        pathBuilder.lb().lI(fillRule);
        // The path is wrapped in an l13y and passed to the graphics with 1, and the path is then
        // reset, so later drawing starts from an empty path.
        getGraphics().lI(new l13y(pathBuilder.lb()), 1);
        pathBuilder.ld();
    }

    public void strokeAndFill(int fillRule) {
        // The fill is drawn before the stroke, so the stroke lies over the fill. Both use the same
        // path, which is reset only after both are done.
        fillPath(fillRule);
        strokePath();
        pathBuilder.ld();
    }

    // --- Text rendering (fillText, strokeText) ------------------

    public void fillText(String text, l2t origin) {
        // Font sizes below 0.1 draw nothing and leave origin untouched.
        if (getGraphicContext().getFontSize() < 0.1f)
            return;
        // The caller's origin is changed in place: its lj() value drops by the font ascent at the
        // current size. For example, 100 with an ascent of 12 becomes 88.
        origin.lf(origin.lj() - getGraphicContext().getFont().getAscent(getGraphicContext().getFontSize()));
        com.belvovio.metadata.internal.c.a.pd.internal.l155n.lj brush = toNativeBrush(getGraphicContext().getFillBrush());
        try {
            // The native font is built from the context font, size and style, plus this document's
            // font cache. The font and the brush are both disposed after drawing, even if it
            // fails.
            com.belvovio.metadata.internal.c.a.pd.internal.l155n.l0l font = com.belvovio.metadata.internal.c.a.pd.internal.l30t.lk.lI(
                    (l0k) getGraphicContext().getFont(),
                    getGraphicContext().getFontSize(),
                    getGraphicContext().getFontStyle(),
                    fontCache);
            try {
                getGraphics().lI(text, font, brush, origin.lt(), stringFormat);
            } finally {
                if (font != null) {
                    font.dispose();
                }
            }
        } finally {
            if (brush != null) {
                brush.dispose();
            }
        }
    }

    public void strokeText(String text, l2t point) {
    }

    // --- Image rendering ------------------------------

    public void drawImage(byte[] data, int imageId, l13h destBounds) {
        // The image is decoded from the byte array and disposed after drawing, even on failure.
        l1v img = l1v.lI(new l1j(data));
        try {
            // The holder starts at 2 and is passed to img.lI, which gives the source bounds. The
            // holder's lI value after that call is used as the source unit.
            com.belvovio.metadata.internal.c.a.pd.internal.l196j.lu<Integer> unit =
                    new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lu<Integer>(2);
            l13h drect = img.lI(unit).ly();
            int srcUnit = (Integer) unit.lI;
            // The points are destBounds.ld(), (lv() + lk(), lc()) and (lv(), lc() + lj()). For
            // example, lv 10, lc 20, lk 100 and lj 50 give (110, 20) and (10, 70).
            l2t[] destPoints = new l2t[]{destBounds.ld(), new l2t(destBounds.lv() + destBounds.lk(), destBounds.lc()), new l2t(destBounds.lv(), destBounds.lc() + destBounds.lj())};
            getGraphics().lI(img, destPoints, drect.ly(), srcUnit, null);
        } finally {
            if (img != null) {
                img.dispose();
            }
        }
    }

    public Stream getInternalOutputStream() {
        return getOutputStream();
    }

    protected String getExtension() {
        // The extension is a dot followed by l10l.ld applied to what l4p.lI returns for
        // ImageFormat and the options' format number.
        return l10l.lI(new String[]{".", l10l.ld(
                l4p.lI(ImageFormat.class, getOptions().getFormat()))});
    }

    protected Device.lI getConfiguration() {
        return getRenderingStrategy().ld();
    }

    public l0n getGraphics() {
        return getRenderingStrategy().lf();
    }

    public void beginPage(l14p page) {
        // The base page start, the strategy's page start and the background setup all receive the
        // same page.ld() value.
        super.beginPage(page.ld());
        getRenderingStrategy().lI(page.ld());
        initPageBackground(page.ld());
    }

    public void endPage() {
        // The strategy closes its page before the base endPage runs.
        getRenderingStrategy().lt();
        super.endPage();
    }

    protected void dispose(boolean disposing) {
        // The strategy is disposed and cleared only when disposing is true. A false call passes
        // straight to the base.
        if (getRenderingStrategy() != null && disposing) {
            getRenderingStrategy().dispose();
            setRenderingStrategy(null);
        }
        super.dispose(disposing);
    }

    protected Class<DeviceGraphicContext> getGraphicContextCalss() {
        return DeviceGraphicContext.class;
    }

    /**
     Class that represents the graphic context of {@code ImageDevice}.
     */
    public static class DeviceGraphicContext extends GraphicContext {
        private ImageDevice device;

        private com.belvovio.metadata.internal.c.a.pd.internal.l155f.l2t transformationMatrix;

        public com.belvovio.metadata.internal.c.a.pd.internal.l155f.l2t getTransformationMatrix() {
            return transformationMatrix;
        }

        public void setTransformationMatrix(com.belvovio.metadata.internal.c.a.pd.internal.l155f.l2t matrix) {
            // The given matrix object is stored as-is and is sent to the graphics only when the
            // device has a graphics surface.
            transformationMatrix = matrix;
            if (getDevice().getGraphics() != null) {
                getDevice().getGraphics().lf(matrix);
            }
        }

        public void transform(com.belvovio.metadata.internal.c.a.pd.internal.l155f.l2t matrix) {
            // When a matrix exists, it is combined with the given one in place through lf() and
            // re-sent to the graphics. Otherwise the given matrix's ld() result becomes the
            // current matrix.
            if (getTransformationMatrix() != null) {
                getTransformationMatrix().lf(matrix);
                if (getDevice().getGraphics() != null) {
                    getDevice().getGraphics().lf(transformationMatrix);
                }
            } else {
                setTransformationMatrix(matrix.ld());
            }
        }

        public ImageDevice getDevice() {
            return device;
        }

        public void setDevice(ImageDevice device) {
            this.device = device;
        }

        public GraphicContext deepClone() {
            // The clone gets the matrix's ld() result in place of the base clone's reference, and
            // a null matrix stays null.
            DeviceGraphicContext ctx = (DeviceGraphicContext) super.deepClone();
            if (transformationMatrix != null)
                ctx.transformationMatrix = transformationMatrix.ld();
            return ctx;
        }
    }
}

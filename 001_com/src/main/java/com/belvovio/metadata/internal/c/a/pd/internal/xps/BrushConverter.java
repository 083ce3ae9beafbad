/*
 * Turns XPS brush objects into java.awt.Paint values for the renderer. toPaint picks a path by
 * brush type. Solid colours become a Color. Linear and radial gradients become a LineLinker or
 * GradientEllipse whose stops are normalized into the 0..1 range, and are then turned into a
 * TextureBrush for the target bounds. Image brushes are cropped to their viewbox, re-encoded as
 * PNG and scaled onto the viewport. Visual brushes have their element tree rendered into a bitmap
 * tile. The only shared state is the per-instance image brush cache, which is consulted and filled
 * only while cacheEnabled is true.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.AbstractPaint;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.pageimage.ContainerRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.pageimage.PageContext;
import com.belvovio.metadata.internal.c.a.pd.internal.text.PaintFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.foundation.drawing.Brush2;
import com.belvovio.metadata.internal.foundation.drawing.ColorStop;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.DrMatrix;
import com.belvovio.metadata.internal.foundation.drawing.TextureBrush;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.foundation.rendering.ContainerNode;
import com.belvovio.metadata.internal.imaging2.EncoderParamType;
import com.belvovio.metadata.internal.imaging2.EncoderParams;
import com.belvovio.metadata.internal.imaging2.FormatInfo;
import com.belvovio.metadata.internal.imaging2.FrameCursor;
import com.belvovio.metadata.internal.imaging2.ImageFormat2;

import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class BrushConverter {
    /**
     * Off by default, so every image brush is decoded and re-rendered unless a caller turns the
     * cache on.
     */
    private boolean cacheEnabled = false;
    /**
     * Maps the value from imageBrushHash to the finished paint. Two brushes with the same hash get
     * the same paint object back.
     */
    private Map<Integer, AbstractPaint> brushCache = new HashMap<>();

    boolean isCacheEnabled() {
        return cacheEnabled;
    }

    void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    /**
     * Returns null for a null transform. Otherwise it converts the transform's DrMatrix through
     * the private overload below.
     */
    static AffineTransform toAffine(Transform t) {
        if (t == null) {
            return null;
        } else {
            return toAffine(t.getMatrix());
        }
    }

    private static AffineTransform toAffine(DrMatrix mtx) {
        if (mtx == null) {
            return null;
        } else {
            // AffineTransform's constructor takes m00, m10, m01, m11, m02, m12 in that order, so
            // the DrMatrix getters are passed column by column rather than row by row.
            return new AffineTransform(mtx.getM00(), mtx.getM10(), mtx.getM01(), mtx.getM11(), mtx.getM02(), mtx.getM12());
        }
    }

    static AffineTransform toAffine(com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2 mtx) {
        if (mtx == null) {
            return null;
        } else {
            // The six elements are passed in array order as AffineTransform's m00, m10, m01, m11,
            // m02, m12. getElements() is called once for each argument.
            return new AffineTransform(mtx.getElements()[0], mtx.getElements()[1], mtx.getElements()[2], mtx.getElements()[3], mtx.getElements()[4], mtx.getElements()[5]);
        }
    }

    /**
     * The bounds are used only by the gradient paths, where they size the generated texture. Image
     * and visual brushes take their geometry from their own viewbox and viewport.
     */
    Paint toPaint(XpsBrush brush, RectangleF2 bounds) {
        if (brush == null) {
            return null;
        }

        if (brush instanceof LinearGradientBrush)
            return linearPaint(brush, bounds);
        if (brush instanceof RadialGradientBrush)
            return radialPaint(brush, bounds);
        if (brush instanceof ImageBrush)
            return imageBrushPaint(brush);
        if (brush instanceof VisualBrush) {
            return visualBrushPaint(brush);
        }
        // Any brush type not matched above reaches this call, which casts it to SolidColorBrush.
        return solidPaint(brush);
    }

    private Paint solidPaint(XpsBrush brush) {
        Color c = ((SolidColorBrush) brush).getBrush().getColor();
        // Only alpha is scaled, and the result is truncated. For example, alpha 255 with opacity
        // 0.5 gives (int) 127.5 = 127.
        return new Color(c.getRed(), c.getGreen(), c.getBlue(), (int) (c.getAlpha() * brush.getOpacity()));
    }

    private Paint linearPaint(XpsBrush brush, RectangleF2 bounds) {
        LinearGradientBrush lgb = (LinearGradientBrush) brush;

        // The start and end points are narrowed from double to float. RED and BLUE are the end
        // colours the gradient is constructed with.
        LineLinker lline = new LineLinker(new PointF2((float) lgb.getStartPoint().getX(), (float) lgb.getStartPoint().getY()),
                new PointF2((float) lgb.getEndPoint().getX(), (float) lgb.getEndPoint().getY()),
                DrColor.RED, DrColor.BLUE);
        // Sets tile mode 0 first. A spread method that matches none of the cases below keeps mode
        // 0 and tile mode 0.
        lline.setTileMode(0);
        switch (lgb.getSpreadMethod()) {
            // Each spread method sets a pair of codes: Pad gives mode 0 with tile mode 4, Repeat
            // gives 1 with 0, and Reflect gives 2 with 1. The same pairs are used in radialPaint.
            case Pad:
                lline.setMode(0);
                lline.setTileMode(4);
                break;
            case Repeat:
                lline.setMode(1);
                lline.setTileMode(0);
                break;
            case Reflect:
                lline.setMode(2);
                lline.setTileMode(1);
                break;
        }

        lline.setOpacity(lgb.getOpacity());
        lline.setScRgbInterpolation(lgb.getInterpolationMode() == InterpolationMode.ScRgbLinearInterpolation);

        // Opacity reaches the stops twice: through setOpacity above and again by multiplying each
        // stop's alpha inside toColorStops.
        if (lgb.getGradientStops() != null) {
            lline.setStops(toColorStops(lgb.getGradientStops(), lgb.getOpacity(), false));
        }

        // An identity transform is skipped, so the gradient only receives a matrix when the brush
        // actually transforms.
        if (lgb.getTransform() != null && !lgb.getTransform().isIdentity()) {
            lline.setTransform(lgb.getTransform().getMatrix().copy());
        }

        return PaintFactory.create(toTextureBrush(lline, bounds));
    }

    /**
     * Works like linearPaint, but computes mode and tileMode into locals first. It also passes
     * true to toColorStops, so the stop list is mirrored for the radial gradient.
     */
    private Paint radialPaint(XpsBrush brush, RectangleF2 bounds) {
        RadialGradientBrush rgb = (RadialGradientBrush) brush;

        int mode = 0;
        int tileMode = 0;
        switch (rgb.getSpreadMethod()) {
            case Pad:
                mode = 0;
                tileMode = 4;
                break;
            case Repeat:
                mode = 1;
                tileMode = 0;
                break;
            case Reflect:
                mode = 2;
                tileMode = 1;
                break;
        }

        GradientEllipse gell = new GradientEllipse(
                new PointF2((float) rgb.getCenter().getX(), (float) rgb.getCenter().getY()),
                new PointF2((float) rgb.getGradientOrigin().getX(), (float) rgb.getGradientOrigin().getY()),
                rgb.getRadiusX(), rgb.getRadiusY(),
                DrColor.WHITE, DrColor.BLACK);

        gell.setMode(mode);
        gell.setOpacity(rgb.getOpacity());
        if (rgb.getGradientStops() != null) {
            gell.setStops(toColorStops(rgb.getGradientStops(), rgb.getOpacity(), true));
        }

        if (rgb.getTransform() != null && !rgb.getTransform().isIdentity()) {
            gell.setTransform(rgb.getTransform().getMatrix().copy());
        }
        // The tile mode is applied last, after the stops and transform. In linearPaint it is set
        // before them.
        gell.setTileMode(tileMode);

        return PaintFactory.create(toTextureBrush(gell, bounds));
    }

    private Paint imageBrushPaint(XpsBrush brush) {
        ImageBrush ibrush = (ImageBrush) brush;

        // The hash is computed before any decoding so that a cache hit can return right away
        // without reading the image.
        final int hash = imageBrushHash(ibrush);
        if (cacheEnabled) {
            AbstractPaint paint = brushCache.get(hash);
            if (paint != null) {
                return paint;
            }
        }

        DrMatrix tr = null;
        if (ibrush.getTransform() != null && !ibrush.getTransform().isIdentity()) {
            tr = ibrush.getTransform().getMatrix().copy();
        }

        RectangleF2 vb = new RectangleF2(
                (float) ibrush.getViewbox().getX(),
                (float) ibrush.getViewbox().getY(),
                (float) ibrush.getViewbox().getWidth(),
                (float) ibrush.getViewbox().getHeight()
        );

        RectangleF2 vp = new RectangleF2(
                (float) ibrush.getViewport().getX(),
                (float) ibrush.getViewport().getY(),
                (float) ibrush.getViewport().getWidth(),
                (float) ibrush.getViewport().getHeight()
        );

        // A one-element array used as an out parameter. convertSource stores the source image's
        // horizontal and vertical resolution in slot 0, and the scaling below divides by it.
        SizeF2[] resIndexLink = new SizeF2[1];
        byte[] buffer;

        Stream isTmp = convertSource(ibrush.getImageSource(), resIndexLink);
        try {
            ImageBase ibTmp = ImageBase.load(isTmp);
            try {
                // Pixels per 96-dpi unit. A 300 dpi source gives 3.125, so a viewbox 96 units wide
                // becomes a bitmap Math.round(96 * 3.125) = 300 pixels wide.
                float destPpiX = resIndexLink[0].getWidth() / 96f;
                float destPpiY = resIndexLink[0].getHeight() / 96f;

                BitmapImage2 imgTmp = new BitmapImage2(Math.round(vb.getWidth() * destPpiX), Math.round(vb.getHeight() * destPpiY));
                try {
                    imgTmp.setResolution(resIndexLink[0].getWidth(), resIndexLink[0].getHeight());
                    GraphicsContext tmpGr = GraphicsContext.create(imgTmp);
                    try {
                        // Scales by the decoded image's resolution divided by the source
                        // resolution recorded in convertSource. When the two agree, the image is
                        // drawn one-to-one in pixels.
                        tmpGr.setMatrix(new Matrix2(ibTmp.getHorizontalResolution() / resIndexLink[0].getWidth(), 0,
                                0, ibTmp.getVerticalResolution() / resIndexLink[0].getHeight(), 0, 0));
                        // Drawing at the negative viewbox origin, in pixels, shifts the viewbox's
                        // top-left corner to (0, 0). The bitmap then holds only the viewbox
                        // region.
                        tmpGr.drawMatrixPoint(ibTmp, new PointF2(
                                -vb.getX() * destPpiX,
                                -vb.getY() * destPpiY
                        ));
                        MemoryStream2 ms = new MemoryStream2();
                        try {
                            imgTmp.save(ms, ImageFormat2.getPng());
                            // The cropped PNG bytes are copied out before the finally blocks
                            // dispose the stream, graphics context, bitmap, decoded image and
                            // source stream, in reverse order of creation.
                            buffer = ms.toArray();
                        } finally {
                            if ((ms != null)) {
                                ms.dispose();
                            }
                        }
                    } finally {
                        if ((tmpGr != null)) {
                            tmpGr.dispose();
                        }
                    }
                } finally {
                    if ((imgTmp != null)) {
                        imgTmp.dispose();
                    }
                }
            } finally {
                if ((ibTmp != null)) {
                    ibTmp.dispose();
                }
            }
        } finally {
            if ((isTmp != null)) {
                isTmp.dispose();
            }
        }

        TextureBrush bi = new TextureBrush(buffer, toTileModeCode(ibrush.getTileMode()));
        // Maps bitmap pixels back onto the viewport. With 300 dpi, a viewbox 96 units wide and a
        // viewport 192 units wide, the scale is 96 * 192 / 96 / 300 = 0.64, and 300 px * 0.64 =
        // 192. The translation puts the tile at the viewport origin.
        DrMatrix trb = new DrMatrix(
                96f * vp.getWidth() / vb.getWidth() / resIndexLink[0].getWidth(), 0,
                0, 96f * vp.getHeight() / vb.getHeight() / resIndexLink[0].getHeight(),
                vp.getX(), vp.getY());
        // When the brush has its own transform, it is installed first and then combined with the
        // viewport mapping through multiply. Otherwise only the viewport mapping is used.
        if (tr != null) {
            bi.setTransform(tr);
            bi.getTransform().multiply(trb);
        } else {
            bi.setTransform(trb);
        }
        bi.setOpacity(ibrush.getOpacity());
        AbstractPaint paint = PaintFactory.create(bi);
        // The paint is stored only when caching is on. Because this happens after the whole build,
        // a failure while decoding leaves no entry behind.
        if (cacheEnabled) {
            brushCache.put(hash, paint);
        }
        return paint;
    }

    /**
     * The viewbox and viewport are read before the Visual is checked. A brush without a Visual
     * therefore throws IllegalArgumentException only after those reads succeed.
     */
    public Paint visualBrushPaint(XpsBrush brush) {
        VisualBrush vbrush = (VisualBrush) brush;

        int tileMode = toTileModeCode(vbrush.getTileMode());
        DrMatrix tr = null;
        if (vbrush.getTransform() != null && !vbrush.getTransform().isIdentity()) {
            tr = vbrush.getTransform().getMatrix().copy();
        }

        RectangleF2 vb = new RectangleF2(
                (float) vbrush.getViewbox().getX(),
                (float) vbrush.getViewbox().getY(),
                (float) vbrush.getViewbox().getWidth(),
                (float) vbrush.getViewbox().getHeight()
        );

        RectangleF2 vp = new RectangleF2(
                (float) vbrush.getViewport().getX(),
                (float) vbrush.getViewport().getY(),
                (float) vbrush.getViewport().getWidth(),
                (float) vbrush.getViewport().getHeight()
        );

        if (vbrush.getVisual() == null) {
            throw new IllegalArgumentException("The VisualBrush doesn't contain the Visual element.");
        }

        // Converts the brush's element tree at scale factor 1 into a fresh canvas. renderTileBrush
        // then rasterizes it into one tile covering the viewport.
        ContainerNode value = buildNode(vbrush.getVisual(), 1f);
        TextureBrush bi = renderTileBrush(value, vb, vp, tileMode, tr, vbrush.getOpacity());
        return PaintFactory.create(bi);
    }

    /**
     * Scans every registered FormatInfo and compares GUIDs. It returns the first match, or null
     * when no registered format has that GUID.
     */
    static FormatInfo findFormat(ImageFormat2 format) {
        for (FormatInfo info : FormatInfo.getAll()) {
            if (info.getGuid().equals(format.getGuid())) {
                return info;
            }
        }
        return null;
    }

    /**
     * Creates a new PageContext for each call, so conversions of separate visual brushes share no
     * context state. The converted node is wrapped as the only child of a new Canvas2.
     */
    private ContainerNode buildNode(XpsElement element, float factor) {
        Canvas2 canvas = new Canvas2();
        PageContext ctx = new PageContext();
        XpsToApsConverter conv = new XpsToApsConverter(factor, ctx);
        canvas.addChild(conv.resolveNode(element));
        return canvas;
    }

    private static TextureBrush renderTileBrush(ContainerNode source,
                                                RectangleF2 sourceRect,
                                                RectangleF2 destRect,
                                                int tileMode,
                                                DrMatrix tr,
                                                float opacity) {
        // The tile bitmap is the viewport size rounded up, so a width of 10.2 gives 11 pixels. Its
        // resolution is fixed at 96 dpi below.
        BitmapImage2 imgTmp = new BitmapImage2((int) Math.ceil(destRect.getWidth()), (int) Math.ceil(destRect.getHeight()), 2498570);
        try {
            imgTmp.setResolution(96, 96);
            GraphicsContext gr = GraphicsContext.create(imgTmp);
            try {
                MemoryStream2 ms = new MemoryStream2();
                try {
                    gr.setIntU(2);
                    gr.setIntD(2);

                    // map the viewbox onto the tile size, scaled by 0.75
                    float factorX = destRect.getWidth() / sourceRect.getWidth() * 0.75f;
                    float factorY = destRect.getHeight() / sourceRect.getHeight() * 0.75f;

                    // The translation is the negative viewbox left/top multiplied by the same
                    // factor, so the viewbox's top-left corner lands at pixel (0, 0).
                    gr.setMatrix(new Matrix2(factorX, 0, 0, factorY, -sourceRect.getLeft() * factorX, -sourceRect.getTop() * factorY));
                    ContainerRenderer.render(source, gr);

                    imgTmp.save(ms, ImageFormat2.getPng());

                    // Unlike the image brush path, the texture transform only translates to the
                    // viewport origin and does not scale, because the bitmap is rendered at
                    // viewport size.
                    TextureBrush bi = new TextureBrush(ms.toArray(), tileMode);
                    DrMatrix trb = new DrMatrix(1, 0, 0, 1, destRect.getLeft(), destRect.getTop());
                    if (tr != null) {
                        bi.setTransform(tr);
                        bi.getTransform().multiply(trb);
                    } else {
                        bi.setTransform(trb);
                    }
                    bi.setOpacity(opacity);
                    // The brush is returned from inside the try blocks. The finally blocks still
                    // run and dispose the stream, graphics context and bitmap after the PNG bytes
                    // have been taken with toArray.
                    return bi;
                } finally {
                    if ((ms != null)) {
                        ms.dispose();
                    }
                }
            } finally {
                if ((gr != null)) {
                    gr.dispose();
                }
            }
        } finally {
            if ((imgTmp != null)) {
                imgTmp.dispose();
            }
        }
    }

    /**
     * Maps Tile to 0, FlipX to 1, FlipY to 2, FlipXY to 3, and None to 4. Any constant not listed
     * keeps the default 4. A null tile mode throws NullPointerException at the switch.
     */
    private static int toTileModeCode(XpsTileMode tileMode) {
        int tileCode = 4;
        switch (tileMode) {
            case FlipX:
                tileCode = 1;
                break;
            case FlipY:
                tileCode = 2;
                break;
            case FlipXY:
                tileCode = 3;
                break;
            case None:
                tileCode = 4;
                break;
            case Tile:
                tileCode = 0;
                break;
        }
        return tileCode;
    }

    /**
     * Only LineLinker and GradientEllipse are turned into textures, each clipped to the given
     * bounds. Any other Brush2 gives null.
     */
    private TextureBrush toTextureBrush(Brush2 brushImpl, RectangleF2 bounds) {
        if (brushImpl instanceof LineLinker) {
            LineLinker lline = (LineLinker) brushImpl;
            return lline.buildPath(bounds);
        }
        if (brushImpl instanceof GradientEllipse) {
            GradientEllipse gell = (GradientEllipse) brushImpl;
            return gell.buildPath(bounds);
        }
        return null;
    }

    /**
     * Each stop's alpha is scaled by the brush opacity and truncated, so alpha 200 at opacity 0.5
     * becomes 100. The stops are sorted by position before normalizeStops, which needs them in
     * ascending order.
     */
    private ColorStop[] toColorStops(List<XpsGradientStop> xpsStops, float opacity, boolean makeMirrorStops) {
        GenericList<ColorStop> stopsList = new GenericList<ColorStop>();
        for (XpsGradientStop gs : xpsStops) {
            Color origin = gs.getColorBrush().getColor();
            DrColor color = new DrColor((int) (origin.getAlpha() * opacity), origin.getRed(), origin.getGreen(), origin.getBlue());
            stopsList.addItem(new ColorStop(color, gs.getOffset()));
        }

        stopsList.sort(new ColorStopComparer());
        ColorStop[] res = normalizeStops(stopsList);

        if (makeMirrorStops) {
            res = mirrorStops(res);
        }

        return res;
    }

    private ColorStop[] mirrorStops(ColorStop[] colorStops) {
        ColorStop[] res = new ColorStop[colorStops.length];
        for (int i = colorStops.length - 1; i >= 0; i--) {
            res[colorStops.length - 1 - i] = new ColorStop(colorStops[i].getColor(), 1.0f - colorStops[i].getPosition());
        }
        return res;
    }

    /**
     * Keeps only stops inside [0, 1]. A stop is made up at 0 or 1 when no real stop sits exactly
     * there. Its colour is interpolated from the nearest stops on either side of that end, or
     * copied from the single nearest one when only one side has a stop.
     */
    private static ColorStop[] normalizeStops(GenericList<ColorStop> stops) {
        boolean zeroStopExists = false, oneStopExists = false;
        float nZeroCand = -Float.MAX_VALUE, pZeroCand = Float.MAX_VALUE;
        DrColor nZeroCandDr = null, pZeroCandDr = null;
        float lOneCand = -Float.MAX_VALUE, rOneCand = Float.MAX_VALUE;
        DrColor lOneCandDr = null, rOneCandDr = null;

        List<ColorStop> workList = new LinkedList<ColorStop>();
        for (ColorStop gs : stops) {
            if (gs.getPosition() == 0) {
                zeroStopExists = true;
            }
            if (gs.getPosition() == 1) {
                oneStopExists = true;
            }

            // nZeroCand tracks the negative stop closest to 0, and pZeroCand the positive stop
            // closest to 0. These are the neighbours used to make up a missing 0 stop.
            if (gs.getPosition() < 0 && gs.getPosition() > nZeroCand) {
                nZeroCand = gs.getPosition();
                nZeroCandDr = gs.getColor();
            }
            if (gs.getPosition() > 0) {
                if (gs.getPosition() < pZeroCand) {
                    pZeroCand = gs.getPosition();
                    pZeroCandDr = gs.getColor();
                }
            }
            // lOneCand tracks the largest position strictly inside (0, 1), and rOneCand the
            // smallest position above 1. These are the neighbours used to make up a missing 1
            // stop.
            if (gs.getPosition() > 0 && gs.getPosition() < 1) {
                if (gs.getPosition() > lOneCand) {
                    lOneCand = gs.getPosition();
                    lOneCandDr = gs.getColor();
                }
            }
            if (gs.getPosition() > 1) {
                if (gs.getPosition() < rOneCand) {
                    rOneCand = gs.getPosition();
                    rOneCandDr = gs.getColor();
                }
            }


            if (gs.getPosition() >= 0 && gs.getPosition() <= 1) {
                workList.add(gs);
            }
        }

        // When stops sit exactly at both 0 and 1, the in-range stops are returned unchanged at the
        // end. Stops outside [0, 1] are simply dropped.
        if (zeroStopExists && oneStopExists) {
            //we can process stops normally
        } else {

            List<ColorStop> tmpList = new LinkedList<ColorStop>();
            //calculate 0 stop virtual color
            if (!zeroStopExists) {//if we haven't 0 stop irl
                if (nZeroCandDr == null) {
                    if (pZeroCandDr != null) {
                        tmpList.add(new ColorStop(pZeroCandDr, 0));
                    }
                } else {
                    if (pZeroCandDr == null) {
                        tmpList.add(new ColorStop(nZeroCandDr, 0));
                    } else {//both candidates are not null
                        // Example: red at -0.5 and blue at 0.5 give a ratio of (0 + 0.5) / (0.5 +
                        // 0.5) = 0.5, so the made-up 0 stop is the colour halfway between red and
                        // blue.
                        DrColor c = interpolate(nZeroCandDr, pZeroCandDr,
                                clampedRatio(0, nZeroCand, pZeroCand));
                        tmpList.add(new ColorStop(c, 0));
                    }
                }
            }
            tmpList.addAll(workList);
            // Sorting after adding the made-up 0 stop puts it ahead of every in-range stop. No
            // real stop sits at 0 on this path, so it never ties with another stop.
            Collections.sort(tmpList, new ColorStopOrder());

            //remove negative elements
            LinkedList<ColorStop> list = new LinkedList<ColorStop>();
            list.addAll(tmpList);
            tmpList.clear();
            for (ColorStop gs : list) {
                if (gs.getPosition() < 0) {
                    continue;
                }
                tmpList.add(gs);
            }

            //add virtual 1 stop
            if (!oneStopExists) {
                if (lOneCandDr != null && rOneCandDr == null) {
                    tmpList.add(new ColorStop(lOneCandDr, 1.0f));
                } else if (lOneCandDr != null) {
                    DrColor c = interpolate(lOneCandDr, rOneCandDr,
                            clampedRatio(1.0f, lOneCand, rOneCand));
                    tmpList.add(new ColorStop(c, 1.0f));
                } else {//no candidate below 1
                    tmpList.add(new ColorStop(rOneCandDr, 1.0f));
                }
            }

            return tmpList.toArray(new ColorStop[0]);
        }

        return workList.toArray(new ColorStop[0]);
    }

    /**
     * A factor of exactly 0 or 1 returns the original colour object. Other factors blend each
     * channel linearly: R from 0 to 200 at factor 0.25 gives 50.
     */
    private static DrColor interpolate(DrColor first, DrColor second, float lfactor) {
        if (lfactor == 1.0f) {
            return second;
        }
        if (lfactor == 0) {
            return first;
        }

        float r = (second.getR() - first.getR()) * lfactor + first.getR();
        float g = (second.getG() - first.getG()) * lfactor + first.getG();
        float b = (second.getB() - first.getB()) * lfactor + first.getB();
        float a = (second.getA() - first.getA()) * lfactor + first.getA();

        //clamping
        if (r > 255) r = 255;
        if (g > 255) g = 255;
        if (b > 255) b = 255;
        if (a > 255) a = 255;

        DrColor tmp = DrColor.fromArgb(ValueConverter.toIntClamped(a, 13),
                ValueConverter.toIntClamped(r, 13),
                ValueConverter.toIntClamped(g, 13),
                ValueConverter.toIntClamped(b, 13));
        return tmp;
    }

    /**
     * Returns 0 below min and 1 above max; otherwise the fraction of the way from min to max. For
     * value 1, min 0.8 and max 1.2, that is (1 - 0.8) / 0.4 = 0.5.
     */
    private static float clampedRatio(float value, float min, float max) {
        if (value < min) return 0;
        if (value > max) return 1;

        return (value - min) / (max - min);
    }

    private MemoryStream2 copyToMemory(ImageSource sourceLink) {
        // The extension match is exact and case-sensitive, so only the lowercase ".wdp" is
        // rejected here.
        if (sourceLink.getExtension().equals(".wdp")) {
            throw new IllegalArgumentException(sourceLink.getExtension().toUpperCase()
                    + " images conversion is not supported.");
        }

        // The buffer is sized from the full stream length, which is cast to int. Seeking to 0
        // before reading makes the copy start at the beginning, and seeking again afterwards
        // leaves the source stream at its start for later readers.
        byte[] buffer = new byte[(int) sourceLink.getStream().getLength()];
        sourceLink.getStream().seek(0L, 0);
        sourceLink.getStream().read(buffer, 0, buffer.length);
        sourceLink.getStream().seek(0L, 0);

        return new MemoryStream2(buffer);
    }

    /**
     * Combines the source id, viewport, viewbox, opacity, tile mode and transform matrix with
     * multiplier 31 in a long. It then folds the high 32 bits into the low 32 bits with XOR to
     * make the int cache key.
     */
    private int imageBrushHash(ImageBrush brush) {
        long testHash = brush.getImageSource().getSourceId();
        testHash = testHash * 31L + DoubleUtils.hashOf(brush.getViewport().getX());
        testHash = testHash * 31L + DoubleUtils.hashOf(brush.getViewport().getY());
        testHash = testHash * 31L + DoubleUtils.hashOf(brush.getViewport().getWidth());
        testHash = testHash * 31L + DoubleUtils.hashOf(brush.getViewport().getHeight());
        testHash = testHash * 31L + DoubleUtils.hashOf(brush.getViewbox().getX());
        testHash = testHash * 31L + DoubleUtils.hashOf(brush.getViewbox().getY());
        testHash = testHash * 31L + DoubleUtils.hashOf(brush.getViewbox().getWidth());
        testHash = testHash * 31L + DoubleUtils.hashOf(brush.getViewbox().getHeight());
        testHash = testHash * 31L + FloatHelper.hashOf(brush.getOpacity());
        testHash = testHash * 31L + brush.getTileMode().hashCode();
        // A missing transform contributes Transform.NULL_HASH in place of a matrix hash.
        testHash = testHash * 31L + ((brush.getTransform() == null) ? Transform.NULL_HASH : brush.getTransform().getMatrix().hashCode());

        return (int) ((testHash >> 32) ^ testHash);
    }

    /**
     * Decodes the copied bytes once to read their resolution, which it stores in resIndexLink[0]
     * for the caller. It then returns a stream that ImageBase.load can read: JPEG comes back as
     * the in-memory copy, while other formats are re-encoded.
     */
    private Stream convertSource(ImageSource imageSource, SizeF2[] resIndexLink) {
        MemoryStream2 isInner = copyToMemory(imageSource);
        BitmapImage2 img = new BitmapImage2(isInner);
        try {
            resIndexLink[0] = new SizeF2(img.getHorizontalResolution(), img.getVerticalResolution());
            // images other than TIFF, JPEG and PNG in the two given pixel formats are re-encoded as JPEG
            if (!ImageFormat2.getTiff().equals(img.getFormat()) && !ImageFormat2.getJpeg().equals(img.getFormat())
                    && (!ImageFormat2.getPng().equals(img.getFormat())
                    || ImageFormat2.getPng().equals(img.getFormat())
                    && img.getPixelFormat() != 2498570 && img.getPixelFormat() != 925707)) {
                MemoryStream2 ms = new MemoryStream2();
                FormatInfo info = findFormat(ImageFormat2.getJpeg());
                EncoderParams ep = new EncoderParams(1);
                // The JPEG re-encode uses a single encoder parameter, Quality, set to 100.
                ep.getParams()[0] = new FrameCursor(EncoderParamType.Quality, 100);
                img.save(ms, info, ep);
                return ms;
            } else if (ImageFormat2.getJpeg().equals(img.getFormat())) {
                return isInner;
            } else {
                MemoryStream2 ms = new MemoryStream2();
                img.save(ms, ImageFormat2.getPng());
                return ms;
            }
        } finally {
            // Only the decoded bitmap is disposed here. The returned stream belongs to the caller,
            // which disposes it in imageBrushPaint.
            if ((img != null)) {
                img.dispose();
            }
        }
    }
    /**
     * Used with GenericList.sort in toColorStops. It orders stops by ascending position through
     * FloatHelper.compare.
     */
    private class ColorStopComparer extends GenericComparer {

        public int compareStops(ColorStop x, ColorStop y) {
            return FloatHelper.compare(x.getPosition(), y.getPosition());
        }

        @Override
        public int compare(Object oX, Object oY) {
            return compareStops((ColorStop) oX, (ColorStop) oY);
        }
    }

    /**
     * The same ascending position order as ColorStopComparer, written as a java.util.Comparator so
     * it can be passed to Collections.sort in normalizeStops.
     */
    private static class ColorStopOrder implements Comparator {
        public int compareStops(ColorStop x, ColorStop y) {
            return FloatHelper.compare(x.getPosition(), y.getPosition());
        }

        @Override
        public int compare(Object oX, Object oY) {
            return compareStops((ColorStop) oX, (ColorStop) oY);
        }
    }

}

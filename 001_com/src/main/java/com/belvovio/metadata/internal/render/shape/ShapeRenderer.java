/*
 * Places a glyph run in a PSD image as either an editable text layer or a raster layer, bracketed
 * by the owner's pushState and popState. For an unrasterized run, renderPath combines the owner's
 * transforms into one matrix, adds a text layer sized from the transformed bounds, and copies the
 * run's font, stroke, fill color and matrix into that layer. For a rasterized run, renderBitmap
 * draws the text and its outline onto a transparent bitmap under the owner's transforms, encodes
 * it as PNG and adds it as a new layer. linePaint is the typographic format shared by both drawing
 * steps.
 */
package com.belvovio.metadata.internal.render.shape;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.MatrixOrder;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.context.RenderContext2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.converters.BrushFactory;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.converters.FontCache;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.converters.FontFactory;
import com.belvovio.metadata.internal.shared.engine.core.internal.raster.MatrixFactory;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.converters.PenFactory;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.rle.PsdImage;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.BitmapImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FontFace;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.GraphicsContext;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.PaintSettings;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.Pen;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.TransformablePaint;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.drawing2d.DrawingMatrix;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.effects.StrokeSettings;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.fills.ColorFillSettings;
import com.belvovio.metadata.internal.imaging.codec.ImageFormat2;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.PsdLayer;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.TextLayerDocument;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph.Style;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.text.TextData;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph.TextRun;
import com.belvovio.metadata.internal.drawing.path.GlyphRun;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.system.io.MemoryStream;

import java.util.Iterator;

public class ShapeRenderer {
    private final RenderContext2 owner;
    /**
     * Holds typographic format settings with flag 0x800 added, shared by every call. The branch
     * that changes them works on a deep clone, so this shared instance keeps its flags.
     */
    private final PaintSettings linePaint;

    public ShapeRenderer(RenderContext2 owner) {
        this.owner = owner;

        this.linePaint = new PaintSettings(PaintSettings.genericTypographic());
        this.linePaint.setFormatFlags(linePaint.getFormatFlags() | 0x800);
    }

    public final void render(PsdImage psdImage, GlyphRun glyphRun) {
        this.owner.pushState(glyphRun);

        if (glyphRun.isRasterized()) {
            this.renderBitmap(psdImage, glyphRun);
        } else {
            this.renderPath(psdImage, glyphRun);
        }

        this.owner.popState(glyphRun);
    }

    private void renderPath(PsdImage psdImage, GlyphRun glyphRun) {
        // Appends the owner's transforms in iteration order, each one after those before it.
        Matrix2 matrix = new Matrix2();
        Iterator iterator = this.owner.getTransforms().iterator();
        try {
            while (iterator.hasNext()) {
                matrix.multiply((Matrix2) iterator.next(), MatrixOrder.Append);
            }
        } finally {
            if (TypeConverter.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        RectangleF2 sourceRectangle = glyphRun.getPlacement().getBounds();
        // Replaces the bounds with the bounding box of the transformed rectangle's corners.
        matrix.transform(sourceRectangle.toPolygon()).writeBoundsTo(sourceRectangle);

        // Left and top come from the untransformed placement, while width and height are twice the
        // transformed size; for example, a transformed 40 by 10 box gives an 80 by 20 layer.
        Rectangle rect = new Rectangle(
                TypeConverter.toInt32(glyphRun.getPlacement().getLeft()),
                TypeConverter.toInt32(glyphRun.getPlacement().getTop()),
                TypeConverter.toInt32(MathUtils.abs(sourceRectangle.getWidth()) * 2f),
                TypeConverter.toInt32(MathUtils.abs(sourceRectangle.getHeight()) * 2f));

        TextLayerDocument textLayer = psdImage.addTextLayer(glyphRun.getText(), rect.Clone());
        TextData textData = textLayer.getTextData();
        // Only the first run of the new layer is styled.
        TextRun textRun = textData.getRuns()[0];

        Style style = textRun.getStyle();

        // Font settings are copied only when the brush is non-null and is not a transparent solid
        // brush; type 0 is the case cast to SolidBrush. Otherwise the layer keeps its default
        // font.
        if (glyphRun.getBrush() != null &&
                (glyphRun.getBrush().getBrushType() != 0 ||
                        Color2.notEquals(((SolidBrush) glyphRun.getBrush()).getColor(), Color2.Transparent))) {
            style.setFontName(glyphRun.getFont().getName());
            style.setFontSize(glyphRun.getFont().getSize());
            // Each style flag is applied on its own, so a combined value such as bold plus italic
            // (3) sets both attributes. A value with bits outside the four flags throws.
            int fontStyle = glyphRun.getFont().getStyle();
            if ((fontStyle & ~15) != 0) {
                throw new ArgumentOutOfRangeException();
            }

            if ((fontStyle & 1) != 0) {
                style.setBold(true);
            }

            if ((fontStyle & 2) != 0) {
                style.setItalic(true);
            }

            if ((fontStyle & 4) != 0) {
                style.setUnderline(true);
            }

            if ((fontStyle & 8) != 0) {
                style.setStrikethrough(true);
            }

            if (glyphRun.getFont().getUnit() == 2) {
                style.setTextUnit(1);
            }
        }

        if (glyphRun.getPen() != null &&
                glyphRun.getPen().getBrush() != null &&
                (glyphRun.getPen().getBrush().getBrushType() != 0 ||
                        Color2.notEquals(((SolidBrush) glyphRun.getPen().getBrush()).getColor(), Color2.Transparent))) {
            // The pen's brush type picks which stroke of the text layer to set: 0 picks stroke 0,
            // 1 or 2 picks stroke 2, and 3 or 4 picks stroke 1. Any other type throws.
            int index;
            switch (glyphRun.getPen().getBrush().getBrushType()) {
                case 0:
                    index = 0;
                    break;

                case 1:
                case 2:
                    index = 2;
                    break;

                case 3:
                case 4:
                    index = 1;
                    break;

                default:
                    throw new ArgumentOutOfRangeException();
            }

            StrokeSettings layer = textLayer.getGroupHandle().getStroke(index);
            layer.setSize(TypeConverter.toInt32(glyphRun.getStrokeWidth()));
            layer.setPosition((short) 2);

            // Only red, green and blue are copied, so the stroke color's alpha is dropped. The
            // style gets this color for every brush type, while the stroke's fill color is set
            // only for type 0, whose fill is cast to color settings.
            textRun.getStyle().setStrokeColor(Color.fromArgb(
                    glyphRun.getStrokeColor().getRed(), glyphRun.getStrokeColor().getGreen(), glyphRun.getStrokeColor().getBlue()).Clone());

            switch (glyphRun.getPen().getBrush().getBrushType()) {
                case 0:
                    ((ColorFillSettings) layer.getFill())
                            .setColor(Color.fromArgb(
                                    glyphRun.getStrokeColor().getRed(), glyphRun.getStrokeColor().getGreen(), glyphRun.getStrokeColor().getBlue())
                                    .Clone());
                    break;

                case 1:
                case 2:
                case 3:
                case 4:
                    break;

                default:
                    throw new ArgumentOutOfRangeException();
            }
        }

        // Set for every run, even when the font block above was skipped, and keeps alpha through
        // toArgb.
        textRun.getStyle().setFillColor(Color.fromArgb(glyphRun.getFillColor().toArgb()).Clone());

        // Combines the owner matrix with the layer's six-element transform, and writes the result
        // back in the order m11, m12, m21, m22, offset x, offset y.
        matrix.combine(new Matrix2(
                (float) textLayer.getTransformMatrix()[0],
                (float) textLayer.getTransformMatrix()[1],
                (float) textLayer.getTransformMatrix()[2],
                (float) textLayer.getTransformMatrix()[3],
                (float) textLayer.getTransformMatrix()[4],
                (float) textLayer.getTransformMatrix()[5]));

        textLayer.getTransformMatrix()[0] = matrix.getM11();
        textLayer.getTransformMatrix()[1] = matrix.getM12();
        textLayer.getTransformMatrix()[2] = matrix.getM21();
        textLayer.getTransformMatrix()[3] = matrix.getM22();
        textLayer.getTransformMatrix()[4] = matrix.getOffsetX();
        textLayer.getTransformMatrix()[5] = matrix.getOffsetY();

        // Runs after every style and matrix change above.
        textData.updateLayerData();
    }

    private void renderBitmap(PsdImage psdImage, GlyphRun glyphRun) {
        // Fonts smaller than 0.1 draw nothing and add no layer.
        if (glyphRun.getFont().getSize() < 0.1F) {
            return;
        }

        this.owner.pushState(glyphRun);

        FontCache fontCache = new FontCache();
        try {
            BitmapImage2 image = new BitmapImage2(
                    TypeConverter.toInt32(glyphRun.getBitmapSize().getWidth()),
                    TypeConverter.toInt32(glyphRun.getBitmapSize().getHeight()));

            // The bitmap has the run's bitmap size, 96 dpi and a transparent background, so only
            // the drawn glyphs are opaque in the PNG layer.
            image.setResolution(96f, 96f);
            image.makeTransparent();

            GraphicsContext graphics = GraphicsContext.fromImage(image);
            try {
                graphics.setTextRenderingHint(3);
                graphics.setPageScale(1f);

                FloatPoint offset = new FloatPoint(
                        glyphRun.getOriginX(),
                        glyphRun.getOriginY());

                // The owner's transforms go onto the graphics before any drawing, so both the fill
                // and the outline use them.
                this.addOwnerShapes(graphics);

                if (glyphRun.getBrush() != null &&
                        (glyphRun.getBrush().getBrushType() != 0 ||
                                Color2.notEquals(((SolidBrush) glyphRun.getBrush()).getColor(), Color2.Transparent))) {
                    TransformablePaint paint = BrushFactory.create(glyphRun.getBrush());
                    try {
                        FontFace font = FontFactory.create(glyphRun.getFont(), fontCache);
                        try {
                            PaintSettings paintSettings = this.linePaint;

                            // The clone keeps the shared linePaint unchanged. The alignment
                            // becomes its distance from 2, so 0 becomes 2, 2 becomes 0 and 1 stays
                            // 1.
                            if (glyphRun.isRasterized()) {
                                paintSettings = (PaintSettings) paintSettings.deepClone();
                                paintSettings.setFormatFlags(paintSettings.getFormatFlags() | 1);
                                paintSettings.setAlignment(MathUtils.abs(paintSettings.getAlignment() - 2));
                            }

                            graphics.drawStringPointOptions(glyphRun.getText(), font, paint, offset.toPointF(), paintSettings);
                        } finally {
                            if (font != null) {
                                font.dispose();
                            }
                        }
                    } finally {
                        if (paint != null) {
                            paint.dispose();
                        }
                    }
                }

                if (glyphRun.getPen() != null &&
                        glyphRun.getPen().getBrush() != null &&
                        (glyphRun.getPen().getBrush().getBrushType() != 0 ||
                                Color2.notEquals(((SolidBrush) glyphRun.getPen().getBrush()).getColor(), Color2.Transparent))) {
                    // The outline is built as glyph geometry at the same offset using the
                    // unmodified linePaint, then stroked with a pen made from the run's pen and
                    // the page unit.
                    GraphicsPath path = new GraphicsPath();

                    FontFace font = FontFactory.create(glyphRun.getFont(), fontCache);
                    try {
                        path.addString(
                                glyphRun.getText(),
                                font.getFontFamily(),
                                font.getFontStyle(),
                                glyphRun.getFont().getSize(),
                                offset.toPointF(),
                                this.linePaint);
                    } finally {
                        if (font != null) {
                            font.dispose();
                        }
                    }

                    Pen pen = PenFactory.create(glyphRun.getPen(), graphics.getPageUnit());
                    try {
                        graphics.drawGeometry(pen, path);
                    } finally {
                        if (pen != null) {
                            pen.dispose();
                        }
                    }
                }
            } finally {
                if (graphics != null) {
                    graphics.dispose();
                }
            }

            // The PNG is loaded as a new layer. If building or adding that layer throws, the layer
            // is disposed and the error rethrown, and the stream is disposed in every case.
            MemoryStream stream = new MemoryStream();
            try {
                image.save(stream, ImageFormat2.getPng());

                PsdLayer rasterLayer = null;
                try {
                    rasterLayer = new PsdLayer(stream);

                    psdImage.addLayer(rasterLayer);
                } catch (RuntimeException e) {
                    if (rasterLayer != null) {
                        rasterLayer.dispose();
                    }
                    throw e;
                }
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        } catch (ArgumentException ex) {
            // Any ArgumentException from the body is rewrapped with the bitmap width and height in
            // the message, keeping the original as its cause.
            throw new ArgumentException(StringHelper.format(
                    "new Bitmap({0}, {1}) caused {2}",
                    new Object[]{Float.valueOf(glyphRun.getBitmapSize().getWidth()),
                            Float.valueOf(glyphRun.getBitmapSize().getHeight()), ex.getMessage()}), ex);
        } finally {
            // Both FontFactory.create calls share this cache, which is released once the bitmap
            // work ends.
            if (fontCache != null) {
                fontCache.dispose();
            }
        }

        this.owner.popState(glyphRun);
    }

    // Prepends every transform of the owner to the graphics transform.
    private void addOwnerShapes(GraphicsContext graphics) {
        Iterator iterator = this.owner.getTransforms().iterator();
        try {
            while (iterator.hasNext()) {
                // Each matrix is converted to a drawing matrix that is disposed as soon as it has
                // been prepended.
                DrawingMatrix clip = MatrixFactory.create((Matrix2) iterator.next());
                try {
                    graphics.setTransformMatrixMode(clip, MatrixOrder.Prepend.ordinal());
                } finally {
                    if (clip != null) {
                        clip.dispose();
                    }
                }
            }
        } finally {
            if (TypeConverter.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}

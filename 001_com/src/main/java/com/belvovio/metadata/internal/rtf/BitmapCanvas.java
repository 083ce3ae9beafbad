package com.belvovio.metadata.internal.rtf;

import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.c.a.pd.internal.images.CropRatios;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.AbstractPaint;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ColorSource;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

import java.util.List;

/// <summary>
/// Bitmap canvas implementation
/// </summary>
public class BitmapCanvas extends RenderCanvas {
    /**
     * Used as the hyperlink target when an RtfDocumentRenderer embeds this canvas; "" means no
     * link.
     */
    private String text = "";
    private Annotation annotation;
    /// <summary>
    /// Bitmap
    /// </summary>
    private ImageBase bitmap = new BitmapImage2(1, 1);

    /// <summary>
    /// Current canvas bitmap
    /// </summary>
    public ImageBase getBitmap() {
        return bitmap;
    }

    /// <summary>
    /// Background color
    /// </summary>
    private AbstractPaint backgroundColor = new ColorSource(Color2.getTransparent().toNative());

    /// <summary>
    /// Current background color
    /// </summary>
    public AbstractPaint getBackgroundColor() {
        return backgroundColor;
    }

    /// <summary>
    /// Stroke pen
    /// </summary>
    private Pen pen = new Pen(Color2.getBlack().toNative(), 2.0F);

    /// <summary>
    /// Stroke pen.
    /// </summary>
    /// <value>The pen.</value>
    public Pen getPen() {
        return pen;
    }

    public void setPen(Pen value)
    {
        pen=value;
    }
    /// <summary>
    /// Gets the size of the canvas.
    /// </summary>
    /// <value>
    /// The size.
    /// </value>
    public SizeF2 getSize() {
        return Size2.toSizeF(bitmap.getSizeF());
    }

    /// <summary>
    /// Canvas value representation
    /// </summary>
    public String getText() {
        return text;
    }

    public void setText(String value) {
        text = value;
    }

    /// <summary>
    /// Canvas attached annotation
    /// </summary>
    public Annotation getAnnotation() {
        return annotation;
    }

    public void setAnnotation(Annotation value) {
        annotation = value;
    }
    /// <summary>
    /// Initializes a new instance of the <see cref="BitmapCanvas"/> class.
    /// </summary>
    /// <param name="parent">The parent.</param>
    public BitmapCanvas(RenderCanvas parent) {
        super(parent);
    }

    /// <summary>
    /// Gets the bitmap as bytes.
    /// </summary>
    public byte[] toBytes() {
        return Converter.convert(bitmap);
    }

    /**
     * The requested size is an extent from the origin. The bitmap never shrinks; each dimension
     * becomes the larger of old and requested plus 5. Example: 1x1 asked for 100x50 becomes
     * 105x55. Nothing happens when both dimensions already fit.
     */
    private void growBitmap(SizeF2 size) {
        if (size.getWidth() > bitmap.getWidth13() || size.getHeight() > bitmap.getHeight13()) {
            BitmapImage2 newBitmap = new BitmapImage2(
                ObjectConverter.toInt32(size.getWidth() > bitmap.getWidth13() ? size.getWidth() : bitmap.getWidth13()) + 5,
                ObjectConverter.toInt32(size.getHeight() > bitmap.getHeight13() ? size.getHeight() : bitmap.getHeight13()) + 5);

            GraphicsContext g = GraphicsContext.create(newBitmap);

            try {
                // The new area is painted with the background first, then the old image is copied
                // at the origin so earlier drawing is kept.
                g.fillRectangle(
                    this.backgroundColor,
                    new Rectangle2(
                        0,
                        0,
                        newBitmap.getWidth13(),
                        newBitmap.getHeight13()));

                g.drawPointInt(bitmap, 0, 0);
            } finally {
                g.dispose();
            }

            bitmap = newBitmap;
        }
    }

    /// <summary>
    /// Draws the polyline.
    /// </summary>
    /// <param name="points">The points.</param>
    @Override
    public void drawPolyline(List<PointF2> points) {
        // Grows to the points' bounding size before drawing so the path is not cut off.
        this.growBitmap(Converter.convert(points).getSize().copy());

        GraphicsContext g = GraphicsContext.create(bitmap);

        try {
            PointF2[] pointBytes = new PointF2[points.size()];

            for (int index = 0; index <= points.size() - 1; index++) {
                pointBytes[index] = points.get(index).copy();
            }

            g.fillPathMatrix(this.pen, pointBytes);
        } finally {
            g.dispose();
        }
    }

    /// <summary>
    /// Draws the bezier.
    /// </summary>
    /// <param name="p1">The p1.</param>
    /// <param name="p2">The p2.</param>
    /// <param name="p3">The p3.</param>
    /// <param name="p4">The p4.</param>
    @Override
    public void drawBezier(PointF2 p1, PointF2 p2, PointF2 p3, PointF2 p4) {
        // Grows to the bounding size of the four curve points.
        this.growBitmap(Converter.convert(p1.copy(), p2.copy(), p3.copy(), p4.copy()).getSize().copy());
        GraphicsContext g = GraphicsContext.create(bitmap);

        try {
            g.drawBezier(this.pen, p1.copy(), p2.copy(), p3.copy(), p4.copy());
        } finally {
            g.dispose();
        }
    }

    /// <summary>
    /// Draws the text.
    /// </summary>
    /// <param name="font">The font.</param>
    /// <param name="backgroundColor">Color of the background.</param>
    /// <param name="textColor">Color of the text.</param>
    /// <param name="position">The position.</param>
    /// <param name="text">The text.</param>
    /// <param name="scale">The scale.</param>
    /// <param name="size">The size.</param>
    /// <param name="link">The link.</param>
    @Override
    public void drawText(ApsFont font, DrColor backgroundColor, DrColor textColor, PointF2 position, final String text, SizeF2 scale, float size, final String link) {
        // Grows to the text's far corner, position plus extent: position (10,20) with scale
        // (50,12) asks for 60x32.
        this.growBitmap(
            Size2.toSizeF(
                new Size2(
                    ObjectConverter.toInt32(scale.getWidth() + position.getX()),
                    ObjectConverter.toInt32(scale.getHeight() + position.getY()))));

        GraphicsContext g = GraphicsContext.create(bitmap);

        try {
            ColorSource brush = new ColorSource(backgroundColor.toNativeColor().toNative());
            g.drawStringMatrix(
                text,
                FontFactory.create(
                    font.getFamilyName(),
                    font.getSize(),
                    font.getStyle()),
                brush,
                position.copy());
        } finally {
            g.dispose();
        }
    }

    /// <summary>
    /// Adds the bookmark.
    /// </summary>
    /// <param name="position">The position.</param>
    /// <param name="tag">The tag.</param>
    @Override
    public void addBookmark(PointF2 position, final String tag) {
        // Replaces any earlier annotation, so only the last bookmark is kept.
        annotation = new Annotation();
        annotation.text = tag;
        {
            position.setTag(annotation.tag);
        }
    }

    /// <summary>
    /// Draws an image.
    /// </summary>
    /// <param name="size">The scale.</param>
    /// <param name="position">The position.</param>
    /// <param name="data">The data.</param>
    /// <param name="crop">The crop.</param>
    /// <param name="link">The link.</param>
    @Override
    public void drawImage(SizeF2 size, PointF2 position, byte[] data, CropRatios crop, final String link) {
        // Does not grow the bitmap; callers needing room grow first, as drawCanvas does. The image
        // is drawn at its own pixel size.
        GraphicsContext g = GraphicsContext.create(bitmap);

        try {
            ImageBase imageToDraw = ImageBase.load(new MemoryStream2(data));
            g.fillRectF(
                imageToDraw,
                position.getX(),
                position.getY(),
                imageToDraw.getWidth13(),
                imageToDraw.getHeight13());
        } finally {
            g.dispose();
        }
    }

    /// <summary>
    /// Draws the canvas.
    /// </summary>
    /// <param name="canvas">The canvas.</param>
    @Override
    public void drawCanvas(BitmapCanvas canvas) {
        // Grows to the child's size before drawing it at the origin.
        this.growBitmap(canvas.getSize().copy());
        this.drawImage(
            canvas.getSize().copy(),
            new PointF2(0.0F, 0.0F),
            canvas.toBytes(),
            null, null);
    }
}

/*
 * Base class for PDF pattern objects built from drawing brushes. The static factory picks a
 * pattern by brush type. Hatch and image brushes become tiling patterns directly. Texture and
 * drawing brushes are first rasterized into a bitmap, wrapped in an image brush and passed to the
 * document's resources, which return an existing or new pattern. Subclasses supply the pattern
 * type and the transform, which beforeSave and writeMatrix then write into the pattern dictionary.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.contentstream;

import com.belvovio.metadata.internal.foundation.rendering.UnsupportedBrushException;
import com.belvovio.metadata.internal.foundation.drawing.Brush2;
import com.belvovio.metadata.internal.foundation.drawing.DrawingBrush;
import com.belvovio.metadata.internal.foundation.drawing.HatchBrush;
import com.belvovio.metadata.internal.foundation.drawing.ImageBrush;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.drawing.TextureBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.ContentStream;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PageResources;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfObjectWriter;
import com.belvovio.metadata.internal.imaging2.ImageFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Graphics2D;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.TextStroke;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Transform2D;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.pd.internal.rasterization.BitmapGraphics;
import com.belvovio.metadata.internal.c.a.pd.internal.rasterization.GraphicsFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.text.MatrixFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.rasterization.PatternBitmap;
import com.belvovio.metadata.internal.render2.BoundsCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.UnitConverter;

public abstract class BrushPattern extends ContentStream {

    /**
     * Resource set owned by this pattern, separate from the page resources; the painter below
     * draws pattern content against it.
     */
    protected PageResources resources;
    protected ContentPainter drawer;

    /**
     * Taken from the first page's resources when the pattern is built; writeMatrix combines it
     * with any transform the subclass returns.
     */
    private final Matrix2 baseMatrix;
    public BrushPattern(PdfDocument pdfDocument) {
        super(pdfDocument);
        this.resources = new PageResources(pdfDocument);
        this.drawer = new ContentPainter(this.document, this.resources, this);
        this.baseMatrix = this.document.getPages().getFirst().getResources().getMatrix();
        
    }

    @Override
    public void beforeSave(PdfObjectWriter writer) {
        // Every pattern dictionary gets the same /Type, and the subclass decides the /PatternType
        // number.
        writer.writePair("/Type", "/Pattern");
        writer.writeEntry("/PatternType", this.getPatternType());
    }

    public static BrushPattern createPattern(Brush2 brush, PdfDocument pdfDocument) {
        return BrushPattern.createPattern(brush, pdfDocument, null);
    }

    /**
     * The renderParams argument reaches the resources only in the drawing-brush case; the texture
     * case passes null instead. Brush types other than 1, 2, 3 and 5 throw NotSupportedException2.
     */
    public static BrushPattern createPattern(
        Brush2 brush,
        PdfDocument pdfDocument,
        Matrix2 renderParams) {
        
        BrushPattern pattern;
        
        switch (brush.getType()) {
            case 1:
                pattern = new TilingPattern(pdfDocument, (HatchBrush)brush);
                break;

            case 2:
                pattern = new TilingPattern(pdfDocument, (ImageBrush)brush);
                break;

            case 3: {
                // Caps the rasterized texture at 262144 pixels. For 1024x512 bounds (524288
                // pixels) the scale is sqrt(262144/1024/512) ≈ 0.7071, so the bitmap becomes
                // ceil(724.08)=725 by ceil(362.04)=363.
                int maxArea = 256*1024;
                TextureBrush textureBrush = (TextureBrush)brush;
                RectangleF2 bounds = textureBrush.getBounds().toRectangleF();
                RectangleF2 dimensions = new RectangleF2();
            
                float scaleX = 1;
                float scaleY = 1;

                Matrix2 textureMatrix = textureBrush.getMatrix();

                if (bounds.getWidth() * bounds.getHeight() > maxArea) {
                    scaleX = scaleY = ValueConverter.toFloat(MathHelper.sqrt((float)maxArea / bounds.getWidth() / bounds.getHeight()), 14);
                    dimensions = new RectangleF2(
                        ValueConverter.toFloat(MathHelper.floor(bounds.getX() * scaleX), 14),
                        ValueConverter.toFloat(MathHelper.floor(bounds.getY() * scaleY), 14),
                        ValueConverter.toFloat(MathHelper.ceiling((double)(bounds.getWidth() * scaleX)), 14),
                        ValueConverter.toFloat(MathHelper.ceiling((double)(bounds.getHeight() * scaleY)), 14));
                } else {
                    // Under the cap the bounds are snapped outward to whole pixels at scale 1: the
                    // origin is floored and the size is ceiled.
                    dimensions = new RectangleF2(
                        ValueConverter.toFloat(MathHelper.floor(bounds.getX()), 14),
                        ValueConverter.toFloat(MathHelper.floor(bounds.getY()), 14),
                        ValueConverter.toFloat(MathHelper.ceiling((double)bounds.getWidth()), 14),
                        ValueConverter.toFloat(MathHelper.ceiling((double)bounds.getHeight()), 14));
                    // The angle is saved so it can be restored. A rotation that is not a multiple
                    // of 90 degrees is zeroed only while the graphics below are created.
                    double angle = textureBrush.getAngle();

                    if (textureBrush.getAngle() % 90 != 0) {
                        textureBrush.setAngle(0);
                    }

                    Graphics2D dc = (Graphics2D)GraphicsFactory.createGraphics(textureBrush);
                    try {
                        PointF2[] angleDimensions = {
                            new PointF2(dimensions.getLeft(), dimensions.getTop()),
                            new PointF2(dimensions.getRight(), dimensions.getTop())};

                        // Measures the top edge before and after the graphics transform. If the
                        // transform stretches it, the bitmap is widened to hold the longer edge.
                        double d1 = distance(angleDimensions[0].getLocation(), angleDimensions[1].getLocation());
                        dc.getTransform().transformPoints(angleDimensions);
                        double d2 = distance(angleDimensions[0].getLocation(), angleDimensions[1].getLocation());

                        if (d1 < d2) {
                            dimensions = new RectangleF2(
                                ValueConverter.toFloat(MathHelper.floor(bounds.getX()), 14),
                                ValueConverter.toFloat(MathHelper.floor(bounds.getY()), 14),
                                ValueConverter.toFloat(MathHelper.ceiling(d2), 14),
                                ValueConverter.toFloat(MathHelper.ceiling((double)bounds.getHeight()), 14));

                            // Keeps scaleX as the ratio of source width to bitmap width. For
                            // example, width 100 with d2 = 141.4 gives a bitmap width of 142 and
                            // scaleX ≈ 0.704.
                            scaleX = bounds.getWidth() / dimensions.getWidth();
                        }
                    } finally {
                        if (dc != null) {
                            dc.dispose();
                        }
                    }
                    
                    textureBrush.setAngle(angle);
                }

                // The brush temporarily takes the bitmap-sized bounds, so the graphics created
                // next render into that area.
                textureBrush.setBounds(dimensions.toBounds());

                PatternBitmap bitmap = new PatternBitmap(
                    ValueConverter.toIntClamped(dimensions.getWidth(), 13),
                    ValueConverter.toIntClamped(dimensions.getHeight(), 13));
                try {
                    BitmapGraphics dc = new BitmapGraphics(bitmap);
                    try {
                        Graphics2D g2d = (Graphics2D)GraphicsFactory.createGraphics(textureBrush);
                        try {
                            MemoryStream2 stream = new MemoryStream2();
                            try {
                                // The brush's transform is captured before being reset. The bitmap
                                // is then drawn untransformed, and the captured matrix is moved
                                // onto the image brush instead.
                                Matrix2 matrix = MatrixFormatter.toMatrix2D(g2d.getTransform());

                                g2d.setTransform(new Transform2D());
                                dc.getRenderer().renderTo(g2d, 0, 0, bitmap.getWidth(), bitmap.getHeight());

                                bitmap.save(stream, 5);
                                byte[] data = stream.toByteArray();
                                ImageBrush imageBrush = new ImageBrush(data);

                                // Maps the bitmap back onto the original bounds. It offsets to the
                                // bitmap origin, undoes the downscale with 1/scale, and shifts by
                                // the negated source origin.
                                matrix.translate(dimensions.getX(), dimensions.getY(), 1);
                                matrix.scale(1 / scaleX, 1 / scaleY, 1);
                                matrix.translate(-bounds.getX(), -bounds.getY(), 1);
                                imageBrush.setMatrix(matrix);

                                // Puts back the matrix and bounds that were read before resizing,
                                // so the caller's texture brush ends with its earlier values.
                                textureBrush.setMatrix(textureMatrix);
                                textureBrush.setBounds(bounds.toBounds());

                                pattern = pdfDocument.getResources().getOrCreatePattern(imageBrush, null);
                            } finally {
                                if (stream != null) {
                                    stream.dispose();
                                }
                            }
                        } finally {
                            if (g2d != null) {
                                g2d.dispose();
                            }
                        }
                    } finally {
                        if (dc != null) {
                            dc.dispose();
                        }
                    }
                } finally {
                    if (bitmap != null) {
                        bitmap.dispose();
                    }
                }
                break;
            }

            case 5: {
                DrawingBrush drawingBrush = (DrawingBrush)brush;
                BoundsCalculator calc = new BoundsCalculator();

                // The visitor walks the drawing content to find its box, which sets both the
                // bitmap size and its origin offset.
                drawingBrush.getContent().accept(calc);
                RectangleF2 bounds = calc.getResult().getBox().toRectangleF();

                // Rounding is half-even, so a width of 0.5 rounds to 0 and is rejected as an empty
                // drawing, while 1.5 rounds to 2.
                if (MathHelper.roundHalfEven(bounds.getWidth()) == 0 ||
                    MathHelper.roundHalfEven(bounds.getHeight()) == 0) {
                    throw new UnsupportedBrushException(brush);//Empty drawing.
                }

                BitmapImage2 bitmap = new BitmapImage2(
                    ValueConverter.toIntClamped(MathHelper.roundHalfEven(bounds.getWidth()), 14),
                    ValueConverter.toIntClamped(MathHelper.roundHalfEven(bounds.getHeight()), 14));
                try {
                    GraphicsContext dc = GraphicsContext.create(bitmap);
                    try {
                        TextStroke g2d = (TextStroke)GraphicsFactory.createGraphics(drawingBrush);
                        try {
                            MemoryStream2 stream = new MemoryStream2();
                            try {
                                Matrix2 brushMatrix = drawingBrush.getMatrix().copy();

                                g2d.setTransform(new Transform2D());
                                // Shifting by the negated box origin makes content at the box's
                                // top-left land on pixel (0,0) of the bitmap.
                                dc.translate(-bounds.getX(), -bounds.getY());
                                dc.renderStroke(g2d, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());

                                bitmap.save(stream, ImageFormat2.getPng());
                                byte[] data = stream.toByteArray();
                                ImageBrush imageBrush = new ImageBrush(data);

                                // Add brush matrix to texture transformation
                                brushMatrix.translate(bounds.getX(), bounds.getY());
                                imageBrush.setMatrix(brushMatrix);
                                // The render params come from the graphics transform as it stands
                                // after rendering, and they travel with the image brush into the
                                // resources.
                                imageBrush.setRenderParams(g2d.getTransform());

                                pattern = pdfDocument.getResources().getOrCreatePattern(imageBrush, renderParams);
                            } finally {
                                if (stream != null) {
                                    stream.dispose();
                                }
                            }
                        } finally {
                            if (g2d != null) {
                                g2d.dispose();
                            }
                        }
                    } finally {
                        if (dc != null) {
                            dc.dispose();
                        }
                    }
                } finally {
                    if (bitmap != null) {
                        bitmap.dispose();
                    }
                }
                break;
            }

            default:
                throw new NotSupportedException2("Unsupported brush type.");
        }

        return pattern;
    }

    protected void writeMatrix(PdfObjectWriter writer) {
        Matrix2 matrix;

        // Without a subclass transform, the matrix is only a uniform pixel-to-point scale, and the
        // base matrix is not applied.
        if (this.getTransform() == null) {
            float scale = (float)UnitConverter.pixelsToPoints(1.0);
            matrix = new Matrix2(scale, 0, 0, scale, 0, 0);
        } else {
            matrix = this.getTransform().copy();
            // The subclass transform is copied before multiplying, and the base matrix is
            // multiplied into that copy.
            matrix.multiply(this.baseMatrix, 1);
        }

        writer.writeEntry("/Matrix", matrix);
    }

    protected abstract int getPatternType();

    protected abstract Matrix2 getTransform();

    @Override
    public int getResourceType() {
        return 2;
    }

    protected Matrix2 getBaseMatrix() {
        return baseMatrix;
    }

    /**
     * Plain Euclidean distance between two points, used to compare edge lengths before and after
     * transformation.
     */
    static double distance(PointF2 a, PointF2 b) {
        double dx = a.getX() - b.getX();
        double dy = a.getY() - b.getY();
        return MathHelper.sqrt(dx * dx + dy * dy);
    }
}

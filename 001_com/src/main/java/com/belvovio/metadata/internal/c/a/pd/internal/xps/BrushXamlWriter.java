/*
 * Converts the drawing model's brushes into XPS brush markup, writing elements and attributes
 * through a FormattedAttributes writer. writeBrush dispatches on the brush type code. Solid
 * colours and unrotated linear gradients are written directly. Every other brush is turned into
 * image bytes, registered with the XpsDocumentContext and emitted through writeImageBrush as an
 * ImageBrush. Radial, visual, canvas and rotated-gradient brushes are first rendered into a bitmap
 * and wrapped in an EmbeddedImageBrush, then passed down the same embedded-image path. Each raster
 * helper releases its surfaces, streams and bitmaps in finally blocks, in the reverse order of
 * creation.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ColorSource;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.ColorFunction;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.PaintContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.TextStroke;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging2.BinaryDataReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging2.CropRatios;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging2.DitherPatterns;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging2.ImageFrame;
import com.belvovio.metadata.internal.c.a.pd.internal.text.MatrixFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.text.RasterSurface;
import com.belvovio.metadata.internal.c.a.pd.internal.text.RenderContextFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.text.SurfaceGraphics;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.foundation.drawing.Brush;
import com.belvovio.metadata.internal.foundation.drawing.Brush2;
import com.belvovio.metadata.internal.foundation.drawing.CanvasBrush;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.EmbeddedImageBrush;
import com.belvovio.metadata.internal.foundation.drawing.GradientBrush;
import com.belvovio.metadata.internal.foundation.drawing.GradientStop;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.drawing.PatternBrush;
import com.belvovio.metadata.internal.foundation.drawing.TiledBrush;
import com.belvovio.metadata.internal.foundation.drawing.VisualBrush;
import com.belvovio.metadata.internal.foundation.rendering.BoundsVisitor;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.imaging2.ImageFormat2;
import com.belvovio.metadata.internal.render2.ApsRenderer;

public class BrushXamlWriter {
    /**
     * Picks the writer from the integer type code and casts the brush to the matching class, so
     * the code and the runtime class must agree or the cast fails. For code 4, a null
     * rasterization (a radius of zero or less) writes no element at all. An unknown code throws
     * UnsupportedOperationException.
     */
    public static void writeBrush(FormattedAttributes attributes, XpsDocumentContext documentContext, Brush2 brush) {
        switch (brush.getType()) {
            case 0: {
                writeSolidColorBrush(attributes, (Brush)brush);
                break;
            }
            case 1: {
                final PatternBrush pattern = (PatternBrush)brush;
                writeBitmapBrush(attributes, documentContext, pattern);
                break;
            }
            case 2: {
                writeEmbeddedImageBrush(attributes, documentContext, (EmbeddedImageBrush)brush);
                break;
            }
            case 3: {
                GradientBrush gradient = (GradientBrush)brush;
                writeLinearGradientBrush(attributes, documentContext, gradient);
                break;
            }
            case 4: {
                TiledBrush radialBrush = (TiledBrush)brush;
                EmbeddedImageBrush embeddedImage = rasterizeTiledBrush(radialBrush);
                if (embeddedImage != null) {
                    writeEmbeddedImageBrush(attributes, documentContext, embeddedImage);
                }
                break;
            }
            case 5: {
                VisualBrush visualBrush = (VisualBrush)brush;
                EmbeddedImageBrush embeddedImage = rasterizeVisualBrush(visualBrush);
                writeEmbeddedImageBrush(attributes, documentContext, embeddedImage);
                break;
            }
            case 6: {
                EmbeddedImageBrush embeddedImage = rasterizeBrush((CanvasBrush)brush);
                writeEmbeddedImageBrush(attributes, documentContext, embeddedImage);
                break;
            }
            default: {
                throw new UnsupportedOperationException("Unsupported brush type.");
            }
        }
    }
    
    /**
     * Attributes are only valid between startElement and endElement, so every setter here runs
     * after the element is opened and before it is closed.
     */
    public static void writeImageBrush(FormattedAttributes attributes, XpsDocumentContext documentContext, byte[] imageData, CropRatios cropRatios, RectangleF2 viewbox, int tileMode, Matrix2 transform, float opacity) {
        // Registers the image bytes with the document context, which returns the object whose name
        // becomes the ImageSource reference and whose frame supplies the pixel dimensions.
        final EmbeddedFont document = documentContext.addImage(imageData, cropRatios);
        attributes.startElement("ImageBrush");
        attributes.setString("ImageSource", document.getName());
        final ImageFrame bitmap = document.getFont();
        // The Viewbox always spans the whole image, converted from its physical size to points, so
        // crop handling below changes only the Viewport.
        attributes.setRect("Viewbox", new RectangleF2(0.0f, 0.0f, (float)NumberFormatter.toPoints(bitmap.getPhysicalWidth()), (float)NumberFormatter.toPoints(bitmap.getPhysicalHeight())).copy());
        if (!CropRatios.isEmpty(cropRatios)) {
            // Expands a copy of the viewbox by the crop ratios and writes the result back into the
            // caller's rectangle, so callers pass a copy (as every caller in this class does).
            // Callers that pass null ratios skip this branch.
            cropRatios.expandRect(viewbox.copy()).setBounds(viewbox);
        }
        // A non-positive viewport size falls back to the image's physical size.
        attributes.setRect("Viewport", new RectangleF2(viewbox.getX(), viewbox.getY(), (viewbox.getWidth() > 0.0f) ? viewbox.getWidth() : ((float)bitmap.getPhysicalWidth()), (viewbox.getHeight() > 0.0f) ? viewbox.getHeight() : ((float)bitmap.getPhysicalHeight())).copy());
        attributes.setString("ViewboxUnits", "Absolute");
        attributes.setString("ViewportUnits", "Absolute");
        if (transform != null) {
            attributes.setMatrix("Transform", transform);
        }
        // The integer tile mode is turned into its XPS name by NumberFormatter.
        attributes.setString("TileMode", NumberFormatter.tileModeName(tileMode));
        // The negative Float.MAX_VALUE literal and any value of 1 or more leave out the Opacity
        // attribute, so a fully opaque brush stays default; 0.5, for example, is written.
        if (opacity != -3.4028235E+38f && opacity < 1.0f) {
            attributes.setFloat("Opacity", opacity);
        }
        attributes.endElement();
    }
    
    /**
     * Writes a single element carrying only the brush colour.
     */
    private static void writeSolidColorBrush(FormattedAttributes attributes, Brush brush) {
        attributes.startElement("SolidColorBrush");
        attributes.setColor("Color", brush.getColor());
        attributes.endElement();
    }
    
    /**
     * Only an angle equal to zero under DoubleUtils.areEqual takes the direct LinearGradientBrush
     * path.
     */
    private static void writeLinearGradientBrush(FormattedAttributes attributes, XpsDocumentContext documentContext, GradientBrush gradient) {
        // Rotated gradients are written as a rasterized image brush.
        if (!DoubleUtils.areEqual(gradient.getAngle(), 0.0)) {
            // The rasterized path needs either both end points or non-empty bounds. When none of
            // these exist the method returns without writing anything.
            if (!gradient.getStartPoint().isEmpty() && !gradient.getEndPoint().isEmpty() || !gradient.getBounds().isEmpty()) {
                writeEmbeddedImageBrush(attributes, documentContext, rasterizeGradientBrush(gradient));
            }
            return;
        }
        attributes.startElement("LinearGradientBrush");
        attributes.setString("MappingMode", "Absolute");
        // Explicit start and end points win. Otherwise the gradient runs along the top edge of the
        // bounds, so bounds of x 10, y 20, width 100 give StartPoint 10,20 and EndPoint 110,20.
        if (!gradient.getStartPoint().isEmpty() && !gradient.getEndPoint().isEmpty()) {
            attributes.setFloatPair("StartPoint", gradient.getStartPoint().getX(), gradient.getStartPoint().getY());
            attributes.setFloatPair("EndPoint", gradient.getEndPoint().getX(), gradient.getEndPoint().getY());
        }
        else {
            attributes.setFloatPair("StartPoint", gradient.getBounds().getX(), gradient.getBounds().getY());
            attributes.setFloatPair("EndPoint", gradient.getBounds().getRight(), gradient.getBounds().getTop());
        }
        // Spread code 1 maps to Reflect and 4 to Pad. Every other code, including unset ones,
        // falls through to Repeat.
        if (gradient.getSpreadMethod() == 1) {
            attributes.setString("SpreadMethod", "Reflect");
        }
        else if (gradient.getSpreadMethod() == 4) {
            attributes.setString("SpreadMethod", "Pad");
        }
        else {
            attributes.setString("SpreadMethod", "Repeat");
        }
        if (gradient.getTransform() != null) {
            attributes.setMatrix("Transform", gradient.getTransform());
        }
        // The stops go inside a nested property element, which must be closed before the brush
        // element. That is why endElement is called twice at the end.
        attributes.startElement("LinearGradientBrush.GradientStops");
        // Without an explicit stop list the gradient becomes two stops, the start colour at offset
        // 0 and the end colour at offset 1.
        if (gradient.getStops() == null) {
            writeGradientStop(attributes, gradient.getStartColor(), 0.0f);
            writeGradientStop(attributes, gradient.getEndColor(), 1.0f);
        }
        else {
            for (final GradientStop gradientStop : gradient.getStops()) {
                writeGradientStop(attributes, gradientStop.getColor(), gradientStop.getOffset());
            }
        }
        attributes.endElement();
        attributes.endElement();
    }
    
    /**
     * Emits one GradientStop child. It must be called while the GradientStops property element is
     * open.
     */
    private static void writeGradientStop(FormattedAttributes attributes, DrColor color, float offset) {
        attributes.startElement("GradientStop");
        attributes.setColor("Color", color);
        attributes.setFloat("Offset", offset);
        attributes.endElement();
    }
    
    /**
     * Uses the brush's dither pattern bytes as the image, with no cropping, tiling code 0 and no
     * transform. Because the viewbox passed in is empty, the viewport falls back to the pattern's
     * physical size.
     */
    private static void writeBitmapBrush(FormattedAttributes attributes, XpsDocumentContext documentContext, PatternBrush pattern) {
        writeImageBrush(attributes, documentContext, DitherPatterns.getPattern(pattern), null, RectangleF2.EMPTY.copy(), 0, null, pattern.getOpacity());
    }
    
    /**
     * Encodes the brush raster, then parses the encoded bytes back to read the pixel width and
     * height, which become the viewport rectangle passed to writeImageBrush.
     */
    private static void writeEmbeddedImageBrush(FormattedAttributes attributes, XpsDocumentContext documentContext, EmbeddedImageBrush brush) {
        final RasterSurface raster = new RasterSurface(brush, false);
        try {
            // Encoding happens inside the try so the raster surface is disposed even if encoding
            // or decoding throws.
            final byte[] rasterBytes = RasterEncoder.encode(raster);
            final ImageFrame bitmap = BinaryDataReader.read(rasterBytes);
            writeImageBrush(attributes, documentContext, rasterBytes, null, new RectangleF2(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight()).copy(), brush.getTileMode(), brush.getTransform().copy(), brush.getOpacity());
        }
        finally {
            if (raster != null) {
                raster.dispose();
            }
        }
    }
    
    /**
     * Builds the shaded ellipse path from the brush's centre, radius, focus and stops, then
     * renders it over the brush bounds. It returns null when the radius is not positive.
     */
    private static EmbeddedImageBrush rasterizeTiledBrush(TiledBrush brush) {
        final TextStroke path = createShadedCircle(brush.getCenterX(), brush.getCenterY(), brush.getRadius(), brush.getFocusX(), brush.getFocusY(), brush.getStops(), brush.getTransform());
        if (path == null) {
            return null;
        }
        return renderTile(path, brush.getBounds().copy(), brush.getTransform(), brush.isFlipped());
    }
    
    /**
     * Renders the shaded path into a PNG sized to the bounds, rounded up, and returns an image
     * brush whose transform moves the picture back to the bounds origin.
     */
    private static EmbeddedImageBrush renderTile(TextStroke shadedPath, RectangleF2 bounds, Matrix2 transform, boolean firstRectIsPattern) {
        if (bounds.isEmpty()) {
            shadedPath.getRenderOptions().setBounds(bounds);
        }
        // Fractional sizes round up, so bounds 10.2 by 5.5 give an 11 by 6 bitmap before
        // ValueConverter clamps each size.
        final BitmapImage2 image = new BitmapImage2(ValueConverter.toIntClamped(MathHelper.ceiling(bounds.getWidth()), 14), ValueConverter.toIntClamped(MathHelper.ceiling(bounds.getHeight()), 14));
        try {
            final GraphicsContext surface = GraphicsContext.create(image);
            try {
                final MemoryStream2 stream = new MemoryStream2();
                try {
                    // The path is shifted by minus the bounds origin so the bounds' top-left lands
                    // on pixel 0,0. The flag chooses between the default translate call and the
                    // overload that takes an order argument of 1.
                    if (firstRectIsPattern) {
                        shadedPath.translate(-bounds.getX(), -bounds.getY());
                    }
                    else {
                        shadedPath.translate(-bounds.getX(), -bounds.getY(), 1);
                    }
                    // Fill the background with the first blend color before drawing the gradient.
                    surface.fillRectangle(new ColorSource(shadedPath.getColorFunction().getColors()[0].copy()), 0.0f, 0.0f, image.getWidth13(), image.getHeight13());
                    surface.fillRectangle(shadedPath, 0.0f, 0.0f, image.getWidth13(), image.getHeight13());
                    image.save(stream, ImageFormat2.getPng());
                    final byte[] imageData = stream.toArray();
                    final EmbeddedImageBrush embeddedImage = new EmbeddedImageBrush(imageData);
                    // The translation puts the bitmap back at bounds.x, bounds.y, undoing the
                    // shift applied to the path above.
                    embeddedImage.setTileMode(4);
                    embeddedImage.setTransform(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, bounds.getX(), bounds.getY()));
                    return embeddedImage;
                }
                finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }
            }
            finally {
                if (surface != null) {
                    surface.dispose();
                }
            }
        }
        finally {
            if (image != null) {
                image.dispose();
            }
        }
    }
    
    /**
     * The ellipse's bounding square is built from the centre and radius. For example, centre 50,50
     * with radius 10 gives a square at 40,40 of size 20 by 20. The focus point becomes the shading
     * origin.
     */
    static TextStroke createShadedCircle(float xc, float yc, float r, float xf, float yf, GradientStop[] gradientStops, Matrix2 transform) {
        if (r <= 0.0f) {
            return null;
        }
        final GraphicsPath gradientPath = new GraphicsPath();
        gradientPath.addEllipse(xc - r, yc - r, r * 2.0f, r * 2.0f);
        final TextStroke path = new TextStroke(gradientPath);
        path.setOrigin(new PointF2(xf, yf));
        path.setColorFunction(buildColorFunction(gradientStops));
        // The six matrix components are copied into the drawing2d Matrix2 type that TextStroke
        // takes, so transform must not be null.
        path.setTransform(new com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2(transform.getA(), transform.getB(), transform.getC(), transform.getD(), transform.getE(), transform.getF()));
        return path;
    }
    
    /**
     * Converts gradient stops into parallel position and colour arrays. It adds a padding slot at
     * each end whose offset does not reach 0 or 1. An empty stops array throws on the first index
     * access.
     */
    private static ColorFunction buildColorFunction(GradientStop[] gradientStops) {
        final ColorFunction colorFunction = new ColorFunction();
        boolean prependStart = false;
        boolean appendEnd = false;
        int dimension = gradientStops.length;
        final GenericList<DrColor> colors = new GenericList<DrColor>();
        for (final GradientStop gradientStop : gradientStops) {
            colors.addItem(gradientStop.getColor());
        }
        // After reversing, colour entry i comes from the reversed list, while position i is still
        // read from gradientStops in original order.
        colors.reverse();
        // Add extra entries when the stops do not reach position 0 or 1.
        if (gradientStops[0].getOffset() > 0.0f) {
            prependStart = true;
            ++dimension;
        }
        if (gradientStops[gradientStops.length - 1].getOffset() < 1.0f) {
            appendEnd = true;
            ++dimension;
        }
        final Color2[] colorFuncColors = new Color2[dimension];
        for (int i = 0; i < dimension; ++i) {
            colorFuncColors[i] = new Color2();
        }
        colorFunction.setPositions(new float[dimension]);
        colorFunction.setColors(colorFuncColors);
        int colorIndex = 0;
        float position = 0.0f;
        Color2 color = Color2.getEmpty().copy();
        for (int j = 0; j < dimension; ++j) {
            // Each pass consumes one stop. colorIndex counts stops while j counts output slots,
            // and the two differ by the padding slots.
            position = gradientStops[colorIndex].getOffset();
            ((DrColor)colors.get_Item(colorIndex)).toNativeColor().assign(color);
            ++colorIndex;
            // The leading padding slot takes position 0 and the current stop's colour, then j is
            // advanced so the same stop also fills the next slot.
            if (prependStart && j == 0) {
                colorFunction.getPositions()[j] = 0.0f;
                color.assign(colorFunction.getColors()[j++]);
            }
            colorFunction.getPositions()[j] = position;
            color.assign(colorFunction.getColors()[j]);
            // When only the trailing slot remains, it takes position 1 and the same colour, and j
            // moves past it so the loop ends.
            if (appendEnd && j == dimension - 2) {
                colorFunction.getPositions()[j + 1] = 1.0f;
                color.assign(colorFunction.getColors()[++j]);
            }
        }
        // Forces the final position to 1 in every case, so the colour function always ends at the
        // far edge.
        if (colorFunction.getPositions()[colorFunction.getPositions().length - 1] != 1.0f) {
            colorFunction.getPositions()[colorFunction.getPositions().length - 1] = 1.0f;
        }
        return colorFunction;
    }
    
    /**
     * Renders the canvas at 1/0.75 of the bounds size. For example, bounds 150 by 75 become a 200
     * by 100 bitmap before clamping.
     */
    private static EmbeddedImageBrush rasterizeBrush(CanvasBrush brush) {
        final int width = ValueConverter.toIntClamped(brush.getBounds().getWidth() / 0.75f, 13);
        final int height = ValueConverter.toIntClamped(brush.getBounds().getHeight() / 0.75f, 13);
        final RectangleF2 bounds = brush.getBounds().copy();
        final Canvas2 canvas = brush.getCanvas();
        final BitmapImage2 image = new BitmapImage2(width, height, 2498570);
        try {
            final GraphicsContext surface = GraphicsContext.create(image);
            try {
                final ApsRenderer renderer = new ApsRenderer();
                // The renderer draws the canvas node onto the surface, which is bound to the same
                // bitmap, before that bitmap is saved as PNG.
                renderer.renderNode(canvas, surface, image);
                final MemoryStream2 stream = new MemoryStream2();
                byte[] imageData;
                try {
                    image.save(stream, ImageFormat2.getPng());
                    imageData = stream.toArray();
                }
                finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }
                final EmbeddedImageBrush embeddedImage = new EmbeddedImageBrush(imageData);
                embeddedImage.setTileMode(brush.getTileMode());
                // Multiplying by a 0.75 scale maps the pixels back to the original size. The
                // translation uses bounds left and top only when they are positive; otherwise it
                // uses 0.
                embeddedImage.getTransform().multiply(new Matrix2(0.75f, 0.0f, 0.0f, 0.75f, (bounds.getLeft() > 0.0f) ? bounds.getLeft() : 0.0f, (bounds.getTop() > 0.0f) ? bounds.getTop() : 0.0f), 0);
                return embeddedImage;
            }
            finally {
                if (surface != null) {
                    surface.dispose();
                }
            }
        }
        finally {
            if (image != null) {
                image.dispose();
            }
        }
    }
    
    /**
     * Sizes the raster from the content's measured bounds, truncated to whole pixels, and paints
     * the brush once across it.
     */
    private static EmbeddedImageBrush rasterizeVisualBrush(VisualBrush brush) {
        final RectangleF2 bounds = new BoundsVisitor().measure(brush.getContent()).copy();
        final RasterSurface raster = new RasterSurface((int)bounds.getWidth(), (int)bounds.getHeight());
        try {
            final TextStroke path = (TextStroke)RenderContextFactory.create(brush);
            try {
                // The brush's own transform is saved before the path's transform is replaced. That
                // replacement shifts positive left and top offsets to the raster origin.
                final Matrix2 transform = MatrixFormatter.convertMatrix(path.getTransformData());
                path.setTransform(new com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2(1.0f, 0.0f, 0.0f, 1.0f, (bounds.getLeft() > 0.0f) ? (-bounds.getLeft()) : 0.0f, (bounds.getTop() > 0.0f) ? (-bounds.getTop()) : 0.0f));
                final SurfaceGraphics surface = new SurfaceGraphics(raster);
                try {
                    surface.getGraphics().fillRectangle(path, 0.0f, 0.0f, raster.getWidth(), raster.getHeight());
                }
                finally {
                    if (surface != null) {
                        surface.dispose();
                    }
                }
                final MemoryStream2 stream = new MemoryStream2();
                byte[] rasterData;
                try {
                    raster.save(stream, 5);
                    rasterData = stream.toArray();
                }
                finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }
                final EmbeddedImageBrush image = new EmbeddedImageBrush(rasterData);
                image.setTransform(transform);
                // The saved transform is combined with the translation that moves the image back
                // to the bounds' left and top, again only for positive offsets.
                image.getTransform().multiply(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, (bounds.getLeft() > 0.0f) ? bounds.getLeft() : 0.0f, (bounds.getTop() > 0.0f) ? bounds.getTop() : 0.0f), 0);
                image.setTileMode(brush.getTileMode());
                return image;
            }
            finally {
                if (path != null) {
                    path.dispose();
                }
            }
        }
        finally {
            if (raster != null) {
                raster.dispose();
            }
        }
    }
    
    /**
     * Temporarily changes the brush's bounds, and later its transform, to render the rotated
     * gradient. It restores both before returning the image brush.
     */
    private static EmbeddedImageBrush rasterizeGradientBrush(GradientBrush brush) {
        final GradientBrush brush2 = brush;
        final RectangleF2 bounds = brush2.getBounds().copy();
        new RectangleF2();
        final Matrix2 anglematrix = brush2.getTransform();
        // Floors the origin and rounds the size up, so bounds 10.5, 3.2, 99.1, 40.4 become 10, 3,
        // 100, 41.
        RectangleF2 newBounds = new RectangleF2((float)MathHelper.floor(bounds.getX()), (float)MathHelper.floor(bounds.getY()), (float)MathHelper.ceiling(bounds.getWidth()), (float)MathHelper.ceiling(bounds.getHeight()));
        float k = 1.0f;
        float m = 1.0f;
        // Widen the raster when the brush transform stretches the top edge.
        final PaintContext brushSource = (PaintContext)RenderContextFactory.create(brush2);
        try {
            // Measures the top edge before and after the brush transform. A rotation plus stretch
            // that turns a 100-unit edge into 141.4 units widens the raster to 142, and m becomes
            // 100/142.
            final PointF2[] tp = { new PointF2(newBounds.getLeft(), newBounds.getTop()), new PointF2(newBounds.getRight(), newBounds.getTop()) };
            final double oldWidth = distance(tp[0].toPointF(), tp[1].toPointF());
            brushSource.getTransform().transformPoints(tp);
            final double newWidth = distance(tp[0].toPointF(), tp[1].toPointF());
            if (oldWidth < newWidth) {
                newBounds = new RectangleF2((float)MathHelper.floor(bounds.getX()), (float)MathHelper.floor(bounds.getY()), (float)MathHelper.ceiling(newWidth), (float)MathHelper.ceiling(bounds.getHeight()));
                m = bounds.getWidth() / newBounds.getWidth();
            }
        }
        finally {
            if (brushSource != null) {
                brushSource.dispose();
            }
        }
        // The widened bounds must be set before the paint context is created below, so that the
        // gradient is built across the full raster width.
        brush2.setBounds(newBounds.copy());
        final RasterSurface raster = new RasterSurface((int)newBounds.getWidth(), (int)newBounds.getHeight());
        try {
            final SurfaceGraphics surface = new SurfaceGraphics(raster);
            try {
                final PaintContext image = (PaintContext)RenderContextFactory.create(brush2);
                try {
                    final MemoryStream2 stream = new MemoryStream2();
                    try {
                        final Matrix2 transform = MatrixFormatter.convertMatrix(image.getTransform());
                        // The raster is painted with an identity transform. The captured transform
                        // is reapplied to the image brush instead.
                        image.setTransform(new com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2());
                        surface.getGraphics().fillRectangle(image, 0, 0, raster.getWidth(), raster.getHeight());
                        raster.save(stream, 5);
                        final byte[] rasterData = stream.toArray();
                        final EmbeddedImageBrush embeddedImage = new EmbeddedImageBrush(rasterData);
                        // Composes the captured transform with a move to the raster origin, a 1/m
                        // horizontal scale and a move back by the original origin. This maps the
                        // widened raster onto the original bounds.
                        transform.translate(newBounds.getX(), newBounds.getY(), 1);
                        transform.scale(1.0f / m, 1.0f / k, 1);
                        transform.translate(-bounds.getX(), -bounds.getY(), 1);
                        embeddedImage.setTransform(transform);
                        brush2.setTransform(anglematrix);
                        brush2.setBounds(bounds.copy());
                        return embeddedImage;
                    }
                    finally {
                        if (stream != null) {
                            stream.dispose();
                        }
                    }
                }
                finally {
                    if (image != null) {
                        image.dispose();
                    }
                }
            }
            finally {
                if (surface != null) {
                    surface.dispose();
                }
            }
        }
        finally {
            if (raster != null) {
                raster.dispose();
            }
        }
    }
    
    /**
     * Euclidean distance computed in double precision; points 0,0 and 3,4 give 5.
     */
    static double distance(PointF2 pos1, PointF2 pos2) {
        final double num1 = pos1.getX() - pos2.getX();
        final double num2 = pos1.getY() - pos2.getY();
        return MathHelper.sqrt(num1 * num1 + num2 * num2);
    }
}

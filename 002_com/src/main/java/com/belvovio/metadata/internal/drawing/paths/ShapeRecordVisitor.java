/*
 * Turns a visited vector path into subpath, fill and stroke settings on a PSD layer. A NodeVisitor
 * walk drives the class: createFigures builds a figure collection from the source layer,
 * beginFigure and endFigure bracket each figure, and addPolyPoints and addPath append nodes to the
 * open figure. processShape copies the path's brush into the layer's fill data or content pixels,
 * and its pen into the layer's first raster item. setSource must come first, because
 * createFigures, processShape and commitFigures all read that layer. createFigures must run before
 * any method that reads or extends the collection, and commitFigures then passes the collection to
 * SubpathConverter.applyTo.
 */
package com.belvovio.metadata.internal.drawing.paths;

import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.shaded.graphics.imaging.ClutBase;
import com.belvovio.metadata.internal.shaded.graphics.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.shaded.graphics.imaging.FormatSettings;
import com.belvovio.metadata.internal.streams2.PointF;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.subpaths.SubpathCollector;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.subpaths.SubpathConverter;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.subpaths.Subpath;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.subpaths.SubpathNode;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.colorformat.ColorFormat;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.colorformat.FillSettings;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.colorformat.PixelData;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.layers.ImageLayer;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.layers.LayerItem;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.fills.ColorFill;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.brushes.BitmapSource;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.brushes.Color2;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.brushes.GradientBrush;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.brushes.ImageBrush;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.brushes.Matrix;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.brushes.PathBrush;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.geometry.CubicSegment;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.geometry.GraphicsPath;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.geometry.LineSegment;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.geometry.NodeVisitor;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.geometry.PathBuilder;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.math.MathHelper;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.points.PointF2;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.dictionary.ColorSubstitutor;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.bmp.BmpCodec;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.layerdata.ColorSource;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.PsdLayer;
import com.belvovio.metadata.internal.core.imaging.psd.internal.fillformat.ShapeFill;
import com.belvovio.metadata.internal.shaded.graphics.imaging.system.Disposable;
import com.belvovio.metadata.internal.shaded.graphics.imaging.system.io.ByteStreamHolder;
import com.belvovio.metadata.internal.shaded.graphics.imaging.system.collections.Generic.Enumerable;

import java.util.Iterator;

public class ShapeRecordVisitor extends NodeVisitor {
    /**
     * Created by createFigures; it is null until then, so clearFill, the solid-colour brush case,
     * figure flushing, transformFigures and copyFrom all depend on that call.
     */
    private SubpathCollector figures;
    /**
     * The figure being filled between beginFigure and endFigure, and null outside that bracket;
     * addPolyPoints and addPath dereference it without a check.
     */
    private Subpath currentFigure;
    /**
     * Layer that is both read and written by every fill, stroke and commit step; a nested visitor
     * made in applyArcShape shares the same instance.
     */
    private PsdLayer source;

    public final SubpathCollector getFigures() {
        return this.figures;
    }

    /**
     * Must be called before createFigures, processShape or commitFigures, since each of them
     * dereferences the layer stored here.
     */
    public final void setSource(PsdLayer value) {
        this.source = value;
    }

    @Override
    public void createFigures(GraphicsPath path) {
        // The path argument is not used; the collection is built only from the source layer.
        this.figures = SubpathConverter.fromLayer(this.source);
    }

    @Override
    public void processShape(GraphicsPath path) {
        // Filling
        if (path.getBrush() == null) {
            this.clearFill();
        } else {
            // Brush type codes select the handler: 2 for bitmap pixels, 0 for a single colour, 4
            // for a path gradient, 3 for a linear gradient, and any other code clears the fill.
            switch (path.getBrush().getBrushType()) {
                case 2:
                    this.applyBitmap((BitmapSource) path.getBrush());
                    break;
                case 0:
                    ImageBrush brush = ObjectConverter.castTo(path.getBrush(), ImageBrush.class);
                    // A solid brush stores its ARGB colour on the figure collection through
                    // setMatrix, the same setter that clearFill resets to the empty value.
                    this.figures.setMatrix(ClutBase.fromArgb(brush.getColor().toArgb()));
                    break;
                case 4:
                    this.applyArcShape(ObjectConverter.castTo(path.getBrush(), PathBrush.class));
                    break;
                case 3:
                    this.applyPolygon(ObjectConverter.castTo(path.getBrush(), GradientBrush.class));
                    break;
                default:
                    this.clearFill();
                    break;
            }
        }
        // Stroking
        if (path.getPen() != null) {
            // The stroke always goes to the layer's first raster item, and its kind is set to 1
            // even when the pen's brush is not an ImageBrush.
            LayerItem cnl = this.source.getRaster().getItem(0);
            cnl.setKind((short) 1);
            ColorFormat tracedColor = (ColorFormat) cnl.getColorFormat();
            ImageBrush brush = ObjectConverter.castTo(path.getPen().getBrush(), ImageBrush.class);
            // Only a pen whose brush casts to ImageBrush changes colour and width; the width is
            // rounded to an int, so a 2.6 pen becomes 3.
            if (brush != null) {
                tracedColor.setColor(ClutBase.fromArgb(brush.getColor().toArgb()));
                cnl.setWidth(ObjectConverter.toInt32(MathHelper.round(path.getPen().getWidth())));
                tracedColor.update();
            }
        }
    }

    public final void commitFigures() {
        SubpathConverter.applyTo(this.source, this.figures, true);
    }

    private void applyPolygon(GradientBrush brush) {
        FillSettings fillSettings = this.source.getRaster().getFillData().getFillSettings();
        // The midpoint of the existing second colour point scales every new stop location. It must
        // be read here, before the array is replaced, and at least two colour points must already
        // exist.
        int brushOffsetPercent = fillSettings.getColorPoints()[1].getMidpoint();

        fillSettings.setColorPoints(new ColorSource[brush.getGradientStops().length]);

        for (int i = 0; i < brush.getGradientStops().length; i++) {
            fillSettings.getColorPoints()[i] = new ColorFill();
            fillSettings.getColorPoints()[i].setColor(ClutBase.fromArgb(brush.getGradientStops()[i].getColor().toArgb()));
            // The location is that midpoint times the stop offset; with a midpoint of 100 and an
            // offset of 0.25 the location is 25.
            fillSettings.getColorPoints()[i].setLocation(ObjectConverter.toInt32(brushOffsetPercent * brush.getGradientStops()[i].getOffset()));
            fillSettings.getColorPoints()[i].setMidpoint(50);
        }
        // Slot 0 is written without a check, so the brush needs at least one gradient stop. The
        // first stop gets midpoint 0 and every later stop keeps 50.
        fillSettings.getColorPoints()[0].setMidpoint(0);

        fillSettings.setGradientType(0);
        // Only the first two transparency points are forced to full opacity, so at least two must
        // already exist; any further points stay as they were.
        fillSettings.getTransparencyPoints()[0].setOpacity(100.0);
        fillSettings.getTransparencyPoints()[1].setOpacity(100.0);

        fillSettings.setEnabled(true);
        fillSettings.setAngle(brush.getAngle());
    }

    private void applyArcShape(PathBrush pathBrush) {
        FillSettings fillSettings = this.source.getRaster().getFillData().getFillSettings();

        // Type 1 is the default; it changes only when an outline is present and has yielded
        // figures.
        fillSettings.setGradientType(1);
        int brushOffsetPercent = fillSettings.getColorPoints()[1].getMidpoint();

        if (pathBrush.getOutline() != null) {
            // A second visitor with the same source layer walks the outline so its node count can
            // be measured; the nested walk works on that shared layer.
            ShapeRecordVisitor recordsVisitor = new ShapeRecordVisitor();
            recordsVisitor.setSource(this.source);
            pathBrush.getOutline().accept(recordsVisitor);
            if (recordsVisitor.figures.getSegments() != null) {
                // Only the outline's first subpath is inspected. More than four nodes keeps type
                // 1, while four or fewer (a rectangle-like outline) selects type 4.
                if (((Subpath) recordsVisitor.figures.getSegments().get_Item(0)).getNodes().size() > 4) {
                    fillSettings.setGradientType(1);
                } else {
                    fillSettings.setGradientType(4);
                }
            }
        }

        fillSettings.setColorPoints(new ColorSource[pathBrush.getGradientStops().length]);

        for (int i = 0; i < pathBrush.getGradientStops().length; i++) {
            fillSettings.getColorPoints()[i] = new ColorFill();
            fillSettings.getColorPoints()[i].setColor(ClutBase.fromArgb(pathBrush.getGradientStops()[i].getColor().toArgb()));
            fillSettings.getColorPoints()[i].setLocation(ObjectConverter.toInt32(brushOffsetPercent * pathBrush.getGradientStops()[i].getOffset()));
            fillSettings.getColorPoints()[i].setMidpoint(50);
        }
        fillSettings.getColorPoints()[0].setMidpoint(0);
        fillSettings.getTransparencyPoints()[0].setOpacity(100.0);
        fillSettings.getTransparencyPoints()[1].setOpacity(100.0);

        fillSettings.setEnabled(true);

        // The brush focus point becomes the gradient offsets, and setUseOffset(true) turns them
        // on; the angle is fixed at 45 whatever the brush says.
        fillSettings.setHorizontalOffset(pathBrush.getFocus().getX());
        fillSettings.setVerticalOffset(pathBrush.getFocus().getY());
        fillSettings.setAngle(45.0);

        fillSettings.setUseOffset(true);
    }

    private void clearFill() {
        this.figures.setMatrix(ClutBase.getEmpty());
        // The colour inside the layer's own fill is emptied only when the layer is a ShapeFill
        // whose fill is a ColorFormat; otherwise only the figure colour is reset.
        ShapeFill fillFormat = ObjectConverter.castTo(source, ShapeFill.class);
        if (fillFormat != null) {
            ColorFormat tracedColor = ObjectConverter.castTo(fillFormat.getFill(), ColorFormat.class);
            if (tracedColor != null) {
                tracedColor.setColor(ClutBase.getEmpty());
            }
        }
    }

    private void applyBitmap(BitmapSource bitmap) {
        ImageLayer contentLink = this.source.getRaster().getContentLayer();
        byte[] rawData = bitmap.getData();

        ByteStreamHolder stream = new ByteStreamHolder(rawData);
        try {
            // A failure while loading the bitmap here is not caught; only pixel extraction below
            // has a BMP fallback.
            FormatSettings codec = (FormatSettings) Bitmap.load(stream);
            try {
                ColorSubstitutor mapping = new ColorSubstitutor();
                Color2[] colorMap = bitmap.getColorMap();
                if (colorMap != null) {
                    // The colour map is read as consecutive pairs, with each even entry replaced
                    // by the entry after it, so an odd length has no partner for its last colour.
                    for (int i = 0; i < colorMap.length; i += 2) {
                        mapping.add(colorMap[i].toArgb(), colorMap[i + 1].toArgb());
                    }
                }

                DoubleIntPair size = codec.getBounds();
                int[] pixels = null;
                try {
                    pixels = codec.loadArgb32Pixels(size);
                    // Remapping runs only when the map has at least one pair, sparing a pass over
                    // every pixel otherwise.
                    if ((colorMap != null) && (colorMap.length > 1)) {
                        // A one-element array serves as the out parameter for tryGetValue; pixels
                        // with no mapping keep their value.
                        int[] mapped = new int[]{0};
                        for (int i = 0; i < pixels.length; i++) {
                            if (mapping.tryGetValue(pixels[i], mapped)) {
                                pixels[i] = mapped[0];
                            }
                        }
                    }
                } catch (RuntimeException e) {
                    // Fall back to decoding the data as BMP
                    if (!BmpCodec.isValidBmp(rawData)) {
                        // An early return still runs both finally blocks, so the codec and stream
                        // are disposed, but the layer pixels and refreshFill are left untouched.
                        return;
                    }

                    int[] width = new int[]{0};
                    int[] height = new int[]{0};
                    // The BMP decoder applies the same colour mapping itself and reports width and
                    // height through one-element arrays.
                    pixels = BmpCodec.decodeWithMapping(rawData, mapping, width, height);
                    if (pixels.length == 0) {
                        return;
                    }

                    // Only width and height come from the BMP decode; X and Y keep the values from
                    // codec.getBounds().
                    size.setWidth(width[0]);
                    size.setHeight(height[0]);
                }

                PixelData contentData = contentLink.getPixelData();

                contentData.setHasData(true);
                contentData.setPixels(pixels);
                contentData.setWidth(size.getWidth());
                contentData.setHeight(size.getHeight());

                contentData.setLeft(size.getX());
                contentData.setTop(size.getY());
            } finally {
                // The codec is disposed before the stream it was loaded from, in the reverse order
                // of creation.
                codec.dispose();
            }
        } finally {
            stream.dispose();
        }

        ShapeFill fillFormat = ObjectConverter.castTo(this.source, ShapeFill.class);
        if (fillFormat != null) {
            // The fill is refreshed only after new pixels were written and the layer is a
            // ShapeFill.
            fillFormat.refreshFill();
        }
    }

    @Override
    public void beginFigure(PathBuilder builder) {
        // A figure that was begun but never ended is added here before being replaced, so it still
        // reaches the collection.
        if (this.currentFigure != null) {
            this.figures.getSegments().addItem(this.currentFigure);
        }
        this.currentFigure = new Subpath();
        // Every figure starts with operation 0; being closed is taken from the builder both here
        // and again in endFigure.
        this.currentFigure.setOperation(0);
        if (builder.isClosed()) {
            this.currentFigure.setClosed(true);
        }


    }


    @Override
    public void endFigure(PathBuilder builder) {
        // Without a matching begin, endFigure does nothing. A figure still open when the walk
        // stops is not added until another beginFigure flushes it.
        if (this.currentFigure != null) {
            if (builder.isClosed()) {
                this.currentFigure.setClosed(true);
            }
            this.figures.getSegments().addItem(this.currentFigure);
            this.currentFigure = null;
        }
    }

    @Override
    public void addPolyPoints(LineSegment addSegment) {
        PointF2[] points = addSegment.getPoints().toArray(new PointF2[0]);
        // If all points coincide, offset the last one
        if (points.length > 1) {
            boolean isEmpty = true;
            PointF2 firstPoint = points[0];
            for (int i = 1; i < points.length; i++) {
                if (PointF2.isNotEqual(firstPoint, points[i])) {
                    isEmpty = false;
                    break;
                }
            }
            // A segment whose points all coincide would have zero length, so the last point is
            // moved half a unit right; for example (10,10),(10,10) becomes (10,10),(10.5,10).
            if (isEmpty) {
                points[points.length - 1] = new PointF2(firstPoint.getX() + 0.5F, firstPoint.getY());
            }
        }

        // Add subpath nodes
        SubpathNode[] nodes = new SubpathNode[points.length];
        for (int i = 0; i < points.length; i++) {
            // Every point becomes a node built from the point alone, so the segment contributes
            // only straight corners.
            nodes[i] = new SubpathNode(new PointF(points[i].getX(), points[i].getY()), true);
        }

        this.currentFigure.getNodes().addRange(nodes);
    }


    @Override
    public void addPath(CubicSegment addSegment) {
        // Start, both controls and end are compared after rounding to two decimal places; when all
        // four match, the cubic is flat and only its two endpoints are added.
        if ((MathHelper.roundTo(addSegment.getBezier().getStart().getX(), 2) == MathHelper.roundTo(addSegment.getBezier().getControl1().getX(), 2)) &&
                (MathHelper.roundTo(addSegment.getBezier().getStart().getY(), 2) == MathHelper.roundTo(addSegment.getBezier().getControl1().getY(), 2)) &&
                (MathHelper.roundTo(addSegment.getBezier().getControl1().getX(), 2) == MathHelper.roundTo(addSegment.getBezier().getControl2().getX(), 2)) &&
                (MathHelper.roundTo(addSegment.getBezier().getControl1().getY(), 2) == MathHelper.roundTo(addSegment.getBezier().getControl2().getY(), 2)) &&

                (MathHelper.roundTo(addSegment.getBezier().getControl2().getX(), 2) == MathHelper.roundTo(addSegment.getBezier().getEnd().getX(), 2)) &&
                (MathHelper.roundTo(addSegment.getBezier().getControl2().getY(), 2) == MathHelper.roundTo(addSegment.getBezier().getEnd().getY(), 2))) {
            // Line segment
            this.currentFigure.getNodes().addItem(new SubpathNode(new PointF(addSegment.getBezier().getStart().getX(), addSegment.getBezier().getStart().getY()), true));
            // Each call adds its own start node, so a point shared by two consecutive segments
            // appears twice in the figure.
            this.currentFigure.getNodes().addItem(new SubpathNode(new PointF(addSegment.getBezier().getEnd().getX(), addSegment.getBezier().getEnd().getY()), true));
        } else {
            // Curve segment
            this.currentFigure.getNodes().addItem(new SubpathNode(new PointF(addSegment.getBezier().getStart().getX(), addSegment.getBezier().getStart().getY()),
                    new PointF(addSegment.getBezier().getStart().getX(), addSegment.getBezier().getStart().getY()),
                    new PointF(addSegment.getBezier().getControl1().getX(), addSegment.getBezier().getControl1().getY()), true));
            // The start node is built from start, start and control1, and the end node from end,
            // control2 and end, so each node carries the control point that lies on its side of
            // the curve.
            this.currentFigure.getNodes().addItem(new SubpathNode(new PointF(addSegment.getBezier().getEnd().getX(), addSegment.getBezier().getEnd().getY()),
                    new PointF(addSegment.getBezier().getControl2().getX(), addSegment.getBezier().getControl2().getY()),
                    new PointF(addSegment.getBezier().getEnd().getX(), addSegment.getBezier().getEnd().getY()), true));
        }
    }

    public final void transformFigures(Enumerable<Matrix> matrices) {
        Iterator<Matrix> matrixIterator = matrices.getEnumerator();
        // Matrices are applied one after another to every figure, so the result is their
        // composition in enumeration order; an empty sequence leaves the figures unchanged.
        while (matrixIterator.hasNext()) {
            Matrix m = matrixIterator.next();
            Iterator<Subpath> figureIterator = this.figures.getSegments().getEnumerator();
            while (figureIterator.hasNext()) {
                transformFigure(figureIterator.next(), m);
            }
        }
    }

    private static void transformFigure(Subpath figure, Matrix m) {
        Iterator<SubpathNode> enumerator = figure.getNodes().getEnumerator();
        try {
            while (enumerator.hasNext()) {
                SubpathNode n = enumerator.next();
                // The anchor and both control points are all mapped, so curve handles stay
                // consistent with the moved anchors.
                PointF2 mid = m.transform(new PointF2(n.getAnchor().getX(), n.getAnchor().getY()));
                n.setAnchor(new PointF(mid.getX(), mid.getY()));
                PointF2 before = m.transform(new PointF2(n.getControlBefore().getX(), n.getControlBefore().getY()));
                n.setControlBefore(new PointF(before.getX(), before.getY()));
                PointF2 after = m.transform(new PointF2(n.getControlAfter().getX(), n.getControlAfter().getY()));
                n.setControlAfter(new PointF(after.getX(), after.getY()));
            }
        } finally {
            // The enumerator is disposed in finally only when it implements Disposable, so the
            // cleanup also runs if a transform throws.
            if (ObjectConverter.isIteratorOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }

    public final void copyFrom(SubpathCollector block) {
        // A null block is ignored; otherwise its segments are added to this collection, which
        // createFigures must already have built.
        if (block != null) {
            SubpathConverter.copySegments(block.getSegments(), this.figures.getSegments());
        }
    }
}

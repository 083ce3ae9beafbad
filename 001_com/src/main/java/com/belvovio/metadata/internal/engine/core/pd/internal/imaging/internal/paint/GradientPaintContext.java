/*
 * Fills a path with a gradient one device pixel at a time. The constructor maps the paint origin
 * into device space, gives each transformed path point a color, and builds one segment per pair of
 * neighbouring points, each with that mapped origin as its apex. It then picks a color mapper from
 * the gradient settings. For every pixel, getRaster maps the point back through the inverse
 * transform, finds the segment holding it, and asks the mapper for its color. Points that no
 * segment holds get Color2.fromArgb(0).
 */
package com.belvovio.metadata.internal.engine.core.pd.internal.imaging.internal.paint;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;
import com.belvovio.metadata.internal.engine.core.pd.internal.imaging.internal.gradient.GradientSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.PathData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient2.AngularGradientMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient2.BlendGradientMapper;
import com.belvovio.metadata.internal.engine.core.pd.internal.imaging.internal.gradient2.ColorMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient2.ConicGradientMapper;
import com.belvovio.metadata.internal.engine.core.pd.internal.imaging.internal.gradient2.LinearGradientMapper;
import com.belvovio.metadata.internal.engine.core.pd.internal.imaging.internal.gradient2.MultiColorMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient2.RadialGradientMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient2.RadialTwoColorMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient2.ThreeColorGradientMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient2.TriColorRadialMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Geometry2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.triangle.FillBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.triangle.GradientTriangleBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.triangle.Triangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wrap.WrapTransform;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Paint context for gradients filling a path. Each device point is mapped back through
 * the inverse transform, the segment containing it is looked up, and a color mapper
 * chosen from the gradient parameters gives its color.
 */
public class GradientPaintContext implements PaintContext {

    private GraphicsContext paint;
    private GraphicsPath path;
    /**
     * Path data of the transformed path; its points are the segment corners, and stopColors holds
     * one color per point.
     */
    private PathData outline;
    /**
     * Paint origin mapped by the device matrix, used as the shared first corner of every segment.
     */
    private FloatPoint offset;
    /**
     * Must be set before buildSegments and createShader, because both read this field rather than
     * a parameter.
     */
    private boolean multiColor = false;
    /**
     * Maps device pixels back into the space where segments and mappers are defined.
     */
    private WrapTransform inverseTransform;

    private ColorMapper shader;

    /**
     * Order matters: findSegment scans from the end, so a later segment wins where segments
     * overlap.
     */
    private List<FillBase> segments;
    private Color2[] stopColors;

    /**
     * @param paint         Description of gradient to fill with.
     * @param originalPath  Shape to fill, before transformation.
     * @param am            Affine transformation matrix to map points.
     * @param turbulentPath Shape transformed with am; its points are the gradient stop positions.
     */
    GradientPaintContext(GraphicsContext paint, GraphicsPath originalPath, Matrix2 am, GraphicsPath turbulentPath) {
        // The stored path is the transformed one; the untransformed path is only passed to
        // WrapTransform.
        this.paint = paint;
        this.path = turbulentPath;
        this.outline = this.path.getPathData();
        this.offset = Geometry2.transformPoint(this.paint.getOrigin(), am);

        // The steps must run in this order: buildSegments reads multiColor, and createShader reads
        // both multiColor and stopColors.
        multiColor = hasVaryingColors(this.paint);
        stopColors = buildStopColors(this.paint, outline);
        segments = buildSegments(this.paint, outline, stopColors);

        this.inverseTransform = new WrapTransform(paint, originalPath, am);
        this.shader = createShader();
    }

    @Override
    public void dispose() {
    }

    @Override
    public ColorModel getColorModel() {
        return ColorModel.getRGBdefault();
    }

    @Override
    public Raster getRaster(int x, int y, int w, int h) {
        WritableRaster raster = getColorModel().createCompatibleWritableRaster(w, h);

        // Four ints per pixel in R, G, B, A order, matching the default RGB model; for w=3, h=2,
        // the pixel at row 1, column 2 starts at (1*3+2)*4 = 20.
        int[] data = new int[w * h * 4];
        FloatPoint pt = new FloatPoint();
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                pt.setX(x + j);
                pt.setY(y + i);
                Color2 c = sampleColor(pt);
                // Masking keeps each component within 0..255 before it is stored as a raster
                // sample.
                int r = c.getRed() & 0xff;
                int g = c.getGreen() & 0xff;
                int b = c.getBlue() & 0xff;
                int alpha = c.getAlpha() & 0xff;
                int offset = (i * w + j) * 4;
                data[offset] = r;
                data[offset + 1] = g;
                data[offset + 2] = b;
                data[offset + 3] = alpha;
            }
        }

        // Samples are written from raster origin 0,0; the device offset x,y is used only to choose
        // the sample points.
        raster.setPixels(0, 0, w, h, data);
        return raster;
    }

    private Color2 sampleColor(FloatPoint pt) {
        pt = inverseTransform.mapPoint(pt);
        FillBase segment = findSegment(pt.getX(), pt.getY());
        // Both a point outside every segment and a null result from the mapper give the same
        // fromArgb(0) color.
        if (segment == null) {
            return Color2.fromArgb(0);
        }

        Color2 c = shader.colorAt(pt.getX(), pt.getY(), segment);
        if (c == null) {
            return Color2.fromArgb(0);
        }
        return c;
    }

    /**
     * True as soon as two neighbouring paint colors differ, so [red, red, blue] gives true at k=1;
     * with zero or one color the loop never runs and the result is false.
     */
    private boolean hasVaryingColors(GraphicsContext paint) {
        boolean multiColor = false;
        Color2[] stopColors = paint.getColors();
        int clen = stopColors.length;
        for (int k = 0; k < clen - 1; k++) {
            if (!stopColors[k].equals(stopColors[k + 1])) {
                multiColor = true;
                break;
            }
        }
        return multiColor;
    }

    /**
     * Needs at least one paint color whenever the path has points; with 2 paint colors c0, c1 and
     * 4 points, the result is c0, c1, c1, c1.
     */
    private Color2[] buildStopColors(GraphicsContext paint, PathData pathData) {
        // actual colors used for triangles
        Color2[] stopColors = new Color2[pathData.getPoints().length];
        Color2[] paintColors = paint.getColors();
        int clen = paintColors.length;
        for (int k = 0; k < stopColors.length; k++) {
            // corners beyond the paint colors repeat the last color
            if (k < clen) {
                stopColors[k] = paintColors[k];
            } else {
                stopColors[k] = stopColors[clen - 1];
            }
        }
        return stopColors;
    }

    /**
     * Point k pairs with k+1, and the last point wraps to 0, so 3 points give segments (0,1),
     * (1,2) and (2,0).
     */
    private List<FillBase> buildSegments(GraphicsContext paint, PathData pathData, Color2[] stopColors) {
        FloatPoint[] points = pathData.getPoints();
        List<FillBase> lut = new ArrayList<FillBase>();
        for (int k = 0; k < points.length; k++) {

            int nextK = k < points.length - 1 ? k + 1 : 0;

            FloatPoint c1 = points[k];
            FloatPoint c2 = points[nextK];
            // A single-color paint with a nonzero focus gets a brush that also takes the focus;
            // every other case uses a plain Triangle.
            if (!multiColor && hasShear()) {
                FillBase t = new GradientTriangleBrush(offset, c1, c2, stopColors[k], stopColors[nextK], paint.getFocus());
                lut.add(t);
            } else {
                Triangle t = new Triangle(offset, c1, c2, stopColors[k], stopColors[nextK]);
                lut.add(t);
            }
        }
        return lut;
    }

    /**
     * Three-level choice. With no gradient spec: MultiColor, else Conic when the focus is nonzero,
     * else Radial. With the one-stop case below: TriColorRadial, Blend or RadialTwoColor in the
     * same order. Otherwise: ThreeColor, Angular or Linear.
     */
    private ColorMapper createShader() {
        GradientSpec grad = paint.getGradient();

        if (grad == null) {
            if (multiColor) {
                return new MultiColorMapper(paint);
            } else {
                if (hasShear()) {
                    return new ConicGradientMapper(paint);
                }
                return new RadialGradientMapper(paint);
            }
        } else {
            float[] positions = grad.getPositions();
            float[] opacities = grad.getOpacities();

            // Special case of exactly one position equal to 1 with exactly one opacity equal to 0;
            // arrays of any other length skip it.
            if ((positions.length == 1) && (positions[0] == 1) && (opacities.length == 1) && (opacities[0] == 0)) {
                if (multiColor) {
                    return new TriColorRadialMapper(paint);
                } else {
                    if (hasShear()) {
                        return new BlendGradientMapper(paint);
                    }
                    // Only this mapper receives the per-point stopColors rather than only the
                    // paint.
                    return new RadialTwoColorMapper(paint, stopColors);
                }
            }

            if (multiColor) {
                return new ThreeColorGradientMapper(paint);
            }

            if (hasShear()) {
                return new AngularGradientMapper(paint);
            }

            return new LinearGradientMapper(paint);
        }
    }


    /**
     * True when either focus coordinate is nonzero; a focus of (0, 0.5) counts.
     */
    private boolean hasShear() {
        return (paint.getFocus().getX() != 0) || (paint.getFocus().getY() != 0);
    }

    /**
     * Two reverse passes over all segments: the first looks for strict containment, the second
     * accepts boundary points; null if neither matches.
     */
    private FillBase findSegment(double x, double y) {
        // search in reverse order, so later segments take priority
        ListIterator<FillBase> i = segments.listIterator(segments.size());
        while (i.hasPrevious()) {
            FillBase t = i.previous();
            if (t.contains(x, y)) {
                return t;
            }
        }

        // fallback: a segment whose boundary holds the point
        i = segments.listIterator(segments.size());
        while (i.hasPrevious()) {
            FillBase t = i.previous();
            if (t.onBoundary(x, y)) {
                return t;
            }
        }

        return null;
    }
}

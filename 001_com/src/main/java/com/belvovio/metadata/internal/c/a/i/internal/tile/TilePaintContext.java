/*
 * Colors device pixels for a flattened shape whose outline points each carry a color. The
 * constructor turns the outline into a closed ring of edges, maps the paint offset through the
 * matrix, and picks a sampler from the gradient, color variation and shift. getRaster maps each
 * pixel through a PointMapper built from the base shape, finds the edge that contains the point,
 * and asks the sampler for its color. Pixels with no edge, or with no sampled color, stay fully
 * transparent.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tile;

import com.belvovio.metadata.internal.imaging.raster2.render.internal.drawing.Color2;
import com.belvovio.metadata.internal.imaging.raster2.render.internal.drawing.PointF2;
import com.belvovio.metadata.internal.imaging.raster2.render.internal.shading.GradientStops;
import com.belvovio.metadata.internal.imaging.raster2.render.internal.shading.Matrix3;
import com.belvovio.metadata.internal.imaging.raster2.render.internal.shading.PaintState;
import com.belvovio.metadata.internal.imaging.raster2.render.internal.shading.PathData;
import com.belvovio.metadata.internal.imaging.raster2.render.internal.shading.PathOutline;
import com.belvovio.metadata.internal.imaging.raster2.render.internal.edges.Edge;
import com.belvovio.metadata.internal.imaging.raster2.render.internal.edges.PlainEdge;
import com.belvovio.metadata.internal.imaging.raster2.render.internal.edges.ShiftedEdge;
import com.belvovio.metadata.internal.imaging.raster2.render.internal.samplers.LinearSampler;
import com.belvovio.metadata.internal.imaging.raster2.render.internal.samplers.MultiColorLinearSampler;
import com.belvovio.metadata.internal.imaging.raster2.render.internal.samplers.MultiColorSampler;
import com.belvovio.metadata.internal.imaging.raster2.render.internal.samplers.MultiColorSingleSampler;
import com.belvovio.metadata.internal.imaging.raster2.render.internal.samplers.PlainSampler;
import com.belvovio.metadata.internal.imaging.raster2.render.internal.samplers.ShiftedLinearSampler;
import com.belvovio.metadata.internal.imaging.raster2.render.internal.samplers.ShiftedSampler;
import com.belvovio.metadata.internal.imaging.raster2.render.internal.samplers.ShiftedSingleSampler;
import com.belvovio.metadata.internal.imaging.raster2.render.internal.samplers.SingleColorSampler;
import com.belvovio.metadata.internal.imaging.raster2.render.internal.samplers.TileSampler;
import com.belvovio.metadata.internal.imaging.raster2.render.internal.mapping.PointMapper;
import com.belvovio.metadata.internal.imaging.raster2.render.internal.geometry.GeometryUtil;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class TilePaintContext implements PaintContext {
    private PaintState paintState;
    private PointMapper pointMapper;
    private PathOutline pathData;
    private PathData shape;
    /**
     * True when at least two neighbouring paint colors differ. When true it overrides the shift,
     * selecting plain edges and the multi-color samplers.
     */
    private boolean multiColor = false;
    private TileSampler sampler;
    private Color2[] colors;
    /**
     * Holds one edge per outline point, in outline order. findEdge searches it from the last edge
     * to the first.
     */
    private List<Edge> edges;
    private PointF2 offset;

    /**
     * The order of these steps matters: createEdges reads offset, multiColor and colors, and
     * createSampler reads multiColor and colors, so those fields must be set before them.
     */
    TilePaintContext(PaintState paintState, PathData baseShape, Matrix3 matrix, PathData transformedShape) {
        // preparing space
        this.paintState = paintState;
        this.shape = transformedShape;

        this.pathData = this.shape.getOutline();
        this.offset = GeometryUtil.transform(
                paintState.getOffset(),
                matrix);
        this.multiColor = hasColorVariation(this.paintState);
        this.colors = expandColors(this.paintState, this.pathData);
        this.edges = createEdges(this.paintState, this.pathData, this.colors);
        this.pointMapper = new PointMapper(paintState, baseShape, matrix);
        this.sampler = createSampler();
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
        int[] data = new int[w * h * 4];
        PointF2 point = new PointF2();
        for (int Y = 0; Y < h; Y++) {
            for (int X = 0; X < w; X++) {
                point.setX(x + X);
                point.setY(y + Y);

                Color2 color = sampleColor(point);
                // Masking keeps each channel in 0..255 before it is stored as an int sample.
                int r = color.red() & 0xFF;
                int g = color.green() & 0xFF;
                int b = color.blue() & 0xFF;
                int a = color.alpha() & 0xFF;
                int index = (Y * w + X) * 4;

                data[index] = r;
                data[index + 1] = g;
                data[index + 2] = b;
                data[index + 3] = a;

            }
        }
        raster.setPixels(0, 0, w, h, data);
        return raster;
    }

    /**
     * A point outside every edge, or a null sample, becomes fully transparent (ARGB 0).
     */
    private Color2 sampleColor(PointF2 target) {
        PointF2 mapped = this.pointMapper.map(target);
        Edge edge = findEdge(mapped.getX(), mapped.getY());
        if (edge == null) {
            return Color2.fromArgb(0);
        }

        Color2 color = this.sampler.sample(
                mapped.getX(), mapped.getY(), edge);
        return color != null ? color : Color2.fromArgb(0);
    }

    /**
     * Compares each color only with its neighbour, so [red, red, blue] is true at i=1. Zero or one
     * color gives false.
     */
    private boolean hasColorVariation(PaintState paintState) {
        Color2[] colors = paintState.getColors();
        int colorCount = colors.length;

        for (int i = 0; i < colorCount - 1; i++) {
            if (!colors[i].equals(colors[i + 1])) {
                return true;
            }
        }

        return false;
    }

    /**
     * Produces one color per outline point. Points beyond the color list repeat the last color: 3
     * colors and 5 points give c0, c1, c2, c2, c2. With no colors, every point is fully
     * transparent.
     */
    private Color2[] expandColors(PaintState paintState, PathOutline pathData) {
        Color2[] expandedColors = new Color2[pathData.getPoints().length];
        Color2[] colors = paintState.getColors();

        int colorCount = colors.length;
        for (int i = 0; i < expandedColors.length; i++) {
            if (i < colorCount) {
                expandedColors[i] = colors[i];
            } else {
                // Indices below colorCount are filled first, so expandedColors[colorCount - 1] is
                // the last paint color.
                expandedColors[i] = colorCount > 0 ? expandedColors[colorCount - 1] : Color2.fromArgb(0);
            }
        }
        return expandedColors;
    }

    /**
     * j wraps to 0 on the last point, so four points give edges 0-1, 1-2, 2-3 and 3-0. Each edge
     * takes the colors of its two end points, and colors has one entry per point.
     */
    private List<Edge> createEdges(PaintState paintState, PathOutline pathData,
                                   Color2[] colors) {
        PointF2[] points = pathData.getPoints();
        List<Edge> edges = new ArrayList<Edge>();

        Edge edge;
        for (int i = 0; i < points.length; i++) {
            int j = i < points.length - 1 ? i + 1 : 0;
            PointF2 first = points[i];
            PointF2 second = points[j];

            // A shifted edge is used only for a single-color paint with a nonzero shift.
            if (!this.multiColor && hasShift()) {
                edge = new ShiftedEdge(this.offset, first, second, colors[i],
                        colors[j], paintState.getShift());
            } else {
                edge = new PlainEdge(this.offset, first, second, colors[i], colors[j]);
            }

            edges.add(edge);
        }

        return edges;
    }

    /**
     * There are three families: no gradient, a single stop at fraction 1 with value 0, and any
     * other gradient. Within each family multi-color wins over shift, and the plain variant is the
     * fallback.
     */
    private TileSampler createSampler() {
        GradientStops gradient = this.paintState.getGradient();

        if (gradient == null) {
            if (this.multiColor) {
                return new MultiColorSampler(paintState);
            } else if (hasShift()) {
                return new ShiftedSampler(paintState);
            }
            return new PlainSampler(paintState);
        }

        float[] fractions = gradient.getFractions();
        float[] values = gradient.getValues();

        if (fractions.length == 1 && fractions[0] == 1.0F &&
                values.length == 1 && values[0] == 0.0F) {
            if (this.multiColor) {
                return new MultiColorSingleSampler(paintState);
            } else if (hasShift()) {
                return new ShiftedSingleSampler(paintState);
            }
            return new SingleColorSampler(this.paintState, this.colors);
        } else {
            if (this.multiColor) {
                return new MultiColorLinearSampler(paintState);
            } else if (hasShift()) {
                return new ShiftedLinearSampler(paintState);
            }
            return new LinearSampler(paintState);
        }
    }

    private boolean hasShift() {
        return (paintState.getShift().getX() != 0) || (paintState.getShift().getY() != 0);
    }

    /**
     * Two passes, each from the last edge back: first a point strictly inside an edge, then one
     * lying on an edge. Later edges therefore take precedence, and null means the point hits none.
     */
    private Edge findEdge(double x, double y) {
        ListIterator<Edge> iterator = edges.listIterator(edges.size());
        while (iterator.hasPrevious()) {
            Edge edge = iterator.previous();
            if (edge.isInside(x, y)) {
                return edge;
            }
        }

        iterator = edges.listIterator(edges.size());
        while (iterator.hasPrevious()) {
            Edge edge = iterator.previous();
            if (edge.isOnEdge(x, y)) {
                return edge;
            }
        }

        return null;
    }
}

/*
 * Turns gradient and pattern fills into DrawingLayer trees of primitive operations. Linear
 * gradients become one quadrilateral per pair of adjacent color stops, each carrying a two-color
 * GradientEdge. Each strip is either rotated about the bounds center by an explicit angle, or
 * mapped through the spec's matrix and then copied sideways and vertically to cover a clip
 * rectangle. GeometryEntry gradients become many copies of the entry's operation, scaled about a
 * center and stroked with interpolated colors. Tile patterns become PatternBrush entries, either
 * rendered into one raster image or placed per tile. All methods are static and share no state.
 */
package com.belvovio.metadata.internal.graphics.pen;

import com.belvovio.metadata.internal.shapes.DrawingColor;
import com.belvovio.metadata.internal.shapes.ResourceSet;
import com.belvovio.metadata.internal.security.streams.Diagnostics;
import com.belvovio.metadata.internal.imaging.engine.rendering.platform.runtime.TypeCast;
import com.belvovio.metadata.internal.imaging.engine.rendering.platform.runtime.collections.ListUtil;
import com.belvovio.metadata.internal.imaging.engine.rendering.platform.runtime.drawing.Canvas;
import com.belvovio.metadata.internal.imaging.engine.rendering.platform.runtime.drawing.PlotArea;
import com.belvovio.metadata.internal.imaging.engine.rendering.platform.runtime.drawing.PointF;
import com.belvovio.metadata.internal.imaging.engine.rendering.platform.runtime.drawing.RasterCanvas;
import com.belvovio.metadata.internal.imaging.engine.rendering.platform.runtime.drawing.RasterRenderer;
import com.belvovio.metadata.internal.imaging.engine.rendering.platform.runtime.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.engine.rendering.platform.runtime.drawing.SizeF;
import com.belvovio.metadata.internal.imaging.engine.rendering.platform.runtime.drawing.drawing2d.ColorStops;
import com.belvovio.metadata.internal.imaging.engine.rendering.platform.runtime.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.imaging.engine.rendering.platform.runtime.drawing.drawing2d.Matrix;
import com.belvovio.metadata.internal.imaging.engine.rendering.platform.runtime.drawing.drawing2d.ShapeSpec;
import com.belvovio.metadata.internal.imaging.engine.rendering.platform.runtime.drawing.imaging.FillCanvas;
import com.belvovio.metadata.internal.common.runtime.system.platform.core.io.MemoryStream;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Expands shape geometry specifications into primitive drawing layers.
 */
public class ShapeGeometryBuilder {

    /**
     * Passes all arguments to Dimensions.buildGradientSpans unchanged and returns its list.
     */
    public static ArrayList buildGradientSpans(DrawingColor firstColor, DrawingColor secondColor, RectangleF bounds, int firstValue, int secondValue) {
        return Dimensions.buildGradientSpans(firstColor, secondColor, bounds, firstValue, secondValue);
    }

    /**
     * Builds path geometry (gradient strips) from a path specification.
     *
     * @param spec  The shape specification.
     * @param clip  The clipping rectangle.
     * @return The generated drawing layer.
     */
    public static DrawingLayer buildPathGeometry(ShapeSpec spec, RectangleF clip) {
        DrawingLayer layer = new DrawingLayer();

        ColorStops stops = spec.getStops();
        // With no color stops the caller gets an empty layer rather than null.
        if (stops == null) {
            return layer;
        }

        RectangleF bounds = spec.getBounds();
        // Rounds each of x, y, width and height separately, so the angle branch works on
        // whole-unit bounds while the matrix branch below still uses the unrounded bounds.
        RectangleF normBounds = new RectangleF((float) Rounding.round(bounds.getX()), (float) Rounding.round(bounds.getY()), (float) Rounding.round(bounds.getWidth()), (float) Rounding.round(bounds.getHeight()));

        // An explicit angle takes precedence: the spec's matrix, mode and the clip are then
        // ignored and no tiling copies are made.
        if (spec.getAngle() != null) {
            double angleNum = spec.getAngle().doubleValue();
            Point2D.Double center = new Point2D.Double(normBounds.getX() + normBounds.getWidth() / 2.0f, normBounds.getY() + normBounds.getHeight() / 2.0f);
            // These are the sides of the unrotated box that, once turned by the angle about the
            // center, covers the bounds. Example: bounds 100 by 50 at 90 degrees give rotHeight 50
            // and rotWidth 100, so rotRect is 50 wide and 100 tall.
            double rotHeight = (normBounds.getWidth() * Math.abs(Math.cos((angleNum * Math.PI) / 180.0d))) + (normBounds.getHeight() * Math.abs(Math.sin((angleNum * Math.PI) / 180.0d)));
            double rotWidth = (normBounds.getHeight() * Math.abs(Math.cos((angleNum * Math.PI) / 180.0d))) + (normBounds.getWidth() * Math.abs(Math.sin((angleNum * Math.PI) / 180.0d)));
            Rectangle2D rotRect = new Rectangle2D.Double(center.getX() - (rotHeight / 2.0d), center.getY() - (rotWidth / 2.0d), rotHeight, rotWidth);
            Matrix matrix = new Matrix();
            // Rotation is about the rounded bounds center, so each slice laid out in unrotated
            // space lands over the bounds after transform.
            matrix.rotate((float) angleNum, new PointF(center.getX(), center.getY()));
            double sliceX = rotRect.getX();

            DrawingColor[] sliceColors = stops.getColors();
            float[] sliceOffsets = stops.getOffsets();
            // Each pass builds the slice between stops idx-1 and idx, so n stops give n-1 slices.
            // Example: offsets 0, 0.5 and 1 with rotRect 50 wide give steps of 25; the first slice
            // is 26 wide and the second 25.
            for (int idx = 1; idx < stops.getColors().length; idx++) {
                double sliceStep = rotRect.getWidth() * ((double) (sliceOffsets[idx] - sliceOffsets[idx - 1]));
                double sliceWidth = sliceStep;
                if (idx != stops.getColors().length - 1) {
                    // Every slice but the last is one unit wider, so neighbouring slices overlap
                    sliceWidth += 1.0d;
                }

                Rectangle2D rect = new Rectangle2D.Double(sliceX, rotRect.getY(), sliceWidth, rotWidth);
                // The first four points are the slice corners; the last two lie on the slice's
                // left and right edges at the center height and become the gradient axis.
                PointF[] seq = new PointF[]{
                    new PointF(rect.getX(), rect.getY()),
                    new PointF(rect.getX(), rect.getY() + rect.getHeight()),
                    new PointF(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight()),
                    new PointF(rect.getX() + rect.getWidth(), rect.getY()),
                    new PointF(rect.getX(), center.getY()),
                    new PointF(rect.getX() + rect.getWidth(), center.getY())
                };
                // transform rewrites the array in place, so every use of seq below sees rotated
                // coordinates.
                matrix.transform(seq);
                DrawOperation rect2 = DrawOperation.fromPoints(new PointF[]{seq[0], seq[1], seq[2], seq[3]}, true);
                // The colour runs from the colour at idx-1 on the left edge to the colour at idx
                // on the right edge, along the rotated axis.
                GradientEdge gradient = new GradientEdge(seq[4], seq[5], sliceColors[idx - 1], sliceColors[idx], 1.0f);
                rect2.setGradient(gradient);
                layer.add(rect2);
                // The next slice starts at the unpadded step, not the padded width, so the extra
                // unit overlaps the next slice instead of shifting it.
                sliceX += sliceStep;
            }

            return layer;
        }

        Matrix matrix2 = spec.getMatrix();
        DrawingColor[] colors = stops.getColors();
        float[] offsets = stops.getOffsets();
        // With a single offset there is nothing to merge.
        if (offsets.length > 1) {
            // Drop repeated offsets, keeping the last stop of each run
            ArrayList offsetsList = new ArrayList();
            ArrayList colorsList = new ArrayList();
            offsetsList.add(Float.valueOf(offsets[offsets.length - 1]));
            colorsList.add(colors[offsets.length - 1]);
            float last = offsets[offsets.length - 1];
            // Walking from the end keeps the first value met in each run, which is the last stop
            // of that run. Example: offsets 0, 0.5, 0.5, 1 keep the stops at indexes 3, 2 and 0,
            // giving offsets 0, 0.5, 1 after reversal.
            for (int idx2 = offsets.length - 2; idx2 >= 0; idx2--) {
                float cur = offsets[idx2];
                if (cur != last) {
                    offsetsList.add(Float.valueOf(offsets[idx2]));
                    colorsList.add(colors[idx2]);
                    last = cur;
                }
            }
            // The lists were filled from the end, so reversing restores ascending order.
            Collections.reverse(offsetsList);
            Collections.reverse(colorsList);
            for (int idx3 = 0; idx3 < offsetsList.size(); idx3++) {
                // Only the first offsetsList.size() slots are overwritten in place; the array
                // keeps its original length.
                offsets[idx3] = ((Float) offsetsList.get(idx3)).floatValue();
            }

            // colors is replaced by a new array that holds one entry per kept stop.
            colors = TypeCast.cast(ListUtil.toTypedList(colorsList, DrawingColor.class), DrawingColor[].class);
        }

        // The first and last offsets add one point each and every inner offset adds two, so n
        // offsets need 2n-2 points. points is the top edge and points2 the bottom edge.
        PointF[] points = new PointF[2 * offsets.length - 2];
        PointF[] points2 = new PointF[2 * offsets.length - 2];
        int arrPos = 0;
        for (int idx4 = 0; idx4 < offsets.length; idx4++) {
            // The end offsets map straight onto the bounds, without the one-unit shift.
            if (idx4 <= 0 || idx4 >= offsets.length - 1) {
                points[arrPos] = new PointF(bounds.getLeft() + (offsets[idx4] * bounds.getWidth()), bounds.getTop());
                points2[arrPos] = new PointF(bounds.getLeft() + (offsets[idx4] * bounds.getWidth()), bounds.getBottom());
                arrPos++;
            } else {
                // The first point of the pair is one unit right of the stop and closes the strip
                // that ends here. Example: left 0, width 100 and offsets 0, 0.5, 1 give x values
                // 0, 51, 50, 100.
                points[arrPos] = new PointF((bounds.getLeft() + (offsets[idx4] * bounds.getWidth())) + 1.0f, bounds.getTop());
                points2[arrPos] = new PointF((bounds.getLeft() + (offsets[idx4] * bounds.getWidth())) + 1.0f, bounds.getBottom());
                arrPos++;

                // The second point of the pair sits exactly at the stop and opens the next strip,
                // so neighbouring strips overlap by one unit.
                points[arrPos] = new PointF(points[arrPos - 1].getX() - 1.0f, points[arrPos - 1].getY());
                points2[arrPos] = new PointF(points2[arrPos - 1].getX() - 1.0f, points2[arrPos - 1].getY());
                arrPos++;
            }
        }

        // Points are laid out in the spec's untransformed bounds space and only here mapped
        // through the spec's matrix.
        matrix2.transform(points);
        matrix2.transform(points2);
        // Coordinates within 1e-4 of zero become exactly zero before the rounding step below.
        snapNearZeroPoints(points);
        snapNearZeroPoints(points2);
        for (int idx5 = 0; idx5 < points.length; idx5++) {
            // Each coordinate is rounded, so strip corners sit on whole units.
            points[idx5] = new PointF((float) Rounding.round(points[idx5].getX()), (float) Rounding.round(points[idx5].getY()));
            points2[idx5] = new PointF((float) Rounding.round(points2[idx5].getX()), (float) Rounding.round(points2[idx5].getY()));
        }

        int arrPos3 = 0;
        // Strip index uses point pair 2*index and 2*index+1. Example: with points 0, 51, 50, 100,
        // strip 0 spans 0 to 51 and strip 1 spans 50 to 100.
        for (int index = 0; index < colors.length - 1; index++) {
            GradientEdge edge = new GradientEdge(points[arrPos3], points[arrPos3 + 1], colors[index], colors[index + 1], 1.0f);
            DrawOperation rect3 = DrawOperation.fromPoints(new PointF[]{points[arrPos3], points[arrPos3 + 1], points2[arrPos3 + 1], points2[arrPos3]}, true);
            rect3.setGradient(edge);
            layer.add(rect3);
            arrPos3 += 2;
        }

        // Copies are made only for a non-empty clip and a mode other than 4; otherwise the single
        // gradient layer is returned.
        if (!clip.isEmpty() && spec.getMode() != 4) {
            // Repeat the gradient in every direction until the clip rectangle is covered
            DrawingLayer replicatedLayer = new DrawingLayer();
            replicatedLayer.add(layer);
            GraphicsPath path = new GraphicsPath();
            path.addRectangle(bounds);
            // The step between copies is the bounds as mapped through the spec's matrix, rounded,
            // so each copy is shifted by exactly one whole-unit width or height.
            RectangleF bounds2 = path.getBounds(matrix2);
            RectangleF setBounds = new RectangleF((float) Rounding.round(bounds2.getX()), (float) Rounding.round(bounds2.getY()), (float) Rounding.round(bounds2.getWidth()), (float) Rounding.round(bounds2.getHeight()));
            int index2 = 0;
            // Each loop adds copies only along one axis from the original, not at the diagonals.
            // Example: setBounds x 100, width 50 and clip x 0 give shifts of -50 and -100, then
            // the test 99-100 > 0 fails.
            while (setBounds.getX() - 1.0f - index2 * setBounds.getWidth() > clip.getX()) {
                index2++;
                DrawingLayer leftLayer = new DrawingLayer();
                leftLayer.add(new Matrix(1.0f, 0.0f, 0.0f, 1.0f, (-index2) * setBounds.getWidth(), 0.0f));
                leftLayer.add(layer);
                replicatedLayer.add(leftLayer);
            }

            int index3 = 0;
            while (setBounds.getRight() + 1.0f + index3 * setBounds.getWidth() < clip.getRight()) {
                index3++;
                DrawingLayer rightLayer = new DrawingLayer();
                rightLayer.add(new Matrix(1.0f, 0.0f, 0.0f, 1.0f, index3 * setBounds.getWidth(), 0.0f));
                rightLayer.add(layer);
                replicatedLayer.add(rightLayer);
            }

            int index4 = 0;
            while (setBounds.getY() - 1.0f - index4 * setBounds.getHeight() > clip.getY()) {
                index4++;
                DrawingLayer topLayer = new DrawingLayer();
                topLayer.add(new Matrix(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, (-index4) * setBounds.getHeight()));
                topLayer.add(layer);
                replicatedLayer.add(topLayer);
            }

            int index5 = 0;
            while (setBounds.getBottom() + 1.0f + index5 * setBounds.getHeight() < clip.getBottom()) {
                index5++;
                DrawingLayer bottomLayer = new DrawingLayer();
                bottomLayer.add(new Matrix(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, index5 * setBounds.getHeight()));
                bottomLayer.add(layer);
                replicatedLayer.add(bottomLayer);
            }

            return replicatedLayer;
        }

        return layer;
    }

    /**
     * Builds geometry from a specification.
     *
     * @param spec  The geometry entry.
     * @return The generated drawing layer.
     */
    public static DrawingLayer buildGeometry(GeometryEntry spec) {
        // Does no work of its own; buildFromEntry holds the logic.
        return buildFromEntry(spec);
    }

    /**
     * Both coordinates of each point are checked separately, and a point is replaced with a new
     * PointF only when one of them was snapped.
     */
    private static void snapNearZeroPoints(PointF[] points) {
        for (int i = 0; i < points.length; i++) {
            boolean changed = false;
            PointF pt = points[i];
            if (Math.abs(pt.getX()) < 1.0E-4f) {
                pt.setX(0.0f);
                changed = true;
            }

            if (Math.abs(pt.getY()) < 1.0E-4f) {
                pt.setY(0.0f);
                changed = true;
            }

            if (changed) {
                points[i] = new PointF(pt.getX(), pt.getY());
            }
        }
    }

    /**
     * Returns an empty layer when the entry has no stops; otherwise the layer holds one sub-layer
     * made by buildGradientStrips.
     */
    private static DrawingLayer buildFromEntry(GeometryEntry spec) {
        DrawingLayer layer = new DrawingLayer();
        ColorStops stops = spec.getStops();
        if (stops != null) {
            RectangleF bounds = spec.getBounds();
            RectangleF normBounds = new RectangleF((float) Rounding.round(bounds.getX()), (float) Rounding.round(bounds.getY()), (float) Rounding.round(bounds.getWidth()), (float) Rounding.round(bounds.getHeight()));
            int count = stops.getColors().length;
            DrawingColor[] colors = new DrawingColor[count];
            float[] offsets = new float[count];
            // The flag is fixed at true, so stops are always mirrored and the loop never takes the
            // unmirrored branch.
            boolean reverse = true;
            for (int i = 0; i < count; i++) {
                int n = i;
                if (reverse) {
                    n = (count - 1) - i;
                }
                colors[i] = stops.getColors()[n];
                // Colors are reversed and offsets mirrored as 1 minus the offset, so the last stop
                // ends up at the center. Example: offsets 0, 0.3, 1 with colors A, B, C become
                // offsets 0, 0.7, 1 with colors C, B, A.
                offsets[i] = (float) (reverse ? (double) (1.0f - stops.getOffsets()[n]) : (double) stops.getOffsets()[n]);
            }

            PointF center = new PointF(normBounds.getX() + (normBounds.getWidth() / 2.0f), normBounds.getY() + (normBounds.getHeight() / 2.0f));
            // The radius is half the larger side of the rounded bounds, so the outermost copy
            // covers the longer dimension.
            float radius = normBounds.getWidth() < normBounds.getHeight() ? normBounds.getHeight() / 2.0f : normBounds.getWidth() / 2.0f;
            layer.add(buildGradientStrips(center, radius, offsets, colors, spec));
        }
        return layer;
    }

    /**
     * Draws rings outward from the center: the radius r grows by step each pass and keeps growing
     * across color pairs. Each ring is a copy of the entry's operation, scaled about the center by
     * r over radius.
     */
    public static DrawingLayer buildGradientStrips(PointF center, float radius, float[] offsets, DrawingColor[] colors, GeometryEntry spec) {
        DrawingLayer layer = new DrawingLayer();
        try {
            try {
                double currentRadius = 0.0d;
                double x = center.getX() - currentRadius;
                double y = center.getY() - currentRadius;
                // maxStep caps how many rings a narrow band gets, and brushWidth makes each stroke
                // wider than the ring spacing so rings overlap.
                double maxStep = 30.0d;
                double brushWidth = 1.5d;
                for (int colorIdx = 1; colorIdx < colors.length; colorIdx++) {
                    DrawingColor color1 = colors[colorIdx - 1];
                    DrawingColor color2 = colors[colorIdx];
                    // Despite the names, a0, r0 and g0 hold the red, green and blue of the first
                    // colour, and b0, g and b hold the red, green and blue of the second. Alpha is
                    // not read.
                    int a0 = color1.getR() & 255;
                    int r0 = color1.getG() & 255;
                    int g0 = color1.getB() & 255;
                    int b0 = color2.getR() & 255;
                    int g = color2.getG() & 255;
                    int b = color2.getB() & 255;
                    // Band thickness in radius units. Equal offsets give zero, and the loop then
                    // draws nothing for that pair.
                    double delta = (offsets[colorIdx] - offsets[colorIdx - 1]) * radius;
                    // Bands thinner than 30 units are split into about 30 rings; thicker bands use
                    // one-unit steps. Example: radius 100 and an offset gap of 0.2 give delta 20
                    // and step of about 0.667.
                    double step = delta < maxStep ? delta / maxStep : 1.0d;
                    double x2 = x;
                    double y2 = y;
                    double r = currentRadius;
                    // The half-step tolerance lets the last ring land at about delta despite
                    // floating-point error.
                    for (double traveled = 0.0d; traveled < delta + (step / 2.0d); traveled += step) {
                        DrawingColor gradColor = createClampedColor((int) (a0 + ((b0 - a0) * (traveled / delta))), (int) (r0 + ((g - r0) * (traveled / delta))), (int) (g0 + ((b - g0) * (traveled / delta))));
                        // The ring at zero radius is skipped, which also keeps the scale, and so
                        // the division below, away from zero.
                        if (r > 0.0d) {
                            float scale = (float) (r / radius);
                            // The width is divided by the scale so that after scaling each stroke
                            // is 1.5 steps wide. Example: step 0.667 at scale 0.1 gives width 10,
                            // which becomes 1 unit.
                            float w = (float) Math.abs((step * brushWidth) / scale);
                            Pen pen = new Pen(gradColor, w);
                            DrawingLayer strip = new DrawingLayer();
                            // Scaling by scale and translating by center times one minus scale
                            // keeps the center fixed.
                            strip.add(new Matrix(scale, 0.0f, 0.0f, scale, center.getX() * (1.0f - scale), center.getY() * (1.0f - scale)));
                            DrawOperation path = spec.createOperation();
                            path.setPen(pen);
                            strip.add(path);
                            layer.add(strip);
                        }

                        x2 -= step;
                        y2 -= step;
                        r += step;
                    }

                    x = x2;
                    y = y2;
                    currentRadius = r;
                }
            } catch (Exception e) {
                Diagnostics.log(e);
            }

            return layer;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * The interpolation fraction can slightly exceed 1 on the last ring, so each channel is forced
     * into 0 to 255 before the color is built.
     */
    private static DrawingColor createClampedColor(int r, int g, int b) {
        if (r < 0) {
            r = 0;
        }

        if (r > 255) {
            r = 255;
        }

        if (g < 0) {
            g = 0;
        }

        if (g > 255) {
            g = 255;
        }

        if (b < 0) {
            b = 0;
        }

        if (b > 255) {
            b = 255;
        }

        return DrawingColor.fromRgb(r, g, b);
    }

    /**
     * Builds tile pattern composition.
     *
     * @param pattern  The pattern.
     * @param clip  The clipping bounds.
     * @return The composition layer.
     */
    public static DrawingLayer buildTilePattern(PatternPaint pattern, RectangleF clip) {
        // Only RasterCanvas and FillCanvas sources produce content; any other canvas type yields
        // an empty layer.
        DrawingLayer layer = new DrawingLayer();
        Canvas brush = pattern.getSource();
        RectangleF bounds = pattern.getBounds();
        RectangleF normBounds = new RectangleF((float) Rounding.round(bounds.getX()), (float) Rounding.round(bounds.getY()), (float) Rounding.round(bounds.getWidth()), (float) Rounding.round(bounds.getHeight()));
        // Tile counts round up, so a partial tile is still drawn. Example: bounds 250 wide with a
        // brush 100 wide give 3 columns.
        int tilesX = (int) Math.ceil(bounds.getWidth() / brush.getWidth());
        int tilesY = (int) Math.ceil(bounds.getHeight() / brush.getHeight());
        // A raster brush is drawn into one image sized to the truncated bounds, which is then
        // wrapped as a single PatternBrush.
        if (brush instanceof RasterCanvas) {
            MemoryStream stream = new MemoryStream();
            RasterCanvas image = new RasterCanvas((int) bounds.getWidth(), (int) bounds.getHeight());
            image.setResolution(brush.getDpiX(), brush.getDpiY());
            RasterRenderer renderer = RasterRenderer.create(image);
            // Brush index 0 repeats the brush at its own size from the image origin; any other
            // index draws it once into the whole image.
            if (pattern.getBrushIndex() == 0) {
                int brushX = 0;
                int x = 0;
                for (int i = 0; i < tilesX; i++) {
                    int brushY = 0;
                    for (int j = 0; j < tilesY; j++) {
                        renderer.draw(brush, new PlotArea(brushX, brushY, brush.getWidth(), brush.getHeight()));
                        brushY += brush.getHeight();
                    }

                    brushX += brush.getWidth();
                }
            } else {
                renderer.draw(brush, new RectangleF(0.0f, 0.0f, image.getWidth(), image.getHeight()), new RectangleF(0.0f, 0.0f, brush.getWidth(), brush.getHeight()), 2);
            }

            // The renderer is flushed before saving so the drawn tiles are in the image data that
            // is written.
            renderer.flush();
            // If saving or wrapping fails, the error is logged and the layer stays empty.
            try {
                image.save(stream, ResourceSet.getDefaults());
                image.close();
                PatternBrush patternBrush = PatternBrush.fromImage(new PointF(normBounds.getX(), normBounds.getY()), new SizeF(normBounds.getWidth(), normBounds.getHeight()), stream);
                stream.dispose();
                layer.add(patternBrush);
            } catch (Exception e) {
                Diagnostics.log(e);
            }
        } else if (brush instanceof FillCanvas) {
            // Tiles start at the rounded bounds origin and step by the brush size, giving tilesX
            // by tilesY brushes.
            if (pattern.getBrushIndex() == 0) {
                float brushX2 = normBounds.getX();
                for (int i2 = 0; i2 < tilesX; i2++) {
                    float brushY2 = normBounds.getY();
                    for (int j2 = 0; j2 < tilesY; j2++) {
                        PointF position = new PointF(brushX2, brushY2);
                        SizeF size = new SizeF(brush.getWidth(), brush.getHeight());
                        PatternBrush patternBrush2 = new PatternBrush(position, size, brush.getFill());
                        layer.add(patternBrush2);
                        brushY2 += (float) brush.getHeight();
                    }

                    brushX2 += (float) brush.getWidth();
                }
            } else {
                // A single brush is sized to the whole rounded bounds.
                PointF position2 = new PointF(normBounds.getX(), normBounds.getY());
                SizeF size2 = new SizeF(normBounds.getWidth(), normBounds.getHeight());
                PatternBrush patternBrush3 = new PatternBrush(position2, size2, brush.getFill());
                layer.add(patternBrush3);
            }

        }
        return layer;
    }
}

/*
 * Rasterizes points, line lists and strips, and triangle lists and strips in software into a
 * RenderContext. Each vertex is fetched from a VertexSource and turned by a VertexConverter into
 * an interpolatable vertex whose position is tested as a homogeneous clip-space point. The vertex
 * is then clipped against the six frustum planes, projected through the context's view matrix and
 * shaded pixel by pixel. Projection scales every attribute by 1 / W and keeps 1 / W in the screen
 * point's w, so attributes can be interpolated linearly in screen space and then multiplied by the
 * inverse of the interpolated w for perspective-correct values. Lines are walked with an integer
 * stepper, and triangles are split into parts with a horizontal edge and filled row by row, with
 * barycentric weights taken against the unsorted projected positions. Every pixel passes a
 * viewport check and the context's depth test before the converter's shade result is written.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.rasterization;

import com.belvovio.metadata.internal.engine.core.render3d.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.engine.core.render3d.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.engine.core.render3d.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.engine.core.render3d.internal.diagnostics.Assert;
import com.belvovio.metadata.internal.engine.core.render3d.internal.arrays.EnumAttribute;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.engine.core.render3d.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.engine.core.render3d.internal.runtime.CloneableValue;
import com.belvovio.metadata.internal.engine.core.render3d.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.engine.core.render3d.internal.geometry.Segment;
import com.belvovio.metadata.internal.engine.core.render3d.internal.geometry.Vector3;
import com.belvovio.metadata.internal.engine.core.render3d.internal.shading.Interpolatable;
import com.belvovio.metadata.internal.engine.core.render3d.internal.shading.VertexConverter;
import com.belvovio.metadata.internal.engine.core.render3d.system.Enum;

/**
 * Every member is static or a nested class, so the nested rasterizers are the entry points and
 * share the private helpers projectVertex, transformVertex and plotPixel declared here.
 */
public final class Rasterizer<TVIn, TFIn extends Interpolatable> {
    /**
     * Produces two outputs through one-element arrays: resultVertex[0] receives the whole vertex
     * scaled by 1 / W, and pixelPoint[0] receives the scaled position transformed by
     * context.viewMatrix, with its w replaced by that 1 / W. For example, a vertex with W = 4 has
     * every attribute multiplied by 0.25, and the pixel point gets w = 0.25. Every caller clips
     * the vertex before calling this, and later multiplies interpolated attributes by 1 / pixel.w
     * to undo the scaling.
     */
    private static <TFIn extends Interpolatable<TFIn>> void projectVertex(final RenderContext context, final TFIn vertex, final TFIn[] resultVertex, final Segment[] pixelPoint) {
        // Compute inverse W.
        final float w = 1.0f / vertex.getSegment().w;
        // Scale attributes (including position) with the inverse W.
        // Applying this here, lets us perform perspective correct interpolation in screen space.
        resultVertex[0] = (vertex.scale(w));

        // Project the position.
        final Segment position = resultVertex[0].getSegment().copy();

        // The transformed point is written into the Segment already held in pixelPoint[0] instead
        // of replacing it, so a caller that put its own Segment in the array sees the result there
        // directly.
        Segment.transform(context.viewMatrix.copy(), position.copy()).copyTo(pixelPoint[0]);
        // Keep the inverse W in the screen-space point.
        pixelPoint[0].w = ((w));
    }

    /**
     * Fetches the vertex at vertexIndex and runs it through the converter. Each rasterizer calls
     * this once per primitive and vertex index, so a vertex shared by several strip segments or
     * triangles is converted again for each of them.
     */
    private static <TFIn extends Interpolatable<TFIn>, TVIn> TFIn transformVertex(RenderContext context, VertexConverter<TVIn, TFIn> vertexConverter, VertexSource<TVIn> vertexSource, final int vertexIndex) {
        final TVIn inputVertex = vertexSource.get(vertexIndex);

        final TFIn vertex = vertexConverter.convert(inputVertex);

        return vertex;
    }

    /**
     * Final per-pixel stage shared by points, lines and triangles. The viewport check comes first,
     * so the depth test and setPixel only see coordinates inside the viewport. The converter's
     * shade is evaluated only after the depth test passes, so fragments rejected by depth are
     * never shaded. The raw VertexConverter cast lets the untyped Interpolatable be passed to
     * shade.
     */
    private static <TVIn, TFIn extends Interpolatable<TFIn>> void plotPixel(RenderContext context, VertexConverter<TVIn, TFIn> vertexConverter, final int x, final int y, final float depth, final Interpolatable collectableVertex) {
        if (!context.isInViewport(x, y))
            return;

        // Run the depth test.
        final boolean passed = context.depthTest(x, y, depth);
        if (!passed)
            return;

        context.setPixel(x, y, ((VertexConverter) vertexConverter).shade(collectableVertex).copy().copy());
    }

    /**
     * Bit flags for the six frustum planes, plus INSIDE as zero. The int constants equal 1 << i
     * for i = 0 to 5 in the order LEFT, RIGHT, BOTTOM, TOP, NEAR, FAR, which is how the
     * rasterizers pick a plane from a loop index.
     */
    @EnumAttribute
    private static final class ClipFlags extends Enum {

        static {
            Enum.register(new ClipFlagsRegistry());
        }

        private static final class ClipFlagsRegistry extends Enum.FlaggedEnum {

            ClipFlagsRegistry() {
                super(ClipFlags.class, Integer.class);
                // These names and values repeat the int constants declared below, so a change to
                // one list needs the same change in the other.
                addConstant("Inside", 0L);
                addConstant("Left", 1L);
                addConstant("Right", 2L);
                addConstant("Bottom", 4L);
                addConstant("Top", 8L);
                addConstant("Near", 16L);
                addConstant("Far", 32L);
            }
        }

        public static final int INSIDE = 0x00;
        public static final int LEFT = 0x01;
        public static final int RIGHT = 0x02;
        public static final int BOTTOM = 0x04;
        public static final int TOP = 0x08;
        public static final int NEAR = 0x10;
        public static final int FAR = 0x20;
    }

    private static class Clipper {

        /**
         * Tests a single plane in homogeneous clip space, where a point is inside when -w <= x <=
         * w, -w <= y <= w and z <= w. The comparisons are strict, so a point exactly on a plane
         * counts as inside; for example x = -2 with w = 2 is not outside LEFT. clipPlane must be
         * one flag; combined bits reach the default branch and throw.
         */
        public static <TVIn, TFIn> boolean isOutside(RenderContext context, int clipPlane, Segment position) {
            switch (clipPlane) {
                case ClipFlags.INSIDE:
                    return false;
                case ClipFlags.LEFT:
                    return position.x < -position.w;
                case ClipFlags.RIGHT:
                    return position.x > position.w;
                case ClipFlags.BOTTOM:
                    return position.y < -position.w;
                case ClipFlags.TOP:
                    return position.y > position.w;
                // The near bound depends on the depth convention: with zeroToOneDepth the near
                // plane is z = 0, otherwise it is z = -w.
                case ClipFlags.NEAR:
                    if (context.zeroToOneDepth) {
                        return position.z < 0.0f;
                    } else {
                        return position.z < -position.w;
                    }
                case ClipFlags.FAR:
                    return position.z > position.w;
                default:
                    throw new NotImplementedException();
            }
        }

        // Parameter along the edge v0P-v1P where it crosses the clip plane, in homogeneous coordinates.
        private static <TVIn, TFIn> float computeClipT(RenderContext context, int clipPlane, Segment v0P, Segment v1P) {
            // Each case writes the plane as a signed distance f that is zero on the plane (for
            // LEFT, f = x + w) and returns f0 / (f0 - f1), the t at which f crosses zero from v0P
            // to v1P. For LEFT, v0P with x = 0, w = 1 gives f0 = 1, and v1P with x = -3, w = 1
            // gives f1 = -2; t = 1 / 3, and the lerped point has x = -1, w = 1. Callers pass only
            // edges with one end inside and one outside, so f0 - f1 is nonzero.
            switch (clipPlane) {
                case ClipFlags.INSIDE:
                    // INSIDE names no plane, so there is no crossing to find and NaN is returned
                    // instead of throwing.
                    return Float.NaN;
                case ClipFlags.LEFT:
                    return ((v0P.x + v0P.w)) / ((v0P.x - v1P.x + v0P.w - v1P.w));
                case ClipFlags.RIGHT:
                    return ((v0P.x - v0P.w)) / ((v0P.x - v1P.x - v0P.w + v1P.w));
                case ClipFlags.BOTTOM:
                    return ((v0P.y + v0P.w)) / ((v0P.y - v1P.y + v0P.w - v1P.w));
                case ClipFlags.TOP:
                    return ((v0P.y - v0P.w)) / ((v0P.y - v1P.y - v0P.w + v1P.w));
                case ClipFlags.NEAR:
                    if (context.zeroToOneDepth) {
                        // With zero-to-one depth the near plane is z = 0, so the distance is z
                        // alone and w drops out of the formula.
                        return v0P.z / ((v0P.z - v1P.z));
                    } else {
                        return ((v0P.z + v0P.w)) / ((v0P.z - v1P.z + v0P.w - v1P.w));
                    }

                case ClipFlags.FAR:
                    return ((v0P.z - v0P.w)) / ((v0P.z - v1P.z - v0P.w + v1P.w));

                default:
                    throw new NotImplementedException();
            }
        }

        /**
         * Clips one segment against one plane through one-element arrays, so the caller sees
         * replaced endpoints. It returns false only when both ends are outside; when both are
         * inside nothing changes. Otherwise the outside end is replaced by the crossing point. The
         * lerp always runs from vertex0 to vertex1 with t measured the same way, so the new point
         * lies on the plane whichever end was cut.
         */
        public static <TVIn, TFIn extends Interpolatable>
        boolean clipLine(RenderContext context, int clipPlane, TFIn[] vertex0, TFIn[] vertex1) {
            final boolean isInside0 = !isOutside(context, clipPlane, vertex0[0].getSegment().copy());
            final boolean isInside1 = !isOutside(context, clipPlane, vertex1[0].getSegment().copy());

            if (isInside0 && isInside1)
                return true;
            if (!isInside0 && !isInside1)
                return false;

            // otherwise, clip the line to lie entirely inside the volume.
            if (isInside0)
                vertex1[0] = ((TFIn) (vertex0[0].lerp(vertex1[0], computeClipT(context, clipPlane, vertex0[0].getSegment().copy(), vertex1[0].getSegment().copy()))));
            else
                vertex0[0] = ((TFIn) (vertex0[0].lerp(vertex1[0], computeClipT(context, clipPlane, vertex0[0].getSegment().copy(), vertex1[0].getSegment().copy()))));

            return true;
        }

        /**
         * Clips a triangle against one plane and returns a code. It returns 0 when every vertex is
         * outside, and 3 when the possibly moved vertex0 to vertex2 form what remains. It returns
         * 4 or -4 when two vertices were inside and the remaining area is a quadrilateral whose
         * fourth corner goes into adhesVertex[0]. The sign tells clipTriangle which existing pair
         * to join with that corner; adhesVertex[0] is set to null for every other result.
         */
        public static <TVIn, TFIn extends Interpolatable>
        int clipTriangleEdge(RenderContext context, int clipPlane, TFIn[] vertex0, TFIn[] vertex1, TFIn[] vertex2, TFIn[] adhesVertex) {
            final boolean isInside0 = !isOutside(context, clipPlane, vertex0[0].getSegment().copy());
            final boolean isInside1 = !isOutside(context, clipPlane, vertex1[0].getSegment().copy());
            final boolean isInside2 = !isOutside(context, clipPlane, vertex2[0].getSegment().copy());

            int insideCount = 0;
            if (isInside0)
                insideCount++;
            if (isInside1)
                insideCount++;
            if (isInside2)
                insideCount++;

            // Check simpler cases first.
            if (insideCount == 3) {
                // all inside.
                adhesVertex[0] = null;
                return 3;
            }
            if (insideCount == 0) {
                // none inside.
                adhesVertex[0] = null;
                return 0;
            }
            // With one vertex inside, the clipped area is a smaller triangle: each outside vertex
            // slides along its edge toward the inside vertex until it reaches the plane, and the
            // vertex order is kept.
            if (insideCount == 1) {
                // move both outside vertices onto the clip plane.
                if (isInside0) {
                    vertex1[0] = ((TFIn) (vertex0[0].lerp(vertex1[0], computeClipT(context, clipPlane, vertex0[0].getSegment().copy(), vertex1[0].getSegment().copy()))));
                    vertex2[0] = ((TFIn) (vertex0[0].lerp(vertex2[0], computeClipT(context, clipPlane, vertex0[0].getSegment().copy(), vertex2[0].getSegment().copy()))));
                    adhesVertex[0] = null;
                    return 3;
                }
                if (isInside1) {
                    vertex0[0] = ((TFIn) (vertex1[0].lerp(vertex0[0], computeClipT(context, clipPlane, vertex1[0].getSegment().copy(), vertex0[0].getSegment().copy()))));
                    vertex2[0] = ((TFIn) (vertex1[0].lerp(vertex2[0], computeClipT(context, clipPlane, vertex1[0].getSegment().copy(), vertex2[0].getSegment().copy()))));
                    adhesVertex[0] = null;
                    return 3;
                }
                if (isInside2) {
                    vertex0[0] = ((TFIn) (vertex2[0].lerp(vertex0[0], computeClipT(context, clipPlane, vertex2[0].getSegment().copy(), vertex0[0].getSegment().copy()))));
                    vertex1[0] = ((TFIn) (vertex2[0].lerp(vertex1[0], computeClipT(context, clipPlane, vertex2[0].getSegment().copy(), vertex1[0].getSegment().copy()))));
                    adhesVertex[0] = null;
                    return 3;
                }
            }

            // else, insideCount == 2.
            // insert an additional vertex. use the existing
            // vertex storage for two of the vertices,
            // and use the adhesVertex for the new one.
            if (!isInside0) {
                // 0 is outside.
                adhesVertex[0] = ((TFIn) (vertex0[0].lerp(vertex2[0], computeClipT(context, clipPlane, vertex0[0].getSegment().copy(), vertex2[0].getSegment().copy()))));
                // With vertex 0 outside, the extra corner (the crossing on edge 2-0) was computed
                // first because it needs the unmoved vertex0, which becomes the crossing on edge
                // 0-1 here. The quadrilateral is vertex0', vertex1, vertex2, extra, and
                // clipTriangle draws (vertex0', vertex1, vertex2) and (vertex0', vertex2, extra),
                // both in the original winding.
                vertex0[0] = ((TFIn) (vertex0[0].lerp(vertex1[0], computeClipT(context, clipPlane, vertex0[0].getSegment().copy(), vertex1[0].getSegment().copy()))));
                return 4;
            }

            // With vertex 1 outside, the extra corner is the crossing on edge 1-2, computed before
            // vertex1 becomes the crossing on edge 0-1. The quadrilateral is vertex0, vertex1',
            // extra, vertex2, so the second triangle is (vertex1', extra, vertex2), which the code
            // -4 selects.
            if (!isInside1) {
                // 1 is outside.
                adhesVertex[0] = ((TFIn) (vertex1[0].lerp(vertex2[0], computeClipT(context, clipPlane, vertex1[0].getSegment().copy(), vertex2[0].getSegment().copy()))));
                vertex1[0] = ((TFIn) (vertex0[0].lerp(vertex1[0], computeClipT(context, clipPlane, vertex0[0].getSegment().copy(), vertex1[0].getSegment().copy()))));
                return -4;
            }

            // With vertex 2 outside, the extra corner is the crossing on edge 2-0 and vertex2
            // becomes the crossing on edge 1-2. This gives the quadrilateral vertex0, vertex1,
            // vertex2', extra, and code 4 adds (vertex0, vertex2', extra).
            if (!isInside2) {
                // 2 is outside.
                adhesVertex[0] = ((TFIn) (vertex0[0].lerp(vertex2[0], computeClipT(context, clipPlane, vertex0[0].getSegment().copy(), vertex2[0].getSegment().copy()))));
                vertex2[0] = ((TFIn) (vertex1[0].lerp(vertex2[0], computeClipT(context, clipPlane, vertex1[0].getSegment().copy(), vertex2[0].getSegment().copy()))));
                return 4;
            }

            // The branches above return for every combination of flags that matches insideCount,
            // so this throw is not reached with consistent flags.
            throw new NotSupportedException("Invalid logic path.");
        }
    }

    /**
     * Draws each vertex of the source as at most one pixel, each index independently of the
     * others.
     */
    public static class PointRasterizer {
        public static <TVIn, TFIn extends Interpolatable<TFIn>> void drawPoints(RenderContext context, VertexConverter<TVIn, TFIn> vertexConverter, VertexSource<TVIn> vertexSource) {
            for (int i = 0; i < vertexSource.count(); i++) {
                drawPoint(context, vertexConverter, vertexSource, i);
            }
        }

        /**
         * A point is rejected rather than clipped: if its clip-space position is outside any of
         * the six planes, nothing is drawn. Otherwise it is projected, and its attributes are
         * multiplied by 1 / pixelPoint.w, the original W, undoing the 1 / W scale (W = 4: scaled
         * by 0.25, then by 4). The pixel at the truncated x and y is plotted with depth z.
         */
        private static <TVIn, TFIn extends Interpolatable<TFIn>> void drawPoint(RenderContext context, VertexConverter<TVIn, TFIn> vertexConverter, VertexSource<TVIn> vertexSource, final int index) {
            // Project the point.
            Interpolatable projectedVertex = (null);
            final Segment pixelPoint = new Segment();

            // Transform the vertex.
            final Interpolatable vertex0 = transformVertex(context, vertexConverter, vertexSource, index);

            // Clip to the view frustum.
            for (int i = 0; i < 6; i++) {
                // 1 << i walks LEFT, RIGHT, BOTTOM, TOP, NEAR, FAR, and the first plane that
                // rejects the point ends the draw.
                if (Clipper.isOutside(context, (1 << i), vertex0.getSegment().copy()))
                    return;
            }

            // One-element arrays serve as output parameters for projectVertex, and the results are
            // read back right after the call.
            final Interpolatable[] refProjectedVertex = {projectedVertex};
            final Segment[] refPixelPoint = {pixelPoint};
            projectVertex(context, vertex0, refProjectedVertex, refPixelPoint);
            projectedVertex = refProjectedVertex[0];

            refPixelPoint[0].copyTo(pixelPoint);
            // Interpolators are initially computed in screen-space, so we need to correct
            // the values to get perspective correct interpolation. We need to multiply in the new W.

            // Multiply by the new W to compensate for the difference in position.
            final Interpolatable vertex = (Interpolatable) projectedVertex.scale(1.0f / pixelPoint.w);

            // Plot a pixel.
            plotPixel(context, vertexConverter, TypeConverter.truncate(pixelPoint.x), TypeConverter.truncate(pixelPoint.y), pixelPoint.z, vertex);
        }
    }

    /**
     * Draws segments from a line list (disjoint pairs) or a line strip (consecutive vertices)
     * through drawLineSegment, which clips, projects and walks each segment's pixels with a
     * LineStepper.
     */
    public static class LineRasterizer {

        public static class LineStrip {
            /**
             * Rejects sources with fewer than two vertices by throwing ArgumentException before
             * anything is drawn.
             */
            private static <TVSIn> void checkLineStripVertexCount(VertexSource<TVSIn> vertexSource) {
                if (vertexSource.count() < 2)
                    throw new ArgumentException("line strip topology cannot be used to render less than 2 vertices");
            }

            public static <TVIn, TFIn extends Interpolatable<TFIn>> void drawLineStrip(RenderContext context, VertexConverter<TVIn, TFIn> vertexConverter, VertexSource<TVIn> vertexSource) {
                checkLineStripVertexCount(vertexSource);

                // A strip of n vertices draws n - 1 segments (i, i + 1); 4 vertices give 0-1, 1-2
                // and 2-3.
                for (int i = 0; i < vertexSource.count() - 1; i++) {
                    drawLineSegment(context, vertexConverter, vertexSource, i, i + 1);
                }
            }
        }


        public static class LineList {
            /**
             * An odd count throws ArgumentException; an empty source passes the check and draws
             * nothing.
             */
            private static <TVSIn> void checkLineListVertexCount(VertexSource<TVSIn> vertexSource) {
                if (vertexSource.count() % 2 != 0)
                    throw new ArgumentException("line list topology cannot be used to render odd count of vertices");
            }

            public static <TVIn, TFIn extends Interpolatable<TFIn>> void drawLineList(RenderContext context, VertexConverter<TVIn, TFIn> vertexConverter, VertexSource<TVIn> vertexSource) {
                checkLineListVertexCount(vertexSource);

                // Vertices are taken in disjoint pairs: 6 vertices give the segments 0-1, 2-3 and
                // 4-5.
                for (int i = 0; i < vertexSource.count(); i += 2) {
                    drawLineSegment(context, vertexConverter, vertexSource, i, i + 1);
                }
            }
        }

        /**
         * Clips against all six planes from LEFT to FAR, stopping as soon as a plane leaves
         * nothing; each plane sees the endpoints already cut by the previous ones. The surviving
         * endpoints are projected, and the stepper visits the segment's pixels. At each pixel the
         * screen points and the 1 / W scaled vertices are interpolated with the same t, then the
         * vertex is multiplied by 1 / interpolated w for perspective-correct attributes.
         */
        private static <TVIn, TFIn extends Interpolatable<TFIn>> void drawLineSegment(RenderContext context, VertexConverter<TVIn, TFIn> vertexConverter, VertexSource<TVIn> vertexSource, int vertexIndex0, final int vertexIndex1) {
            Interpolatable vertex0 = transformVertex(context, vertexConverter, vertexSource, vertexIndex0);
            Interpolatable vertex1 = transformVertex(context, vertexConverter, vertexSource, vertexIndex1);

            // Clip the line against each of the six frustum planes.
            for (int i = 0; i < 6; i++) {
                // Fresh one-element arrays on each pass let clipLine replace either endpoint; the
                // results are copied back into vertex0 and vertex1 before the visibility check.
                final Interpolatable[] refVertex0 = { vertex0 };
                final Interpolatable[] refVertex1 = { vertex1 };
                final boolean isVisible = Clipper.clipLine(context, (1 << i), refVertex0, refVertex1);
                vertex0 = refVertex0[0];
                vertex1 = refVertex1[0];
                if (!isVisible)
                    return;
            }

            // Project the two endpoints.
            Interpolatable projectedVertex0 = (null);
            Interpolatable projectedVertex1 = (null);
            final Segment pixelPoint0 = new Segment();
            final Segment pixelPoint1 = new Segment();

            final Interpolatable[] refProjectedVertex0 = {projectedVertex0};
            final Segment[] refPixelPoint0 = {pixelPoint0};
            projectVertex(context, vertex0, refProjectedVertex0, refPixelPoint0);
            projectedVertex0 = refProjectedVertex0[0];
            refPixelPoint0[0].copyTo(pixelPoint0);

            final Interpolatable[] refProjectedVertex1 = {projectedVertex1};
            final Segment[] refPixelPoint1 = {pixelPoint1};
            projectVertex(context, vertex1, refProjectedVertex1, refPixelPoint1);
            projectedVertex1 = refProjectedVertex1[0];
            refPixelPoint1[0].copyTo(pixelPoint1);

            // Use the Bresenham algorithm to plot the line.
            final LineState lineState = new LineState(pixelPoint0.copy(), pixelPoint1.copy());
            final LineState.LineStepper lineStepper = lineState.createStepper();

            // t samples the middle of each of the stepCount equal parts of the segment: with
            // stepCount = 4, d = 0.25 and t takes 0.125, 0.375, 0.625 and 0.875. The do-while
            // plots the starting pixel before the first advance, so exactly stepCount pixels are
            // plotted, matching the stepper's majorDelta + 1 positions.
            float d = 1.0f / lineState.stepCount;
            float t = d * 0.5f; // aim for the middle of a pixel
            do {
                final PixelPoint pixelPoint = lineStepper.currentPoint();

                // Interpolators are initially computed in screen-space, so we need to correct
                // the values to get perspective correct interpolation. We need to multiply in the new W.

                // Compute the interpolated screen-space pixel.
                final Segment pixelPoint_ = pixelPoint0.lerp(pixelPoint1.copy(), t).copy();

                // Compute the interpolated vertex.
                Interpolatable vertex = ((Interpolatable) projectedVertex0.lerp(projectedVertex1, t));

                // Multiply by the new W to compensate for the difference in position.
                vertex = (Interpolatable) vertex.scale(1.0f / pixelPoint_.w);

                // The pixel position comes from the integer stepper, while depth comes from the
                // screen point interpolated at t.
                plotPixel(context, vertexConverter, pixelPoint.pointX, pixelPoint.pointY, pixelPoint_.z, vertex);
                t += d;
            } while (lineStepper.advance());
        }

        /**
         * Holds copies of the two screen-space endpoints and the number of pixels the segment
         * covers, stepCount = max(|dx|, |dy|) + 1 on truncated coordinates; from (0, 0) to (4, 2)
         * that is 5. It also creates the LineStepper that walks those pixels.
         */
        private static class LineState extends CloneableValue implements Cloneable {
            private Segment startPoint = new Segment();
            private Segment endPoint = new Segment();
            public int stepCount;

            public LineState() {
                stepCount = 0;
            }

            public LineState(final Segment startPoint, final Segment endPoint) {
                startPoint.copyTo(this.startPoint);
                endPoint.copyTo(this.endPoint);

                final int startX = TypeConverter.truncate(startPoint.x);
                final int startY = TypeConverter.truncate(startPoint.y);
                final int endX = TypeConverter.truncate(endPoint.x);
                final int endY = TypeConverter.truncate(endPoint.y);
                int dx = MathUtils.abs(endX - startX);
                int dy = MathUtils.abs(endY - startY);

                // The step count follows the longer axis.
                if (dx < dy) {
                    final int[] dx_ref = { dx };
                    final int[] dy_ref = { dy };
                    swapInts(dx_ref, dy_ref);
                    dx = dx_ref[0];
                    dy = dy_ref[0];
                }

                // After the optional swap, dx is the longer extent, so a zero-length segment still
                // gets stepCount 1 and one pixel.
                stepCount = dx + 1;
            }

            /**
             * Each call returns a new stepper at the truncated start point, independent of
             * steppers created earlier.
             */
            public final LineStepper createStepper() {
                return new LineStepper(startPoint.copy(), endPoint.copy());
            }

            /**
             * Swaps through one-element arrays because Java passes ints by value, and the callers
             * read both arrays back afterwards.
             */
            private static void swapInts(final int[] a, final int[] b) {
                final int tmp = a[0];
                a[0] = b[0];
                b[0] = tmp;
            }

            public static boolean areEqual(LineState left, LineState right) {
                return left.equals(right);
            }

            private boolean equalsFields(LineState other) {
                return ObjectEquality.areEqual(other.startPoint, startPoint)
                        && ObjectEquality.areEqual(other.endPoint, endPoint)
                        && other.stepCount == stepCount;
            }

            /**
             * Endpoints are written into the destination's own Segment fields through
             * Segment.copyTo instead of sharing them; duplicate, Clone and CloneTo all build on
             * this.
             */
            public void copyTo(LineState dst) {
                startPoint.copyTo(dst.startPoint);
                endPoint.copyTo(dst.endPoint);
                dst.stepCount = stepCount;
            }

            public LineState duplicate() {
                final LineState clone = new LineState();
                copyTo(clone);
                return clone;
            }

            @Override
            public boolean equals(Object obj) {
                if (this == obj)
                    return true;
                if (!(obj instanceof LineState))
                    return false;
                return equalsFields((LineState)obj);
            }

            @Override
            public int hashCode() {
                return super.hashCode();
            }

            @Override
            public Object Clone() {
                return duplicate();
            }

            @Override
            public void CloneTo(Object obj) {
                copyTo((LineState) obj);
            }

            /**
             * Integer line walker from the truncated start to the truncated end point. majorDelta
             * is the longer of |dx| and |dy| and minorDelta the shorter one. error grows by
             * minorDelta each step, and once it reaches majorDelta the step moves on both axes and
             * majorDelta is subtracted.
             */
            public static class LineStepper extends CloneableValue implements Cloneable {

                /**
                 * signX and signY give a step on both axes; signMinorX and signMinorY give the
                 * single-axis step along the longer axis, so exactly one of those two is nonzero
                 * unless the segment has zero length.
                 */
                private int signX;
                private int signY;
                private int signMinorX;
                private int signMinorY;
                private int majorDelta;
                private int minorDelta;
                /**
                 * error starts at half of majorDelta, stepIndex counts completed steps from -1,
                 * and pixelX and pixelY are the current pixel.
                 */
                private int error;
                private int stepIndex;
                private int pixelX;
                private int pixelY;

                public LineStepper() {
                }

                LineStepper(Segment startPoint, Segment endPoint) {
                    signX = 0;
                    signY = 0;
                    signMinorX = 0;
                    signMinorY = 0;

                    final int startX = TypeConverter.truncate(startPoint.x);
                    final int startY = TypeConverter.truncate(startPoint.y);

                    final int endX = TypeConverter.truncate(endPoint.x);
                    final int endY = TypeConverter.truncate(endPoint.y);

                    int dx = endX - startX;
                    int dy = endY - startY;
                    if (dx < 0) {
                        signX = -1;
                    } else if (dx > 0) {
                        signX = 1;
                    }

                    if (dy < 0) {
                        signY = -1;
                    } else if (dy > 0) {
                        signY = 1;
                    }

                    // configure error steppers
                    if (dx < 0) {
                        signMinorX = -1;
                    } else if (dx > 0) {
                        signMinorX = 1;
                    }

                    majorDelta = MathUtils.abs(dx);
                    minorDelta = MathUtils.abs(dy);

                    // When the segment is taller than wide the roles swap: majorDelta becomes |dy|
                    // and the single-axis step moves along y.
                    if (majorDelta < minorDelta) {
                        final int[] majorDeltaRef = { majorDelta };
                        final int[] minorDeltaRef = { minorDelta };
                        swapInts(majorDeltaRef, minorDeltaRef);
                        majorDelta = majorDeltaRef[0];
                        minorDelta = minorDeltaRef[0];

                        // swap directions
                        if (dy < 0) {
                            signMinorY = -1;
                        } else if (dy > 0) {
                            signMinorY = 1;
                        }

                        signMinorX = 0; // zero out the x step, since we are always moving pure y for the 'minor'.
                    }

                    // Starting error at half of majorDelta spreads the two-axis steps evenly: for
                    // (0, 0) to (4, 2), majorDelta = 4, minorDelta = 2 and error starts at 2.
                    error = majorDelta >> 1;
                    stepIndex = -1; // the starting pixel has not been stepped over yet.
                    pixelX = startX;
                    pixelY = startY;
                }

                /**
                 * Moves one pixel, then reports whether stepIndex is still below majorDelta.
                 * stepIndex starts at -1, so the first call returns true only when majorDelta is
                 * at least 1.
                 */
                public final boolean advance() {
                    // Example for (0, 0) to (4, 2), with error starting at 2. The first four calls
                    // move to (1, 1) with error 4 then 0, to (2, 1) with error 2, to (3, 2) with
                    // error 4 then 0, and to (4, 2) with error 2, each returning true. The fifth
                    // call moves once more and returns false, so a caller that plots before each
                    // advance plots five pixels ending at (4, 2).
                    error += minorDelta;

                    // Below majorDelta the step stays on the longer axis through signMinorX and
                    // signMinorY; otherwise the accumulated error pays for a step on both axes.
                    if (error < majorDelta) {
                        // Do step in "minor" direction.
                        pixelX += signMinorX;
                        pixelY += signMinorY;
                    } else {
                        // Do step in "major" direction.
                        error -= majorDelta;
                        pixelX += signX;
                        pixelY += signY;
                    }

                    return ++stepIndex < majorDelta;
                }

                /**
                 * Returns a new PixelPoint on each call, so a caller can keep it while the stepper
                 * moves on.
                 */
                public final PixelPoint currentPoint() {
                    return new PixelPoint(pixelX, pixelY);
                }

                public final void reset() {
                    stepIndex = -1;
                }

                public final void finish() {
                }

                public static boolean areEqual(LineStepper left, LineStepper right) {
                    return left.equals(right);
                }

                private boolean equalsFields(LineStepper obj) {
                    return obj.signX == signX
                            && obj.signY == signY
                            && obj.signMinorX == signMinorX
                            && obj.signMinorY == signMinorY
                            && obj.majorDelta == majorDelta
                            && obj.minorDelta == minorDelta
                            && obj.error == error
                            && obj.stepIndex == stepIndex
                            && obj.pixelX == pixelX
                            && obj.pixelY == pixelY;
                }

                /**
                 * Copies the full walking state, so a copy resumes from the same pixel, error and
                 * step index.
                 */
                public void copyTo(LineStepper dst) {
                    dst.signX = signX;
                    dst.signY = signY;
                    dst.signMinorX = signMinorX;
                    dst.signMinorY = signMinorY;
                    dst.majorDelta = majorDelta;
                    dst.minorDelta = minorDelta;
                    dst.error = error;
                    dst.stepIndex = stepIndex;
                    dst.pixelX = pixelX;
                    dst.pixelY = pixelY;
                }

                public LineStepper duplicate() {
                    final LineStepper clone = new LineStepper();
                    copyTo(clone);
                    return clone;
                }

                @Override
                public Object clone() {
                    return duplicate();
                }

                @Override
                public boolean equals(Object obj) {
                    if (this == obj)
                        return true;
                    if (!(obj instanceof LineStepper))
                        return false;
                    return equalsFields((LineStepper)obj);
                }

                @Override
                public int hashCode() {
                    return super.hashCode();
                }

                @Override
                public Object Clone() {
                    return duplicate();
                }

                @Override
                public void CloneTo(Object obj) {
                    copyTo((LineStepper) obj);
                }
            }

            @Override
            public Object clone() {
                return duplicate();
            }
        }
    }

    /**
     * Integer pixel coordinates as produced by LineStepper.currentPoint; equality compares both
     * coordinates.
     */
    private static class PixelPoint extends CloneableValue implements Cloneable {
        public int pointX;
        public int pointY;

        public PixelPoint() {
        }

        public PixelPoint(int pointX, int pointY) {
            this.pointX = pointX;
            this.pointY = pointY;
        }

        public void copyTo(PixelPoint dst) {
            dst.pointX = pointX;
            dst.pointY = pointY;
        }

        public PixelPoint duplicate() {
            final PixelPoint clone = new PixelPoint();
            copyTo(clone);
            return clone;
        }

        @Override
        public Object clone() {
            return duplicate();
        }

        private boolean equalsFields(PixelPoint obj) {
            return obj.pointX == pointX && obj.pointY == pointY;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (!(obj instanceof PixelPoint))
                return false;
            return equalsFields((PixelPoint) obj);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        public static boolean areEqual(PixelPoint left, PixelPoint right) {
            return left.equals(right);
        }

        @Override
        public Object Clone() {
            return duplicate();
        }

        @Override
        public void CloneTo(Object obj) {
            copyTo((PixelPoint) obj);
        }
    }

    /**
     * Draws triangle lists and strips: each triangle is converted, clipped plane by plane in
     * clipTriangle, projected in projectTriangle, split into parts with a horizontal edge in
     * splitTriangle and filled row by row in scanTriangleSpan.
     */
    public static class TriangleRasterizer {

        /**
         * Recursive clipper: clipPlane is an index from 5 down to 0 that selects the flag 1 <<
         * clipPlane (FAR, NEAR, TOP, BOTTOM, RIGHT, LEFT). Once it drops below 0, the triangle has
         * passed every plane and is projected. A quadrilateral becomes two triangles, each clipped
         * against the remaining planes on its own, so each plane can at most double the count and
         * one input triangle yields at most 64 triangles.
         */
        private static <TVIn, TFIn extends Interpolatable<TFIn>> void clipTriangle(RenderContext context, VertexConverter<TVIn, TFIn> vertexConverter,
                                                                                   Interpolatable[] vertex0, Interpolatable[] vertex1, Interpolatable[] vertex2, int clipPlane) {
            if (clipPlane < 0) {
                projectTriangle(context, vertexConverter, vertex0, vertex1, vertex2);
                return;
            }

            // Not all vertices are within the view volume; clip this plane.
            // Assures the vertices are in the order: inside, inside, outside.
            final Interpolatable[] extraVertex = {null};
            // clipTriangleEdge writes moved vertices into these arrays, so after the call they
            // hold the clipped corners.
            final int orientation = Clipper.clipTriangleEdge(context, (1 << clipPlane), vertex0, vertex1, vertex2, extraVertex);

            if (orientation == 0) {
                // the triangle is entirely outside, and can be culled.
                return;
            }

            // Decremented once here, so every branch below continues with the next plane.
            clipPlane--;

            if (orientation == 3) {
                // everything is in front (no new geometry is needed).
                clipTriangle(context, vertexConverter, vertex0, vertex1, vertex2, clipPlane);
                return;
            }

            // The first sub-triangle gets new one-element arrays because deeper clipping writes
            // into the arrays it is given, while the original vertex arrays and extraVertex are
            // still needed unchanged for the second sub-triangle.
            Interpolatable v0 = (vertex0[0]);
            Interpolatable v1 = (vertex1[0]);
            Interpolatable v2 = (vertex2[0]);

            // The vertices were re-scrambled. Clip them again.
            clipTriangle(context, vertexConverter, new Interpolatable[] { v0 }, new Interpolatable[] { v1 }, new Interpolatable[] { v2 }, clipPlane);

            // Code 4 pairs vertex0 and vertex2 with the extra corner, which matches the
            // quadrilaterals built when vertex 0 or vertex 2 was outside.
            if (orientation == 4) {
                // The second triangle is formed with the extra vertex.
                clipTriangle(context, vertexConverter, vertex0, vertex2, extraVertex, clipPlane);
                return;
            }

            // Code -4 comes from vertex 1 being outside; the second triangle (vertex1, extra,
            // vertex2) keeps the quadrilateral's winding.
            Assert.isTrue(orientation == -4, "Reverse triangle should come with code -4.");

            // The second triangle is formed with the extra vertex in reverse order.
            clipTriangle(context, vertexConverter, vertex1, extraVertex, vertex2, clipPlane);
        }


        /**
         * Projected triangle handed to the fill stage: vertex0 to vertex2 are the 1 / W scaled
         * vertices, and position0 to position2 are the matching screen points whose w holds 1 / W.
         * The positions stay in vertex order, which the barycentric blend in scanTriangleSpan
         * relies on.
         */
        private static class TriangleState extends CloneableValue implements Cloneable {

            public Interpolatable vertex0;
            public Interpolatable vertex1;
            public Interpolatable vertex2;
            public Segment position0 = new Segment();
            public Segment position1 = new Segment();
            public Segment position2 = new Segment();

            /**
             * Vertex fields are assigned by reference, so both states share the vertex objects,
             * while positions are written into the destination's own Segment fields.
             */
            public void copyTo(TriangleState dst) {
                dst.vertex0 = vertex0;
                dst.vertex1 = vertex1;
                dst.vertex2 = vertex2;
                position0.copyTo(dst.position0);
                position1.copyTo(dst.position1);
                position2.copyTo(dst.position2);
            }

            public TriangleState duplicate() {
                final TriangleState clone = new TriangleState();
                copyTo(clone);
                return clone;
            }

            @Override
            public Object clone() {
                return duplicate();
            }

            public TriangleState() {
            }

            private boolean equalsFields(TriangleState obj)
            {
                return ObjectEquality.areEqual(obj.vertex0, vertex0)
                        && ObjectEquality.areEqual(obj.vertex1, vertex1)
                        && ObjectEquality.areEqual(obj.vertex2, vertex2)
                        && ObjectEquality.areEqual(obj.position0, position0)
                        && ObjectEquality.areEqual(obj.position1, position1)
                        && ObjectEquality.areEqual(obj.position2, position2);
            }

            @Override
            public boolean equals(Object obj) {
                if (this == obj)
                    return true;
                if (!(obj instanceof TriangleState))
                    return false;
                return equalsFields((TriangleState)obj);
            }

            @Override
            public int hashCode() {
                return super.hashCode();
            }

            public static boolean areEqual(TriangleState left, TriangleState right) {
                return left.equals(right);
            }

            @Override
            public Object Clone() {
                return duplicate();
            }

            @Override
            public void CloneTo(Object obj) {
                copyTo((TriangleState) obj);
            }
        }

        /**
         * Projects the three clipped vertices into a TriangleState and stops if the context
         * reports the screen triangle as degenerate. This check runs before splitTriangle, so
         * computeBarycentric is only reached for triangles that passed it.
         */
        private static <TVIn, TFIn extends Interpolatable<TFIn>> void projectTriangle(RenderContext context, VertexConverter<TVIn, TFIn> vertexConverter, Interpolatable[] vertex0, Interpolatable[] vertex1, Interpolatable[] vertex2)
        {
            // Project the three vertices.
            final TriangleState triangleState = new TriangleState();

            // The arrays start with the state's own fields, so projectVertex writes the screen
            // point straight into triangleState.position0.
            final Interpolatable[] refProjectedVertex0 = {triangleState.vertex0};
            final Segment[] refPixelPoint0 = {triangleState.position0};
            projectVertex(context, vertex0[0], refProjectedVertex0, refPixelPoint0);
            triangleState.vertex0 = refProjectedVertex0[0];
            refPixelPoint0[0].copyTo(triangleState.position0);

            final Interpolatable[] refProjectedVertex1 = {triangleState.vertex1};
            final Segment[] refPixelPoint1 = {triangleState.position1};
            projectVertex(context, vertex1[0], refProjectedVertex1, refPixelPoint1);
            triangleState.vertex1 = refProjectedVertex1[0];
            refPixelPoint1[0].copyTo(triangleState.position1);

            final Interpolatable[] refProjectedVertex2 = {triangleState.vertex2};
            final Segment[] refPixelPoint2 = {triangleState.position2};
            projectVertex(context, vertex2[0], refProjectedVertex2, refPixelPoint2);
            triangleState.vertex2 = refProjectedVertex2[0];
            refPixelPoint2[0].copyTo(triangleState.position2);

            // ensure the triangle is non-degenerate.
            if (context.isDegenerate(triangleState.position0.copy(), triangleState.position1.copy(), triangleState.position2.copy())) {
                // These are degenerate triangles; they are better off not rendered.
                return;
            }
            // now that the geometry has been clipped, we can finally rasterize it.
            final TriangleState[] refTriangleState = { triangleState };

            splitTriangle(context, vertexConverter, refTriangleState);
        }

        /**
         * Sorts copies of the three screen positions by y, then fills the triangle as one or two
         * parts that each have a horizontal edge. Only the sorted copies choose rows and spans;
         * attributes are blended later against the unsorted positions in triangleState, so sorting
         * never mixes up which vertex an attribute belongs to.
         */
        private static <TVIn, TFIn extends Interpolatable<TFIn>>
        void splitTriangle(RenderContext context, VertexConverter<TVIn, TFIn> vertexConverter, TriangleState[] triangleState) {
            // We only care about the positions of the vertices in screen space.
            Segment position0 = triangleState[0].position0.copy();
            Segment position1 = triangleState[0].position1.copy();
            Segment position2 = triangleState[0].position2.copy();

            // Sort the positions by Y.

            Segment tmp;
            // After these three compare-and-swap steps position0.y <= position1.y <= position2.y;
            // y values 5, 1, 3 become 1, 3, 5.
            if (position1.y < position0.y) {tmp = position1.copy(); position1 = position0.copy(); position0 = tmp.copy(); }
            if (position2.y < position1.y) {tmp = position2.copy(); position2 = position1.copy(); position1 = tmp.copy(); }
            if (position1.y < position0.y) {tmp = position1.copy(); position1 = position0.copy(); position0 = tmp.copy(); }

            // Either an edge is horizontal and the triangle is drawn as one part,
            // or it is split at the height of the middle vertex.
            final float dy01 = MathUtils.abs(position0.y - position1.y);
            final float dy12 = MathUtils.abs(position1.y - position2.y);

            // Heights that differ by less than 0.0001 count as one horizontal edge. Here the two
            // smallest-y vertices share the edge, so the scan edges run from them down to
            // position2, with position0 put on the left.
            if (dy01 < 0.0001f) {
                // the highest edge is flat. only need to do a flat-topped triangle.
                if (position1.x < position0.x) {
                    // Swap positions.
                    tmp = position1.copy();
                    position1 = position0.copy();
                    position0 = tmp.copy();
                }

                splitFlatBottom(context, vertexConverter, triangleState, position0.copy(), position1.copy(), position2.copy());
            } else if (dy12 < 0.0001f) {
                // The lowest edge is flat. only need to do a flat bottom triangle.
                if (position2.x < position1.x) {
                    // Swap positions.
                    tmp = position2.copy();
                    position2 = position1.copy();
                    position1 = tmp.copy();
                }

                // Here the two largest-y vertices share the edge: the scan edges start at the apex
                // position0 and run down to position1 on the left and position2 on the right.
                splitFlatTop(context, vertexConverter, triangleState, position1.copy(), position2.copy(), position0.copy());
            } else {
                // Partition across the second edge; this will produce two triangles.
                float dx = (position1.y - position0.y) / (position2.y - position0.y);
                // position3 lies on the long edge from position0 to position2 at the height of
                // position1: with y values 0, 3 and 12 the fraction is 3 / 12 = 0.25, so position3
                // is a quarter of the way along that edge, at y = 3.
                Segment position3 = position0.lerp(position2.copy(), dx).copy();

                // The upper part has apex position0 and the lower part ends at position2.
                // Comparing the x of position1 and position3 decides which is passed first, since
                // scanTriangleSpan fills from its first edge to its second.
                if (position1.x < position3.x) {
                    // The middle vertex is on the left.

                    splitFlatTop(context, vertexConverter, triangleState, position1.copy(), position3.copy(), position0.copy());
                    splitFlatBottom(context, vertexConverter, triangleState, position1.copy(), position3.copy(), position2.copy());
                } else {
                    // The middle vertex is on the right.

                    splitFlatTop(context, vertexConverter, triangleState, position3.copy(), position1.copy(), position0.copy());
                    splitFlatBottom(context, vertexConverter, triangleState, position3.copy(), position1.copy(), position2.copy());
                }
            }
        }

        /**
         * Fills the part whose apex position2 has the smallest y, with position0 and position1 on
         * the lower horizontal edge, left and right. Both scan edges start at the apex, and their
         * per-row change is each edge vector passed through Segment.scale with the height
         * yPixelCount.
         */
        private static <TVIn, TFIn extends Interpolatable<TFIn>>
        void splitFlatTop(RenderContext context, VertexConverter<TVIn, TFIn> vertexConverter, TriangleState[] triangleState, Segment position0, Segment position1, Segment position2) {
            // Both edges start at the apex position2 and run down to position0 and position1.
            final float yPixelCount = position0.y - position2.y;
            Segment middleDelta0 = Segment.subtract(position0, position2);
            Segment middleDelta1 = Segment.subtract(position1, position2);

            middleDelta0 = Segment.scale(middleDelta0, yPixelCount).copy();
            middleDelta1 = Segment.scale(middleDelta1, yPixelCount).copy();

            scanTriangleSpan(context, vertexConverter, triangleState, position2.copy(), position2.copy(), middleDelta0.copy(), middleDelta1.copy(), yPixelCount);
        }

        /**
         * Fills the part with the horizontal edge from position0 (left) to position1 (right) at
         * the top and the apex position2 below. yPixelCount uses position0.y, relying on position1
         * having the same height.
         */
        private static <TVIn, TFIn extends Interpolatable<TFIn>> void splitFlatBottom(RenderContext context, VertexConverter<TVIn, TFIn> vertexConverter, TriangleState[] triangleState, Segment position0, Segment position1, Segment position2) {
            // Both edges start at position0 and position1 and run down to position2.
            final float yPixelCount = position2.y - position0.y;
            Segment middleDelta0 = Segment.subtract(position2, position0);
            Segment middleDelta1 = Segment.subtract(position2, position1);

            middleDelta0 = Segment.scale(middleDelta0, yPixelCount).copy();
            middleDelta1 = Segment.scale(middleDelta1, yPixelCount).copy();

            scanTriangleSpan(context, vertexConverter, triangleState, position0.copy(), position1.copy(), middleDelta0.copy(), middleDelta1.copy(), yPixelCount);
        }

        /**
         * Fills rows from roundToEven(position0.y) up to, but not including,
         * roundToEven(position0.y + yPixelCount), using middleDelta0 and middleDelta1 as the
         * per-row change of the left and right edge. For position0.y = 2.3 and yPixelCount = 4,
         * rows 2 to 5 are filled and the edges first move 0.2 rows to reach y = 2.5. Since the end
         * row is excluded, the two parts of a split triangle both round the middle height, so the
         * boundary row is filled once.
         */
        private static <TVIn, TFIn extends Interpolatable<TFIn>> void scanTriangleSpan(RenderContext context, VertexConverter<TVIn, TFIn> vertexConverter, TriangleState[] triangleState, Segment position0, Segment position1, Segment middleDelta0, Segment middleDelta1, float yPixelCount) {
            final int startPixelIndex = TypeConverter.truncate(MathUtils.roundToEven(position0.y));
            final int endPixelIndex = TypeConverter.truncate(MathUtils.roundToEven(position0.y + yPixelCount));

            // Move both edge points to the centre of the first pixel row.
            Segment.add(position0, Segment.multiply(middleDelta0, startPixelIndex - position0.y + 0.5f)).copyTo(position0);
            Segment.add(position1, Segment.multiply(middleDelta1, startPixelIndex - position1.y + 0.5f)).copyTo(position1);

            for (int y = startPixelIndex; y < endPixelIndex; y++) {
                final Segment pixelPoint0 = Segment.add(position0, Segment.multiply(middleDelta0, (y - startPixelIndex))).copy();
                final Segment pixelPoint1 = Segment.add(position1, Segment.multiply(middleDelta1, (y - startPixelIndex))).copy();

                // Columns run from the rounded left x up to, but not including, the rounded right
                // x, so the span is empty when the right value does not exceed the left.
                // deltaBetweenPixels is used as the per-column change of the screen point.
                final int startXIndex = TypeConverter.truncate(MathUtils.roundToEven(pixelPoint0.x));
                final int endXIndex = TypeConverter.truncate(MathUtils.roundToEven(pixelPoint1.x));
                final float xPixelCount = pixelPoint1.x - pixelPoint0.x;

                Segment deltaBetweenPixels = Segment.subtract(pixelPoint1, pixelPoint0);
                deltaBetweenPixels = Segment.scale(deltaBetweenPixels, xPixelCount).copy();

                // Process the span in between.
                Segment lerpBetweenPixels = pixelPoint0.copy();
                for (int x = startXIndex; x < endXIndex; x++) {
                    // Depth is taken from the screen-space position.
                    final float depth = lerpBetweenPixels.z;

                    // Compute the barycentric position of the pixel in the projected triangle.
                    Vector3 p = triangleState[0].position0.toVector3().copy();
                    Vector3 q = triangleState[0].position1.toVector3().copy();
                    Vector3 r = triangleState[0].position2.toVector3().copy();
                    Vector3 s = lerpBetweenPixels.toVector3().copy();

                    // The weights are taken against position0, position1 and position2 in that
                    // order, the same order in which blend receives vertex0, vertex1 and vertex2.
                    final Vector3 pointInTriangleSpace = computeBarycentric(p, q, r, s).copy();

                    final Interpolatable collectableVertex = (Interpolatable) triangleState[0].vertex0.blend(triangleState[0].vertex1, triangleState[0].vertex2, pointInTriangleSpace.copy());
                    // The blend is of 1 / W scaled vertices and lerpBetweenPixels.w is the
                    // interpolated 1 / W, so dividing by it gives perspective-correct attributes;
                    // with an interpolated w of 0.25 the blend is multiplied by 4.
                    final Interpolatable reconstructedVertex = (Interpolatable) collectableVertex.scale((1.0f / lerpBetweenPixels.w));

                    // Run shader and plot pixel.
                    plotPixel(context, vertexConverter, x, y, depth, reconstructedVertex);
                    // The screen point advances one column, and the barycentric weights are
                    // recomputed from it at every pixel rather than stepped.
                    Segment.add(lerpBetweenPixels, deltaBetweenPixels).copyTo(lerpBetweenPixels);
                }
            }
        }

        // Barycentric coordinates of s with respect to the triangle p, q, r.
        private static Vector3 computeBarycentric(Vector3 p, Vector3 q, Vector3 r, Vector3 s) {
            // Solves s - p = v * (q - p) + w * (r - p) with dot products, applying Cramer's rule
            // to the 2 by 2 normal equations, then sets u = 1 - v - w. Example: p = (0, 0, 0), q =
            // (1, 0, 0), r = (0, 1, 0) and s = (0.25, 0.5, 0) give d00 = 1, d01 = 0, d11 = 1, d20
            // = 0.25 and d21 = 0.5, so v = 0.25, w = 0.5 and u = 0.25.
            final Vector3 v0 = Vector3.subtract(q, p).copy();
            final Vector3 v1 = Vector3.subtract(r, p).copy();
            final Vector3 v2 = Vector3.subtract(s, p).copy();
            final float d00 = Vector3.dot(v0.copy(), v0.copy());
            final float d01 = Vector3.dot(v0.copy(), v1.copy());
            final float d11 = Vector3.dot(v1.copy(), v1.copy());
            final float d20 = Vector3.dot(v2.copy(), v0.copy());
            final float d21 = Vector3.dot(v2.copy(), v1.copy());
            // d00 * d11 - d01 * d01 is zero when p, q and r are collinear, which would make denom
            // infinite.
            final float denom = 1.0f / (d00 * d11 - d01 * d01);
            final float v = (d11 * d20 - d01 * d21) * denom;
            final float w = (d00 * d21 - d01 * d20) * denom;
            final float u = 1.0f - v - w;
            return new Vector3(u, v, w);
        }

        public static class TriangleStrip {
            private static <TVSIn> void checkStripVertexCount(VertexSource<TVSIn> vertexSource) {
                // Fewer than three vertices throws ArgumentException before anything is drawn.
                if (vertexSource.count() < 3)
                    throw new ArgumentException("triangle strip topology cannot be used to render less than 3 vertices");
            }

            public static <TVIn, TFIn extends Interpolatable<TFIn>> void drawTriangleStrip(RenderContext context, VertexConverter<TVIn, TFIn> vertexConverter, VertexSource<TVIn> vertexSource) {
                checkStripVertexCount(vertexSource);

                // A strip of n vertices draws n - 2 triangles (i, i + 1, i + 2): 5 vertices give
                // (0, 1, 2), (1, 2, 3) and (2, 3, 4), each passed in that index order.
                for (int i = 0; i < vertexSource.count() - 2; i++) {
                    drawTriangle(context, vertexConverter, vertexSource, i, i + 1, i + 2);
                }
            }
        }

        /**
         * Converts the three vertices and hands them to clipTriangle, so all six planes are
         * tested, from FAR down to LEFT, before projection.
         */
        private static <TVIn, TFIn extends Interpolatable<TFIn>> void drawTriangle(RenderContext context, VertexConverter<TVIn, TFIn> vertexConverter, VertexSource<TVIn> vertexSource, int vertexIndex0, int vertexIndex1, int vertexIndex2) {
            // Transform the vertices.
            final TFIn vertex0 = transformVertex(context, vertexConverter, vertexSource, vertexIndex0);
            final TFIn vertex1 = transformVertex(context, vertexConverter, vertexSource, vertexIndex1);
            final TFIn vertex2 = transformVertex(context, vertexConverter, vertexSource, vertexIndex2);

            // Clip against the six frustum planes, starting with plane 5.
            clipTriangle(context, vertexConverter, new Interpolatable[] { vertex0 }, new Interpolatable[] { vertex1 }, new Interpolatable[] { vertex2 }, 5);
        }

        public static class TriangleList {
            private static <TVSIn> void checkListVertexCount(VertexSource<TVSIn> vertexSource) {
                // A count not divisible by three throws, with the count in the message; an empty
                // source passes and draws nothing.
                if (vertexSource.count() % 3 != 0)
                    throw new ArgumentException(StringHelper.format("triangle list topology cannot be used to render {0} vertices. It has to be able to be divided by 3", new Object[] { vertexSource.count() }));
            }

            public static <TVIn, TFIn extends Interpolatable<TFIn>> void drawTriangleList(RenderContext context, VertexConverter<TVIn, TFIn> vertexConverter, VertexSource<TVIn> vertexSource) {
                checkListVertexCount(vertexSource);

                // Vertices are grouped in disjoint triples: 6 vertices give the triangles (0, 1,
                // 2) and (3, 4, 5).
                for (int i = 0; i < vertexSource.count(); i += 3) {
                    drawTriangle(context, vertexConverter, vertexSource, i, i + 1, i + 2);
                }
            }
        }
    }
}

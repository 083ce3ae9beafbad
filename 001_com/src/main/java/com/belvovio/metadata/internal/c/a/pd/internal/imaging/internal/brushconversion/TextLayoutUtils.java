/*
 * Static helpers that turn node and shape data into geometry and laid-out text. Shapes are built
 * as GeometryBuilder command lists by buildRoundedRectPath, buildPolyPath or applyRadialRepeat,
 * then convertPathToGeometry walks the commands into the figures of one GraphicsPath. Text goes
 * through drawTextLine, which picks font, size and colour and hands off to layoutTextLines.
 * layoutTextLines splits and optionally wraps the text, draws line by line and returns the new
 * vertical position. Positions and sizes come back through one-element arrays, and the class keeps
 * no state between calls.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushconversion;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p116.TextRenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p116.TextRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p120.GeometryBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p120.TextLine;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p121.ArcToCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p121.ClosePathCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p121.CurveToCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p121.MoveToCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p121.PathCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p121.QuadToCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p121.ResetPathCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bytes.ByteArrays;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.TrueTypeFontMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.BezierCurve2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.BezierSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PathFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.recording.BoundsRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.CurveSmoother;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.GeometryConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Scale2;
import com.belvovio.metadata.internal.c.a.pd.internal.l52f.BitmapData;
import com.belvovio.metadata.internal.c.a.pd.internal.l52f.Node2;
import com.belvovio.metadata.internal.c.a.pd.internal.l52f.NodeContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.l52f.NodeGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.l52f.PolyPath;
import com.belvovio.metadata.internal.c.a.pd.internal.l52f.RadialSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.l52f.RoundedRect;
import com.belvovio.metadata.internal.c.a.pd.internal.l52f.TextStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.l52f.TransformNode;
import com.belvovio.metadata.internal.c.a.pd.internal.l53if.Point2D2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58k.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.l58y.Disposable;

import java.util.Iterator;
import java.util.List;

public final class TextLayoutUtils {
    private TextLayoutUtils() {
    }

    
    /**
     * Returns false, leaving pixels untouched, when there is no data, the colour type is not 99,
     * the bit depth is not 8 or pixels is empty; otherwise it copies one byte per pixel and
     * returns true.
     */
    public static boolean decodeRawPixels(byte[] pixels, final BitmapData data) {
        if (data == null || data.getData() == null || data.getColorType() != 99 || data.getBitDepth() != 8 || pixels.length == 0) {
            return false;
        }

        
        final int width = data.getWidth();
        final int height = data.getHeight();
        final int stride = data.getStride();

        // The callback reads width bytes per row and advances the read index by stride, so row
        // padding is skipped. Each byte lands in every fourth slot starting at index 3. Example:
        // width 2, height 2, stride 4 reads source 0,1,4,5 into dest 3,7,11,15. dest therefore
        // needs at least width*height*4 bytes.
        ByteArrays.transform(data.getData(), pixels, new ByteArrays.ByteArrayTransform() { 
            @Override
            public void apply(byte[] source, byte[] dest) {
                int srcIndex = 0;
                int destIndex = 3;

                for (int j = 0; j < height; j++) {
                    for (int i = 0; i < width; i++) {
                        dest[destIndex] = source[srcIndex + i];
                        destIndex += 4;
                    }

                    srcIndex += stride;
                }
            }
        });
        return true;
    }

    
    /**
     * Looks only two levels down: for each direct child that is a NodeGroup, every TransformNode
     * among that group's children has its first matrix converted by getFirstMatrix and appended in
     * child order. A node that is not a NodeContainer yields a fresh Matrix2 with nothing
     * appended.
     */
    public static Matrix2 getTransformTree(Node2 node) {
        Matrix2 tree = new Matrix2();
        NodeContainer container = ValueConverter.tryCast((Object) node, NodeContainer.class);

        if (container != null) {
            {
                Iterator<Node2> child$iterator = container.getChildren().iterator();
                try {
                    while (child$iterator.hasNext()) {
                        Node2 child = child$iterator.next();
                        if (ValueConverter.isInstanceOf(child, NodeGroup.class)) {
                            {
                                Iterator<Node2> item$iterator = ValueConverter.tryCast((Object) child, NodeGroup.class).getChildren().iterator();
                                try {
                                    while (item$iterator.hasNext()) {
                                        Node2 item = item$iterator.next();
                                        if (ValueConverter.isInstanceOf(item, TransformNode.class)) {
                                            tree.appendTransform(getFirstMatrix(ValueConverter.tryCast((Object) item, TransformNode.class)), 1);
                                        }
                                    }
                                } finally {
                                    // Iterators are disposed in finally blocks so disposal happens
                                    // even if appending a transform throws.
                                    if (ValueConverter.isEnumeratorOf(item$iterator, Disposable.class)) {
                                        ((Disposable) item$iterator).dispose();
                                    }
                                }
                            }
                        }
                    }
                } finally {
                    if (ValueConverter.isEnumeratorOf(child$iterator, Disposable.class)) {
                        ((Disposable) child$iterator).dispose();
                    }
                }
            }
        }

        return tree;
    }

    
    /**
     * Same collection as getTransformTree but one level only: TransformNode entries that are
     * direct children of the node, appended in order. NodeGroup children are not descended into.
     */
    public static Matrix2 getTransformChildren(Node2 node) {
        Matrix2 tree = new Matrix2();
        NodeContainer container = ValueConverter.tryCast((Object) node, NodeContainer.class);

        if (container != null) {
            {
                Iterator<Node2> child$iterator = container.getChildren().iterator();
                try {
                    while (child$iterator.hasNext()) {
                        Node2 child = child$iterator.next();
                        if (ValueConverter.isInstanceOf(child, TransformNode.class)) {
                            tree.appendTransform(getFirstMatrix(ValueConverter.tryCast((Object) child, TransformNode.class)), 1);
                        }
                    }
                } finally {
                    if (ValueConverter.isEnumeratorOf(child$iterator, Disposable.class)) {
                        ((Disposable) child$iterator).dispose();
                    }
                }
            }
        }

        return tree;
    }

    
    /**
     * Builds a matrix with the linear part of transform and no translation. It then shifts the
     * matrix so the transformed box starts at the box's own origin instead of drifting to negative
     * coordinates.
     */
    public static Matrix2 getBoundingTransform(Matrix2 transform, RectangleF2 boundingBox) {
        Matrix2 result = new Matrix2(transform.getM11(), transform.getM12(), transform.getM21(), transform.getM22(), 0.0f, 0.0f);
        // The box's four corners are placed at the origin so only the linear part moves them. For
        // example, with M11 = -1 a 10-wide box maps to x values 0, -10, -10, 0, giving minX = -10.
        FloatPoint[] transformedBoundingBox = new FloatPoint[]{FloatPoint.Zero,
                new FloatPoint(boundingBox.getWidth(), 0.0f),
                new FloatPoint(boundingBox.getWidth(), boundingBox.getHeight()),
                new FloatPoint(0.0f, boundingBox.getHeight())};
        result.transformPoints(transformedBoundingBox);
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        for (FloatPoint point : transformedBoundingBox) {
            if (minX > point.getX()) {
                minX = point.getX();
            }

            if (minY > point.getY()) {
                minY = point.getY();
            }
        }

        // Both translations are applied after the corner scan: first the box origin, then the
        // negated minimum. In the example the minimum adds +10, moving the mirrored box back into
        // place.
        result.translate(boundingBox.getX(), boundingBox.getY(), 1);
        result.translate(-minX, -minY, 1);
        return result;
    }

    
    /**
     * positionX, positionY and fontSize are one-element arrays used as in/out values. positionX is
     * only read, fontSize[0] receives the chosen size, and positionY[0] is replaced by the pen y
     * after layout. Only the first style of the line is used.
     */
    public static void drawTextLine(TextRenderContext context, TextLine textLine, boolean draw, boolean advance, Scale2 layoutSizeReference, float[] positionX, float[] positionY, float[] fontSize) {
        TrueTypeFontMetrics font;
        float size = context.getContext().getNodeContainer().getFontInfo().getSize();
        String text = textLine.getText();
        TextStyle style = null;
        if (textLine.getStyles() != null && textLine.getStyles().length > 0) {
            style = textLine.getStyles()[0];
        }

        int align = 0;
        TextRenderer renderer = context.getRenderer();
        if (style != null) {
            String fontName = style.getFontName();
            size = (float) style.getFontSize();
            // Style sizes are passed through inchesToPixels only when the context DPI is below
            // 1600; at 1600 or above the raw style size is kept.
            if (context.getContext().getDpi() < 1600) {
                size = BrushConverter.inchesToPixels(size);
            }

            // Weights above 600 select bold; 600 and below use the regular style.
            int bold = style.getWeight() > 600 ? 1 : 0;
            // Colour comes from the style's own brush, then the context's fallback brush, then
            // opaque black.
            if (style.getBrushInfo() != null && style.getBrushInfo().getBrush() != null) {
                renderer.setColor(BrushConverter.getColorSpace(style.getBrushInfo().getBrush().getColorValue()));
            } else if (context.getFallbackStyle() != null && context.getFallbackStyle().getBrush() != null) {
                renderer.setColor(BrushConverter.getColorSpace(context.getFallbackStyle().getBrush().getColorValue()));
            } else {
                renderer.setColor(Color2.ARGB_FF000000);
            }

            if (fontName == null) {
                fontName = context.getContext().getNodeContainer().getFontInfo().getName();
            }

            // A zero size, after any conversion, falls back to the container font size, so
            // createFont never receives zero from this branch.
            if (size == 0) {
                size = context.getContext().getNodeContainer().getFontInfo().getSize();
            }

            align = style.getAlignment();
            font = FontFactory.getInstance().createFont(fontName, size, GeometryConverter.toFontStyle(bold));
        } else {
            renderer.setColor(Color2.ARGB_FF000000);
            font = FontFactory.getInstance().createFont(context.getContext().getNodeContainer().getFontInfo().getName(), size, GeometryConverter.toFontStyle(0));
        }

        renderer.setFont(font);
        // In measure-only mode (draw false, advance true), y is pushed down by one font size
        // before layout, on top of the per-line heights layoutTextLines adds.
        if (!draw && advance) {
            positionY[0] += size;
        }

        fontSize[0] = size;
        positionY[0] = layoutTextLines(text, font, new PointF2(positionX[0], positionY[0]), align, context, draw, layoutSizeReference);
    }

    
    /**
     * Traces the rectangle in order: down the x = 0 edge, along y = height, back along x = width
     * and across y = 0. The corner values left, right, bottom and top each shape one corner. Every
     * rounded corner is divided by ratioX and ratioY to get its extent, and the x extent is capped
     * at the width. The path is then finished and converted to a GraphicsPath.
     */
    public static GraphicsPath buildRoundedRectPath(RoundedRect roundedRect) {
        GeometryBuilder builder = new GeometryBuilder();
        // The starting y depends on whether the top corner is rounded, so the path begins where
        // the closing top corner ends.
        if (roundedRect.getTop() > 0) {
            double y = Math.max(-(roundedRect.getTop() / roundedRect.getRatioY()), roundedRect.getHeight());
            builder.moveTo(new Point2D2(0.0, y));
        } else {
            builder.moveTo(new Point2D2(0.0, 0.0));
        }

        // Draw left side
        if (roundedRect.getLeft() > 0) {
            double curveWidth = roundedRect.getLeft() / roundedRect.getRatioX();
            double curveHeight = roundedRect.getLeft() / roundedRect.getRatioY();
            double x = Math.min(curveWidth, roundedRect.getWidth());
            double y = -curveHeight < roundedRect.getHeight() ? -roundedRect.getHeight() : curveHeight;
            builder.lineTo(new Point2D2(0.0, roundedRect.getHeight() + y));
            // Mode 0 curves through the sharp corner point, mode 1 uses an inset point, and mode 2
            // cuts the corner with a straight line. Any other mode leaves only the preceding
            // lineTo, so the corner is skipped.
            if (roundedRect.getMode() == 0)
            {
                builder.curveTo(new Point2D2(0.0, roundedRect.getHeight()), new Point2D2(x, roundedRect.getHeight()));
            } else if (roundedRect.getMode() == 1)
            {
                builder.curveTo(new Point2D2(x, roundedRect.getHeight() + y), new Point2D2(x, roundedRect.getHeight()));
            } else if (roundedRect.getMode() == 2) {
                builder.lineTo(new Point2D2(x, roundedRect.getHeight()));
            }
        } else {
            builder.lineTo(new Point2D2(0.0, roundedRect.getHeight()));
        }

        // Draw bottom side
        if (roundedRect.getRight() > 0) {
            double curveWidth = roundedRect.getRight() / roundedRect.getRatioX();
            double curveHeight = roundedRect.getRight() / roundedRect.getRatioY();
            double x = Math.min(curveWidth, roundedRect.getWidth());
            double y = -curveHeight < roundedRect.getHeight() ? -roundedRect.getHeight() : curveHeight;
            builder.lineTo(new Point2D2(roundedRect.getWidth() - x, roundedRect.getHeight()));
            if (roundedRect.getMode() == 0)
            {
                builder.curveTo(new Point2D2(roundedRect.getWidth(), roundedRect.getHeight()), new Point2D2(roundedRect.getWidth(), roundedRect.getHeight() + y));
            } else if (roundedRect.getMode() == 1)
            {
                builder.curveTo(new Point2D2(roundedRect.getWidth() - x, roundedRect.getHeight() + y), new Point2D2(roundedRect.getWidth(), roundedRect.getHeight() + y));
            } else if (roundedRect.getMode() == 2) {
                builder.lineTo(new Point2D2(roundedRect.getWidth(), roundedRect.getHeight() + y));
            }
        } else {
            builder.lineTo(new Point2D2(roundedRect.getWidth(), roundedRect.getHeight()));
        }

        // Draw right side
        if (roundedRect.getBottom() > 0) {
            double curveWidth = roundedRect.getBottom() / roundedRect.getRatioX();
            double curveHeight = roundedRect.getBottom() / roundedRect.getRatioY();
            double x = Math.min(curveWidth, roundedRect.getWidth());
            double y = Math.max(-curveHeight, roundedRect.getHeight());
            builder.lineTo(new Point2D2(roundedRect.getWidth(), y));
            if (roundedRect.getMode() == 0)
            {
                builder.curveTo(new Point2D2(roundedRect.getWidth(), 0.0), new Point2D2(roundedRect.getWidth() - x, 0.0));
            } else if (roundedRect.getMode() == 1)
            {
                builder.curveTo(new Point2D2(roundedRect.getWidth() - x, y), new Point2D2(roundedRect.getWidth() - x, 0.0));
            } else if (roundedRect.getMode() == 2) {
                builder.lineTo(new Point2D2(roundedRect.getWidth() - x, 0.0));
            }
        } else {
            builder.lineTo(new Point2D2(roundedRect.getWidth(), 0.0));
        }

        // Draw top side
        if (roundedRect.getTop() > 0) {
            double curveWidth = roundedRect.getTop() / roundedRect.getRatioX();
            double curveHeight = roundedRect.getTop() / roundedRect.getRatioY();
            double x = Math.min(curveWidth, roundedRect.getWidth());
            double y = Math.max(-curveHeight, roundedRect.getHeight());
            builder.lineTo(new Point2D2(x, 0.0));
            if (roundedRect.getMode() == 0)
            {
                builder.curveTo(new Point2D2(0.0, 0.0), new Point2D2(0.0, y));
            } else if (roundedRect.getMode() == 1)
            {
                builder.curveTo(new Point2D2(x, y), new Point2D2(0.0, y));
            } else if (roundedRect.getMode() == 2) {
                builder.lineTo(new Point2D2(0.0, y));
            }
        } else {
            builder.lineTo(new Point2D2(0.0, 0.0));
        }

        builder.finish();

        return convertPathToGeometry(builder);
    }

    
    /**
     * Returns null when points or flags are missing or empty. flags is indexed by point index, so
     * it must have at least as many entries as points, or the loop throws
     * ArrayIndexOutOfBoundsException. Each point is copied before it is stored in the builder.
     */
    public static GraphicsPath buildPolyPath(PolyPath polyPath) {
        Point2D2[] points = polyPath.getPoints();
        int[] flags = polyPath.getFlags();
        if (points == null || flags == null || points.length == 0 || flags.length == 0) {
            return null;
        }

        GeometryBuilder builder = new GeometryBuilder();
        Point2D2 startPoint = points[0].copy();
        builder.moveTo(startPoint.copy());

        Point2D2 point;
        ObjectList<Point2D2> pathPoints = new ObjectList<Point2D2>();
        pathPoints.addItem(startPoint.copy());

        // Enumerate all path points except the first one.
        for (int i = 1; i < points.length; i++) {
            point = points[i];
            pathPoints.addItem(point.copy());

            // A positive flag ends the current segment.
            if (flags[i] > 0) {
                // The number of collected points picks the segment type: two is a straight line to
                // the new point, three is a curveTo with the two points after the start, and more
                // goes to curveToPoints with this flag value. Example: flags [0,0,1,1] on p0..p3
                // gives curveTo(p1,p2), then lineTo(p3).
                if (pathPoints.size() == 2) {
                    builder.lineTo(pathPoints.get_Item(1));
                } else if (pathPoints.size() == 3) {
                    builder.curveTo(pathPoints.get_Item(1), pathPoints.get_Item(2));
                } else {
                    builder.curveToPoints(pathPoints.toArray(new Point2D2[0]), flags[i]);
                }

                pathPoints.clear();
                // The point that ended the segment is kept as the start of the next one.
                pathPoints.addItem(points[i].copy());
            }
        }

        // Add the last path point of the polypath.
        if (pathPoints.size() == 1) {
            builder.lineTo(pathPoints.get_Item(0));
        }

        if (pathPoints.size() == 2) {
            builder.lineTo(pathPoints.get_Item(1));
        } else if (pathPoints.size() == 3) {
            builder.curveTo(pathPoints.get_Item(1), pathPoints.get_Item(2));
        } else if (pathPoints.size() > 3) {
            // The trailing run always uses 1 as the curveToPoints argument, unlike the flag value
            // used inside the loop.
            builder.curveToPoints(pathPoints.toArray(new Point2D2[0]), 1);
        }

        builder.finish();
        return convertPathToGeometry(builder);
    }

    /**
     * Returns null when the node is null or has no matrices; otherwise only the first matrix is
     * used. Offsets are converted with inchesToPixels and y is negated. A zero M11 or M22 becomes
     * 1, and both off-diagonal terms are negated and passed in swapped constructor positions.
     */
    private static Matrix2 getFirstMatrix(TransformNode node) {
        Matrix2 result = null;
        if (node != null) {
            List<Matrix2> matrices = node.getMatrices();
            if (matrices != null && !matrices.isEmpty()) {
                Matrix2 source = matrices.get(0);
                float offsetX = BrushConverter.inchesToPixels(source.getOffsetX());
                float offsetY = -BrushConverter.inchesToPixels(source.getOffsetY());
                float m11 = source.getM11() == 0 ? 1.0f : source.getM11();
                float m22 = source.getM22() == 0 ? 1.0f : source.getM22();
                float m21 = -source.getM21();
                float m12 = -source.getM12();
                result = new Matrix2(m11, m21, m12, m22, offsetX, offsetY);
            }
        }

        return result;
    }

    
    /**
     * Returns null when segments is 0, which also keeps the division by segments and the modulo
     * from running. Otherwise the result holds the original geometry plus rotated copies. A final
     * matrix scales by scaleX and scaleY and moves the result to the centre.
     */
    public static GeometryBuilder applyRadialRepeat(RadialSettings radialSettings, GeometryBuilder geometryBuilder) {
        int segments = radialSettings.getSegments();
        int copies = radialSettings.getCopies();
        if (segments == 0) {
            return null;
        }

        GeometryBuilder res = new GeometryBuilder();
        res.appendBuilder(geometryBuilder);
        // current is never reset, so each appendTransform rotates from where the previous step
        // left it and the angles accumulate.
        GeometryBuilder current = GeometryBuilder.copyOf(geometryBuilder);
        float angle = -360.0f / segments;
        Matrix2 matrix = new Matrix2();
        matrix.rotate(angle * copies);
        // When copies do not divide segments evenly, the stepping by copies times the base angle
        // is simply repeated segments - 1 times; otherwise each group is first offset by one base
        // angle.
        if (copies != 0 && segments % copies != 0) {
            // Example: segments 5, copies 2 gives a base angle of -72 and a step of -144. The four
            // steps land at -144, -288, -432 (-72) and -576 (-216), covering all five positions.
            for (int i = 1; i < segments; i++) {
                current.appendTransform(matrix);
                res.appendBuilder(current);
            }
        } else {
            // Reached when copies is 0 or divides segments. With copies 0 the loop below does not
            // run, so only the original is kept. Example: segments 6, copies 2 steps by -120
            // within a group and -60 between groups. This yields 0, -120, -240, then -300, -60 and
            // -180.
            Matrix2 startMatrix = new Matrix2();
            startMatrix.rotate(angle);
            for (int i = 0; i < copies; i++) {
                if (i != 0) {
                    current.appendTransform(startMatrix);
                    res.appendBuilder(current);
                }

                for (int j = 1; j < segments / copies; j++) {
                    current.appendTransform(matrix);
                    res.appendBuilder(current);
                }

                res.finish();
            }
        }

        res.finish();
        res.appendTransform(new Matrix2((float) radialSettings.getScaleX(), 0.0f, 0.0f, (float) radialSettings.getScaleY(),
                (float) radialSettings.getCenter().getX(), (float) radialSettings.getCenter().getY()));
        return res;
    }

    //region Conversions
    public static GraphicsPath convertPathToGeometry(GeometryBuilder geometryBuilder) {
        // Starts with one figure already in the path, so an empty builder gives a path with one
        // empty figure. Commands are matched by type in order, and types not listed add nothing.
        // currentPoint is the running pen position handed to each command's point through
        // setPoint.
        GraphicsPath path = new GraphicsPath();
        Point2D2 currentPoint = new Point2D2(0.0, 0.0);
        PathFigure figure = new PathFigure();
        path.addFigure(figure);
        for (int i = 0; i < geometryBuilder.getCommands().size(); i++) {
            PathCommand baseCommand = (PathCommand) geometryBuilder.getCommands().get_Item(i);

            MoveToCommand moveToCommand = ValueConverter.tryCast((Object) baseCommand, MoveToCommand.class);
            if (moveToCommand != null) {
                moveToCommand.getPoint().setPoint(currentPoint);
                continue;
            }

            // Despite the variable name, a CurveToCommand adds a straight line from the current
            // point to the command's point.
            CurveToCommand lineToCommand = ValueConverter.tryCast((Object) baseCommand, CurveToCommand.class);
            if (lineToCommand != null) {
                figure.addLine(GeometryConverter.toFloatPoint(BrushConverter.toPointF(currentPoint)),
                        GeometryConverter.toFloatPoint(BrushConverter.toPointF(lineToCommand.getPoint())));
                lineToCommand.getPoint().setPoint(currentPoint);
                continue;
            }

            ClosePathCommand closeCommand = ValueConverter.tryCast((Object) baseCommand, ClosePathCommand.class);
            if (closeCommand != null) {
                // The command's points, with the current point prepended, are smoothed using the
                // command's tension and added as one Bezier. The last smoothed point is then tied
                // to currentPoint, which needs a non-empty smoothing result.
                Point2D2[] smoothPoints = smoothCurvePoints(closeCommand.getPoints(), currentPoint, closeCommand.getTension());
                figure.addBezier(GeometryConverter.toFloatPoints(BrushConverter.toPointFs(smoothPoints)));
                smoothPoints[smoothPoints.length - 1].setPoint(currentPoint);
                continue;
            }

            ResetPathCommand resetCommand = ValueConverter.tryCast((Object) baseCommand, ResetPathCommand.class);
            if (resetCommand != null) {
                // Starts a new figure, so later segments are not joined to the previous figure.
                figure = new PathFigure();
                path.addFigure(figure);
                continue;
            }

            QuadToCommand quadToCommand = ValueConverter.tryCast((Object) baseCommand, QuadToCommand.class);
            if (quadToCommand != null) {
                // Adds a four-point Bezier: current point, the command's point, then its two
                // controls in that order.
                figure.addBezier(GeometryConverter.toFloatPoints(new PointF2[]{BrushConverter.toPointF(currentPoint),
                        BrushConverter.toPointF(quadToCommand.getPoint()), BrushConverter.toPointF(quadToCommand.getControl1()),
                        BrushConverter.toPointF(quadToCommand.getControl2())}));
                quadToCommand.getControl2().setPoint(currentPoint);
                continue;
            }

            ArcToCommand arcToCommand = ValueConverter.tryCast((Object) baseCommand, ArcToCommand.class);
            if (arcToCommand != null) {
                // Builds a Bezier segment from current point, end and first control, in that
                // order.
                BezierCurve2 curve = new BezierCurve2(GeometryConverter.toFloatPoint(BrushConverter.toPointF(currentPoint)),
                        GeometryConverter.toFloatPoint(BrushConverter.toPointF(arcToCommand.getEnd())),
                        GeometryConverter.toFloatPoint(BrushConverter.toPointF(arcToCommand.getControl1())));
                figure.addSegment(new BezierSegment(curve));
                arcToCommand.getControl1().setPoint(currentPoint);
            }
        }

        return path;
    }

    /**
     * A null path gives RectangleF2.getEmpty(). Otherwise the path is drawn into a BoundsRenderer
     * and the bounds it collected are returned.
     */
    public static RectangleF2 getGeometryBounds(GraphicsPath geometryPath) {
        if (geometryPath == null) {
            return RectangleF2.getEmpty();
        }

        BoundsRenderer boundsRenderer = new BoundsRenderer();
        geometryPath.drawTo(boundsRenderer);
        return GeometryConverter.toRectangleF(boundsRenderer.getCanvas().getBounds());
    }

    /**
     * Measures how many characters of text fit in the limits held by textRect, where x is the
     * maximum width and y the maximum height. isRightToLeft[0] is the pen position, read at entry
     * and overwritten after every character. It returns the index of the character at which height
     * ran out, or the full length when everything fits.
     */
    public static int fitTextLength(String text, TextStyle textStyle, Point2D2 textRect, Point2D2[] isRightToLeft) {
        // An empty string is measured as a single newline so the height check has a nonzero line
        // height to work with.
        if ("".equals(text)) {
            text = "\n";
        }

        // The font is created at 1.08 times the style size with style 0, so measurements use a
        // slightly enlarged regular font.
        TrueTypeFontMetrics font = FontFactory.getInstance().createFont(textStyle.getFontName(), ((float) textStyle.getFontSize()) * 1.08f, 0);
        SizeF2 stringSize = font.getStringSize(text);
        float textHeight = stringSize.getHeight();
        // Returns 0 when even one line's height starting from the current y would reach the height
        // limit.
        if ((isRightToLeft[0].getY() + textHeight) >= textRect.getY()) {
            return 0;
        }

        Point2D2 pos = isRightToLeft[0].copy();
        // isRtl starts at 0 when the pen x is positive and at 1 otherwise. It multiplies the line
        // height to give the y offset and grows by one per line break. Example: from y 0 with
        // height 12, offsets go 12, 24, 36.
        int isRtl = pos.getX() > 0 ? 0 : 1;
        double prevOffsetX = pos.getX();
        int textLength = text.length();
        StringBuilder line = new StringBuilder(textLength);
        for (int i = 0; i < textLength; i++) {
            char ch = text.charAt(i);
            line.append(ch);
            SizeF2 sizeF = font.getStringSize(line.toString());
            double offsetX = sizeF.getWidth() + prevOffsetX;
            double offsetY = isRtl * sizeF.getHeight() + pos.getY();
            isRightToLeft[0].setX(offsetX);
            isRightToLeft[0].setY(offsetY);
            // A line breaks when its accumulated width reaches the limit or on a newline or
            // carriage return. After a break, width is measured from x 0 again.
            if (offsetX >= textRect.getX() || (ch == '\n') || (ch == '\r')) {
                line.delete(0, line.length());
                prevOffsetX = 0.0;
                // Stops at the breaking character when the current y leaves less than one line
                // height below the limit. Example: limit 50, height 12 stops once offsetY exceeds
                // 38.
                if (offsetY > textRect.getY() - sizeF.getHeight()) {
                    return i;
                }

                isRtl++;
            }
        }

        return textLength;
    }

    /**
     * Prepends startPoint to points, smooths the float copies with CurveSmoother using smooth as
     * its parameter, and converts the result back. The output length is whatever the smoother
     * returns.
     */
    private static Point2D2[] smoothCurvePoints(Point2D2[] points, Point2D2 startPoint, int smooth) {
        Point2D2[] smoothPoints;
        //Smooth points
        PointF2[] convertedPoints = new PointF2[points.length + 1];
        convertedPoints[0] = new PointF2((float) startPoint.getX(), (float) startPoint.getY());
        for (int i = 1; i < convertedPoints.length; i++) {
            convertedPoints[i] = new PointF2((float) points[i - 1].getX(), (float) points[i - 1].getY());
        }

        PointF2[] pointFS = GeometryConverter.toPointFs(CurveSmoother.smoothPoints(GeometryConverter.toFloatPoints(convertedPoints), false, smooth));
        smoothPoints = new Point2D2[pointFS.length];
        for (int i = 0; i < pointFS.length; i++) {
            smoothPoints[i] = new Point2D2(pointFS[i].getX(), pointFS[i].getY());
        }
        return smoothPoints;
    }

    /**
     * Returns the pen y after the last line, which equals the start y plus the sum of all drawn
     * line heights. An empty layoutSizeReference disables wrapping; otherwise each line is wrapped
     * to its rounded width.
     */
    private static float layoutTextLines(String text, TrueTypeFontMetrics font, PointF2 startPoint, int alignment, TextRenderContext context, boolean draw, Scale2 layoutSizeReference) {
        ObjectList<String> textLines = new ObjectList<String>();
        String[] lines = StringHelper.splitByChar(text, '\n');
        if (layoutSizeReference.isEmpty()) {  // Layout size is unspecified: lines are not wrapped
            textLines.addRange(SystemArray.asList(lines));
        } else {
            for (String line : lines) {
                textLines.addRange(wrapText(line, font, MathUtils.roundValue(layoutSizeReference.getWidth())));
            }
        }

        PointF2 pen = startPoint.Clone();
        {
            Iterator<String> item$iterator = textLines.iterator();
            try {
                while (item$iterator.hasNext()) {
                    String item = item$iterator.next();
                    // Carriage returns are stripped before measuring, so CRLF text does not widen
                    // lines.
                    String line = StringHelper.replaceText(item, "\r", "");
                    SizeF2 stringSize = font.getStringSize(line);
                    Scale2 size = GeometryConverter.toScale(stringSize);
                    switch (alignment) {
                        case 2:
                            pen.setX(startPoint.getX() + (layoutSizeReference.getWidth() - size.getWidth()) / 2.0f);
                            break;

                        case 3:
                            pen.setX(startPoint.getX() - size.getWidth());
                            break;

                        default:
                            break;
                    }

                    //Draw text line
                    RectangleF2 geometry = new RectangleF2(pen, new Scale2(size.getWidth(), size.getHeight()));
                    // The rectangle is taken before y advances, so each line is drawn at its top
                    // and the next line starts below it.
                    pen.setY(pen.getY() + size.getHeight());
                    // When draw is false a null brush is passed, so lines are still handed to the
                    // renderer and y still advances.
                    context.getRenderer().drawString(line, geometry,
                            draw ? context.getRenderer().getBrush() : null);
                }
            } finally {
                if (ValueConverter.isEnumeratorOf(item$iterator, Disposable.class)) {
                    ((Disposable) item$iterator).dispose();
                }
            }
        }

        return pen.getY();
    }

    /**
     * Returns the line as-is when it measures narrower than width. Otherwise words split on spaces
     * are joined greedily. A join wider than width flushes the text so far and starts over with
     * the word. A join exactly at width is flushed with the word included. Joins always insert a
     * space, so the first word of each rebuilt line carries a leading space.
     */
    private static ObjectList<String> wrapText(String inputLine, TrueTypeFontMetrics font, float width) {
        ObjectList<String> lines = new ObjectList<String>();
        Scale2 res = GeometryConverter.toScale(font.getStringSize(inputLine));
        if (res.getWidth() < width) {
            lines.addItem(inputLine);
            return lines;
        }

        String[] words = StringHelper.splitByChar(inputLine, ' ');
        String currentString = StringHelper.empty;
        for (String word : words) {
            String newString = StringHelper.concatObjects(new Object[]{currentString, Character.valueOf(' '), word});
            // res is reused to hold each joined string's measured size instead of allocating a new
            // Scale2.
            GeometryConverter.toScale(font.getStringSize(newString)).CloneTo(res);
            if (res.getWidth() > width) {
                lines.addItem(currentString);
                currentString = word;
            } else if (res.getWidth() == width) {
                lines.addItem(newString);
                currentString = StringHelper.empty;
            } else {
                currentString = newString;
            }
        }

        // Any remaining partial line is added; an empty remainder, as after an exact-width flush,
        // is dropped.
        if (!StringHelper.isNullOrEmpty(currentString)) {
            lines.addItem(currentString);
        }

        return lines;
    }
    //endregion Conversions
}

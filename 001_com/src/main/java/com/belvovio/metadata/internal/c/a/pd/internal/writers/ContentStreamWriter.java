/*
 * Turns rendering nodes (path figures, polyline and Bezier segments, glyph runs) into command
 * objects and puts them on externalStream. Drawing happens inside layers. When a draw call finds
 * no layer open, writeHeader opens one: it writes the layer start, then a P1/P2, rotation, scale
 * and optional window setup built from bounds combined with overrideBounds, then a fill pattern.
 * For paths, the started and pendingStart flags run the sequence: beginPath writes polygon mode 0,
 * segments add curve or pen-down commands, endPath writes mode 1, and restoreState writes mode 2,
 * then the fill and edge commands, and closes the layer. Text gets its own transform from
 * computeTextMatrix, and each line is wrapped in a relative move and its inverse.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.writers;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.foundation.drawing.Brush;
import com.belvovio.metadata.internal.foundation.drawing.Matrix;
import com.belvovio.metadata.internal.foundation.drawing.Pen;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.BezierSegment2;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;
import com.belvovio.metadata.internal.foundation.rendering.PathFigure;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.metadata.internal.pd.internal.hpgl.AbsoluteCharSizeCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.BeginContentOp;
import com.belvovio.metadata.internal.pd.internal.hpgl.BezierCurveCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.CharacterFillCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.Direction;
import com.belvovio.metadata.internal.pd.internal.hpgl.EdgePolygonCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.ExtraSpace;
import com.belvovio.metadata.internal.pd.internal.hpgl.FillPattern;
import com.belvovio.metadata.internal.pd.internal.hpgl.FillRuleCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.ImageWindowCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.InputP1P2Command;
import com.belvovio.metadata.internal.pd.internal.hpgl.LabelCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.LabelTerminator;
import com.belvovio.metadata.internal.pd.internal.hpgl.MoveToOp;
import com.belvovio.metadata.internal.pd.internal.hpgl.PenDown;
import com.belvovio.metadata.internal.pd.internal.hpgl.PolygonMode;
import com.belvovio.metadata.internal.pd.internal.hpgl.Rotation;
import com.belvovio.metadata.internal.pd.internal.hpgl.ScaleCommand;
import com.belvovio.metadata.internal.pd.internal.hpgl.StandardCharDescriptorCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.FillRule;
import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.MappingMode;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.PCLCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.pclcommands.BeginTextOp;
import com.belvovio.metadata.internal.c.a.pd.internal.pclcommands.EndLayerOp;
import com.belvovio.metadata.internal.c.a.pd.internal.pclcommands.FontOp;

import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContentStreamWriter extends ContentWriter {

    /**
     * Page-level frame. writeTextLayout combines its matrix and clip with overrideBounds, and
     * computeTextMatrix combines them with the text frame.
     */
    private LayoutFrame bounds;
    /**
     * Per-state frame built by applyState from a node's matrix and clip. resetBounds and
     * restoreState replace it with an empty frame.
     */
    private LayoutFrame overrideBounds;
    /**
     * Last P1/P2 pair computed. The constructor seeds origin and offset; writeTextLayout and
     * computeTextMatrix overwrite both on every call.
     */
    private PointF2 origin;
    private PointF2 offset;
    /**
     * True between beginLayer and endLayer. Each draw method checks it to decide whether it must
     * write a header first.
     */
    private boolean layerOpen;
    /**
     * Set by the first beginLayer and never cleared here. Only that first call writes BeginTextOp
     * and BeginContentOp and uses font mode 1; later layers get font mode 0 alone.
     */
    private boolean clipped;
    /**
     * True from the first beginPath until restoreState. While it is set, segment writes leave the
     * layer open instead of closing it after themselves.
     */
    private boolean started;
    /**
     * Set by every beginPath and cleared by the next segment write. That write then starts with a
     * move to its own first point and drops that point from its coordinate list.
     */
    private boolean pendingStart;


    /**
     * Seeds origin and offset from page margins and size, before any layout has been written. Both
     * offsets are divided by SCALE_DIVISOR after scaleLength; the maximum extents are only passed
     * through scaleLength.
     */
    public ContentStreamWriter(RenderContext2 context) {
        super(context);
        bounds = new LayoutFrame();
        overrideBounds = new LayoutFrame();
        float offsetY = PCLCalculator.scaleLength(context.getPage().getPageInfo().getMargins().getTop()) / PCLCalculator.SCALE_DIVISOR;
        float offsetX = PCLCalculator.scaleLength(context.getPage().getPageInfo().getPageSize().y) / PCLCalculator.SCALE_DIVISOR;

        float maxX = PCLCalculator.scaleLength(context.getPage().getSize().getWidth() - context.getPage().getPageInfo().getMargins().getLeft());
        float maxY = PCLCalculator.scaleLength(context.getPage().getSize().getHeight() - context.getPage().getPageInfo().getMargins().getBottom());

        // The x of origin comes from the top-margin value, and the y is maxY less the value
        // derived from the page size's y.
        float posx = offsetY;
        float posy = maxY - offsetX;

        origin = new PointF2(posx, posy);
        offset = new PointF2(maxX, offsetX);

    }

    /////////////Content Writer Implementation/////////////
    public void setBounds(Canvas2 canvas, LayoutFrame bounds) throws InterruptedException {
        // Only stores the frame. Nothing is written until the next writeTextLayout or
        // computeTextMatrix reads it.
        this.bounds = bounds;
    }

    /**
     * Installs new page bounds. An open layer is closed, so the next draw call writes a fresh
     * header that uses these bounds.
     */
    public void resetBounds(Canvas2 canvas, LayoutFrame bounds) throws InterruptedException {
        this.bounds = bounds;

        // An empty override frame leaves only the new page bounds in effect until applyState sets
        // a new one.
        overrideBounds = new LayoutFrame();

        if (layerOpen)
            endContent();
    }

    /**
     * Makes a node's matrix and clip the override frame. It then either opens a new layer with a
     * full header or, if a layer is already open, rewrites only the transform setup inside it.
     */
    public void applyState(PathNode node) throws InterruptedException {
        if (node.getMatrix() != null)
            overrideBounds = new LayoutFrame(node.getMatrix());
        // When the node has no matrix, the clip is appended to the override frame already in place
        // rather than to a fresh one.
        if (node.getClip() != null)
            overrideBounds.append(MatrixUtils.convert(node.getClip()));

        if (!layerOpen)
            writeHeader();
        else
            beginTextLayout();
    }


    /**
     * Ends a path. The polygon is closed with mode 2 if a figure is open. The fill rule is written
     * with the node's registered color, and an edge command if a stroke pen exists. Resources are
     * activated, the override is cleared, the layout is rewritten, and the layer is closed.
     */
    public void restoreState(PathNode node) throws InterruptedException {
        // Closing the polygon first puts the fill and edge commands after the full polygon
        // definition in the stream, and clears both path flags so later segments close their own
        // layers.
        if (started) {
            writeIntOp(2);
            started = false;
            pendingStart = false;
        }

        if (node.getFillColor() != null) {
            resources.getColors().add(node.getFillColor(), true);
            FillRuleCommand fcommand = new FillRuleCommand();
            // The fill rule index selects from FillRule.getValues(); an index outside that array
            // throws ArrayIndexOutOfBoundsException.
            fcommand.setFillRule(FillRule.getValues()[node.getFillRuleIndex()]);
            fcommand.ready = true;
            externalStream.put(fcommand);
        }

        if (node.getStrokePen() != null) {
            resources.getPens().add(node.getStrokePen(), true);
            EdgePolygonCommand pcommand = new EdgePolygonCommand();
            externalStream.put(pcommand);
        }

        // Both resource tables are activated even when this node added neither a color nor a pen.
        resources.getColors().setActive(true);
        resources.getPens().setActive(true);
        // The override is cleared before the layout is rewritten, so the layout written here
        // reflects only the page bounds. endLayer then marks the layer closed.
        overrideBounds = new LayoutFrame();
        beginTextLayout();
        this.endLayer();
    }


    /**
     * Opens a figure. On the first figure of a path it moves to the first point of the first
     * segment, puts the pen down and writes polygon mode 0.
     */
    public void beginPath(PathFigure figure) throws InterruptedException {
        if (!layerOpen) writeHeader();

        if (!started) {
            if (figure.getChildCount() > 0) {
                ApsNode child = figure.getChild(0);

                PointF2 point = null;
                // Only a PolyLineSegment with at least one point or a BezierSegment2 supplies a
                // start point. For any other first child, no move or pen-down is written, but mode
                // 0 and started still are.
                if ((child instanceof PolyLineSegment) && (((PolyLineSegment) child).getPoints().size() > 0))
                    point = (PointF2) ((PolyLineSegment) child).getPoints().get(0);
                else if (child instanceof BezierSegment2) {
                    point = ((BezierSegment2) child).getCurve().getStart();
                }
                if (point != null) {
                    writePoint(point.getX(), point.getY());
                    PenDown penDown = new PenDown();
                    externalStream.put(penDown);
                }
            }

            writeIntOp(0);
            started = true;
        }

        // Set even when a path is already started, so the second and later figures of the same
        // path also begin with a move.
        pendingStart = true;
    }

    /**
     * Writes polygon mode 1 after the figure's segments. It does not clear started, so the path
     * stays open until restoreState.
     */
    public void endPath(PathFigure figure) throws InterruptedException {
        // An open figure is closed by moving back to its first point
        if (!figure.isClosed()) {
            // firstPoint throws UnsupportedOperationException when the first child is neither a
            // Bezier nor a polyline segment.
            PointF2 point = firstPoint(figure);
            writePoint(point.getX(), point.getY());
        }

        writeIntOp(1);
    }

    /**
     * Writes one cubic segment. Outside a path it also registers a pen of width 1 in the segment's
     * color, and closes the layer afterwards.
     */
    public void writeQuad(BezierSegment2 quad) throws InterruptedException {
        if (!layerOpen) writeHeader();

        if (!started) {
            if (quad.getColor() != null) {
                Brush brush = new Brush(quad.getColor());
                Pen pen = new Pen(brush, 1.0f);
                resources.getPens().add(pen, true);
            }
        }

        // Flattened as start, control1, control2, end, x before y for each point.
        float[] points = new float[8];
        points[0] = quad.getCurve().getStart().getX();
        points[1] = quad.getCurve().getStart().getY();
        points[2] = quad.getCurve().getControl1().getX();
        points[3] = quad.getCurve().getControl1().getY();
        points[4] = quad.getCurve().getControl2().getX();
        points[5] = quad.getCurve().getControl2().getY();
        points[6] = quad.getCurve().getEnd().getX();
        points[7] = quad.getCurve().getEnd().getY();

        // Equivalent to !started || pendingStart. Example: start (0,0), controls (1,2) and (3,4),
        // end (5,6) gives a move to (0,0), a pen-down with no points, and a curve command with
        // {1,2,3,4,5,6}. Inside a path after the first segment, all eight floats are sent.
        if (!started || started && pendingStart) {
            writePoint(quad.getCurve().getStart().getX(), quad.getCurve().getStart().getY());
            PenDown penDown = new PenDown();
            externalStream.put(penDown);
            float[] pts = points;
            points = new float[6];
            System.arraycopy(pts, 2, points, 0, points.length);
            pendingStart = false;
        }

        BezierCurveCommand bcommand = new BezierCurveCommand();
        bcommand.setPoints(points);
        bcommand.ready = true;
        externalStream.put(bcommand);

        // A segment drawn outside any path is a complete layer, so the next standalone draw writes
        // a new header.
        if (!started)
            endLayer();
    }

    /**
     * Writes a polyline. Its color pen is registered only outside a path. The pen-down command
     * carries all points after any leading move.
     */
    public void writePolyline(PolyLineSegment polyline) throws InterruptedException {
        if (!layerOpen) writeHeader();

        if (!started) {
            if (polyline.getColor() != null) {
                Brush brush = new Brush(polyline.getColor());
                Pen pen = new Pen(brush, 1.0f);
                resources.getPens().add(pen, true);
            }
        }

        // n points become 2n floats in x, y order.
        float[] points = new float[polyline.getPoints().size() * 2];
        int index = 0;
        for (int i = 0; i < polyline.getPoints().size(); i++) {
            PointF2 point = (PointF2) polyline.getPoints().get(i);
            points[index++] = point.getX();
            points[index++] = point.getY();
        }

        // Drops the first point after moving to it. Example: (0,0), (10,0), (10,5) gives a move to
        // (0,0) and a pen-down carrying {10,0,10,5}. A single-point polyline gives a pen-down with
        // an empty array.
        if (!started || started && pendingStart) {
            writePoint(((PointF2) polyline.getPoints().get(0)).getX(), ((PointF2) polyline.getPoints().get(0)).getY());
            float[] pts = points;
            points = new float[(polyline.getPoints().size() -1) * 2];
            System.arraycopy(pts, 2, points, 0, points.length);
            pendingStart = false;
        }

        PenDown penDown = new PenDown();
        penDown.setPoints(points);
        penDown.ready = true;
        externalStream.put(penDown);

        if (!started)
            endLayer();
    }

    /**
     * Writes a glyph run. It builds a text frame, lets computeTextMatrix write the text transform,
     * sets the font and spacing state, and writes each text line as a label between a move and its
     * inverse. It finishes by writing four commands with no values set.
     */
    public void writeText(GlyphRun run) throws InterruptedException {
        if (!layerOpen) writeHeader();

        LayoutFrame frame;
        float rotate = 0;
        if (run.getMatrix() != null) {
            LayoutFrame runFrame = new LayoutFrame(run.getMatrix());
            // A rotation that is not a multiple of 90 is split. Example: 120 becomes a frame
            // rotated to 90, with rotate = 30 kept for a direction command. Unary minus binds
            // before %, and Java's remainder keeps the dividend's sign, so -120 % 90 is -30.
            if (runFrame.getRotation() % 90 != 0) {
                Matrix matrix = run.getMatrix().copy();
                matrix.rotate(-runFrame.getRotation() % 90, 0);
                frame = new LayoutFrame(matrix);
                rotate = runFrame.getRotation() % 90;
            } else
                frame = runFrame;
        } else
            frame = new LayoutFrame();
        if (run.getClip() != null)
            frame.append(MatrixUtils.convert(run.getClip()));

        // computeTextMatrix writes the text P1/P2, rotation, scale and window commands. It returns
        // the combined frame, whose scales and rotation are read below.
        frame = computeTextMatrix(frame);

        float scaleX = frame.getScaleX();
        float scaleY = frame.getScaleY();

        // The same sign convention as the layer layout: rotation 90 negates the y scale and 270
        // negates the x scale. splitTextLines later reads the sign of scaleY to decide line order.
        if (frame.getRotation() == 90) {
            scaleY = -scaleY;
        } else if (frame.getRotation() == 270) {
            scaleX = -scaleX;
        }

        Direction rotateTag = null;
        // Put with no values set after each rotated label.
        Direction rotateTagEnd = new Direction();

        // Direction takes the cosine and negated sine of the residual angle in degrees. Example:
        // rotate 30 gives cos ≈ 0.866 and sin = -0.5.
        if (rotate != 0) {
            float cos = (float) Math.cos(rotate * Math.PI / 180);
            if (rotate == 90 || rotate == 270) {
                cos = 0;
            }
            float sin = -(float) Math.sin(rotate * Math.PI / 180);
            if (rotate == 180) {
                sin = 0;
            }
            rotateTag = new Direction();
            rotateTag.setCosine(cos);
            rotateTag.setSine(sin);
            rotateTag.ready = true;
        }

        resources.getTextState().showText(run.getFont(), scaleX, scaleY);
        // Extra space is written only when the gap between the space character's width and the run
        // spacing is between 0.1 and 1 in magnitude. Width 5 with spacing 4.5 writes 0.5; spacing
        // 2 gives 3 and writes nothing.
        if (run.getSpacing() != 0) {
            float deltaSpaceX = run.getFont().charWidth(' ') - run.getSpacing();
            if (Math.abs(deltaSpaceX) >= 0.1f && Math.abs(deltaSpaceX) <= 1f) {
                ExtraSpace space = new ExtraSpace();
                space.setSpaceX(deltaSpaceX);
                space.ready = true;
                externalStream.put(space);
            }
        }
        // Fallback name only: code 1 with the fallback's index. Primary plus fallback: code 0 with
        // the index returned for the primary. Primary alone: code 2 with no index. Neither name:
        // no command is put.
        CharacterFillCommand cfcommand = new CharacterFillCommand();

        if (run.getFontName() == null || run.getFontName().isEmpty()) {
            if (run.getFallbackFontName() != null && !run.getFallbackFontName().isEmpty()) {
                int index = resources.getFonts().add(run.getFallbackFontName(), true);
                cfcommand.setCode(1);
                cfcommand.setIndex(index);
                cfcommand.ready = true;
            }
        } else {
            resources.getFonts().add(run.getFontName(), true);

            if (run.getFallbackFontName() != null && !run.getFallbackFontName().isEmpty()) {
                // Adds the primary font name a second time and uses the index this call returns.
                int index = resources.getFonts().add(run.getFontName(), true);
                cfcommand.setCode(0);
                cfcommand.setIndex(index);
            } else
                cfcommand.setCode(2);

            cfcommand.ready = true;
        }

        if (cfcommand.ready) externalStream.put(cfcommand);

        // One terminator object is shared by every label of the run.
        LabelTerminator lterm = new LabelTerminator();

        List<GlyphRun> runList = splitTextLines(run, scaleX, scaleY, rotate);

        // The first line is nudged by 0.25 and 0.35 of the font size whatever the scale. Later
        // lines use 0.5/|scaleX| and 0.125/|scaleY|. Example: size 10, scales 2 gives 2.5 and 3.5
        // for the first line, then 2.5 and 0.625.
        int multiCount = 0;
        for (GlyphRun line : runList) {
            float x = 0.5f / Math.abs(scaleX);
            float y = 0.125f / Math.abs(scaleY);

            if (multiCount == 0) {
                x = 0.25f;
                y = 0.35f;
            }
            float dx = line.getLocation().getX() + run.getFont().getSize() * x;
            float dy = line.getLocation().getY() + run.getFont().getSize() * y;

            // The move before the label is undone by the move by (-dx,-dy) after it, so each line
            // is positioned from the same point.
            MoveToOp xy = new MoveToOp();
            xy.setPoints(new float[]{dx, dy});
            externalStream.put(xy);
            if (rotateTag != null) externalStream.put(rotateTag);
            LabelCommand lcommand = new LabelCommand();
            lcommand.setTerminator(lterm);
            lcommand.setText(line.getText());
            externalStream.put(lcommand);

            if (rotateTag != null) externalStream.put(rotateTagEnd);

            MoveToOp xyEnd = new MoveToOp();
            xyEnd.setPoints(new float[]{-dx, -dy});
            externalStream.put(xyEnd);
            multiCount++;
        }

        // Written once after all lines, with no values set on any of the four commands.
        cfcommand = new CharacterFillCommand();
        externalStream.put(cfcommand);

        ExtraSpace space = new ExtraSpace();
        externalStream.put(space);

        AbsoluteCharSizeCommand acsize = new AbsoluteCharSizeCommand();
        externalStream.put(acsize);

        StandardCharDescriptorCommand scommand = new StandardCharDescriptorCommand();
        externalStream.put(scommand);
    }

    /**
     * Splits the run's text with BufferedReader.readLine, which accepts \n, \r or \r\n and yields
     * no empty entry for a trailing terminator. Each line gets a new run at a stepped, rotated
     * position. Empty text gives an empty list, so no label is written. An IOException returns the
     * original run as the only entry.
     */
    private List<GlyphRun> splitTextLines
            (GlyphRun run, float scaleX, float scaleY, float rotate) {
        List<GlyphRun> runList = new ArrayList<GlyphRun>();
        BufferedReader bufferedReader = new BufferedReader(new StringReader(run.getText()));

        String line;
        float dScaleY = 0;

        List<String> strings = new ArrayList<String>();
        try {
            while ((line = bufferedReader.readLine()) != null) {
                strings.add(line);
            }
            bufferedReader.close();
        } catch (IOException ex) {
            if (runList.isEmpty()) {
                runList.add(run);
                return runList;
            }
        }

        // With a flipped y scale, lines are emitted last-first and the step is upward.
        if (scaleY < 0) {
            Collections.reverse(strings);
        }

        for (String str : strings) {
            // The run location plus the accumulated step is divided by SCALE_DIVISOR, then rotated
            // by the residual angle about the origin.
            float angleLocationX = run.getLocation().getX() / PCLCalculator.SCALE_DIVISOR;
            float angleLocationY = (run.getLocation().getY() + dScaleY) / PCLCalculator.SCALE_DIVISOR;

            PointF2 position = rotatePoint(angleLocationX, angleLocationY, rotate);

            // Flipped text moves its base point down by one font size before rotating.
            if (scaleY < 0) {
                angleLocationX = run.getLocation().getX() / PCLCalculator.SCALE_DIVISOR;
                angleLocationY = (run.getLocation().getY() + dScaleY + run.getFont().getSize()) / PCLCalculator.SCALE_DIVISOR;
                position = rotatePoint(angleLocationX, angleLocationY, rotate);
            }
            SizeF2 strSize = run.getFont().measure(str);
            GlyphRun newRun = new GlyphRun(run.getFont(), run.getFontName(), run.getFallbackFontName(), position, str, strSize, run.getSpacing());
            runList.add(newRun);
            // Normal step is (size + spacing) * SCALE_MULTIPLIER / SCALE_DIVISOR; size 10 and
            // spacing 2 give 12 * SCALE_MULTIPLIER / SCALE_DIVISOR. Flipped text steps back by the
            // line's measured height plus the font descent.
            float lineStep = (run.getFont().getSize() + run.getFont().getSpacing()) * PCLCalculator.SCALE_MULTIPLIER / PCLCalculator.SCALE_DIVISOR;

            if (scaleY < 0) {
                float dY = (strSize.getHeight() + run.getFont().getDescent());
                lineStep = -dY * PCLCalculator.SCALE_MULTIPLIER / PCLCalculator.SCALE_DIVISOR;
            }
            dScaleY += lineStep;
        }
        return runList;
    }


    /**
     * Converts to polar form, subtracts the sum of the angle and the rotation from π/2, and
     * converts back. For posX > 0 this is a counterclockwise rotation by rot degrees. Example:
     * (1,0) with rot 90 becomes (0,1).
     */
    private PointF2 rotatePoint(float posX, float posY, float rot) {
        double R = Math.sqrt(Math.pow(posX, 2) + Math.pow(posY, 2));
        double fi = 0;
        if (posX != 0) {
            fi = Math.atan(posY / posX);
        }
        fi = Math.PI / 2 - (fi + rot * Math.PI / 180);
        posX = (float) (Math.sin(fi) * R);
        posY = (float) (Math.cos(fi) * R);
        PointF2 res = new PointF2(posX, posY);
        return res;
    }

    public boolean needsTransparencyGroup
            (LayoutFrame frame, Canvas2 canvas) {
        // Index 0 marks path geometry, index 1 glyph runs, and index 2 any node that is not path
        // geometry.
        boolean[] types = new boolean[3];
        scanNodes(canvas, types);

        // A clipped frame needs a group regardless of the node scan.
        if (frame.getClip() != null)
            return true;

        types[0] = true;

        if (true != false)
            return true;

        if (frame.getScaleX() != frame.getScaleY() && types[1])
            return true;

        return false;
    }

    /**
     * Walks the canvas tree depth first. Flags are only ever set to true, so the caller's array
     * accumulates results across nested canvases and repeated calls.
     */
    public void scanNodes(Canvas2 canvas, boolean[] types) {
        for (int i = 0; i < canvas.getChildCount(); i++) {
            ApsNode node = canvas.getChild(i);

            if ((node instanceof PathNode) || (node instanceof PathFigure) || (node instanceof PolyLineSegment) || (node instanceof BezierSegment2)) {
                types[0] = true;
            } else if (node instanceof GlyphRun) {
                types[1] = true;
                types[2] = true;
            } else if (node instanceof Canvas2) {
                scanNodes((Canvas2) node, types);
                types[2] = true;
            } else {
                types[2] = true;
            }
        }
    }

    /**
     * The first call writes BeginTextOp, FontOp mode 1 and BeginContentOp, then sets clipped.
     * Every later call writes only FontOp mode 0. Each call marks the layer open.
     */
    public void beginLayer() throws InterruptedException {
        if (!clipped){
            BeginTextOp beginText = new BeginTextOp();
            externalStream.put(beginText);
        }

        FontOp fontOp = new FontOp();
        fontOp.setMode(1);
        if (clipped)
            fontOp.setMode(0);
        fontOp.ready = true;
        externalStream.put(fontOp);

        if (!clipped) {
            BeginContentOp beginContentOp = new BeginContentOp();
            externalStream.put(beginContentOp);
            clipped = true;
        }
        layerOpen = true;
    }

    /**
     * Public entry that closes the current layer.
     */
    public void endContent() throws InterruptedException {
        endLayer();
    }

    /**
     * Rewrites the layer transform inside a layer that is already open, without starting a new
     * one.
     */
    private void beginTextLayout() throws InterruptedException {
        writeTextLayout();
    }

    /**
     * Order matters: the layer start comes first, then the transform setup, then the header fill
     * pattern.
     */
    private void writeHeader() throws InterruptedException {
        beginLayer();
        writeTextLayout();

        FillPattern patternOp = new FillPattern();
        patternOp.setPatternIndex(PatternIndexes.HEADER_PATTERN);
        patternOp.ready = true;
        externalStream.put(patternOp);
    }

    /**
     * Does not check layerOpen. restoreState calls it whether or not a layer was open, so an
     * end-layer command is always written there.
     */
    private void endLayer() throws InterruptedException {
        EndLayerOp endLayerOp = new EndLayerOp();
        endLayerOp.setMode(0);
        externalStream.put(endLayerOp);
        layerOpen = false;
    }

    /**
     * Combines the page layer matrix with the override matrix. From the result it derives
     * translation, rotation and scales, and writes P1/P2, rotation, scale and an optional image
     * window. It also updates origin and offset.
     */
    private void writeTextLayout() throws InterruptedException {
        // Scale factors of the layer transform
        float scaleX = 3.3866665f / PCLCalculator.SCALE_DIVISOR;
        float scaleY = -3.3866665f / PCLCalculator.SCALE_DIVISOR;

        Matrix2 matrix = bounds.getMatrix().getLayerMatrix();
        Matrix2.multiply(matrix.getElements(), overrideBounds.getMatrix().getElements(), 0);
        LayoutFrame order = new LayoutFrame(matrix);

        float posX = order.getTranslateX();
        float posY = order.getTranslateY();

        float rotation = order.getRotation();

        float scaleX1 = order.getScaleX();
        float scaleY1 = order.getScaleY();

        // A rotation that is not a multiple of 90 is divided by 90. For example, 45 becomes 0.5
        // and is sent as 0 after the integer cast.
        if (rotation == 90) {
            scaleY1 = -scaleY1;
        } else if (rotation == 270) {
            scaleX1 = -scaleX1;
        } else if (rotation % 90 != 0) {
            rotation /= 90;
        }

        // offsetX comes from the page offset's y here, whereas the constructor used the page
        // size's y. Width and height are truncated to int before adjustLength.
        float offsetY = PCLCalculator.scaleLength(resources.getPage().getPageInfo().getMargins().getTop()) / PCLCalculator.SCALE_DIVISOR;
        float offsetX = PCLCalculator.scaleLength(resources.getPage().getPageInfo().getOffset().y) / PCLCalculator.SCALE_DIVISOR;
        float maxX = PCLCalculator.scaleLength(PCLCalculator.adjustLength((int) resources.getPage().getSize().getWidth() - resources.getPage().getPageInfo().getMargins().getLeft()));
        float maxY = PCLCalculator.scaleLength(PCLCalculator.adjustLength((int) resources.getPage().getSize().getHeight() - resources.getPage().getPageInfo().getMargins().getBottom()));

        // The translation is scaled by the layer factors. The negative y factor flips the y axis.
        float x = posX * scaleX;
        float y = posY * scaleY;


        InputP1P2Command p1p2Command = new InputP1P2Command();

        // 90 swaps the axes and puts offsetY in the second pair. 270 uses a spacing margin and a
        // zero offset. Rotation 0 with a negative y scale, 180, and the final branch all compute
        // the same origin and offset.
        if (rotation == 90) {
            origin = new PointF2(maxY - (offsetX - y), maxX - x);
            offset = new PointF2(0, offsetY);
        } else if (rotation == 0 && scaleY1 < 0 || rotation == 180) {
            origin = new PointF2(x - offsetY, maxY - (offsetX - y));
            offset = new PointF2(maxX, 0);
        } else if (rotation == 270) {
            // margin = spacingX * |scaleY| - spacingY * |scaleX|, using this method's constant
            // factors. Spacing 10 and 4 with factor s give 6s.
            float margin = resources.getPage().getPageInfo().getMargins().getSpacingX() * Math.abs(scaleY) - resources.getPage().getPageInfo().getMargins().getSpacingY() * Math.abs(scaleX);
            origin = new PointF2(offsetX - y - margin, x - offsetY);
            offset = new PointF2(0, 0);
        } else {
            origin = new PointF2(x - offsetY, maxY - (offsetX - y));
            offset = new PointF2(maxX, 0);
        }

        // Origin of the P1P2 vector
        p1p2Command.setPoints(new float[]{origin.getX(), origin.getY(), offset.getX(), offset.getY()});

        p1p2Command.ready = true;
        externalStream.put(p1p2Command);

        // Rotations of 360 or more are divided by 360 before the integer cast, so 720 is sent as
        // 2.
        if (rotation >= 360)
            rotation /= 360;

        Rotation rotationCommand = new Rotation();
        rotationCommand.setRotation((int) rotation);
        rotationCommand.ready = true;
        externalStream.put(rotationCommand);

        ScaleCommand scaleCommand = new ScaleCommand();
        // Only the second and fourth slots carry values: each frame scale times the layer factor,
        // in point-factor mode.
        scaleCommand.setScale(new float[]{0, scaleX1 * scaleX, 0, scaleY1 * scaleY});
        scaleCommand.setMode(MappingMode.PointFactor);
        scaleCommand.ready = true;
        externalStream.put(scaleCommand);


        // The window is the intersection when both frames are clipped, either clip when only one
        // is, and is skipped when neither is. Corners are x, y, x+w, y+h in the clip's own units.
        Rectangle2D.Float imageClip = null;

        if (bounds.getClip() != null) {
            imageClip = bounds.getClip();

            if (overrideBounds.getClip() != null) {
                imageClip = MatrixUtils.intersect(imageClip, overrideBounds.getClip());
            }
        } else {
            imageClip = overrideBounds.getClip();
        }

        if (imageClip != null) {
            ImageWindowCommand iwcommand = new ImageWindowCommand();

            iwcommand.setWindow(new float[]{imageClip.x, imageClip.y, imageClip.x + (float) imageClip.getWidth(), imageClip.y + (float) imageClip.getHeight()});
            iwcommand.ready = true;
            externalStream.put(iwcommand);
        }
    }


    /**
     * Mirrors writeTextLayout, but for the text frame. Its scale command uses the factors without
     * division by SCALE_DIVISOR, while its translation uses them divided. Its window is divided by
     * SCALE_DIVISOR. It returns the combined frame before the 90/270 sign changes made here, and
     * also overwrites origin and offset.
     */
    private LayoutFrame computeTextMatrix(LayoutFrame txtBounds) throws InterruptedException {
        // Scale factors of the text transform
        float scaleX = 3.3866665f;
        float scaleY = -3.3866665f;

        Matrix2 matrix = bounds.getMatrix().getLayerMatrix();
        // txtBounds = it's TextLayout Frame
        Matrix2.multiply(matrix.getElements(), txtBounds.getMatrix().getElements(), 0);

        LayoutFrame order = new LayoutFrame(matrix);

        float posX = order.getTranslateX();
        float posY = order.getTranslateY();

        float rotation = order.getRotation();

        float scaleX1 = order.getScaleX();
        float scaleY1 = order.getScaleY();

        if (rotation == 90) {
            scaleY1 = -scaleY1;
        } else if (rotation == 270) {
            scaleX1 = -scaleX1;
        } else if (rotation % 90 != 0) {
            rotation /= 90;
        }

        float offsetY = PCLCalculator.scaleLength(resources.getPage().getPageInfo().getMargins().getTop()) / PCLCalculator.SCALE_DIVISOR;
        float offsetX = PCLCalculator.scaleLength(resources.getPage().getPageInfo().getOffset().y) / PCLCalculator.SCALE_DIVISOR;
        // Here the float width and height go to adjustLength without an int cast.
        float maxX = PCLCalculator.scaleLength(PCLCalculator.adjustLength(resources.getPage().getSize().getWidth() - resources.getPage().getPageInfo().getMargins().getLeft()));
        float maxY = PCLCalculator.scaleLength(PCLCalculator.adjustLength(resources.getPage().getSize().getHeight() - resources.getPage().getPageInfo().getMargins().getBottom()));

        // Dividing inside the parentheses gives the same x and y the layer layout computes for the
        // same translation.
        float x = posX * (scaleX / PCLCalculator.SCALE_DIVISOR);
        float y = posY * (scaleY / PCLCalculator.SCALE_DIVISOR);


        InputP1P2Command p1p2Command = new InputP1P2Command();

        if (rotation == 90) {
            origin = new PointF2(maxY - (offsetX - y), maxX - x);
            offset = new PointF2(0, offsetY);
        } else if (rotation == 0 && scaleY1 < 0 || rotation == 180) {
            origin = new PointF2(x - offsetY, maxY - (offsetX - y));
            offset = new PointF2(maxX, 0);
        } else if (rotation == 270) {
            // Uses the undivided factors, so for the same spacings this margin is SCALE_DIVISOR
            // times the layer layout's.
            float margin = resources.getPage().getPageInfo().getMargins().getSpacingX() * Math.abs(scaleY) - resources.getPage().getPageInfo().getMargins().getSpacingY() * Math.abs(scaleX);
            origin = new PointF2(offsetX - y - margin, x - offsetY);
            offset = new PointF2(0, 0);
        } else {
            origin = new PointF2(x - offsetY, maxY - (offsetX - y));
            offset = new PointF2(maxX, 0);
        }

        // Origin of the P1P2 vector
        p1p2Command.setPoints(new float[]{origin.getX(), origin.getY(), offset.getX(), offset.getY()});
        p1p2Command.ready = true;
        externalStream.put(p1p2Command);

        if (rotation >= 360)
            rotation /= 360;

        Rotation rotationCommand = new Rotation();
        rotationCommand.setRotation((int) rotation);
        rotationCommand.ready = true;
        externalStream.put(rotationCommand);

        ScaleCommand scaleCommand = new ScaleCommand();
        scaleCommand.setScale(new float[]{0, scaleX1 * scaleX, 0, scaleY1 * scaleY});
        scaleCommand.setMode(MappingMode.PointFactor);
        scaleCommand.ready = true;
        externalStream.put(scaleCommand);
        Rectangle2D.Float imageClip = null;
        if (bounds.getClip() != null) {
            imageClip = bounds.getClip();

            if (txtBounds.getClip() != null) {
                imageClip = MatrixUtils.intersect(imageClip, txtBounds.getClip());
            }
        } else {
            imageClip = txtBounds.getClip();
        }
        if (imageClip != null) {
            ImageWindowCommand iwcommand = new ImageWindowCommand();

            // Each corner is divided by SCALE_DIVISOR, unlike the layer window.
            iwcommand.setWindow(new float[]{imageClip.x / PCLCalculator.SCALE_DIVISOR, imageClip.y / PCLCalculator.SCALE_DIVISOR,
                    (imageClip.x + (float) imageClip.getWidth()) / PCLCalculator.SCALE_DIVISOR,
                    (imageClip.y + (float) imageClip.getHeight()) / PCLCalculator.SCALE_DIVISOR});
            iwcommand.ready = true;
            externalStream.put(iwcommand);
        }
        return order;
    }

    /**
     * Wraps a polygon mode: 0 opens in beginPath, 1 closes a figure in endPath, and 2 ends the
     * polygon in restoreState.
     */
    private void writeIntOp(int opcode) throws InterruptedException {
        PolygonMode pg = new PolygonMode();
        pg.setMode(opcode);
        pg.ready = true;
        externalStream.put(pg);
    }

    /**
     * Writes a single-point move marked ready.
     */
    private void writePoint(float x, float y) throws InterruptedException {
        MoveToOp modop = new MoveToOp();
        modop.setPoints(new float[]{x, y});
        modop.ready = true;
        externalStream.put(modop);
    }

    /**
     * The start of the figure's first child. Any other segment type throws
     * UnsupportedOperationException.
     */
    private PointF2 firstPoint(PathFigure figure) {
        ApsNode segment = figure.getChild(0);

        if (segment instanceof BezierSegment2)
            return ((BezierSegment2) segment).getCurve().getStart();
        if (segment instanceof PolyLineSegment)
            return (PointF2) ((PolyLineSegment) segment).getPoints().get(0);

        throw new UnsupportedOperationException("Only Polyline and Bezier segments are supported, but it is " + segment.getClass().getName());
    }

    /**
     * The end of the figure's last child: a curve's end point or a polyline's final point. Other
     * types throw as in firstPoint.
     */
    private PointF2 lastPoint(PathFigure figure) {
        ApsNode segment = figure.getChild(figure.getChildCount() - 1);

        if (segment instanceof BezierSegment2)
            return ((BezierSegment2) segment).getCurve().getEnd();
        else if (segment instanceof PolyLineSegment) {
            PolyLineSegment polySegment = (PolyLineSegment) segment;
            return (PointF2) polySegment.getPoints().get(polySegment.getPoints().size() - 1);
        }

        throw new UnsupportedOperationException("Only Polyline and Bezier segments are supported, but it is " + segment.getClass().getName());
    }

    /**
     * Returns the frame object itself.
     */
    public LayoutFrame getBounds() {
        return bounds;
    }

    public LayoutFrame getOverrideBounds() {
        return overrideBounds;
    }

    /**
     * Reflects the most recent layer or text transform written, or the constructor's values if
     * none has been written.
     */
    public PointF2 getOrigin() {
        return origin;
    }

    public PointF2 getOffset() {
        return offset;
    }

    public boolean isLayerOpen() {
        return layerOpen;
    }

}

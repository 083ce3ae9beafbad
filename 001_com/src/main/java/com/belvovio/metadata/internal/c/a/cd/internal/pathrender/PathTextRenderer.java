/*
 * Turns vector paths, polylines, Bezier curves and text runs into a flat sequence of drawing
 * commands appended to the inherited command list. Four flags carry the state between calls.
 * beginPath opens a section, writes the combined transform and a scaling command. endPath writes a
 * section end and clears pathOpen. Every drawing method opens a path first if none is open.
 * moveAlongPolyline and endText bracket a polygon segment, and inside it curves and polylines join
 * one path instead of each closing its own. The transform written is always startMatrix combined
 * with an inner matrix. applyTransform and transformMatrix decompose it into pen offsets,
 * rotation, scale and an optional clip window, and both overwrite startOffset and endOffset.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pathrender;

import com.belvovio.metadata.internal.c.a.cd.MatrixOrder;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.IO.IOException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.SizeF;
import com.belvovio.metadata.internal.attributes.internal.fields.BezierCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.CharacterSizeCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.ClipFillCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.DataType;
import com.belvovio.metadata.internal.attributes.internal.fields.DimensionInfo;
import com.belvovio.metadata.internal.attributes.internal.fields.EllipseSize;
import com.belvovio.metadata.internal.attributes.internal.fields.EndPathCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.InitializeCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.InputPenCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.InputWindowCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.IntegerFlagAttribute;
import com.belvovio.metadata.internal.attributes.internal.fields.LabelBinding;
import com.belvovio.metadata.internal.attributes.internal.fields.PenDownCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.PenUpCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.PolygonMode;
import com.belvovio.metadata.internal.attributes.internal.fields.Rotation;
import com.belvovio.metadata.internal.attributes.internal.fields.Scale2;
import com.belvovio.metadata.internal.c.a.cd.internal.commands.ScalingCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.SymbolDataCommand;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.drawing.path.BezierSegment;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.drawing.path.GlyphRun;
import com.belvovio.metadata.internal.drawing.path.PolyLineSegment;
import com.belvovio.metadata.internal.drawing.path.PolyPath;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.ColorWrapper;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.Matrix;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.c.a.cd.internal.io.PclLineReader;
import com.belvovio.metadata.internal.c.a.cd.internal.io.TextReader;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.NativeMatrix;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.graphicTokens.DefaultTimeToken;
import com.belvovio.metadata.internal.c.a.cd.internal.graphicTokens.LevelToken;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.SectionEndToken;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArgumentValidator;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

/**
 * Path text rendering logic.
 */
public class PathTextRenderer extends PageWriterBase {
    /**
     * Bounds on the absolute word-spacing difference in drawGlyphRun; a difference of 0.05 or 1.5
     * emits no spacing command, 0.5 does.
     */
    private static final float MIN_RATIO = 0.1F;
    private static final float MAX_RATIO = 1.0F;
    /**
     * Base factor for shifting each text line's pen position; the first line uses it as is, later
     * lines divide it by the absolute scale ratio.
     */
    private static final float TEXT_OFFSET_FACTOR = 0.125F;
    /**
     * Outer transform, replaced by setMatrix and setMatrixAndEnd; every emitted transform composes
     * it with an inner matrix.
     */
    private PageTransform startMatrix;
    /**
     * Inner transform set by beginText and reset to a default PageTransform by setMatrixAndEnd and
     * endText.
     */
    private PageTransform currentMatrix;
    /**
     * Pen offsets from the most recent transform emission; the constructor seeds them, and
     * applyTransform and transformMatrix overwrite both.
     */
    private FloatPoint startOffset = new FloatPoint();
    private FloatPoint endOffset = new FloatPoint();
    /**
     * Set by beginSection and cleared by endPath; drawing methods read it to decide whether
     * beginPath must run first.
     */
    private boolean pathOpen;
    /**
     * Once true it stays true, so the default-time token and the initialize command appear only in
     * the first section this renderer writes.
     */
    private boolean sectionStarted;
    /**
     * True from moveAlongPolyline until endText; while set, drawBezier and drawPolyline leave the
     * path open so several pieces form one polygon.
     */
    private boolean segmentStarted;
    /**
     * Tells the next curve or polyline to start with a pen-up move to its first point and drop
     * that point from its own coordinates; cleared once used.
     */
    private boolean pendingMoveTo;

    /**
     * The ascent and descent are divided by 0.75 and the crop box origin is shifted by the text
     * matrix offsets. Here the descent comes from the layout font, whereas applyTransform reads it
     * from the layout defaults. Example: ascent 6, descent 3 and crop Y minus offset Y equal to 10
     * give startOffset (8, 6) and endOffset (crop X minus offset X, 4).
     */
    public PathTextRenderer(PageContext context) {
        super(context);
        this.startMatrix = new PageTransform();
        this.currentMatrix = new PageTransform();
        float a = ArgumentValidator.checkFloat(context.getPage().getLayout().getTextMatrix().getAscent()) / 0.75F;
        float b = ArgumentValidator.checkFloat(context.getPage().getLayout().getFont().getDescent()) / 0.75F;

        float x = ArgumentValidator.checkFloat(context.getPage().getCropBox().getX() - context.getPage().getLayout().getTextMatrix().getOffsetX());
        float y = ArgumentValidator.checkFloat(context.getPage().getCropBox().getY() - context.getPage().getLayout().getTextMatrix().getOffsetY());

        this.startOffset = new FloatPoint(a, y - b);
        this.endOffset = new FloatPoint(x, b);
    }

    /**
     * Only the outer matrix changes; nothing is written until the next transform emission.
     */
    public final void setMatrix(CanvasShape canvas, PageTransform matrix) {
        this.startMatrix = matrix;
    }

    /**
     * Resets the current matrix to identity and closes any open section; beginText may set a
     * matrix again before the next transform is applied.
     */
    public final void setMatrixAndEnd(CanvasShape canvas, PageTransform matrix) {
        // Both matrices are replaced before any close, and closing writes only a section end, so
        // no transform is emitted here.
        this.startMatrix = matrix;
        this.currentMatrix = new PageTransform();

        // Skipped when no path is open, so a second call does not write a second section end.
        if (this.pathOpen) {
            this.closeSection();
        }
    }

    /**
     * The transform data overrides the matrix; if neither was given after setMatrixAndEnd,
     * the identity matrix is used.
     */
    public final void beginText(VectorPath vPath) {
        if (vPath.getMatrix() != null) {
            // Without a path matrix the earlier currentMatrix stays in effect.
            this.currentMatrix = new PageTransform(vPath.getMatrix());
        }

        if (vPath.getTransformData() != null) {
            // Runs after the matrix step, so transform data wins when both are present.
            this.currentMatrix.setMatrix(Holder.ofTransform(vPath.getTransformData()).getMatrix());
        }

        // A closed path gets the full section start; an open one only re-emits the transform for
        // the new inner matrix.
        if (!this.pathOpen) {
            this.beginPath();
        } else {
            this.updateTransform();
        }
    }

    /**
     * Closes the current shape. A polygon opened by moveAlongPolyline is ended with mode 2 and its
     * flags are cleared. Fill and stroke settings follow, then the transform is re-emitted with an
     * identity inner matrix, and the section ends.
     */
    public final void endText(VectorPath vPath) {
        if (this.segmentStarted) {
            this.writeOperator(2);
            this.segmentStarted = false;
            this.pendingMoveTo = false;
        }
        // A fill-mode flag command is added only when a brush is present.
        if (vPath.getBrush() != null) {
            this.writer.getFill().set(vPath.getBrush(), true);
            IntegerFlagAttribute cmdFillMode = new IntegerFlagAttribute();
            cmdFillMode.setValue(vPath.getFillMode());
            cmdFillMode.enabled = true;
            this.commands.add(cmdFillMode);
        }

        // When the path has a transform, it is handed to the stroke state and an end-path command
        // is added.
        if (vPath.getTransform() != null) {
            this.writer.getStroke().set(vPath.getTransform(), true);
            EndPathCommand cmdEndPath = new EndPathCommand();
            this.commands.add(cmdEndPath);
        }
        // Fill and stroke are enabled whether or not they were set above.
        this.writer.getFill().setEnabled(true);
        this.writer.getStroke().setEnabled(true);
        // The reset comes before updateTransform, so the transform written here is startMatrix
        // alone and precedes the section end.
        this.currentMatrix = new PageTransform();
        this.updateTransform();
        this.endPath();
    }

    /**
     * On the first call of a segment, the pen moves to the start of the first piece: the first
     * point of a polyline, or the start of a Bezier curve. A pen-down and polygon mode 0 follow.
     * pendingMoveTo is set on every call, so each sub-path added later begins with its own move.
     */
    public final void moveAlongPolyline(PolyPath polyPath) {
        if (!this.pathOpen) {
            this.beginPath();
        }

        if (!this.segmentStarted) {
            // With no segments, an empty polyline or another segment type, no move or pen-down is
            // written, but mode 0 is still emitted.
            if (polyPath.getSegmentCount() > 0) {
                Geometry2 segment = polyPath.getSegment(0);
                FloatPoint p = FloatPoint.EMPTY.copy();
                boolean cantFind = true;
                if (TypeConverter.isInstanceOf(segment, PolyLineSegment.class) && ((PolyLineSegment) segment).getPoints().size() > 0) {
                    ((Vector3D) ((PolyLineSegment) segment).getPoints().get_Item(0)).toVector().copyTo(p);
                    cantFind = false;
                } else if (TypeConverter.isInstanceOf(segment, BezierSegment.class)) {
                    ((BezierSegment) segment).getPoints().getStart().toVector().copyTo(p);
                    cantFind = false;
                }

                if (!cantFind) {
                    this.moveTo(p.getX(), p.getY());
                    PenDownCommand cmdPenDown = new PenDownCommand();
                    this.commands.add(cmdPenDown);
                }
            }
            this.writeOperator(0);
            this.segmentStarted = true;
        }
        this.pendingMoveTo = true;
    }

    public final void finishPolyline(PolyPath polyPath) {
        // An open poly path gets a move back to its first point before mode 1; getFirstPoint
        // throws for segment types other than polyline or Bezier.
        if (!polyPath.isClosed()) {
            FloatPoint firstPoint = this.getFirstPoint(polyPath).copy();
            this.moveTo(firstPoint.getX(), firstPoint.getY());
        }
        this.writeOperator(1);
    }

    public final void drawBezier(BezierSegment line) {
        if (!this.pathOpen) {
            this.beginPath();
        }

        // The stroke colour is taken from the curve only outside a polygon segment; inside one the
        // surrounding settings apply.
        if (!this.segmentStarted && line.getBrush() != null) {
            SolidBrush solidBrush = new SolidBrush(line.getBrush());
            ColorWrapper color = new ColorWrapper(solidBrush, 1.0F);
            this.writer.getStroke().set(color, true);
        }

        // Layout is start, first control, second control, end, each as x then y.
        float[] coordinates = new float[8];
        coordinates[0] = (float) line.getPoints().getStart().getX4();
        coordinates[1] = (float) line.getPoints().getStart().getY4();
        coordinates[2] = (float) line.getPoints().getControl1().getX4();
        coordinates[3] = (float) line.getPoints().getControl1().getY4();
        coordinates[4] = (float) line.getPoints().getControl2().getX4();
        coordinates[5] = (float) line.getPoints().getControl2().getY4();
        coordinates[6] = (float) line.getPoints().getEnd().getX4();
        coordinates[7] = (float) line.getPoints().getEnd().getY4();

        // Equivalent to !segmentStarted || pendingMoveTo. For a standalone curve this writes a
        // pen-up to the start and a pen-down, and the command gets the six values from the first
        // control point to the end. A curve following another inside a segment keeps all eight.
        if (!this.segmentStarted || this.segmentStarted && this.pendingMoveTo) {
            this.moveTo((float) line.getPoints().getStart().getX4(), (float) line.getPoints().getStart().getY4());
            PenDownCommand cmdPenDown = new PenDownCommand();
            this.commands.add(cmdPenDown);
            // the start point was already emitted by the move, keep only the remaining points
            float[] source = coordinates;
            coordinates = new float[6];
            SystemArray.copy(source, 2, coordinates, 0, coordinates.length);
            this.pendingMoveTo = false;
        }

        BezierCommand cmdBezier = new BezierCommand();
        cmdBezier.setPoints(coordinates);
        cmdBezier.enabled = true;
        this.commands.add(cmdBezier);

        // A standalone curve closes its own path at once; inside a polygon segment endText closes
        // it.
        if (!this.segmentStarted) {
            this.endPath();
        }
    }

    public final void drawPolyline(PolyLineSegment line) {
        if (!this.pathOpen) {
            this.beginPath();
        }

        // As in drawBezier, the colour applies only outside a polygon segment.
        if (!this.segmentStarted && line.getStyle() != null) {
            SolidBrush solidBrush = new SolidBrush(line.getStyle());
            ColorWrapper color = new ColorWrapper(solidBrush, 1.0F);
            this.writer.getStroke().set(color, true);
        }

        // n points become 2n floats, x then y.
        float[] coordinates = new float[line.getPoints().size() * 2];

        for (int i = 0, j = 0; i < line.getPoints().size(); ++i) {
            FloatPoint p = ((Vector3D) line.getPoints().get_Item(i)).toVector().copy();
            coordinates[j++] = p.getX();
            coordinates[j++] = p.getY();
        }

        // Example: three points give six floats; after the move, four remain, for the second and
        // third points. Unlike drawBezier, no separate pen-down is written, because the pen-down
        // below carries the remaining coordinates. A single point leaves an empty array.
        if (!this.segmentStarted || this.segmentStarted && this.pendingMoveTo) {
            this.moveTo(((Vector3D) line.getPoints().get_Item(0)).toVector().getX(), ((Vector3D) line.getPoints().get_Item(0)).toVector().getY());
            // the first point was already emitted by the move, keep only the remaining points
            float[] source = coordinates;
            coordinates = new float[(line.getPoints().size() - 1) * 2];
            SystemArray.copy(source, 2, coordinates, 0, coordinates.length);
            this.pendingMoveTo = false;
        }
        PenDownCommand cmdPenDownCoordinates = new PenDownCommand();
        cmdPenDownCoordinates.setCoordinates(coordinates);
        cmdPenDownCoordinates.enabled = true;
        this.commands.add(cmdPenDownCoordinates);

        if (!this.segmentStarted) {
            this.endPath();
        }
    }

    /**
     * Writes one text run. The glyph transform is emitted through transformMatrix, and the run is
     * split into lines. Each line is written as a shifted pen-up, optional rotation, label,
     * rotation reset and opposite pen-up. Default text commands are written at the end.
     */
    public final void drawGlyphRun(GlyphRun run) {
        if (!this.pathOpen) {
            this.beginPath();
        }

        float rotation = 0.0F;
        PageTransform pageTransform;
        if (run.getMatrix() != null) {
            PageTransform glyphTransform = new PageTransform(run.getMatrix());
            // A rotation that is not a multiple of 90 is split. The remainder is taken out of the
            // matrix by prepending the opposite rotation and kept in rotation for per-line
            // commands. Example: 120 gives remainder 30, so the matrix keeps 90 and rotation
            // becomes 30.
            if (glyphTransform.getRotation() % 90.0F != 0.0F) {
                Matrix glyphRotationMatrix = run.getMatrix().copy();
                glyphRotationMatrix.rotate(-glyphTransform.getRotation() % 90.0F, MatrixOrder.Prepend);
                pageTransform = new PageTransform(glyphRotationMatrix);
                rotation = glyphTransform.getRotation() % 90.0F;
            } else {
                pageTransform = glyphTransform;
            }
        } else {
            pageTransform = new PageTransform();
        }

        if (run.getTransform() != null) {
            // Run transform data replaces the matrix chosen above.
            pageTransform.setMatrix(Holder.ofTransform(run.getTransform()).getMatrix());
        }

        // transformMatrix writes pen offset, rotation, scale and clip commands for the glyph, and
        // returns the composed transform whose scales become the ratios.
        pageTransform = this.transformMatrix(pageTransform);
        float xRatio = pageTransform.getScaleX();
        float yRatio = pageTransform.getScaleY();

        // Same sign flip as in applyTransform: at 90 degrees the Y ratio turns negative, at 270
        // the X ratio does.
        if (pageTransform.getRotation() == 90.0F) {
            yRatio = -yRatio;
        } else if (pageTransform.getRotation() == 270.0F) {
            xRatio = -xRatio;
        }

        DimensionInfo itemRotationMatrix = null;
        // A default DimensionInfo written after each rotated line to cancel the rotation.
        DimensionInfo itemRotationMatrixReset = new DimensionInfo();

        // The per-line direction is (cos, -sin) of the remainder angle; for 30 degrees it is about
        // (0.866, -0.5). Exact zeros are forced for the listed right angles.
        if (rotation != 0.0F) {
            float x = (float) MathUtils.cos((double) rotation * 3.141592653589793 / 180.0);
            if (rotation == 90.0F || rotation == 270.0F) {
                x = 0.0F;
            }

            float y = -((float) MathUtils.sin((double) rotation * 3.141592653589793 / 180.0));
            if (rotation == 180.0F) {
                y = 0.0F;
            }

            itemRotationMatrix = new DimensionInfo();
            itemRotationMatrix.setFirstValue(x);
            itemRotationMatrix.setSecondValue(y);
            itemRotationMatrix.enabled = true;
        }

        this.writer.getTextState().showText(run.getFont(), xRatio, yRatio);

        if (run.getSpacing() != 0.0F) {
            // extra is the width of a space minus the run spacing; with a space of 0.6 and spacing
            // 0.2 it is 0.4, which lies in range and is emitted.
            float extra = run.getFont().measureChar(' ') - run.getSpacing();
            if (MathUtils.abs(extra) >= MIN_RATIO && MathUtils.abs(extra) <= MAX_RATIO) {
                EllipseSize wordSpacing = new EllipseSize();
                wordSpacing.setFirstValue(extra);
                wordSpacing.enabled = true;
                this.commands.add(wordSpacing);
            }
        }

        ClipFillCommand txtClipFill = new ClipFillCommand();
        // Fill only gives mode 2. Fill and stroke give mode 0 plus the index returned when the
        // stroke brush is set as text fill. Stroke only gives mode 1 with that index. Neither
        // leaves the command disabled and unwritten.
        if (!run.getFillBrush().isEmpty()) {
            this.writer.getTextFill().set(run.getFillBrush(), true);
            if (run.getStrokeBrush() == null || run.getStrokeBrush().isEmpty()) {
                txtClipFill.setFirstValue(2);
            } else {
                int txtFill = this.writer.getTextFill().set(run.getStrokeBrush(), true);
                txtClipFill.setFirstValue(0);
                txtClipFill.setSecondValue(txtFill);
            }

            txtClipFill.enabled = true;
        } else if (run.getStrokeBrush() != null && !run.getStrokeBrush().isEmpty()) {
            int txtFill = this.writer.getTextFill().set(run.getStrokeBrush(), true);
            txtClipFill.setFirstValue(1);
            txtClipFill.setSecondValue(txtFill);
            txtClipFill.enabled = true;
        }

        if (txtClipFill.enabled) {
            this.commands.add(txtClipFill);
        }
        DataType charData = new DataType();
        // One run per text line, each with its own origin; see splitTextRuns.
        IGenericList<GlyphRun> splittedRuns = this.splitTextRuns(run, xRatio, yRatio, rotation);
        int txtIndex = 0;

        Iterator iterator = splittedRuns.iterator();
        try {
            while (iterator.hasNext()) {
                GlyphRun str = (GlyphRun) iterator.next();
                // Example: xRatio 2 gives 0.0625 for later lines, while the first line always uses
                // 0.125.
                float extraTop = TEXT_OFFSET_FACTOR / MathUtils.abs(xRatio);
                float extraLeft = TEXT_OFFSET_FACTOR / MathUtils.abs(yRatio);
                if (txtIndex == 0) {
                    extraTop = TEXT_OFFSET_FACTOR;
                    extraLeft = TEXT_OFFSET_FACTOR;
                }

                // The shift scales with font height. With height 10, the first line moves X by
                // 1.25 and Y by 10 × 0.125 × 0.32 = 0.4.
                float top = (float) (str.getOrigin().getX4() - (double) (run.getFont().getHeight() * extraTop));
                float left = (float) (str.getOrigin().getY4() - (double) (run.getFont().getHeight() * extraLeft * 0.32F));
                PenUpCommand cmdPenUp = new PenUpCommand();
                cmdPenUp.setCoordinates(new float[]{top, left});
                this.commands.add(cmdPenUp);
                if (itemRotationMatrix != null) {
                    this.commands.add(itemRotationMatrix);
                }

                LabelBinding cmdSymbolData = new LabelBinding();
                // The same DataType instance is attached to every line's label.
                cmdSymbolData.setMarker(charData);
                cmdSymbolData.setLabel(str.getText());
                this.commands.add(cmdSymbolData);
                if (itemRotationMatrix != null) {
                    this.commands.add(itemRotationMatrixReset);
                }

                // The negated pair after the label undoes the shift written before it, so each
                // line starts from the same pen state.
                PenUpCommand cmdPenUpNegative = new PenUpCommand();
                cmdPenUpNegative.setCoordinates(new float[]{-top, -left});
                this.commands.add(cmdPenUpNegative);
                ++txtIndex;
            }
        } finally {
            // The iterator is disposed only when it implements Disposable.
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // These default-valued commands reset clip fill, word spacing, character size and symbol
        // data after the run, so later text does not inherit them.
        ClipFillCommand cmdClipFillNone = new ClipFillCommand();
        this.commands.add(cmdClipFillNone);
        EllipseSize wordSpacingZero = new EllipseSize();
        this.commands.add(wordSpacingZero);
        CharacterSizeCommand cmdCharacterSize = new CharacterSizeCommand();
        this.commands.add(cmdCharacterSize);
        SymbolDataCommand cmdSymbolData = new SymbolDataCommand();
        this.commands.add(cmdSymbolData);
    }

    /**
     * Reads the text line by line. Each line's origin is the run origin divided by 0.75 and
     * rotated by the remainder angle, and a vertical offset grows by the font line spacing per
     * line. Each line becomes a new run with its own measured size.
     */
    private IGenericList<GlyphRun> splitTextRuns(GlyphRun run, float xRatio, float yRatio, float rotation) {
        List<GlyphRun> runItems = new List<>();
        TextReader reader = new PclLineReader(run.getText());
        float lineOffset = 0.0F;
        List<String> lineList = new List<>();

        try {
            String line;
            while ((line = reader.readLine()) != null) {
                lineList.addItem(line);
            }

            // Closing happens only when every line was read.
            reader.close();
        } catch (IOException e) {
            // runItems is still empty at this point, so a read failure always returns a list
            // holding just the original run.
            if (runItems.size() == 0) {
                runItems.addItem(run);
                return runItems;
            }
        }

        // With a negative Y ratio the lines are reversed, each origin drops by one font height and
        // the offset decreases, so lines stack the other way.
        if (yRatio < 0.0F) {
            lineList.reverse();
        }

        Iterator iterator = lineList.iterator();

        try {
            while (iterator.hasNext()) {
                String lineItem = (String) iterator.next();
                // Example: origin (75, 150), offset 0 and rotation 0 give (100, 200); the next
                // line adds the line spacing to 150 before the division.
                FloatPoint origin = this.rotatePoint((float) (run.getOrigin().getX4() / 0.75), (float) ((run.getOrigin().getY4() + (double) lineOffset) / 0.75), rotation).copy();
                if (yRatio < 0.0F) {
                    this.rotatePoint((float) (run.getOrigin().getX4() / 0.75), (float) ((run.getOrigin().getY4() + (double) lineOffset + (double) run.getFont().getHeight()) / 0.75), rotation).copyTo(origin);
                }

                SizeF measure = run.getFont().measureString(lineItem).copy();
                runItems.addItem(new GlyphRun(run.getFont(), run.getFillBrush(), run.getStrokeBrush(), new Vector3D(origin.getX(), origin.getY()), lineItem, measure.copy(), run.getSpacing()));
                float textLineSpacing = run.getFont().getLineSpacing();
                if (yRatio < 0.0F) {
                    textLineSpacing = -run.getFont().getLineSpacing();
                }

                lineOffset += textLineSpacing;
            }
        } finally {
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                Disposable disposable = (Disposable) iterator;
                disposable.dispose();
            }

        }

        return runItems;
    }

    /**
     * Rotates a point about the origin by the angle in degrees, computed from its polar form. The
     * polar angle keeps its quadrant; for the origin itself it is taken as 0.
     */
    private FloatPoint rotatePoint(float origin_x, float origin_y, float angle) {
        double distance = MathUtils.sqrt(MathUtils.pow((double) origin_x, 2.0) + MathUtils.pow((double) origin_y, 2.0));
        double atan = 0.0;
        if (origin_x != 0.0F || origin_y != 0.0F) {
            atan = Math.atan2((double) origin_y, (double) origin_x);
        }

        // With θ the polar angle and a the turn, sin(π/2 − (θ + a)) = cos(θ + a) and cos(π/2 − (θ
        // + a)) = sin(θ + a). The result is therefore (d·cos(θ + a), d·sin(θ + a)). Example: (1,
        // 0) turned by 90 gives about (0, 1).
        double angleRad = 1.5707963267948966 - (atan + (double) angle * 3.141592653589793 / 180.0);
        float resultX = (float) (MathUtils.sin(angleRad) * distance);
        float resultY = (float) (MathUtils.cos(angleRad) * distance);
        return new FloatPoint(resultX, resultY);
    }

    public final boolean needsTransform(PageTransform matrix, CanvasShape shape) {
        boolean[] flags = new boolean[3];
        // Fills the path, glyph and other-segment flags for the whole shape tree.
        this.scanSegments(shape, flags);
        // A non-empty clip on the matrix is enough to return true.
        if (!matrix.getClip().isEmpty()) {
            return true;
        } else {
            flags[0] = true;
            if (flags[0]) {
                return true;
            } else if (matrix.getScaleX() != matrix.getScaleY() && flags[1]) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Index 0 is set for vector paths, poly paths, polylines and Bezier segments. Index 1 is set
     * for glyph runs. Index 2 is set for every other segment, including glyph runs and nested
     * shapes. Nested shapes are scanned recursively into the same array. Flags are only ever set,
     * never cleared, and the caller must pass at least three entries.
     */
    public final void scanSegments(CanvasShape parent, boolean[] flags) {
        for (int i = 0; i < parent.getSegmentCount(); ++i) {
            Geometry2 segment = parent.getSegment(i);
            if (!TypeConverter.isInstanceOf(segment, VectorPath.class) && !TypeConverter.isInstanceOf(segment, PolyPath.class) && !TypeConverter.isInstanceOf(segment, PolyLineSegment.class) && !TypeConverter.isInstanceOf(segment, BezierSegment.class)) {
                if (TypeConverter.isInstanceOf(segment, GlyphRun.class)) {
                    flags[1] = true;
                } else if (TypeConverter.isInstanceOf(segment, CanvasShape.class)) {
                    this.scanSegments((CanvasShape) segment, flags);
                }

                flags[2] = true;
            } else {
                flags[0] = true;
            }
        }
    }

    /**
     * The first call writes the default-time token, level 1 and initialize; later calls write only
     * level 0.
     */
    public final void beginSection() {
        if (!this.sectionStarted) {
            DefaultTimeToken cmdDefaultTime = new DefaultTimeToken();
            this.commands.add(cmdDefaultTime);
        }

        LevelToken cmdColorGroupLevel = new LevelToken();
        cmdColorGroupLevel.setValue(1);
        if (this.sectionStarted) {
            cmdColorGroupLevel.setValue(0);
        }

        cmdColorGroupLevel.enabled = true;
        this.commands.add(cmdColorGroupLevel);
        if (!this.sectionStarted) {
            InitializeCommand cmdInitialize = new InitializeCommand();
            this.commands.add(cmdInitialize);
            this.sectionStarted = true;
        }

        // Marks the path open whether or not this was the first section.
        this.pathOpen = true;
    }

    public final void closeSection() {
        // Writes only the section end; the segment flags are left as they are.
        this.endPath();
    }

    private void updateTransform() {
        this.applyTransform();
    }

    /**
     * Order matters: section tokens come first, then the transform, then the scaling command.
     */
    private void beginPath() {
        this.beginSection();
        this.applyTransform();
        ScalingCommand cmdScaling = new ScalingCommand();
        cmdScaling.setValue(WriterDefaults.SCALING);
        cmdScaling.enabled = true;
        this.commands.add(cmdScaling);
    }

    private void endPath() {
        SectionEndToken cmdSectionEnd = new SectionEndToken();
        // Section end with value 0; clears pathOpen but leaves the segment flags.
        cmdSectionEnd.setValue(0);
        this.commands.add(cmdSectionEnd);
        this.pathOpen = false;
    }

    /**
     * Composes startMatrix with currentMatrix prepended and decomposes the result. Pen offsets,
     * rotation, scale extents and, when a clip exists, an input window are written from it.
     * Positions are scaled by the fixed factors, with Y negated.
     */
    private void applyTransform() {
        final float scaleX = 4.5155554F;
        final float scaleY = -4.5155554F;
        NativeMatrix origin = this.startMatrix.getMatrix().toNativeMatrix();
        origin.multiply(this.currentMatrix.getMatrix(), MatrixOrder.Prepend.ordinal());
        PageTransform m = new PageTransform(origin);
        float positionX = m.getTranslateX();
        float positionY = m.getTranslateY();
        float rotation = m.getRotation();
        float scaleXRatio = m.getScaleX();
        float scaleYRatio = m.getScaleY();
        // At 90 degrees the Y ratio turns negative, at 270 the X ratio does. Other angles that are
        // not multiples of 90 are divided by 90.
        if (rotation == 90.0F) {
            scaleYRatio = -scaleYRatio;
        } else if (rotation == 270.0F) {
            scaleXRatio = -scaleXRatio;
        } else if (rotation % 90.0F != 0.0F) {
            rotation /= 90.0F;
        }

        float a = ArgumentValidator.checkFloat(this.writer.getPage().getLayout().getTextMatrix().getAscent()) / 0.75F;
        float b = ArgumentValidator.checkFloat(this.writer.getPage().getLayout().getDefaults().getDescent()) / 0.75F;
        // The crop X is truncated to an integer and reduced by twice the text matrix spacing;
        // transformMatrix uses the untruncated crop X minus offset X instead.
        float alignmentOffsetX = TypeConverter.toInt32(this.writer.getPage().getCropBox().getX()) - 2.0F * this.writer.getPage().getLayout().getTextMatrix().getSpacing();
        float x = ArgumentValidator.checkFloat(ArgumentValidator.checkNumber(alignmentOffsetX));
        float alignmentOffsetY = TypeConverter.toInt32(this.writer.getPage().getCropBox().getY()) - this.writer.getPage().getLayout().getTextMatrix().getOffsetY();
        float y = ArgumentValidator.checkFloat(ArgumentValidator.checkNumber(alignmentOffsetY));
        positionX *= scaleX;
        positionY *= scaleY;
        InputPenCommand cmdInputPen = new InputPenCommand();
        if (rotation == 90.0F) {
            this.startOffset = new FloatPoint(y - (b - positionY), x - positionX);
            this.endOffset = new FloatPoint(0.0F, a);
        } else if (rotation == 0.0F && scaleYRatio < 0.0F || rotation == 180.0F) {
            this.startOffset = new FloatPoint(positionX - a, y - (b - positionY));
            this.endOffset = new FloatPoint(x, 0.0F);
        } else if (rotation == 270.0F) {
            // Only at 270 degrees is the start X further reduced by this combination of text
            // matrix A and B with the absolute scale factors.
            float multiplier = this.writer.getPage().getLayout().getTextMatrix().getA() * MathUtils.abs(scaleY) - this.writer.getPage().getLayout().getTextMatrix().getB() * MathUtils.abs(scaleX);
            this.startOffset = new FloatPoint(b - positionY - multiplier, positionX - a);
            this.endOffset = new FloatPoint(0.0F, 0.0F);
        } else {
            this.startOffset = new FloatPoint(positionX - a, y - (b - positionY));
            this.endOffset = new FloatPoint(x, 0.0F);
        }

        cmdInputPen.setValues(new float[]{this.startOffset.getX(), this.startOffset.getY(), this.endOffset.getX(), this.endOffset.getY()});
        cmdInputPen.enabled = true;
        this.commands.add(cmdInputPen);
        // An angle of 360 or more is divided by 360; 720 becomes 2.
        if (rotation >= 360.0F) {
            rotation /= 360.0F;
        }

        Rotation cmdRotation = new Rotation();
        cmdRotation.setAngle(TypeConverter.toInt32(rotation));
        cmdRotation.enabled = true;
        this.commands.add(cmdRotation);
        Scale2 cmdScale2 = new Scale2();
        // Extents are written as 0, scaled X, 0, scaled Y, with mode 2.
        cmdScale2.setExtents(new float[]{0.0F, scaleXRatio * scaleX, 0.0F, scaleYRatio * scaleY});
        cmdScale2.setMode(2);
        cmdScale2.enabled = true;
        this.commands.add(cmdScale2);
        // Both clips present gives their intersection; only the start clip gives it alone;
        // otherwise the current clip is used, which may be empty.
        RectangleF clip = RectangleF.EMPTY.copy();
        if (!this.startMatrix.getClip().isEmpty()) {
            this.startMatrix.getClip().copyTo(clip);
            if (!this.currentMatrix.getClip().isEmpty()) {
                Holder.intersect(clip.copy(), this.currentMatrix.getClip().copy()).copyTo(clip);
            }
        } else {
            this.currentMatrix.getClip().copyTo(clip);
        }

        if (!clip.isEmpty()) {
            InputWindowCommand cmdInputWindow = new InputWindowCommand();
            // Written as corners: clip (10, 20, width 30, height 40) gives 10, 20, 40, 60.
            cmdInputWindow.setValues(new float[]{clip.getX(), clip.getY(), clip.getX() + clip.getWidth(), clip.getY() + clip.getHeight()});
            cmdInputWindow.enabled = true;
            this.commands.add(cmdInputWindow);
        }

    }

    /**
     * Same steps as applyTransform, with the given transform instead of currentMatrix and smaller
     * scale factors. Positions are also divided by 0.75, the crop origin is not truncated, and
     * clip corners are divided by 0.75. Returns the composed transform before any angle or sign
     * adjustment, and drawGlyphRun reads its ratios from it.
     */
    private PageTransform transformMatrix(PageTransform currentTransform) {
        final float scaleX = 3.3866665F;
        final float scaleY = -3.3866665F;
        NativeMatrix origin = this.startMatrix.getMatrix().toNativeMatrix();
        origin.multiply(currentTransform.getMatrix(), MatrixOrder.Prepend.ordinal());
        PageTransform m = new PageTransform(origin);
        float positionX = m.getTranslateX();
        float positionY = m.getTranslateY();
        float rotation = m.getRotation();
        float scaleXRatio = m.getScaleX();
        float scaleYRatio = m.getScaleY();
        if (rotation == 90.0F) {
            scaleYRatio = -scaleYRatio;
        } else if (rotation == 270.0F) {
            scaleXRatio = -scaleXRatio;
        } else if (rotation % 90.0F != 0.0F) {
            rotation /= 90.0F;
        }

        float a = ArgumentValidator.checkFloat(this.writer.getPage().getLayout().getTextMatrix().getAscent()) / 0.75F;
        float b = ArgumentValidator.checkFloat(this.writer.getPage().getLayout().getDefaults().getDescent()) / 0.75F;
        float alignmentOffsetX = this.writer.getPage().getCropBox().getX() - this.writer.getPage().getLayout().getTextMatrix().getOffsetX();
        float x = ArgumentValidator.checkFloat(ArgumentValidator.checkNumber(alignmentOffsetX));
        float alignmentOffsetY = this.writer.getPage().getCropBox().getY() - this.writer.getPage().getLayout().getTextMatrix().getOffsetY();
        float y = ArgumentValidator.checkFloat(ArgumentValidator.checkNumber(alignmentOffsetY));
        positionX *= scaleX / 0.75F;
        positionY *= scaleY / 0.75F;
        InputPenCommand cmdInputPen = new InputPenCommand();
        if (rotation == 90.0F) {
            this.startOffset = new FloatPoint(y - (b - positionY), x - positionX);
            this.endOffset = new FloatPoint(0.0F, a);
        } else if (rotation == 0.0F && scaleYRatio < 0.0F || rotation == 180.0F) {
            this.startOffset = new FloatPoint(positionX - a, y - (b - positionY));
            this.endOffset = new FloatPoint(x, 0.0F);
        } else if (rotation == 270.0F) {
            float multiplier = this.writer.getPage().getLayout().getTextMatrix().getA() * MathUtils.abs(scaleY) - this.writer.getPage().getLayout().getTextMatrix().getB() * MathUtils.abs(scaleX);
            this.startOffset = new FloatPoint(b - positionY - multiplier, positionX - a);
            this.endOffset = new FloatPoint(0.0F, 0.0F);
        } else {
            this.startOffset = new FloatPoint(positionX - a, y - (b - positionY));
            this.endOffset = new FloatPoint(x, 0.0F);
        }

        cmdInputPen.setValues(new float[]{this.startOffset.getX(), this.startOffset.getY(), this.endOffset.getX(), this.endOffset.getY()});
        cmdInputPen.enabled = true;
        this.commands.add(cmdInputPen);
        if (rotation >= 360.0F) {
            rotation /= 360.0F;
        }

        Rotation cmdRotation = new Rotation();
        cmdRotation.setAngle(TypeConverter.toInt32(rotation));
        cmdRotation.enabled = true;
        this.commands.add(cmdRotation);
        Scale2 cmdScale2 = new Scale2();
        cmdScale2.setExtents(new float[]{0.0F, scaleXRatio * scaleX, 0.0F, scaleYRatio * scaleY});
        cmdScale2.setMode(2);
        cmdScale2.enabled = true;
        this.commands.add(cmdScale2);
        RectangleF clip = RectangleF.EMPTY.copy();
        if (!this.startMatrix.getClip().isEmpty()) {
            this.startMatrix.getClip().copyTo(clip);
            if (!currentTransform.getClip().isEmpty()) {
                Holder.intersect(clip.copy(), currentTransform.getClip().copy()).copyTo(clip);
            }
        } else {
            currentTransform.getClip().copyTo(clip);
        }

        if (!clip.isEmpty()) {
            InputWindowCommand cmdInputWindow = new InputWindowCommand();
            // Example: a corner at 30 is written as 40.
            cmdInputWindow.setValues(new float[]{clip.getX() / 0.75F, clip.getY() / 0.75F, (clip.getX() + clip.getWidth()) / 0.75F, (clip.getY() + clip.getHeight()) / 0.75F});
            cmdInputWindow.enabled = true;
            this.commands.add(cmdInputWindow);
        }

        return m;
    }

    /**
     * Polygon mode numbers used here: 0 starts a segment, 1 ends a poly path, 2 closes the segment
     * in endText.
     */
    private void writeOperator(int operator) {
        PolygonMode cmdPolygonMode = new PolygonMode();
        cmdPolygonMode.setMode(operator);
        cmdPolygonMode.enabled = true;
        this.commands.add(cmdPolygonMode);
    }

    /**
     * Absolute pen-up move, marked enabled, used before each new sub-path.
     */
    private void moveTo(float x, float y) {
        PenUpCommand cmdPenUp = new PenUpCommand();
        cmdPenUp.setCoordinates(new float[]{x, y});
        cmdPenUp.enabled = true;
        this.commands.add(cmdPenUp);
    }

    /**
     * Throws NotSupportedException naming the segment type for anything other than a Bezier or
     * polyline.
     */
    private FloatPoint getFirstPoint(PolyPath poly) {
        Geometry2 segment = poly.getSegment(0);
        if (TypeConverter.isInstanceOf(segment, BezierSegment.class)) {
            return ((BezierSegment) segment).getPoints().getStart().toVector();
        } else if (TypeConverter.isInstanceOf(segment, PolyLineSegment.class)) {
            return ((Vector3D) ((PolyLineSegment) segment).getPoints().get_Item(0)).toVector();
        } else {
            throw new NotSupportedException(StringHelper.concat(new String[]{"Only Polyline and Bezier segments are supported, but it is ", ObjectEquality.describe(segment).getName()}));
        }
    }

    /**
     * Mirrors getFirstPoint using the last segment's end point or last polyline point.
     */
    private FloatPoint getLastPoint(PolyPath poly) {
        Geometry2 segment = poly.getSegment(poly.getSegmentCount() - 1);
        if (TypeConverter.isInstanceOf(segment, BezierSegment.class)) {
            return ((BezierSegment) segment).getPoints().getEnd().toVector();
        } else if (TypeConverter.isInstanceOf(segment, PolyLineSegment.class)) {
            PolyLineSegment polyLine = (PolyLineSegment) segment;
            return ((Vector3D) polyLine.getPoints().get_Item(polyLine.getPoints().size() - 1)).toVector();
        } else {
            throw new NotSupportedException(StringHelper.concat(new String[]{"Only Polyline and Bezier segments are supported, but it is ", ObjectEquality.describe(segment).getName()}));
        }
    }

    public final PageTransform getStartMatrix() {
        return this.startMatrix;
    }

    public final PageTransform getCurrentMatrix() {
        return this.currentMatrix;
    }

    /**
     * Reflects the last transform written, not necessarily the one currently active.
     */
    public final FloatPoint getStartOffset() {
        return this.startOffset;
    }

    public final FloatPoint getEndOffset() {
        return this.endOffset;
    }

    public final boolean isPathOpen() {
        return this.pathOpen;
    }
}

/*
 * Visits path elements and writes them as PDF path operators. The first point of each subpath
 * becomes a move, later points become lines, path shapes become cubic curves, and a closed subpath
 * that wrote anything ends with h. firstSegment is shared across visits and reset by
 * visitPathGroup, so visitPathGroup must come before the elements of each group.
 */
package com.aspose.tasks.private_.pdfcontent;

import com.aspose.tasks.private_.convert.SystemArray;
import com.aspose.tasks.private_.dmo.ElementVisitor;
import com.aspose.tasks.private_.dmo.PathSegment;
import com.aspose.tasks.private_.dmo.PolylineElement;
import com.aspose.tasks.private_.dmo.SubPath;
import com.aspose.tasks.private_.geometry.PointF2;
import com.aspose.tasks.private_.pdfobjects.ContentWriter;
import com.aspose.tasks.private_.pdfobjects.PdfFormat;
import com.aspose.tasks.private_.runtime.Operators;

public class PathWriter extends ElementVisitor {
    private final ContentWriter stream;
    private boolean firstSegment;

    public PathWriter(ContentWriter stream) {
        this.stream = stream;
    }

    @Override
    public void visitPathGroup(SubPath pathGroup) {
        this.firstSegment = true;
    }

    @Override
    public void endVisitPathGroup(SubPath pathGroup) {
        // Closing is skipped when nothing was written, so an empty group writes no operators.
        if (!this.firstSegment && pathGroup.isClosed()) {
            this.stream.writeToken("h");
        }

    }

    @Override
    public void visitPolyline(PolylineElement polyline) {
        if (polyline.getPoints().size() <= 0) {
            return;
        }

        // When the group has just started, i=0 writes a move to point 0 and the loop then writes
        // lines from point 1 onward; otherwise point 0 is joined to the previous segment by a
        // line.
        for (int i = 0; i < polyline.getPoints().size(); ++i) {
            if (this.firstSegment) {
                this.writeMoveTo(((PointF2) polyline.getPoints().get(0)).copy());
                this.firstSegment = false;
            } else {
                this.writeLineTo(((PointF2) polyline.getPoints().get(i)).copy());
            }
        }

    }

    @Override
    public void visitPathShape(PathSegment pathShape) {
        if (this.firstSegment) {
            this.writeMoveTo(pathShape.getPath().getStartPoint().copy());
            this.firstSegment = false;
        } else {
            // Drawing a line to the curve's start joins it to whatever the group wrote before.
            this.writeLineTo(pathShape.getPath().getStartPoint().copy());
        }

        PointF2[] buffer = (PointF2[]) SystemArray
                .getRawArray(SystemArray.createArray(Operators.typeOf(PointF2.class), 3));
        pathShape.getPath().getControlPoint1().copyTo(buffer[0]);
        pathShape.getPath().getControlPoint2().copyTo(buffer[1]);
        pathShape.getPath().getEndPoint().copyTo(buffer[2]);
        this.writeCurveTo(buffer);
    }

    private void writeMoveTo(PointF2 point) {
        this.stream.writePoint(point.copy());
        this.stream.writeRaw(" m ");
    }

    // The offset is divided into equal steps that are written as repeated line operators.
    private void writeLineTo(PointF2 point) {
        float x = point.getX();
        float y = point.getY();
        // The same text is repeated once per step. For example, with 2 steps, the point (100, 40)
        // writes "50 20 l " twice.
        int steps = PdfFormat.getSplitCount(x, y);
        String xText = PdfFormat.formatFloat(x / (float) steps);
        String yText = PdfFormat.formatFloat(y / (float) steps);
        this.stream.writeToken(xText);
        this.stream.writeToken(yText);
        this.stream.writeRaw("l ");

        // Reduces the step count while it is above 32767. For example, 70000 becomes
        // (int)(70000/32767)+1 = 3. This runs after the first line operator has been written.
        for (; steps > 32767.0F; steps = (int) ((float) steps / 32767.0F) + 1) {
        }

        for (int i = 1; i < steps; ++i) {
            this.stream.writeToken(xText);
            this.stream.writeToken(yText);
            this.stream.writeRaw("l ");
        }

    }

    private void writeCurveTo(PointF2[] coordinates) {
        for (int i = 0; i < coordinates.length; ++i) {
            this.stream.writePoint(coordinates[i].copy());
            // Points are separated by single spaces, with none after the last, before the c
            // operator.
            if (i < coordinates.length - 1) {
                this.stream.writeRaw(" ");
            }
        }

        this.stream.writeRaw(" c ");
    }
}

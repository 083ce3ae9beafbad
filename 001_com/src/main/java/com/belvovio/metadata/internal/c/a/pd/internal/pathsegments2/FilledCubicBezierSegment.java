/*
 * Adds a cubic curve to the composer's graphics, calling curveTo with the flag true. The points
 * come either from a packed data block, sized by a count attribute and decoded by a type
 * attribute, or from two control-point attributes plus an end-point attribute. execute(Attribute2)
 * stores the attributes and must be called first; execute(ComposerContext) then assembles the
 * float array and draws it. write emits the five attributes, the opcode byte and then the data
 * block when one is present.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pathsegments2;

import com.belvovio.metadata.internal.c.a.pd.internal.attributes.Attribute2;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.AttributeName;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.DataType;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation.AttributeOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.parser.PclXlStreamReader;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

import java.io.DataOutput;
import java.io.IOException;

public class FilledCubicBezierSegment extends AttributeOperation {
    public static final int OPCODE = 0x95;

    private Attribute2 controlPoint1;
    private Attribute2 controlPoint2;
    private Attribute2 endPoint;
    private Attribute2 numberOfPoints;
    private Attribute2 pointType;

    @Override
    public void execute(ComposerContext context) {
        float[] points = null;
        // When count, type and data are all set, only this branch runs. If its size check then
        // fails, the control-point attributes are not tried and nothing is drawn.
        if (numberOfPoints != null && pointType != null && getData() != null) {
            int count = asInt(numberOfPoints);
            int type = asInt(pointType);
            // Integer division of data length by point count must give 2 or 4 bytes per point. For
            // example, 4 points in 8 bytes gives 2 and passes, while 4 points in 24 bytes gives 6
            // and is rejected.
            if (getData().length / count == 2 || getData().length / count == 4) {
                // The type attribute selects an entry of DataType.getTypes() for decoding, and
                // count * 2 floats are read, one x and one y per point.
                points = PclXlStreamReader.toFloatArray(getData(), count * 2, DataType.getTypes()[type]);
            }
        } else if (controlPoint1 != null && controlPoint2 != null && endPoint != null) {
            // The six floats are ordered first control point, second control point, then end
            // point, each as x followed by y.
            points = new float[6];

            float[] point1 = asFloatPair(controlPoint1);
            points[0] = point1[0];
            points[1] = point1[1];

            float[] point2 = asFloatPair(controlPoint2);
            points[2] = point2[0];
            points[3] = point2[1];

            float[] end = asFloatPair(endPoint);
            points[4] = end[0];
            points[5] = end[1];
        }

        // A null array here means neither input was usable, and the call is skipped.
        if (points != null) {
            context.getGraphics().curveTo(points, true);
        }
    }

    @Override
    public String getOpcodeName() {
        return toHex(OPCODE);
    }

    @Override
    public void write(DataOutput output) throws IOException {
        // The fixed order is control point 1, control point 2, end point, count, type; the raw
        // data is written only after the opcode byte.
        writeAttribute(controlPoint1, output);
        writeAttribute(controlPoint2, output);
        writeAttribute(endPoint, output);
        writeAttribute(numberOfPoints, output);
        writeAttribute(pointType, output);
        output.writeByte((byte) OPCODE);

        if (getData() != null) {
            writeBytes(getData(), output);
        }
    }

    @Override
    protected void execute(Attribute2 attribute) {
        // Unhandled names are ignored, and a later attribute with the same name overwrites the
        // earlier one.
        if (attribute.getName().equals(AttributeName.ControlPoint1)) {
            this.controlPoint1 = attribute;
        } else if (attribute.getName().equals(AttributeName.ControlPoint2)) {
            this.controlPoint2 = attribute;
        } else if (attribute.getName().equals(AttributeName.EndPoint)) {
            this.endPoint = attribute;
        } else if (attribute.getName().equals(AttributeName.NumberOfPoints)) {
            this.numberOfPoints = attribute;
        } else if (attribute.getName().equals(AttributeName.PointType)) {
            this.pointType = attribute;
        }
    }

    /**
     * @return the controlPoint1
     */
    public Attribute2 getControlPoint1() {
        return controlPoint1;
    }

    /**
     * @param controlPoint1 the controlPoint1 to set
     */
    public void setControlPoint1(Attribute2 controlPoint1) {
        this.controlPoint1 = controlPoint1;
    }

    /**
     * @return the controlPoint2
     */
    public Attribute2 getControlPoint2() {
        return controlPoint2;
    }

    /**
     * @param controlPoint2 the controlPoint2 to set
     */
    public void setControlPoint2(Attribute2 controlPoint2) {
        this.controlPoint2 = controlPoint2;
    }

    /**
     * @return the endPoint
     */
    public Attribute2 getEndPoint() {
        return endPoint;
    }

    /**
     * @param endPoint the endPoint to set
     */
    public void setEndPoint(Attribute2 endPoint) {
        this.endPoint = endPoint;
    }

    /**
     * @return the numberOfPoints
     */
    public Attribute2 getNumberOfPoints() {
        return numberOfPoints;
    }

    /**
     * @param numberOfPoints the numberOfPoints to set
     */
    public void setNumberOfPoints(Attribute2 numberOfPoints) {
        this.numberOfPoints = numberOfPoints;
    }

    /**
     * @return the pointType
     */
    public Attribute2 getPointType() {
        return pointType;
    }

    /**
     * @param pointType the pointType to set
     */
    public void setPointType(Attribute2 pointType) {
        this.pointType = pointType;
    }
}

/*
 * Adds a quadratic curve to the path graphics, calling quadTo with the flag false. The points come
 * either from a packed data block, described by count and type attributes, or from one end-point
 * attribute. Attributes must be stored through execute(Attribute2) before execute(ComposerContext)
 * decodes and draws them. write outputs the three attributes, then the opcode byte, then the raw
 * data if any.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pathsegments2;

import com.belvovio.metadata.internal.c.a.pd.internal.attributes.Attribute2;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.AttributeName;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.DataType;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.PathGraphics;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation.AttributeOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.parser.PclXlStreamReader;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

import java.io.DataOutput;
import java.io.IOException;

public class QuadraticBezierSegment extends AttributeOperation {
    public static final int OPCODE = 0x9B;

    private Attribute2 endPoint;
    private Attribute2 numberOfPoints;
    private Attribute2 pointType;

    @Override
    public void execute(ComposerContext context) {
        float[] points = null;
        // This branch is taken whenever count, type and data are all present, even if an end point
        // was also given. A failed size check leaves points null, with no fallback.
        if (numberOfPoints != null && pointType != null && getData() != null) {
            int count = asInt(numberOfPoints);
            int type = asInt(pointType);
            // The integer quotient of data length over count must be 2 or 4; for instance 5 points
            // in 20 bytes gives 4 and is accepted. count * 2 floats are decoded, with the point
            // type indexing DataType.getTypes().
            if (getData().length / count == 2 || getData().length / count == 4) {
                points = PclXlStreamReader.toFloatArray(getData(), count * 2, DataType.getTypes()[type]);
            }
        } else if (endPoint != null) {
            // Without packed data, the end point alone supplies a two-float x,y array.
            points = asFloatPair(endPoint);
        }

        // If no points were produced, the call is skipped. Otherwise the graphics is cast to
        // PathGraphics, which throws ClassCastException for any other graphics type.
        if (points != null) {
            ((PathGraphics) context.getGraphics()).quadTo(points, false);
        }
    }

    @Override
    public String getOpcodeName() {
        return toHex(OPCODE);
    }

    @Override
    public void write(DataOutput output) throws IOException {
        // The order is fixed: end point, count, type, opcode byte, then the data block when
        // present.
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
        // Names other than these three are ignored, and a repeated name replaces the earlier
        // attribute.
        if (attribute.getName().equals(AttributeName.EndPoint)) {
            this.endPoint = attribute;
        } else if (attribute.getName().equals(AttributeName.NumberOfPoints)) {
            this.numberOfPoints = attribute;
        } else if (attribute.getName().equals(AttributeName.PointType)) {
            this.pointType = attribute;
        }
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

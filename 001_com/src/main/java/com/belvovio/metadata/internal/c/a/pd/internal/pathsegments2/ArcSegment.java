/*
 * Builds an arc from three named attributes: a bounding box, a start point and an end point. Once
 * all three are present, it adds the arc to the graphics held by the composer context. Attributes
 * must arrive through execute(Attribute2) before execute(ComposerContext) runs. write serializes
 * the same three attributes in a fixed order, followed by the opcode byte.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pathsegments2;

import com.belvovio.metadata.internal.c.a.pd.internal.attributes.Attribute2;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.AttributeName;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.PathGraphics;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation.AttributeOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.DataOutput;
import java.io.IOException;

public class ArcSegment  extends AttributeOperation {
	
	/**
	 * getOpcodeName formats this value as hex, while write emits the same value as a literal, so
	 * the two must change together.
	 */
	public static final int OPCODE = 0x96;

	private Attribute2 boundingBox;
	private Attribute2 startPoint;
	private Attribute2 endPoint;

	@Override
	public void execute(ComposerContext context) {
		// If any of the three attributes was never received, the call does nothing rather than
		// drawing a partial arc.
		if (boundingBox != null && startPoint != null && endPoint != null) {
			Rectangle2D.Float arc = toRectangle(asFloatBox(boundingBox), context.getGraphics());
			
			// Each point attribute yields a two-element float array used as x then y. The graphics
			// must be a PathGraphics for the cast below to succeed, and the trailing false flag is
			// passed through unchanged.
			float[] startPointValue = asFloatPair(startPoint);
			float[] endPointValue = asFloatPair(endPoint);
			
			((PathGraphics)context.getGraphics()).arc(arc,
					new Point2D.Float(startPointValue[0], startPointValue[1]),
					new Point2D.Float(endPointValue[0], endPointValue[1]), false);
		}
	}
	
	@Override
	public String getOpcodeName() {
		return toHex(OPCODE);
	}

	@Override
	public void write(DataOutput output) throws IOException {
        // The order is fixed: box, start, end, then the opcode byte.
        writeAttribute(boundingBox, output);
        writeAttribute(startPoint, output);
        writeAttribute(endPoint, output);
        output.writeByte((byte)(0x96));
	}
	
	@Override
	protected void execute(Attribute2 attribute) {
		// Names other than the three handled here are ignored, and a repeated name replaces the
		// earlier value.
		if (attribute.getName().equals(AttributeName.BoundingBox)) {
			boundingBox = attribute;
		} else if (attribute.getName().equals(AttributeName.StartPoint)) {
			startPoint = attribute;
		} else if (attribute.getName().equals(AttributeName.EndPoint)) {
			endPoint = attribute;
		}
	}

	/**
	 * @return the boundingBox
	 */
	public Attribute2 getBoundingBox() {
		return boundingBox;
	}

	/**
	 * @param boundingBox the boundingBox to set
	 */
	public void setBoundingBox(Attribute2 boundingBox) {
		this.boundingBox = boundingBox;
	}

	/**
	 * @return the startPoint
	 */
	public Attribute2 getStartPoint() {
		return startPoint;
	}

	/**
	 * @param startPoint the startPoint to set
	 */
	public void setStartPoint(Attribute2 startPoint) {
		this.startPoint = startPoint;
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
}

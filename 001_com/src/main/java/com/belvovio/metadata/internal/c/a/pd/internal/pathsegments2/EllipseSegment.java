/*
 * Adds an ellipse fitted to a bounding-box attribute to the path graphics, passing the flag false.
 * The box arrives through execute(Attribute2) and must be set before execute(ComposerContext).
 * write outputs the box and then the opcode byte.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pathsegments2;

import com.belvovio.metadata.internal.c.a.pd.internal.attributes.Attribute2;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.AttributeName;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.PathGraphics;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation.AttributeOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

import java.awt.geom.Rectangle2D;
import java.io.DataOutput;
import java.io.IOException;

public class EllipseSegment extends AttributeOperation {
    public static final int OPCODE = 0x98;

    private Attribute2 boundingBox;

    @Override
    public void execute(ComposerContext context) {
        // Without a box the call does nothing. The box is converted to a rectangle with the
        // current graphics, which must be a PathGraphics for the cast to succeed.
        if (boundingBox != null) {
            Rectangle2D.Float ellipse = toRectangle(asFloatBox(boundingBox), context.getGraphics());
            ((PathGraphics)context.getGraphics()).ellipse(ellipse, false);
        }
    }

    @Override
    public String getOpcodeName() {
        return toHex(OPCODE);
    }

    @Override
    public void write(DataOutput output) throws IOException {
        writeAttribute(boundingBox, output);
        output.writeByte((byte) OPCODE);
    }

	@Override
	protected void execute(Attribute2 attribute) {
		// Only the bounding box is kept; any other attribute is ignored, and a repeated box
		// replaces the earlier one.
		if (attribute.getName().equals(AttributeName.BoundingBox)) {
			boundingBox = attribute;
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
}

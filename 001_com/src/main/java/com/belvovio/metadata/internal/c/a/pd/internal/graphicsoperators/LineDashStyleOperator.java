/*
 * Sets or clears the line dash pattern in the canvas graphics state and writes the attributes back
 * followed by the opcode byte. setAttribute collects a dash-style array, a dash offset and a
 * solid-line attribute by name. execute builds a LineType from the array, applies the offset to it
 * and stores it. When only the solid-line attribute is present, execute clears the line type
 * instead.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators;

import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.LineType;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.Attribute2;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.AttributeName;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation.AttributeOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerCanvas;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

import java.io.DataOutput;
import java.io.IOException;

public class LineDashStyleOperator extends AttributeOperation {

	public static final int OPCODE = 0x70;

	private Attribute2 lineDashStyle;
	private Attribute2 dashOffset;
	private Attribute2 solidLine;
	
	@Override
	public void execute(ComposerContext context) {

		// A dash style wins over solidLine: when both are set, solidLine is ignored. When only
		// solidLine is present, only its presence is checked, not its value, and the line type is
		// set to null.
		if (lineDashStyle != null) {
			float[] styleValues = asFloatArray(lineDashStyle);
			LineType style = new LineType(styleValues);
			// The offset is applied only together with a dash style; on its own it changes
			// nothing.
			if (dashOffset != null) {
				style.setOffset(asInt(dashOffset));
			}
			((ComposerCanvas) context).getGraphicsState().setLineType(style);
		} else if (solidLine != null) {
			((ComposerCanvas) context).getGraphicsState().setLineType((LineType)null);
		}
	}

	@Override
	public String getOperatorName() {
		return toHex(OPCODE);
	}

	@Override
	public void write(DataOutput output)
	throws IOException {
		writeAttribute(lineDashStyle, output);
		writeAttribute(dashOffset,output);
		writeAttribute(solidLine, output);
		output.writeByte(OPCODE);
	}

	@Override
	protected void setAttribute(Attribute2 attribute) {
		// Each name is checked separately, so one call stores at most one field, and a repeated
		// name replaces the earlier attribute.
		if (attribute.getName().equals(AttributeName.LineDashStyle))
			this.lineDashStyle = attribute;

		if (attribute.getName().equals(AttributeName.DashOffset))
			this.dashOffset = attribute;
		
		if (attribute.getName().equals(AttributeName.SolidLine))
			this.solidLine = attribute;
							
	}

	public Attribute2 getLineDashStyle() {
		return lineDashStyle;
	}

	public void setLineDashStyle(Attribute2 lineDashStyle) {
		this.lineDashStyle = lineDashStyle;
	}

	public Attribute2 getDashOffset() {
		return dashOffset;
	}

	public void setDashOffset(Attribute2 dashOffset) {
		this.dashOffset = dashOffset;
	}

	public Attribute2 getSolidLine() {
		return solidLine;
	}

	public void setSolidLine(Attribute2 solidLine) {
		this.solidLine = solidLine;
	}

}

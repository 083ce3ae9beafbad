/*
 * Sets the image color space and, optionally, a color table on the canvas graphics state, then
 * writes the attributes back followed by the opcode byte. setAttribute files up to three
 * attributes by name. execute applies them as a chain: color space first, then palette depth, then
 * palette data, and each step needs the one before it. A depth or data attribute with no color
 * space has no effect.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators;

import com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette.BitDepth;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette.ColorTable;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette.PaletteFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.Attribute2;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.AttributeName;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.ByteArrayAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.IntAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation.AttributeOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerCanvas;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;
import com.belvovio.metadata.internal.pcl.document.ColorSpaceType;

import java.io.DataOutput;
import java.io.IOException;

public class ImagePaletteOperator extends AttributeOperation {

	public static final int OPCODE = 0x6a;

	private Attribute2 colorSpace;
	private Attribute2 paletteDepth;
	private Attribute2 paletteData;

	@Override
	public void execute(ComposerContext context) {
		// The context must be a ComposerCanvas or this cast throws ClassCastException.
		ComposerCanvas composerCanvas = (ComposerCanvas) context;

		if (colorSpace != null) {
			// The color space must be an IntAttribute; any other attribute type makes this cast
			// throw.
			int colorSpaceValue = ((IntAttribute) colorSpace).getValue();
			if (colorSpaceValue == ColorSpaceType.Gray.getValue()) {
				composerCanvas.getGraphicsState().setColorSpaceType(ColorSpaceType.Gray);
			} else if (colorSpaceValue == ColorSpaceType.RGB.getValue()) {
				composerCanvas.getGraphicsState().setColorSpaceType(ColorSpaceType.RGB);
			} else {
				// Any value other than Gray or RGB stops here, before the graphics state or color
				// table is changed.
				throw new UnsupportedOperationException("Colorspaces other than Gray nad RGB are currently unsupported.");
			}

			if (paletteDepth != null) {
				int paletteDepthValue = ((IntAttribute) paletteDepth).getValue();
				// An out-of-range depth returns silently, but the color space stored above stays
				// in effect.
				if (paletteDepthValue < 0 || paletteDepthValue >= BitDepth.allValues().length) {
					return;
				}
				// The depth value indexes BitDepth.allValues() directly, so a value of 0 picks its
				// first entry.
				BitDepth bitDepth = BitDepth.allValues()[paletteDepthValue];
				if (paletteData != null) {
					byte[] paletteBytes = ((ByteArrayAttribute) paletteData).getValue();
					// The palette bytes are decoded with the color space stored just above, so
					// Gray or RGB set in this same call decides how they are read.
					ColorTable colorTable = PaletteFactory.createPaletteFromBytes(bitDepth.getBits(), composerCanvas.getGraphicsState().getColorSpaceType(), paletteBytes);
					composerCanvas.getGraphicsState().setColorTable(colorTable);
				}
			}
		}
	}

	@Override
	public String getOperatorName() {
		return toHex(OPCODE);
	}

	@Override
	public void write(DataOutput output) throws IOException {
		// Attributes are written in the order execute reads them, with the opcode byte last.
		writeAttribute(colorSpace, output);
		writeAttribute(paletteDepth, output);
		writeAttribute(paletteData, output);
		output.writeByte(OPCODE);
	}

	@Override
	protected void setAttribute(Attribute2 attribute) {
		if (attribute.getName().equals(AttributeName.ColorSpace))
			colorSpace = attribute;

		if (attribute.getName().equals(AttributeName.PaletteDepth))
			paletteDepth = attribute;

		if (attribute.getName().equals(AttributeName.PaletteData))
			paletteData = attribute;
	}

	public Attribute2 getColorSpace() {
		return colorSpace;
	}

	public void setColorSpace(Attribute2 colorSpace) {
		this.colorSpace = colorSpace;
	}

	public Attribute2 getPaletteDepth() {
		return paletteDepth;
	}

	public void setPaletteDepth(Attribute2 paletteDepth) {
		this.paletteDepth = paletteDepth;
	}

	public Attribute2 getPaletteData() {
		return paletteData;
	}

	public void setPaletteData(Attribute2 paletteData) {
		this.paletteData = paletteData;
	}
}

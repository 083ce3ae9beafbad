/*
 * Turns an image header into composer state. Attributes arrive through addAttribute, which stores
 * each one in a field by its name. When all seven are present, execute sets the pixel layout and
 * bit depth on the canvas render context, sizes the raster's rows from the source width and
 * height, and scales it by the destination size pair. It then defines a pattern under a resource
 * scope. write emits the attributes in one fixed order, whatever order they arrived in, and ends
 * with the opcode byte.
 */
package com.belvovio.metadata.internal.pcl.command;

import com.belvovio.metadata.internal.c.a.pd.internal.attribute.Attribute2;
import com.belvovio.metadata.internal.c.a.pd.internal.attribute.AttributeName;
import com.belvovio.metadata.internal.c.a.pd.internal.page.ResourceScope;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PclRenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette.BitDepth;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette.PixelLayout;
import com.belvovio.metadata.internal.pcl.composer.ComposerCanvas;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation.AttributeOperation;

import java.io.DataOutput;
import java.io.IOException;

public class BeginImageCommand extends AttributeOperation {
	
	/**
	 * Used for the opcode text; write emits the same value as a literal byte.
	 */
	public static final int BEGIN_IMAGE_OPCODE = 0xB3;

	private Attribute2 colorMapping;
	private Attribute2 colorDepth;
	private Attribute2 sourceWidth;
	private Attribute2 sourceHeight;
	private Attribute2 destinationSize;
	private Attribute2 patternDefineId;
	private Attribute2 patternPersistence;

	@Override
	public void execute(ComposerContext composer) {
		// All seven attributes are required: if any one is missing, nothing is changed, not even
		// the settings whose own attribute is present.
		if (colorMapping == null || colorDepth == null || sourceWidth == null ||
			sourceHeight == null || destinationSize == null ||
			patternDefineId == null || patternPersistence == null) {
			return;
		}
		
		// The cast requires the composer to be a ComposerCanvas and throws ClassCastException for
		// any other ComposerContext.
		ComposerCanvas canvas = (ComposerCanvas)composer;
		PclRenderContext renderContext = canvas.getRenderContext();

		renderContext.setPixelLayout(PixelLayout.fromCode(asInt(colorMapping)));
		int colorDepthCode = asInt(colorDepth);
		// A code outside the BitDepth table leaves the previous bit depth in place. With N values,
		// code N or -1 is skipped while the rest of execute still runs.
		if (colorDepthCode >= 0 && colorDepthCode < BitDepth.allValues().length) {
			renderContext.setBitDepth(BitDepth.allValues()[colorDepthCode]);
		}

		int sourceX = asInt(sourceWidth);
		// Source width becomes the raster row stride and source height its row count.
		composer.getRaster().setRowStride(sourceX);
		int scanLines = asInt(sourceHeight);
		composer.getRaster().setRowCount(scanLines);
		
		// Index 0 of the pair sets the X scale and index 1 the Y scale.
		float[] destinationDimension = asFloatPair(destinationSize);
		composer.getRaster().setScaleX(destinationDimension[0]);
		composer.getRaster().setScaleY(destinationDimension[1]);
		
		int patternId = asInt(patternDefineId);
		int resourcePersistence = asInt(patternPersistence);
		ResourceScope[] scopes = ResourceScope.copyValues();
		// An out-of-range persistence index means no pattern is defined at all. By this point
		// layout, depth, rows and scale have already been applied.
		if (resourcePersistence >= 0 && resourcePersistence < scopes.length) {
			canvas.definePattern(patternId, scopes[resourcePersistence]);
		}
	}

	@Override
	public String getOpcodeText() {
		return toHex(BEGIN_IMAGE_OPCODE);
	}
	
	@Override
	public void write(DataOutput output) throws IOException {
		// Order is fixed: mapping, depth, width, height, destination size, pattern id,
		// persistence, then the opcode byte last.
		writeAttribute(colorMapping, output);
		writeAttribute(colorDepth, output);
		writeAttribute(sourceWidth, output);
		writeAttribute(sourceHeight, output);
		writeAttribute(destinationSize, output);
		writeAttribute(patternDefineId, output);
		writeAttribute(patternPersistence, output);
		output.writeByte(0xB3);
	}

	@Override
	protected void addAttribute(Attribute2 attr) {
		// Matching is by attribute name. A repeated name replaces the earlier attribute, and a
		// name not in this list is dropped without notice.
		if (attr.getName().equals(AttributeName.ColorMapping)) colorMapping = attr;
		else if (attr.getName().equals(AttributeName.ColorDepth)) colorDepth = attr;
		else if (attr.getName().equals(AttributeName.SourceWidth)) sourceWidth = attr;
		else if (attr.getName().equals(AttributeName.SourceHeight)) sourceHeight = attr;
		else if (attr.getName().equals(AttributeName.DestinationSize)) destinationSize = attr;
		else if (attr.getName().equals(AttributeName.PatternDefineID)) patternDefineId = attr;
		else if (attr.getName().equals(AttributeName.PatternPersistence)) patternPersistence = attr;
	}

	public Attribute2 getColorMapping() {
		return colorMapping;
	}

	/**
	 * The setters store values without checking the attribute name, and execute still needs every
	 * field to be non-null.
	 */
	public void setColorMapping(Attribute2 colorMapping) {
		this.colorMapping = colorMapping;
	}

	public Attribute2 getColorDepth() {
		return colorDepth;
	}

	public void setColorDepth(Attribute2 colorDepth) {
		this.colorDepth = colorDepth;
	}

	public Attribute2 getSourceWidth() {
		return sourceWidth;
	}

	public void setSourceWidth(Attribute2 sourceWidth) {
		this.sourceWidth = sourceWidth;
	}

	public Attribute2 getSourceHeight() {
		return sourceHeight;
	}

	public void setSourceHeight(Attribute2 sourceHeight) {
		this.sourceHeight = sourceHeight;
	}

	public Attribute2 getDestinationSize() {
		return destinationSize;
	}

	public void setDestinationSize(Attribute2 destinationSize) {
		this.destinationSize = destinationSize;
	}

	public Attribute2 getPatternDefineId() {
		return patternDefineId;
	}

	public void setPatternDefineId(Attribute2 patternDefineId) {
		this.patternDefineId = patternDefineId;
	}

	public Attribute2 getPatternPersistence() {
		return patternPersistence;
	}

	public void setPatternPersistence(Attribute2 patternPersistence) {
		this.patternPersistence = patternPersistence;
	}
}

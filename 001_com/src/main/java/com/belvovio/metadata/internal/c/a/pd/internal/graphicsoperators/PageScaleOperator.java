/*
 * Updates the page transform scale in one of two ways: a relative scale pair, or an absolute
 * measure-and-units setting. It then writes all three attributes back followed by the opcode byte.
 * setAttribute collects the attributes by name; execute takes one branch and flags the canvas
 * transform only when the scale actually changes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators;

import com.belvovio.metadata.internal.c.a.pd.internal.attributes.Attribute2;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.AttributeName;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.IntAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.page.MeasureUnit;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PageStateHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation.AttributeOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.PCLCalculator;
import com.belvovio.metadata.internal.pcl.composer.ComposerCanvas;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

import java.io.DataOutput;
import java.io.IOException;

public class PageScaleOperator extends AttributeOperation {

	public static final int OPCODE = 0x77;

	private Attribute2 pageScale;
	private Attribute2 measure;
	private Attribute2 unitsPerMeasure;

	@Override
	public void execute(ComposerContext context) {
		ComposerCanvas composerCanvas = (ComposerCanvas) context;
		// The page state is read up front for its resolution, which only the measure branch uses.
		PageStateHolder pageStateHolder = context.getPageState();

		if (pageScale != null) {
			// PageScale multiplies the current scale, so scales compound. With a current X scale
			// of 2 and a pair of (3, 0.5), X becomes 6 and Y is multiplied by 0.5. When PageScale
			// is set, Measure and UnitsPerMeasure are ignored.
			float[] scaleValues = asFloatPair(pageScale);
			composerCanvas.getGraphicsState().getPageTransform().setScaleX(composerCanvas.getGraphicsState().getPageTransform().getScaleX() * scaleValues[0]);
			composerCanvas.getGraphicsState().getPageTransform().setScaleY(composerCanvas.getGraphicsState().getPageTransform().getScaleY() * scaleValues[1]);
			composerCanvas.setTransformDirty(true);
		} else if (measure != null) {
			int measureValue = ((IntAttribute) measure).getValue();
			// The measure value indexes MeasureUnit.allValues(); an out-of-range value returns
			// with the transform unchanged.
			if (measureValue < 0 || measureValue >= MeasureUnit.allValues().length) {
				return;
			}

			MeasureUnit measureUnit = MeasureUnit.allValues()[measureValue];

			// Without UnitsPerMeasure, the measure alone changes nothing.
			if (unitsPerMeasure != null) {
				float[] unitsPerMeasureValues = asFloatPair(unitsPerMeasure);
				// Unlike the PageScale branch, these scales replace the current ones. Each is the
				// page resolution divided by the units converted for the chosen measure, so a
				// resolution of 600 and a converted value of 300 gives a scale of 2, whatever the
				// previous scale was.
				float scaleX = pageStateHolder.getResolution() / PCLCalculator.convert(unitsPerMeasureValues[0], measureUnit);
				float scaleY = pageStateHolder.getResolution() / PCLCalculator.convert(unitsPerMeasureValues[1], measureUnit);
				composerCanvas.getGraphicsState().getPageTransform().setScaleX(scaleX);
				composerCanvas.getGraphicsState().getPageTransform().setScaleY(scaleY);
				composerCanvas.setTransformDirty(true);
			}

		}

	}


	@Override
	public String getOperatorName() {
		return toHex(OPCODE);
	}

	@Override
	public void write(DataOutput output)
	throws IOException {
		writeAttribute(pageScale, output);
		writeAttribute(measure, output);
		writeAttribute(unitsPerMeasure, output);
		output.writeByte(OPCODE);
	}

	@Override
	protected void setAttribute(Attribute2 attribute) {
		if (attribute.getName().equals(AttributeName.PageScale))
			this.pageScale = attribute;

		if (attribute.getName().equals(AttributeName.Measure))
			this.measure = attribute;

		if (attribute.getName().equals(AttributeName.UnitsPerMeasure))
			this.unitsPerMeasure = attribute;
	}

	public Attribute2 getPageScale() {
		return pageScale;
	}

	public void setPageScale(Attribute2 pageScale) {
		this.pageScale = pageScale;
	}

	public Attribute2 getMeasure() {
		return measure;
	}

	public void setMeasure(Attribute2 measure) {
		this.measure = measure;
	}

	public Attribute2 getUnitsPerMeasure() {
		return unitsPerMeasure;
	}

	public void setUnitsPerMeasure(Attribute2 unitsPerMeasure) {
		this.unitsPerMeasure = unitsPerMeasure;
	}
}

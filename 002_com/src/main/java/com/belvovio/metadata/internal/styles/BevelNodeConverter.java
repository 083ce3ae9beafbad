/*
 * Converts a shape node into a laid-out result with optional shadow, bevel, gradient texture fill
 * and outline. markContentOpen adds the effects to the ShapeWriter, feeds them to a
 * ShapeLayoutEngine and stores the layout and pending text on the result before calling the base
 * class. Layout needs a projection transform and then an offset transform, and both are derived
 * from the packed size through the bevelDepth field.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.AnnotationSet;
import com.belvovio.metadata.internal.styles.internal.LayoutResult;
import com.belvovio.metadata.internal.styles.internal.LayoutTransform;
import com.belvovio.metadata.internal.arabic.internal.PointPacker;
import com.belvovio.metadata.internal.styles.internal.ShapeOrientation;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;

final class BevelNodeConverter extends AbstractNodeConverter
{
	private AnnotationSet<Object> annotations;
	private LayoutHost host;
	/**
	 * Written by createScaleTransform and read by createOffsetTransform, so the scale transform
	 * must be built first.
	 */
	private float bevelDepth;

	BevelNodeConverter(NodeContext parent, int style, AnnotationSet<Object> annotations, LayoutHost host) {
		super(parent, 1);
		this.annotations = annotations;
		this.host = host;
	}

	@Override
	protected final void markContentOpen() throws Exception
	{
		ShapeWriter writer = (ShapeWriter)this.writer;
		if (writer != null)
		{
			// The shadow and its line style are added only for a positive shadow size; zero or a
			// negative size adds neither.
			if (shapeContext.getShadowSize() > 0.0f) {
				writer.add(new ShadowEffect());
				writer.add(new ShapeLineStyle());
			}

			applyBevel(writer);

			ShapeOrientation info = writer.getOrientation();
			// Either flip counts as mirrored, and this flag goes to both the gradient and the
			// outline.
			boolean isMirror = info.isFlipX() || info.isFlipY();

			ShapeLayoutEngine engine = new ShapeLayoutEngine(this.annotations, shapeContext.getShapeType(), shapeContext.getBevelType());
			// The packed size holds two floats: the low 32 bits are read directly, the high ones through PointPacker.
			engine.add(new TextureFillRenderer(Float.intBitsToFloat( (int)(shapeContext.getPackedSize())) * 2, PointPacker.highFloat(shapeContext.getPackedSize()) * 2, shapeContext.getFill(), new ShapeGradient(shapeContext.getGradient(), isMirror, this.host)));

			// For example, shadow size 2 and depth 3 give an offset of 5.
			float gradientOffset = shapeContext.getShadowSize() + shapeContext.getDepth();
			engine.setGeometry(shapeContext.getPackedSize(), shapeContext.getRotationX(), shapeContext.getRotationY(), shapeContext.getRotationZ(), shapeContext.getDepth());
			engine.add(new ShapeOutline(shapeContext, gradientOffset, isMirror, this.host));

			// Java evaluates the arguments left to right, so createScaleTransform sets bevelDepth
			// before createOffsetTransform reads it.
			LayoutResult result = engine.layout(createScaleTransform(), createOffsetTransform(), info);

			this.result.setLayout(result);
			this.result.appendText(pendingText);
		}
		super.markContentOpen();
	}

	private void applyBevel(ShapeWriter writer)
	{
		if (shapeContext.hasBevel())
		{
			// Bevel types 0, 1, 3 and 4 can add a BevelEffect if the shape allows it, and any
			// other type only logs a warning.
			switch (shapeContext.getBevelType())
			{
				case 0:
				case 1: 
				case 3:
				case 4:
					if (isBevelSupported()) {
						writer.add(new BevelEffect(shapeContext, this.host, new BevelOptions()));
					}
					break;

				default:
					WarningReporter.warn(host, 16711680, 4, "Unsupported bevel type for shape.");
			}
		}
	}

	private boolean isBevelSupported()
	{
		boolean isUnsupported = false;
		// The five listed shape types never take a bevel, while type 183 rejects only bevel type
		// 1.
		switch (shapeContext.getShapeType())
		{
			case 73:
			case 99:
			case 115:
			case 131:
			case 233:
				isUnsupported = true;
				break;
			case 183:
				isUnsupported = shapeContext.getBevelType() == 1;
				break;
			default:
				break;
		}
		
		if (isUnsupported) {
			WarningReporter.warn(host, 16711680, 4, StringUtils2.format("Unsupported bevel \"{0}\" type for shape \"{1}\".", new Object[] { Integer.valueOf(shapeContext.getBevelType()), Integer.valueOf(shapeContext.getShapeType()) }));
		}

		return !isUnsupported;
	}

	@Override
	protected final NodeWriter createWriter() {
		return new ShapeWriter(shapeContext.getBounds(), shapeContext.getShadowSize(), shapeContext.getShapeType(), shapeContext.getStyle());
	}

	private LayoutTransform createScaleTransform() {
		// The larger of the two packed floats times 1.6, so floats 5 and 3 give a bevelDepth of 8
		// and a sizeScale of 80.
		this.bevelDepth = Math.max(Float.intBitsToFloat( (int)(shapeContext.getPackedSize())), PointPacker.highFloat(shapeContext.getPackedSize())) * 1.6f;
		float sizeScale = this.bevelDepth * 10.0f;
		if (shapeContext.getProjectionType() == 1) {
			return (LayoutTransform.perspective(0.25307274f, 1.0f, this.bevelDepth, sizeScale));
		}

		float h = this.bevelDepth;
		// With no perspective, the orthographic box spans plus and minus bevelDepth on both axes.
		return LayoutTransform.orthographic(-h, h, -h, h, 10.0f, sizeScale);
	}

	private LayoutTransform createOffsetTransform()
	{
		// Only the third argument varies: eight times bevelDepth, such as 64 when bevelDepth is 8.
		float bevelShift = this.bevelDepth * 8.0F;
		return LayoutTransform.lookAt(0.0F, 0.0F, bevelShift, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F);
	}
}

/*
 * Draws a reflection of a path. A flipped, scaled and shifted copy of the path is painted into an
 * offscreen bitmap sized to the reflection bounds plus a blur margin. The bitmap is then faded,
 * optionally blurred, and drawn onto the context. When the visitor has shape bounds, the
 * reflection is taken about the bottom edge of those bounds. Otherwise it uses the given bounds
 * and a distance factor derived from the visitor's scale. buildMatrix supplies the flip, shift and
 * scale in both cases.
 */
package com.belvovio.metadata.internal.c.a.s;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.internal.conversion.TransformConverter;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Brush;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush2;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.c.a.s.internal.drawing2d.Matrix;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.Transform;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.FloatChecks;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;

class ReflectionRenderer {
	private ReflectionEffectiveData reflection;

	/**
	 * A null reflection is rejected, so later calls can read its scale, distance and blur without
	 * checks.
	 */
	public ReflectionRenderer(ReflectionEffectiveData reflectionEffectiveData) {
		if (reflectionEffectiveData == null) {
			throw new ArgumentNullException("reflectionEffectiveData is null.");
		}
		this.reflection = reflectionEffectiveData;
	}

	public final void render(GraphicsContext context, GraphicsPath path, RenderVisitorBase visitor, PointF bounds) {
		if (path == null) {
			throw new ArgumentNullException("path is null.");
		}

		// An empty path, or a zero horizontal or vertical scale, draws nothing.
		if (path.getPointCount() == 0) {
			return; // It's an empty geometry.
		}

		if (reflection.getScaleX() == 0 || reflection.getScaleY() == 0) {
			return;
		}

		// Works on a deep clone. It is disposed in the outer finally through the positionPath
		// alias, so the caller's path is never transformed.
		GraphicsPath reflectionPath = TypeConverter.castTo(path.deepClone(), GraphicsPath.class);

		RectF reflectBounds = new RectF();
		boolean needSlideBounds = false;
		float alpha = visitor.getScale();
		boolean keepShape = reflection.isRotateWithShape();
		boolean hasShapeBounds = visitor.hasBounds;
		if (hasShapeBounds) {
			ShapeBounds shapeCellBounds = visitor.shapeBounds;
			RectF shapeOriginBouns = shapeCellBounds.toRectangle().toRectF();
			// When the reflection does not rotate with the shape, the box is replaced by the
			// bounds of the flipped and rotated shape. A flip mirrors about the centre, so flipX
			// with centre x 50 maps x to -x + 100. The rotation is negated when exactly one axis
			// is flipped.
			if (!keepShape) {
				Transform shapeMatrix = new Transform(shapeCellBounds.getFlipX() == 1 ? -1 : +1, 0f, 0f,
						shapeCellBounds.getFlipY() == 1 ? -1 : +1,
						shapeCellBounds.getFlipX() == 1 ? shapeCellBounds.getCenterX() * 2f : 0f,
						shapeCellBounds.getFlipY() == 1 ? shapeCellBounds.getCenterY() * 2f : 0f);
				if (!FloatChecks.isZero(shapeCellBounds.getRotation())) {
					shapeMatrix.rotateAt(shapeCellBounds.getFlipX() == 1
							^ shapeCellBounds.getFlipY() == 1 ? -shapeCellBounds.getRotation()
							: shapeCellBounds.getRotation(),
							new PointF(shapeCellBounds.getCenterX(), shapeCellBounds.getCenterY()), 0);
				}

				Matrix pathMatrix = TransformConverter.toMatrix(shapeMatrix);
				GraphicsPath tempReflectionPath = new GraphicsPath();
				try {
					tempReflectionPath.addRectangle(shapeOriginBouns.toRectF());
					tempReflectionPath.transform(pathMatrix);
					tempReflectionPath.getBounds().copyTo(shapeOriginBouns);
				} finally {
					if (tempReflectionPath != null)
						tempReflectionPath.dispose();
				}
			}

			// Reflect around the bottom edge of the shape.
			Matrix reflectionMatrix = buildMatrix(
					new PointF(shapeOriginBouns.getX(), shapeOriginBouns.getTop() + shapeOriginBouns.getHeight()),
					1f);

			GraphicsPath tempReflectionPath = new GraphicsPath();
			try {
				// reflectBounds is taken from the shape's own rectangle under the reflection
				// matrix. The matrix is combined with the context's current transform only
				// afterwards, before it is applied to the path.
				tempReflectionPath.addRectangle(shapeCellBounds.toRectangle().toRectF());
				tempReflectionPath.transform(reflectionMatrix);
				tempReflectionPath.getBounds().copyTo(reflectBounds);

				Matrix matrix = TransformConverter.toMatrix(context.getCurrentTransform());
				reflectionMatrix.multiply(matrix, 0);
			} finally {
				if (tempReflectionPath != null)
					tempReflectionPath.dispose();
			}

			reflectionPath.transform(reflectionMatrix);
		} else {
			needSlideBounds = true;
			// The distance factor comes from the visitor's scale through Interpolator with the
			// arguments 1, 18 and 2.
			final float t = Interpolator.interpolate(alpha, 1f, 18f, 2f);
			reflectionPath.transform(buildMatrix(bounds.getSize(), t));

			RectF innerBounds = reflectionPath.getBounds().toRectF();

			final float factor = 1.5f;
			// When the bounds height lies more than 3 (2 × 1.5) below the reflection's top, the
			// box starts at the bounds height. For example, height 100 and top 90 give 10 > 3, so
			// y is 100. Either way the width and height are enlarged by 1.5.
			if ((bounds.getHeight() - innerBounds.getTop()) > 2f * factor) {
				reflectBounds = new RectF(innerBounds.getX(), bounds.getHeight(), innerBounds.getWidth() * factor,
						innerBounds.getHeight() * factor);
			} else {
				reflectBounds = new RectF(innerBounds.getX(), innerBounds.getTop(),
						innerBounds.getWidth() * factor, innerBounds.getHeight() * factor);
			}
		}

		boolean needEnlargeEdges = false;
		double blurRadius = reflection.getBlurRadius();
		// The origin is moved up and left by the blur radius. The bitmap is the box plus twice the
		// radius, rounded up, so width 40.2 with radius 5 gives 51 pixels.
		PointF minPoint = new PointF((reflectBounds.getX() - (float) blurRadius),
				(reflectBounds.getTop() - (float) blurRadius));

		GraphicsPath positionPath = reflectionPath;
		try {
			int bitmapWidth = TypeConverter.toInt32(
					Double.valueOf(MathHelper.ceil(reflectBounds.getWidth() + (2 * blurRadius))), 14);
			int bitmapHeight = TypeConverter.toInt32(
					Double.valueOf(MathHelper.ceil(reflectBounds.getHeight() + (2 * blurRadius))), 14);
			Bitmap image = new Bitmap(bitmapWidth, bitmapHeight, 2498570);
			try {
				if (context.getGraphics() != null) {
					image.setResolution(context.getGraphics().getWidth(), context.getGraphics().getX());
				}

				// Shifts the path so that minPoint maps to the bitmap's origin.
				positionPath.transform(new Matrix(1, 0, 0, 1, -minPoint.getX(), -minPoint.getHeight()));
				float shapeWidth = 1f;

				Canvas graphics = CanvasFactory.create(image, context);
				try {
					// The fill is painted only for a non-zero effect kind. Kind 1 also sets the
					// edge width for fading: fill type 1, layout width 0.5 and size width 0.7 give
					// 0.5·2·0.7·2 = 1.4. Because 0.7 ≥ 0.6, the edges are enlarged.
					if ((visitor.getEffect() != null) && (visitor.getEffect().getKind() != 0)) {
						if (visitor.getEffect().getKind() == 1) {
							DataCell cell = visitor.owner.getParent().getCell();
							shapeWidth = (cell.getFormat().getFillType() == 1
									? (((ShapeFormat) cell.getFormat()).getColorLayout().getWidth() * 2f)
									: 1f);
							float w = visitor.getEffect().getSize().getWidth();
							shapeWidth *= w;
							shapeWidth *= 2f;
							needEnlargeEdges = w >= 0.6;
						}

						Brush brush = ShapeStyleHelper.createBrush(visitor.getEffect());
						try {
							graphics.fillPath(brush, positionPath);
						} finally {
							if (brush != null)
								brush.dispose();
						}
					}

					if ((visitor.getLine() != null) && visitor.getLine().isVisible()) {
						Brush2 b = visitor.getLine().getBrush();
						try {
							graphics.drawPath(b, positionPath);
						} finally {
							if (b != null)
								b.dispose();
						}
					}
				} finally {
					if (graphics != null)
						graphics.dispose();
				}

				// Edge-aware fading is used only with shape bounds. The fallback placement uses
				// the plain fade.
				if (!needSlideBounds) {
					FieldInfo.applyFadeWithEdges(image, image.getHeight(), reflection, needEnlargeEdges, shapeWidth);
				} else {
					FieldInfo.applyFade(image, image.getHeight(), reflection);
				}

				// A radius below 2 skips blurring. Otherwise the radius is divided by 6 for the
				// fallback placement or by 3 otherwise, so 12 becomes 2 or 4.
				if (blurRadius >= 2) {
					blurRadius /= (needSlideBounds ? 6.0 : 3.0);
					BitmapBlur.blur(image, blurRadius, 3);
				}

				// In the other branch, the current transform is saved, the context transform is
				// restored for the draw, and the saved one is set back so later drawing keeps it.
				if (keepShape || needSlideBounds) {
					context.drawImage(image, minPoint.getX(), minPoint.getHeight(),
							image.getWidth(), image.getHeight());
				} else {
					Transform currentMatrix = context.getCurrentTransform(); // Save transformation

					context.restoreTransform();
					context.drawImage(image, minPoint.getX(), minPoint.getHeight(),
							image.getWidth(), image.getHeight());
					context.setTransform(currentMatrix); // Return transformation
				}
			} finally {
				if (image != null)
					image.dispose();
			}
		} finally {
			if (positionPath != null)
				positionPath.dispose();
		}
	}

	/**
	 * The scales are percentages. Their signs select the flip, and offsetY (twice the height)
	 * mirrors y about y = height, so y maps to -y + 2h. The shift adds distance times factor. The
	 * absolute scales are applied about the point (x, height). Zero scales never reach here
	 * because render returns first.
	 */
	private Matrix buildMatrix(PointF size, float factor) {
		float scaleX = (float) reflection.getScaleX() / 100.0F;
		float scaleY = (float) reflection.getScaleY() / 100.0F;

		final float r1 = MathHelper.toFloat(MathHelper.sign(scaleX));
		final float r2 = MathHelper.sign(scaleY);

		final float offsetY = (float) (size.getHeight() * 2);
		Matrix matrix1 = new Matrix(r1, 0f, 0f, r2, 0f, offsetY);

		Matrix matrix2 = new Matrix();
		matrix2.translate(size.getX(), size.getHeight());
		matrix2.scale(MathHelper.abs(scaleX), MathHelper.abs(scaleY));
		matrix2.translate(-size.getX(), -size.getHeight());

		Matrix matrix3 = new Matrix(1f, 0f, 0f, 1f, 0f, (float) reflection.getDistance() * factor);

		Matrix reflectionMatrix = new Matrix(1f, 0f, 0f, 1f, 0f, 0f);
		reflectionMatrix.multiply(matrix1, 1); // Flip
		reflectionMatrix.multiply(matrix3, 1); // Shift
		reflectionMatrix.multiply(matrix2, 1); // Scale

		return reflectionMatrix;
	}
}

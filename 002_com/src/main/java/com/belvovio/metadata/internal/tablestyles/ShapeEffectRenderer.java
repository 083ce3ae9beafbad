package com.belvovio.metadata.internal.tablestyles;

/// <summary>
/// Renders the shadow of shapes: the shapes are drawn onto an offscreen
/// bitmap, which is tinted with the shadow color, blurred and then drawn
/// onto the canvas.
/// </summary>
class ShapeEffectRenderer
{
	// The shadow blur radius.
	private double blurRadius;
	// Whether to ignore the canvas paint state when drawing the shadow.
	private boolean ignoreClip;
	// The alignment that selects the pivot point of the effect transforms.
	private byte alignment;
	private double rotationX;
	private double rotationY;
	private double scaleX;
	private double scaleY;
	private float rotation;
	private double shearX;
	// The shadow color.
	private com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue shadowColor = new com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue();
	// When true, the renderer draws even when the shape has no fill and no
	// visible outline.
	private boolean alwaysDraw;

	/// <summary>
	/// Divisor applied to the blur radius.
	/// </summary>
	private final float blurDivisor = 3.0f;
	/// <summary>
	/// Sample count passed to the blur.
	/// </summary>
	private final int sampleCount = 4;

	/// <summary>
	/// Initializes a new instance of the <see cref="ShapeEffectRenderer"/> class
	/// from a <see cref="BulletFormat"/> instance.
	/// </summary>
	/// <param name="drawingEffect">The drawing effect.</param>
	ShapeEffectRenderer(BulletFormat drawingEffect)
	{
		this.blurRadius = drawingEffect.getBlurRadius();
		this.rotation = drawingEffect.getRotation();
		this.shearX = drawingEffect.getShearX();
		((AlphaColor)drawingEffect.getColor()).getColorValue().copyTo(this.shadowColor);
		this.alignment = drawingEffect.getAlignment();
		this.rotationX = drawingEffect.getRotationX();
		this.rotationY = drawingEffect.getRotationY();
		this.ignoreClip = drawingEffect.isIgnoreClip();
		this.scaleX = drawingEffect.getScaleX();
		this.scaleY = drawingEffect.getScaleY();
	}

	ShapeEffectRenderer(ShadowEffect shadowRendEffect)
	{
		this.blurRadius = shadowRendEffect.getBlurRadius();
		this.rotation = shadowRendEffect.getRotation();
		this.shearX = shadowRendEffect.getShearX();
		((ShapeHost)shadowRendEffect).getShadowColor().copyTo(this.shadowColor);
		this.alignment = shadowRendEffect.getAlignment();
		this.rotationX = shadowRendEffect.getRotationX();
		this.rotationY = shadowRendEffect.getRotationY();
		this.ignoreClip = shadowRendEffect.isIgnoreClip();
		this.scaleX = shadowRendEffect.getScaleX();
		this.scaleY = shadowRendEffect.getScaleY();
	}

	/// <summary>
	/// Gets the bounds of the shape path after the effect transform is applied.
	/// </summary>
	/// <param name="shapePath">The shape path.</param>
	/// <param name="canvas">The canvas for bounds calculation.</param>
	/// <returns>The bounds rectangle.</returns>
	public final com.belvovio.metadata.internal.tablestyles.internal.brush.RectangleF getPathBounds(
		com.belvovio.metadata.internal.drawing.brush.GraphicsPath shapePath, BaseCanvas canvas)
	{
		if (shapePath == null)
		{
			throw new com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException("shapePath is null");
		}

		// The path is cloned so the caller's path is left unchanged by the transform.
		com.belvovio.metadata.internal.drawing.brush.GraphicsPath clonedPath = com.belvovio.metadata.internal.tablestyles.internal.conversion.Operators.castTo(shapePath.deepClone(), com.belvovio.metadata.internal.drawing.brush.GraphicsPath.class);
		com.belvovio.metadata.internal.drawing.brush.Matrix transform = this.computeTransform(clonedPath, canvas);
		clonedPath.transform(transform);
		return clonedPath.getBounds().cloneRect();
	}

	/// <summary>
	/// Draws the shadow of an array of shape elements with their associated styles.
	/// </summary>
	/// <param name="canvas">The canvas to draw onto.</param>
	/// <param name="elements">The shape elements to render.</param>
	public final void drawShapes(BaseCanvas canvas, RasterSurface.ShapeElement[] elements)
	{
		if (elements == null)
		{
			return;
		}

		// Combine all non-empty paths and find the widest visible outline.
		float outlineMargin = 0.0f;
		com.belvovio.metadata.internal.drawing.brush.GraphicsPath unionPath = new com.belvovio.metadata.internal.drawing.brush.GraphicsPath();
		for (RasterSurface.ShapeElement element : elements)
		{
			// Paths that are null or have no points add nothing to the union bounds; their outline
			// width is not counted either.
			if (element.getPath() != null && element.getPath().getPointCount() != 0)
			{
				unionPath.addPath(element.getPath(), false);
				if (element.getEffect() != null && element.getEffect().isVisible())
				{
					outlineMargin = com.belvovio.metadata.internal.tablestyles.ms.System.MathUtils.max(outlineMargin, (float)element.getEffect().getWidth());
				}
			}
		}

		// Compute the combined transform including all effects.
		com.belvovio.metadata.internal.drawing.brush.Matrix transform = this.computeTransform(unionPath, canvas);
		unionPath.transform(transform);

		double bleedMargin = this.blurRadius;
		com.belvovio.metadata.internal.tablestyles.internal.brush.RectangleF srcBounds = unionPath.getBounds().cloneRect();
		// The origin is moved up and left by the same padding that is added to both sides of the
		// bitmap size below, so the blurred shadow is not clipped at the bitmap edge.
		double posX = srcBounds.getX() - (outlineMargin + 2.0f + (float)bleedMargin);
		double posY = srcBounds.getY() - (outlineMargin + 2.0f + (float)bleedMargin);
		com.belvovio.metadata.internal.c.a.s.internal.brush.PointF origin = new com.belvovio.metadata.internal.c.a.s.internal.brush.PointF((float)posX, (float)posY);

		// Rebase the path to the new origin.
		com.belvovio.metadata.internal.drawing.brush.Matrix rebaseTransform = new com.belvovio.metadata.internal.drawing.brush.Matrix(1.0f, 0.0f, 0.0f, 1.0f, -origin.getX(), -origin.getY());

		// Same padding rule as drawPathCore, using the widest visible outline of all elements.
		// Example: width 100, outline 3, blur 4 gives 100 + 2 * 9 = 118.
		double imgWidth = srcBounds.getWidth() + 2.0 * (outlineMargin + 2.0f + bleedMargin);
		double imgHeight = srcBounds.getHeight() + 2.0 * (outlineMargin + 2.0f + bleedMargin);
		com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap offscreen = new com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap(com.belvovio.metadata.internal.tablestyles.internal.conversion.Operators.castToInt(imgWidth, 14), com.belvovio.metadata.internal.tablestyles.internal.conversion.Operators.castToInt(imgHeight, 14), 2498570); // Format32bppArgb
		try
		{
			// Clear to transparent, then paint every element.
			com.belvovio.metadata.internal.tablestyles.internal.brush.Graphics gfx = ImageUtils.createGraphics(offscreen, canvas);
			try
			{
				gfx.clear(com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue.fromArgb(0).cloneColor());
				for (RasterSurface.ShapeElement element : elements)
				{
					// Fill and effect are cloned because painting overwrites their colors with the
					// shadow color.
					FillStyle fillStyle = element.getFill() != null ? element.getFill().cloneFill() : null;
					EffectStyle effectStyle = element.getEffect() != null ? element.getEffect().cloneStyle() : null;
					// As in the union loop, an element whose path is null is skipped.
					if (element.getPath() == null)
					{
						continue;
					}
					com.belvovio.metadata.internal.drawing.brush.GraphicsPath pathCopy = (com.belvovio.metadata.internal.drawing.brush.GraphicsPath)element.getPath().deepClone();
					// The effect transform must be applied before the rebase, because the rebase
					// offset was measured from the already transformed union bounds.
					pathCopy.transform(transform);
					pathCopy.transform(rebaseTransform);
					// Passing true replaces each fill brush's own transform with the identity
					// before the effect transform is appended.
					this.paintPathWithEffects(gfx, pathCopy, fillStyle, effectStyle, transform, true);
				}
			}
			finally
			{
				if (gfx != null) { gfx.dispose(); }
			}

			this.applyShadowEffect(offscreen, bleedMargin, com.belvovio.metadata.internal.tablestyles.internal.conversion.Operators.isInstanceOf(canvas, ClippedGraphics.class));
			this.applyBounds(canvas, offscreen, origin.clonePoint());
		}
		finally
		{
			if (offscreen != null) { offscreen.dispose(); }
		}
	}

	/// <summary>
	/// Draws the shadow of a single path with fill style and effect style.
	/// </summary>
	/// <param name="canvas">The canvas to draw onto.</param>
	/// <param name="shapePath">The shape path.</param>
	/// <param name="fillStyle">The fill style (may be null).</param>
	/// <param name="effectStyle">The effect style (may be null).</param>
	public final void drawPath(BaseCanvas canvas, com.belvovio.metadata.internal.drawing.brush.GraphicsPath shapePath, FillStyle fillStyle, EffectStyle effectStyle)
	{
		this.drawPathCore(canvas, shapePath, fillStyle, effectStyle, false);
	}

	/// <summary>
	/// Draws the shadow of a single path. When <paramref name="allowFillFallback"/>
	/// is true, the area covered by the shape itself is cleared from the shadow.
	/// </summary>
	public final void drawPathCore(BaseCanvas canvas, com.belvovio.metadata.internal.drawing.brush.GraphicsPath shapePath, FillStyle fillStyle, EffectStyle effectStyle, boolean allowFillFallback)
	{
		// Unless forced, draw only when there is a fill or a visible outline.
		if (!this.alwaysDraw && (fillStyle == null || fillStyle.getFillType() == 0) && (effectStyle == null || !effectStyle.isVisible()))
		{
			return;
		}

		// Work with a copy of the effect style.
		EffectStyle originalShader = effectStyle != null ? effectStyle.cloneStyle() : null;

		// Stroke width of a visible outline widens the bounds.
		float outwardOffset = 0.0f;
		if (originalShader != null && originalShader.isVisible())
		{
			outwardOffset = (float)originalShader.getWidth();
		}

		com.belvovio.metadata.internal.drawing.brush.GraphicsPath transformedPath = com.belvovio.metadata.internal.tablestyles.internal.conversion.Operators.castTo(shapePath.deepClone(), com.belvovio.metadata.internal.drawing.brush.GraphicsPath.class);
		com.belvovio.metadata.internal.drawing.brush.GraphicsPath outlineGeometry = com.belvovio.metadata.internal.tablestyles.internal.conversion.Operators.castTo(shapePath.deepClone(), com.belvovio.metadata.internal.drawing.brush.GraphicsPath.class);

		// Step 1: Compute the effect transform and apply it to the outline geometry.
		com.belvovio.metadata.internal.drawing.brush.Matrix exteriorElements = this.computeTransform(outlineGeometry, canvas);
		outlineGeometry.transform(exteriorElements);

		// Step 2: Determine canvas size (padding = outward + 2 + blurRadius).
		double paddingTotal = outwardOffset + 2.0f + this.blurRadius;

		// Compute the outline's bounds and origin point.
		com.belvovio.metadata.internal.tablestyles.internal.brush.RectangleF exteriorBounds = outlineGeometry.getBounds().cloneRect();
		// The origin lies outward + 2 + blurRadius left of and above the bounds, so the stroke, a
		// two-pixel guard and the blur spread all fit inside the bitmap. Example: bounds X 10,
		// stroke 1, blur 6 gives origin X 10 - 9 = 1.
		com.belvovio.metadata.internal.c.a.s.internal.brush.PointF outlineOrigin = new com.belvovio.metadata.internal.c.a.s.internal.brush.PointF(exteriorBounds.getX() - (outwardOffset + 2.0f + (float)this.blurRadius), exteriorBounds.getY() - (outwardOffset + 2.0f + (float)this.blurRadius));

		// Step 3: Move both paths to the offscreen origin and append the move to the effect transform.
		com.belvovio.metadata.internal.drawing.brush.Matrix normalizationTransform = new com.belvovio.metadata.internal.drawing.brush.Matrix(1.0f, 0.0f, 0.0f, 1.0f, -outlineOrigin.getX(), -outlineOrigin.getY());

		outlineGeometry.transform(normalizationTransform);
		transformedPath.transform(normalizationTransform);
		// Appending the same move keeps the fill brush transform in step with the moved outline
		// geometry, so brush patterns line up with the path on the offscreen bitmap.
		exteriorElements.multiply(normalizationTransform, 1);

		// Define the canvas size (offscreen).
		double canvasWidth = exteriorBounds.getWidth() + 2.0 * paddingTotal;
		// The padding is added on both sides. Example: width 40 with padding 9 gives a 58-pixel
		// bitmap.
		double canvasHeight = exteriorBounds.getHeight() + 2.0 * paddingTotal;
		com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap offscreen = new com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap(com.belvovio.metadata.internal.tablestyles.internal.conversion.Operators.castToInt(canvasWidth, 14), com.belvovio.metadata.internal.tablestyles.internal.conversion.Operators.castToInt(canvasHeight, 14), 2498570); // Format32bppArgb
		try
		{
			// Step 4: Paint the shape onto the offscreen image.
			if (canvas.getPageBounds() != null)
			{
				offscreen.setResolution(canvas.getPageBounds().getWidth(), canvas.getPageBounds().getHeight());
			}
			com.belvovio.metadata.internal.tablestyles.internal.brush.Graphics gfxOffscreen = ImageUtils.createGraphics(offscreen, canvas);
			try
			{
				if (fillStyle != null)
				{
					if (this.alwaysDraw && fillStyle.getFillType() == 0)
					{
						// Shape has no fill: use an opaque shadow-colored fill
						// and exclude the shape's area from drawing.
						fillStyle = fillStyle.copyFill();
						fillStyle.setColor(com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue.fromAlphaAndColor(255, this.shadowColor.cloneColor()).cloneColor());
						// The clip keeps the substituted opaque fill from drawing inside the
						// shape's own area, so only the part of the shadow outside the shape
						// remains.
						gfxOffscreen.setClip(transformedPath, 4);
					}
					else
					{
						fillStyle = fillStyle.cloneFill();
					}
				}
				// The clear comes after setClip, so with the clip above the transparent clear also
				// touches only the area outside the shape.
				gfxOffscreen.clear(com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue.fromArgb(0).cloneColor());
				this.paintPath(gfxOffscreen, outlineGeometry, fillStyle, originalShader, exteriorElements);
			}
			finally
			{
				if (gfxOffscreen != null) { gfxOffscreen.dispose(); }
			}

			// Shadow tinting and blur happen before the shape area is cleared, so the cleared area
			// keeps a sharp edge while the outside stays blurred.
			this.applyShadowEffect(offscreen, this.blurRadius, com.belvovio.metadata.internal.tablestyles.internal.conversion.Operators.isInstanceOf(canvas, ClippedGraphics.class));

			if (allowFillFallback)
			{
				// Clear the area of the shape itself from the shadow.
				com.belvovio.metadata.internal.tablestyles.internal.brush.Graphics gfxFallback = ImageUtils.createGraphics(offscreen, canvas);
				try
				{
					// The clip limits the transparent fill to the shape's interior.
					gfxFallback.setClip(transformedPath, 0);
					// With compositing mode 1 the transparent brush replaces the pixels instead of
					// blending over them, which clears the shadow under the shape; a blending mode
					// would leave the shadow unchanged.
					gfxFallback.setCompositingMode(1);
					gfxFallback.fillPath(com.belvovio.metadata.internal.tablestyles.internal.brush.Brushes.getTransparent(), transformedPath);
				}
				finally
				{
					if (gfxFallback != null) { gfxFallback.dispose(); }
				}
			}

			// Step 5: Draw the result onto the canvas.
			this.applyBounds(canvas, offscreen, outlineOrigin.clonePoint());
		}
		finally
		{
			if (offscreen != null) { offscreen.dispose(); }
		}

		// Only outlineGeometry is disposed here; transformedPath is not.
		outlineGeometry.dispose();
	}

	/// <summary>
	/// Applies the shadow effect to the image:
	/// <list type="bullet">
	///   <item>Fill transparent pixels with shadow color</item>
	///   <item>Tint the covered pixels with the shadow color</item>
	///   <item>Blur</item>
	///   <item>Flip the image (if flipImage)</item>
	/// </list>
	/// </summary>
	private void applyShadowEffect(com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap image, double radius, boolean flipImage)
	{
		com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue shadowColor = this.shadowColor.cloneColor();
		// Transparent pixels are filled first, then covered pixels are tinted, so every pixel
		// carries the shadow color before blurring.
		ImageUtils.fillTransparentPixels(image, shadowColor.cloneColor());
		tintBitmap(image, shadowColor.cloneColor());

		// The effective blur amount is radius / 3. Example: radius 6 gives 2, with 4 samples.
		uP.blurBitmap(image, radius / this.blurDivisor, this.sampleCount);

		// The flip runs only when the canvas is a ClippedGraphics, and it comes after the blur.
		if (flipImage)
		{
			com.belvovio.metadata.internal.tablestyles.internal.imaging.ImageFlipper.flip(image);
		}
	}

	/// <summary>
	/// Tints the pixels so all non-transparent pixels take the shadow color.
	/// Opaque pixels get the shadow alpha; partially covered pixels keep
	/// their alpha scaled by the shadow alpha.
	/// </summary>
	private void tintBitmap(com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap image, com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue shadowColor)
	{
		// Pixels are stored as B, G, R, A.
		byte[] pixelData = ImageUtils.readPixels(image);
		byte shadowA = shadowColor.getA();
		byte shadowR = shadowColor.getR();
		byte shadowG = shadowColor.getG();
		byte shadowB = shadowColor.getB();
		// Fraction of coverage removed from partially covered pixels. Example: shadow alpha 128
		// gives remaining = 127/255 ≈ 0.498, so a pixel alpha of 200 becomes about 200 - 99.6 =
		// 100.4 before the byte cast.
		float remaining = (255 - (shadowColor.getA() & 0xFF)) / 255.0f;
		// Each pixel is four bytes, so every branch advances i by exactly 4; a buffer whose length
		// is not a multiple of 4 would index past the end on the alpha read.
		for (int i = 0; i < pixelData.length; )
		{
			int alpha = pixelData[i + 3] & 0xFF;
			if (alpha == 255)
			{
				// Fully opaque: write shadow color with shadow alpha.
				pixelData[i++] = shadowB;
				pixelData[i++] = shadowG;
				pixelData[i++] = shadowR;
				pixelData[i++] = shadowA;
			}
			else if (alpha != 0)
			{
				// Partial coverage: reduce the alpha by the shadow transparency.
				pixelData[i++] = shadowB;
				pixelData[i++] = shadowG;
				pixelData[i++] = shadowR;
				byte trailingAlpha = pixelData[i];
				// Partially covered pixels keep their own alpha scaled by the shadow alpha instead
				// of taking the shadow alpha, so antialiased edges stay soft after tinting.
				pixelData[i++] = com.belvovio.metadata.internal.tablestyles.internal.conversion.Operators.castToByte((trailingAlpha & 0xFF) - (trailingAlpha & 0xFF) * remaining, 13);
			}
			else
			{
				// Transparent: skip to next pixel.
				i += 4;
			}
		}
		ImageUtils.writePixels(image, pixelData);
	}

	/// <summary>
	/// Paints the fill and outline of a path in the shadow color, with the
	/// given transform appended to the fill brush's own transform.
	/// </summary>
	private void paintPath(com.belvovio.metadata.internal.tablestyles.internal.brush.Graphics gfx, com.belvovio.metadata.internal.drawing.brush.GraphicsPath shapePath, FillStyle fillStyle, EffectStyle effectStyle, com.belvovio.metadata.internal.drawing.brush.Matrix transform)
	{
		this.paintPathWithEffects(gfx, shapePath, fillStyle, effectStyle, transform, false);
	}

	/// <param name="identityTransform">
	/// When true, the fill brush's own transform is replaced by the identity
	/// before the given transform is appended.
	/// </param>
	private void paintPathWithEffects(com.belvovio.metadata.internal.tablestyles.internal.brush.Graphics gfx, com.belvovio.metadata.internal.drawing.brush.GraphicsPath shapePath, FillStyle fillStyle, EffectStyle effectStyle, com.belvovio.metadata.internal.drawing.brush.Matrix transform, boolean identityTransform)
	{
		if (fillStyle != null && fillStyle.getFillType() != 0)
		{
			// Solid fills take the shadow color, keeping their own alpha.
			if (fillStyle.getFillType() == 1)
			{
				fillStyle.setColor(com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue.fromAlphaAndColor(fillStyle.getColor().getA() & 0xFF, this.shadowColor.cloneColor()).cloneColor());
			}
			com.belvovio.metadata.internal.c.a.s.internal.brush.Brush shaderPath = ElementGeometryConverter.convertElementDefault(fillStyle);
			try
			{
				com.belvovio.metadata.internal.drawing.brush.Matrix originalMatrix;
				if (!identityTransform)
				{
					originalMatrix = ImageUtils.getTransform(shaderPath);
				}
				else
				{
					originalMatrix = new com.belvovio.metadata.internal.drawing.brush.Matrix(1.0f, 0.0f, 0.0f, 1.0f, 0.f, 0.f);
				}
				// Order 1 appends the effect transform after the brush's own transform, so brush
				// coordinates follow the shape into offscreen space.
				originalMatrix.multiply(transform, 1); // append
				ImageUtils.setTransform(shaderPath, originalMatrix);
				gfx.fillPath(shaderPath, shapePath);
			}
			finally
			{
				if (shaderPath != null) { shaderPath.dispose(); }
			}
		}

		// ---- Outline drawing via effectStyle ----
		if (effectStyle != null && effectStyle.isVisible())
		{
			// Skip sub-pixel strokes unless the scale is large.
			double outlineScaleFactor = this.scaleX / 100.0;
			if (effectStyle.getWidth() * outlineScaleFactor >= 0.1 || outlineScaleFactor >= 9.0)
			{
				// Outline takes the shadow color, keeping its own alpha.
				effectStyle.setColor(com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue.fromAlphaAndColor(effectStyle.getColor().getA() & 0xFF, this.shadowColor.cloneColor()).cloneColor());

				// Scale the pen width by ScaleX only.
				com.belvovio.metadata.internal.tablestyles.internal.brush.Pen pen = effectStyle.createPen();
				try
				{
					// The pen is widened by the horizontal scale only, so a non-uniform scale does
					// not change line thickness by direction.
					pen.setWidth(pen.getWidth() * (float)outlineScaleFactor);
					gfx.drawPath(pen, shapePath);
				}
				finally
				{
					if (pen != null) { pen.dispose(); }
				}
			}
		}
	}

	/// <summary>
	/// Draws the image onto the canvas at the rounded anchor point:
	/// <list type="bullet">
	///   <item>If ignoreClip is false: save the paint state, draw, restore the paint state</item>
	///   <item>If ignoreClip is true: draw directly</item>
	/// </list>
	/// </summary>
	private void applyBounds(BaseCanvas canvas, com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap image, com.belvovio.metadata.internal.c.a.s.internal.brush.PointF anchorPoint)
	{
		if (!this.ignoreClip)
		{
			com.belvovio.metadata.internal.tablestyles.internal.paint.Paint2 savedRegion = canvas.getCurrentPaint();
			// The image is drawn under the base paint, because the canvas transform is already in
			// the path; the saved current paint is restored after drawing.
			canvas.setPaint(canvas.getBasePaint(), false);

			// The anchor is floored so the bitmap lands on whole pixels; the origin was already
			// placed the padding distance outside the bounds.
			canvas.drawImageAt(image, com.belvovio.metadata.internal.tablestyles.internal.conversion.Operators.castToInt(com.belvovio.metadata.internal.tablestyles.ms.System.MathUtils.floor(anchorPoint.getX()), 14), com.belvovio.metadata.internal.tablestyles.internal.conversion.Operators.castToInt(com.belvovio.metadata.internal.tablestyles.ms.System.MathUtils.floor(anchorPoint.getY()), 14));

			canvas.setPaint(savedRegion, false);
		}
		else
		{
			canvas.drawImageAt(image, com.belvovio.metadata.internal.tablestyles.internal.conversion.Operators.castToInt(com.belvovio.metadata.internal.tablestyles.ms.System.MathUtils.floor(anchorPoint.getX()), 14), com.belvovio.metadata.internal.tablestyles.internal.conversion.Operators.castToInt(com.belvovio.metadata.internal.tablestyles.ms.System.MathUtils.floor(anchorPoint.getY()), 14));
		}
	}

	/// <summary>
	/// Computes the transformation matrix for the shape effect:
	/// canvas transform (unless ignoreClip) * skew * scale * rotation/shear,
	/// all around the anchor point selected by the alignment.
	/// </summary>
	public final com.belvovio.metadata.internal.drawing.brush.Matrix computeTransform(com.belvovio.metadata.internal.drawing.brush.GraphicsPath graphicsPath, BaseCanvas canvas)
	{
		if (graphicsPath == null)
		{
			throw new com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException("graphicsPath is null");
		}

		com.belvovio.metadata.internal.drawing.brush.Matrix matrix = new com.belvovio.metadata.internal.drawing.brush.Matrix();
		com.belvovio.metadata.internal.drawing.brush.GraphicsPath clonedPath = com.belvovio.metadata.internal.tablestyles.internal.conversion.Operators.castTo(graphicsPath.deepClone(), com.belvovio.metadata.internal.drawing.brush.GraphicsPath.class);

		// Apply the canvas transform.
		if (!this.ignoreClip && canvas != null)
		{
			com.belvovio.metadata.internal.tablestyles.internal.paint.Paint2 clipRect = canvas.getCurrentPaint();
			com.belvovio.metadata.internal.tablestyles.internal.paint.Paint2 savedSrc = canvas.getBasePaint();

			// The current paint is reapplied before its transform is read.
			canvas.setPaint(clipRect, false);

			com.belvovio.metadata.internal.drawing.brush.Matrix unflipTransform = com.belvovio.metadata.internal.tablestyles.internal.css.TransformConverter.toMatrix(clipRect);
			// The current paint transform is combined with the inverse of the base paint, which
			// leaves only the transform added on top of the base state.
			unflipTransform.multiply(com.belvovio.metadata.internal.tablestyles.internal.css.TransformConverter.toMatrix(com.belvovio.metadata.internal.tablestyles.internal.css.TransformConverter.invert(savedSrc)), 1);
			matrix.multiply(unflipTransform, 1);
			// The cloned path is moved into canvas space so the anchor below is measured from the
			// bounds as they are drawn.
			clonedPath.transform(matrix);
		}

		// Compute anchor point for pivot of rotation/scale.
		com.belvovio.metadata.internal.c.a.s.internal.brush.PointF anchor = getAnchorPoint(clonedPath.getBounds().cloneRect().cloneRect(), this.alignment);
		com.belvovio.metadata.internal.c.a.s.internal.brush.PointF anchorPixel = anchor.clonePoint();
		float anchorX = anchorPixel.getX();
		float anchorY = anchorPixel.getY();

		double skewX = this.rotationX;
		double skewY = this.rotationY;
		double scaleX = this.scaleX;
		double scaleY = this.scaleY;
		float rotAngle = this.rotation;
		double shearValue = this.shearX;

		// Apply skew transform (skewX / skewY).
		if (skewX != 0.0 || skewY != 0.0)
		{
			com.belvovio.metadata.internal.drawing.brush.Matrix skewMatrix = new com.belvovio.metadata.internal.drawing.brush.Matrix();
			skewMatrix.translate(anchorX, anchorY);
			// Angles are given in degrees and divided by 180 and multiplied by pi before the
			// shear.
			skewMatrix.shear((float)(com.belvovio.metadata.internal.tablestyles.ms.System.MathUtils.angleFactor(skewX / 180.0) * 3.141592653589793), (float)(com.belvovio.metadata.internal.tablestyles.ms.System.MathUtils.angleFactor(skewY / 180.0) * 3.141592653589793));
			skewMatrix.translate(-anchorX, -anchorY);
			matrix.multiply(skewMatrix, 1);
		}

		// Apply scale transform (scaleX / scaleY).
		if (scaleX != 0.0 || scaleY != 0.0)
		{
			com.belvovio.metadata.internal.drawing.brush.Matrix scaleMatrix = new com.belvovio.metadata.internal.drawing.brush.Matrix();
			scaleMatrix.translate(anchorX, anchorY);
			// ScaleX / ScaleY in percentage, divided by 100.
			scaleMatrix.scale((float)(scaleX / 100.0), (float)(scaleY / 100.0));
			scaleMatrix.translate(-anchorX, -anchorY);
			matrix.multiply(scaleMatrix, 1);
		}

		// Apply rotation and shearing (rotate / shearX).
		if (rotAngle != 0.0f || shearValue != 0.0)
		{
			com.belvovio.metadata.internal.drawing.brush.Matrix rotSkewMatrix = new com.belvovio.metadata.internal.drawing.brush.Matrix();
			// Rotate around the anchor.
			rotSkewMatrix.rotateAt(rotAngle, new com.belvovio.metadata.internal.c.a.s.internal.brush.PointF(anchorX, anchorY));
			// Offset along the rotated x axis.
			rotSkewMatrix.translate((float)shearValue, 0.0f);
			// Undo the rotation.
			rotSkewMatrix.rotateAt(-rotAngle, new com.belvovio.metadata.internal.c.a.s.internal.brush.PointF(anchorX, anchorY));
			matrix.multiply(rotSkewMatrix, 1);
		}

		if (clonedPath != null) { clonedPath.dispose(); }
		return matrix;
	}

	/// <summary>
	/// Computes the anchor point of the bounds selected by the alignment.
	/// </summary>
	static com.belvovio.metadata.internal.c.a.s.internal.brush.PointF getAnchorPoint(com.belvovio.metadata.internal.tablestyles.internal.brush.RectangleF bounds, byte alignment)
	{
		float x = 0.0f;
		float y = 0.0f;
		switch (alignment)
		{
			case 0:
				x = (float)com.belvovio.metadata.internal.tablestyles.ms.System.MathUtils.floor(bounds.getX());
				y = (float)com.belvovio.metadata.internal.tablestyles.ms.System.MathUtils.floor(bounds.getY());
				break;
			case 1:
				x = (float)com.belvovio.metadata.internal.tablestyles.ms.System.MathUtils.floor(bounds.getX() + bounds.getWidth() / 2.0f);
				y = (float)com.belvovio.metadata.internal.tablestyles.ms.System.MathUtils.floor(bounds.getY());
				break;
			case 2:
				x = (float)com.belvovio.metadata.internal.tablestyles.ms.System.MathUtils.floor(bounds.getX() + bounds.getWidth());
				y = (float)com.belvovio.metadata.internal.tablestyles.ms.System.MathUtils.floor(bounds.getY());
				break;
			case 3:
				x = bounds.getX();
				y = bounds.getY() + bounds.getHeight() / 2.0f;
				break;
			case 4:
				x = bounds.getX() + bounds.getWidth() / 2.0f;
				y = bounds.getY() + bounds.getHeight() / 2.0f;
				break;
			case 5:
				x = (float)com.belvovio.metadata.internal.tablestyles.ms.System.MathUtils.ceiling(bounds.getX() + bounds.getWidth());
				y = bounds.getY() + bounds.getHeight() / 2.0f;
				break;
			case 6:
				x = (float)com.belvovio.metadata.internal.tablestyles.ms.System.MathUtils.floor(bounds.getX());
				y = (float)com.belvovio.metadata.internal.tablestyles.ms.System.MathUtils.ceiling(bounds.getY() + bounds.getHeight());
				break;
			case 7:
				x = (float)com.belvovio.metadata.internal.tablestyles.ms.System.MathUtils.floor(bounds.getX() + bounds.getWidth() / 2.0f);
				y = (float)com.belvovio.metadata.internal.tablestyles.ms.System.MathUtils.ceiling(bounds.getY() + bounds.getHeight());
				break;
			case 8:
				x = (float)com.belvovio.metadata.internal.tablestyles.ms.System.MathUtils.ceiling(bounds.getX() + bounds.getWidth());
				y = (float)com.belvovio.metadata.internal.tablestyles.ms.System.MathUtils.ceiling(bounds.getY() + bounds.getHeight());
				break;
			default:
				x = (float)com.belvovio.metadata.internal.tablestyles.ms.System.MathUtils.floor(bounds.getX() + bounds.getWidth() / 2.0f);
				y = (float)com.belvovio.metadata.internal.tablestyles.ms.System.MathUtils.ceiling(bounds.getY() + bounds.getHeight());
				break;
		}
		return new com.belvovio.metadata.internal.c.a.s.internal.brush.PointF(x, y);
	}
	/// <summary>
	/// When true, the renderer draws even when the shape has no fill and no
	/// visible outline.
	/// </summary>
	final void setAlwaysDraw(boolean value)
	{
		alwaysDraw = value;
	}
}

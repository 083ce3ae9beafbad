/*
 * Turns an auto shape's text frame into text paths and draws them. Each public entry point loads
 * the style's resources and builds a ShapeModel: createGeometry supplies its geometry and
 * fillTextBody fills its text body. The text is then laid out through ShapeElements, and the text
 * body is asked for GraphicsPath objects. drawPaths paints effects and paths, pairing each path
 * with the TextStyle2 that ShapeElements holds at the same index. render draws onto a given canvas
 * under the shape's rotation, renderToBitmap draws into a new padded bitmap, and buildTextPaths
 * only returns the paths and styles. Sizes move between points and EMU at 12700 per point, and
 * rotations are scaled by 60000.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.CustomDash;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.EmuPoint;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.Extent;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.FillProperties;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.GradientFill;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.GradientStopValue;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.LineProperties;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.LinearGradientFill;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.NoFill;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.Offset;
import com.belvovio.metadata.internal.tablestyles.ParagraphProperties;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.PathBuilder;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.PathGradientFill;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.PresetDash;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.PresetGeometry;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.RgbaColor;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.RunProperties;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.ShapeGeometry;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.ShapeTransform;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.SolidFill;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.TextRun;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.c.a.s.ms.System.FloatChecks;
import com.belvovio.metadata.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

/**
 * Holds one render resource that dispose releases; the conversion helpers are static and keep no
 * state, so only the resource and the disposed flag live on an instance.
 */
class ShapeConverter2 implements IDisposable {
	private com.belvovio.metadata.internal.c.a.s.internal.geometry.RenderResource renderResource;
	/**
	 * Set by the first releaseResource call so later dispose calls do nothing.
	 */
	private boolean disposed;

	/**
	 * Takes the resource that dispose later releases.
	 */
	public ShapeConverter2(com.belvovio.metadata.internal.c.a.s.internal.geometry.RenderResource renderResource) {
		this.renderResource = renderResource;
	}

	public final void render(BaseCanvas canvas, GraphicsContext options, AutoShape shape, TextFrame frame,
			com.belvovio.metadata.internal.c.a.s.internal.drawing2d.Matrix transform) {
		// Loads the resource data of the container's style source before any model is built; every
		// public entry point starts with this call.
		Presentation2.loadResources(((ShapeStyle) shape.getContainer().getStyleSource()).getResourceData(), false);
		com.belvovio.metadata.internal.c.a.s.internal.geometry.RenderSettings settings = new com.belvovio.metadata.internal.c.a.s.internal.geometry.RenderSettings();
		// Geometry and transform come from the shape's rotated bounds in EMU, so the model sits
		// where the shape sits on the page.
		com.belvovio.metadata.internal.c.a.s.internal.geometry.ShapeTransform shapeTransform = createTransform(
				shape.getTransformInfo().getRotatedBounds());
		com.belvovio.metadata.internal.c.a.s.internal.geometry.ShapeModel model = new com.belvovio.metadata.internal.c.a.s.internal.geometry.ShapeModel(
				settings, null, createGeometry(shape, shapeTransform));
		// The text body is filled here because the layout and createPaths calls below work on it.
		fillTextBody(frame, model.getTextBody());
		// The canvas size is passed as is, while both resolutions are divided by 8.
		ShapeElements elements = new ShapeElements(canvas.getWidth(), canvas.getHeight(),
				canvas.getResolutionX() / 8.0f, canvas.getResolutionY() / 8.0f);
		try {
			com.belvovio.metadata.internal.c.a.s.internal.drawing2d.Matrix rotation = transform.copy();
			// Undoes the 60000 scaling from createTransform and negates it: a stored 5400000 gives
			// -90, and a vertically flipped body turns that into 90 by adding 180.
			float angle = (float) (-shapeTransform.getRotation()) / 60000;
			float effectiveAngle = model.getProperties().getBodyProperties().isFlippedVertically() ? angle + 180f : angle;
			// Rotation pivots on the shape's centre converted back to points: an offset of 127000
			// EMU plus half of a 254000 EMU width is 254000 EMU, or 20 points.
			rotation.rotateAt(effectiveAngle, new com.belvovio.metadata.internal.c.a.s.internal.brush.PointF(
					(float) (shapeTransform.getOffset().getX() + shapeTransform.getExtent().getWidth() / 2.0) / 12700f,
					(float) (shapeTransform.getOffset().getY() + shapeTransform.getExtent().getHeight() / 2.0) / 12700f), 1);
			com.belvovio.metadata.internal.c.a.s.internal.drawing2d.Matrix offsetTransform = transform.copy();
			// The canvas gets the incoming transform shifted back by the rotation matrix's
			// translation, while ShapeElements gets the full rotation matrix, so the two are set
			// as a pair.
			offsetTransform.translate(-rotation.getOffsetX(), -rotation.getOffsetY());
			elements.setTransform(rotation);
			canvas.setTransform(offsetTransform);
			// Prepare runs before layout so the text renderer sees the rotated elements and the
			// options; layout then uses the elements' layout width and height.
			frame.textRenderer.prepare(elements, options);
			model.getTextBody().layout(elements.getLayoutWidth(), elements.getLayoutHeight());
			RectF textBounds = new RectF();
			// createPaths reports the text bounds through this one-element array; the result is
			// copied back into textBounds before drawing.
			RectF[] textBoundsRef = new RectF[] { textBounds };
			GraphicsPath[] paths = model.getTextBody().createPaths(textBoundsRef);
			textBoundsRef[0].copyTo(textBounds);
			drawPaths(canvas, elements, paths, textBounds.copy());
			// Both states are restored only on normal completion; the finally block only disposes
			// the elements.
			canvas.restoreState();
			elements.restoreState();
		} finally {
			if (elements != null) {
				elements.dispose();
			}
		}
	}

	/**
	 * Same as the five-argument overload with effectsOnly false, so the text is drawn as well as
	 * its effects.
	 */
	public final Bitmap renderToBitmap(GraphicsContext options, AutoShape shape, TextFrame frame, RectF[] bounds) {
		return this.renderToBitmap(options, shape, frame, bounds, false);
	}

	/**
	 * Draws the text into a new 96 dpi bitmap and returns it. bounds must have at least one slot,
	 * and on return it holds the bitmap's area in page points.
	 */
	public final Bitmap renderToBitmap(GraphicsContext options, AutoShape shape, TextFrame frame, RectF[] bounds,
			boolean effectsOnly) {
		Presentation2.loadResources(((ShapeStyle) shape.getContainer().getStyleSource()).getResourceData(), false);
		com.belvovio.metadata.internal.c.a.s.internal.geometry.RenderSettings settings = new com.belvovio.metadata.internal.c.a.s.internal.geometry.RenderSettings();
		// The shape is modelled at the origin without rotation or flips and with its size in EMU,
		// so the text is laid out in shape-local coordinates.
		com.belvovio.metadata.internal.c.a.s.internal.geometry.ShapeTransform shapeTransform = new com.belvovio.metadata.internal.c.a.s.internal.geometry.ShapeTransform(
				new com.belvovio.metadata.internal.c.a.s.internal.geometry.Offset(0.0, 0.0),
				new com.belvovio.metadata.internal.c.a.s.internal.geometry.Extent(shape.getWidth() * 12700f,
						shape.getHeight() * 12700f),
				0.0, false, false);
		com.belvovio.metadata.internal.c.a.s.internal.geometry.ShapeModel model = new com.belvovio.metadata.internal.c.a.s.internal.geometry.ShapeModel(
				settings, null, createGeometry(shape, shapeTransform));
		fillTextBody(frame, model.getTextBody());
		// Fixed 65536 by 65536 elements at 96 dpi stand where a real canvas's size and resolution
		// are used in render.
		ShapeElements elements = new ShapeElements(65536, 65536, 96f, 96f);
		Bitmap bitmap;
		try {
			frame.textRenderer.prepare(elements, options);
			model.getTextBody().layout(elements.getLayoutWidth(), elements.getLayoutHeight());
			RectF textBounds = new RectF();
			RectF[] textBoundsRef = new RectF[] { textBounds };
			GraphicsPath[] paths = model.getTextBody().createPaths(textBoundsRef);
			textBoundsRef[0].copyTo(textBounds);
			// Pads the text bounds on every side by their larger dimension. Text at x 10, y 20,
			// sized 100 by 40, gives a margin of 100 and bounds of -90, -80, 300 by 240.
			float margin = MathHelper.max(textBounds.getWidth(), textBounds.getHeight());
			bounds[0] = new RectF(textBounds.getX() - margin, textBounds.getY() - margin,
					textBounds.getWidth() + 2f * margin, textBounds.getHeight() + 2f * margin);
			// Point sizes become pixels at 96/72 plus 0.5 before conversion; the 300 by 240
			// example gives 400.5 and 320.5.
			int width = TypeConverter.toInt32(bounds[0].getWidth() * 96f / 72f + 0.5f, 13);
			int height = TypeConverter.toInt32(bounds[0].getHeight() * 96f / 72f + 0.5, 14);
			bitmap = new Bitmap(width, height, 2498570);
			bitmap.setResolution(96f, 96f);
			// This canvas only clears the new bitmap to transparent and is disposed right after.
			Canvas bitmapCanvas = Canvas.fromImage(bitmap);
			try {
				bitmapCanvas.clear(ColorValue.getTransparent().copy());
			} finally {
				if (bitmapCanvas != null) {
					bitmapCanvas.dispose();
				}
			}
			// ClippedGraphics draws onto the bitmap using the padded width and height in points.
			ClippedGraphics clipped = new ClippedGraphics(bitmap, bounds[0].getWidth(), bounds[0].getHeight());
			try {
				// The page transform shifts by minus the padded origin, so point -90, -80 of the
				// example lands at the bitmap's top-left corner.
				clipped.setPageTransform(new com.belvovio.metadata.internal.c.a.s.internal.drawing2d.Matrix(1f, 0.0f,
						0.0f, 1f, -bounds[0].getX(), -bounds[0].getY()));
				drawPaths(clipped, elements, paths, textBounds.copy(), effectsOnly);
			} finally {
				if (clipped != null) {
					clipped.dispose();
				}
			}
		} finally {
			if (elements != null) {
				elements.dispose();
			}
		}
		// Moves the local bounds by the shape's position so the caller gets page coordinates; this
		// runs only if nothing above threw.
		bounds[0].offset(shape.getX(), shape.getY());
		return bitmap;
	}

	/**
	 * Runs the same model setup and layout as render against the given rotated bounds but draws
	 * nothing. The text bounds reach bounds[0] through createPaths, and the elements' style list
	 * reaches textStyles[0], whose entries match the returned paths by index as drawPaths expects.
	 */
	public static GraphicsPath[] buildTextPaths(BaseCanvas canvas, GraphicsContext options, AutoShape shape,
			TextFrame frame, RotatedBounds rotatedBounds,
			com.belvovio.metadata.internal.c.a.s.internal.drawing2d.Matrix transform,
			ItemList<TextStyle2>[] textStyles, RectF[] bounds) {
		Object state = null;
		Presentation2.loadResources(((ShapeStyle) shape.getContainer().getStyleSource()).getResourceData(), false);
		com.belvovio.metadata.internal.c.a.s.internal.geometry.RenderSettings settings = new com.belvovio.metadata.internal.c.a.s.internal.geometry.RenderSettings();
		com.belvovio.metadata.internal.c.a.s.internal.geometry.ShapeTransform shapeTransform = createTransform(rotatedBounds);
		com.belvovio.metadata.internal.c.a.s.internal.geometry.ShapeModel model = new com.belvovio.metadata.internal.c.a.s.internal.geometry.ShapeModel(
				settings, null, createGeometry(shape, shapeTransform));
		fillTextBody(frame, model.getTextBody());
		ShapeElements elements = new ShapeElements(canvas.getWidth(), canvas.getHeight(),
				canvas.getResolutionX() / 8.0f, canvas.getResolutionY() / 8.0f);
		try {
			com.belvovio.metadata.internal.c.a.s.internal.drawing2d.Matrix rotation = transform.copy();
			float angle = (float) (-shapeTransform.getRotation()) / 60000;
			float effectiveAngle = model.getProperties().getBodyProperties().isFlippedVertically() ? angle + 180f : angle;
			rotation.rotateAt(effectiveAngle, new com.belvovio.metadata.internal.c.a.s.internal.brush.PointF(
					(float) (shapeTransform.getOffset().getX() + shapeTransform.getExtent().getWidth() / 2.0) / 12700f,
					(float) (shapeTransform.getOffset().getY() + shapeTransform.getExtent().getHeight() / 2.0) / 12700f), 1);
			transform.copy().translate(-rotation.getOffsetX(), -rotation.getOffsetY());
			elements.setTransform(rotation);
			frame.textRenderer.prepare(elements, options);
			model.getTextBody().layout(elements.getLayoutWidth(), elements.getLayoutHeight());
			GraphicsPath[] paths = model.getTextBody().createPaths(bounds);
			// The style list is read before the elements are disposed in the finally block.
			textStyles[0] = elements.getTextStyles();
			elements.restoreState();
			return paths;
		} finally {
			if (elements != null) {
				elements.dispose();
			}
		}
	}

	/**
	 * Draws one shadow for a text path, and a null effect draws nothing. A shadow with blur above
	 * 1 and both scales at most 110 is left to EffectRenderer. Any other shadow becomes a solid
	 * copy of the path, moved by the renderer's transform.
	 */
	private void drawShadow(ShadowEffect shadowEffect, GraphicsPath graphicsPath, TextStyle2 textStyle2, RectF bounds,
			BaseCanvas canvas) {
		if (shadowEffect == null) {
			return;
		}
		if (shadowEffect.getBlurRadius() > 1.0 && shadowEffect.getScaleX() <= 110.0 && shadowEffect.getScaleY() <= 110.0) {
			EffectRenderer renderer = new EffectRenderer(shadowEffect);
			IDisposable pathCopy = (GraphicsPath) TypeConverter.castTo(graphicsPath.deepClone(),
					GraphicsPath.class);
			try {
				renderer.render(canvas, graphicsPath, textStyle2);
			} finally {
				if (pathCopy != null) {
					pathCopy.dispose();
				}
			}
		} else {
			EffectRenderer renderer = new EffectRenderer(shadowEffect);
			GraphicsPath shadowPath = (GraphicsPath) TypeConverter.castTo(graphicsPath.deepClone(), GraphicsPath.class);
			try {
				// Only the cloned shadow path is transformed here; graphicsPath itself is not
				// changed.
				shadowPath.transform(renderer.createTransform(textStyle2, bounds.copy(), Float.NaN, false));
				// Shadow alpha is the shadow colour's alpha scaled by the text fill's opacity: a
				// fill alpha of 128 gives about 0.502, so a shadow alpha of 200 becomes about
				// 100.4 before conversion.
				float alpha = (textStyle2.getFill().getColor().getA() & 255) / 255f;
				int shadowAlpha = TypeConverter.toInt32(
						(((ShapeHost) shadowEffect).getColor().getA() & 255) * alpha, 13);
				ColorValue baseColor = ((ShapeHost) shadowEffect).getColor().copy();
				// Keeps the shadow colour's RGB and swaps in the scaled alpha.
				ColorValue shadowColor = ColorValue.fromArgb(shadowAlpha, baseColor).copy();
				canvas.drawPath(shadowPath, null, new FillStyle(shadowColor.copy()));
			} finally {
				if (shadowPath != null) {
					shadowPath.dispose();
				}
			}
		}
	}

	/**
	 * Releases the resource and suppresses finalization; a second call does nothing because of the
	 * disposed flag.
	 */
	@Override
	public final void dispose() {
		releaseResource(true);
		ObjectHelper.suppressFinalize(this);
	}

	/**
	 * The resource is disposed only when disposing is true, but the flag is set either way, so
	 * cleanup runs once.
	 */
	private void releaseResource(boolean disposing) {
		if (!this.disposed) {
			if (disposing) {
				if (this.renderResource != null) {
					this.renderResource.dispose();
				}
			}
			this.disposed = true;
		}
	}

	private void drawPaths(BaseCanvas canvas, ShapeElements shapeElements, GraphicsPath[] paths,
			RectF rectF) {
		// Passes effectsOnly false, so the text itself is drawn after its effects.
		drawPaths(canvas, shapeElements, paths, rectF.copy(), false);
	}

	// Effects are drawn for all paths first, then the paths themselves (unless only effects are wanted).
	private void drawPaths(BaseCanvas canvas, ShapeElements shapeElements, GraphicsPath[] paths,
			RectF rectF, boolean effectsOnly) {
		// Style i from the elements is paired with path i, so the style list must be at least as
		// long as the paths array; paths with fewer than two points get no effects.
		for (int i = 0; i < paths.length; ++i) {
			GraphicsPath path = paths[i];
			TextStyle2 style = (TextStyle2) shapeElements.getTextStyles().get_Item((int) i);
			if (path.getPointCount() > 1 && style.hasShadow()) {
				// The outer shadow is drawn before the inner one, and drawShadow skips whichever
				// is null.
				drawShadow(style.outerShadow, path, style, rectF.copy(), canvas);
				drawShadow(style.innerShadow, path, style, rectF.copy(), canvas);
			}
			if (path.getPointCount() > 1 && style.hasReflectionEffect()) {
				new ReflectionEffect(style.reflectionEffectData).render(canvas, path, style.getFill(), style.getPen());
			}
			if (path.getPointCount() > 1 && style.hasReflection()) {
				new ReflectionRenderer(style.reflectionData).render(canvas, path, style,
						new com.belvovio.metadata.internal.c.a.s.internal.brush.PointF(rectF.getX(), rectF.getTop()));
			}
		}
		for (int j = 0; j < paths.length; ++j) {
			GraphicsPath path = paths[j];
			// Paths with fewer than two points are neither drawn nor given glow.
			if (path.getPointCount() > 1) {
				TextStyle2 style = (TextStyle2) shapeElements.getTextStyles().get_Item((int) j);
				// Image fills and image pen brushes get the whole text bounds before the path is
				// drawn.
				if (TypeConverter.isInstanceOf(style.getFill(), ImageContent.class)) {
					TypeConverter.castTo(style.getFill(), ImageContent.class).setBounds(rectF.copy());
				}
				if (TypeConverter.isInstanceOf(style.getPen().brush, ImageContent.class)) {
					TypeConverter.castTo(style.getPen().brush, ImageContent.class).setBounds(rectF.copy());
				}
				// With effectsOnly the path itself is skipped, but glow is still drawn; without
				// it, glow is drawn after the text.
				if (!effectsOnly) {
					canvas.drawPath(path, style.getPen(), style.getFill());
				}
				if (path.getPointCount() > 1 && style.hasGlow()) {
					new GlowRenderer(style.glowData).render(canvas, path, style);
				}
			}
		}
	}

	/**
	 * Copies paragraphs and runs of the frame into the model's text body, then sets its preset
	 * text warp; a null frame leaves the body empty.
	 */
	private static void fillTextBody(TextFrame frame,
			com.belvovio.metadata.internal.c.a.s.internal.geometry.TextBody body) {
		if (frame == null) {
			return;
		}
		boolean numbered = ((ShapeTextProperties) frame.getProperties()).getState().hasNumberedBullets();
		String[] array = null;
		// Numbers for all paragraphs are formatted once up front. array[i] then serves the i-th
		// paragraph of the loop below, and a null or empty string gives that paragraph no bullet.
		if (numbered) {
			ParagraphCollection paragraphs = frame.getParagraphs();
			NumberedItem[] items = new NumberedItem[paragraphs.getCount()];
			for (int i = 0; i < paragraphs.getCount(); ++i) {
				items[i] = new ParagraphNumberedItem((Paragraph3) paragraphs.get(i));
			}
			array = AutoNumberFormatter.formatNumbers(SystemArray.asFixedList(items), paragraphs.getCount(), false);
		}
		int i = 0;
		Iterator paragraphIterator = frame.getParagraphs().iterator();
		try {
			while (paragraphIterator.hasNext()) {
				Paragraph3 paragraph3 = (Paragraph3) paragraphIterator.next();
				com.belvovio.metadata.internal.c.a.s.internal.geometry.TextParagraph paragraph = new com.belvovio.metadata.internal.c.a.s.internal.geometry.TextParagraph();
				ParagraphFormat format = paragraph3.getEffectiveData().getFormat();
				ParagraphProperties properties = paragraph.getProperties();
				properties.setAlignment(format.getAlignment());
				properties.setIndent(format.getIndent());
				properties.setFontAlignment(format.getFontAlignment());
				// Margins go from points to EMU, so 18 points becomes 228600.
				properties.setMarginLeft(new com.belvovio.metadata.internal.c.a.s.internal.geometry.EmuLength(format.getMarginLeft() * 12700f));
				properties.setMarginRight(new com.belvovio.metadata.internal.c.a.s.internal.geometry.EmuLength(format.getMarginRight() * 12700f));
				properties.setRightToLeft(format.isRightToLeft());
				if (numbered && !StringHelper.isNullOrEmpty(array[i])) {
					properties.setBullet(new com.belvovio.metadata.internal.c.a.s.internal.geometry.BulletString(array[i]));
				}
				i++;
				body.addParagraph(paragraph);
				Iterator runIterator = paragraph3.getPortions().iterator();
				try {
					while (runIterator.hasNext()) {
						CharIndex charIndex = (CharIndex) runIterator.next();
						CharacterFormat charFormat = charIndex.getEffectiveData().getCharacterFormat();
						RunProperties runProperties = new RunProperties();
						runProperties.setLanguageId(charFormat.getLanguageId());
						runProperties.setBold(charFormat.isBold());
						runProperties.setFontHeight(charFormat.getFontHeight());
						// The complex script font is set when its name is non-null, while the east
						// Asian, Latin and symbol fonts below are set only when the name differs
						// from the empty string.
						runProperties.setComplexScriptFont(charFormat.getComplexScriptFont().getFontName() != null
								? new com.belvovio.metadata.internal.c.a.s.internal.geometry.FontReference(charFormat.getComplexScriptFont().getFontName())
								: null);
						runProperties.setEastAsianFont(
								!StringHelper.areEqual(charFormat.getEastAsianFont().getFontName(), StringHelper.EMPTY)
										? new com.belvovio.metadata.internal.c.a.s.internal.geometry.FontReference(charFormat.getEastAsianFont().getFontName())
										: null);
						runProperties.setFill(toFillProperties(charFormat.getFillFormat()));
						// Escapement is scaled by 100 on the way in, so 0.3 becomes 30.
						runProperties.setEscapement(((com.belvovio.metadata.internal.tablestyles.ExtendedCharacterFormat) charFormat).getEscapement() * 100f);
						runProperties.setItalic(charFormat.isItalic());
						runProperties.setSpacing(charFormat.getSpacing());
						runProperties.setAlternativeLanguageId(charFormat.getAlternativeLanguageId());
						runProperties.setLatinFont(
								!StringHelper.areEqual(charFormat.getLatinFont().getFontName(), StringHelper.EMPTY)
										? new com.belvovio.metadata.internal.c.a.s.internal.geometry.FontReference(charFormat.getLatinFont().getFontName())
										: null);
						// The outline takes its fill from the line format's fill and its other
						// settings from copyLineFormat.
						runProperties.setOutlineFill(toFillProperties(charFormat.getLineFormat().getFillFormat()));
						runProperties.setOutline(new LineProperties());
						copyLineFormat(charFormat.getLineFormat(), runProperties.getOutline());
						runProperties.setNoProofing(charFormat.isNoProofing());
						runProperties.setUnderlineStyle(charFormat.getUnderlineStyle());
						runProperties.setSymbolFont(
								!StringHelper.areEqual(charFormat.getSymbolFont().getFontName(), StringHelper.EMPTY)
										? new com.belvovio.metadata.internal.c.a.s.internal.geometry.FontReference(charFormat.getSymbolFont().getFontName())
										: null);
						runProperties.setStrikethroughType(charFormat.getStrikethroughType());
						TextRun run = new TextRun(charIndex.getText());
						run.setProperties(runProperties);
						paragraph.addRun(run);
					}
				} finally {
					// The iterator is disposed only when it implements IDisposable, here and in
					// the other loops.
					if (TypeConverter.isIterator(runIterator, IDisposable.class)) {
						((IDisposable) runIterator).dispose();
					}
				}
			}
		} finally {
			if (TypeConverter.isIterator(paragraphIterator, IDisposable.class)) {
				((IDisposable) paragraphIterator).dispose();
			}
		}
		ShapeState state = frame.frameProperties.getState();
		// Without a text warp, or with warp type -1, the body is left with no preset warp.
		if (!frame.hasTextWarp() || state.getWarpType() == -1) {
			return;
		}
		com.belvovio.metadata.internal.c.a.s.internal.geometry.PresetTextWarp warp = com.belvovio.metadata.internal.c.a.s.internal.geometry.PresetTextWarp
				.create(state.getWarpType());
		if (state.adjustValues != null) {
			// Each map entry pairs an adjustment name with a 1-based index into adjustValues, so
			// an entry holding 1 reads adjustValues[0].
			Iterator iter = state.adjustIndexMap.entries();
			try {
				while (iter.hasNext()) {
					KeyValuePair2 entry = (KeyValuePair2) iter.next();
					double value = state.adjustValues[((Integer) entry.getValue()).intValue() - 1].getValue();
					warp.getAdjustments().set((String) entry.getKey(), value);
				}
			} finally {
				if (TypeConverter.isIterator(iter, IDisposable.class)) {
					((IDisposable) iter).dispose();
				}
			}
		}
		body.getBodyProperties().setPresetTextWarp(warp);
	}

	/**
	 * Copies a line format into model line properties, turning miter limit and width from points
	 * to EMU (a width of 0.75 becomes 9525). Dash style -1 leaves the dash unset, 11 makes a
	 * CustomDash and any other value a PresetDash with that value. Begin-arrow settings go to the
	 * head end and end-arrow settings to the tail end.
	 */
	private static void copyLineFormat(ShapeGroupRef shapeGroupRef,
			com.belvovio.metadata.internal.c.a.s.internal.geometry.LineProperties line) {
		line.setCompoundStyle(shapeGroupRef.getCompoundStyle());
		if (shapeGroupRef.getDashStyle() != -1) {
			if (shapeGroupRef.getDashStyle() == 11) {
				line.setDash(new CustomDash());
			} else {
				line.setDash(new PresetDash(shapeGroupRef.getDashStyle()));
			}
		}
		line.setMiterLimit(shapeGroupRef.getMiterLimit() * 12700f);
		line.setWidth(shapeGroupRef.getWidth() * 12700.0);
		line.setCapStyle(shapeGroupRef.getCapStyle());
		line.setJoinStyle(shapeGroupRef.getJoinStyle());
		line.setAlignment(shapeGroupRef.getAlignment());
		line.getHeadEnd().setStyle(shapeGroupRef.getBeginArrowStyle());
		line.getHeadEnd().setLength(shapeGroupRef.getBeginArrowLength());
		line.getHeadEnd().setWidth(shapeGroupRef.getBeginArrowWidth());
		line.getTailEnd().setStyle(shapeGroupRef.getEndArrowStyle());
		line.getTailEnd().setLength(shapeGroupRef.getEndArrowLength());
		line.getTailEnd().setWidth(shapeGroupRef.getEndArrowWidth());
	}

	// Point type bits: 0 = start, 1 = line, 3 = bezier, 0x80 = close subpath.
	private static void appendPath(GraphicsPath path,
			com.belvovio.metadata.internal.c.a.s.internal.geometry.PathBuilder builder) {
		// Replays the path's points into the builder in EMU, reading one type byte per point.
		PointF[] points = path.getPoints();
		byte[] types = path.getPointTypes();
		int pointCount = path.getPointCount();
		for (int i = 0; i < pointCount; ++i) {
			byte type = types[i];
			// A type of exactly 0 starts a subpath; its low bits are clear, so no segment is added
			// for it below.
			if (type == 0) {
				EmuPoint start = toEmuPoint(points[i].copy()).copy();
				builder.moveTo(start.getX(), start.getY());
			}
			// Masking with 255 reads the byte unsigned. A bezier uses this point and the next two
			// as first control, second control and end, advancing i twice, and rereads the end
			// point's type so its close bit is tested. Types 0, 3, 3, 0x83 start at index 0,
			// consume indexes 1 to 3, then close.
			if ((type & 255 & 0x3) == 0x3) {
				EmuPoint current = toEmuPoint(points[i].copy()).copy();
				EmuPoint control1 = new EmuPoint(current.getX(), current.getY());
				toEmuPoint(points[i = i + 1].copy()).copyTo(current);
				EmuPoint control2 = new EmuPoint(current.getX(), current.getY());
				toEmuPoint(points[i = i + 1].copy()).copyTo(current);
				type = types[i];
				EmuPoint end = new EmuPoint(current.getX(), current.getY());
				builder.cubicBezierTo(control1.copy(), control2.copy(), end.copy());
			} else if ((type & 255 & 0x1) == 0x1) {
				EmuPoint target = toEmuPoint(points[i].copy()).copy();
				builder.lineTo(target.getX(), target.getY());
			}
			// The close bit is applied after the segment of the same point.
			if ((type & 255 & 0x80) == 0x80) {
				builder.close();
			}
		}
	}

	/**
	 * Shape types other than 0 and -1 give a preset geometry with the shape's adjustments copied
	 * by name. Otherwise the shape's own paths, sized in points from the transform extent, are
	 * rebuilt in a PathBuilder.
	 */
	private static ShapeGeometry createGeometry(AutoShape shape,
			com.belvovio.metadata.internal.c.a.s.internal.geometry.ShapeTransform transform) {
		if (shape.getShapeType() != 0 && shape.getShapeType() != -1) {
			PresetGeometry geometry = PresetGeometry.create(shape.getShapeType(), transform);
			AdjustValueList list = (AdjustValueList) shape.getAdjustments();
			for (int i = 0; i < list.size(); ++i) {
				AdjustValue adjustValue = list.get(i);
				geometry.getAdjustments().set(adjustValue.getName(), adjustValue.getValue());
			}
			return geometry;
		}
		transform.getOffset().getX();
		transform.getOffset().getY();
		double width = transform.getExtent().getWidth();
		double height = transform.getExtent().getHeight();
		PathBuilder builder = new PathBuilder(transform);
		for (ConnectorPath connectorPath : shape.getGeometry().createPaths(shape, 0f, 0f, (float) width / 12700f,
				(float) height / 12700f)) {
			// Only paths of kind 0 are added, each as a subpath sized to the full extent with its
			// fill mode remapped by toPathFillMode.
			if (connectorPath.getKind() == 0) {
				builder.addPath(transform.getExtent().getWidth(), transform.getExtent().getHeight(),
						toPathFillMode(connectorPath.getFillMode()), false, true);
				appendPath(connectorPath.getPath(), builder);
			}
		}
		return builder;
	}

	/**
	 * Reads a colour only for fill type 1 and a gradient only for type 2; other types pass
	 * ColorValue.EMPTY and null.
	 */
	private static FillProperties toFillProperties(FillSource fillSource) {
		return toFillProperties(fillSource.getFillType(),
				(fillSource.getFillType() == 1 ? ((SolidFillSource) fillSource).getColor() : ColorValue.EMPTY)
						.copy(),
				(fillSource.getFillType() == 2 ? fillSource.getGradient() : null),
				fillSource.isRotateWithShape());
	}

	/**
	 * Makes the same choice for the other fill source kind, taking the colour through ShapeFormat.
	 */
	private static FillProperties toFillProperties(FillSourceAlt fillSource) {
		return toFillProperties(fillSource.getFillType(),
				(fillSource.getFillType() == 1 ? ((ShapeFormat) fillSource).getColor()
						: ColorValue.EMPTY).copy(),
				(fillSource.getFillType() == 2 ? fillSource.getGradient() : null),
				fillSource.isRotateWithShape());
	}

	/**
	 * Types 0 and -1 give NoFill, 1 a solid fill, 2 a gradient, and 3 and 4 a solid black fill;
	 * any other type returns null.
	 */
	private static FillProperties toFillProperties(byte type, ColorValue color, GradientSource gradientSource,
			boolean rotateWithShape) {
		FillProperties fill = null;
		switch (type) {
		case 0:
		case -1: {
			fill = new NoFill();
			break;
		}
		case 1: {
			fill = new SolidFill(toRgbaColor(color.copy()));
			break;
		}
		case 2: {
			fill = toGradientFill(gradientSource, rotateWithShape);
			break;
		}
		case 3:
		case 4: {
			fill = new SolidFill(RgbaColor.fromRgb(0, 0, 0));
			break;
		}
		}
		return fill;
	}

	private static RgbaColor toRgbaColor(ColorValue color) {
		// Masks each byte component to 0-255 and scales it to 0-1, so 255 gives 1.0 and 128 about
		// 0.502.
		return new RgbaColor((color.getR() & 255) / 255f, (color.getG() & 255) / 255f, (color.getB() & 255) / 255f,
				(color.getA() & 255) / 255f);
	}

	/**
	 * Gradient shape 0 gives a linear gradient with its angle scaled by 60000; any other shape
	 * gives a path gradient whose path type is that shape value. Stop positions are scaled by 100,
	 * so 0.25 becomes 25. Tile flip and rotate-with-shape are set on either kind.
	 */
	private static GradientFill toGradientFill(GradientSource gradientSource, boolean rotateWithShape) {
		GradientFill fill = null;
		if (gradientSource.getGradientShape() == 0) {
			GradientFill linear = new LinearGradientFill(gradientSource.getLinearAngle() * 60000f,
					gradientSource.isLinearScaled());
			Iterator iter = gradientSource.getStops().iterator();
			try {
				while (iter.hasNext()) {
					GradientStop2 gradientStop2 = (GradientStop2) iter.next();
					linear.getStops()
							.add(new GradientStopValue(toRgbaColor(((ColorSource) gradientStop2).getColor().copy()),
									gradientStop2.getPosition() * 100f));
				}
			} finally {
				if (TypeConverter.isIterator(iter, IDisposable.class)) {
					((IDisposable) iter).dispose();
				}
			}
			fill = linear;
		} else {
			PathGradientFill pathFill = new PathGradientFill();
			pathFill.setPathType(gradientSource.getGradientShape());
			Iterator iter2 = gradientSource.getStops().iterator();
			try {
				while (iter2.hasNext()) {
					GradientStop2 stop = (GradientStop2) iter2.next();
					pathFill.getStops()
							.add(new GradientStopValue(toRgbaColor(((ColorSource) stop).getColor().copy()),
									stop.getPosition() * 100f));
				}
			} finally {
				if (TypeConverter.isIterator(iter2, IDisposable.class)) {
					((IDisposable) iter2).dispose();
				}
			}
			fill = pathFill;
		}
		fill.setTileFlip(gradientSource.getTileFlip());
		fill.setRotateWithShape(rotateWithShape);
		return fill;
	}

	// Points to EMU (12700 EMU per point).
	private static EmuPoint toEmuPoint(PointF point) {
		// A point at 1.5, 2 becomes 19050, 25400.
		return new EmuPoint(point.getX() * 12700f, point.getY() * 12700f);
	}

	/**
	 * Any NaN coordinate or size yields a default ShapeTransform. Otherwise values go to EMU,
	 * rotation is scaled by 60000 and each flip is set only when its value equals 1, so x 10 and
	 * rotation 45 give 127000 and 2700000.
	 */
	private static ShapeTransform createTransform(RotatedBounds bounds) {
		float x = bounds.getX();
		float y = bounds.getY();
		float width = bounds.getWidth();
		float height = bounds.getHeight();
		if (FloatChecks.isNaN(x) || FloatChecks.isNaN(y) || FloatChecks.isNaN(width)
				|| FloatChecks.isNaN(height)) {
			return new ShapeTransform();
		}
		return new ShapeTransform(
				new Offset(x * 12700f, y * 12700f),
				new Extent(width * 12700f, height * 12700f),
				bounds.getRotation() * 60000f, bounds.getFlipH() == 1, bounds.getFlipV() == 1);
	}

	/**
	 * Maps fill mode codes 2 to 3, 3 to 4, 4 to 1, 5 to 2 and 0 to 5; every other value, including
	 * 1, maps to 0.
	 */
	private static int toPathFillMode(byte fillMode) {
		switch (fillMode) {
		case 2: {
			return 3;
		}
		case 3: {
			return 4;
		}
		case 4: {
			return 1;
		}
		case 5: {
			return 2;
		}
		case 0: {
			return 5;
		}
		default: {
			return 0;
		}
		}
	}
}

/*
 * Shades contour shapes from two lights, a fill and shadow settings, replacing each shape's fill
 * or outline according to its kind. setFill must run before apply, because apply reads the fill
 * and the two colours that setFill derives. apply routes each shape to an outline, to a reference
 * fill, to a fallback, or to resolveColor. resolveColor either lights a solid colour through
 * computeColor and the diffuse, specular and occlusion helpers, or reworks an image or group fill.
 * For an image whose shape has one single-entry path, renderShadow warps the pixels into the
 * contour quadrilateral through blurShadow and re-encodes them. The last render rectangle and a
 * per-light direction cache persist between calls.
 */
package com.belvovio.metadata.internal.styles;

import java.util.HashMap;

import com.belvovio.metadata.internal.common.drawing.styles.internal.AffineMatrix;
import com.belvovio.metadata.internal.common.drawing.styles.internal.ByteStream;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.common.drawing.styles.internal.ColorRamp;
import com.belvovio.metadata.internal.common.drawing.styles.internal.ColorValue;
import com.belvovio.metadata.internal.common.drawing.styles.internal.ContourShape;
import com.belvovio.metadata.internal.common.drawing.styles.internal.FloatColor;
import com.belvovio.metadata.internal.common.drawing.styles.internal.GradientGeometry;
import com.belvovio.metadata.internal.common.drawing.styles.internal.GroupSource;
import com.belvovio.metadata.internal.arabic.internal.ImageReader2;
import com.belvovio.metadata.internal.common.drawing.styles.internal.ImageSource;
import com.belvovio.metadata.internal.common.drawing.styles.internal.LightSource;
import com.belvovio.metadata.internal.common.drawing.styles.internal.LongList;
import com.belvovio.metadata.internal.common.drawing.styles.internal.MathUtil;
import com.belvovio.metadata.internal.common.drawing.styles.internal.MoveToCommand;
import com.belvovio.metadata.internal.common.drawing.styles.internal.OutlineSource;
import com.belvovio.metadata.internal.common.drawing.styles.internal.PointPacker;
import com.belvovio.metadata.internal.common.drawing.styles.internal.RectF;
import com.belvovio.metadata.internal.common.drawing.styles.internal.ReferenceSource;
import com.belvovio.metadata.internal.common.drawing.styles.internal.RenderInput;
import com.belvovio.metadata.internal.common.drawing.styles.internal.Span;
import com.belvovio.metadata.internal.common.drawing.styles.internal.TextureSource;
import com.belvovio.metadata.internal.common.drawing.styles.internal.Transform3;
import com.belvovio.metadata.internal.common.drawing.styles.internal.TypeCaster;
import com.belvovio.metadata.internal.common.drawing.styles.internal.Vector3;
import com.belvovio.metadata.internal.common.drawing.styles.ref.ObjectRef;

final class ShadowRenderer implements RenderEffect
{

	/**
	 * When false, a group fill is given the current shape's geometry in processTransform.
	 */
	private boolean fillOpaque;

	/**
	 * Sets the floor brightness in computeColor and weights each diffuse term.
	 */
	private float softness;

	/**
	 * Base colour for every kind other than 1 and 2 in computeColor.
	 */
	private FloatColor currentColor;

	private TextureSource fill;

	/**
	 * Base colour for kinds 1 and 2 in computeColor.
	 */
	private FloatColor shadowColor;

	/**
	 * Chooses whether the occlusion light multiplies the channels or is added to them.
	 */
	private boolean additiveBlend;

	private ShadowSettings settings;

	private LightSource[] lights;

	/**
	 * When true, image fills skip PropertyHelper.resolveFill and always go through renderShadow.
	 */
	private boolean preserveFill;

	/**
	 * Scales the occlusion contribution returned by computeOcclusion.
	 */
	private float lightIntensity;
	/**
	 * Multiplies both light terms; for example, a radius of 2 stores 4.
	 */
	private float radiusSquared;
	private HashMap<LightSource, Vector3> normalCache = new HashMap<LightSource, Vector3>();

	/**
	 * Last render rectangle seen by apply, kept so image resolution runs once per rectangle.
	 */
	private RectF renderState = RectF.DEFAULT;

	private boolean transformApplied;

	private int levelOfDetail;

	private boolean hasFill;

	ShadowRenderer(LightSource[] renderingLights, ShadowSettings shadowSettings, boolean preserveFillSource, int
			levelOfDetail)
	{
		// Exactly the first two lights are used
		this.lights = new LightSource[2];
		// A source array with fewer than two entries makes arraycopy throw
		// IndexOutOfBoundsException.
		System.arraycopy(renderingLights, 0, lights, 0, 2);
		this.softness = shadowSettings.getSoftness();
		this.lightIntensity = shadowSettings.getLightIntensity();
		this.radiusSquared = (float) Math.pow(shadowSettings.getRadius(), 2);
		this.fillOpaque = shadowSettings.isFillOpaque();
		this.additiveBlend = shadowSettings.isAdditiveBlend();
		this.settings = shadowSettings;
		this.preserveFill = preserveFillSource;
		this.levelOfDetail = levelOfDetail;
	}

	@Override
	public final void setFill(TextureSource fill)
	{
		// This writes black into the shared settings object when neither colour is set, so later
		// readers of settings see it too.
		if (ColorValue.sameAs(settings.getFillColor(), ColorValue.UNSET)
				&& ColorValue.sameAs(settings.getShadowColor(), ColorValue.UNSET))
			settings.setFillColor(ColorValue.BLACK);

		// This first value only seeds the default ReferenceSource below and is replaced a few
		// lines later.
		this.currentColor = new FloatColor(!ColorValue.sameAs(settings.getFillColor(), ColorValue.UNSET)
				? settings.getFillColor() : settings.getShadowColor());
		this.fill = fill != null ? fill : new ReferenceSource(currentColor.toColor());
		// Tests the fill argument, not this.fill, so a null argument takes the shadow colour from
		// settings.
		this.shadowColor = new FloatColor(fill instanceof ReferenceSource
				? ((ReferenceSource) fill).getColor() : settings.getShadowColor());
		// When no fill colour is set, currentColor and shadowColor end up as the same object.
		this.currentColor = !ColorValue.sameAs(settings.getFillColor(), ColorValue.UNSET)
				? new FloatColor(settings.getFillColor()) : shadowColor;
		// Records whether the caller supplied a fill; apply uses this to pick the fallback branch.
		this.hasFill = fill != null;
	}

	@Override
	public final void setOutline(OutlineSource outline)
	{
	}

	@Override
	public final ContourShape apply(ContourShape shape, RenderInput input, Transform3 transform,
	                                RectF renderRect) throws Exception
	{
		Vector3 normal = input.getNormal();
		int kind = input.getKind();
		// Throws NullPointerException if setFill has not been called first.
		TextureSource copy = fill.getCurrent();

		if (!RectF.sameAs(renderState, renderRect))
		{
			// A new rectangle clears transformApplied, so the image fill is resolved again for it.
			renderState = renderRect;
			transformApplied = false;
		}

		// Kinds 5 and 6 only receive an outline
		if (kind == 5 || kind == 6)
		{
			// The cast relies on kind 0 sources being ReferenceSource; only a fully opaque solid
			// fill gets a lit outline, and any other fill gets a transparent one.
			shape.setOutline(copy.getKind() == 0 && ((ReferenceSource) copy).getColor()
					.getAlpha() == 255 ? new OutlineSource(computeColor(normal, kind)) : new OutlineSource
					(ColorValue.TRANSPARENT));
		}
		else if (input.getReference() != null && input.getReference().getKind() == 0
				&& TypeCaster.isColorKind(kind) && ColorValue.sameAs(settings.getFillColor(), ColorValue.BLACK))
		{
			// A black fill colour, which setFill may have installed as the default, leaves a solid
			// reference fill unchanged.
			shape.setFill(input.getReference());
		}
		else if (!this.hasFill && TypeCaster.isColorKind(kind))
		{
			// With no caller fill, the reference is used when present, otherwise a ColorValue
			// built from 0, and the input's fallback becomes the outline.
			shape.setFill(input.getReference() != null ? input.getReference() :
					new ReferenceSource(new ColorValue(0)));
			shape.setOutline(input.getFallback());
		}
		else
		{
			shape.setFill(resolveColor(shape, normal, kind, transform, copy));
		}

		return shape;
	}

	private TextureSource resolveColor(ContourShape shape, Vector3 normal, int kind, Transform3 transform,
	                                  TextureSource copy) throws Exception
	{
		// Kinds 1 and 2 keep a non-opaque or non-solid fill and transform it
		if ((kind == 1 || kind == 2) && (copy.getKind() != 0
				|| ((ReferenceSource) copy).getColor().getAlpha() != 255))
		{
			// Opaque solid fills on kinds 1 and 2 still fall through to the lit colour below.
			return processTransform(shape, transform, kind, copy);
		}
		else
		{
			return new ReferenceSource(computeColor(normal, kind));
		}
	}

	private TextureSource processTransform(ContourShape shape, Transform3 transform, int kind, TextureSource
			copy) throws Exception
	{
		// Group fills take the shape's geometry unless fillOpaque is set.
		if (copy.getKind() == 5 && this.fillOpaque == false)
		{
			((GroupSource) copy).setGeometry(shape.getGeometry());
		}
		if (copy.getKind() == 2 && !((ImageSource) copy).isEmpty())
		{
			// The first non-empty image for a render rectangle is resolved and its matrix copied
			// onto this.fill; later ones for the same rectangle go to renderShadow.
			if (!this.preserveFill && !transformApplied)
			{
				transformApplied = true;
				ImageSource originalPicture = ((ImageSource) PropertyHelper.resolveFill(copy, renderState,
						levelOfDetail));
				((ImageSource) this.fill).setMatrix(originalPicture.getMatrix());
				return originalPicture;
			}
			else
			{
				return renderShadow(shape, transform, kind, copy);
			}
		}
		// Fills of any other kind, and empty images, are returned untouched.
		return copy;
	}

	private TextureSource renderShadow(ContourShape shape, Transform3 transform, int kind, TextureSource
			copy) throws Exception
	{
		ImageSource shadowImage = (ImageSource) copy;
		// The image's matrix is inverted in place before either branch uses it.
		shadowImage.setMatrix(shadowImage.getMatrix().invert());

		ColorRamp geometry;
		// The warp path needs one light, one path and one entry in that path; the assignment
		// inside the condition captures that path.
		if (settings.getLightCount() == 1 && shape.getGeometry().getPathCount() == 1
				&& (geometry = (ColorRamp) shape.getGeometry().getPaths().get(0)).getCount() == 1)
		{
			// A null result means the entry is not a MoveToCommand, so the offset path is used
			// instead.
			MoveToCommand contour = TypeCaster.cast(geometry.getPoints().get(0), MoveToCommand.class);
			if (contour != null)
			{
				RectF scalePointsImages = GradientGeometry.boundsOf(contour);

				LongList shadowContour = new LongList();
				for (int i = 0; i < contour.getPoints().size(); i++)
				{
					// Each point is shifted so the bounds origin becomes zero, then divided by
					// 12700; x comes from the low 32 bits read as a float. For example, x 25400
					// with bounds x 0 becomes 2.
					shadowContour.add(PointPacker.pack(
							(float) ((Float.intBitsToFloat((int) (long) (contour.getPoints().get(i))) -
									scalePointsImages.getX()) / 12700.0),
							(float) ((PointPacker.unpackY(contour.getPoints().get(i)) -
									scalePointsImages.getY()) / 12700.0)
					));
				}

				// Only rewrites the image bytes when the contour has exactly four points.
				blurShadow(shadowImage, shadowContour);
				// The fresh matrix moves to the bounds origin, then scales by 1.01 about the
				// bounds centre by translating by minus half the size, scaling and translating
				// back, so these steps must stay in order.
				shadowImage.setMatrix(new AffineMatrix());
				shadowImage.getMatrix().translate(scalePointsImages.getX(), scalePointsImages.getY(), 1);
				shadowImage.getMatrix().translate(-scalePointsImages.getWidth() / 2, -scalePointsImages
						.getHeight() / 2, 1);
				shadowImage.getMatrix().scale(1.01f, 1.01f, 1);
				shadowImage.getMatrix().translate(scalePointsImages.getWidth() / 2, scalePointsImages
						.getHeight() / 2, 1);
				return shadowImage;
			}
			else
			{
				return offsetShadow(shadowImage, transform, kind);
			}
		}
		else
		{
			return offsetShadow(shadowImage, transform, kind);
		}
	}

	private TextureSource offsetShadow(ImageSource shadowImage, Transform3 transform, int kind)
	{
		// Kind 1 uses the offset and other kinds use minus offset minus distance; with offset 3
		// and distance 5, kind 1 gives 3 and kind 2 gives -8.
		float offset = kind == 1 ? settings.getOffset() : -settings.getOffset()
				- settings.getDistance();
		Transform3 t3 = new Transform3();
		// The z translation is applied before the caller's transform, and only its six affine
		// components reach the image matrix.
		t3.translate(0, 0, offset);
		t3.append(transform);
		Transform3 result = t3;
		shadowImage.getMatrix().multiply(new AffineMatrix((float) result.getA(), (float) result.getB(),
				(float) result.getC(), (float) result.getD(), (float) result.getE(), (float) result.getF()),
				1);
		return shadowImage;
	}

	private ColorValue computeColor(Vector3 source, int kind)
	{
		FloatColor colorSource = kind == 1 || kind == 2 ? shadowColor
				: currentColor;
		// The floor for lightSum, so a shape facing away from every light keeps this much.
		float baseLight = softness * colorSource.getScale();
		float lightSum = 0F;
		float extraLight = 0F;

		// Directional lights add diffuse and occlusion terms; other lights add only a specular
		// term.
		for (int i = 0; i < lights.length; i++)
		{
			Vector3 sourceVector = getLightPosition(lights[i]);

			float dot = source.dot(sourceVector);
			if (lights[i].isDirectional())
			{
				lightSum += diffuseTerm(dot, colorSource.getScale(), lights[i].getIntensity());
				extraLight += computeOcclusion(sourceVector, source);
			}
			else
			{
				lightSum += specularTerm(dot, colorSource.getScale(), lights[i].getIntensity());
			}
		}

		// The sum is held between the floor and 255; for example, floor 40 with terms 300 gives
		// 255.
		lightSum = MathUtil.clampF(baseLight + lightSum, baseLight, 255f);
		// Keeps the source's hue, saturation and lightness and passes lightSum as the fourth
		// component.
		FloatColor fc = new FloatColor(colorSource.getHue(), colorSource.getSaturation(), colorSource
				.getLightness(), lightSum);
		ColorValue color = fc.toColor();
		int r = color.getRed();
		int g = color.getGreen();
		int b = color.getBlue();
		// Additive mode scales the channels by 1 + 1.2 × extraLight; with extraLight 0.25 the
		// factor is 1.3 and red 200 clamps to 255.
		if (additiveBlend)
		{
			float floatingColor = extraLight * 1.2f + 1f;
			r = (int) MathUtil.clampF(r * floatingColor, 0f, 255f);
			g = (int) MathUtil.clampF(g * floatingColor, 0f, 255f);
			b = (int) MathUtil.clampF(b * floatingColor, 0f, 255f);
		}
		else
		{
			// Otherwise 255 × extraLight is added; with 0.25, red 100 becomes 163 after the cast.
			r = (int) MathUtil.clampF((float)r + 255f * extraLight, 0f, 255f);
			g = (int) MathUtil.clampF((float)g + 255f * extraLight, 0f, 255f);
			b = (int) MathUtil.clampF((float)b + 255f * extraLight, 0f, 255f);
		}
		// Alpha comes from the lit colour unchanged; only red, green and blue are brightened.
		return new ColorValue(color.getAlpha(), r, g, b);
	}

	private float computeOcclusion(Vector3 config, Vector3 vector3)
	{
		Vector3 down = new Vector3(0, 0, 1);
		Vector3 lightBase = vector3.cross(down);

		// A normal parallel to the z axis gives a zero cross product, so the light direction is
		// used unprojected.
		if (lightBase.length() != 0)
			config = projectVector(config, lightBase);

		// alphaL is the angle between normal and light, and alphaP is the angle between normal and
		// the z axis; acos expects unit vectors.
		float alphaL = (float) Math.acos(vector3.dot(config));
		float alphaP = (float) Math.acos(vector3.dot(down));

		// The sign tells on which side of the normal the light lies, relative to the z axis.
		int sign = lightBase.isSameAs(vector3.cross(config)) ? 1 : -1;
		float alpha = alphaL + sign * alphaP;

		// Angles of 0.5235988 radians or more contribute nothing; at angle 0 the result is
		// lightIntensity / 2.
		if (Math.abs(alpha) >= 0.5235988F)
			return 0F;

		return lightIntensity * (float) Math.cos(alpha) / 2;
	}

	private static Vector3 projectVector(Vector3 vector3, Vector3 config)
	{
		// Removes the component along config; the result is perpendicular to config when config
		// has unit length.
		float dot = (float) (vector3.getX() * config.getX() + vector3.getY() * config.getY() + vector3
				.getZ() * config.getZ());
		return vector3.subtract(new Vector3(config.getX() * dot, config.getY() * dot,
				config.getZ() * dot));
	}

	// Direction vectors are cached per light
	private Vector3 getLightPosition(LightSource light)
	{
		ObjectRef<Vector3> lightSource = new ObjectRef<Vector3>(null);
		// tryGet reports a hit, so found is true when the light is not cached yet.
		boolean found = !TypeCaster.tryGet(normalCache, light, lightSource);
		Vector3 sourceVector = lightSource.get();
		if (found)
		{
			// Stores a new vector built from the direction's components rather than the direction
			// object itself.
			sourceVector = new Vector3(light.getDirection().getX(), light.getDirection().getY(),
					light.getDirection().getZ());
			TypeCaster.put(normalCache, light, sourceVector);
		}
		return sourceVector;
	}

	private float diffuseTerm(float dot, float scale, float intensity)
	{
		// Surfaces facing away add no diffuse light. With softness 0.2, scale 100, intensity 0.8,
		// dot 0.5 and radiusSquared 1, the term is 0.8 × 100 × 1.0 × 0.5 = 40.
		float surfaceShade = dot > 0 ? dot : 0;
		return (1 - softness) * scale * (softness + intensity) * surfaceShade * radiusSquared;
	}

	private float specularTerm(float dot, float scale, float intensity)
	{
		// Ranges from 0 at dot -1 to scale × intensity × radiusSquared at dot 1; scale 100,
		// intensity 0.6 and dot 0 give 30.
		return scale * intensity / 2 * (dot + 1) * radiusSquared;
	}

	// Remaps the image onto the quadrilateral given by four contour points
	private void blurShadow(ImageSource shadowImage, LongList shadowContour) throws Exception
	{
		if (shadowContour.size() != 4)
			return;

		ImageReader2 reader = new ImageReader2(shadowImage.getImage());
		// Packs source width in the low 32 bits and height in the high 32 bits; the same layout is
		// used for the target size.
		long inetBounds = CollectionUtil.packLongPair(reader.getWidth(), reader.getHeight());
		ColorValue[][] colors = createColorGrid(reader, inetBounds);
		long scalePointsImages = computeScale(shadowContour);
		ImageReader2 shadowBitmap = new ImageReader2((int)scalePointsImages, (int)(scalePointsImages >>> 32));
		long P00 = shadowContour.get(0);
		long P10 = shadowContour.get(1);
		long P11 = shadowContour.get(2);
		long P01 = shadowContour.get(3);

		// The four edges of the quadrilateral, in the order computeBounds indexes them.
		Span l0p10 = new Span(P00, P10);
		Span l1p11 = new Span(P11, P01);
		Span l0p01 = new Span(P00, P01);
		Span l1p10 = new Span(P10, P11);

		Span[] bounds = new Span[]
		{
				l0p01, l0p10, l1p10, l1p11
		};

		long[] l10p00Top = new long[1];
		// A collapsed flag is set when the opposite edges do not intersect.
		boolean p00TopCollapsed = !Span.intersect(l0p10, l1p11, l10p00Top, true);
		long boundsTop = l10p00Top[0];

		long[] l10p00Bottom = new long[1];
		boolean p00BottomCollapsed = !Span.intersect(l0p01, l1p10, l10p00Bottom, true);
		long boundsBottom = l10p00Bottom[0];

		for (int y = 0; y < (int)(scalePointsImages >>> 32); y++)
		{
			for (int x = 0; x < (int)scalePointsImages; x++)
			{
				long cur_p = PointPacker.pack(x, y);
				long[] targetBounds = computeBounds(bounds, shadowContour, cur_p, p00TopCollapsed, p00BottomCollapsed,
						boundsTop, boundsBottom);
				long p = interpolate(targetBounds, cur_p, inetBounds);
				// Samples past the source size are skipped; a sample exactly at the edge reaches
				// sampleAverage, which treats it as transparent.
				if ((int)p > (int)inetBounds || (int)(p >> 32) > (int)(inetBounds >>> 32))
					continue;

				ColorValue color = sampleAverage(p, inetBounds, colors);
				// Fully transparent samples leave the target pixel at the bitmap's initial value.
				if (color.getAlpha() == 0)
					continue;

				shadowBitmap.setColor(x, y, color);
			}
		}

		// The bitmap is re-encoded in the source image's format, and the bounds are reset so the
		// new bytes are not cropped.
		shadowImage.setBytes(encodeImage(shadowBitmap, reader.getFormat()));
		shadowImage.setBounds(RectF.DEFAULT);
	}

	private static ColorValue[][] createColorGrid(ImageReader2 bitmap, long shadowInnerBounds)
	{
		// Indexed as [x][y], matching how sampleAverage reads it.
		ColorValue[][] dstColors = new ColorValue[(int)shadowInnerBounds][(int)(shadowInnerBounds >>> 32)];
		for (int x = 0; x < (int)shadowInnerBounds; x++)
			for (int y = 0; y < (int)(shadowInnerBounds >>> 32); y++)
				dstColors[x][y] = new ColorValue(bitmap.getRgb(x, y));
		return dstColors;
	}

	private static long[] computeBounds(Span[] bounds, LongList shadowContour, long point, boolean
			p00TopCollapsed, boolean p00BottomCollapsed, long boundsTop, long boundsBottom)
	{
		long P00 = shadowContour.get(0);
		long P10 = shadowContour.get(1);
		long P11 = shadowContour.get(2);
		long P01 = shadowContour.get(3);

		// A collapsed side uses a span between the point and the stored intersection instead of
		// the quad edge.
		Span topLine = p00TopCollapsed ? new Span(point, boundsTop) : bounds[1];
		Span bottomLine = p00BottomCollapsed ? new Span(boundsBottom, point) : bounds[2];

		long[] p000 = new long[1];
		topLine = topLine.trimTo(point);
		bottomLine = bottomLine.trimTo(point);

		boolean intersect = Span.intersect(topLine, bounds[0], p000, true);
		// Where a trimmed line misses an edge, the original corner is kept.
		long P00Ext = intersect ? p000[0] : P00;

		boolean intersect0 = Span.intersect(bottomLine, bounds[1], p000, true);
		long P10Ext = intersect0 ? p000[0] : P10;

		boolean intersect1 = Span.intersect(topLine, bounds[2], p000, true);
		long P11Ext = intersect1 ? p000[0] : P11;

		boolean intersect2 = Span.intersect(bottomLine, bounds[3], p000, true);
		long P01Ext = intersect2 ? p000[0] : P01;

		return new long[]
		{
				P00Ext, P10Ext, P11Ext, P01Ext
		};
	}

	private static long interpolate(long[] bounds, long point, long shadowBounds)
	{
		long P00 = bounds[0];
		long P10 = bounds[1];
		long P11 = bounds[2];
		long P01 = bounds[3];

		// Each factor is a distance ratio; 5 over 10 with a target width of 200 gives x 100.
		double xf = TypeCaster.axisDistance(P00, point) / TypeCaster.axisDistance(P00, P11);
		double yf = TypeCaster.axisDistance(P10, point) / TypeCaster.axisDistance(P10, P01);

		return TypeCaster.packLongPair((int)((int)shadowBounds * xf), (int)((int)(shadowBounds >>> 32) *
				yf));
	}

	private static long computeScale(LongList shadowContour)
	{
		int width = Integer.MIN_VALUE;
		int height = Integer.MIN_VALUE;
		for (int i = 0; i < shadowContour.size(); i++)
		{
			long p = shadowContour.get(i);
			// Float x values are truncated, so a maximum of 3.7 gives width 3; a zero size becomes
			// 1 so the bitmap is never empty.
			width = Math.max(width, (int) Float.intBitsToFloat((int)(long)(p)));
			height = Math.max(height, (int)PointPacker.unpackY(p));
		}
		if (width == 0)
			width = 1;
		if (height == 0)
			height = 1;
		return CollectionUtil.packLongPair(width, height);
	}

	// Averages the 2x2 block of source colours starting at p
	private static ColorValue sampleAverage(long p, long shadowBounds, ColorValue[][] shadowColors)
	{
		int blurRadius = 2;
		ColorValue[][] colors = new ColorValue[blurRadius][blurRadius];

		for (int i = 0; i < blurRadius; i++)
		{
			for (int j = 0; j < blurRadius; j++)
				colors[i][j] = (int)p + i < (int)shadowBounds && (int)(p >> 32) + j < (int)(shadowBounds >>> 32) ?
						shadowColors[(int)p + i][(int)(p >> 32) + j] : ColorValue.TRANSPARENT;
		}

		// Averages across x first, then the two results across y; two opaque and two transparent
		// in x give alpha 127.
		for (int j = 0; j < blurRadius; j++)
			colors[0][j] = averageColor(colors[0][j], colors[1][j]);

		return averageColor(colors[0][0], colors[0][1]);
	}

	private static byte[] encodeImage(ImageReader2 shadowBitmap, int format) throws Exception
	{
		final ByteStream outputStream = new ByteStream();
		try
		{
			shadowBitmap.save(outputStream, format);
			return TypeCaster.toByteArray(outputStream);
		}
		finally
		{
			// The stream is closed even when save throws.
			outputStream.close();
		}
	}

	private static ColorValue averageColor(ColorValue first, ColorValue second)
	{
		// Integer division truncates, so 255 and 0 average to 127.
		return new ColorValue((first.getAlpha() + second.getAlpha()) / 2, (first.getRed() + second.getRed()) / 2,
				(first.getGreen() + second.getGreen()) / 2, (first.getBlue() + second.getBlue()) / 2);
	}
}

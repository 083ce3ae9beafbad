/*
 * Renders a specular lighting layer from a named input image. A surface normal is computed for
 * each pixel of the primitive region and lit by the light source, and the light colour is written
 * with the specular strength as alpha. buildPixelBuffer and renderPixels both map regions by the
 * inverse of the context scale. renderPixels also resizes its input by the scale before lighting
 * and resizes its output back at the end. There are three paths: a textured light source, a
 * non-directional light whose vector is fetched row by row, and a directional light whose vector
 * is computed once.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svgfilters;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.geometry.Matrix2;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.MathHelper;

public class SpecularLightingFilter extends FilterPrimitive
{
	private LightSource lightSource;

	private float gain;

	private float lightY;

	private float lightZ;

	private float lightX;

	private float exponent;

	private String key;

	public SpecularLightingFilter(String key, String result, LightSource lightSource, float gain, float exponent, float lightX, float lightY, float lightZ, boolean linearRGB)
	{
		super(result, linearRGB);
		this.key = key;
		this.lightSource = lightSource;
		this.gain = gain;
		this.exponent = exponent;
		this.lightX = lightX;
		this.lightY = lightY;
		this.lightZ = lightZ;
	}

	@Override
	protected RasterImage2 buildPixelBuffer(FilterContext context, Region primitiveRegion, Region effectRegion)
	{
		// The transform result is copied back into the same region objects, so the caller's
		// regions leave this call mapped by 1/scale; only copies go on to the base class.
		if (context.getScaleX() != 1.0f || context.getScaleY() != 1.0f)
		{
			Matrix2 transformer = new Matrix2(1.0f / context.getScaleX(), 0, 0, 1.0f / context.getScaleY(), 0, 0);
			primitiveRegion.transform(transformer).copyTo(primitiveRegion);
			effectRegion.transform(new Matrix2(1.0f / context.getScaleX(), 0, 0, 1.0f / context.getScaleY(), 0, 0)).copyTo(effectRegion);
		}

		return super.buildPixelBuffer(context, primitiveRegion.copy(), effectRegion.copy());
	}

	@Override
	protected void renderPixels(final FilterContext context, final Region primitiveRegion, final RasterImage2 image)
	{
		// The input image is taken for the region as passed in and then resized by the context
		// scale. Only after that is the region mapped by 1/scale for the normal computation and
		// the pixel loops.
		RasterImage2 inputImage = context.createImage(primitiveRegion.copy(), key);
		if (context.getScaleX() != 1.0f || context.getScaleY() != 1.0f)
		{
			inputImage.resize(context.getScaleX(), context.getScaleY());
			Matrix2 transformer = new Matrix2(1.0f / context.getScaleX(), 0, 0, 1.0f / context.getScaleY(), 0, 0);
			primitiveRegion.transform(transformer).copyTo(primitiveRegion);
		}

		float[] colorValues = toFloatArray(this.lightSource.getColor());
		float maxComponent = (colorValues[0] > colorValues[1]) ? colorValues[0] : colorValues[1];
		float maxRgb = (maxComponent > colorValues[2]) ? maxComponent : colorValues[2];
		// Dividing by the largest component makes the brightest channel 1, and the gain below
		// multiplies that factor back in. For example, colour (0.5, 0.25, 0) becomes (1, 0.5, 0),
		// and gain becomes 0.5 * 255 * this.gain. A black light keeps its zero components.
		if (maxRgb > 0.0f)
		{
			colorValues[0] /= maxRgb;
			colorValues[1] /= maxRgb;
			colorValues[2] /= maxRgb;
		}

		double scaleCoeff = 255f / maxRgb;
		float gain = maxRgb * (255f * this.gain);
		SurfaceNormals surfaceNormals = new SurfaceNormals(lightX, this.lightY, this.lightZ);
		// normals is indexed [row][column][component] from 0, so ny and nx run alongside the
		// absolute coordinates oy and ox.
		float[][][] normals = surfaceNormals.computeNormals(inputImage, primitiveRegion.copy());
		int y = 0;
		float[][] row = null;
		int x = 0;
		float[] normal = null;
		float[] vector = null;
		if (ValueConverter.isInstanceOf(this.lightSource, TexturedLightSource.class))
		{
			TexturedLightSource texturedLightSource = (TexturedLightSource) this.lightSource;
			for (int oy = primitiveRegion.getTop(), ny = 0; oy < primitiveRegion.getBottom(); oy++, ny++)
			{
				y = oy;
				row = normals[ny];
				float[][] vector2 = texturedLightSource.textureRow(
				primitiveRegion.getLeft(),
				y * lightZ,
				lightY,
				primitiveRegion.getWidth(),
				row);
				for (int ox = primitiveRegion.getLeft(), nx = 0; ox < primitiveRegion.getRight(); ox++, nx++)
				{
					x = ox;
					normal = row[nx];
					vector = vector2[nx];
					float factor = vector[3];
					int value;
					// The fourth component of a textured light vector acts as a weight. Where it
					// is zero, the pixel gets alpha 0 and no specular term is computed.
					if (factor == 0.0f)
					{
						value = 0;
					}
					else
					{
						// Adding 1 to z adds the eye direction (0, 0, 1) to the light vector, in
						// place in the returned row. The dot product with the normal is divided by
						// this sum's length l and raised to the exponent.
						vector[2] += 1.0f;
						float l = (float) (MathHelper.sqrt(vector[0] * vector[0] + vector[1] * vector[1] + vector[2] * vector[2]));
						value = ValueConverter.toIntClamped(
							gain * (factor * (float) (MathHelper.pow((double) (normal[0] * vector[0] + normal[1] * vector[1] + normal[2] * vector[2]) / l, this.exponent))) + 0.5,
							14);

						// clamp to the 0..255 range
						if ((value & 0xFFFFFF00L) != 0)
						{
							// Any bit above the low byte means out of range. A set sign bit means
							// the value is negative and gives 0; anything else gives 255. For
							// example, 300 (0x12C) becomes 255 and -5 becomes 0.
							if ((value & 0x80000000L) != 0)
							{
								value = 0x00;
							}
							else
							{
								value = 0xFF;
							}
						}
					}

					image.writePixel(x, y, colorValues[0], colorValues[1], colorValues[2], value / 255f);
				}
			}
		}
		else if (!this.lightSource.isDirectional())
		{
			if (ValueConverter.isInstanceOf(this.lightSource, TexturedLightSource.class))
			{
			}

			for (int oy = primitiveRegion.getTop(), ny = 0; oy < primitiveRegion.getBottom(); oy++, ny++)
			{
				y = oy;
				row = normals[ny];
				// The light vectors for a whole row are fetched in one call, with that row's
				// normals passed in; vector2[nx] belongs to column ox.
				float[][] vector2 = this.lightSource.lightRow(
				primitiveRegion.getLeft(),
				y * lightZ,
				row,
				this.lightY, primitiveRegion.getWidth());

				for (int ox = primitiveRegion.getLeft(), nx = 0; ox < primitiveRegion.getRight(); ox++, nx++)
				{
					x = ox;
					normal = row[nx];
					vector = vector2[nx];
					// As in the textured path, the eye vector is added and the length is divided
					// out only inside the dot product. Here there is no weight, so each pixel gets
					// a computed strength.
					vector[2] += 1.0f;

					float l = (float) (MathHelper.sqrt(vector[0] * vector[0] + vector[1] * vector[1] + vector[2] * vector[2]));
					int factor = ValueConverter.toIntClamped(gain * (float) (MathHelper.pow((double) (normal[0] * vector[0] + normal[1] * vector[1] + normal[2] * vector[2]) / l, this.exponent)) + 0.5, 14);
					// Same clamp as above, so the alpha written, factor / 255, lies in 0..1.
					if ((factor & 0xFFFFFF00L) != 0)
					{
						if ((factor & 0x80000000L) != 0)
						{
							factor = 0x00;
						}
						else
						{
							factor = 0xFF;
						}
					}

					image.writePixel(x, y, colorValues[0], colorValues[1], colorValues[2], factor / 255f);
				}
			}
		}
		else
		{
			float[] lightVector = new float[3];
			// A directional light has one vector for the whole region, so it is fetched once at
			// the origin, given the eye vector and normalised up front. If its length is 0, it is
			// left as is.
			this.lightSource.getLightVector(0.0f, 0.0f, 0.0f, lightVector);
			lightVector[2] += 1.0f;
			float l = (float) (MathHelper.sqrt(lightVector[0] * lightVector[0] + lightVector[1] * lightVector[1] + lightVector[2] * lightVector[2]));
			if (l > 0.0f)
			{
				lightVector[0] /= l;
				lightVector[1] /= l;
				lightVector[2] /= l;
			}

			for (int oy = primitiveRegion.getTop(), ny = 0; oy < primitiveRegion.getBottom(); oy++, ny++)
			{
				y = oy;
				row = normals[ny];
				for (int ox = primitiveRegion.getLeft(), nx = 0; ox < primitiveRegion.getRight(); ox++, nx++)
				{
					x = ox;
					normal = row[nx];

					// lightVector is already normalised here, so the dot product is used without
					// dividing by a length.
					int value = ValueConverter.toIntClamped(gain * MathHelper.pow((normal[0] * lightVector[0] + normal[1] * lightVector[1] + normal[2] * lightVector[2]), this.exponent) + 0.5, 14);
					if ((value & 0xFFFFFF00L) != 0)
					{
						if ((value & 0x80000000L) != 0)
						{
							value = 0x00;
						}
						else
						{
							value = 0xFF;
						}
					}

					image.writePixel(x, y, colorValues[0], colorValues[1], colorValues[2], value / 255f);
				}
			}
		}

		// The output is resized by the inverse scale, undoing the input resize done at the start.
		if (context.getScaleX() != 1.0f || context.getScaleY() != 1.0f)
		{
			image.resize(1.0f / context.getScaleX(), 1.0f / context.getScaleY());
		}
	}
}

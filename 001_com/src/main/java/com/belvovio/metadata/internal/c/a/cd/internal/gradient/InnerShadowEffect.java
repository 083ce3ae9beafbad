/*
 * Holds the settings of an inner shadow layer effect, read from a descriptor record, written back
 * to it, and used to render the shadow into a layer's pixels. The constructor parses the record
 * through loadFromResource, and the range-checked setters reject bad angle, spread and noise
 * values. syncResources copies the current fields back into the items of that same record.
 * applyEffect calls renderEffect, which takes its settings from the LayerEffects entry with id 7
 * and builds an offset, blurred and contoured shadow through ContourFactory, with optional noise.
 * The result is then blended onto the pixels with this effect's blend mode and opacity. Rendering
 * fills slot 7 of the LayerEffects arrays, and the noise step reads that slot back.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.gradient;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.LayerEffects;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorItem;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.ResourceName;
import com.belvovio.metadata.internal.rle.PsdImage;
import com.belvovio.metadata.internal.c.a.cd.internal.raster2.Pair;
import com.belvovio.metadata.internal.c.a.cd.internal.raster2.PixelBlender;
import com.belvovio.metadata.internal.c.a.cd.internal.blending.BlendModeReader;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.serialization.records.BoolResource;
import com.belvovio.metadata.internal.serialization.records.CompositeItem;
import com.belvovio.metadata.internal.serialization.records.DoubleItem;
import com.belvovio.metadata.internal.serialization.records.DescriptorEntry;
import com.belvovio.metadata.internal.serialization.records.ArrayItem;
import com.belvovio.metadata.internal.serialization.records.DoubleValueRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.PsdLayer;
import com.belvovio.metadata.internal.c.a.cd.internal.errors.ArgumentException;

import java.util.Arrays;

public class InnerShadowEffect implements EffectSettings
{
	/**
	 * The descriptor this effect was built from; syncResources only updates items it already
	 * contains, so a key absent from it is never written.
	 */
	private final CompositeItem resource;
	private boolean enabled;
	private long blendMode;
	private final Color shadowColor = new Color();
	private final Color highlightColor;
	/**
	 * Opacity as a byte on a 0..255 scale; it is read back unsigned with & 255 wherever it is
	 * converted to a number.
	 */
	private byte opacity;
	private int angle;
	private boolean useGlobalLight;
	private int distance;
	private int spread;
	private int size;
	/**
	 * The 256-entry contour lookup table, rebuilt from the "TrnS" curve points and passed to
	 * applyContour during rendering.
	 */
	private byte[] contour;
	private boolean antiAliased;
	private int noise;
	private boolean present;
	private boolean showInDialog;
	/**
	 * The position of a key in this table is its case number in the switch in syncResources, so
	 * reordering the keys changes which field is written into which item.
	 */
	private static final KeywordTable propertyKeys = new KeywordTable("enab", "lagl", "Dstn", "Ckmt", "blur", "Nose", "AntA", "uglg", "layerConceals", "TrnS", "Md  ", "Clr ", "Opct");

	public InnerShadowEffect(DescriptorItem descriptor)
	{
		this.enabled = true;
		this.highlightColor = new Color();
		this.contour = new byte[256];
		// The descriptor must be a CompositeItem, or this cast throws. The defaults above are set
		// first, so keys missing from the record keep them, for example enabled stays true.
		this.resource = (CompositeItem)descriptor;
		this.loadFromResource(this.resource);
	}

	@Override
	public final boolean isEnabled()
	{
		return this.enabled;
	}

	@Override
	public final void setEnabled(boolean value)
	{
		this.enabled = value;
	}

	@Override
	public final long getBlendMode()
	{
		return this.blendMode;
	}

	@Override
	public final void setBlendMode(long value)
	{
		this.blendMode = value;
	}

	public final Color getShadowColor()
	{
		return this.shadowColor;
	}

	/**
	 * The final field is passed as the CloneTo target instead of being reassigned.
	 */
	public final void setShadowColor(Color value)
	{
		((Color)value).CloneTo(this.shadowColor);
	}

	public final Color getHighlightColor()
	{
		return this.highlightColor;
	}

	public final void setHighlightColor(Color value)
	{
		((Color)value).CloneTo(this.highlightColor);
	}

	@Override
	public final byte getOpacity()
	{
		return this.opacity;
	}

	@Override
	public final void setOpacity(byte value)
	{
		this.opacity = value;
	}

	@Override
	public final boolean isPresent()
	{
		return this.present;
	}

	@Override
	public final void setPresent(boolean value)
	{
		this.present = value;
	}

	@Override
	public final boolean isShowInDialog()
	{
		return this.showInDialog;
	}

	@Override
	public final void setShowInDialog(boolean value)
	{
		this.showInDialog = value;
	}

	public final int getAngle()
	{
		return this.angle;
	}

	public final void setAngle(int value)
	{
		// Accepts -179 to 180 inclusive, so 181 or -180 throws. The "lagl" value from the record
		// also passes through here, so an out-of-range record fails during construction.
		if (value >= -179 && value <= 180)
		{
			this.angle = value;
			return;
		}

		throw new ArgumentException("Angle must be specified in degrees from -179 to 180");
	}

	public final boolean isUseGlobalLight()
	{
		return this.useGlobalLight;
	}

	public final void setUseGlobalLight(boolean value)
	{
		this.useGlobalLight = value;
	}

	public final int getDistance()
	{
		return this.distance;
	}

	public final void setDistance(int value)
	{
		this.distance = value;
	}

	public final int getSpread()
	{
		return this.spread;
	}

	public final void setSpread(int value)
	{
		// Accepts 0 to 100 inclusive. The "Ckmt" value from the record is checked here as well.
		if (value >= 0 && value <= 100)
		{
			this.spread = value;
			return;
		}

		throw new ArgumentException("Spread must be specified as percentage in range from 0 to 100");
	}

	public final int getSize()
	{
		return this.size;
	}

	public final void setSize(int value)
	{
		this.size = value;
	}

	public final byte[] getContour()
	{
		return this.contour;
	}

	public final void setContour(byte[] value)
	{
		this.contour = value;
	}

	public final boolean isAntiAliased()
	{
		return this.antiAliased;
	}

	public final void setAntiAliased(boolean value)
	{
		this.antiAliased = value;
	}

	public final int getNoise()
	{
		return this.noise;
	}

	public final void setNoise(int value)
	{
		// Accepts 0 to 100 inclusive. The "Nose" value from the record is checked here as well.
		if (value >= 0 && value <= 100)
		{
			this.noise = value;
			return;
		}

		throw new ArgumentException("Noise must be specified as percentage in range from 0 to 100");
	}

	@Override
	public final int getEffectType()
	{
		// Matches LayerEffectType.innerShadow and the slot index that rendering uses in the
		// LayerEffects arrays.
		return 7;
	}

	@Override
	public final Pair<int[],Rectangle> applyEffect(int[] pixels, LayerEffects effects, Rectangle bounds, Point location, Point offset, PsdLayer layer)
	{
		if (!this.enabled)
		{
			return new Pair(pixels, bounds);
		}

		// The rendered shadow covers the layer rectangle. It is blended into pixels inside bounds,
		// and then that blended region is cut out so the returned pixels match the returned
		// rectangle.
		Pair rendered = this.renderEffect(pixels, effects, bounds, location, offset, layer);
		PixelBlender.blendRegion(pixels, bounds, (int[])((int[])rendered.getFirst()), (Rectangle)((Rectangle)rendered.getSecond()), this.blendMode, this.opacity);
		int[] result = PixelBlender.extractRegion(pixels, bounds, (Rectangle)rendered.getSecond());
		return new Pair(result, rendered.getSecond());
	}

	@Override
	public final Pair<int[],Rectangle> renderEffect(int[] pixels, LayerEffects effects, Rectangle bounds, Point location, Point offset, PsdLayer layer)
	{
		if (!this.enabled)
		{
			return new Pair(pixels, bounds);
		}
		else
		{
			// Settings come from the inner shadow registered in effects, not from this instance's
			// fields. A null lookup result makes rendering throw.
			InnerShadowEffect settings = (InnerShadowEffect)((InnerShadowEffect)TypeConverter.cast(effects.findEffectById(7), InnerShadowEffect.class));
			if (settings == null)
			{
				throw new PsdImageException("InnerShadow effect resource is not implemented yet");
			}
			else
			{
				EffectBuffer sourceBuffer = new EffectBuffer();
				EffectBuffer shadowBuffer = new EffectBuffer();
				EffectBuffer maskBuffer = new EffectBuffer();
				// With global light, the image's rotation angle replaces the effect's own angle.
				int lightAngle = settings.useGlobalLight ? ((PsdImage)layer.getImage()).getRotationAngle() : settings.angle;
				// The shadow moves away from the light. At angle 0, cos is 1 and sin is 0, so only
				// offsetX grows, and it is negative. At 90 degrees, only offsetY grows. Adding 0.5
				// before conversion rounds to the nearest pixel.
				int offsetX = -TypeConverter.toInt32(((double)settings.distance * MathUtils.cos(3.1415926535897931D * ((double)lightAngle / 180.0D)) + 0.5D));
				int offsetY = TypeConverter.toInt32(((double)settings.distance * MathUtils.sin(3.1415926535897931D * ((double)lightAngle / 180.0D)) + 0.5D));
				int blurSize = settings.size;
				int shiftX = blurSize + offsetX;
				int shiftY = blurSize + offsetY;
				// The canvas adds a blur margin on one side and blur plus offset on the other.
				// Example: a 100x50 layer with size 7, offsetX -3 and offsetY 3 gives shiftX 4 and
				// shiftY 10, so the canvas is 100+7+4=111 by 50+7+10=67.
				int shadowWidth = layer.getWidth() + blurSize + shiftX;
				int shadowHeight = layer.getHeight() + blurSize + shiftY;
				// Slot 7 must be filled before the noise step, because applyNoise reads values[7]
				// and counts[7] as its origin.
				initLayerBounds(settings, effects, shadowWidth, shadowHeight);
				int[] shadowPixels = new int[shadowWidth * shadowHeight];
				int shadowArgb = settings.shadowColor.toArgb();
				// A new int array already holds zeros, so the fill is skipped when the shadow
				// colour's ARGB value is 0.
				if (shadowArgb != 0)
				{
					Arrays.fill(shadowPixels, shadowArgb);
				}

				sourceBuffer.setWidth(layer.getWidth());
				sourceBuffer.setHeight(layer.getHeight());
				// The layer rectangle is clipped to bounds. With no overlap, the input is returned
				// unchanged.
				Rectangle layerBounds = Rectangle.intersect(new Rectangle(layer.getLeft(), layer.getTop(), layer.getWidth(), layer.getHeight()), bounds);
				if (layerBounds.isEmpty())
				{
					return new Pair(pixels, bounds);
				}
				else
				{
					int[] layerPixels = new int[layer.getWidth() * layer.getHeight()];
					// Copies the visible part of pixels, addressed in bounds coordinates, into a
					// buffer the size of the layer.
					PixelBlender.copyRegion(layerPixels, layerBounds, pixels, bounds);
					sourceBuffer.setPixels(TypeConverter.strictCast(layerPixels, int[].class));
					int[] maskPixels = new int[layer.getWidth() * layer.getHeight()];
					maskBuffer.setWidth(layer.getWidth());
					maskBuffer.setHeight(layer.getHeight());
					maskBuffer.setPixels(TypeConverter.strictCast(maskPixels, int[].class));
					shadowBuffer.setWidth(shadowWidth);
					shadowBuffer.setHeight(shadowHeight);
					shadowBuffer.setPixels(shadowPixels);
					// One-element holders let ContourFactory replace the buffer, which is why each
					// result is read back from index 0.
					EffectBuffer[] maskHolder = new EffectBuffer[] {maskBuffer};
					ContourFactory.fillBuffer(maskHolder, settings.shadowColor);
					ContourFactory.applyBuffer(maskHolder, sourceBuffer);
					EffectBuffer mask = maskHolder[0];
					EffectBuffer[] shadowHolder = new EffectBuffer[] {shadowBuffer};
					// Places the mask into the shadow canvas at (shiftX, shiftY), which applies
					// the light offset and leaves room for the blur.
					ContourFactory.composeLayer(shadowHolder, mask, shiftX, shiftY, settings.shadowColor);
					// Splits size into a spread part and a blur part by rounded percentage.
					// Example: spread 25 and size 7 give (175+50)/100 = 2 and a remainder of 5.
					// Spread 0 skips the first pass, and spread 100 skips the second.
					int spreadSize = (settings.spread * settings.size + 50) / 100;
					int blurRemainder = settings.size - spreadSize;
					if (spreadSize != 0)
					{
						ContourFactory.applyBlur(shadowHolder, spreadSize);
						ContourFactory.setEnabled(shadowHolder, true);
					}

					if (blurRemainder != 0)
					{
						ContourFactory.applyBlur(shadowHolder, blurRemainder);
					}

					// Maps the blurred shadow through the contour table, anti-aliased when
					// antiAliased is set.
					ContourFactory.applyContour(shadowHolder, settings.getContour(), settings.antiAliased, true);
					EffectBuffer shadow = shadowHolder[0];
					if (settings.noise > 0)
					{
						// The noise position combines the slot 7 origin with the layer's left and
						// top, so it is tied to the layer's place in the image.
						ContourFactory.applyNoise(shadowHolder, settings.noise, effects.getValues()[7] + layer.getLeft(), effects.getCounts()[7] + layer.getTop(), effects);
						shadow = shadowHolder[0];
					}

					// Draws the finished shadow back into the layer-sized mask, offset by the blur
					// margin.
					ContourFactory.drawOffset(mask, shadow, blurSize, blurSize);
					effects.getRows()[7] = maskPixels;

					// Limit the shadow's alpha to the layer's own alpha.
					for (int pixelIndex = 0; pixelIndex < layerPixels.length; ++pixelIndex)
					{
						// Scales the shadow alpha by the layer alpha and keeps the RGB bits, so
						// the shadow shows only inside the layer's opaque area. Example: a layer
						// alpha of 128 and a shadow alpha of 255 give 128*255/255 = 128, and a
						// transparent layer pixel gives 0.
						int alpha = (layerPixels[pixelIndex] >> 24 & 255) * (maskPixels[pixelIndex] >> 24 & 255) / 255;
						maskPixels[pixelIndex] = maskPixels[pixelIndex] & 16777215 | alpha << 24;
					}

					// The result always covers the whole layer rectangle, not the clipped bounds.
					return new Pair(maskPixels, new Rectangle(layer.getLeft(), layer.getTop(), layer.getWidth(), layer.getHeight()));
				}
			}
		}
	}

	@Override
	public final void syncResources()
	{
		// Walks the record's existing items and overwrites the values whose keys it recognises; it
		// never adds or removes items.
		DescriptorItem[] items = this.resource.getItems();
		int index = 0;

		for (int count = items.length; index < count; ++index)
		{
			DescriptorItem item = items[index];
			switch (propertyKeys.indexOf(item.getKey().getName()))
			{
				case 0:
					((BoolResource)item).setValue(this.enabled);
					break;
				case 1:
					((DoubleValueRecord)item).setValue((double)this.angle);
					break;
				case 2:
					((DoubleValueRecord)item).setValue((double)this.distance);
					break;
				case 3:
					((DoubleValueRecord)item).setValue((double)this.spread);
					break;
				case 4:
					((DoubleValueRecord)item).setValue((double)this.size);
					break;
				case 5:
					((DoubleValueRecord)item).setValue((double)this.noise);
					break;
				case 6:
					((BoolResource)item).setValue(this.antiAliased);
					break;
				case 7:
					((BoolResource)item).setValue(this.useGlobalLight);
					break;
				// "layerConceals" cannot be written, so syncing a record that contains it throws
				// NotSupportedException.
				case 8:
					throw new NotSupportedException();
				// "TrnS" and any unknown keys are left as they are, so contour changes are not
				// written back.
				case 9:
				default:
					break;
				case 10:
					((DescriptorEntry)item).setValue(new ResourceName(BlendModeReader.toKey(this.blendMode)));
					break;
				case 11:
					// Writes R, G and B as 0..255 into the first three items of the colour record.
					CompositeItem color = (CompositeItem)item;
					((DoubleItem)color.getItems()[0]).setValue(this.shadowColor.getR() & 255);
					((DoubleItem)color.getItems()[1]).setValue(this.shadowColor.getG() & 255);
					((DoubleItem)color.getItems()[2]).setValue(this.shadowColor.getB() & 255);
					break;
				case 12:
					((DoubleValueRecord)item).setValue((double)(this.opacity & 255) / 255.0D * 100.0D);
			}
		}
	}

	/**
	 * Builds a fresh "IrSh" record with default values: enabled, multiply-free defaults aside,
	 * black colour, opacity 100, global light on, angle 90, distance 3, spread 0, size 7, noise 0,
	 * anti-aliasing off and a default contour. Passing it to the constructor yields those
	 * settings.
	 */
	public static CompositeItem createDefault()
	{
		DescriptorItem[] items = new DescriptorItem[] {BoolResource.create(new ResourceName("enab"), true), BoolResource.create(new ResourceName("present"), true), BoolResource.create(new ResourceName("showInDialog"), true), new DescriptorEntry(new ResourceName("Md  "), new ResourceName("BlnM"), new ResourceName(BlendModeReader.toKey(1852797549L))), BlendModeReader.createColorItem((byte)0, (byte)0, (byte)0), DoubleValueRecord.create(new ResourceName("Opct"), 592474723, 100.0D), BoolResource.create(new ResourceName("uglg"), true), DoubleValueRecord.create(new ResourceName("lagl"), 591490663, 90.0D), DoubleValueRecord.create(new ResourceName("Dstn"), 592476268, 3.0D), DoubleValueRecord.create(new ResourceName("Ckmt"), 592476268, 0.0D), DoubleValueRecord.create(new ResourceName("blur"), 592476268, 7.0D), DoubleValueRecord.create(new ResourceName("Nose"), 592474723, 0.0D), BoolResource.create(new ResourceName("AntA"), false), ContourFactory.create("TrnS")};
		return new CompositeItem(new ResourceName("IrSh"), ResourceName.empty(), StringHelper.EMPTY, items);
	}

	/**
	 * Fills slot 7 of the LayerEffects arrays: origin (0,0), end point as origin plus canvas size,
	 * the canvas size itself, and this effect's blend mode and opacity.
	 */
	private static void initLayerBounds(InnerShadowEffect settings, LayerEffects effects, int width, int height)
	{
		int index = 7;
		effects.getValues()[index] = 0;
		effects.getCounts()[index] = 0;
		effects.getIndices()[index] = effects.getValues()[index] + width;
		effects.getWeights()[index] = effects.getCounts()[index] + height;
		effects.getStarts()[index] = width;
		effects.getEnds()[index] = height;
		effects.getLongValues()[index] = settings.blendMode;
		effects.getByteValues()[index] = settings.opacity;
	}

	/**
	 * Dispatches on each item's key and ignores keys it does not know. Angle, spread and noise go
	 * through their setters, so out-of-range values throw ArgumentException during construction.
	 */
	private void loadFromResource(CompositeItem descriptor)
	{
		DescriptorItem[] items = descriptor.getItems();
		int index = 0;

		for (int count = items.length; index < count; ++index)
		{
			DescriptorItem item = items[index];
			String key = item.getKey().getName();
			if (StringHelper.equals(key, "Md  "))
			{
				this.blendMode = BlendModeReader.readBlendMode((DescriptorEntry)item);
			}
			else if (StringHelper.equals(key, "present"))
			{
				this.present = ((BoolResource)item).getValue();
			}

			if (StringHelper.equals(key, "showInDialog"))
			{
				this.showInDialog = ((BoolResource)item).getValue();
			}
			else if (StringHelper.equals(key, "Clr "))
			{
				this.setShadowColor(BlendModeReader.readColor((CompositeItem)item));
			}
			else if (StringHelper.equals(key, "Opct"))
			{
				// Scales the percentage to the byte range and adds 0.5 for rounding, so 100
				// becomes 255.5 before conversion.
				this.opacity = TypeConverter.toByteWrapped(((DoubleValueRecord)item).getValue() * 2.55D + 0.5D);
			}
			else if (StringHelper.equals(key, "lagl"))
			{
				this.setAngle(TypeConverter.toInt32(((DoubleValueRecord)item).getValue()));
			}
			else if (StringHelper.equals(key, "Dstn"))
			{
				this.distance = TypeConverter.toInt32(((DoubleValueRecord)item).getValue());
			}
			else if (StringHelper.equals(key, "Ckmt"))
			{
				this.setSpread(TypeConverter.toInt32(((DoubleValueRecord)item).getValue()));
			}
			else if (StringHelper.equals(key, "blur"))
			{
				this.size = TypeConverter.toInt32(((DoubleValueRecord)item).getValue());
			}
			else if (StringHelper.equals(key, "Nose"))
			{
				this.setNoise(TypeConverter.toInt32(((DoubleValueRecord)item).getValue()));
			}
			else if (StringHelper.equals(key, "AntA"))
			{
				this.antiAliased = ((BoolResource)item).getValue();
			}
			else if (StringHelper.equals(key, "uglg"))
			{
				this.useGlobalLight = ((BoolResource)item).getValue();
			}
			else if (StringHelper.equals(key, "enab"))
			{
				this.enabled = ((BoolResource)item).getValue();
			}
			else if (StringHelper.equals(key, "layerConceals"))
			{
				// Any record that contains "layerConceals" cannot be loaded.
				throw new NotSupportedException();
			}
			else if (StringHelper.equals(key, "TrnS"))
			{
				// Rebuild the contour lookup table from the curve points.
				DescriptorItem[] curveItems = ((CompositeItem)item).getItems();
				int curveCount = curveItems.length;
				// One slot per curve point, filled per point index. Points beyond 256 are dropped
				// by the cap below.
				byte[] horizontal = new byte[256];
				byte[] vertical = new byte[256];
				byte[] corners = new byte[256];
				int pointCount = 0;

				for (int curveIndex = 0; curveIndex < curveCount; ++curveIndex)
				{
					DescriptorItem curveItem = curveItems[curveIndex];
					if (StringHelper.equals(curveItem.getKey().getName(), "Crv "))
					{
						ArrayItem curve = (ArrayItem)curveItem;
						int pointTotal = Math.min(((ArrayItem)curve).getItems().length, horizontal.length);

						for (int pointIndex = 0; pointIndex < pointTotal; ++pointIndex)
						{
							horizontal[pointIndex] = 0;
							vertical[pointIndex] = 0;
							corners[pointIndex] = 0;
							if (TypeConverter.isInstanceOf(((ArrayItem)curve).getItems()[pointIndex], CompositeItem.class))
							{
								CompositeItem point = (CompositeItem)((CompositeItem)((ArrayItem)curve).getItems()[pointIndex]);
								if (StringHelper.equals(point.getClassKey().getName(), "CrPt"))
								{
									// Counts only composites whose class key is "CrPt". Other
									// array entries keep zeroed slots but add nothing to the
									// count.
									++pointCount;
									DescriptorItem[] pointItems = ((CompositeItem)point).getItems();
									int fieldIndex = 0;

									for (int fieldCount = pointItems.length; fieldIndex < fieldCount; ++fieldIndex)
									{
										DescriptorItem field = pointItems[fieldIndex];
										String fieldKey = field.getKey().getName();
										if (StringHelper.equals(fieldKey, "Hrzn"))
										{
											horizontal[pointIndex] = TypeConverter.toByteWrapped(((DoubleItem)field).getValue());
										}
										else if (StringHelper.equals(fieldKey, "Vrtc"))
										{
											vertical[pointIndex] = TypeConverter.toByteWrapped(((DoubleItem)field).getValue());
										}
										else if (StringHelper.equals(fieldKey, "Cnty"))
										{
											// A true "Cnty" value stores 0 and a false value
											// stores 1.
											corners[pointIndex] = (byte)(1 - (((BoolResource)field).getValue() ? 1 : 0));
										}
									}
								}
							}
						}

						byte[] currentContour = this.getContour();
						byte[][] contourHolder = new byte[][] {currentContour};
						// The builder may replace the array in the holder, so the contour is taken
						// from index 0 afterwards.
						CurveLutBuilder.buildCurveLut(contourHolder, pointCount, horizontal, vertical, corners);
						this.setContour((byte[])contourHolder[0]);
					}
				}
			}
		}
	}
}

/*
 * Picks the line converter for one pixel conversion from the source and destination color models.
 * It reads each model's color type and bits per pixel, walks a fixed order of tests, and
 * constructs one BaseColorConverter subclass from the strip geometry, sourceRectangle.copy() and,
 * where a converter needs them, palettes and a fallback index. FallbackColorConverter wins first
 * when conversion type 2 comes with a fallback pair. Next, isDirectCopy, which uses isSamePalette
 * for conversion type 1, decides whether a plain copy suffices; only after that does the source
 * color type choose a family of converters, narrowed by destination type and depth. Every
 * combination no branch matches throws NotSupportedException3, and the class keeps no fields, so
 * each call stands alone.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ConversionOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.FallbackPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;

/**
 * Creates a converter to convert pixels between any two arbitrary color formats.
 */
public class PixelConverterFactory
{
	/**
	 * Creates a converter to convert pixels between any two arbitrary color formats.
	 *
	 * @param xStart                     The x-starting point.
	 * @param yStart                     The first line of the strip to convert
	 * @param width                      The width.
	 * @param sourcePalette              The source palette.
	 * @param sourceColorModel           Source color model
	 * @param sourceRectangle            The source rectangle.
	 * @param destinationColorPalette    Destination color palette
	 * @param destinationColorModel      Destination color model
	 * @param destinationStride          The destination stride.
	 * @param colorConversionType        Color conversion type
	 * @param conversionOptions          Conversion options
	 * @param fallbackColorPair          The color pair to use as a fallback
	 * @param fallbackIndex              Fallback color index
	 * @return Pixel converter object
	 */
	public static BaseColorConverter createConverter(int xStart,
	                                                 int yStart,
	                                                 int width,
	                                                 ColorPalette2 sourcePalette,
	                                                 ColorModel2 sourceColorModel,
	                                                 ImageRectangle sourceRectangle,
	                                                 ColorPalette2 destinationColorPalette,
	                                                 ColorModel2 destinationColorModel,
	                                                 int destinationStride,
	                                                 int colorConversionType,
	                                                 ConversionOptions conversionOptions,
	                                                 FallbackPalette fallbackColorPair,
	                                                 int fallbackIndex)
	{
		// Read once for the switch statements further down; the if chains call getBitsPerPixel
		// again and compare against the same numbers.
		int sourceBitsPerPixel = sourceColorModel.getBitsPerPixel();
		int destBitsPerPixel = destinationColorModel.getBitsPerPixel();
		BaseColorConverter colorConverter;

		// This test comes before everything else, so with conversion type 2 and a non-null
		// fallbackColorPair even identical formats go through FallbackColorConverter. With type 2
		// and a null pair the call continues, but isDirectCopy then returns false for type 2, so
		// no plain copy is made.
		if (colorConversionType == 2 && fallbackColorPair != null)
		{
			colorConverter = new FallbackColorConverter(xStart, yStart, width, sourceColorModel, sourceRectangle.copy(), destinationColorModel, destinationStride, fallbackColorPair);
		}
		else if (sourceColorModel.getColorType() == destinationColorModel.getColorType() &&
				isDirectCopy(sourcePalette, destinationColorPalette, colorConversionType, sourceBitsPerPixel, destBitsPerPixel))
		{
			// Reached only when both models share a color type and isDirectCopy agrees, for
			// example two 24-bit models of one type with conversion type 0. With conversion type
			// 1, the isDirectCopy call in this test can throw when a palette needed for a depth of
			// 8 or less is null.
			colorConverter = new DirectCopyConverter(xStart, yStart, width, sourceRectangle.copy(), destinationStride, sourceColorModel);
		}
		else if (sourceColorModel.getColorType() == 0)
		{
			// The color type 4 destination here and the 16-bit color type 0 destination just below
			// are tested before any source depth, so every source depth of this type takes them,
			// not only 8 bits.
			if (destinationColorModel.getColorType() == 4)
			{
				colorConverter = new GrayscaleToCmykConverter(xStart, yStart, width, sourceColorModel, sourceRectangle.copy(), destinationColorModel, destinationStride);
			}
			else if (destinationColorModel.getColorType() == 0 && destinationColorModel.getBitsPerPixel() == 16)
			{
				colorConverter = new GrayscaleToGrayAlphaConverter(xStart, yStart, width, sourceColorModel, sourceRectangle.copy(), destinationColorModel, destinationStride);
			}
			else if (destinationColorModel.getColorType() == 3 && sourceColorModel.getBitsPerPixel() == 8)
			{
				colorConverter = new GrayscaleToYCbCrConverter(xStart, yStart, width, sourceColorModel, sourceRectangle.copy(), destinationColorModel, destinationStride);
			}
			else if (destinationColorModel.getBitsPerPixel() == 24 &&
					(destinationColorModel.getColorType() == 1 || destinationColorModel.getColorType() == 2) &&
					sourceColorModel.getBitsPerPixel() == 8)
			{
				colorConverter = new GrayscaleToRgb24Converter(
						xStart,
						yStart,
						width,
						sourceColorModel,
						sourceRectangle.copy(),
						destinationColorModel,
						destinationStride);
			}
			else if (destinationColorModel.getBitsPerPixel() == 32 &&
					destinationColorModel.getColorType() == 1 &&
					sourceColorModel.getBitsPerPixel() == 8)
			{
				colorConverter = new GrayscaleToRgb32Converter(xStart, yStart, width, sourceColorModel, sourceRectangle.copy(), destinationColorModel, destinationStride);
			}
			else if (destinationColorModel.getColorType() == 2 && destinationColorModel.getBitsPerPixel() == 32 && sourceColorModel.getBitsPerPixel() == 8)
			{
				colorConverter = new GrayscaleToBgra32Converter(
						xStart,
						yStart,
						width,
						sourceColorModel,
						sourceRectangle.copy(),
						destinationColorModel,
						destinationStride);
			}
			else if (sourceColorModel.getBitsPerPixel() == 16)
			{
				if (destinationColorModel.getColorType() == 3)
				{
					colorConverter = new GrayAlphaToYCbCrConverter(
							xStart,
							yStart,
							width,
							sourceColorModel,
							sourceRectangle.copy(),
							destinationColorModel,
							destinationStride);
				}
				else if (destinationColorModel.getBitsPerPixel() == 24 && destinationColorModel.getColorType() == 1)
				{
					colorConverter = new GrayAlphaToRgb24Converter(
							xStart,
							yStart,
							width,
							sourceColorModel,
							sourceRectangle.copy(),
							destinationColorModel,
							destinationStride);
				}
				else if (destinationColorModel.getBitsPerPixel() == 32 && destinationColorModel.getColorType() == 1)
				{
					colorConverter = new GrayAlphaToRgb32Converter(
							xStart,
							yStart,
							width,
							sourceColorModel,
							sourceRectangle.copy(),
							destinationColorModel,
							destinationStride);
				}
				else if (destinationColorModel.getBitsPerPixel() == 16 && destinationColorModel.getColorType() == 1)
				{
					colorConverter = new GrayAlphaToRgb16Converter(
							xStart,
							yStart,
							width,
							sourceColorModel,
							sourceRectangle.copy(),
							destinationColorModel,
							destinationStride);
				}
				else if (destinationColorModel.getColorType() == 2 && destinationColorModel.getBitsPerPixel() == 32)
				{
					colorConverter = new GrayAlphaToBgra32Converter(
							xStart,
							yStart,
							width,
							sourceColorModel,
							sourceRectangle.copy(),
							destinationColorModel,
							destinationStride);
				}
				else if (destinationColorModel.getColorType() == 2 && destinationColorModel.getBitsPerPixel() == 24)
				{
					colorConverter = new GrayAlphaToBgr24Converter(
							xStart,
							yStart,
							width,
							sourceColorModel,
							sourceRectangle.copy(),
							destinationColorModel,
							destinationStride);
				}
				else if (destinationColorModel.getBitsPerPixel() == 8)
				{
					colorConverter = new GrayAlphaToGray8Converter(
							xStart,
							yStart,
							width,
							sourceColorModel,
							sourceRectangle.copy(),
							destinationColorModel,
							destinationStride);
				}
				else
				{
					throw new NotSupportedException3(StringHelper.format("Cannot perform conversion from{0} to {1} format.",
							sourceColorModel, destinationColorModel));
				}
			}
			else
			{
				throw new NotSupportedException3(StringHelper.format("Cannot perform conversion from{0} to {1} format.",
						sourceColorModel, destinationColorModel));
			}
		}
		else if (sourceColorModel.getColorType() == 3)
		{
			// Tests run top to bottom, so the specific color type and depth pairs are tried before
			// the catch-all 8-bit test at the end of this chain.
			if (destinationColorModel.getBitsPerPixel() == 24 && destinationColorModel.getColorType() == 2)
			{
				colorConverter = new YCbCrToBgr24Converter(
						xStart,
						yStart,
						width,
						sourceColorModel,
						sourceRectangle.copy(),
						destinationColorModel,
						destinationStride);
			}
			else if (destinationColorModel.getBitsPerPixel() == 32 && destinationColorModel.getColorType() == 2)
			{
				colorConverter = new YCbCrToBgra32Converter(
						xStart,
						yStart,
						width,
						sourceColorModel,
						sourceRectangle.copy(),
						destinationColorModel,
						destinationStride);
			}
			else if (destinationColorModel.getBitsPerPixel() == 24 && destinationColorModel.getColorType() == 1)
			{
				colorConverter = new YCbCrToRgb24Converter(
						xStart,
						yStart,
						width,
						sourceColorModel,
						sourceRectangle.copy(),
						destinationColorModel,
						destinationStride);
			}
			else if (destinationColorModel.getBitsPerPixel() == 16 && destinationColorModel.getColorType() == 1)
			{
				colorConverter = new YCbCrToRgb16Converter(
						xStart,
						yStart,
						width,
						sourceColorModel,
						sourceRectangle.copy(),
						destinationColorModel,
						destinationStride);
			}
			else if (destinationColorModel.getBitsPerPixel() == 32 && destinationColorModel.getColorType() == 1)
			{
				colorConverter = new YCbCrToRgb32Converter(
						xStart,
						yStart,
						width,
						sourceColorModel,
						sourceRectangle.copy(),
						destinationColorModel,
						destinationStride);
			}
			else if (destinationColorModel.getColorType() == 4)
			{
				colorConverter = new YCbCrToCmykConverter(
						xStart,
						yStart,
						width,
						sourceColorModel,
						sourceRectangle.copy(),
						destinationColorModel,
						destinationStride);
			}
			else if (destinationColorModel.getColorType() == 0 && destinationColorModel.getBitsPerPixel() == 8)
			{
				colorConverter = new YCbCrToGrayscaleConverter(
						xStart,
						yStart,
						width,
						sourceColorModel,
						sourceRectangle.copy(),
						destinationColorModel,
						destinationStride);
			}
			else if (destinationColorModel.getColorType() == 0 && destinationColorModel.getBitsPerPixel() == 16)
			{
				colorConverter = new YCbCrToGrayAlphaConverter(
						xStart,
						yStart,
						width,
						sourceColorModel,
						sourceRectangle.copy(),
						destinationColorModel,
						destinationStride);
			}
			else if (destinationColorModel.getBitsPerPixel() == 8)
			{
				colorConverter = new YCbCrToIndexedConverter(
						xStart,
						yStart,
						width,
						sourceColorModel,
						sourceRectangle.copy(),
						destinationColorModel,
						destinationStride,
						destinationColorPalette,
						fallbackIndex);
			}
			else
			{
				throw new NotSupportedException3(StringHelper.format("Cannot perform conversion from{0} to {1} format.",
						sourceColorModel, destinationColorModel));
			}
		}
		else if (sourceColorModel.getColorType() == 4)
		{
			// No test in this chain names destination color type 4. A conversion between two color
			// type 4 models that isDirectCopy rejects, because of different depths or conversion
			// type 2 without a fallback pair, therefore throws at the end.
			if (destinationColorModel.getColorType() == 1 && destinationColorModel.getBitsPerPixel() == 24)
			{
				colorConverter = new CmykToRgbConverter2(
						xStart,
						yStart,
						width,
						sourceColorModel,
						sourceRectangle.copy(),
						destinationColorModel,
						destinationStride);
			}
			else if (destinationColorModel.getColorType() == 1 && destinationColorModel.getBitsPerPixel() == 16)
			{
				colorConverter = new CmykToRgb16Converter(
						xStart,
						yStart,
						width,
						sourceColorModel,
						sourceRectangle.copy(),
						destinationColorModel,
						destinationStride);
			}
			else if (destinationColorModel.getColorType() == 1 && destinationColorModel.getBitsPerPixel() == 32)
			{
				colorConverter = new CmykToRgb32Converter(
						xStart,
						yStart,
						width,
						sourceColorModel,
						sourceRectangle.copy(),
						destinationColorModel,
						destinationStride);
			}
			else if (destinationColorModel.getColorType() == 2 && destinationColorModel.getBitsPerPixel() == 32)
			{
				colorConverter = new CmykToBgraConverter(
						xStart,
						yStart,
						width,
						sourceColorModel,
						sourceRectangle.copy(),
						destinationColorModel,
						destinationStride);
			}
			else if (destinationColorModel.getColorType() == 2 && destinationColorModel.getBitsPerPixel() == 24)
			{
				colorConverter = new CmykToBgrConverter(
						xStart,
						yStart,
						width,
						sourceColorModel,
						sourceRectangle.copy(),
						destinationColorModel,
						destinationStride);
			}
			else if (destinationColorModel.getColorType() == 0 && destinationColorModel.getBitsPerPixel() == 16)
			{
				colorConverter = new CmykToGrayscaleConverter(
						xStart,
						yStart,
						width,
						sourceColorModel,
						sourceRectangle.copy(),
						destinationColorModel,
						destinationStride);
			}
			else if (destinationColorModel.getColorType() == 0 && destinationColorModel.getBitsPerPixel() == 8)
			{
				colorConverter = new CmykToGrayConverter(
						xStart,
						yStart,
						width,
						sourceColorModel,
						sourceRectangle.copy(),
						destinationColorModel,
						destinationStride);
			}
			else if (destinationColorModel.getColorType() == 3)
			{
				colorConverter = new CmykToYCbCrConverter(
						xStart,
						yStart,
						width,
						sourceColorModel,
						sourceRectangle.copy(),
						destinationColorModel,
						destinationStride);
			}
			else
			{
				throw new NotSupportedException3(StringHelper.format("Cannot perform conversion from{0} to {1} format.",
						sourceColorModel, destinationColorModel));
			}
		}
		else if (sourceColorModel.getColorType() == 0)
		{
			if (destinationColorModel.getColorType() == 1 && destinationColorModel.getBitsPerPixel() == 24 ||
					destinationColorModel.getColorType() == 2 && destinationColorModel.getBitsPerPixel() == 24)
			{
				colorConverter = new GrayscaleToRgb24Converter(
						xStart,
						yStart,
						width,
						sourceColorModel,
						sourceRectangle.copy(),
						destinationColorModel,
						destinationStride);
			}
			else if (destinationColorModel.getColorType() == 1 && destinationColorModel.getBitsPerPixel() == 32 ||
					destinationColorModel.getColorType() == 2 && destinationColorModel.getBitsPerPixel() == 32)
			{
				colorConverter = new GrayscaleToRgb32Converter(
						xStart,
						yStart,
						width,
						sourceColorModel,
						sourceRectangle.copy(),
						destinationColorModel,
						destinationStride);
			}
			else if (destinationColorModel.getColorType() == 3)
			{
				colorConverter = new GrayscaleToYCbCrConverter(xStart,
						yStart,
						width,
						sourceColorModel,
						sourceRectangle.copy(),
						destinationColorModel,
						destinationStride);
			}
			else
			{
				throw new NotSupportedException3(StringHelper.format("Cannot perform conversion from{0} to {1} format.",
						sourceColorModel, destinationColorModel));
			}
		}
		else if (sourceColorModel.getColorType() == 5)
		{
			// Color type 5 sources convert only to color type 4; every other destination throws.
			if (destinationColorModel.getColorType() == 4)
			{
				colorConverter = new YcckToCmykConverter(
						xStart,
						yStart,
						width,
						sourceColorModel,
						sourceRectangle.copy(),
						destinationColorModel,
						destinationStride);
			}
			else
			{
				throw new NotSupportedException3(StringHelper.format("Cannot perform conversion from{0} to {1} format.",
						sourceColorModel, destinationColorModel));
			}
		}
		else if (sourceColorModel.getColorType() == 2)
		{
			// Color type 2 sources are split first by their own depth; only 32 and 24 bits are
			// handled, and any other depth throws at the default.
			switch (sourceBitsPerPixel)
			{
				case 32:
					switch (destinationColorModel.getColorType())
					{
						case 1:
							switch (destBitsPerPixel)
							{
								// For a color type 1 destination the depth picks the converter:
								// 16, 24, 32 or 8 bits; any other depth throws.
								case 16:
									colorConverter = new Rgb555Packer(xStart,
											yStart,
											width,
											sourceColorModel,
											sourceRectangle.copy(),
											destinationColorModel,
											destinationStride);
									break;
								case 24:
									colorConverter = new BgrReorderConverter(xStart,
											yStart,
											width,
											sourceColorModel,
											sourceRectangle.copy(),
											destinationColorModel,
											destinationStride);
									break;
								case 32:
									colorConverter = new BgraToRgbaConverter(xStart,
											yStart,
											width,
											sourceColorModel,
											sourceRectangle.copy(),
											destinationColorModel,
											destinationStride);
									break;
								// The 8-bit case is the only one in this block that passes
								// destinationColorPalette and fallbackIndex, here to
								// IndexedPacker.
								case 8:
									colorConverter = new IndexedPacker(xStart,
											yStart,
											width,
											sourceColorModel,
											sourceRectangle.copy(),
											destinationColorModel,
											destinationStride,
											destinationColorPalette,
											fallbackIndex);
									break;
								default:
									throw new NotSupportedException3(StringHelper.format("Cannot perform conversion from{0} to {1} format.",
											sourceColorModel, destinationColorModel));
							}
							break;
						// Color type 0 accepts 8 or 16 bits; for a 32-bit source, 16 bits selects
						// RgbToGrayscaleKeepAlphaConverter.
						case 0:
							switch (destBitsPerPixel)
							{
								case 8:
									colorConverter = new GrayscaleConverter(xStart,
											yStart,
											width,
											sourceColorModel,
											sourceRectangle.copy(),
											destinationColorModel,
											destinationStride);
									break;
								case 16:
									colorConverter = new RgbToGrayscaleKeepAlphaConverter(xStart,
											yStart,
											width,
											sourceColorModel,
											sourceRectangle.copy(),
											destinationColorModel,
											destinationStride);
									break;
								default:
									throw new NotSupportedException3(StringHelper.format("Cannot perform conversion from{0} to {1} format.",
											sourceColorModel, destinationColorModel));
							}
							break;
						case 3:
							colorConverter = new BgrToYCbCrPackedConverter(
									xStart,
									yStart,
									width,
									sourceColorModel,
									sourceRectangle.copy(),
									destinationColorModel,
									destinationStride);
							break;
						case 4:
							colorConverter = new CmykToRgba32Converter(
									xStart,
									yStart,
									width,
									sourceColorModel,
									sourceRectangle.copy(),
									destinationColorModel,
									destinationStride);
							break;
						// A 32-bit destination of the same color type would normally have been a
						// direct copy, so it reaches here only under conversion type 2 without a
						// fallback pair and throws; only 24 bits is converted.
						case 2:
							if (destBitsPerPixel == 24)
							{
								colorConverter = new AlphaDropConverter(xStart,
										yStart,
										width,
										sourceColorModel,
										sourceRectangle.copy(),
										destinationColorModel,
										destinationStride);
							}
							else
							{
								throw new NotSupportedException3(StringHelper.format("Cannot perform conversion from{0} to {1} format.",
										sourceColorModel, destinationColorModel));
							}
							break;
						default:
							throw new NotSupportedException3(StringHelper.format("Cannot perform conversion from{0} to {1} format.",
									sourceColorModel, destinationColorModel));
					}
					break;
				// Same pattern as the 32-bit block, with Rgb24 and Bgr24 converters in place of
				// the 32-bit ones.
				case 24:
					switch (destinationColorModel.getColorType())
					{
						case 1:
							switch (destBitsPerPixel)
							{
								case 16:
									colorConverter = new Rgb24ToRgb555Converter(xStart,
											yStart,
											width,
											sourceColorModel,
											sourceRectangle.copy(),
											destinationColorModel,
											destinationStride);
									break;
								case 24:
									colorConverter = new Bgr24Converter(xStart,
											yStart,
											width,
											sourceColorModel,
											sourceRectangle.copy(),
											destinationColorModel,
											destinationStride);
									break;
								case 32:
									colorConverter = new Bgr24ToBgra32Converter(xStart,
											yStart,
											width,
											sourceColorModel,
											sourceRectangle.copy(),
											destinationColorModel,
											destinationStride);
									break;
								default:
									throw new NotSupportedException3(StringHelper.format("Cannot perform conversion from{0} to {1} format.",
											sourceColorModel, destinationColorModel));
							}
							break;
						case 3:
							colorConverter = new Rgb24ToYCbCrConverter(xStart,
									yStart,
									width,
									sourceColorModel,
									sourceRectangle.copy(),
									destinationColorModel,
									destinationStride);
							break;
						case 4:
							colorConverter = new Rgb24ToCmykConverter(xStart,
									yStart,
									width,
									sourceColorModel,
									sourceRectangle.copy(),
									destinationColorModel,
									destinationStride);
							break;
						// Mirrors the 32-bit case: 24 to 24 bits within this color type is
						// normally a direct copy, so only a 32-bit destination is converted here.
						case 2:
							if (destBitsPerPixel == 32)
							{
								colorConverter = new Rgb24ToRgba32Converter(xStart,
										yStart,
										width,
										sourceColorModel,
										sourceRectangle.copy(),
										destinationColorModel,
										destinationStride);
							}
							else
							{
								throw new NotSupportedException3(StringHelper.format("Cannot perform conversion from{0} to {1} format.",
										sourceColorModel, destinationColorModel));
							}
							break;
						case 0:
							switch (destBitsPerPixel)
							{
								case 8:
									colorConverter = new Bgr24ToGrayscaleConverter(xStart,
											yStart,
											width,
											sourceColorModel,
											sourceRectangle.copy(),
											destinationColorModel,
											destinationStride);
									break;
								case 16:
									colorConverter = new GrayscaleBgrConverter(xStart,
											yStart,
											width,
											sourceColorModel,
											sourceRectangle.copy(),
											destinationColorModel,
											destinationStride);
									break;
								default:
									throw new NotSupportedException3(StringHelper.format("Cannot perform conversion from{0} to {1} format.",
											sourceColorModel, destinationColorModel));
							}
							break;
						default:
							throw new NotSupportedException3(StringHelper.format("Cannot perform conversion from{0} to {1} format.",
									sourceColorModel, destinationColorModel));
					}
					break;
				default:
					throw new NotSupportedException3(StringHelper.format("Cannot perform conversion from{0} to {1} format.",
							sourceColorModel, destinationColorModel));
			}
		}
		else if (sourceColorModel.getColorType() == 1)
		{
			// isDirectCopy is evaluated before the color-type test. Under conversion type 1, its
			// palette null checks therefore apply to every destination of a color type 1 source,
			// not only to color type 1 destinations.
			if (isDirectCopy(sourcePalette, destinationColorPalette, colorConversionType, sourceBitsPerPixel, destBitsPerPixel) &&
					destinationColorModel.getColorType() == 1)
			{
				colorConverter = new DirectCopyConverter(xStart, yStart, width, sourceRectangle.copy(), destinationStride, sourceColorModel);
			}
			else
			{
				// This check runs before any converter is built. For a destination of 8 bits or
				// fewer, fallbackIndex must fit a 2^bits palette unless the conversion type is 2.
				// With a 4-bit destination, 2^4 = 16, so index 15 passes and 16 throws
				// ArgumentOutOfRangeException2.
				if (colorConversionType != 2 && destBitsPerPixel <= 8 &&
						fallbackIndex >= (int) MathHelper.pow(2, destBitsPerPixel))
				{
					throw new ArgumentOutOfRangeException2("fallbackIndex",
							StringHelper.concat("Cannot use fallback index since the index value is out of range for the ",
									destinationColorModel, " format."));
				}

				// Source depths 16, 24 and 32 have their own branches; any other depth falls to
				// the Indexed converters further down, which are given sourcePalette.
				if (sourceBitsPerPixel == 16)
				{
					// The destination color type is not checked for a 16-bit source: 8 bits or
					// fewer, 24 bits, and every other depth (16, 32 and so on) each map to one
					// converter.
					if (destBitsPerPixel <= 8)
					{
						colorConverter = new Rgb16ToIndexedConverter(xStart,
								yStart,
								width,
								sourceColorModel,
								sourceRectangle.copy(),
								destinationColorModel,
								destinationStride,
								destinationColorPalette,
								fallbackIndex);
					}
					else if (destBitsPerPixel == 24)
					{
						colorConverter = new Rgb16ToRgb24Converter(xStart,
								yStart,
								width,
								sourceColorModel,
								sourceRectangle.copy(),
								destinationColorModel,
								destinationStride);
					}
					else
					{
						colorConverter = new Rgb16ToRgbConverter(xStart,
								yStart,
								width,
								sourceColorModel,
								sourceRectangle.copy(),
								destinationColorModel,
								destinationStride);
					}
				}
				else if (sourceBitsPerPixel == 24)
				{
					// Only color type 1 destinations get the depth-specific converters; other
					// types go to the switch. A color type 1 destination at 24 bits matches none
					// of these tests and so throws in the switch default, which happens when
					// isDirectCopy rejected the same-depth copy.
					if (destBitsPerPixel <= 8 && destinationColorModel.getColorType() == 1)
					{
						colorConverter = new Rgb888ToIndexedConverter(
								xStart,
								yStart,
								width,
								sourceColorModel,
								sourceRectangle.copy(),
								destinationColorModel,
								destinationStride,
								destinationColorPalette,
								fallbackIndex);
					}
					else if (destBitsPerPixel == 16 && destinationColorModel.getColorType() == 1)
					{
						colorConverter = new Rgb888ToRgb16Converter(
								xStart,
								yStart,
								width,
								sourceColorModel,
								sourceRectangle.copy(),
								destinationColorModel,
								destinationStride);
					}
					else if (destBitsPerPixel == 32 && destinationColorModel.getColorType() == 1)
					{
						colorConverter = new Rgb888ToRgb32Converter(
								xStart,
								yStart,
								width,
								sourceColorModel,
								sourceRectangle.copy(),
								destinationColorModel,
								destinationStride);
					}
					else
					{
						switch (destinationColorModel.getColorType())
						{
							case 4:
								colorConverter = new Rgb888ToCmykConverter(xStart,
										yStart,
										width,
										sourceColorModel,
										sourceRectangle.copy(),
										destinationColorModel,
										destinationStride);
								break;
							case 3:
								colorConverter = new Rgb888ToYCbCrConverter(xStart,
										yStart,
										width,
										sourceColorModel,
										sourceRectangle.copy(),
										destinationColorModel,
										destinationStride);
								break;
							// Color type 2 accepts 24 or 32 bits here; any other depth throws.
							case 2:
								if (destBitsPerPixel == 24)
								{
									colorConverter = new Rgb888ToBgr24Converter(xStart,
											yStart,
											width,
											sourceColorModel,
											sourceRectangle.copy(),
											destinationColorModel,
											destinationStride);
								}
								else if (destBitsPerPixel == 32)
								{
									colorConverter = new Rgb888ToBgra32Converter(xStart,
											yStart,
											width,
											sourceColorModel,
											sourceRectangle.copy(),
											destinationColorModel,
											destinationStride);
								}
								else
								{
									throw new NotSupportedException3(StringHelper.format("Cannot perform conversion from{0} to {1} format.",
											sourceColorModel, destinationColorModel));
								}
								break;
							case 0:
								colorConverter = new Rgb888ToGrayscaleConverter(xStart,
										yStart,
										width,
										sourceColorModel,
										sourceRectangle.copy(),
										destinationColorModel,
										destinationStride);
								break;
							default:
								throw new NotSupportedException3(StringHelper.format("Cannot perform conversion from{0} to {1} format.",
										sourceColorModel, destinationColorModel));
						}
					}
				}
				else if (sourceBitsPerPixel == 32)
				{
					// Same layout as the 24-bit branch. Here a 32-bit color type 1 destination is
					// the depth that matches nothing and throws. Color type 2 reuses
					// BgrReorderConverter and BgraToRgbaConverter, the classes the color type 2
					// source path picks for color type 1 destinations.
					if (destBitsPerPixel <= 8 && destinationColorModel.getColorType() == 1)
					{
						colorConverter = new Rgba32ToIndexedConverter(
								xStart,
								yStart,
								width,
								sourceColorModel,
								sourceRectangle.copy(),
								destinationColorModel,
								destinationStride,
								destinationColorPalette,
								fallbackIndex);
					}
					else if (destBitsPerPixel == 16 && destinationColorModel.getColorType() == 1)
					{
						colorConverter = new Rgba32ToRgb16Converter(
								xStart,
								yStart,
								width,
								sourceColorModel,
								sourceRectangle.copy(),
								destinationColorModel,
								destinationStride);
					}
					else if (destBitsPerPixel == 24 && destinationColorModel.getColorType() == 1)
					{
						colorConverter = new Rgba32ToRgb24Converter(
								xStart,
								yStart,
								width,
								sourceColorModel,
								sourceRectangle.copy(),
								destinationColorModel,
								destinationStride);
					}
					else
					{
						switch (destinationColorModel.getColorType())
						{
							case 4:
								colorConverter = new Rgba32ToCmykConverter(xStart,
										yStart,
										width,
										sourceColorModel,
										sourceRectangle.copy(),
										destinationColorModel,
										destinationStride);
								break;
							case 3:
								colorConverter = new Rgba32ToYCbCrConverter(xStart,
										yStart,
										width,
										sourceColorModel,
										sourceRectangle.copy(),
										destinationColorModel,
										destinationStride);
								break;
							case 2:
								if (destBitsPerPixel == 24)
								{
									colorConverter = new BgrReorderConverter(xStart,
											yStart,
											width,
											sourceColorModel,
											sourceRectangle.copy(),
											destinationColorModel,
											destinationStride);
								}
								else if (destBitsPerPixel == 32)
								{
									colorConverter = new BgraToRgbaConverter(xStart,
											yStart,
											width,
											sourceColorModel,
											sourceRectangle.copy(),
											destinationColorModel,
											destinationStride);
								}
								else
								{
									throw new NotSupportedException3(StringHelper.format("Cannot perform conversion from{0} to {1} format.",
											sourceColorModel, destinationColorModel));
								}
								break;
							case 0:
								colorConverter = new Rgba32ToGrayscaleConverter(xStart,
										yStart,
										width,
										sourceColorModel,
										sourceRectangle.copy(),
										destinationColorModel,
										destinationStride);
								break;
							default:
								throw new NotSupportedException3(StringHelper.format("Cannot perform conversion from{0} to {1} format.",
										sourceColorModel, destinationColorModel));
						}
					}
				}
				else if (sourceBitsPerPixel == destBitsPerPixel)
				{
					colorConverter = new IndexedToIndexedConverter(xStart,
							yStart,
							width,
							sourcePalette,
							sourceColorModel,
							sourceRectangle.copy(),
							destinationStride,
							destinationColorPalette,
							colorConversionType,
							conversionOptions,
							fallbackIndex);
				}
				else if (sourceBitsPerPixel > destBitsPerPixel)
				{
					colorConverter = new IndexedBitDepthReducer(xStart,
							yStart,
							width,
							sourcePalette,
							sourceColorModel,
							sourceRectangle.copy(),
							destinationStride,
							destinationColorPalette,
							destinationColorModel,
							colorConversionType,
							conversionOptions,
							fallbackIndex);
				}
				else if (sourceBitsPerPixel <= 8 && destBitsPerPixel <= 8)
				{
					colorConverter = new IndexedBitDepthExpander(xStart,
							yStart,
							width,
							sourcePalette,
							sourceColorModel,
							sourceRectangle.copy(),
							destinationStride,
							destinationColorPalette,
							destinationColorModel,
							colorConversionType,
							conversionOptions,
							fallbackIndex);
				}
				else if (destBitsPerPixel == 16)
				{
					switch (destinationColorModel.getColorType())
					{
						case 0:
							colorConverter = new IndexedToGrayAlphaConverter(xStart,
									yStart,
									width,
									sourceColorModel,
									sourceRectangle.copy(),
									destinationColorModel,
									destinationStride,
									sourcePalette);
							break;
						case 1:
							colorConverter = new IndexedToRgb16Converter(xStart,
									yStart,
									width,
									sourceColorModel,
									sourceRectangle.copy(),
									destinationColorModel,
									destinationStride,
									sourcePalette);
							break;
						default:
							throw new NotSupportedException3(StringHelper.format("Cannot perform conversion from{0} to {1} format.",
									sourceColorModel, destinationColorModel));
					}
				}
				else if (destBitsPerPixel == 24)
				{
					// At 24 bits, color types 1 and 2 choose IndexedToRgb24Converter or
					// IndexedToBgr24Converter; any other type throws.
					switch (destinationColorModel.getColorType())
					{
						case 1:
							colorConverter = new IndexedToRgb24Converter(xStart,
									yStart,
									width,
									sourceColorModel,
									sourceRectangle.copy(),
									destinationColorModel,
									destinationStride,
									sourcePalette);
							break;
						case 2:
							colorConverter = new IndexedToBgr24Converter(xStart,
									yStart,
									width,
									sourceColorModel,
									sourceRectangle.copy(),
									destinationColorModel,
									destinationStride,
									sourcePalette);
							break;
						default:
							throw new NotSupportedException3(StringHelper.format("Cannot perform conversion from{0} to {1} format.",
									sourceColorModel, destinationColorModel));
					}
				}
				else
				{
					// Every other destination depth, such as 32, lands here; color types 1 and 2
					// choose IndexedToRgb32Converter or IndexedToBgra32Converter.
					switch (destinationColorModel.getColorType())
					{
						case 1:
							colorConverter = new IndexedToRgb32Converter(xStart,
									yStart,
									width,
									sourceColorModel,
									sourceRectangle.copy(),
									destinationColorModel,
									destinationStride,
									sourcePalette);
							break;
						case 2:
							colorConverter = new IndexedToBgra32Converter(xStart,
									yStart,
									width,
									sourceColorModel,
									sourceRectangle.copy(),
									destinationColorModel,
									destinationStride,
									sourcePalette);
							break;
						default:
							throw new NotSupportedException3(StringHelper.format("Cannot perform conversion from{0} to {1} format.",
									sourceColorModel, destinationColorModel));
					}
				}
			}
		}
		else
		{
			// Reached for any source color type other than 0 through 5.
			throw new NotSupportedException3(StringHelper.format("Cannot perform conversion from{0} to {1} format.", sourceColorModel, destinationColorModel));
		}
		return colorConverter;
	}

	/**
	 * Returns whether the pixel data can be copied unchanged. Conversion type 1 compares palettes,
	 * so it first requires a non-null palette on each side whose depth is 8 bits or fewer. Any
	 * other conversion type only compares depths.
	 */
	private static boolean isDirectCopy(ColorPalette2 sourcePalette,
	                                      ColorPalette2 destPalette,
	                                      int colorConversionType,
	                                      int sourceBitsPerPixel,
	                                      int destBitsPerPixel)
	{
		boolean result;
		if (colorConversionType == 1)
		{
			// The null checks run before any comparison, so a missing palette throws
			// ArgumentNullException3 even when the depths differ and the answer would have been
			// false.
			if (sourceBitsPerPixel <= 8 && sourcePalette == null)
			{
				throw new ArgumentNullException3("sourcePalette", "The source palette must exist for bits count <= 8.");
			}

			if (destBitsPerPixel <= 8 && destPalette == null)
			{
				throw new ArgumentNullException3("destinationColorPalette", "The destination palette must exist for bits count <= 8.");
			}

			result = isSamePalette(sourcePalette, destPalette, sourceBitsPerPixel, destBitsPerPixel);
		}
		else
		{
			// Equal depths are enough for any conversion type other than 1 and 2. For example,
			// under conversion type 0, two 8-bit models with different palettes are copied byte
			// for byte, while conversion type 2 never copies.
			result = sourceBitsPerPixel == destBitsPerPixel && colorConversionType != 2;
		}

		return result;
	}

	// Palettes match when every used source color maps to its own index in the destination palette.
	private static boolean isSamePalette(ColorPalette2 sourcePal, ColorPalette2 destPal, int sourceBitsPerPixel, int destBitsPerPixel)
	{
		// Different depths never match. Equal depths above 8 bits match without either palette
		// being read.
		boolean result = sourceBitsPerPixel == destBitsPerPixel;

		if (result && sourceBitsPerPixel <= 8)
		{
			// Palettes equal by ObjectUtils.areEqual skip the entry scan.
			result = ObjectUtils.areEqual(sourcePal, destPal);

			if (!result)
			{
				result = true;
				// Both palettes are non-null here, because isDirectCopy rejected a null palette
				// for depths of 8 or less before calling.
				int[] sourceColorTable = sourcePal.getEntries();
				int[] destColorTable = destPal.getEntries();
				// The depths are equal here, so both counts are the same 2^bits. Each limit caps
				// that count by the table length: a 4-bit palette with 20 entries uses 16, and one
				// with 10 entries uses 10.
				int sourceNumColors = (int) MathHelper.pow(2, sourceBitsPerPixel);
				int destNumColors = (int) MathHelper.pow(2, destBitsPerPixel);
				int sourceIndexLimit = MathHelper.min(sourceColorTable.length, sourceNumColors);
				int destIndexLimit = MathHelper.min(destColorTable.length, destNumColors);

				// A destination with fewer usable entries than the source cannot hold every source
				// color at its own index, so it is rejected; a source limit of 16 against a
				// destination limit of 10 gives false.
				if (destIndexLimit >= sourceIndexLimit)
				{
					// Since destIndexLimit is at least sourceIndexLimit here, lim equals
					// sourceIndexLimit, and destination entries past it are not examined.
					int lim = MathHelper.min(sourceIndexLimit, destIndexLimit);

					for (int n = 0; n < lim; n++)
					{
						// The first source entry whose index from destPal.getColorIndex differs
						// from n ends the scan with false; for example, source entry 3 found at
						// destination index 5 fails.
						int i = destPal.getColorIndex(sourceColorTable[n]);

						if (i != n)
						{
							result = false;
							break;
						}
					}
				}
				else
				{
					result = false;
				}
			}
		}

		return result;
	}
}

/*
 * Static helpers that turn shape style data into rendering objects. Fill types become fill or
 * pattern keys, dash types become dash patterns, and colour strings become Color2 values.
 * Character formatting becomes font descriptors, values are snapped to a point grid, and layer
 * references decide visibility. A default colour table, filled once in a static initializer, is
 * used whenever a caller passes an empty colour collection.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.system.DoubleMath;
import com.belvovio.metadata.internal.system.IntUtil;
import com.belvovio.metadata.internal.system.StringHelper;
import com.belvovio.metadata.internal.system.drawing.ColorParser;
import com.belvovio.metadata.internal.system.drawing.RasterImage;
import com.belvovio.metadata.internal.system.io.DataBuffer2;
import com.belvovio.metadata.internal.system.text.regex.RegexUtil;

class VisioStyleConverter
{
	private static ColorEntryCollection defaultColors = new ColorEntryCollection(null);

	static
	{
		VisioHelper.initDefaultColors(defaultColors);
	}

	public static com.belvovio.metadata.internal.emf.context.PatternKey createShapeFill(FillSource fillSource, ShapeFormatting formatting) throws Exception
	{
		// Dispatch order: a qualifying gradient wins first. Then fillType 1 is solid, 2 to 24
		// become ImageData, 25 to 30 and 31 to 40 go to GradientFillBuilder, and 254 renders a
		// master. Any other type, including 0, returns null.
		int fillType = fillSource.getFillType();
		GradientFill gradientFill = fillSource.getGradient();
		// A non-default gradient with at least one colour and range value 2 overrides fillType
		// entirely.
		if (gradientFill != null && !gradientFill.isDefault() && gradientFill.getFillColors().getCount() > 0 && gradientFill.getGradientRange().getValue() == 2)
		{
			return GradientFillBuilder.buildFill(fillSource, formatting);
		}
		if (fillType == 1)
		{
			// A fully transparent start colour draws nothing, so no fill is returned.
			if (fillSource.getStartColor().getAlpha() == 0)
			{
				return null;
			}
			return new com.belvovio.metadata.internal.emf.context.SolidColor(com.belvovio.metadata.internal.emf.context.DrColor2.fromSystemColor(fillSource.getStartColor()));
		}
		else if (fillType > 1 && fillType < 25)
		{
			return createArrowEnds(fillType, com.belvovio.metadata.internal.emf.context.DrColor2.fromSystemColor(fillSource.getStartColor()), com.belvovio.metadata.internal.emf.context.DrColor2.fromSystemColor(fillSource.getEndColor()));
		}
		else if (fillType >= 25 && fillType < 31)
		{
			// Sizes are rounded to two decimals first, so a width of 0.004 counts as zero and
			// gives null.
			if (DoubleMath.roundToDecimals(fillSource.getSize().getWidth(), 2) != 0 && DoubleMath.roundToDecimals(fillSource.getSize().getHeight(), 2) != 0)
			{
				return GradientFillBuilder.buildGradient(fillSource, formatting, true);
			}
			else
			{
				return null;
			}
		}
		else if (fillType <= 40 && fillType >= 36)
		{
			// Besides a non-zero size, an opacity of exactly 1 also gives null for types 36 to 40,
			// and likewise for 31 to 35 below.
			if (DoubleMath.roundToDecimals(fillSource.getSize().getWidth(), 2) != 0 && DoubleMath.roundToDecimals(fillSource.getSize().getHeight(), 2) != 0 && fillSource.getOpacity() != 1)
			{
				return GradientFillBuilder.buildFillWithFlag(fillSource, formatting, true);
			}
			else
			{
				return null;
			}
		}
		else if (fillType >= 31 && fillType <= 35)
		{
			if (DoubleMath.roundToDecimals(fillSource.getSize().getWidth(), 2) != 0 && DoubleMath.roundToDecimals(fillSource.getSize().getHeight(), 2) != 0 && fillSource.getOpacity() != 1)
			{
				return GradientFillBuilder.buildShapeFill(fillSource, formatting, true);
			}
			else
			{
				return null;
			}

		}
		else if (fillType == 254)
		{
			// Pattern fill rendered from the first non-group shape of the referenced master
			Master master = formatting.getShape().getStyle().getMasters().findById(fillSource.getMasterId());
			if (master != null && master.getShapeCollection().getItem(0) != null)
			{
				Shape s = master.getShapeCollection().getItem(0);
				// When the first shape has type 2, the loop does not stop early, so the last shape
				// whose type is not 2 is used. If every shape has type 2, the first stays
				// selected.
				if (s.getType() == 2)
				{
					for (Shape grShape : (Iterable<Shape>) master.getShapeCollection())
					{
						if (grShape.getType() != 2)
						{
							s = grShape;
						}
					}
				}
				DataBuffer2 ms = new DataBuffer2();
				// The two original colours are saved so they can be put back after rendering. Note
				// that entry 0 takes the end colour and entry 1 the start colour.
				Color2 orig1Color = s.getStyle().getColorEntries().getColorEntry(0).getColor();
				Color2 orig2Color = s.getStyle().getColorEntries().getColorEntry(1).getColor();
				if (fillSource.getEndColor() != null)
				{
					s.getStyle().getColorEntries().getColorEntry(0).setColor(fillSource.getEndColor());
				}
				if (fillSource.getStartColor() != null)
				{
					s.getStyle().getColorEntries().getColorEntry(1).setColor(fillSource.getStartColor());
				}
				s.render(ms, new SinglePageOptions(4));
				// Restore original style colors.
				s.getStyle().getColorEntries().getColorEntry(0).setColor(orig1Color);
				s.getStyle().getColorEntries().getColorEntry(1).setColor(orig2Color);

				double pinX = s.getSize().getPinX().getValue();
				double pinY = s.getSize().getPinY().getValue();

				// Scale the pin position by the rendered image size
				RasterImage image = RasterImage.load(ms);
				// Each factor is the image size divided by 72, so a 144-pixel-wide image gives 2,
				// and a pinX of 1.5 becomes an x of 0.75.
				float widthAdjustmentFactor = (float) image.getWidth() / 72;
				float heightAdjustmentFactor = (float) image.getHeight() / 72;

				EmbeddedMetafile metafile = new EmbeddedMetafile(ms.getBytes());
				
				metafile.getPathBuilder().moveTo((float)pinX / widthAdjustmentFactor, (float)pinY / heightAdjustmentFactor);
				metafile.getPathBuilder().closeFigure();

				metafile.getPathBuilder().addLine(0, (float)pinY * 72, 1);

				return metafile;
			}

			return null;
		}


		return null;
	}

	private static com.belvovio.metadata.internal.emf.context.ImageData createArrowEnds(int arrowType, com.belvovio.metadata.internal.emf.context.DrColor2 color, com.belvovio.metadata.internal.emf.context.DrColor2 bcolor) 
	{
		// mapArrowType only ever receives 2 to 24 from createShapeFill. Several inputs share a
		// code: 2, 15 and 21 all give 19, and 16 and 22 both give 18. Unlisted inputs give 4, the
		// same as input 3.
		int arrType = mapArrowType(arrowType);
		return new com.belvovio.metadata.internal.emf.context.ImageData(arrType, color, bcolor);
	}

	private static int mapArrowType(int size)
	{
		switch (size)
		{
			case 2:
				return 19;
			case 3:
				return 4;
			case 4:
				return 51;
			case 5:
				return 21;
			case 6:
				return 0;
			case 7:
				return 1;
			case 8:
				return 16;
			case 9:
				return 14;
			case 10:
				return 10;
			case 11:
				return 8;
			case 12:
				return 7;
			case 13:
				return 29;
			case 14:
				return 28;
			case 15:
				return 19;
			case 16:
				return 18;
			case 17:
				return 49;
			case 18:
				return 46;
			case 19:
				return 25;
			case 20:
				return 24;
			case 21:
				return 19;
			case 22:
				return 18;
			case 23:
				return 48;
			case 24:
				return 52;
			default:
				return 4;
		}
	}

	public static com.belvovio.metadata.internal.emf.context.DashPattern createLineStyle(LineSource lineSource)
	{
		// A dash type of 0 or Integer.MIN_VALUE produces no pattern at all.
		if (lineSource.getDashType() == 0 || lineSource.getDashType() == -2147483648)
		{
			return null;
		}
		else
		{
			com.belvovio.metadata.internal.emf.context.DashPattern dashPattern = new com.belvovio.metadata.internal.emf.context.DashPattern(com.belvovio.metadata.internal.emf.context.DrColor2.fromSystemColor(lineSource.getColor()), lineSource.getWidth());
			applyDashPattern(dashPattern, lineSource.getDashType());
			dashPattern.setDashType(lineSource.getDashType());
			dashPattern.setCompound(lineSource.getCompound());
			// The line cap is 0 for a compound value of 0 and 2 otherwise.
			dashPattern.setLineCap(lineSource.getCompound() == 0 ? 0 : 2);
			dashPattern.setDashLength(dashPattern.getDashLength());
			dashPattern.setFlat(lineSource.getFlat());

			return dashPattern;
		}
	}

	private static void applyDashPattern(com.belvovio.metadata.internal.emf.context.DashPattern pattern, int type)
	{
		// Mode 5 is set before the switch, and only the default branch resets it to 0, so unlisted
		// types such as 1 end with mode 0 and no dash array.
		pattern.setDashMode(5);
		switch (type)
		{
			case 2:
				// Types 2, 15, 19 and 23 scale with width times 72, while the others use fixed
				// lengths. For type 2 and a width of 0.01, this gives {5.04, 3.6}.
				pattern.setDashArray(new float[]{7 * pattern.getWidth() * 72, 5 * pattern.getWidth() * 72});
				break;
			case 3:
				pattern.setDashArray(new float[]{1, 4});
				break;
			case 4:
				pattern.setDashArray(new float[]{7, 3, 1, 3});
				break;
			case 5:
				pattern.setDashArray(new float[]{7, 3, 1, 3, 1, 3});
				break;
			case 6:
				pattern.setDashArray(new float[]{7, 3, 7, 3, 1, 3});
				break;
			case 7:
				pattern.setDashArray(new float[]{20, 3, 7, 3});
				break;
			case 8:
				pattern.setDashArray(new float[]{20, 3, 7, 3, 7, 3});
				break;
			case 9:
				pattern.setDashArray(new float[]{4, 3});
				break;
			case 10:
				pattern.setDashArray(new float[]{1, 2});
				break;
			case 11:
				pattern.setDashArray(new float[]{3.5f, 2, 1, 2});
				break;
			case 12:
				pattern.setDashArray(new float[]{3.5f, 2, 1, 2, 1, 2});
				break;
			case 13:
				pattern.setDashArray(new float[]{3.5f, 2, 3.5f, 2, 1, 2});
				break;
			case 14:
				pattern.setDashArray(new float[]{10, 2, 3.5f, 2});
				break;
			case 15:
				pattern.setDashArray(new float[]{9 * pattern.getWidth() * 72, 3 * pattern.getWidth() * 72, 3 * pattern.getWidth() * 72, 3 * pattern.getWidth() * 72, 3 * pattern.getWidth() * 72, 3 * pattern.getWidth() * 72});
				break;
			case 16:
				pattern.setDashArray(new float[]{15, 6});
				break;
			case 17:
				pattern.setDashArray(new float[]{1, 8});
				break;
			case 18:
				pattern.setDashArray(new float[]{15, 6, 1, 6});
				break;
			case 19:
				pattern.setDashArray(new float[]{15 * pattern.getWidth() * 72, 9 * pattern.getWidth() * 72, 0, 9 * pattern.getWidth() * 72, 0, 9 * pattern.getWidth() * 72});
				break;
			case 20:
				pattern.setDashArray(new float[]{15, 6, 15, 6, 1, 6});
				break;
			case 21:
				pattern.setDashArray(new float[]{40, 6, 15, 6});
				break;
			case 22:
				pattern.setDashArray(new float[]{40, 6, 15, 6, 15, 6});
				break;
			case 23:
				// For a width of 0.02, width times 72 is 1.44, which gives {1.44, 2.88}. For 0.01
				// it is 0.72, which falls back to {2, 1.5}.
				if (pattern.getWidth() != 0 && pattern.getWidth() * 72 > 1.0f)
				{
					pattern.setDashArray(new float[]{pattern.getWidth() * 72, 2 * pattern.getWidth() * 72});
				}
				else
				{
					pattern.setDashArray(new float[]{2, 1.5f});
				}
				break;
			default:
				pattern.setDashMode(0);
				break;
		}
	}

	public static Color2 parseColor(String name, ColorEntryCollection cl)
	{
		// An empty collection falls back to the shared default table.
		ColorEntryCollection theme = cl.getCount() > 0 ? cl : defaultColors;

		RegexUtil regexObj = new RegexUtil("#([a-f]|[A-F]|[0-9]){6}");
		// A '#' followed by six hex digits, such as '#1A2B3C', is parsed directly as a colour
		// before any other check.
		if (regexObj.match(name).success())
		{
			return ColorParser.parse(name);
		}

		if ((name == null) || StringHelper.equalsNullSafe(name, ""))
		{
			return Color2.getEmpty();
		}
		else if (com.belvovio.metadata.internal.emf.context.NumberFormatter.isNumber(name))
		{
			// parseColor looks a number up with findByIndex as given. parseColorByIndex instead
			// subtracts 1 and reads by position, so "3" there yields the third entry.
			ColorEntry entry = theme.findByIndex(IntUtil.parseInt(name));
			if (entry != null)
			{
				return entry.getColor();
			}
			else
			{
				return Color2.getEmpty();
			}
		}
		else
		{
			// "Themed" is treated as white, and any other word goes to the named-colour table.
			if (!"Themed".equals(name))
			{
				return NamedColors.fromName(name);
			}
			else
			{
				return ColorParser.parse("#ffffff");
			}
		}
	}

	public static Color2 parseColorByIndex(String name, ColorEntryCollection cl)
	{
		ColorEntryCollection theme = cl.getCount() > 0 ? cl : defaultColors;

		RegexUtil regexObj = new RegexUtil("#([a-f]|[A-F]|[0-9]){6}");
		if (regexObj.match(name).success())
		{
			return ColorParser.parse(name);
		}

		if ((name == null) || StringHelper.equalsNullSafe(name, ""))
		{
			return Color2.getEmpty();
		}
		else if (com.belvovio.metadata.internal.emf.context.NumberFormatter.isNumber(name))
		{
			int index = IntUtil.parseInt(name);
			if (theme.exists(index - 1))
			{
				return theme.getColorEntry(index - 1).getColor();
			}
			else
			{
				return Color2.getEmpty();
			}
		}
		else
		{
			// Unlike parseColor, non-numeric names other than hex codes give an empty colour here.
			return Color2.getEmpty();
		}
	}

	public static com.belvovio.metadata.internal.emf.context.FontDescriptor createTextRun(Char c, FontCollection toc, float fontSize, String Lid, FontWarningListener warn) throws Exception
	{
		Font font = null;
		com.belvovio.metadata.internal.emf.context.FontDescriptor res = null;
		// Lookup order: label "0" uses Calibri by name, and a label accepted by GlyphCodeFallback
		// is looked up by name. An origin of 0 or less, or one of 309, 124, 7, 4 or 5, uses the
		// margin index unless the location is 2052. Every other case uses the origin index.
		if ("0".equals(c.getLabel().getValue()))
		{
			font = toc.findByName("Calibri");
		}
		else if (com.belvovio.metadata.internal.emf.context.GlyphCodeFallback.matches(c.getLabel().getValue()))
		{
			font = toc.findByName(c.getLabel().getValue());
		}
		else if ((c.getOrigin().getValue() <= 0 || c.getOrigin().getValue() == 309 || c.getOrigin().getValue() == 124 || c.getOrigin().getValue() == 7 || c.getOrigin().getValue() == 4 || c.getOrigin().getValue() == 5) && c.getLocation().getValue() != 2052)
		{
			font = toc.findByIndex(c.getMargin().getValue());
		}
		else
		{
			font = toc.findByIndex(c.getOrigin().getValue());
		}

		if (font != null)
		{
			res = com.belvovio.metadata.internal.emf.context.FontFactory.getInstance().create(font.getName(), fontSize, mapTextFlags(c), Lid, warn);
		}
		else
		{
			// With no font found, a non-empty label other than "0" is used as the font name, and
			// otherwise an empty name is passed.
			if (c.getLabel().getValue().length() > 0 && !"0".equals(c.getLabel().getValue()))
			{
				res = com.belvovio.metadata.internal.emf.context.FontFactory.getInstance().create(c.getLabel().getValue(), fontSize, mapTextFlags(c), Lid, warn);
			}
			else
			{
				res = com.belvovio.metadata.internal.emf.context.FontFactory.getInstance().create("", fontSize, mapTextFlags(c), Lid, warn);
			}
		}

		// A fallback result for these three locations, with a positive size, is retried once by
		// the size index.
		if (res.isFallback() && (c.getLocation().getValue() == 1037 || c.getLocation().getValue() == 2057 || c.getLocation().getValue() == 1025) && c.getSize().getValue() > 0)
		{
			Font altFont = toc.findByIndex(c.getSize().getValue());
			if (altFont != null)
			{
				res = com.belvovio.metadata.internal.emf.context.FontFactory.getInstance().create(altFont.getName(), fontSize, mapTextFlags(c), Lid, warn);
			}
			else
			{
				res = com.belvovio.metadata.internal.emf.context.FontFactory.getInstance().create("", fontSize, mapTextFlags(c), Lid, warn);
			}
		}

		if (!c.getBorder().isEmpty() && res != null)
		{
			res.setBorder(c.getBorder());
		}

		return res;
	}

	public static com.belvovio.metadata.internal.emf.context.FontDescriptor createTextRunWithFallback(Char c, FontCollection toc, float fontSize, String Lid, FontWarningListener warn) throws Exception
	{
		Font font = null;
		com.belvovio.metadata.internal.emf.context.FontDescriptor res = null;
		// Lookup order: name, then margin index. If the resulting metrics are empty, it tries the
		// origin index, and then the size index. The size-index result is taken whenever it is
		// non-null, even with empty metrics.
		if ("0".equals(c.getLabel().getValue()))
		{
			font = toc.findByName("Calibri");
		}
		else
		{
			font = toc.findByName(c.getLabel().getValue());
		}

		if (font == null)
		{
			font = toc.findByIndex(c.getMargin().getValue());
		}

		res = com.belvovio.metadata.internal.emf.context.FontFactory.getInstance().create(font == null ? "" : font.getName(), fontSize, mapTextFlags(c), Lid, warn);
		if (res.getMetrics().isEmpty())
		{
			// The retries pass null instead of warn, so only the first attempt reports to the
			// listener.
			com.belvovio.metadata.internal.emf.context.FontDescriptor byFontId = createTextRunByFontId(c, toc, fontSize, Lid, null);
			if (byFontId != null && !byFontId.getMetrics().isEmpty())
			{
				res = byFontId;
			}
			else
			{
				com.belvovio.metadata.internal.emf.context.FontDescriptor byAltFontId = createTextRunByAltFontId(c, toc, fontSize, Lid, null);
				if (byAltFontId != null)
				{
					res = byAltFontId;
				}
			}
		}

		if (!c.getBorder().isEmpty())
		{
			res.setBorder(c.getBorder());
		}

		return res;
	}

	public static com.belvovio.metadata.internal.emf.context.FontDescriptor createTextRunByFontId(Char c, FontCollection toc, float fontSize, String Lid, FontWarningListener warn) throws Exception
	{
		Font font = null;
		com.belvovio.metadata.internal.emf.context.FontDescriptor res = null;
		// Returns null when the origin index has no font; createTextRunByAltFontId does the same
		// with the size index.
		font = toc.findByIndex(c.getOrigin().getValue());

		if (font == null)
		{
			return null;
		}

		res = com.belvovio.metadata.internal.emf.context.FontFactory.getInstance().create(font.getName(), fontSize, mapTextFlags(c), Lid, warn);
		return res;
	}

	public static com.belvovio.metadata.internal.emf.context.FontDescriptor createTextRunByAltFontId(Char c, FontCollection toc, float fontSize, String Lid, FontWarningListener warn) throws Exception
	{
		Font font = null;
		com.belvovio.metadata.internal.emf.context.FontDescriptor res = null;
		font = toc.findByIndex(c.getSize().getValue());

		if (font == null)
		{
			return null;
		}

		res = com.belvovio.metadata.internal.emf.context.FontFactory.getInstance().create(font.getName(), fontSize, mapTextFlags(c), Lid, warn);
		return res;


	}

	static float toPoints(double value, double userUnit)
	{
		// Snaps value times userUnit to a multiple of 1/600. The product times 7200 is truncated
		// and rounded to the nearest multiple of 12, then divided back. For example, 0.0625 gives
		// 450, whose remainder of 6 rounds up to 456, for about 0.06333. Negative remainders are
		// always below 6, so they take the first branch.
		int roundped = (int)(value * 72 * userUnit * 100);
		int mod = (roundped % 12);
		if (mod < 6)
		{
			return (float)(roundped - mod) / 100 / (float)72;
		}
		else
		{
			return (float)(roundped + 12 - mod) / 100 / (float)72;
		}
	}

	private static int mapTextFlags(Char c)
	{
		int value = c.getSpacing().getValue();
		int res = 0;
		// A spacing of Integer.MIN_VALUE or 8 gives 0; otherwise the low three bits are kept, so
		// 13 becomes 5. Custom mode then adds bit 8, giving 13.
		switch (value)
		{
			case -2147483648:
			case 8:
				res = 0;
				break;
			default:
				res = value & 7;
				break;
		}

		if (c.isCustomMode())
		{
			res = res | 8;
		}

		return res;
	}


	/**
	 * Despite its name, true means the shape is shown. An empty layer reference, a null page, or
	 * no resolvable layer gives true. Otherwise the first layer with offsetY (Visible) 1, and
	 * either allLayers set or scaleX (Print) 1, shows the shape.
	 */
	public static boolean isShapeHidden(Shape shape, Page p, boolean allLayers)
	{
		boolean isHidden = false;

		if (StringHelper.equalsNullSafe(shape.getProperties().getLayerRef().getValue(), ""))
		{
			return true;
		}
		else
		{
			if (p == null)
			{
				return true;
			}
			else
			{
				ListValue7 layers = getLayersByName(shape.getProperties().getLayerRef().getValue(), p.getPageSheet().getLayers());

				if (layers.getCount() == 0)
				{
					return true;
				}

				for (Layer layer : (Iterable<Layer>) layers)
				{
					isHidden = layer.getOffsetY().getValue() == 1 && ((allLayers) || layer.getScaleX().getValue() == 1);
					if (isHidden)
					{
						break;
					}
				}
			}
		}

		return isHidden;
	}

	public static ListValue7 getLayersByName(String layerRefs, ListValue7 layers)
	{
		ListValue7 result = new ListValue7(null);

		// A trailing ';' is trimmed before splitting, so "0;2;" yields the indices 0 and 2.
		String[] strArr = StringHelper.splitChar(StringHelper.trimEndChar(layerRefs, ';'), ';');
		for (String s : strArr)
		{
			int index = IntUtil.parseInt(s);
			// Indices with no layer are skipped. Each match is added as a new Layer copied from
			// the page's layer, and a repeated index adds a second copy.
			if (layers.exists(index))
			{
				Layer l = new Layer();
				l.copyFrom(layers.getAt(index));
				result.add(l);
			}
		}

		return result;
	}
}

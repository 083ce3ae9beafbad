/*
 * Static helpers that turn border, text-run, font, offset and shape data into keyed entries on a
 * LayoutItem through item.put. Each method reads one source object (a BorderBox, BorderSide,
 * BorderDecor, LayoutLength, Value and so on) and writes only the entries that pass a filter,
 * mostly a non-zero or positive width, a non-null object or a kind code other than a sentinel.
 * Leaving an entry out is how a property is marked as not set. Edge indices are used the same way
 * throughout: 0 is top, 1 right, 2 bottom and 3 left, matching the keys written for each.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout11;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.fontmetrics.TextWidthCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations.Annotation;
import com.belvovio.metadata.internal.c.a.pd.internal.items.LayoutItem;
import com.belvovio.metadata.internal.c.a.pd.internal.items.LayoutKey;
import com.belvovio.metadata.internal.c.a.pd.internal.options.LayoutOffset;
import com.belvovio.metadata.internal.c.a.pd.internal.options.LayoutOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.options.LayoutSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.ShapeBox;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.ShapeData;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.ShapeSource;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.ShapeWrapper;
import com.belvovio.metadata.internal.c.a.pd.internal.values.Value;
import com.belvovio.metadata.internal.c.a.pd.internal.borders.BorderBox;
import com.belvovio.metadata.internal.c.a.pd.internal.borders.BorderDecor;
import com.belvovio.metadata.internal.c.a.pd.internal.borders.BorderEdge;
import com.belvovio.metadata.internal.c.a.pd.internal.borders.BorderPair;
import com.belvovio.metadata.internal.c.a.pd.internal.borders.BorderSide;
import com.belvovio.metadata.internal.c.a.pd.internal.measures.LayoutBorder;
import com.belvovio.metadata.internal.c.a.pd.internal.measures.LayoutIndex;
import com.belvovio.metadata.internal.c.a.pd.internal.measures.LayoutLength;
import com.belvovio.metadata.internal.c.a.pd.internal.measures.LayoutSize;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Contains helper methods for setting composite properties.
 */
public class PropertyWriter
{
	private static int nextId = 0;

	/**
	 * The private constructor prevents instances, since every member is static.
	 */
	private PropertyWriter()
	{
	}

	/**
	 * Writes the four width entries first, then the four border entries. Only bottom and left take
	 * the caller's flags (forTable and forCell); top and right always pass false. A width entry is
	 * written only when computeWidth returns more than zero, so negative results are dropped here.
	 */
	public static void writeSpacingPair(LayoutItem item, BorderBox border, boolean forTable, boolean forCell, LayoutOptions context)
	{
		int bottomWidth = border.computeWidth(2, forTable, context);
		if (bottomWidth > 0)
			item.put(LayoutKey.BORDER_BOTTOM_WIDTH, bottomWidth);
		int leftWidth = border.computeWidth(3, forCell, context);
		if (leftWidth > 0)
			item.put(LayoutKey.BORDER_LEFT_WIDTH, leftWidth);
		int topWidth = border.computeWidth(0, false, context);
		if (topWidth > 0)
			item.put(LayoutKey.BORDER_TOP_WIDTH, topWidth);
		int rightWidth = border.computeWidth(1, false, context);
		if (rightWidth > 0)
			item.put(LayoutKey.BORDER_RIGHT_WIDTH, rightWidth);
		writeSpacingItem(item, border, forTable, 2, LayoutBorder.DEFAULT_STYLE, LayoutKey.BORDER_BOTTOM);
		writeSpacingItem(item, border, forCell, 3, LayoutBorder.DEFAULT_STYLE, LayoutKey.BORDER_LEFT);
		writeSpacingItem(item, border, false, 0, LayoutBorder.DEFAULT_STYLE, LayoutKey.BORDER_TOP);
		writeSpacingItem(item, border, false, 1, LayoutBorder.DEFAULT_STYLE, LayoutKey.BORDER_RIGHT);
	}

	/**
	 * Takes the width from getWidth rather than computeWidth, so this entry's width can differ
	 * from the separate width entry. Unlike buildBorder, it passes the radius without start and
	 * end radii. Every caller passes LayoutBorder.DEFAULT_STYLE as status.
	 */
	private static void writeSpacingItem(LayoutItem item, BorderBox border, boolean forSpan, int edge, int status, int key)
	{
		int width = border.getWidth(edge, forSpan);
		if (width > 0)
			item.put(key, new LayoutBorder(border.getStyle(edge), width, border.getColor(edge).toCssString(), status, border.getRadius(edge)));
	}

	/**
	 * The skip flags only suppress the put; buildBorder still runs for every edge. A zero-width
	 * edge that has a radius still produces an entry.
	 */
	public static void writeBorderSides(LayoutItem item, BorderBox border, boolean skipTop, boolean skipRight, boolean skipBottom, boolean skipLeft,
			LayoutOptions context)
	{
		LayoutBorder top = buildBorder(border, 0);
		if (top != null && !skipTop)
			item.put(LayoutKey.BORDER_TOP, top);
		LayoutBorder right = buildBorder(border, 1);
		if (right != null && !skipRight)
			item.put(LayoutKey.BORDER_RIGHT, right);
		LayoutBorder bottom = buildBorder(border, 2);
		if (bottom != null && !skipBottom)
			item.put(LayoutKey.BORDER_BOTTOM, bottom);
		LayoutBorder left = buildBorder(border, 3);
		if (left != null && !skipLeft)
			item.put(LayoutKey.BORDER_LEFT, left);
	}

	/**
	 * A null item is ignored here, unlike the other writers, which call item.put directly.
	 */
	public static void writeLevel(LayoutItem item, int level)
	{
		if (item == null)
			return;
		item.setLevel(level);
	}

	/**
	 * status must hold at least four entries, read in top, right, bottom, left order; true selects
	 * SELECTED_STYLE and false selects UNSELECTED_STYLE.
	 */
	public static void writeCellBorders(LayoutItem item, BorderSide top, BorderSide right, BorderSide bottom, BorderSide left,
			boolean[] status)
	{
		LayoutBorder topBorder = buildBorderWithStyle(top, status[0]);
		if (topBorder != null)
			item.put(LayoutKey.BORDER_TOP, topBorder);
		LayoutBorder rightBorder = buildBorderWithStyle(right, status[1]);
		if (rightBorder != null)
			item.put(LayoutKey.BORDER_RIGHT, rightBorder);
		LayoutBorder bottomBorder = buildBorderWithStyle(bottom, status[2]);
		if (bottomBorder != null)
			item.put(LayoutKey.BORDER_BOTTOM, bottomBorder);
		LayoutBorder leftBorder = buildBorderWithStyle(left, status[3]);
		if (leftBorder != null)
			item.put(LayoutKey.BORDER_LEFT, leftBorder);
	}

	/**
	 * Writes border width entries for any non-zero result, so negative widths are kept, unlike
	 * writeSpacingPair. Here the skip flags are passed into computeWidth rather than suppressing
	 * the put.
	 */
	public static void writeCellMargins(LayoutItem item, BorderBox border, boolean skipTop, boolean skipRight, boolean skipBottom, boolean skipLeft,
			LayoutOptions context)
	{
		int topMargin = border.computeWidth(0, skipTop, context);
		if (topMargin != 0)
			item.put(LayoutKey.BORDER_TOP_WIDTH, topMargin);
		int rightMargin = border.computeWidth(1, skipRight, context);
		if (rightMargin != 0)
			item.put(LayoutKey.BORDER_RIGHT_WIDTH, rightMargin);
		int bottomMargin = border.computeWidth(2, skipBottom, context);
		if (bottomMargin != 0)
			item.put(LayoutKey.BORDER_BOTTOM_WIDTH, bottomMargin);
		int leftMargin = border.computeWidth(3, skipLeft, context);
		if (leftMargin != 0)
			item.put(LayoutKey.BORDER_LEFT_WIDTH, leftMargin);
	}

	/**
	 * Returns null only when the width is zero and there is no radius. Otherwise it also copies
	 * the side's start and end radii.
	 */
	private static LayoutBorder buildBorder(BorderBox border, int edge)
	{
		int width = border.getWidth(edge, false);
		if (width == 0 && border.getRadius(edge) == null)
			return null;
		return new LayoutBorder(border.getStyle(edge), width, border.getColor(edge).toCssString(), LayoutBorder.DEFAULT_STYLE, border.getRadius(edge), border.getSide(edge).startRadius, border.getSide(edge).endRadius);
	}

	/**
	 * Returns null for a zero width even if the side has a radius. Any other width, including a
	 * negative one, produces an entry.
	 */
	private static LayoutBorder buildBorderWithStyle(BorderSide side, boolean status)
	{
		int width = side.getWidth();
		if (width != 0)
			return new LayoutBorder(side.getStyleValue(), width, side.getColor().toCssString(), status ? LayoutBorder.SELECTED_STYLE : LayoutBorder.UNSELECTED_STYLE, side.radius);
		return null;
	}

	/**
	 * Writes nothing when hasBorders is false; otherwise a TEXT_RUN entry is always written. Font,
	 * shadow, alignment and offset settings apply only when the border has a font. The offsets are
	 * resolved only when the item has a positive width and height.
	 */
	public static void writeCellLayoutAt(LayoutItem item, BorderBox border, LayoutOptions context, int offset)
	{
		if (!border.hasBorders())
			return;
		LayoutKey.TextRun run = new LayoutKey.TextRun();
		run.setColor(border.fontColor.toCssString());
		run.font = border.fontInfo;
		run.setPosition(border.getPosition());
		run.setBox(
				border.getBoxLeft(),
				border.getBoxTop(),
				border.getBoxRight(),
				border.getBoxBottom(),
				border.getPadding());
		// The offset is read in thousandths: 500 gives a scale of 0.5, and writeCellLayout's 0
		// gives 0.
		run.setScale(offset / 1000.0f);

		if (border.getFont() != null)
		{
			run.setShadow(border.shadow);
			if (border.hasShadow())
				run.setShadowValue(border.getShadow());
			run.setFontValue(border.getFont());
			run.setAlignment(border.alignment);

			if (item.getWidth() > 0 && item.getHeight() > 0)
			{
				// The run size is set here, before the offset code below reads run.getWidth and
				// run.getHeight.
				run.setSize(item.getWidth(), item.getHeight());
				if (border.rightOffset != null)
				{
					// Free horizontal space: item width plus the left and right spacing computed
					// from the border, minus the run width. The sum is passed unchanged as the
					// extent that the right offset resolves against.
					int xOffset = item.getWidth() + border.computeLeft(false, context)
							+ border.computeRight(false, context) - run.getWidth();
					LayoutOffset offsetTrack = new LayoutOffset(context, 9, xOffset);
					run.setLeft(border.rightOffset.resolve(offsetTrack));
				}
				if (border.bottomOffset != null)
				{
					// Free vertical space, built the same way from the item height, the top and
					// bottom spacing and the run height, for the bottom offset to resolve against.
					int yOffset = item.getHeight() + border.computeTop(false, context)
							+ border.computeBottom(false, context) - run.getHeight();
					LayoutOffset offsetTrack = new LayoutOffset(context, 10, yOffset);
					run.setTop(border.bottomOffset.resolve(offsetTrack));
				}
			}
		}
		item.put(LayoutKey.TEXT_RUN, run);
	}

	/**
	 * Builds the same run as writeCellLayoutAt but without a box, scale or shadow value. Each
	 * offset is resolved against the space left between the limit and the item's measured size,
	 * then shifted by x or y. Example: maxRight 200 and a measured width of 150 give an extra of
	 * 50; the resolved value is then added to x.
	 */
	public static void writeRunPosition(LayoutItem item, BorderBox border, LayoutOptions context, int x, int y, int maxRight, int maxBottom)
	{
		if (!border.hasBorders())
			return;
		LayoutKey.TextRun run = new LayoutKey.TextRun();
		run.setColor(border.fontColor.toCssString());
		run.font = border.fontInfo;
		run.setPosition(border.getPosition());
		if (border.getFont() != null)
		{
			run.setShadow(border.shadow);
			run.setFontValue(border.getFont());
			run.setAlignment(border.alignment);

			if (border.rightOffset != null)
			{
				// The horizontal offset applies only to run kinds 96 and 114 and only when the
				// item has a positive width.
				if ((run.getKind() == 96 || run.getKind() == 114) && item.getWidth() > 0)
				{
					int extra = maxRight - run.getFontInfo().getMetrics().measure((float) item.getWidth());
					LayoutOffset offsetTrack = new LayoutOffset(context, 9, extra);
					run.setLeft(x + border.rightOffset.resolve(offsetTrack));
				}
			}
			if (border.bottomOffset != null)
			{
				// The vertical offset applies only to run kinds 96 and 113 and only when the item
				// has a positive height.
				if ((run.getKind() == 96 || run.getKind() == 113) && item.getHeight() > 0)
				{
					int extra = maxBottom - run.getFontInfo().getMetrics().measureHeight((float) item.getHeight());
					LayoutOffset offsetTrack = new LayoutOffset(context, 10, extra);
					run.setTop(y + border.bottomOffset.resolve(offsetTrack));
				}
			}
		}
		item.put(LayoutKey.TEXT_RUN, run);
	}

	public static void writeCellLayout(LayoutItem item, BorderBox border, LayoutOptions context)
	{
		// Passes an offset of 0, so the run's scale is set to 0.
		writeCellLayoutAt(item, border, context, 0);
	}

	public static void writeRelativeOffsets(LayoutItem item, BorderBox border, BorderPair offsets, LayoutOptions context)
	{
		// Both halves are resolved against the same context: the first becomes the baseline (left)
		// value and the second the ascent (top) value.
		writeTextMetrics(item, border, offsets.first.resolve(context), offsets.second.resolve(context), context);
	}

	/**
	 * Each margin takes the raw value, and each padding takes that value minus the border's own
	 * side and its computed spacing. Example: baseline 20, getLeft 2 and computeLeft 3 give a
	 * padding of 15. Zero results are skipped independently, so a baseline of 0 writes no margin
	 * but still writes a padding of -5.
	 */
	public static void writeTextMetrics(LayoutItem item, BorderBox border, int baseline, int ascent, LayoutOptions context)
	{
		if (baseline != 0)
			item.put(LayoutKey.MARGIN_LEFT, baseline);
		int left = baseline - border.getLeft(false) - border.computeLeft(false, context);
		if (left != 0)
			item.put(LayoutKey.PADDING_LEFT, left);
		if (ascent != 0)
			item.put(LayoutKey.MARGIN_TOP, ascent);
		int top = ascent - border.getTop(false) - border.computeTop(false, context);
		if (top != 0)
			item.put(LayoutKey.PADDING_TOP, top);
	}

	/**
	 * A null style writes nothing. Each flag is checked on its own; bold, italic and underline
	 * also store their value as a CSS string, while strike stores only the flag.
	 */
	public static void writeFontStyle(LayoutItem item, BorderDecor style)
	{
		if (style == null)
			return;
		if (style.isBold())
		{
			item.put(LayoutKey.FONT_BOLD, true);
			item.put(LayoutKey.BOLD_VALUE, style.getBoldValue().toCssString());
		}
		if (style.isItalic())
		{
			item.put(LayoutKey.FONT_ITALIC, true);
			item.put(LayoutKey.ITALIC_VALUE, style.getItalicValue().toCssString());
		}
		if (style.isUnderline())
		{
			item.put(LayoutKey.FONT_UNDERLINE, true);
			item.put(LayoutKey.UNDERLINE_VALUE, style.getUnderlineValue().toCssString());
		}
		if (style.isStrike())
		{
			item.put(LayoutKey.FONT_STRIKE, true);
		}
	}

	/**
	 * CELL_SPACING is written only for a positive offset; the entry carries the width, offset and
	 * CSS color.
	 */
	public static void writeImageSize(LayoutItem item, BorderEdge spacing, LayoutOptions context)
	{
		if (spacing.getOffset() > 0)
		{
			LayoutSize marginItem = new LayoutSize(spacing.getWidth(), spacing.getOffset(), spacing.getColor().toCssString());
			item.put(LayoutKey.CELL_SPACING, marginItem);
		}
	}

	/**
	 * The same offset is scaled separately through each track; an axis whose result is zero gets
	 * no entry.
	 */
	public static void writeScaledPair(LayoutItem item, double offset, LayoutLength leftItem, LayoutLength topItem)
	{
		writeScaledValue(item, LayoutKey.OFFSET_X, leftItem, offset);
		writeScaledValue(item, LayoutKey.OFFSET_Y, topItem, offset);
	}

	/**
	 * Returns the track's base plus the value scaled by getScaleUp when positive, or by
	 * getScaleDown when zero or negative, each converted through toIntClamped with 14. Example:
	 * base 10, value 2.0 and scale-up 5 give 10 plus toIntClamped(10.0, 14). A null track gives 0.
	 */
	public static int toScaledValue(double value, LayoutLength track)
	{
		if (track == null)
			return 0;
		int result = track.getBase();
		if (value > 0)
		{
			result += ValueConverter.toIntClamped(value * track.getScaleUp(), 14);
		}
		else
		{
			result += ValueConverter.toIntClamped(value * track.getScaleDown(), 14);
		}
		return result;
	}

	/**
	 * A zero result, including one where the base cancels the scaled part or the track is null,
	 * leaves the key unset.
	 */
	private static void writeScaledValue(LayoutItem item, int key, LayoutLength track, double value)
	{
		int absValue = toScaledValue(value, track);
		if (absValue != 0)
			item.put(key, absValue);
	}

	public static void writePlaceholder(LayoutItem item, int x, int y)
	{
	}

	/**
	 * Stores the calculator and its size as two separate entries; value must not be null.
	 */
	public static void writeFontInfo(LayoutItem item, TextWidthCalculator value)
	{
		item.put(LayoutKey.FONT_INFO, value);
		item.put(LayoutKey.FONT_SIZE, value.getSize());
	}

	/**
	 * Kind 95 is treated as not set, the same sentinel that writeSymbolCode checks.
	 */
	public static void writeSymbolCodeIfSet(LayoutItem item, Value value)
	{
		if (value == null || value.getKind() == 95)
			return;
		item.put(LayoutKey.SYMBOL_CODE, value.getKind());
	}

	public static void writeName(LayoutItem item, String value)
	{
		if (StringHelper.isNullOrEmpty(value))
			return;
		item.put(LayoutKey.NAME, value);
	}

	public static void writeSymbolCode(LayoutItem item, int value)
	{
		if (value == 95)
			return;
		item.put(LayoutKey.SYMBOL_CODE, value);
	}

	/**
	 * Only kind 149 writes anything, and the stored value is always the constant 149.
	 */
	public static void writeEastAsianFlag(LayoutItem item, Value value)
	{
		if (value == null || value.getKind() != 149)
			return;
		item.put(LayoutKey.EAST_ASIAN_FLAG, 149);
	}

	/**
	 * Uses the same test as writeEastAsianFlag but writes to SECONDARY_FLAG.
	 */
	public static void writeSecondaryFlag(LayoutItem item, Value value)
	{
		if (value == null || value.getKind() != 149)
			return;
		item.put(LayoutKey.SECONDARY_FLAG, 149);
	}

	/**
	 * Written without any check, so a zero spacing is stored too.
	 */
	public static void writeLineSpacing(LayoutItem item, int value)
	{
		item.put(LayoutKey.LINE_SPACING, value);
	}

	/**
	 * Written without any check, so a zero width is stored too.
	 */
	public static void writeWidth(LayoutItem item, int value)
	{
		item.put(LayoutKey.WIDTH, value);
	}

	/**
	 * Zero is skipped; any other value is wrapped in a LayoutIndex.
	 */
	public static void writeRunIndex(LayoutItem item, int value)
	{
		if (value == 0)
			return;
		item.put(LayoutKey.RUN_INDEX, new LayoutIndex(value));
	}

	/**
	 * Null and empty strings are skipped, the same test writeName makes through StringHelper.
	 */
	public static void writeText(LayoutItem item, String value)
	{
		if (value == null || value.length() <= 0)
			return;
		item.put(LayoutKey.TEXT, value);
	}

	/**
	 * There is no null check, so a null node is passed to put as it is.
	 */
	public static void writeNode(LayoutItem item, Node value)
	{
		item.put(LayoutKey.NODE, value);
	}

	public static void writeAnnotation(LayoutItem item, LayoutSpec marker)
	{
		if (marker != null)
		{
			item.put(LayoutKey.LAYOUT_SPEC, marker);
		}
	}

	public static void writeNote(LayoutItem item, Annotation value)
	{
		if (value != null)
		{
			item.put(LayoutKey.ANNOTATION, value);
		}
	}

	public static void writeShapeWrap(LayoutItem item, ShapeSource data)
	{
		// Unlike writeShape, there is no null check, so an entry is written for any data.
		ShapeWrapper wrapper = new ShapeWrapper(data);
		item.put(LayoutKey.SHAPE, wrapper);
	}

	/**
	 * A null value writes nothing; otherwise the data is wrapped in a ShapeBox under SHAPE_BOX.
	 */
	public static void writeShape(LayoutItem item, ShapeData value)
	{
		if (value == null)
			return;
		ShapeBox elem = new ShapeBox(value);
		item.put(LayoutKey.SHAPE_BOX, elem);
	}
}

/*
 * Builds one line of placed text from text pieces and pictures, plus two optional side parts
 * (leading and trailing) whose pieces widen the line's cached bounds, and turns the whole line
 * into output runs. Pieces come in through the constructors, addChild, addLeading and addTrailing.
 * Each of these changes recomputes the bounds through computeDensityValue, and the constructors
 * and addChild also clear lineFlags so that getFlags recomputes them lazily. layout gathers main,
 * leading and trailing pieces into sorted TextRun objects, then either justifies them word by
 * word, places them by measured gaps, or merges matching runs with gap text from wrapText. Space
 * widths and substitute fonts come from a font cache held by EnvironmentConfig, which
 * getCachedEntry fills on first lookup.
 */
package com.belvovio.metadata.internal.c.a.n.internal.textmodel;

import com.belvovio.metadata.internal.drawing2.SizedNode;
import com.belvovio.metadata.internal.drawing2.TextItem2;
import com.belvovio.metadata.internal.fixed2float.EnvironmentConfig;
import com.belvovio.metadata.internal.core.api.net.internal.fonts.Font2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.core.api.net.internal.geometry.PointF2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.core.api.net.internal.interop.Operators;
import com.belvovio.metadata.internal.arrays2.CharClassifier;
import com.belvovio.metadata.internal.core.api.net.internal.runtime.Convert;
import com.belvovio.metadata.internal.arrays2.FloatCompare;
import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.core.api.net.internal.scene.ScriptDetector;
import com.belvovio.metadata.internal.c.a.n.internal.grouping.TextItemSorter;
import com.belvovio.metadata.internal.core.api.net.internal.text.TextBuilder;
import com.belvovio.metadata.internal.c.a.n.system.collections.ArrayList;
import com.belvovio.metadata.internal.core.api.net.system.exceptions.InvalidOperationException;

import java.util.AbstractMap;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A placement line whose bounds may extend past its own items to cover the leading and trailing
 * side parts.
 */
public class TextLine extends PlacementLine {
	/**
	 * Set by addLeading and never cleared in this class; every loop over the leading part is
	 * guarded by it.
	 */
	private boolean hasLeading = false;
	/**
	 * Set by addTrailing and never cleared in this class; guards every loop over the trailing
	 * part.
	 */
	private boolean hasTrailing = false;
	/**
	 * Created on the first addLeading call, so it stays null while hasLeading is false.
	 */
	private PlacementLine leading;
	/**
	 * Created on the first addTrailing call, so it stays null while hasTrailing is false.
	 */
	private PlacementLine trailing;
	/**
	 * Cached enclosing rectangle; getBounds hands out this instance, and setOrigin and
	 * computeLayer modify it in place.
	 */
	private FloatRectangle bounds = new FloatRectangle();
	/**
	 * Bit set from computeFlags; 0 means not yet computed, which is why every mutation resets it
	 * to 0.
	 */
	private int lineFlags = 0;

	/**
	 * Copies the items of another line one by one through addChild, so nested lines and containers
	 * are flattened in the same way.
	 */
	public TextLine(PlacementLine line) {
		for (int index = 0; index < line.getItemCount(); index++) {
			addChild(line.getItem(index));
			computeDensityValue();
		}

		// Clears the cached flags so the first getFlags call computes them from the copied items.
		lineFlags = 0;
	}

	/**
	 * Returns the smallest ascent among text pieces that have a style, starting from 0, so the
	 * result is never above 0; for ascents 5 and -3 it gives -3, and for only positive ascents it
	 * gives 0.
	 */
	public float computeOrigin() {
		float origin = 0.0F;

		for (ItemNode node : this) {
			TextPiece piece = Operators.as(node.getValue(), TextPiece.class);

			if (piece != null && piece.getStyle() != null) {
				origin = MathUtils.min(origin, piece.getStyle().getAscent());
			}
		}

		return origin;
	}

	/**
	 * Moves the values out of a sorted list: each node's value is added here and the node is then
	 * removed from items.
	 */
	public TextLine(SortedItemList items) {
		for (ItemNode node : items) {
			addChild(node.getValue());
			node.remove();
			computeDensityValue();
		}

		lineFlags = 0;
	}

	/**
	 * The base constructor receives the items, then the bounds are computed once for the whole
	 * set.
	 */
	public TextLine(List<LayoutElement> items) {
		super(items);

		computeDensityValue();
		lineFlags = 0;
	}

	/**
	 * Starts the line from a single piece passed to the base constructor.
	 */
	public TextLine(TextPiece items) {
		super(items);

		computeDensityValue();
		lineFlags = 0;
	}

	/**
	 * Updates element layouts to match current object size.
	 * 
	 * @param offset
	 *            Coordinates origin.
	 */
	@Override
	public void layoutInto(SizedNode offset) {
		// Lays out the main items first, then draws the main bounds frame in its own colour.
		super.layoutInto(offset);

		// The rectangle drawn is this line's cached bounds, so it already includes both side
		// parts.
		LineDrawer.draw(offset, getBounds().toRectangle(), LineDrawer.MAIN.toArgb());

		// Each side part is laid out and framed separately in its own colour, trailing before
		// leading.
		if (hasTrailing) {
			trailing.layoutInto(offset);
			LineDrawer.draw(offset, trailing.getBounds().toRectangle(), LineDrawer.TRAILING.toArgb());
		}
		if (hasLeading) {
			leading.layoutInto(offset);
			LineDrawer.draw(offset, leading.getBounds().toRectangle(), LineDrawer.LEADING.toArgb());
		}
	}

	/**
	 * Accepts pieces and pictures directly and flattens nested lines, placement lines and line
	 * sequences into this line. The TextLine test must come before the PlacementLine test: a
	 * TextLine is also a PlacementLine, and the generic branch would drop its trailing and leading
	 * parts.
	 */
	@Override
	public boolean addChild(LayoutElement item) {
		boolean added = true;

		if ((item instanceof TextPiece) || (item instanceof PictureElement)) {
			super.addChild(item);
		} else {
			TextLine line = Operators.as(item, TextLine.class);

			if (line != null) {
				for (int index = 0; index < line.getItemCount(); index++) {
					// Recursion flattens any nested container inside the other line's main items.
					addChild(line.getItem(index));
				}

				// The other line's side parts stay side parts here: trailing items go to
				// addTrailing, leading items go to addLeading.
				if (line.hasTrailing) {
					for (int index = 0; index < line.trailing.getItemCount(); index++) {
						addTrailing(line.trailing.getItem(index));
					}
				}

				if (line.hasLeading) {
					for (int index = 0; index < line.leading.getItemCount(); index++) {
						addLeading(line.leading.getItem(index));
					}
				}
			} else {
				PlacementLine container = Operators.as(item, PlacementLine.class);

				if (container != null) {
					// A generic container contributes only its items; each one passes back through
					// addChild.
					for (ItemNode node : container) {
						addChild(node.getValue());
					}
				} else {
					LineSequence sequence = Operators.as(item, LineSequence.class);

					if (sequence != null) {
						for (ItemNode node : sequence) {
							addChild(node.getValue());
						}
					} else {
						// Unknown element types are rejected with false and leave the bounds and
						// the flags untouched.
						added = false;
					}
				}
			}
		}

		// Any accepted element, even a nested container, triggers one more bounds refresh and
		// invalidates the cached flags.
		if (added) {
			computeDensityValue();
			lineFlags = 0;
		}

		return added;
	}

	@Override
	void markInactive() {
		// Only the first item is marked; the rest of the line is not visited.
		getItem(0).markInactive();
	}

	/**
	 * Adds a piece, or the whole content of a line, to the leading part. The flag is set and the
	 * part is created before the type check, so a rejected element still leaves hasLeading true
	 * and an empty leading line.
	 */
	public void addLeading(LayoutElement item) {
		hasLeading = true;

		if (leading == null) {
			leading = new PlacementLine();
		}

		// Pictures are not accepted here, unlike in addChild, and reach the exception below.
		if (item instanceof TextPiece) {
			leading.addChild(item);
		} else {
			TextLine line = Operators.as(item, TextLine.class);

			if (line != null) {
				for (int index = 0; index < line.getItemCount(); index++) {
					// Each main item of the added line is first moved to that line's layout origin
					// and only then added to the leading part.
					line.getItem(index).setOrigin(line.getLayoutOrigin());
					leading.addChild(line.getItem(index));
				}

				// The other line's trailing and leading pieces are added directly, without moving
				// them and without flattening them further.
				if (line.hasTrailing) {
					for (int index = 0; index < line.trailing.getItemCount(); index++) {
						leading.addChild(line.trailing.getItem(index));
					}
				}

				if (line.hasLeading) {
					for (int index = 0; index < line.leading.getItemCount(); index++) {
						leading.addChild(line.leading.getItem(index));
					}
				}
			} else {
				// Any element that is neither a piece nor a line stops the grouping with an
				// exception.
				throw new InvalidOperationException("Please report exception. Unknown text part found during text line grouping.");
			}
		}

		// Recomputes the bounds but does not clear lineFlags, because flags are counted only from
		// main items.
		computeDensityValue();
	}

	/**
	 * Mirror of addLeading for the trailing part: a piece is added directly, and a line's main
	 * items are moved to its layout origin before they are added. Its side pieces are copied as
	 * they are, and other types throw after hasTrailing has already been set.
	 */
	public void addTrailing(LayoutElement item) {
		hasTrailing = true;

		if (trailing == null) {
			trailing = new PlacementLine();
		}

		if (item instanceof TextPiece) {
			trailing.addChild(item);
		} else {
			TextLine line = Operators.as(item, TextLine.class);

			if (line != null) {
				for (int index = 0; index < line.getItemCount(); index++) {
					line.getItem(index).setOrigin(line.getLayoutOrigin());
					trailing.addChild(line.getItem(index));
				}

				if (line.hasTrailing) {
					for (int index = 0; index < line.trailing.getItemCount(); index++) {
						trailing.addChild(line.trailing.getItem(index));
					}
				}

				if (line.hasLeading) {
					for (int index = 0; index < line.leading.getItemCount(); index++) {
						trailing.addChild(line.leading.getItem(index));
					}
				}
			} else {
				throw new InvalidOperationException("Please report exception. Unknown text part found during text line grouping.");
			}
		}

		computeDensityValue();
	}

	/**
	 * Recomputes the line bounds so that they enclose the leading and trailing parts.
	 */
	public void computeDensityValue() {
		// The base computation runs first, and the layer's bounds are then copied in as the
		// starting rectangle.
		super.computeAverageSize();

		// Guards the case where this runs before the field initializer, which Java allows when a
		// superclass constructor calls an overridden method.
		if (bounds == null) {
			bounds = new FloatRectangle();
		}

		layer.getBounds().copyTo(bounds);

		// Leading items can pull the rectangle up, left or right, but never down. Example: top 10,
		// height 20 and a leading item with top 4 give height 26 and y 4.
		if (hasLeading) {
			for (int index = 0; index < leading.getItemCount(); index++) {
				if (bounds.getTop() > leading.getItem(index).getBounds().getTop()) {
					bounds.setHeight(bounds.getHeight() + bounds.getTop() - leading.getItem(index).getBounds().getTop());
					bounds.setY(leading.getItem(index).getBounds().getY());
				}

				if (bounds.getLeft() > leading.getItem(index).getBounds().getLeft()) {
					bounds.setWidth(bounds.getWidth() + bounds.getLeft()
							- leading.getItem(index).getBounds().getLeft());
					bounds.setX(leading.getItem(index).getBounds().getX());
				}

				if (bounds.getRight() < leading.getItem(index).getBounds().getRight()) {
					bounds.setWidth(bounds.getWidth() + leading.getItem(index).getBounds().getRight()
							- bounds.getRight());
				}
			}
		}

		// Trailing items can push the rectangle down, left or right, but never up. Example: bottom
		// 30 and a trailing item with bottom 36 add 6 to the height.
		if (hasTrailing) {
			for (int index = 0; index < trailing.getItemCount(); index++) {
				if (bounds.getBottom() < trailing.getItem(index).getBounds().getBottom()) {
					bounds.setHeight(bounds.getHeight() + trailing.getItem(index).getBounds().getBottom()
							- bounds.getBottom());
				}

				if (bounds.getLeft() > trailing.getItem(index).getBounds().getLeft()) {
					bounds.setWidth(bounds.getWidth() + bounds.getLeft()
							- trailing.getItem(index).getBounds().getLeft());
					bounds.setX(trailing.getItem(index).getBounds().getX());
				}

				if (bounds.getRight() < trailing.getItem(index).getBounds().getRight()) {
					bounds.setWidth(bounds.getWidth() + trailing.getItem(index).getBounds().getRight()
							- bounds.getRight());
				}
			}
		}
	}

	/**
	 * Size of the shares array; the three kind indices below map to flag bits 1, 2 and 4.
	 */
	private static final int KIND_COUNT = 3;
	private static final int KIND_START = 0;
	private static final int KIND_ONE = 1;
	private static final int KIND_TWO = 2;

	/**
	 * A kind must cover strictly more than 70% of the line's characters to set its flag.
	 */
	public static final float DENSITY_THRESHOLD = 0.7f;

	/**
	 * Sets a flag for every kind that covers most of the line text, or 8 when none does.
	 */
	private void computeFlags() {
		// Each share sums the text lengths of the items carrying that bit, so an item with several
		// bits counts toward several kinds. total counts every item once.
		float[] shares = new float[KIND_COUNT];
		int total = 0;

		for (int index = 0; index < getItemCount(); index++) {
			if ((getItem(index).getFlags() & 1) == 1) {
				shares[KIND_START] += getItem(index).getText().length();
			}

			if ((getItem(index).getFlags() & 2) == 2) {
				shares[KIND_ONE] += getItem(index).getText().length();
			}

			if ((getItem(index).getFlags() & 4) == 4) {
				shares[KIND_TWO] += getItem(index).getText().length();
			}

			total += getItem(index).getText().length();
		}

		for (int index = 0; index < KIND_COUNT; index++) {
			// Float division turns counts into fractions. Example: "abcdefgh" with bit 1 and "xy"
			// with bit 2 give 0.8 and 0.2, so only bit 1 is set. If all texts are empty, 0/0 gives
			// NaN, no share passes, and the result is 8.
			shares[index] /= total;
		}

		boolean found = false;

		for (int index = 0; index < KIND_COUNT; index++) {
			if (shares[index] > DENSITY_THRESHOLD) {
				switch (index) {
				case KIND_START:
					lineFlags |= 1;
					found = true;
					break;

				case KIND_ONE:
					lineFlags |= 2;
					found = true;
					break;

				case KIND_TWO:
					lineFlags |= 4;
					found = true;
					break;

				default:
					break;
				}
			}
		}

		// 8 keeps lineFlags non-zero, so getFlags does not recompute until something resets it to
		// 0.
		if (!found) {
			lineFlags = 8;
		}
	}

	/**
	 * Requested object size.
	 * 
	 * @return Text bounds.
	 */
	@Override
	public FloatRectangle getBounds() {
		// Returns the live rectangle, not a copy; changing it changes the line's bounds until the
		// next computeDensityValue.
		return bounds;
	}

	/**
	 * Empties the cached bounds and invalidates the layer; the bounds stay empty until
	 * computeDensityValue runs again.
	 */
	public void computeLayer() {
		FloatRectangle.EMPTY.copyTo(bounds);

		if (layer != null) {
			layer.invalidate();
		}
	}

	/**
	 * Retrieves piece before specified border.
	 * 
	 * @param border
	 *            Visual border.
	 * @param flags
	 *            Flags collection.
	 * @return Text piece displayed before specified border.
	 */
	public TextPiece findBoxBefore(float border, int flags, int[] place) {
		// place[0] is an output: 2 means the piece came from the main items, 1 from the leading
		// part, 0 from the trailing part.
		place[0] = 2;

		TextPiece found = null;

		// Scans main segments from the end, so the last piece in index order whose left edge is
		// under border wins.
		for (int index = getSegmentCount() - 1; index >= 0; index--) {
			TextPiece piece = Operators.as(getItem(index), TextPiece.class);

			if (piece != null && piece.getBounds().getLeft() < border) {
				found = piece;
				break;
			}
		}

		// hasTrailingParts returns hasLeading, so with flags 1 the leading part is searched. Its
		// first piece in index order that lies left of border and right of the current candidate
		// replaces it. Example: border 50 and main lefts 10, 40, 60 give 40; leading lefts 20, 45
		// then give 45 with place 1.
		if (hasTrailingParts() && (flags == 1)) {
			for (int index = 0; index < leading.getSegmentCount(); index++) {
				TextPiece piece = Operators.as(leading.getItem(index), TextPiece.class);

				if (piece != null
						&& piece.getBounds().getLeft() < border
						&& (found == null || piece.getBounds().getLeft() > found.getBounds().getLeft())) {
					found = piece;
					place[0] = 1;
					break;
				}
			}
		}

		// hasLeadingParts returns hasTrailing, so with flags 0 the trailing part is searched under
		// the same rule and sets place 0; the two side searches never both run.
		if (hasLeadingParts() && (flags == 0)) {
			for (int index = 0; index < trailing.getSegmentCount(); index++) {
				TextPiece piece = Operators.as(trailing.getItem(index), TextPiece.class);

				if (piece != null
						&& piece.getBounds().getLeft() < border
						&& (found == null || piece.getBounds().getLeft() > found.getBounds().getLeft())) {
					found = piece;
					place[0] = 0;
					break;
				}
			}
		}

		return found;
	}

	/**
	 * Retrieves piece after specified border.
	 * 
	 * @param border
	 *            Visual border.
	 * @param flags
	 *            Flags collection.
	 * @return Text piece displayed after specified border.
	 */
	public TextPiece findBoxAfter(float border, int flags, int[] place) {
		// Only main segments are scanned, in index order, so place[0] is always left at 2, and
		// null is returned when no piece starts right of border.
		place[0] = 2;

		for (int index = 0; index < getSegmentCount(); index++) {
			TextPiece piece = Operators.as(getItem(index), TextPiece.class);

			if (piece != null && piece.getBounds().getLeft() > border) {
				return piece;
			}
		}

		return null;
	}

	/**
	 * Builds a standalone run holding the given text, with the source run's position, link, scale
	 * and visibility and a style chosen from three cases.
	 */
	private static TextRun createSegment(String text, TextRun source,
			boolean cloneStyle) {
		Font2 style = source.getStyle();
		float width;

		// Layout mode 0 with a single space and a font lacking a space glyph: the default font's
		// face at the source size is used, with style flags 0.
		if ((EnvironmentConfig.getInstance().getSettings().getLayoutMode() == 0
				&& text.equals(" ") && style.getFace().getGlyphs().find(' ') == null)) {
			Font2 defaultFont = EnvironmentConfig.getDefaultFont();
			style = new Font2(source.getStyle().getSize(),
					0, defaultFont.getFace());
			width = style.measureText(text);
		} else if (text.equals(" ")
				&& EnvironmentConfig.getInstance().getSettings().isExactSpacing()) {
			// Exact spacing for a single space: the cached substitute font gets the source
			// baseline shift, and the width comes from the space-width cache. cloneStyle then
			// swaps in a fresh font with the source size, flags and face, measured directly.
			style = addAll(source.getStyle());
			style.setBaselineShift(source.getStyle().getBaselineShift());

			width = getSpaceWidth(source.getStyle());

			if (cloneStyle) {
				style = new Font2(source.getStyle().getSize(),
						source.getStyle().getStyleFlags(), source.getStyle().getFace());
				width = style.measureText(text);
			}
		} else {
			// Otherwise the source style is reused, or replaced by a font with style flags 1 when
			// cloneStyle is set, and the text is measured with it.
			if (cloneStyle) {
				style = new Font2(source.getStyle().getSize(),
						1, source.getStyle().getFace());
			}

			width = style.measureText(text);
		}

		// The item uses the source start position as both positions and sits at 0,0 with height 1;
		// the real placement is left to the run.
		TextItem2 item = new TextItem2(style,
				source.getStartPos(), source.getStartPos(), new PointF2(0.0F, 0.0F),
				text, new SizeF2(width, 1.0F), 0.0f);
		item.setSourceId(String.valueOf(source.sourceId));

		TextPiece piece = new TextPiece(item);
		piece.setBreakable(source.isWrapped());
		// The owner is taken from the source's end position.
		piece.setOwner(source.getEndPos());

		TextRun run = new TextRun(piece, source.getLayout());
		run.setHeight(source.getHeight());
		run.setLink(source.getLink());
		run.setExtraSpace(source.getExtraSpace());
		run.setScale(source.getScale());
		run.setHidden(source.isHidden());

		return run;
	}

	/**
	 * Turns a horizontal gap of width space into one or more single-space runs. Each run takes its
	 * style from whichever neighbour's glyphs stick into the gap, and carries the extra width as
	 * spacing. At least one neighbour must be given; when after is null, the whole gap goes to
	 * before.
	 */
	private static List<TextRun> spreadSegments(TextRun before, TextRun after, float space, float reserved) {
		if (before == null && after == null) {
			throw new RuntimeException("Please, report exception.");
		}

		// Overhang counts only above spaceFactor * size / 10, that is 0.2 of the font size; for
		// size 12 the limit is 2.4.
		float spaceFactor = 2.0f;
		List<TextRun> segments = new LinkedList<TextRun>();
		List<Short> shifts = new LinkedList<Short>();
		List<Float> widths = new LinkedList<Float>();
		TextRun source = before == null ? after : before;

		float remaining = space;

		if (after != null) {
			// Part of the space taken by glyphs reaching past the preceding run.
			if (before != null) {
				float overhang = 0.0F;

				// The overhang of before is how far any of its glyph boxes reaches right of its
				// layout box, clamped at 0; trailing marks are checked only when the glyphs give
				// none.
				for (TextMetrics.Entry entry : before.getChildren()) {
					overhang = Math.max(Math.max(overhang,
							entry.getBounds().getRight() - before.getLayoutContext().getRight()), 0.0F);
				}

				if (FloatCompare.nearlyEqual(overhang, 0.0F)) {
					for (TextMetrics.Entry entry : before.getTrailingMarks()) {
						overhang = Math.max(Math.max(overhang,
								entry.getBounds().getRight() - before.getLayoutContext().getRight()), 0.0F);
					}
				}

				// A significant overhang gives a first space in before's style covering
				// min(overhang, remaining). Example: gap 10 and overhang 3 against a limit of 2.4
				// give a width of 3, leaving 7.
				if (overhang > spaceFactor * before.getStyle().getSize() / 10.0F) {
					segments.add(before);
					shifts.add(Short.valueOf(before.getStyle().getBaselineShift()));
					widths.add(Float.valueOf(Math.min(overhang, remaining)));

					remaining -= Math.min(overhang, remaining);
				}
			}

			// Part of the space taken by glyphs reaching before the following run.
			if (remaining > 0.0F) {
				float overhang = 0.0F;

				// The overhang of after is measured leftward, from its layout left edge to its
				// leftmost glyph box.
				for (TextMetrics.Entry entry : after.getChildren()) {
					overhang = Math.max(Math.max(overhang,
							after.getLayoutContext().getLeft() - entry.getBounds().getLeft()), 0.0F);
				}

				if (FloatCompare.nearlyEqual(overhang, 0.0F)) {
					for (TextMetrics.Entry entry : after.getTrailingMarks()) {
						overhang = Math.max(Math.max(overhang,
								after.getLayoutContext().getLeft() - entry.getBounds().getLeft()), 0.0F);
					}
				}

				if (overhang > spaceFactor * after.getStyle().getSize()
						/ 10.0F) {
					// With a significant overhang, the part of remaining not covered by it goes to
					// a space in after's style, and the overhang itself, capped at remaining, goes
					// to a space in source style. Example: remaining 7 and overhang 4 give 3 and
					// 4.
					if (remaining - overhang > 0.0F) {
						segments.add(after);
						shifts.add(Short.valueOf(after.getStyle().getBaselineShift()));
						widths.add(Float.valueOf(remaining - overhang));
					}

					segments.add(source);
					shifts.add(Short.valueOf(source.getStyle().getBaselineShift()));
					widths.add(Float.valueOf(Math.min(overhang, remaining)));
				} else {
					// Without a significant overhang, the whole remaining width becomes one space
					// in source style.
					segments.add(source);
					shifts.add(Short.valueOf(source.getStyle().getBaselineShift()));
					widths.add(Float.valueOf(remaining));
				}
			}
		}

		List<TextRun> result = new LinkedList<TextRun>();

		// A gap fully used up, or no gap at all, produces no runs.
		if (shifts.size() == 0 && FloatCompare.nearlyEqual(remaining, 0.0F)) {
			return result;
		}

		// Fallback with no planned segment, as when after is null: one space carrying the whole
		// remaining width in after's style, or in before's when after is null.
		if (shifts.size() == 0) {
			TextRun run = after == null ? before : after;
			segments.add(run);
			shifts.add(Short.valueOf(run.getStyle().getBaselineShift()));
			widths.add(Float.valueOf(remaining));
		}

		for (int index = 0; index < shifts.size(); index++) {
			Font2 style = null;

			// Layout mode 0 with a segment font lacking a space glyph uses the default face at the
			// segment's size, keeping the recorded baseline shift.
			if ((EnvironmentConfig.getInstance().getSettings().getLayoutMode() == 0)
					&& segments.get(index).getStyle().getFace().getGlyphs().find(' ') == null) {
				Font2 defaultFont = EnvironmentConfig.getDefaultFont();
				style = new Font2(segments.get(index).getStyle().getSize(),
						0, defaultFont.getFace());

				style.setBaselineShift(shifts.get(index).shortValue());
			} else {
				// Exact spacing, or a font whose space is not compressible, switches to the cached
				// substitute font; otherwise the segment's own style is kept.
				if (EnvironmentConfig.getInstance().getSettings().isExactSpacing()
						|| !isCompressible(segments.get(index)
								.getStyle())) {
					style = addAll(segments.get(index)
							.getStyle());
					style.setBaselineShift(shifts.get(index).shortValue());
				} else {
					style = segments.get(index).getStyle();
				}

				// If the chosen style's shift differs from the recorded one, a new font with the
				// segment's size and flags and the chosen face carries the recorded shift.
				if (segments.get(index).getStyle().getBaselineShift() != shifts.get(index)
						.shortValue()) {
					style = new Font2(segments.get(index)
							.getStyle().getSize(), segments.get(index)
							.getStyle().getStyleFlags(), style.getFace());
					style.setBaselineShift(shifts.get(index).shortValue());
				}
			}

			// Every created run holds exactly one space character sized to the font's cached space
			// width.
			TextItem2 item = new TextItem2(style,
					segments.get(index).getStartPos(), segments.get(index)
							.getStartPos(), new PointF2(0.0F, 0.0F), " ",
					new SizeF2(getSpaceWidth(segments.get(index)), 1.0F),
					0.0f);

			item.setSourceId(Convert.toString(segments.get(index).sourceId));

			TextPiece piece = new TextPiece(item);
			piece.setBreakable(segments.get(index).isWrapped());

			// The owner position is only copied when the following run is missing or visible.
			if (after == null || after.isVisible()) {
				piece.setOwner(segments.get(index).getEndPos());
			}

			TextRun run = new TextRun(piece, segments.get(
					index).getLayout());
			run.setHeight(segments.get(index).getHeight());
			run.setLink(segments.get(index).getLink());
			run.setExtraSpace(segments.get(index).getExtraSpace());
			run.setScale(segments.get(index).getScale());
			run.setHidden(segments.get(index).isHidden());

			// The spacing left to add is the planned width minus one space width minus an equal
			// share of reserved; the division binds first. Example: width 10, space 3, reserved 2
			// and two segments give 6. Mode 0 applies it before the run, other modes after it.
			if (EnvironmentConfig.getInstance().getSettings().getLayoutMode() == 0) {
				run.setSpacingBefore(widths.get(index).floatValue()
						- getSpaceWidth(segments.get(index)) - reserved
						/ shifts.size());
			} else {
				run.setSpacingAfter(widths.get(index).floatValue()
						- getSpaceWidth(segments.get(index)) - reserved
						/ shifts.size());
			}

			result.add(run);
		}

		return result;
	}

	/**
	 * Turns the line into runs and pictures. An empty line gives an empty list. With exact spacing,
	 * more than one segment and no pictures, word-level justification is used. Without pictures,
	 * layout mode 0 uses gap-based placement. Otherwise, runs that match are merged and the gap
	 * text returned by wrapText is placed between them.
	 */
	public ArrayList layout(int layout, float x, float y) {
		// A line with no content yields no runs.
		if (isAllRowsEmpty()) {
			return new ArrayList();
		}

		// The list mixes TextRun objects for every side and main piece with the pictures from the
		// main part, sorted in flow order.
		ArrayList segments = collectSegments();

		// Justification needs at least two segments and no pictures, because justifyWords treats
		// every element as a TextRun.
		if (segments.size() > 1
				&& EnvironmentConfig.getInstance().getSettings().isExactSpacing()
				&& !containsPicture(segments)) {
			return justifyWords(segments);
		}

		if (EnvironmentConfig.getInstance().getSettings().getLayoutMode() == 0
				&& !containsPicture(segments)) {
			return placeSegments(segments, x);
		}

		// General path: builder accumulates the text of consecutive matching runs, and previous is
		// the run that will receive that text when the chain ends. marks gathers what wrapText
		// reports for the chain.
		ArrayList result = new ArrayList();
		TextBuilder builder = new TextBuilder(getItemCount());
		int appendedLength = 0;
		ArrayList marks = new ArrayList();
		TextRun previous = null;
		TextRun beforePrevious = null;

		float offset = 0.0F;

		for (int index = 0; index < segments.size(); index++) {
			TextRun run = Operators.as(segments.get_Item(index), TextRun.class);

			if (run != null) {
				// The first run also gets any text wrapText returns for the stretch starting at x;
				// the offset travels in and out through a one-element array.
				if (index == 0) {
					float[] offsetRef = new float[] { offset };
					String prefix = run.wrapText(x, y, offsetRef, marks, x,
							layout);
					offset = offsetRef[0];

					if (prefix.length() > 0) {
						run.setText(StringUtils.concat(new String[] { prefix, run.getText() }));
					}
				}

				if (previous != null) {
					// The previous run's own text joins the pending chain before the gap to the
					// current run is measured from previous's left plus offset.
					builder.append(previous.getText());

					float[] offsetRef = new float[] { offset };
					String gap = run.wrapText(previous.getLeft()
							+ previous.getOffset().getX(), y, offsetRef, marks, x,
							layout);
					offset = offsetRef[0];
					appendedLength += gap.length();

					TextRun gapRun = null;

					if (gap.length() > 0) {
						// The gap becomes a separate run in previous's style when it is not a tab,
						// previous's style has flags 4 or 8 or a baseline shift, and the metrics
						// differ. It also does in layout mode 0 when previous's font has no glyph
						// for the gap's first character. Otherwise the gap text is merged into the
						// chain.
						if (!"\t".equals(gap) && previous.getStyle() != null
								&& (previous.getStyle().getStyleFlags() == 4
										|| previous.getStyle().getStyleFlags() == 8
										|| previous.getStyle().getBaselineShift() != 0)
								&& (previous.getMetrics() == null || previous.getMetrics() != run.getMetrics())
								|| EnvironmentConfig.getInstance().getSettings().getLayoutMode() == 0
										&& previous.getStyle() != null
										&& previous.getStyle().getFace().getGlyphs().find(gap.charAt(0)) == null) {
							gapRun = createSegment(gap, previous, false);
						} else {
							builder.append(gap);
						}
					}

					// A style change or a separate gap run ends the chain: previous receives the
					// accumulated text and marks, and the builder starts again empty.
					if (!run.matches(previous) || gapRun != null) {
						previous.setText(builder.toString());
						previous.getMarks().addRange(marks);

						builder.setLength(0);
						appendedLength = 0;

						// Side-part runs (layout 0 or 1) take the baseline of the run after them;
						// main runs (layout 2) keep their own.
						if (previous.getLayout() != 2) {
							previous.setBaseline(run.getBaseline());
						}

						marks.clear();
						result.addItem(previous);

						if (gapRun != null) {
							result.addItem(gapRun);
						}
					}
				}
			} else {
				PictureElement picture = Operators.as(segments.get_Item(index), PictureElement.class);

				if (picture != null) {
					if (previous != null) {
						// A picture ends any pending chain: previous receives its text plus, in
						// layout 0, padding spaces up to the picture.
						builder.append(previous.getText());

						if (layout == 0) {
							TextBuilder padding = new TextBuilder();

							// Fill the distance to the picture with spaces.
							double spaces = (picture.getBounds().getRight() - previous
									.getLayoutContext().getRight())
									/ previous.getCharWidth();

							// Spaces are counted in previous's character widths and rounded up
							// only past a fraction of 0.6. Example: 5.7 widths give 6 spaces, 5.4
							// give 5, and under 0.6 none are added.
							if (spaces > 0.6f) {
								int count = (int) MathUtils.floor(spaces);
								int rounded = spaces - count > 0.6f ? count + 1 : count;

								for (int space = 0; space < rounded; space++) {
									padding.append(' ');
								}
							}

							builder.append(padding.toString());
						}

						previous.setText(builder.toString());

						marks.clear();
						result.addItem(previous);
					}

					// Both references are cleared so text after the picture starts a new chain and
					// the final step ignores text before it.
					beforePrevious = previous = null;

					result.addItem(picture);
					builder.setLength(0);
					appendedLength = 0;
				}
			}

			// beforePrevious follows one step behind previous for the final gap lookup below.
			if (previous != null) {
				beforePrevious = previous;
			}

			previous = run;
		}

		if (previous != null) {
			// When text is still pending, beforePrevious measures the gap up to the last run, and
			// the last run's text becomes pending text + gap + own text.
			if (builder.length() != 0 && beforePrevious != null) {
				float[] offsetRef = new float[] { offset };
				String gap = beforePrevious.wrapText(previous.getLeft()
						+ previous.getOffset().getX(), y, offsetRef, marks, x,
						layout);
				offset = offsetRef[0];

				if (" ".equals(gap)) {
					appendedLength++;
				}

				previous.setText(StringUtils.concat(new String[] { builder.toString(), gap, previous.getText() }));
				previous.getMarks().addRange(marks);
			}

			marks.clear();

			result.addItem(previous);
		}

		return result;
	}

	/**
	 * Justifies by measuring the gap after each segment and sorting it as narrow (inside a word)
	 * or wide (between words). It then re-emits text in chunks whose spacing before and after
	 * spreads the averaged narrow and wide extra space. Requires a list of TextRun objects only.
	 */
	private ArrayList justifyWords(ArrayList segments) {
		ArrayList result = new ArrayList();
		StringBuilder builder = new StringBuilder();
		List<Float> gaps = new LinkedList<Float>();
		Map<Integer, Float> wideGaps = new HashMap<Integer, Float>();
		Map<Integer, Float> spaceWidths = new HashMap<Integer, Float>();
		Map<Integer, Float> overlaps = new HashMap<Integer, Float>();
		Map<Integer, Float> narrowBreaks = new HashMap<Integer, Float>();
		Map<Integer, Float> wideBreaks = new HashMap<Integer, Float>();
		TextRun next = null;

		int narrowCount = 0;
		int wideCount = 0;

		float narrowSum = 0.0F;
		float wideSum = 0.0F;
		float narrowAverage = 0.0F;
		float wideAverage = 0.0F;

		// Classify the gap after every segment.
		for (int index = 0; index < segments.size() - 1; index++) {
			// A gap counts as wide from 0.6 space widths, or 0.55 after a lone period not followed
			// by another period, or after a comma; the && checks bind before the ||. For a space
			// width of 5 this is 3 or 2.75.
			float threshold = 0.6f;
			TextRun current = Operators.as(segments.get_Item(index), TextRun.class);

			next = Operators.as(segments.get_Item(index + 1), TextRun.class);

			float textWidth = current.getStyle().measureText(current.getText());

			float gap = next.getLayoutContext().getLeft()
					- current.getLayoutContext().getRight();

			float spaceWidth = getSpaceWidth(current);

			if (current.getText().length() == 1
					&& current.getText().equals(".") && !next.getText().startsWith(".")
					|| current.getText().equals(",")) {
				threshold = 0.55f;
			}

			float shiftedGap = 0.0F;
			// A second gap measure based on the run's stored width; it stays 0 when that width is
			// about zero.
			if (!FloatCompare.nearlyEqual(current.getWidth(), 0.0F)) {
				shiftedGap = next.getLayoutContext().getLeft()
						- (current.getLayoutContext().getLeft() + current.getWidth());
			}
			gaps.add(Float.valueOf(gap));

			// Narrow when neither measure reaches the limit, or when the segment starts with a
			// space in a compressible font.
			if (!(gap >= spaceWidth * threshold)
					&& !(shiftedGap >= spaceWidth * threshold)
					|| current.getText().startsWith(" ") && isCompressible(current.getStyle())) {
				// A negative gap of at least threshold times the text width marks an overlap.
				// Example: text width 10 and gap -7 qualify at 0.6.
				if (-gap >= threshold * textWidth) {
					overlaps.put(gaps.size() - 1, gap);
				} else {
					// A narrow gap more than size / 11 away from the running narrow average starts
					// a new group and is recorded as a break. Example: size 11, average 0.5 and
					// gap 2. The first gap never breaks.
					if (index > 0 && Math.abs(gap - narrowAverage) > current.getStyle().getSize() / 11.0F) {
						narrowBreaks.put(gaps.size() - 1, gap);
						narrowCount = 0;
						narrowSum = 0;
					}

					narrowSum += gap;
					narrowCount++;

					narrowAverage = narrowSum / narrowCount;
				}
			} else {
				wideGaps.put(gaps.size() - 1, gap);
				spaceWidths.put(gaps.size() - 1, spaceWidth);

				// A wide gap more than threshold space widths away from the wide average is a
				// break and resets the average without joining it; no break is possible while the
				// average is 0.
				if (wideAverage > 0.0F && Math.abs(gap - wideAverage) > spaceWidth * threshold) {
					wideBreaks.put(gaps.size() - 1, gap);
					wideCount = 0;
					wideAverage = wideSum = 0;
				} else {
					wideSum += gap;
					wideCount++;

					wideAverage = wideSum / wideCount;
				}
			}

			// A style change between neighbours resets both running averages, so groups never span
			// styles.
			if (!next.matches(current)) {
				narrowCount = 0;
				narrowAverage = narrowSum = 0;
				wideCount = 0;
				wideAverage = wideSum = 0;
			}
		}

		// Second pass: wideExcess sums wide gaps minus space width and narrowTotal sums narrow
		// gaps; their averages become the spacing after and before each emitted chunk.
		int wideGapCount = 0;
		int narrowGapCount = 0;
		float wideExcess = 0.0F;
		float narrowTotal = 0.0F;
		float wideShift = 0.0F;
		float narrowShift = 0.0F;

		if (segments.size() > 0) {
			TextRun first = Operators.as(segments.get_Item(0), TextRun.class);

			// A first segment in complex script is emitted alone with no extra spacing; otherwise
			// it starts the first chunk.
			if (ScriptDetector.isComplex(first.getText())) {
				addSegment(first, first.getText(), 0.0F, 0.0F, result);
			} else {
				builder.append(first.getText());
			}
		}

		for (int index = 0; index < segments.size() - 1; index++) {
			if (wideGaps.containsKey(index)) {
				wideExcess += wideGaps.get(index) - spaceWidths.get(index);
				wideGapCount++;
			} else {
				narrowTotal += gaps.get(index);
				narrowGapCount++;
			}

			TextRun current = Operators.as(segments.get_Item(index), TextRun.class);

			next = Operators.as(segments.get_Item(index + 1), TextRun.class);

			// The averages include the current gap, because it was added just above.
			narrowShift = narrowGapCount == 0 ? 0.0F : narrowTotal / narrowGapCount;
			wideShift = wideGapCount == 0 ? 0.0F : wideExcess / wideGapCount;

			boolean isWideBreak = wideBreaks.containsKey(index);

			// A chunk must end at a narrow break or overlap on either side of the current segment,
			// unless that gap is wide.
			boolean isBreak = !wideGaps.containsKey(index + 1)
					&& (narrowBreaks.containsKey(index + 1) || overlaps.containsKey(index + 1))
					|| !wideGaps.containsKey(index)
					&& (narrowBreaks.containsKey(index) || overlaps.containsKey(index));

			// cloneStyle holds for a shifted run whose metrics end no more than 1 unit past the
			// next run's left edge; spaces created after it then get their own font.
			boolean cloneStyle = (current.getStyle().getBaselineShift() != 0 && current.getMetrics() != null)
					&& current.getMetrics().getBounds().getRight() - next.getLayoutContext().getLeft() <= 1.0F;

			// Both neighbours are complex script: narrow spacing is applied before the chunk and
			// no spacing after it, and each wide gap becomes a space run whose spacing after is
			// the gap minus space width minus narrowShift.
			if (ScriptDetector.isComplex(current.getText())
					&& ScriptDetector.isComplex(next.getText())) {
				if (!next.matches(current)) {
					if (wideGaps.containsKey(index)) {
						addSegment(current, builder.toString(), narrowShift, 0.0F, result);

						narrowGapCount = wideGapCount = 0;
						narrowTotal = wideExcess = 0;
						builder.setLength(0);

						TextRun space = createSegment(" ", current, cloneStyle);
						space.setSpacingBefore(0.0F);
						space.setSpacingAfter(wideGaps.get(index) - spaceWidths.get(index)
								- narrowShift);

						result.add(space);
					} else {
						addSegment(current, builder.toString(), narrowShift, 0.0F, result);

						narrowGapCount = wideGapCount = 0;
						narrowTotal = wideExcess = 0;
						builder.setLength(0);
					}
				} else if (wideGaps.containsKey(index) && !isWideBreak) {
					addSegment(current, builder.toString(), narrowShift, 0.0F, result);

					narrowGapCount = wideGapCount = 0;
					narrowTotal = wideExcess = 0;
					builder.setLength(0);

					TextRun space = createSegment(" ", current, cloneStyle);
					space.setSpacingBefore(0.0F);
					space.setSpacingAfter(wideGaps.get(index) - spaceWidths.get(index)
							- narrowShift);

					result.add(space);
				}

				if (isWideBreak && builder.length() > 0) {
					addSegment(current, builder.toString(), narrowShift, 0.0F, result);

					narrowGapCount = wideGapCount = 0;
					narrowTotal = wideExcess = 0;
					builder.setLength(0);

					TextRun space = createSegment(" ", current, cloneStyle);
					space.setSpacingBefore(0.0F);
					space.setSpacingAfter(wideGaps.get(index) - spaceWidths.get(index)
							- narrowShift);

					result.add(space);
				} else if (isBreak && builder.length() > 0) {
					addSegment(current, builder.toString(), narrowShift, 0.0F, result);

					narrowTotal = 0.0F;
					narrowGapCount = wideGapCount = 0;
					wideExcess = 0;
					builder.setLength(0);
				}

				// The next segment always opens or extends the pending chunk.
				builder.append(next.getText());
			} else if (!ScriptDetector.isComplex(current.getText())
					&& !ScriptDetector.isComplex(next.getText())) {
				if (!next.matches(current)) {
					if (wideGaps.containsKey(index)) {
						// In a compressible font, with no clone and no wide break, the space stays
						// inside the text, and the spacing after drops by twice narrowShift.
						if (isCompressible(current.getStyle())
								&& !cloneStyle && !isWideBreak) {
							wideShift -= wideGapCount == 0 ? 0.0F : 2.0F * narrowShift;

							addSegment(current, builder + " ", narrowShift,
									wideShift, result);

							narrowGapCount = wideGapCount = 0;
							narrowTotal = wideExcess = 0;
							builder.setLength(0);
						} else {
							// Otherwise the wide spacing is the average excess of the chunk's
							// other wide gaps, minus twice narrowShift, or 0 when this is its only
							// wide gap. Example: total excess 9 over 3 gaps with this one's excess
							// 3 gives 3, and narrowShift 0.5 brings it to 2.
							wideShift = wideGapCount == 1
									? 0.0F
									: (wideExcess - wideGaps.get(index) + spaceWidths.get(index))
											/ (wideGapCount - 1)
											- (wideGapCount == 0 ? 0.0F
													: 2.0F * narrowShift);
							addSegment(current, builder.toString(), narrowShift,
									wideShift, result);

							narrowGapCount = wideGapCount = 0;
							narrowTotal = wideExcess = 0;
							builder.setLength(0);

							TextRun space = createSegment(" ", current, cloneStyle);
							space.setSpacingBefore(0.0F);
							space.setSpacingAfter(wideGaps.get(index) - spaceWidths.get(index)
									- narrowShift);

							result.add(space);
						}
					} else {
						// A style change at a narrow gap ends the chunk with the averaged wide
						// spacing reduced by twice narrowShift.
						wideShift -= wideGapCount == 0 ? 0.0F : 2.0F * narrowShift;

						addSegment(current, builder.toString(), narrowShift, wideShift, result);

						narrowGapCount = wideGapCount = 0;
						narrowTotal = wideExcess = 0;
						builder.setLength(0);
					}
				} else if (wideGaps.containsKey(index) && !isWideBreak) {
					// Same style and a wide gap that is not a break: a compressible font keeps a
					// real space in the chunk, and other fonts end the chunk and add a separate
					// space run.
					if (isCompressible(current.getStyle())
							&& !cloneStyle) {
						builder.append(" ");
					} else {
						wideShift = wideGapCount == 1
								? 0.0F
								: (wideExcess - wideGaps.get(index) + spaceWidths.get(index))
										/ (wideGapCount - 1)
										- (wideGapCount == 0 ? 0.0F
												: 2.0F * narrowShift);

						addSegment(current, builder.toString(), narrowShift, wideShift, result);

						narrowGapCount = wideGapCount = 0;
						narrowTotal = wideExcess = 0;
						builder.setLength(0);

						TextRun space = createSegment(" ", current, cloneStyle);
						space.setSpacingBefore(0.0F);
						space.setSpacingAfter(wideGaps.get(index) - spaceWidths.get(index)
								- narrowShift);
						result.add(space);
					}
				}

				// A wide break with pending text always ends the chunk and adds a space run, using
				// the same excluding average as above.
				if (isWideBreak && builder.length() > 0) {
					wideShift = wideGapCount == 1 ? 0.0F
							: (wideExcess - wideGaps.get(index) + spaceWidths.get(index)) / (wideGapCount - 1)
									- (wideGapCount == 0 ? 0.0F
											: 2.0F * narrowShift);

					addSegment(current, builder.toString(), narrowShift, wideShift, result);

					narrowGapCount = wideGapCount = 0;
					narrowTotal = wideExcess = 0;
					builder.setLength(0);

					TextRun space = createSegment(" ", current, cloneStyle);
					space.setSpacingBefore(0.0F);
					space.setSpacingAfter(wideGaps.get(index) - spaceWidths.get(index)
							- narrowShift);

					result.add(space);
				} else if (isBreak && builder.length() > 0) {
					wideShift -= wideGapCount == 0 ? 0.0F : 2.0F * narrowShift;

					addSegment(current, builder.toString(), narrowShift, wideShift, result);
					narrowTotal = 0.0F;
					narrowGapCount = wideGapCount = 0;
					wideExcess = 0;
					builder.setLength(0);
				}

				builder.append(next.getText());
			} else {
				if (wideGaps.containsKey(index)) {
					wideShift = wideGapCount == 1 ? 0.0F
							: (wideExcess - wideGaps.get(index) + spaceWidths.get(index)) / (wideGapCount - 1);
				}

				wideShift -= wideGapCount == 0 ? 0.0F : 2.0F * narrowShift;

				addSegment(current, builder.toString(), narrowShift, wideShift, result);

				narrowGapCount = wideGapCount = 0;
				narrowTotal = wideExcess = 0;
				builder.setLength(0);

				if (wideGaps.containsKey(index)) {
					TextRun space = createSegment(" ", current, cloneStyle);
					space.setSpacingBefore(0.0F);
					space.setSpacingAfter(wideGaps.get(index) - spaceWidths.get(index)
							- (!ScriptDetector.isComplex(current.getText()) ? narrowShift : 0.0F));

					result.add(space);

					builder.setLength(0);
				}

				builder.append(next.getText());
			}
		}

		// The last chunk is emitted in the style of the final segment, with the last computed
		// shifts.
		if (builder.length() > 0) {
			addSegment(next, builder.toString(), narrowShift,
					wideShift - (wideGapCount == 0 ? 0.0F : 2.0F * narrowShift), result);
		}

		// Ends the result with a carriage return unless the settings turn that off.
		appendLineBreak(result);

		return result;
	}

	private ArrayList placeSegments(ArrayList segments, float indent) {
		ArrayList result = new ArrayList();

		if (segments.size() > 0) {
			TextRun first = Operators.as(segments.get_Item(0), TextRun.class);

			// The distance from indent to the first run's left edge becomes leading space runs;
			// with no before run, only the first run's overhang matters.
			float offset = first.getLayoutContext().getLeft() - indent;

			if (!FloatCompare.nearlyEqual(offset, 0.0F)) {
				for (TextRun run : spreadSegments(null, first, offset, 0.0F)) {
					result.addItem(run);
				}
			}
		}

		List<Float> spacings = new LinkedList<Float>();
		TextBuilder builder = new TextBuilder();
		TextRun groupEnd = null;

		for (int index = 0; index < segments.size() - 1; index++) {
			TextRun current = Operators.as(segments.get_Item(index), TextRun.class);

			TextRun next = Operators.as(segments.get_Item(index + 1), TextRun.class);

			// Gaps are measured from the measured text width, not the layout box, so a run drawn
			// with tighter spacing shows a positive gap.
			float gap = next.getLayoutContext().getLeft()
					- (current.getLayoutContext().getLeft() + current.getStyle().measureText(current.getText()));

			float spaceWidth = getSpaceWidth(current);

			// A single symbol much wider than its own width is placed separately.
			if (index < segments.size() - 2
					&& next.getText().length() == 1
					&& !(next.getStyle().measureChar(next.getText().charAt(0)) / next.getWidth() < 2.0f)) {
				if (groupEnd != null) {
					flushWords(builder, groupEnd, spacings, result);

					groupEnd = null;
				} else {
					result.add(current);
				}

				TextRun symbol = createSegment(next.getText(), next,
						false);
				// Spacing before is the box width minus the measured width, a negative value that
				// pulls the symbol back to its box; index++ then skips it as the next current.
				symbol.setSpacingBefore(next.getWidth() - next.getStyle().measureChar(next.getText().charAt(0)));

				result.add(symbol);

				index++;
			} else if (gap >= spaceWidth * 0.6f && (!StringUtils.areEqual(
					next.getText(), " ") || !isCompressible(current.getStyle()))) {
				float reserved = 0.0F;

				if (groupEnd != null) {
					List<TextRun> flushed = flushWords(builder, groupEnd, spacings, result);
					groupEnd = null;

					reserved = flushed.get(flushed.size() - 1).getSpacingBefore();
				} else {
					result.addItem(current);
				}

				for (TextRun run : spreadSegments(current, next, gap, reserved)) {
					result.addItem(run);
				}
			} else if ((next.getText().length() == 1)
					&& (!" ".equals(next.getText()) || !isCompressible(current
							.getStyle()))
					&& next.matches(current)) {
				// Collect single symbols of the same style into one group.
				if (groupEnd == null) {
					// The group's text begins with the first segment, and later segments add one
					// character each.
					builder.append(current.getText());
				}

				builder.append(next.getText());

				// spacings holds one value per character boundary: zeros inside the first segment,
				// then each measured gap, so its size stays one less than the builder length.
				for (int position = 0; position < current.getText().length() - 1; position++) {
					spacings.add(Float.valueOf(0.0F));
				}

				spacings.add(Float.valueOf(gap));

				groupEnd = next;
			} else if (groupEnd != null) {
				// Ending a group adds the gap after its last character, so the flushed list has
				// one value per character.
				spacings.add(Float.valueOf(gap));

				flushWords(builder, groupEnd, spacings, result);
				groupEnd = null;
			} else {
				// A plain segment keeps the gap to its successor as its own spacing before.
				current.setSpacingBefore(gap);
				result.addItem(current);
			}
		}

		// The last segment is either already part of the open group or added as it is.
		if (groupEnd != null) {
			flushWords(builder, groupEnd, spacings, result);
		} else {
			result.addItem(segments.get_Item(segments.size() - 1));
		}

		return result;
	}

	private static void appendLineBreak(ArrayList segments) {
		// An empty result or the no-line-break setting leaves the list unchanged.
		if (segments.size() == 0
				|| EnvironmentConfig.getInstance().getSettings().isNoLineBreak()) {
			return;
		}

		TextRun last = Operators.as(segments.get_Item(segments.size() - 1), TextRun.class);

		// A compressible last font takes the carriage return inside its text; otherwise a one-unit
		// space run is appended and its text replaced by "\r".
		if (isCompressible(last.getStyle())) {
			last.setText(last.getText() + "\r");
		} else {
			for (TextRun run : spreadSegments(last, null, 1.0f, 0.0F)) {
				segments.add(run);
			}

			Operators.as(segments.get_Item(segments.size() - 1), TextRun.class).setText("\r");
		}
	}

	/**
	 * Emits a collected group of characters as one run, or splits it into words at unusually wide
	 * gaps. Returns the runs it created; it also clears builder and spacings, which the caller
	 * reuses for the next group.
	 */
	private static List<TextRun> flushWords(TextBuilder builder,
			TextRun owner, List<Float> spacings,
			ArrayList result) {
		List<TextRun> created = new LinkedList<TextRun>();
		double sum = 0.0;
		double sumSquares = 0.0;

		for (Float spacing : spacings) {
			float value = spacing;
			sum += (double) value;
			sumSquares += (double) (value * value);
		}

		double mean = sum / spacings.size();
		// Population standard deviation of the spacings. Example: 1, 1, 4 give mean 2, mean of
		// squares 6 and deviation about 1.41, so the group is split.
		double deviation = Math.sqrt(sumSquares / spacings.size() - mean * mean);

		// Uneven spacing: split the group at gaps that are clearly wider than usual.
		if (deviation > 0.5) {
			TextBuilder part = new TextBuilder();
			float partSpacing = 0.0F;
			int partCount = 0;

			for (int index = 0; index < builder.length(); index++) {
				double excess = 0.0;

				if (index > 0) {
					excess = spacings.get(index - 1).floatValue() - mean;
				}
				// A split happens where a gap exceeds the mean by more than one deviation; in the
				// example only the gap of 4 (excess 2) qualifies.
				if (index > 0 && excess > 0.0
						&& excess - deviation > 1e-5) {
					// The word so far gets its summed internal spacing divided by its character
					// count, not its gap count; "ab" with gap 1 gets 0.5.
					TextRun words = createSegment(part.toString(), owner, false);
					words.setSpacingBefore(partSpacing / partCount);
					part.setLength(0);

					result.addItem(words);
					created.add(words);

					// The wide gap itself becomes a space run whose spacing before is the gap
					// minus one space width.
					TextRun space = createSegment(" ", owner, false);
					space.setSpacingBefore(spacings.get(index - 1)
							.floatValue() - getSpaceWidth(owner));
					result.addItem(space);
					created.add(space);

					partSpacing = 0.0F;
					partCount = 0;
				}

				part.append(builder.charAt(index));

				// Spacing before the part's first character is not added, because that gap
				// produced the split.
				if (partCount > 0) {
					partSpacing += spacings.get(index - 1).floatValue();
				}
				partCount++;
			}

			if (part.length() > 0) {
				TextRun words = createSegment(part.toString(), owner, false);
				words.setSpacingBefore(partSpacing / partCount);
				part.setLength(0);

				result.addItem(words);
				created.add(words);
			}
		} else {
			// Even spacing: the whole group becomes one run using the mean gap as spacing before.
			TextRun words = createSegment(builder.toString(), owner, false);
			words.setSpacingBefore((float) mean);
			result.addItem(words);

			created.add(words);
		}

		spacings.clear();
		builder.setLength(0);

		return created;
	}

	/**
	 * Returns the font stored with the cache entry, which is either the given font or the default
	 * font substituted for it.
	 */
	public static Font2 addAll(Font2 font) {
		return getCachedEntry(font).getKey();
	}

	/**
	 * Space width from the cached entry for the run's style.
	 */
	public static float getSpaceWidth(TextRun run) {
		return getSpaceWidth(run.getStyle());
	}

	public static float getSpaceWidth(Font2 font) {
		return getCachedEntry(font).getValue();
	}

	/**
	 * Looks up or creates the cache entry pairing a font with the font to use for spaces and that
	 * space's width; the first lookup stores it under the given font.
	 */
	public static Map.Entry<Font2, Float> getCachedEntry(Font2 font) {
		if (EnvironmentConfig.getInstance().getFontCache().containsKey(font)) {
			return (Map.Entry<Font2, Float>) EnvironmentConfig.getInstance().getFontCache().get(font);
		} else {
			Map.Entry<Font2, Float> entry = null;

			// Without a space glyph and with exact spacing, the entry keeps the font but measures
			// the space with the default face at the font's size.
			if ((font.getFace().getGlyphs().find(' ') == null)
					&& EnvironmentConfig.getInstance().getSettings().isExactSpacing()) {
				entry = new AbstractMap.SimpleEntry<Font2, Float>(font,
						Float.valueOf(EnvironmentConfig.getDefaultFont().getFace()
								.measure(' ', font.getSize())));
			} else if (!isCompressible(font)) {
				entry = new AbstractMap.SimpleEntry<Font2, Float>(
						EnvironmentConfig.getDefaultFont(), Float
								.valueOf(EnvironmentConfig.getDefaultFont().getFace().measure(
										' ', font.getSize())));
			} else {
				// Only a font with its own compressible space is measured with its own space
				// character.
				entry = new AbstractMap.SimpleEntry<Font2, Float>(font,
						Float.valueOf(font.measureChar(' ')));
			}

			EnvironmentConfig.getInstance().getFontCache().put(font, entry);
			return entry;
		}
	}

	/**
	 * For a cached font the answer is whether the entry kept the font itself, so a font stored
	 * under the exact-spacing case reports true once cached. Uncached fonts need a space glyph
	 * with flags 0, and this lookup never fills the cache.
	 */
	public static boolean isCompressible(Font2 font) {
		if (EnvironmentConfig.getInstance().getFontCache().containsKey(font)) {
			return ((Map.Entry<Font2, Float>) EnvironmentConfig.getInstance().getFontCache().get(font)).getKey()
					.equals(font);
		}

		return (font.getFace().getGlyphs().find(' ') != null)
				&& font.getFace().getGlyphs().find(' ').getFlags() == 0;
	}

	/**
	 * Wraps text in a run styled like source, without cloneStyle, and appends it with both
	 * spacings.
	 */
	private static void addSegment(TextRun source, String str, float spacingBefore, float spacingAfter,
			ArrayList segments) {
		TextRun segment = createSegment(str, source, false);

		segment.setSpacingBefore(spacingBefore);
		segment.setSpacingAfter(spacingAfter);
		segments.addItem(segment);
	}

	private static boolean containsPicture(ArrayList segments) {
		for (int index = 0; index < segments.size(); index++) {
			if (segments.get_Item(index) instanceof PictureElement) {
				return true;
			}
		}

		return false;
	}

	private ArrayList collectSegments() {
		ArrayList segments = new ArrayList();

		// Leading pieces become runs with layout 1, trailing pieces layout 0 and main pieces
		// layout 2; pictures are taken only from the main items.
		if (hasLeading) {
			for (ItemNode node : leading) {
				TextPiece piece = Operators.as(node.getValue(), TextPiece.class);

				if (piece != null) {
					segments.addItem(new TextRun(piece, 1));
				}
			}
		}

		if (hasTrailing) {
			for (ItemNode node : trailing) {
				TextPiece piece = Operators.as(node.getValue(), TextPiece.class);

				if (piece != null) {
					segments.addItem(new TextRun(piece, 0));
				}
			}
		}

		for (ItemNode node : this) {
			TextPiece piece = Operators.as(node.getValue(), TextPiece.class);

			if (piece != null) {
				segments.addItem(new TextRun(piece, 2));
			} else {
				PictureElement picture = Operators.as(node.getValue(), PictureElement.class);

				if (picture != null) {
					segments.addItem(picture);
				}
			}
		}

		// The sort merges the three sources into one flow order before any gaps are measured.
		segments.sort(ORDER);

		return segments;
	}

	/**
	 * Shared comparator used to put collected segments in flow order.
	 */
	private static final Comparator ORDER = TextRun.flowComparator();

	/**
	 * Style of the first main text piece, or null when the main items hold no text piece.
	 */
	public Font2 getFirstStyle() {
		for (ItemNode node : this) {
			TextPiece piece = Operators.as(node.getValue(), TextPiece.class);

			if (piece != null) {
				return piece.getStyle();
			}
		}

		return null;
	}

	/**
	 * Looks only at the leading part: true when its last item ends at the line's right edge and
	 * its bottom is not at border. It checks leading for null rather than hasLeading.
	 */
	public boolean isLastBeyond(float border) {
		if (leading != null && leading.getSegmentCount() != 0) {
			if (!FloatCompare.nearlyEqual(leading.getItem(leading
					.getSegmentCount() - 1).getBounds().getRight(),
					getBounds().getRight())) {
				return false;
			}

			return !FloatCompare.nearlyEqual(leading.getItem(leading
					.getSegmentCount() - 1).getBounds().getBottom(),
					border);
		}
		return false;
	}

	/**
	 * Collects only side-part nodes, trailing first, then leading; main items are left out.
	 */
	public SortedItemList collectItems() {
		SortedItemList items = new SortedItemList();

		if (hasTrailing) {
			for (ItemNode node : trailing) {
				items.add(node);
			}
		}

		if (hasLeading) {
			for (ItemNode node : leading) {
				items.add(node);
			}
		}

		return items;
	}

	@Override
	public String getText() {
		// With any side part, every item is gathered, sorted by TextItemSorter, concatenated and
		// ended with a newline; lines without side parts use the base text.
		if (hasTrailing | hasLeading) {
			List<LayoutElement> items = new LinkedList<LayoutElement>();

			for (int index = 0; index < getItemCount(); index++) {
				items.add(getItem(index));
			}

			if (this.hasTrailing) {
				for (int index = 0; index < trailing.getItemCount(); index++) {
					items.add(trailing.getItem(index));
				}
			}

			if (this.hasLeading) {
				for (int index = 0; index < leading.getItemCount(); index++) {
					items.add(leading.getItem(index));
				}
			}

			TextItemSorter.sortByB(items);

			TextBuilder builder = new TextBuilder();

			for (int index = 0; index < items.size(); index++) {
				builder.append(items.get(index).getText());
			}

			builder.append("\n");

			return builder.toString();
		} else {
			return super.getText();
		}
	}

	@Override
	public void dump() {
		// Prints the line text keeping only letters, digits and punctuation, so spaces and line
		// breaks disappear from the dump.
		TextBuilder builder = new TextBuilder();

		for (int index = 0; index < getText().length(); index++) {
			char ch = getText().charAt(index);

			if (CharClassifier.isLetterOrDigit(ch)
					|| CharClassifier.isPunctuation(ch)) {
				builder.append(ch);
			}
		}

		System.out.println(StringUtils.format("<TextLine text=\"{0}\">",
				new Object[] { builder.toString() }));

		System.out.println("</TextLine>");
	}

	/**
	 * Returns sequence parameters, computing them on first use.
	 * 
	 * @return Line flags.
	 */
	@Override
	public int getFlags() {
		// Flags are computed lazily; computeFlags always leaves a non-zero value, so this runs
		// once per change that resets lineFlags.
		if (lineFlags == 0) {
			computeFlags();
		}

		return lineFlags;
	}

	@Override
	public PointF2 getOrigin() {
		// An empty main part falls back to the first trailing item's origin, then the first
		// leading item's, and throws only when both parts are missing.
		if (getItemCount() == 0) {
			if (hasTrailing) {
				return trailing.getItem(0).getOrigin().copy();
			} else if (hasLeading) {
				return leading.getItem(0).getOrigin().copy();
			}

			throw new InvalidOperationException("Please report exception. Text line is empty.");
		}

		// The first item that belongs to neither the trailing nor the leading part.
		for (int index = 0;; index++) {
			if (hasTrailing) {
				if (trailing.contains(getItem(index))) {
					continue;
				}
			}
			if (hasLeading) {
				if (leading.contains(getItem(index))) {
					continue;
				}
			}

			return getItem(index).getPosition().copy();
		}
	}

	@Override
	public void setOrigin(PointF2 origin) {
		// The shift is measured against the base class origin, not this class's getOrigin, then
		// applied to the main items and both side parts.
		PointF2 shift = new PointF2(origin.getX()
				- super.getOrigin().getX(), origin.getY()
				- super.getOrigin().getY());

		// Each receiver gets its own copy of the shift, so no PointF2 instance is shared between
		// them.
		shiftBy(shift.copy());

		if (hasTrailing) {
			trailing.shiftBy(shift.copy());
		}

		if (hasLeading) {
			leading.shiftBy(shift.copy());
		}

		// The cached bounds are moved by the same shift instead of recomputed, keeping their size.
		bounds.setX(bounds.getX() + shift.getX());
		bounds.setY(bounds.getY() + shift.getY());
	}

	/**
	 * Returns hasTrailing; findBoxBefore uses it to decide whether to search the trailing part.
	 */
	public boolean hasLeadingParts() {
		return hasTrailing;
	}

	/**
	 * Returns hasLeading; findBoxBefore uses it to decide whether to search the leading part.
	 */
	public boolean hasTrailingParts() {
		return hasLeading;
	}

	/**
	 * Retrieves trailing fragments as string.
	 * 
	 * @return Trailing fragments text.
	 */
	public String getTrailingText() {
		// null means the trailing part was never created, which differs from an empty string.
		return trailing == null ? null : trailing.getText();
	}

	/**
	 * Retrieves leading fragments as string.
	 * 
	 * @return Leading fragments text.
	 */
	public String getLeadingText() {
		// null means the leading part was never created.
		return leading == null ? null : leading.getText();
	}
}

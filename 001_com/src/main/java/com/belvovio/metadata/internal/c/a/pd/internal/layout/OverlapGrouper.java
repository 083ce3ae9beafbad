/*
 * Combines text blocks whose padded bounds touch or overlap into single raster blocks.
 * `mergeOverlaps` seeds a group from each visible, not yet grouped item. `collectGroup` and
 * `expandGroup` grow that group by repeated intersection tests until no more items join.
 * `buildMergedElement` paints every member's image data onto one bitmap placed at the group's
 * top-left corner, and the list is replaced by these merged blocks.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.CandidateList;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.ElementNode;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.ItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.TextBlockElement;
import com.belvovio.metadata.internal.foundation.rendering.ImageNode;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import java.util.HashSet;
import java.util.Set;

class OverlapGrouper {
	private static final float PADDING = 2.0F;

	public static void mergeOverlaps(ItemList items) {
		ItemList merged = new ItemList();
		Set<ElementNode> grouped = new HashSet<ElementNode>();

		for (ElementNode item : items) {
			// An item already absorbed into an earlier group is not used as a new seed, so each
			// item ends up in one merged block at most.
			if (item.getContent().getLayoutInfo().isHidden() || grouped.contains(item)) {
				continue;
			}

			CandidateList connected = collectGroup(item, items);
			// Only groups of two or more are merged. After the final replacement the list holds
			// just the merged blocks, so hidden items and lone items do not appear in it.
			if (connected.size() > 1) {
				for (ElementNode member : connected) {
					grouped.add(member);
				}
				merged.add(buildMergedElement(connected));
				connected.clear();
			}
		}

		items.clear();
		items.addAll(merged);
	}

	public static CandidateList collectGroup(ElementNode seed, ItemList items) {
		CandidateList group = new CandidateList();

		TextBlockElement seedTextBlock = (TextBlockElement) ValueConverter.castTo(seed.getContent(),
				TextBlockElement.class);
		// Only a text block can start a group; any other seed yields an empty group, which the
		// caller skips.
		if (seedTextBlock != null) {
			group.add(seed);

			expandGroup(group, items);
		}

		return group;
	}

	// Grows the group with every item intersecting its padded bounds until nothing new is added.
	private static void expandGroup(CandidateList group, ItemList items) {
		// The group's bounds are padded by PADDING so that blocks lying within that distance also
		// count as intersecting.
		RectangleF2 bounds = RectangleF2.inflate(group.getBounds().copy(), PADDING, PADDING).copy();
		// Negative coordinates are clamped to zero by moving the origin only; the width and height
		// stay as they were.
		if (bounds.getX() < 0F) {
			bounds.setX(0F);
		}

		if (bounds.getY() < 0F) {
			bounds.setY(0F);
		}

		// Recurses while `absorb` reports new members, because each addition can widen the bounds
		// and reach further items.
		if (group.absorb(items.findIntersecting(bounds.copy(), false))) {
			expandGroup(group, items);
		}
	}

	private static TextBlockElement buildMergedElement(CandidateList group) {
		RectangleF2 bounds = group.getBounds().copy();
		PointF2 origin = computeOrigin(group).copy();

		// Each side is at least 10 pixels, at one pixel per unit, so a 4.6-unit-wide group still
		// gets a 10-pixel-wide bitmap.
		BitmapImage2 mergedImage = new BitmapImage2(MathHelper.max((int) bounds.getWidth() * 1, 10),
				MathHelper.max((int) bounds.getHeight() * 1, 10));
		mergedImage.setResolution(1F, 1F);

		GraphicsContext gfx = GraphicsContext.create(mergedImage);
		for (ElementNode item : group) {
			TextBlockElement textBlock = (TextBlockElement) ValueConverter.castTo(item.getContent(),
					TextBlockElement.class);
			if (textBlock != null) {
				BitmapImage2 image2 = new BitmapImage2(new MemoryStream2(textBlock.getData()));
				image2.setResolution(1F, 1F);

				// Positions are floored relative to the group origin, e.g. a block at x 15.7 with
				// origin x 10 is drawn at pixel 5.
				gfx.drawPointFloat(image2,
						(float) MathHelper.floor(textBlock.getLocation().getX() - origin.getX()) * 1F,
						(float) MathHelper.floor(textBlock.getLocation().getY() - origin.getY()) * 1F);
			}
		}

		// The result keeps the group's float size, even when the backing bitmap was enlarged to
		// the 10-pixel minimum.
		ImageNode image = new ImageNode(origin.copy(),
				new SizeF2(bounds.getSize().getWidth() * 1F, bounds.getSize().getHeight() * 1F), mergedImage);

		return new TextBlockElement(image);
	}

	/**
	 * Requires a non-empty group; the cursor is reset before reading the first item, which gives
	 * the starting point.
	 */
	private static PointF2 computeOrigin(CandidateList group) {
		group.setCursor(0);
		ElementNode firstItem = group.get(0);

		PointF2 origin = firstItem.getContent().getLocation().copy();

		// X and Y minima are taken independently, so the origin can be a corner that no single
		// item has, e.g. (3,9) and (7,2) give (3,2).
		for (ElementNode item : group) {
			if (origin.getX() > item.getContent().getLocation().getX()) {
				origin.setX(item.getContent().getLocation().getX());
			}

			if (origin.getY() > item.getContent().getLocation().getY()) {
				origin.setY(item.getContent().getLocation().getY());
			}
		}

		return origin;
	}
}

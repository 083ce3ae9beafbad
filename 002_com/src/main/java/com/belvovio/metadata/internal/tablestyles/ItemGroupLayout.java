/*
 * Lays out a chart element's two sets of value-driven items, lead and trail. measureCore takes the
 * full render size and creates one LayoutItem per owner value for each set that the chart settings
 * show. It adds each item as a child and measures it. arrangeCore then either centers every item
 * or places it at its offset along one axis, and may hide labels that reach the owner's last
 * index. draw renders the children once the element is visible.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.css.ArrayHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import java.util.Iterator;

class ItemGroupLayout extends ChartElement {
	/**
	 * Items built from the owner's lead values, created with the flag false. trailItems hold the
	 * trail values, created with the flag true.
	 */
	private ItemList<LayoutItem> leadItems;

	private ItemList<LayoutItem> trailItems;

	/**
	 * Supplies the values, chart settings, entries, parent writer and last index that sizing and
	 * placement read.
	 */
	private GroupEntryWriter owner;

	ItemGroupLayout(GroupEntryWriter controller) {
		this.owner = controller;
		this.leadItems = new ItemList<LayoutItem>();
		this.trailItems = new ItemList<LayoutItem>();
	}

	@Override
	protected void measureCore(RenderContext rc) {
		this.setWidth(rc.getWidth());
		this.setHeight(rc.getHeight());
		if (this.owner.getChart().getSettings().isLeadShown()) {
			float[] rend = ArrayHelper
					.toFloatArray(this.owner.getLeadValues());
			for (int i = 0; i < rend.length; i++) {
				// Each item is added to its list and to the children before it is measured. The
				// list drives arrangement, and the children drive drawing.
				LayoutItem bucket = new LayoutItem(this.owner, false,
						rend[i]);
				this.leadItems.addItem(bucket);
				addChild(bucket);
				bucket.measure(rc);
			}
		}
		if (this.owner.getChart().getSettings().isTrailShown()) {
			float[] rend2 = ArrayHelper
					.toFloatArray(this.owner.getTrailValues());
			for (int i = 0; i < rend2.length; i++) {
				LayoutItem bucket = new LayoutItem(this.owner, true,
						rend2[i]);
				this.trailItems.addItem(bucket);
				addChild(bucket);
				bucket.measure(rc);
			}
		}
	}

	@Override
	protected void arrangeCore(RenderContext rc) {
		// Only the series type of the first entry decides the arrangement, so the owner needs at
		// least one entry here.
		if (ChartTypes.isCenteredType(this.owner.entries.get_Item(0)
				.getSeries().getType())) {
			this.centerItems();
		} else {
			this.positionItems();
		}
	}

	private void centerItems() {
		Iterator<LayoutItem> leadIterator = this.leadItems.iterator();
		try {
			while (leadIterator.hasNext()) {
				LayoutItem bucket = leadIterator.next();
				// Centers the item in this element. For example, a width of 100 and an item width
				// of 20 give x = 40.
				bucket.setX(getWidth() / 2.0F - bucket.getWidth() / 2.0F);
				bucket.setY(getHeight() / 2.0F - bucket.getHeight() / 2.0F);
				bucket.updateLayout();
			}
		} finally {
			if (TypeConverter.isIterator(leadIterator,
					Disposable.class)) {
				((Disposable) leadIterator).dispose();
			}
		}
		Iterator<LayoutItem> trailIterator = this.trailItems.iterator();
		try {
			while (trailIterator.hasNext()) {
				LayoutItem bucket = trailIterator.next();
				bucket.setX(getWidth() / 2.0F - bucket.getWidth() / 2.0F);
				bucket.setY(getHeight() / 2.0F - bucket.getHeight() / 2.0F);
				bucket.updateLayout();
			}
		} finally {
			if (TypeConverter.isIterator(trailIterator,
					Disposable.class)) {
				((Disposable) trailIterator).dispose();
			}
		}
	}

	private void positionItems() {
		Iterator<LayoutItem> headerIterator = this.leadItems.iterator();
		try {
			while (headerIterator.hasNext()) {
				LayoutItem unit = headerIterator.next();
				// Vertical owners put the offset on y and 0 on x. For example, offset 30 gives (0,
				// 30), while other owners give (30, 0).
				unit.setX(ownerIsSpecial() ? 0.0F : unit.getOffset());
				unit.setY(ownerIsSpecial() ? unit.getOffset() : 0.0F);
				unit.updateLayout();
				resetItemFlag(unit);
			}
		} finally {
			if (TypeConverter.isIterator(headerIterator,
					Disposable.class)) {
				((Disposable) headerIterator).dispose();
			}
		}
		Iterator<LayoutItem> footerIterator = this.trailItems.iterator();
		try {
			while (footerIterator.hasNext()) {
				LayoutItem bucket = footerIterator.next();
				bucket.setX(ownerIsSpecial() ? 0.0F : bucket.getOffset());
				bucket.setY(ownerIsSpecial() ? bucket.getOffset() : 0.0F);
				bucket.updateLayout();
				resetItemFlag(bucket);
			}
		} finally {
			if (TypeConverter.isIterator(footerIterator,
					Disposable.class)) {
				((Disposable) footerIterator).dispose();
			}
		}
	}

	private void resetItemFlag(LayoutItem entry) {
		// Labels are hidden only when the parent writer is visible and the scale orientation value
		// is nonzero.
		boolean mask = this.owner.getParentWriter().isVisible()
				&& this.owner.getParentWriter().getChart().getSettings()
						.getAxisSettings().getScale().getOrientation().getValue() != 0;
		if (mask) {
			// Vertical owners compare the item's end index with the owner's last index. Other
			// owners compare its start index.
			if (ownerIsSpecial() && entry.getEndIndex() == owner.getLastIndex()) {
				entry.setLabelVisible(false);

			}
			if (!ownerIsSpecial() && entry.getStartIndex() == owner.getLastIndex()) {
				entry.setLabelVisible(false);
			}
		}
	}

	// Owners of these types place their items along the vertical axis
	private boolean ownerIsSpecial() {
		return TypeConverter.isInstanceOf(this.owner,
				VerticalEntryWriter.class)
				|| TypeConverter.isInstanceOf(this.owner, LabelFormatMarker.class)
				|| TypeConverter.isInstanceOf(this.owner, TransposedEntryWriter.class)
				|| TypeConverter.isInstanceOf(this.owner, ValueAxisLayout.class);
	}

	@Override
	public int getElementKind() {
		return 2;
	}

	@Override
	void draw() {
		// An invisible element draws none of its children. Otherwise each child is drawn in
		// getChildren order.
		if (!isVisible()) {
			return;
		}
		ChartElement[] itemWrapper = getChildren();
		ChartElement item;
		for (int i = 0; i < itemWrapper.length; i++) {
			item = itemWrapper[i];
			item.draw();
		}
	}
}

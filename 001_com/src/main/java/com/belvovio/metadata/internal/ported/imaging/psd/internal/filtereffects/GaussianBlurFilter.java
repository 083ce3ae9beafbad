/*
 * A Gaussian blur effect that adds a radius to the base settings. The radius is read from Rds
 * inside the Fltr sub-descriptor and written back as a GsnB Fltr block. Loading runs through the
 * base constructor's loadParameters call, so rds is already set before this class's constructor
 * body runs.
 */
package com.belvovio.metadata.internal.ported.imaging.psd.internal.filtereffects;

import com.belvovio.metadata.internal.ported.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.common.SystemArray;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.descriptors.CompositeItem;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.descriptors.DoubleValueRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorItem;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.resources.ResourceName;
import com.belvovio.metadata.internal.ported.imaging.psd.system.collections.Generic.List;

public final class GaussianBlurFilter extends FilterEffect {
	public static final int GAUSSIAN_BLUR_ID = 1198747202;
	/**
	 * Radius. setRadius keeps it within 0.1..1000, and new instances start at 0.1.
	 */
	private double rds;

	@Override
	public String getDisplayName() {
		return "Gaussian Blur...\0";
	}

	@Override
	public int getTypeId() {
		return GAUSSIAN_BLUR_ID;
	}

	public final double getRadius() {
		return rds;
	}

	public final void setRadius(double value) {
		// Inclusive range: 0.1 and 1000 pass, while 0.05 or 1000.5 throw.
		if (value < 0.1 || value > 1000) {
			throw new ArgumentException("The radius value must be between 0.1 and 1000.");
		}

		rds = value;
	}

	public GaussianBlurFilter() {
		rds = 0.1;
	}

	public GaussianBlurFilter(CompositeItem descriptor) {
		super(descriptor);
	}

	@Override
	protected void loadParameters() {
		super.loadParameters();
		// Assigned directly rather than through setRadius, so a stored radius is not range-checked
		// on load. Both Fltr and Rds must be present.
		rds = ((DoubleValueRecord) DescriptorItem
			.findByKey("Rds ", SystemArray.wrap(((CompositeItem) DescriptorItem
					.findByKey("Fltr", SystemArray.wrap(descriptor.getItems()))).getItems()))).getValue();
	}

	@Override
	public CompositeItem toDescriptor() {
		// Copies the base result's children, replaces or adds the Fltr block, then writes the list
		// back into the same item it returns.
		CompositeItem descr = super.toDescriptor();
		List<DescriptorItem> children = new List<DescriptorItem>(SystemArray.wrap(descr.getItems()));

		DescriptorItem.replaceOrAdd(
			new CompositeItem(
				new ResourceName("Fltr"), new ResourceName("GsnB"), getDisplayName(),
				new DescriptorItem[] { new DoubleValueRecord(
					new ResourceName("Rds "), getRadius(), 592476268) }),
			children);

		descr.setItems(children.toArray(new DescriptorItem[0]));

		return descr;
	}
}

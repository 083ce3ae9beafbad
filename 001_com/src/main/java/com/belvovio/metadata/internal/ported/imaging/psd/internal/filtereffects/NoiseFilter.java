/*
 * An Add Noise effect that adds a distribution, a noise amount and a monochrome flag to the base
 * settings. All three live in the Fltr sub-descriptor as the Dstr, Nose and Mnch entries. The
 * distribution is held as a NoiseDistribution int and stored as a Dstr enum value, Unfr for
 * uniform and Gsn for Gaussian.
 */
package com.belvovio.metadata.internal.ported.imaging.psd.internal.filtereffects;

import com.belvovio.metadata.internal.ported.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.common.SystemArray;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.descriptors.BoolResource;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.descriptors.CompositeItem;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.descriptors.DescriptorEntry;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.descriptors.DoubleValueRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorItem;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.resources.ResourceName;
import com.belvovio.metadata.internal.ported.imaging.psd.system.collections.Generic.List;

public final class NoiseFilter extends FilterEffect {
	public static final int NOISE_FILTER_ID = 1097092723;
	private double noise;
	/**
	 * NoiseDistribution value. New instances default to 0, which is UNIFORM. setDistribution
	 * accepts any int, and toDescriptor writes every non-UNIFORM value as Gsn.
	 */
	private int dstr;
	private boolean mnch;

	@Override
	public String getDisplayName() {
		return "Add Noise...\0";
	}

	@Override
	public int getTypeId() {
		return NOISE_FILTER_ID;
	}

	public final int getDistribution() {
		return dstr;
	}

	public final void setDistribution(int value) {
		dstr = value;
	}

	public final double getNoise() {
		return noise;
	}

	public final void setNoise(double value) {
		// Inclusive range: 0.1 and 400 pass, while 0 or 401 throw.
		if (value < 0.1 || value > 400) {
			throw new ArgumentException("The noise value must be between 0.1 and 400.");
		}

		noise = value;
	}

	public final boolean isMonochrome() {
		return mnch;
	}

	public final void setMonochrome(boolean value) {
		mnch = value;
	}

	public NoiseFilter() {
		noise = 0.1;
	}

	public NoiseFilter(CompositeItem descriptor) {
		super(descriptor);
	}

	@Override
	protected void loadParameters() {
		super.loadParameters();
		CompositeItem filterDescriptor = (CompositeItem)
			DescriptorItem.findByKey("Fltr", SystemArray.wrap(descriptor.getItems()));

		// Only the name Unfr selects UNIFORM; any other name, for example Gsn, becomes GAUSSIAN.
		if ("Unfr".equals(((DescriptorEntry)
				DescriptorItem.findByKey("Dstr", SystemArray.wrap(filterDescriptor.getItems()))).getValue().getName())) {
			setDistribution(NoiseDistribution.UNIFORM);
		} else {
			setDistribution(NoiseDistribution.GAUSSIAN);
		}

		// Goes through setNoise, so a stored amount outside 0.1..400 throws during loading.
		setNoise(((DoubleValueRecord)
				DescriptorItem.findByKey("Nose", SystemArray.wrap(filterDescriptor.getItems()))).getValue());
		setMonochrome(((BoolResource)
				DescriptorItem.findByKey("Mnch", SystemArray.wrap(filterDescriptor.getItems()))).getValue());
	}

	@Override
	public CompositeItem toDescriptor() {
		// This local shadows the inherited descriptor field; it is the new item returned by the
		// base, not the source descriptor.
		CompositeItem descriptor = super.toDescriptor();
		List<DescriptorItem> children = new List<DescriptorItem>(SystemArray.wrap(descriptor.getItems()));

		String dstr = (getDistribution() == NoiseDistribution.UNIFORM) ? "Unfr" : "Gsn ";
		DescriptorEntry dstrItem = new DescriptorEntry(
			new ResourceName("Dstr"), new ResourceName("Dstr"), new ResourceName(dstr));

		DoubleValueRecord noseItem = new DoubleValueRecord(
			new ResourceName("Nose"), getNoise(), 592474723);

		BoolResource mnchItem = new BoolResource(
			new ResourceName("Mnch"), isMonochrome());

		// An existing Fltr item is reused and its items are replaced through setItems, so entries
		// other than Dstr, Nose and Mnch stay. Only when Fltr is absent is a new AdNs block
		// created.
		CompositeItem fltrItem = (CompositeItem) DescriptorItem
				.findByKey("Fltr", children);
		if (fltrItem == null) {
			fltrItem = new CompositeItem(
				new ResourceName("Fltr"), new ResourceName("AdNs"), getDisplayName(), new DescriptorItem[0]);
		}

		List<DescriptorItem> filterChildren = new List<DescriptorItem>(SystemArray.wrap(fltrItem.getItems()));
		DescriptorItem.replaceOrAdd(dstrItem, filterChildren);
		DescriptorItem.replaceOrAdd(noseItem, filterChildren);
		DescriptorItem.replaceOrAdd(mnchItem, filterChildren);
		fltrItem.setItems(filterChildren.toArray(new DescriptorItem[0]));

		// Puts the Fltr block, new or reused, back into the top-level list before that list
		// becomes the returned descriptor's items.
		DescriptorItem.replaceOrAdd(fltrItem, children);
		descriptor.setItems(children.toArray(new DescriptorItem[0]));

		return descriptor;
	}
}

/*
 * Builds a metrics document from the sections of a font metrics block that begins with the
 * "StartFontMetrics" token and ends with the "EndFontMetrics" token. The constructor gives the
 * same EncodingState to four child section parsers, so they all share it. As each parsed section
 * arrives in addSection, it is turned into one or more NamedValue entries in the current
 * AfmDocument and then handed to the base class. reset must run before sections arrive, because it
 * creates the document that addSection appends to.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.core.common.impl.internal.runtime.ColorMath;
import com.belvovio.metadata.internal.core.common.impl.internal.text.EncodingType;

class AfmWriter extends AfmNode {
	private byte[] data;

	private AfmDocument metrics;

	public AfmWriter(EncodingState state) {
		super(state, null);
		super.setSections(new AfmSection[]{new CharMetricsSection(state, this),
				new KernPairsSection(state, this), new CompositesSection(state, this),
				new CharacterSection(state, this)});
		startTokens = new byte[][]{EncodingType.getInstance().getBytes("StartFontMetrics")};
		endTokens = new byte[][]{EncodingType.getInstance().getBytes("EndFontMetrics")};
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public AfmDocument getMetrics() {
		return metrics;
	}

	public void setMetrics(AfmDocument metrics) {
		this.metrics = metrics;
	}

	/**
	 * Tries to match a token at offset 0. Only on a match does it go on to readNext, starting from
	 * the matched length.
	 */
	public void readEntries() {
		int pos = 0, matchLen = 0;

		byte[][] token = {null};
		int[] len = {0};
		boolean matched = tryMatch(pos, token, len);
		byte[] blank = token[0];
		matchLen = len[0];

		if (matched) {
			int[] advance = {0};
			super.readNext(matchLen, advance);
			matchLen = advance[0];
		}
	}

	@Override
	public void reset() {
		// A fresh empty document replaces the old one and the data is cleared before the base
		// reset, so entries from an earlier parse never leak into the next one.
		setMetrics(new AfmDocument());
		setData((byte[]) null);
		super.reset();
	}

	@Override
	protected void emitSection(int pos) {
		super.emitSection(pos);
	}

	@Override
	public void addSection(Object section) {
		CharacterSection cs;
		// ColorMath.cast acts as a type test here, and a non-null result picks the branch.
		// Character sections add their own entry. Char-metrics and composites sections each add
		// one named entry carrying the section's value. Kern-pair sections add two entries: their
		// value and their track-kern value. Every entry built here gets index 3.
		if ((cs = ColorMath.cast(section, CharacterSection.class)) != null) {
			getMetrics().getEntries().add(cs.getEntry());
		} else {
			CharMetricsSection cms;
			if ((cms = ColorMath.cast(section, CharMetricsSection.class)) != null) {
				NamedValue entry = new NamedValue();
				entry.setName("StartCharMetrics");
				entry.setValue(cms.getValue());
				entry.setIndex(3);
				getMetrics().getEntries().add(entry);
			} else {
				CompositesSection cps;
				if ((cps = ColorMath.cast(section, CompositesSection.class)) != null) {
					NamedValue entry = new NamedValue();
					entry.setName("StartComposites");
					entry.setValue(cps.getValue());
					entry.setIndex(3);
					getMetrics().getEntries().add(entry);
				} else {
					KernPairsSection kps;
					if ((kps = ColorMath.cast(section, KernPairsSection.class)) != null) {
						NamedValue entry = new NamedValue();
						entry.setName("StartKernPairs");
						entry.setValue(kps.getValue());
						entry.setIndex(3);
						getMetrics().getEntries().add(entry);
						entry = new NamedValue();
						entry.setName("StartTrackKern");
						entry.setValue(kps.getTrackKern());
						entry.setIndex(3);
						getMetrics().getEntries().add(entry);
					}
				}
			}
		}
		// The base addSection runs for every section, including one that matched none of the casts
		// and so added no entry.
		super.addSection(section);
	}
}

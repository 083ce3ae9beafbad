/*
 * Holds up to five per-channel Channel records, plus a mode, an initialized flag and a Color2
 * buffer, and supports value equality and deep cloning. Every slot setter (configureSlot,
 * transferSlot, setEntriesAt, initialize) goes through getSlot. getSlot creates missing slots 1–4
 * as copies of slot 0, or of a blank Channel, and replaces slot 0 with a fresh copy on each call.
 * initialize or reset sets the mode, the buffer and slot 0's active flag. transferSlot rejects a
 * color pair whose low-byte components are out of order.
 */
package com.belvovio.metadata.internal.vendor.core.psd.internal.imaging;

import com.belvovio.metadata.internal.vendor.core.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.vendor.core.psd.internal.common.BooleanConverter;
import com.belvovio.metadata.internal.vendor.core.psd.internal.common.DeepCloneable;
import com.belvovio.metadata.internal.vendor.core.psd.internal.common.Disposable;
import com.belvovio.metadata.internal.vendor.core.psd.internal.common.FloatChecks;
import com.belvovio.metadata.internal.vendor.core.psd.internal.common.ObjectUtils;
import com.belvovio.metadata.internal.vendor.core.psd.internal.drawing.Color2;

import java.util.Arrays;

public final class CachedItem implements DeepCloneable, Disposable {
	private Channel first;
	private Channel second;
	private Channel third;
	private Channel fourth;
	private Channel fifth;


	/**
	 * Starts at 4 until initialize or reset sets it; equals compares it and hashCode mixes it in.
	 */
	public int mode = 4;

	private boolean initialized = false;

	public Color2 buffer;

	/**
	 * Holds nothing to release, so this does nothing and the object stays usable afterwards.
	 */
	public void dispose() {
	}

	public boolean equals(Object obj2) {
		if (this == obj2)
			return true;
		if (!(obj2 instanceof CachedItem))
			return false;

		CachedItem obj = (CachedItem) obj2;
		// Channels and buffer are compared through their own equals via ObjectUtils.areEqual, so
		// two items built separately with the same slot contents are equal.
		return mode == obj.mode && initialized == obj.initialized
				&& ObjectUtils.areEqual(first, obj.first)
				&& ObjectUtils.areEqual(second, obj.second)
				&& ObjectUtils.areEqual(third, obj.third)
				&& ObjectUtils.areEqual(fourth, obj.fourth)
				&& ObjectUtils.areEqual(fifth, obj.fifth)
				&& ObjectUtils.areEqual(buffer, obj.buffer);
	}

	public int hashCode() {
		int hashCode = ObjectUtils.hashCodeOf(first);
		hashCode = hashCode * 397 ^ mode;
		hashCode = hashCode * 397 ^ BooleanConverter.toInt32(initialized);
		hashCode = hashCode * 397 ^ ObjectUtils.hashCodeOf(third);
		hashCode = hashCode * 397 ^ ObjectUtils.hashCodeOf(fourth);
		hashCode = hashCode * 397 ^ ObjectUtils.hashCodeOf(fifth);
		hashCode = hashCode * 397 ^ ObjectUtils.hashCodeOf(fifth);
		hashCode = hashCode * 397 ^ ObjectUtils.hashCodeOf(buffer);
		return hashCode;
	}

	/**
	 * Channels are duplicated through Channel.copy and the buffer through deepCopy, so the clone's
	 * slots are separate Channel objects; see Channel.copy for the references they still share
	 * with the original.
	 */
	public Object deepClone() {
		CachedItem res = new CachedItem();

		res.first = (first != null) ? first.copy() : null;
		res.second = (second != null) ? second.copy() : null;
		res.third = (third != null) ? third.copy() : null;
		res.fourth = (fourth != null) ? fourth.copy() : null;
		res.fifth = (fifth != null) ? fifth.copy() : null;
		res.buffer = (buffer != null) ? buffer.deepCopy() : null;
		res.mode = mode;
		res.initialized = initialized;

		return res;
	}

	/**
	 * One slot's settings: source and index come from configureSlot, primaryData and secondaryData
	 * from transferSlot, entries from setEntriesAt, and active from initialize.
	 */
	public static final class Channel {
		public BitStream source;
		public int index;
		public BitStream target;
		public float opacity;
		public boolean hidden = false;
		public float weight;
		public int rank;
		public boolean closed = false;
		public String label;
		public Color2 primaryData = new Color2();
		public Color2 secondaryData = new Color2();
		public currentColor[] entries;
		public boolean active;

		public RowGrid owner;
		public boolean marked;

		/**
		 * Shallow for source, target, label, entries and owner, which stay shared with this
		 * channel. Only the two Color2 values are written into the new channel's own Color2
		 * objects with copyTo.
		 */
		public Channel copy() {
			Channel res = new Channel();
			res.source = source;
			res.index = index;
			res.target = target;
			res.opacity = opacity;
			res.hidden = hidden;
			res.weight = weight;
			res.rank = rank;
			res.closed = closed;
			res.label = label;
			primaryData.copyTo(res.primaryData);
			secondaryData.copyTo(res.secondaryData);
			res.entries = entries;
			res.active = active;
			res.owner = owner;
			res.marked = marked;

			return res;

		}

		public boolean equals(Object obj2) {
			if (this == obj2)
				return true;
			if (!(obj2 instanceof Channel))
				return false;

			Channel obj = (Channel) obj2;
			// Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike
			// ==. entries are compared element by element with Arrays.equals.
			return index == obj.index && Float.compare(obj.opacity, opacity) == 0
					&& hidden == obj.hidden
					&& Float.compare(obj.weight, weight) == 0 && rank == obj.rank
					&& closed == obj.closed && active == obj.active
					&& marked == obj.marked
					&& ObjectUtils.areEqual(source, obj.source)
					&& ObjectUtils.areEqual(target, obj.target)
					&& ObjectUtils.areEqual(label, obj.label)
					&& ObjectUtils.areEqual(primaryData, obj.primaryData)
					&& ObjectUtils.areEqual(secondaryData, obj.secondaryData)
					&& ObjectUtils.areEqual(owner, obj.owner)
					&& Arrays.equals(entries, obj.entries);
		}

		public int hashCode() {
			int hashCode = index;
			hashCode = hashCode * 397 ^ FloatChecks.hashCodeOf(opacity);
			hashCode = hashCode * 397 ^ BooleanConverter.toInt32(hidden);
			hashCode = hashCode * 397 ^ FloatChecks.hashCodeOf(weight);
			hashCode = hashCode * 397 ^ rank;
			hashCode = hashCode * 397 ^ BooleanConverter.toInt32(closed);
			hashCode = hashCode * 397 ^ BooleanConverter.toInt32(active);
			hashCode = hashCode * 397 ^ BooleanConverter.toInt32(marked);
			hashCode = hashCode * 397 ^ ObjectUtils.hashCodeOf(source);
			hashCode = hashCode * 397 ^ ObjectUtils.hashCodeOf(target);
			hashCode = hashCode * 397 ^ ObjectUtils.hashCodeOf(label);
			hashCode = hashCode * 397 ^ ObjectUtils.hashCodeOf(primaryData);
			hashCode = hashCode * 397 ^ ObjectUtils.hashCodeOf(secondaryData);
			hashCode = hashCode * 397 ^ ObjectUtils.hashCodeOf(owner);
			hashCode = hashCode * 397 ^ Arrays.hashCode(entries);
			return hashCode;
		}
	}


	/**
	 * Slot 0 is always replaced by a copy of itself, or by a blank Channel if none exists, so a
	 * Channel returned earlier for slot 0 is no longer the stored one. Slots 1–4 are created once,
	 * as a copy of slot 0's current settings, and kept afterwards. Any other position returns
	 * null, so a caller that then sets a field gets a NullPointerException. Example: with slot 0
	 * holding index 7, getSlot(3) on an empty slot 3 yields a new Channel with index 7.
	 */
	public Channel getSlot(int position) {
		Channel k = (first != null) ? first : new Channel();

		switch (position) {
		case 0:
			first = k.copy();
			return first;
		case 1:
			if (second == null)
				second = k.copy();

			return second;
		case 2:
			if (third == null)
				third = k.copy();

			return third;
		case 3:
			if (fourth == null)
				fourth = k.copy();

			return fourth;
		case 4:
			if (fifth == null)
				fifth = k.copy();

			return fifth;
		default:
			return null;
		}
	}

	/**
	 * For slot 0 the second getSlot call replaces the channel that just received source. copy
	 * carries source over, so the stored slot still ends up holding both the stream and the
	 * offset.
	 */
	public void configureSlot(BitStream stream, int final_offset, int channelIndex) {
		getSlot(channelIndex).source = stream;
		getSlot(channelIndex).index = final_offset;
	}

	public void transfer(Color2 c, Color2 destination) {
		transferSlot(c, destination, 0);
	}

	public void transferSlot(Color2 c, Color2 destination, int channelIndex) {
		// Only the low 8 bits of each component's int value are compared, and c must not exceed
		// destination in any of the first three components. Example: 200 against 100 throws, while
		// 300 (masked to 44) against 100 passes.
		if ((((int) c.getFirstComponent()) & 0xff) > (((int) destination.getFirstComponent()) & 0xff)
				|| (((int) c.getSecondComponent()) & 0xff) > (((int) destination.getSecondComponent()) & 0xff)
				|| (((int) c.getThirdComponent()) & 0xff) > (((int) destination.getThirdComponent()) & 0xff))
			throw new InvalidValueException();

		c.copyTo(getSlot(channelIndex).primaryData);
		destination.copyTo(getSlot(channelIndex).secondaryData);
	}

	public void setEntries(currentColor[] entries) {
		setEntriesAt(entries, 0);
	}

	public void setEntriesAt(currentColor[] entries, int channelIndex) {
		getSlot(channelIndex).entries = entries;
	}



	public boolean isInitialized() {
		return initialized;
	}

	public void reset(int m) {
		initialize(m, new Color2(), false);
	}

	/**
	 * The first call stores a deep copy of c. Later calls write c into the existing buffer object
	 * with copyTo, so any holder of that buffer reference sees the new values.
	 */
	public void initialize(int m, Color2 c, boolean isOpaque) {
		initialized = true;
		mode = m;
		if (buffer == null) {
			buffer = c.deepCopy();
		} else {
			c.copyTo(buffer);
		}
		getSlot(0).active = isOpaque;
	}
}

/*
 * Bundles the state of one shape (dimension ints, a scale, flags and several int and record
 * arrays) as a value that can be copied, compared and hashed. copyInto and copy, also reached
 * through Clone and CloneTo, move every field to another instance but share the arrays rather than
 * duplicating them. equals compares each field, with arrays compared through
 * ObjectTypes.arrayEquals. hashCode mixes only the scalar fields.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.layout;

import com.belvovio.metadata.internal.imaging.raster2.internal.records2.RecordTypes;
import com.belvovio.metadata.internal.imaging.raster2.internal.objects.ObjectTypes;
import com.belvovio.metadata.internal.imaging.raster2.internal.cloning.CloneBase;

public class ShapeState
	extends CloneBase
{
	private double[] values;

	private int width;

	private int height;

	private int depth;

	private int pitch;

	private int[] indices;

	private int[] offsets;

	private int[] lengths;

	private int[] counts;

	private RecordTypes.LongDoubleRecord[] records;

	private int revision;

	private double scale;

	private int flags;

	private RecordTypes.IntLongIntRecord[] triples;

	private int marker;

	private int shift;

	private RecordTypes.FiveIntRecord[] shapes;

	/**
	 * The target's arrays become the same objects as this one's, so writing an element through
	 * either instance changes both.
	 */
	public void copyInto(ShapeState target)
	{
		target.values = this.values;
		target.width = this.width;
		target.height = this.height;
		target.depth = this.depth;
		target.pitch = this.pitch;
		target.indices = this.indices;
		target.offsets = this.offsets;
		target.lengths = this.lengths;
		target.counts = this.counts;
		target.records = this.records;
		target.revision = this.revision;
		target.scale = this.scale;
		target.flags = this.flags;
		target.triples = this.triples;
		target.marker = this.marker;
		target.shift = this.shift;
		target.shapes = this.shapes;
	}

	public ShapeState copy()
	{
		ShapeState copy = new ShapeState();
		this.copyInto(copy);
		return copy;
	}

	/**
	 * scale is compared with ==, so a NaN scale never matches another instance, while 0.0 and -0.0
	 * do match.
	 */
	private boolean matches(ShapeState other)
	{
		return ObjectTypes.arrayEquals(other.values, this.values)
			&& other.width == this.width
			&& other.height == this.height
			&& other.depth == this.depth
			&& other.pitch == this.pitch
			&& ObjectTypes.arrayEquals(other.indices, this.indices)
			&& ObjectTypes.arrayEquals(other.offsets, this.offsets)
			&& ObjectTypes.arrayEquals(other.lengths, this.lengths)
			&& ObjectTypes.arrayEquals(other.counts, this.counts)
			&& ObjectTypes.arrayEquals(other.records, this.records)
			&& other.revision == this.revision
			&& other.scale == this.scale
			&& other.flags == this.flags
			&& ObjectTypes.arrayEquals(other.triples, this.triples)
			&& other.marker == this.marker
			&& other.shift == this.shift
			&& ObjectTypes.arrayEquals(other.shapes, this.shapes);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this)
			return true;
		if (!(obj instanceof ShapeState))
			return false;
		return matches((ShapeState)obj);
	}

	/**
	 * Arrays are left out, so states equal under matches always hash alike. Example: width 1,
	 * height 2 and all else 0 give (0 ^ 2) | 1 = 3.
	 */
	@Override
	public int hashCode()
	{
		int hash = (int)Double.doubleToRawLongBits(this.scale) ^ this.depth;
		hash = (this.pitch & this.flags | hash);
		hash = this.marker | hash;
		hash = (this.revision | hash);
		hash = (this.shift ^ this.height | hash);
		hash = (this.width | hash);
		return hash;
	}

	@Override
	public Object Clone()
	{
		return this.copy();
	}

	/**
	 * target must be a ShapeState, or the cast throws ClassCastException.
	 */
	@Override
	public void CloneTo(Object target)
	{
		this.copyInto((ShapeState)target);
	}
}

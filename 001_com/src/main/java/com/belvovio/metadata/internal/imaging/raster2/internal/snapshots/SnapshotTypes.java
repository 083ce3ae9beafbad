/*
 * Holds two nested value types visible within this package: LongQuad, four longs, and
 * LongTripleArray, three longs plus an array of LongQuad. Both follow one pattern. copy makes a
 * new instance and fills it through copyInto, and equals checks the type and then each field.
 * Clone and CloneTo route to copy and copyInto.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.snapshots;

import com.belvovio.metadata.internal.imaging.raster2.internal.objects.ObjectTypes;
import com.belvovio.metadata.internal.imaging.raster2.internal.cloning.CloneBase;

final class SnapshotTypes
{

	protected static class LongQuad extends CloneBase
	{

		protected long first;

		protected long second;

		protected long third;

		protected long fourth;

		public LongQuad()
		{
		}

		public void copyInto(LongQuad target)
		{
			target.first = this.first;
			target.second = this.second;
			target.third = this.third;
			target.fourth = this.fourth;
		}

		public LongQuad copy()
		{
			LongQuad copy = new LongQuad();
			this.copyInto(copy);
			return copy;
		}

		private boolean matches(LongQuad other)
		{
			return other.first == this.first
				&& other.second == this.second
				&& other.third == this.third
				&& other.fourth == this.fourth;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (obj == this)
				return true;
			if (!(obj instanceof LongQuad))
				return false;
			return matches((LongQuad)obj);
		}

		@Override
		public int hashCode()
		{
			// ORs the low 32 bits of all four fields, so a bit set in any field stays set in the
			// hash; for example, first 1 and third 2 give 3.
			int hash = (int)this.first;
			hash = (int)this.second | hash;
			hash = (int)this.fourth | hash;
			hash = (int)this.third | hash;
			return hash;
		}

		@Override
		public Object Clone()
		{
			return this.copy();
		}

		@Override
		public void CloneTo(Object target)
		{
			this.copyInto((LongQuad)target);
		}
	}

	protected static class LongTripleArray extends CloneBase
	{

		protected long first;

		protected long second;

		protected long third;

		protected LongQuad[] items;
		public LongTripleArray()
		{
		}

		/**
		 * items is copied by reference, so the copy and its source share one LongQuad array and
		 * its elements.
		 */
		public void copyInto(LongTripleArray target)
		{
			target.first = this.first;
			target.second = this.second;
			target.third = this.third;
			target.items = this.items;
		}

		public LongTripleArray copy()
		{
			LongTripleArray copy = new LongTripleArray();
			this.copyInto(copy);
			return copy;
		}

		private boolean matches(LongTripleArray other)
		{
			return other.first == this.first
				&& other.second == this.second
				&& other.third == this.third
				&& ObjectTypes.arrayEquals(other.items, this.items);
		}

		@Override
		public boolean equals(Object obj)
		{
			if (obj == this)
				return true;
			if (!(obj instanceof LongTripleArray))
				return false;
			return matches((LongTripleArray)obj);
		}

		/**
		 * items is left out, so instances equal under matches hash alike whatever their arrays
		 * hold. Example: first 5, second 3 and third 8 give (5 ^ 3) | 8 = 14.
		 */
		@Override
		public int hashCode()
		{
			int hash = (int)this.first ^ (int)this.second;
			hash = (int)this.third | hash;
			return hash;
		}

		@Override
		public Object Clone()
		{
			return this.copy();
		}

		@Override
		public void CloneTo(Object target)
		{
			this.copyInto((LongTripleArray)target);
		}
	}
}

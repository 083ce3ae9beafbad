/*
 * Groups three small value records: five ints, an int-long-int triple, and three longs with a
 * double. Each record can copy itself, compare by fields and hash. copy builds a fresh record and
 * fills it through copyInto, and Clone and CloneTo reuse those two. Every field is a primitive, so
 * a copy shares nothing with its source.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.records2;

import com.belvovio.metadata.internal.imaging.raster2.internal.cloning.CloneBase;

public final class RecordTypes
{

	public static class FiveIntRecord extends CloneBase
	{

		private int first;

		private int second;

		private int third;

		private int fourth;

		private int fifth;

		public void copyInto(FiveIntRecord target)
		{
			target.first = this.first;
			target.second = this.second;
			target.third = this.third;
			target.fourth = this.fourth;
			target.fifth = this.fifth;
		}

		public FiveIntRecord copy()
		{
			FiveIntRecord copy = new FiveIntRecord();
			this.copyInto(copy);
			return copy;
		}

		private boolean matches(FiveIntRecord other)
		{
			return other.first == this.first
				&& other.second == this.second
				&& other.third == this.third
				&& other.fourth == this.fourth
				&& other.fifth == this.fifth;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (obj == this)
				return true;
			if (!(obj instanceof FiveIntRecord))
				return false;
			return matches((FiveIntRecord)obj);
		}

		@Override
		public int hashCode()
		{
			// Java precedence applies & first, then ^, then |. Example: first 1, second 3, third
			// 0, fourth 6 and fifth 5 give (5 & 6) | 1 = 5, then 5 ^ 3 = 6, then 6 | 0 = 6.
			int hash = this.fifth & this.fourth | this.first;
			hash = (this.second ^ hash);
			hash = (this.third | hash);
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
			// target must be a FiveIntRecord, or the cast throws ClassCastException; the same
			// holds for the other two records' CloneTo.
			this.copyInto((FiveIntRecord)target);
		}
	}

	public static class IntLongIntRecord extends CloneBase
	{

		private int first;

		private long second;

		private int third;

		public void copyInto(IntLongIntRecord target)
		{
			target.first = this.first;
			target.second = this.second;
			target.third = this.third;
		}

		public IntLongIntRecord copy()
		{
			IntLongIntRecord copy = new IntLongIntRecord();
			this.copyInto(copy);
			return copy;
		}

		private boolean matches(IntLongIntRecord other)
		{
			return other.first == this.first
				&& other.second == this.second
				&& other.third == this.third;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (obj == this)
				return true;
			if (!(obj instanceof IntLongIntRecord))
				return false;
			return matches((IntLongIntRecord)obj);
		}

		@Override
		public int hashCode()
		{
			// (int) second keeps only its low 32 bits. Records whose second differs only in the
			// upper half therefore hash alike yet compare unequal.
			int hash = this.third ^ (int)this.second;
			hash = this.first | hash;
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
			this.copyInto((IntLongIntRecord)target);
		}
	}

	public static class LongDoubleRecord extends CloneBase
	{

		private long first;

		private long second;

		private long third;

		private double fourth;

		public void copyInto(LongDoubleRecord target)
		{
			target.first = this.first;
			target.second = this.second;
			target.third = this.third;
			target.fourth = this.fourth;
		}

		public LongDoubleRecord copy()
		{
			LongDoubleRecord copy = new LongDoubleRecord();
			this.copyInto(copy);
			return copy;
		}

		private boolean matches(LongDoubleRecord other)
		{
			// fourth is compared with ==, so a NaN never matches, while 0.0 and -0.0 do match.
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
			if (!(obj instanceof LongDoubleRecord))
				return false;
			return matches((LongDoubleRecord)obj);
		}

		@Override
		public int hashCode()
		{
			// Combines the fields in a long and casts at the end, keeping the low 32 bits. The
			// double enters by its raw bit pattern, and the sign bit that separates -0.0 from 0.0
			// is dropped by the cast, so records equal under matches still hash alike.
			long hash = this.second ^ this.first;
			hash = this.third | hash;
			hash = Double.doubleToRawLongBits(this.fourth) | hash;
			return (int)hash;
		}

		@Override
		public Object Clone()
		{
			return this.copy();
		}

		@Override
		public void CloneTo(Object target)
		{
			this.copyInto((LongDoubleRecord)target);
		}
	}
}

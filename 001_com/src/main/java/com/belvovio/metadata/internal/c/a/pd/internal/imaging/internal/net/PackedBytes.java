/*
 * Wraps a fixed-length byte array: an int is packed into the first two bytes, later bytes are read
 * and written by index, and equality and hashing follow the contents.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sockets.AddressFamily;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumHelper;

public class PackedBytes
	{
		private byte[] bytes;

		public PackedBytes(int result )
		{
			this(result, 32);
		}

		public PackedBytes(int result, int length)
		{
			// Indexes 0 and 1 always hold the packed value, so shorter arrays are rejected.
			if (length < 2)
			{
				throw new ArgumentOutOfRangeException("size is too small");
			}

			this.bytes = new byte[length];
			// The cast keeps only the low eight bits of result.
			this.bytes[0] = (byte)result;
			this.bytes[1] = TypeCast.toByteMasked(result >> 8, 9);
		}

		public int getValue()
		{
			// Adds byte 1, shifted left eight bits, to byte 0; later bytes do not affect the
			// value.
			return TypeCast.toInt(this.bytes[0],6) + (TypeCast.toInt(this.bytes[1],6) << 8);
		}

		public int getLength()
		{
			return this.bytes.length;
		}

		public byte getByte(int index)
		{
			return bytes[index];
		}

		public void setByte(int index, byte value)
		{
			bytes[index] = value;
		}

		public String toString()
		{
			String result = EnumHelper.getName(AddressFamily.class, TypeCast.toInt(this.bytes[0],6));
			int length = this.bytes.length;
			result = StringHelper.concatAll(result, ":", IntFormatter.format(length) ,":{");
			// Output is byte 0's AddressFamily name, the length, then the bytes from index 2, e.g.
			// length 4 gives name:4:{a,b}.
			for (int i = 2; i < length; i++)
			{
				int value = TypeCast.toInt(this.bytes[i],6);
				result = StringHelper.concatAll(result, IntFormatter.format(value) );
				if (i < length - 1)
				{
					result = StringHelper.concatAll(result, "," );
				}
			}

			result = StringHelper.concatAll(result, "}");
			return result;
		}

		/// <summary>
		/// Two instances are equal when they have the same length and all their bytes are equal.
		/// </summary>
		public boolean equals(Object comparand)
		{
			PackedBytes result = TypeCast.tryCast(comparand, PackedBytes.class);
			// Comparands that are not PackedBytes, or whose arrays have another length, fall
			// through to false.
			if (result != null && result.bytes.length == this.bytes.length)
			{
				byte[] his = result.bytes;
				for (int i = 0; i < this.bytes.length; i++)
				{
					if (TypeCast.toInt(his[i],6) != TypeCast.toInt(this.bytes[i],6))
					{
						return false;
					}
				}

				return true;
			}

			return false;
		}

		public int hashCode()
		{
			int result = 0;
			// Sums each unsigned byte plus its index, e.g. bytes {1,2} give (1+0)+(2+1) = 4.
			for (int i = 0; i < this.bytes.length; i++)
			{
				int b = bytes[i] & 0xFF;
				result += b + i;
			}

			return result;
		}
	}

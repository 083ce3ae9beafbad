package com.belvovio.metadata.internal.codec.internal.archive;

import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.arrays.MathUtils;

public class Adler32Checksum {
	private long TheNumber;
	private long TheNumberURShiftL;
	private final byte[] ObjBytesArr;

	public Adler32Checksum(byte[] objBytesArr) {
		ObjBytesArr = objBytesArr;
	}

	public final long computeChecksum(long checksum, long startOffset, long endOffset) {
		long s1, s2;
		// Both running sums are seeded from one linear congruential step over the seed and the length.
		s1 = checksum + TypeConverter.convert(Long.valueOf(endOffset), 10);
		s2 = (s1 * 0x000343fdL) + 0x269ec3L;
		TheNumber = (s2 & 65535L) & 4294967295L;
		TheNumberURShiftL = ((s2 >> 16) & 65535L) & 4294967295L;
		long num = startOffset;
		while ((endOffset & 4294967295L) != 0L) {
			long lenSum = MathUtils.min(5552L, endOffset);
			endOffset = ((endOffset & 4294967295L) - (lenSum & 4294967295L)) & 4294967295L;
			long blocks = ((lenSum & 4294967295L) >> 3) & 4294967295L;
			while ((blocks-- & 4294967295L) > 0L)
			{
				addWord((num & 4294967295L) + 6L & 4294967295L);
				addWord((num & 4294967295L) + 4L & 4294967295L);
				addWord((num & 4294967295L) + 2L & 4294967295L);
				addWord((num & 4294967295L) + 0L & 4294967295L);
				num = (num & 4294967295L) + 8L & 4294967295L;
			}
			long leftover = lenSum & 4294967295L & 7L & 4294967295L;

			if ((leftover & 4294967295L) > 0L) {
				switch ((int) leftover) {
					case 1:
						addByte((num & 4294967295L) + 0L & 4294967295L);
						break;
					case 2:
						addWord((num & 4294967295L) + 0L & 4294967295L);
						break;
					case 3:
						addWord((num & 4294967295L) + 0L & 4294967295L);
						addByte((num & 4294967295L) + 2L & 4294967295L);
						break;
					case 4:
						addWord((num & 4294967295L) + 2L & 4294967295L);
						addWord((num & 4294967295L) + 0L & 4294967295L);
						break;
					case 5:
						addWord((num & 4294967295L) + 2L & 4294967295L);
						addWord((num & 4294967295L) + 0L & 4294967295L);
						addByte((num & 4294967295L) + 4L & 4294967295L);
						break;
					case 6:
						addWord((num & 4294967295L) + 2L & 4294967295L);
						addWord((num & 4294967295L) + 0L & 4294967295L);
						addWord((num & 4294967295L) + 4L & 4294967295L);
						break;
					case 7:
						addWord((num & 4294967295L) + 2L & 4294967295L);
						addWord((num & 4294967295L) + 0L & 4294967295L);
						addWord((num & 4294967295L) + 4L & 4294967295L);
						addByte((num & 4294967295L) + 6L & 4294967295L);
						break;
				}

				num = (num & 4294967295L) + (leftover & 4294967295L) & 4294967295L;
			}

			TheNumber = (TheNumber & 4294967295L) % 65521L & 4294967295L;
			TheNumberURShiftL = (TheNumberURShiftL & 4294967295L) % 65521L & 4294967295L;
		}
		return (((TheNumberURShiftL & 4294967295L) << 16)
				| ((TheNumber & 4294967295L) & 65535L)) & 4294967295L;
	}

	private void addByte(long offset) {
		TheNumber = (TheNumber & 4294967295L) + (ObjBytesArr[(int) offset] & 0xFF) & 4294967295L;
		TheNumberURShiftL = (TheNumberURShiftL & 4294967295L) + (TheNumber & 4294967295L) & 4294967295L;
	}

	private void addWord(long offset) {
		addByte(offset);
		addByte((offset & 4294967295L) + 1L & 4294967295L);
	}
}

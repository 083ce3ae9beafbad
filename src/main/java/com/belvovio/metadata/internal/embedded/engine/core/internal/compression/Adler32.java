package com.belvovio.metadata.internal.embedded.engine.core.internal.compression;

/** 
 Computes Adler32 checksums.
*/
public class Adler32
{
	/** 
	 Update a running Adler32 checksum with <c>len</c> bytes of
	 data taken from the <c>buf</c> buffer, starting at offset <c>off</c>.
	 Returns the updated checksum.
	 If <c>buf</c> is <b>null</b>, this method returns the
	 required initial value for the checksum.
	 Parameters:
		
		<c>adler</c> Previous Adler32 checksum:
	 
 	* <list type="bullet">
		<item>For the first chunk of data to be summed, should be initialized to 1.</item>
	 
		<item>Otherwise, should be value return by the previous call to adler32.</item>
		</list>
	 	<c>buf</c> The new chunk of data to be sum-med
	 
	 	<c>off</c> Index of first element in <c>buf</c> to be summed
	 
	 	<c>len</c> Number of elements in <c>buf</c> to sum
	*/
	public static long update(long adler, byte[] buf, int off, int len)
	{
		// A null buffer ignores adler and returns 1, the starting checksum.
		if (buf == null)
			return 1L;
		
		// The low 16 bits of the running checksum are s1 and the high 16 bits are s2.
		long s1 = adler & 0xffffffffL & 0xffff & 0xffffffffL & 0xffffffffL;
		long s2 = (adler & 0xffffffffL) >> 16 & 0xffffffffL & 0xffff & 0xffffffffL & 0xffffffffL;
		
		// A len of 0 or less skips the loop and returns the input recombined. Example: starting
		// from 1, bytes {1,2} take s1 from 1 to 2 to 4 and s2 from 0 to 2 to 6, giving 0x00060004.
		while (len > 0)
		{
			// 5552 is the largest block after which s2 still fits in 32 bits without reduction, so
			// the modulo runs once per block rather than once per byte.
			int k = len < 5552 ? len : 5552;
			len -= k;
			
			// Unrolled to sixteen bytes per pass; the remainder is summed one byte at a time
			// below.
			while (k >= 16)
			{
				s1 = (s1 & 0xffffffffL) + (buf[off++] & 0xff) & 0xffffffffL;
				s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
				s1 = (s1 & 0xffffffffL) + (buf[off++] & 0xff) & 0xffffffffL;
				s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
				s1 = (s1 & 0xffffffffL) + (buf[off++] & 0xff) & 0xffffffffL;
				s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
				s1 = (s1 & 0xffffffffL) + (buf[off++] & 0xff) & 0xffffffffL;
				s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
				s1 = (s1 & 0xffffffffL) + (buf[off++] & 0xff) & 0xffffffffL;
				s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
				s1 = (s1 & 0xffffffffL) + (buf[off++] & 0xff) & 0xffffffffL;
				s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
				s1 = (s1 & 0xffffffffL) + (buf[off++] & 0xff) & 0xffffffffL;
				s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
				s1 = (s1 & 0xffffffffL) + (buf[off++] & 0xff) & 0xffffffffL;
				s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
				s1 = (s1 & 0xffffffffL) + (buf[off++] & 0xff) & 0xffffffffL;
				s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
				s1 = (s1 & 0xffffffffL) + (buf[off++] & 0xff) & 0xffffffffL;
				s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
				s1 = (s1 & 0xffffffffL) + (buf[off++] & 0xff) & 0xffffffffL;
				s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
				s1 = (s1 & 0xffffffffL) + (buf[off++] & 0xff) & 0xffffffffL;
				s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
				s1 = (s1 & 0xffffffffL) + (buf[off++] & 0xff) & 0xffffffffL;
				s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
				s1 = (s1 & 0xffffffffL) + (buf[off++] & 0xff) & 0xffffffffL;
				s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
				s1 = (s1 & 0xffffffffL) + (buf[off++] & 0xff) & 0xffffffffL;
				s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
				s1 = (s1 & 0xffffffffL) + (buf[off++] & 0xff) & 0xffffffffL;
				s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
				k -= 16;
			}
			
			if (k != 0)
			{
				do
				{
					s1 = (s1 & 0xffffffffL) + (buf[off++] & 0xff) & 0xffffffffL;
					s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
				} while (--k != 0);
			}
			// 65521 is the largest prime below 65536, the Adler-32 modulus.
			s1 = (s1 & 0xffffffffL) % 65521 & 0xffffffffL;
			s2 = (s2 & 0xffffffffL) % 65521 & 0xffffffffL;
		}
		/* Return recombined sums */
		return ((s2 & 0xffffffffL) << 16 | s1) & 0xffffffffL & 0xffffffffL;
	}
}

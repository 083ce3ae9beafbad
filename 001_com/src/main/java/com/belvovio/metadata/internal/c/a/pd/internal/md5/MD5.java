/*
 * Computes a 128-bit MD5 digest over bytes supplied in one or more calls. Input is copied into a
 * 64-byte buffer; each time the buffer fills, it is packed into sixteen little-endian 32-bit words
 * and mixed into the four-word state by transform. A running bit count in count gives the buffered
 * position and the length written at the end. Finishing pads the message, runs the last block and
 * writes the state bytes into digest. initialize must run before a new message, and pad only once
 * per message.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.md5;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.HashAlgorithm;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

/**
 MD5 worker class.
 Implements the MD5 message-digest algorithm for producing a 128-bit hash
 value of data.
*/
public class MD5 extends HashAlgorithm
{
	/**
	 MD5 padding for short blocks.
	 */
	private static byte PADDING[] = {
		-128, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0};

	/**
	 Number of bits processed, as low and high 32-bit words.
	 */
	private long count[] = new long[2];
	/**
	 MD5 state vector components.
	 */
	private long state[] = new long[4];
	/**
	 MD5 data block buffer.
	 */
	private byte buffer[] = new byte[64];
	/**
	 MD5 digest vector.
	 */
	private byte digest[] = new byte[16];

	/**
	 MD5 additive constants for the transformation rounds.
	 */
	private static final long MD5_K1 = 0xd76aa478L;
	/**
	 * The second through sixteenth additive constants; transform adds MD5_K1 to MD5_K16 in order,
	 * one per step of the first round.
	 */
	private static final long MD5_K2 = 0xe8c7b756L;
	private static final long MD5_K3 = 0x242070dbL;
	private static final long MD5_K4 = 0xc1bdceeeL;
	private static final long MD5_K5 = 0xf57c0fafL;
	private static final long MD5_K6 = 0x4787c62aL;
	private static final long MD5_K7 = 0xa8304613L;
	private static final long MD5_K8 = 0xfd469501L;
	private static final long MD5_K9 = 0x698098d8L;
	private static final long MD5_K10 = 0x8b44f7afL;
	private static final long MD5_K11 = 0xffff5bb1L;
	private static final long MD5_K12 = 0x895cd7beL;
	private static final long MD5_K13 = 0x6b901122L;
	private static final long MD5_K14 = 0xfd987193L;
	private static final long MD5_K15 = 0xa679438eL;
	private static final long MD5_K16 = 0x49b40821L;

	/**
	 * Added in order, one per step, by the sixteen steps of the second round in transform.
	 */
	private static final long MD5_K17 = 0xf61e2562L;
	private static final long MD5_K18 = 0xc040b340L;
	private static final long MD5_K19 = 0x265e5a51L;
	private static final long MD5_K20 = 0xe9b6c7aaL;
	private static final long MD5_K21 = 0xd62f105dL;
	private static final long MD5_K22 = 0x02441453L;
	private static final long MD5_K23 = 0xd8a1e681L;
	private static final long MD5_K24 = 0xe7d3fbc8L;
	private static final long MD5_K25 = 0x21e1cde6L;
	private static final long MD5_K26 = 0xc33707d6L;
	private static final long MD5_K27 = 0xf4d50d87L;
	private static final long MD5_K28 = 0x455a14edL;
	private static final long MD5_K29 = 0xa9e3e905L;
	private static final long MD5_K30 = 0xfcefa3f8L;
	private static final long MD5_K31 = 0x676f02d9L;
	private static final long MD5_K32 = 0x8d2a4c8aL;

	/**
	 * Added in order, one per step, by the sixteen steps of the third round in transform.
	 */
	private static final long MD5_K33 = 0xfffa3942L;
	private static final long MD5_K34 = 0x8771f681L;
	private static final long MD5_K35 = 0x6d9d6122L;
	private static final long MD5_K36 = 0xfde5380cL;
	private static final long MD5_K37 = 0xa4beea44L;
	private static final long MD5_K38 = 0x4bdecfa9L;
	private static final long MD5_K39 = 0xf6bb4b60L;
	private static final long MD5_K40 = 0xbebfbc70L;
	private static final long MD5_K41 = 0x289b7ec6L;
	private static final long MD5_K42 = 0xeaa127faL;
	private static final long MD5_K43 = 0xd4ef3085L;
	private static final long MD5_K44 = 0x04881d05L;
	private static final long MD5_K45 = 0xd9d4d039L;
	private static final long MD5_K46 = 0xe6db99e5L;
	private static final long MD5_K47 = 0x1fa27cf8L;
	private static final long MD5_K48 = 0xc4ac5665L;

	/**
	 * Added in order, one per step, by the sixteen steps of the fourth round in transform.
	 */
	private static final long MD5_K49 = 0xf4292244L;
	private static final long MD5_K50 = 0x432aff97L;
	private static final long MD5_K51 = 0xab9423a7L;
	private static final long MD5_K52 = 0xfc93a039L;
	private static final long MD5_K53 = 0x655b59c3L;
	private static final long MD5_K54 = 0x8f0ccc92L;
	private static final long MD5_K55 = 0xffeff47dL;
	private static final long MD5_K56 = 0x85845dd1L;
	private static final long MD5_K57 = 0x6fa87e4fL;
	private static final long MD5_K58 = 0xfe2ce6e0L;
	private static final long MD5_K59 = 0xa3014314L;
	private static final long MD5_K60 = 0x4e0811a1L;
	private static final long MD5_K61 = 0xf7537e82L;
	private static final long MD5_K62 = 0xbd3af235L;
	private static final long MD5_K63 = 0x2ad7d2bbL;
	private static final long MD5_K64 = 0xeb86d391L;

	/**
	 * Resets the bit count and state so the same instance can start a new message. buffer is left
	 * as is: the write index is derived from count, so it restarts at 0, and each slot is
	 * overwritten before it is read again.
	 */
	@Override
	public void initialize()
	{
		ManagedArray.clear(ManagedArray.wrap(count), 0, count.length); // Set all array elements to 0.

		// Fixed starting values of the four state words. Every later hash of the same bytes begins
		// here, so equal input always yields equal output.
		state[0] = 0x67452301L;
		state[1] = 0xefcdab89L;
		state[2] = 0x98badcfeL;
		state[3] = 0x10325476L;
	}

	/**
	 Update the MD5 algorithm with a piece of data.

	 @param input Input byte array.
	 @param ibStart Starting index into the byte array.
	 @param cbSize Length of data to process, in bytes.
	 */
	@Override
	protected void hashCore(byte[] input, int ibStart, int cbSize)
	{
		// The offset is honoured here, unlike in update, which always reads from index 0 of its
		// array.
		feedBlocks(input, ibStart, cbSize);
	}

	/**
	 Perform the final MD5 calculations to get the digest.

	 @return MD5 digest.
	 */
	@Override
	protected byte[] hashFinal()
	{
		// pad must come first: its final transform and writeDigest are what fill the digest array
		// that is returned next.
		pad();
		// Returns the internal digest array itself. A later pad on this instance rewrites the same
		// array in place.
		return getDigest();
	}

	public MD5()
	{
		// hashSizeValue is the inherited size field. 128 bits equals the 16 bytes that writeDigest
		// produces.
		hashSizeValue = 128;
		// Without this call the state words would start at zero instead of the fixed starting
		// values.
		initialize();
	}

	/**
	 Feed data blocks into the algorithm.

	 @param input MD5 source data.
	 @param offset Index into the source where data starts.
	 @param length Length of data, in bytes.
	 */
	private void feedBlocks(byte[] input, int offset, int length)
	{
		// Number of bytes already in buffer.
		int index = (int)(((count[0] & 0xFFFFFFFFL) >> 3) & 0x3f);

		// Update bit count for 2^64 bit limit.
		if ((count[0] & 0xFFFFFFFFL) + (((long)length << 3) & 0xFFFFFFFFL) > 0xFFFFFFFFL)
		{
			// Carry into the high word when the low 32-bit count would overflow. For example, with
			// count[0] = 0xFFFFFFF8 and length 2, adding 16 bits gives 0x100000008, which exceeds
			// 0xFFFFFFFF.
			count[1]++;
		}

		// The low word gains length times 8, the number of new bits. The index computed above was
		// taken before this update, so it still marks where the new bytes start: 70 earlier bytes
		// give 560 bits, 560 >> 3 = 70, and 70 & 0x3f = 6.
		count[0] = (count[0] & 0xFFFFFFFFL) + (((long)length << 3) & 0xFFFFFFFFL);
		// Adds the bits of length times 8 that do not fit in 32 bits. For example, length
		// 0x20000000 gives 8 × length = 2^32, and 0x20000000 >> 29 = 1 goes to the high word.
		count[1] = (count[1] & 0xFFFFFFFFL) + ((length & 0xFFFFFFFFL) >> 29);

		// One array serves every full block in this call. transform reads all sixteen words before
		// the next refill overwrites them.
		long block[] = new long[16];

		// Copies one byte per pass. With length 0, nothing is copied and count is left as it was.
		while (length > 0)
		{
			// Bytes accumulate from the current buffered position. index never passes 64 because
			// it is reset as soon as it reaches 64.
			buffer[index++] = input[offset];

			// Only a complete 64-byte block is processed. A shorter tail stays in buffer for the
			// next call or for pad.
			if (index == 64)
			{
				// Fill in the sixteen 32-bit words of the new input block of the algorithm from the input buffer.
				int block_0 = 0;
				int buffer_0 = 0;
				while (block_0 < 16)
				{
					// Packs four bytes little-endian, lowest address lowest. For example, bytes 01
					// 02 03 04 become the word 0x04030201.
					block[block_0] =
						(
							(((long)(buffer[buffer_0 + 3] & 0xFF)) << 24) & 0xFFFFFFFFL
						|	(((long)(buffer[buffer_0 + 2] & 0xFF)) << 16) & 0xFFFFFFFFL
						|	(((long)(buffer[buffer_0 + 1] & 0xFF)) << 8)  & 0xFFFFFFFFL
						|	(buffer[buffer_0] & 0xFF));

					block_0++;
					buffer_0 += 4;
				}

				// Process the next 512 bits of the message.
				transform(block);
				// The buffer is empty again after its block is consumed, so the next byte goes to
				// slot 0.
				index = 0;
			}
			// Advances through the caller's range until it is used up.
			length--;
			offset++;
		}
	}

	/**
	 Update the MD5 algorithm with the given piece of data.

	 @param input Input to the algorithm.
	 @param cbSize Length of the input, in bytes.
	 */
	public void update(byte[] input, int cbSize)
	{
		// Number of bytes already in buffer.
		int index = (int)(((count[0] & 0xFFFFFFFFL) >> 3) & 0x3f);

		// Update bit count for 2^64 bit limit.
		if ((count[0] & 0xFFFFFFFFL) + (((long)cbSize << 3) & 0xFFFFFFFFL) > 0xFFFFFFFFL)
		{
			// Same carry rule as in feedBlocks: the high word is bumped when the low 32-bit bit
			// count overflows.
			count[1]++;
		}

		// Adds cbSize times 8 bits to the low word. pad relies on this to see the padding land at
		// byte 56 of a block.
		count[0] = (count[0] & 0xFFFFFFFFL) + (((long)cbSize << 3) & 0xFFFFFFFFL);
		// Carries the bits of cbSize × 8 that lie beyond 32 bits into the high word.
		count[1] = (count[1] & 0xFFFFFFFFL) + ((cbSize & 0xFFFFFFFFL) >> 29);

		// Reused for each full block filled during this call.
		long block[] = new long[16];

		// Reads input from index 0 up to cbSize - 1. pad calls this with PADDING, whose 64 bytes
		// cover every length it asks for.
		for (int i = 0; i < cbSize; i++)
		{
			// Appends the byte at the buffered position taken from count before this call.
			buffer[index++] = input[i];
			// A full 64-byte block is packed and transformed at once, and the buffer then restarts
			// at 0.
			if (index == 64)
			{
				// Fill in the sixteen 32-bit words of the new input block of the algorithm from the input buffer.
				int block_0 = 0;
				int buffer_0 = 0;
				while (block_0 < 16)
				{
					// Little-endian packing of each 4-byte group, identical to feedBlocks.
					block[block_0] =
						(
							(((long)(buffer[buffer_0 + 3] & 0xFF)) << 24) & 0xFFFFFFFFL
						|	(((long)(buffer[buffer_0 + 2] & 0xFF)) << 16) & 0xFFFFFFFFL
						|	(((long)(buffer[buffer_0 + 1] & 0xFF)) << 8)  & 0xFFFFFFFFL
						|	(buffer[buffer_0] & 0xFF));

					block_0++;
					buffer_0 += 4;
				}

				// Process the next 512 bits of the message.
				transform(block);
				// Restarts filling so any remaining padding bytes begin a new block.
				index = 0;
			}
		}
	}

	/**
	 Pad the full algorithm with standard message digest bits and final length.
	 */
	public void pad()
	{
		// Words 0 to 13 are filled from the buffer below. Words 14 and 15 carry the message length
		// in bits.
		long block[] = new long[16];
		int input_length;
		int index;
		int block_0 = 0;
		int buffer_0 = 0;

		/* Save number of bits */
		block[14] = count[0];
		// Both length words are saved before the padding update, because update also adds the
		// padding bytes to count. Saving afterwards would encode the padded length instead of the
		// message length.
		block[15] = count[1];
		/* Pad out to 56 mod 64. */
		index = (int)(((count[0] & 0xFFFFFFFFL) >> 3) & 0x3f);
		// Brings the buffer to exactly 56 bytes. With 6 bytes buffered it adds 50. With 60
		// buffered it adds 60: 4 bytes complete and transform the current block, and 56 fill the
		// next. The largest request is 64, when 56 bytes are buffered.
		input_length = (index < 56L) ? 56 - index : 120 - index;
		// PADDING's first byte has only its top bit set and the rest are zero, so the message is
		// followed by one 1 bit and then zeros.
		update(PADDING, input_length);

		/* Fill in the first fourteen words from the buffer */
		while (block_0 < 14)
		{
			// After the padding, buffer slots 0 to 55 hold the last block's bytes, packed
			// little-endian like full blocks.
			block[block_0] =
				(
					(((long)(buffer[buffer_0 + 3] & 0xFF)) << 24) & 0xFFFFFFFFL
				|	(((long)(buffer[buffer_0 + 2] & 0xFF)) << 16) & 0xFFFFFFFFL
				|	(((long)(buffer[buffer_0 + 1] & 0xFF)) << 8)  & 0xFFFFFFFFL
				|	(buffer[buffer_0] & 0xFF));
			block_0 += 1;
			buffer_0 += 4;
		}

		/* Process the final block */
		transform(block);
		// Serialises the final state into digest. Calling pad again would pad and transform again,
		// changing the result.
		writeDigest();
	}

	/**
	 Write final digest from the 4 elements of the state vector.
	 */
	private void writeDigest()
	{
		// Each of the 4 state words yields 4 bytes, 16 in all.
		int state_0 = 0;
		int digest_0 = 0;
		while (state_0 < 4)
		{
			// Bytes are written low-order first. A state word of 0x67452301 becomes 01 23 45 67 in
			// the digest. The mask drops any bits above 32 that the state word carries.
			getDigest()[digest_0] = (byte)(state[state_0] & 0xFFFFFFFFL & 0xFF);
			getDigest()[digest_0 + 1] = (byte)((state[state_0] & 0xFFFFFFFFL) >> 8 & 0xFF);
			getDigest()[digest_0 + 2] = (byte)((state[state_0] & 0xFFFFFFFFL) >> 16 & 0xFF);
			getDigest()[digest_0 + 3] = (byte)((state[state_0] & 0xFFFFFFFFL) >> 24 & 0xFF);
			// The next state word goes to the next 4 digest bytes.
			state_0 += 1;
			digest_0 += 4;
		}
	}

	/**
	 Perform basic cycle transformation.

	 @param input Sixteen 32-bit input words.
	 */
	private void transform(long input[])
	{
		// Works on copies so the state is only changed once, by the additions at the end.
		long a = (long)state[0];
		long b = (long)state[1];
		long c = (long)state[2];
		long d = (long)state[3];

		// Rotation amounts for the four step positions in each group of four. Each round reassigns
		// them.
		long MD5_S1 = 7;
		long MD5_S2 = 12;
		long MD5_S3 = 17;
		long MD5_S4 = 22;

		/* Round 1 */
		long t1 = (a & 0xFFFFFFFFL) + ((((c & 0xFFFFFFFFL) ^ (d & 0xFFFFFFFFL)) & (b & 0xFFFFFFFFL) ^ (d & 0xFFFFFFFFL)) + MD5_K1 + (input[0] & 0xFFFFFFFFL));
		// Left rotation of the low 32 bits of t1 by the shift amount. With shift 7 and t1 =
		// 0x80000001, (t1 << 7) masked is 0x80 and t1 >> 25 is 0x40, giving 0xC0. Sums above 32
		// bits do not affect the low word, so masking here is enough.
		long t2 = ((t1 << MD5_S1 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S1))) & 0xFFFFFFFFL;
		// Results may reach 33 bits. Every later read masks to 32 bits, so this causes no harm.
		a = t2 + (b & 0xFFFFFFFFL);
		// Roles rotate a, d, c, b across consecutive steps. Each step updates one word from the
		// other three and the next message word, in order 0 to 15 in this round.
		t1 = (d & 0xFFFFFFFFL) + ((((b & 0xFFFFFFFFL) ^ (c & 0xFFFFFFFFL)) & (a & 0xFFFFFFFFL) ^ (c & 0xFFFFFFFFL)) + MD5_K2 + (input[1] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S2 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S2))) & 0xFFFFFFFFL;
		d = t2 + (a & 0xFFFFFFFFL);
		t1 = (c & 0xFFFFFFFFL) + ((((a & 0xFFFFFFFFL) ^ (b & 0xFFFFFFFFL)) & (d & 0xFFFFFFFFL) ^ (b & 0xFFFFFFFFL)) + MD5_K3 + (input[2] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S3 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S3))) & 0xFFFFFFFFL;
		c = t2 + (d & 0xFFFFFFFFL);
		t1 = (b & 0xFFFFFFFFL) + ((((d & 0xFFFFFFFFL) ^ (a & 0xFFFFFFFFL)) & (c & 0xFFFFFFFFL) ^ (a & 0xFFFFFFFFL)) + MD5_K4 + (input[3] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S4 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S4))) & 0xFFFFFFFFL;
		b = t2 + (c & 0xFFFFFFFFL);

		t1 = (a & 0xFFFFFFFFL) + ((((c & 0xFFFFFFFFL) ^ (d & 0xFFFFFFFFL)) & (b & 0xFFFFFFFFL) ^ (d & 0xFFFFFFFFL)) + MD5_K5 + (input[4] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S1 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S1))) & 0xFFFFFFFFL;
		a = t2 + (b & 0xFFFFFFFFL);
		t1 = (d & 0xFFFFFFFFL) + ((((b & 0xFFFFFFFFL) ^ (c & 0xFFFFFFFFL)) & (a & 0xFFFFFFFFL) ^ (c & 0xFFFFFFFFL)) + MD5_K6 + (input[5] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S2 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S2))) & 0xFFFFFFFFL;
		d = t2 + (a & 0xFFFFFFFFL);
		t1 = (c & 0xFFFFFFFFL) + ((((a & 0xFFFFFFFFL) ^ (b & 0xFFFFFFFFL)) & (d & 0xFFFFFFFFL) ^ (b & 0xFFFFFFFFL)) + MD5_K7 + (input[6] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S3 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S3))) & 0xFFFFFFFFL;
		c = t2 + (d & 0xFFFFFFFFL);
		t1 = (b & 0xFFFFFFFFL) + ((((d & 0xFFFFFFFFL) ^ (a & 0xFFFFFFFFL)) & (c & 0xFFFFFFFFL) ^ (a & 0xFFFFFFFFL)) + MD5_K8 + (input[7] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S4 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S4))) & 0xFFFFFFFFL;
		b = t2 + (c & 0xFFFFFFFFL);

		t1 = (a & 0xFFFFFFFFL) + ((((c & 0xFFFFFFFFL) ^ (d & 0xFFFFFFFFL)) & (b & 0xFFFFFFFFL) ^ (d & 0xFFFFFFFFL)) + MD5_K9 + (input[8] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S1 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S1))) & 0xFFFFFFFFL;
		a = t2 + (b & 0xFFFFFFFFL);
		t1 = (d & 0xFFFFFFFFL) + ((((b & 0xFFFFFFFFL) ^ (c & 0xFFFFFFFFL)) & (a & 0xFFFFFFFFL) ^ (c & 0xFFFFFFFFL)) + MD5_K10 + (input[9] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S2 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S2))) & 0xFFFFFFFFL;
		d = t2 + (a & 0xFFFFFFFFL);
		t1 = (c & 0xFFFFFFFFL) + ((((a & 0xFFFFFFFFL) ^ (b & 0xFFFFFFFFL)) & (d & 0xFFFFFFFFL) ^ (b & 0xFFFFFFFFL)) + MD5_K11 + (input[10] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S3 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S3))) & 0xFFFFFFFFL;
		c = t2 + (d & 0xFFFFFFFFL);
		t1 = (b & 0xFFFFFFFFL) + ((((d & 0xFFFFFFFFL) ^ (a & 0xFFFFFFFFL)) & (c & 0xFFFFFFFFL) ^ (a & 0xFFFFFFFFL)) + MD5_K12 + (input[11] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S4 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S4))) & 0xFFFFFFFFL;
		b = t2 + (c & 0xFFFFFFFFL);

		t1 = (a & 0xFFFFFFFFL) + ((((c & 0xFFFFFFFFL) ^ (d & 0xFFFFFFFFL)) & (b & 0xFFFFFFFFL) ^ (d & 0xFFFFFFFFL)) + MD5_K13 + (input[12] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S1 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S1))) & 0xFFFFFFFFL;
		a = t2 + (b & 0xFFFFFFFFL);
		t1 = (d & 0xFFFFFFFFL) + ((((b & 0xFFFFFFFFL) ^ (c & 0xFFFFFFFFL)) & (a & 0xFFFFFFFFL) ^ (c & 0xFFFFFFFFL)) + MD5_K14 + (input[13] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S2 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S2))) & 0xFFFFFFFFL;
		d = t2 + (a & 0xFFFFFFFFL);
		t1 = (c & 0xFFFFFFFFL) + ((((a & 0xFFFFFFFFL) ^ (b & 0xFFFFFFFFL)) & (d & 0xFFFFFFFFL) ^ (b & 0xFFFFFFFFL)) + MD5_K15 + (input[14] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S3 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S3))) & 0xFFFFFFFFL;
		c = t2 + (d & 0xFFFFFFFFL);
		t1 = (b & 0xFFFFFFFFL) + ((((d & 0xFFFFFFFFL) ^ (a & 0xFFFFFFFFL)) & (c & 0xFFFFFFFFL) ^ (a & 0xFFFFFFFFL)) + MD5_K16 + (input[15] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S4 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S4))) & 0xFFFFFFFFL;
		b = t2 + (c & 0xFFFFFFFFL);

		/* Round 2 */
		MD5_S1 = 5;
		MD5_S2 = 9;
		MD5_S3 = 14;
		MD5_S4 = 20;

		// Round-two function: takes bits of b where d is set and bits of c elsewhere. Message
		// words are used in order (1 + 5i) mod 16: 1, 6, 11, 0 and so on.
		t1 = (a & 0xFFFFFFFFL) + ((((b & 0xFFFFFFFFL) ^ (c & 0xFFFFFFFFL)) & (d & 0xFFFFFFFFL) ^ (c & 0xFFFFFFFFL)) + MD5_K17 + (input[1] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S1 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S1))) & 0xFFFFFFFFL;
		a = t2 + (b & 0xFFFFFFFFL);
		t1 = (d & 0xFFFFFFFFL) + ((((a & 0xFFFFFFFFL) ^ (b & 0xFFFFFFFFL)) & (c & 0xFFFFFFFFL) ^ (b & 0xFFFFFFFFL)) + MD5_K18 + (input[6] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S2 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S2))) & 0xFFFFFFFFL;
		d = t2 + (a & 0xFFFFFFFFL);
		t1 = (c & 0xFFFFFFFFL) + ((((d & 0xFFFFFFFFL) ^ (a & 0xFFFFFFFFL)) & (b & 0xFFFFFFFFL) ^ (a & 0xFFFFFFFFL)) + MD5_K19 + (input[11] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S3 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S3))) & 0xFFFFFFFFL;
		c = t2 + (d & 0xFFFFFFFFL);
		t1 = (b & 0xFFFFFFFFL) + ((((c & 0xFFFFFFFFL) ^ (d & 0xFFFFFFFFL)) & (a & 0xFFFFFFFFL) ^ (d & 0xFFFFFFFFL)) + MD5_K20 + (input[0] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S4 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S4))) & 0xFFFFFFFFL;
		b = t2 + (c & 0xFFFFFFFFL);

		t1 = (a & 0xFFFFFFFFL) + ((((b & 0xFFFFFFFFL) ^ (c & 0xFFFFFFFFL)) & (d & 0xFFFFFFFFL) ^ (c & 0xFFFFFFFFL)) + MD5_K21 + (input[5] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S1 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S1))) & 0xFFFFFFFFL;
		a = t2 + (b & 0xFFFFFFFFL);
		t1 = (d & 0xFFFFFFFFL) + ((((a & 0xFFFFFFFFL) ^ (b & 0xFFFFFFFFL)) & (c & 0xFFFFFFFFL) ^ (b & 0xFFFFFFFFL)) + MD5_K22 + (input[10] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S2 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S2))) & 0xFFFFFFFFL;
		d = t2 + (a & 0xFFFFFFFFL);
		t1 = (c & 0xFFFFFFFFL) + ((((d & 0xFFFFFFFFL) ^ (a & 0xFFFFFFFFL)) & (b & 0xFFFFFFFFL) ^ (a & 0xFFFFFFFFL)) + MD5_K23 + (input[15] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S3 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S3))) & 0xFFFFFFFFL;
		c = t2 + (d & 0xFFFFFFFFL);
		t1 = (b & 0xFFFFFFFFL) + ((((c & 0xFFFFFFFFL) ^ (d & 0xFFFFFFFFL)) & (a & 0xFFFFFFFFL) ^ (d & 0xFFFFFFFFL)) + MD5_K24 + (input[4] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S4 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S4))) & 0xFFFFFFFFL;
		b = t2 + (c & 0xFFFFFFFFL);

		t1 = (a & 0xFFFFFFFFL) + ((((b & 0xFFFFFFFFL) ^ (c & 0xFFFFFFFFL)) & (d & 0xFFFFFFFFL) ^ (c & 0xFFFFFFFFL)) + MD5_K25 + (input[9] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S1 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S1))) & 0xFFFFFFFFL;
		a = t2 + (b & 0xFFFFFFFFL);
		t1 = (d & 0xFFFFFFFFL) + ((((a & 0xFFFFFFFFL) ^ (b & 0xFFFFFFFFL)) & (c & 0xFFFFFFFFL) ^ (b & 0xFFFFFFFFL)) + MD5_K26 + (input[14] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S2 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S2))) & 0xFFFFFFFFL;
		d = t2 + (a & 0xFFFFFFFFL);
		t1 = (c & 0xFFFFFFFFL) + ((((d & 0xFFFFFFFFL) ^ (a & 0xFFFFFFFFL)) & (b & 0xFFFFFFFFL) ^ (a & 0xFFFFFFFFL)) + MD5_K27 + (input[3] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S3 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S3))) & 0xFFFFFFFFL;
		c = t2 + (d & 0xFFFFFFFFL);
		t1 = (b & 0xFFFFFFFFL) + ((((c & 0xFFFFFFFFL) ^ (d & 0xFFFFFFFFL)) & (a & 0xFFFFFFFFL) ^ (d & 0xFFFFFFFFL)) + MD5_K28 + (input[8] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S4 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S4))) & 0xFFFFFFFFL;
		b = t2 + (c & 0xFFFFFFFFL);

		t1 = (a & 0xFFFFFFFFL) + ((((b & 0xFFFFFFFFL) ^ (c & 0xFFFFFFFFL)) & (d & 0xFFFFFFFFL) ^ (c & 0xFFFFFFFFL)) + MD5_K29 + (input[13] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S1 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S1))) & 0xFFFFFFFFL;
		a = t2 + (b & 0xFFFFFFFFL);
		t1 = (d & 0xFFFFFFFFL) + ((((a & 0xFFFFFFFFL) ^ (b & 0xFFFFFFFFL)) & (c & 0xFFFFFFFFL) ^ (b & 0xFFFFFFFFL)) + MD5_K30 + (input[2] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S2 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S2))) & 0xFFFFFFFFL;
		d = t2 + (a & 0xFFFFFFFFL);
		t1 = (c & 0xFFFFFFFFL) + ((((d & 0xFFFFFFFFL) ^ (a & 0xFFFFFFFFL)) & (b & 0xFFFFFFFFL) ^ (a & 0xFFFFFFFFL)) + MD5_K31 + (input[7] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S3 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S3))) & 0xFFFFFFFFL;
		c = t2 + (d & 0xFFFFFFFFL);
		t1 = (b & 0xFFFFFFFFL) + ((((c & 0xFFFFFFFFL) ^ (d & 0xFFFFFFFFL)) & (a & 0xFFFFFFFFL) ^ (d & 0xFFFFFFFFL)) + MD5_K32 + (input[12] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S4 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S4))) & 0xFFFFFFFFL;
		b = t2 + (c & 0xFFFFFFFFL);

		/* Round 3 */
		MD5_S1 = 4;
		MD5_S2 = 11;
		MD5_S3 = 16;
		MD5_S4 = 23;

		// Round-three function is the XOR of the three other words. Message words are used in
		// order (5 + 3i) mod 16: 5, 8, 11, 14 and so on.
		t1 = (a & 0xFFFFFFFFL) + (((b & 0xFFFFFFFFL) ^ (c & 0xFFFFFFFFL) ^ (d & 0xFFFFFFFFL)) + MD5_K33 + (input[5] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S1 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S1))) & 0xFFFFFFFFL;
		a = t2 + (b & 0xFFFFFFFFL);
		t1 = (d & 0xFFFFFFFFL) + (((a & 0xFFFFFFFFL) ^ (b & 0xFFFFFFFFL) ^ (c & 0xFFFFFFFFL)) + MD5_K34 + (input[8] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S2 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S2))) & 0xFFFFFFFFL;
		d = t2 + (a & 0xFFFFFFFFL);
		t1 = (c & 0xFFFFFFFFL) + (((d & 0xFFFFFFFFL) ^ (a & 0xFFFFFFFFL) ^ (b & 0xFFFFFFFFL)) + MD5_K35 + (input[11] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S3 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S3))) & 0xFFFFFFFFL;
		c = t2 + (d & 0xFFFFFFFFL);
		t1 = (b & 0xFFFFFFFFL) + (((c & 0xFFFFFFFFL) ^ (d & 0xFFFFFFFFL) ^ (a & 0xFFFFFFFFL)) + MD5_K36 + (input[14] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S4 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S4))) & 0xFFFFFFFFL;
		b = t2 + (c & 0xFFFFFFFFL);

		t1 = (a & 0xFFFFFFFFL) + (((b & 0xFFFFFFFFL) ^ (c & 0xFFFFFFFFL) ^ (d & 0xFFFFFFFFL)) + MD5_K37 + (input[1] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S1 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S1))) & 0xFFFFFFFFL;
		a = t2 + (b & 0xFFFFFFFFL);
		t1 = (d & 0xFFFFFFFFL) + (((a & 0xFFFFFFFFL) ^ (b & 0xFFFFFFFFL) ^ (c & 0xFFFFFFFFL)) + MD5_K38 + (input[4] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S2 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S2))) & 0xFFFFFFFFL;
		d = t2 + (a & 0xFFFFFFFFL);
		t1 = (c & 0xFFFFFFFFL) + (((d & 0xFFFFFFFFL) ^ (a & 0xFFFFFFFFL) ^ (b & 0xFFFFFFFFL)) + MD5_K39 + (input[7] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S3 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S3))) & 0xFFFFFFFFL;
		c = t2 + (d & 0xFFFFFFFFL);
		t1 = (b & 0xFFFFFFFFL) + (((c & 0xFFFFFFFFL) ^ (d & 0xFFFFFFFFL) ^ (a & 0xFFFFFFFFL)) + MD5_K40 + (input[10] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S4 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S4))) & 0xFFFFFFFFL;
		b = t2 + (c & 0xFFFFFFFFL);

		t1 = (a & 0xFFFFFFFFL) + (((b & 0xFFFFFFFFL) ^ (c & 0xFFFFFFFFL) ^ (d & 0xFFFFFFFFL)) + MD5_K41 + (input[13] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S1 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S1))) & 0xFFFFFFFFL;
		a = t2 + (b & 0xFFFFFFFFL);
		t1 = (d & 0xFFFFFFFFL) + (((a & 0xFFFFFFFFL) ^ (b & 0xFFFFFFFFL) ^ (c & 0xFFFFFFFFL)) + MD5_K42 + (input[0] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S2 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S2))) & 0xFFFFFFFFL;
		d = t2 + (a & 0xFFFFFFFFL);
		t1 = (c & 0xFFFFFFFFL) + (((d & 0xFFFFFFFFL) ^ (a & 0xFFFFFFFFL) ^ (b & 0xFFFFFFFFL)) + MD5_K43 + (input[3] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S3 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S3))) & 0xFFFFFFFFL;
		c = t2 + (d & 0xFFFFFFFFL);
		t1 = (b & 0xFFFFFFFFL) + (((c & 0xFFFFFFFFL) ^ (d & 0xFFFFFFFFL) ^ (a & 0xFFFFFFFFL)) + MD5_K44 + (input[6] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S4 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S4))) & 0xFFFFFFFFL;
		b = t2 + (c & 0xFFFFFFFFL);

		t1 = (a & 0xFFFFFFFFL) + (((b & 0xFFFFFFFFL) ^ (c & 0xFFFFFFFFL) ^ (d & 0xFFFFFFFFL)) + MD5_K45 + (input[9] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S1 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S1))) & 0xFFFFFFFFL;
		a = t2 + (b & 0xFFFFFFFFL);
		t1 = (d & 0xFFFFFFFFL) + (((a & 0xFFFFFFFFL) ^ (b & 0xFFFFFFFFL) ^ (c & 0xFFFFFFFFL)) + MD5_K46 + (input[12] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S2 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S2))) & 0xFFFFFFFFL;
		d = t2 + (a & 0xFFFFFFFFL);
		t1 = (c & 0xFFFFFFFFL) + (((d & 0xFFFFFFFFL) ^ (a & 0xFFFFFFFFL) ^ (b & 0xFFFFFFFFL)) + MD5_K47 + (input[15] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S3 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S3))) & 0xFFFFFFFFL;
		c = t2 + (d & 0xFFFFFFFFL);
		t1 = (b & 0xFFFFFFFFL) + (((c & 0xFFFFFFFFL) ^ (d & 0xFFFFFFFFL) ^ (a & 0xFFFFFFFFL)) + MD5_K48 + (input[2] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S4 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S4))) & 0xFFFFFFFFL;
		b = t2 + (c & 0xFFFFFFFFL);

		/* Round 4 */
		MD5_S1 = 6;
		MD5_S2 = 10;
		MD5_S3 = 15;
		MD5_S4 = 21;

		// Round-four function: c XOR (b OR NOT d). NOT also sets the bits above 32, but the
		// masking before the rotation discards them. Message words are used in order 7i mod 16: 0,
		// 7, 14, 5 and so on.
		t1 = (a & 0xFFFFFFFFL) + (((c & 0xFFFFFFFFL) ^ ((b & 0xFFFFFFFFL) | (~(d & 0xFFFFFFFFL)))) + MD5_K49 + (input[0] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S1 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S1))) & 0xFFFFFFFFL;
		a = t2 + (b & 0xFFFFFFFFL);
		t1 = (d & 0xFFFFFFFFL) + (((b & 0xFFFFFFFFL) ^ ((a & 0xFFFFFFFFL) | (~(c & 0xFFFFFFFFL)))) + MD5_K50 + (input[7] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S2 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S2))) & 0xFFFFFFFFL;
		d = t2 + (a & 0xFFFFFFFFL);
		t1 = (c & 0xFFFFFFFFL) + (((a & 0xFFFFFFFFL) ^ ((d & 0xFFFFFFFFL) | (~(b & 0xFFFFFFFFL)))) + MD5_K51 + (input[14] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S3 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S3))) & 0xFFFFFFFFL;
		c = t2 + (d & 0xFFFFFFFFL);
		t1 = (b & 0xFFFFFFFFL) + (((d & 0xFFFFFFFFL) ^ ((c & 0xFFFFFFFFL) | (~(a & 0xFFFFFFFFL)))) + MD5_K52 + (input[5] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S4 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S4))) & 0xFFFFFFFFL;
		b = t2 + (c & 0xFFFFFFFFL);

		t1 = (a & 0xFFFFFFFFL) + (((c & 0xFFFFFFFFL) ^ ((b & 0xFFFFFFFFL) | (~(d & 0xFFFFFFFFL)))) + MD5_K53 + (input[12] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S1 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S1))) & 0xFFFFFFFFL;
		a = t2 + (b & 0xFFFFFFFFL);
		t1 = (d & 0xFFFFFFFFL) + (((b & 0xFFFFFFFFL) ^ ((a & 0xFFFFFFFFL) | (~(c & 0xFFFFFFFFL)))) + MD5_K54 + (input[3] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S2 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S2))) & 0xFFFFFFFFL;
		d = t2 + (a & 0xFFFFFFFFL);
		t1 = (c & 0xFFFFFFFFL) + (((a & 0xFFFFFFFFL) ^ ((d & 0xFFFFFFFFL) | (~(b & 0xFFFFFFFFL)))) + MD5_K55 + (input[10] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S3 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S3))) & 0xFFFFFFFFL;
		c = t2 + (d & 0xFFFFFFFFL);
		t1 = (b & 0xFFFFFFFFL) + (((d & 0xFFFFFFFFL) ^ ((c & 0xFFFFFFFFL) | (~(a & 0xFFFFFFFFL)))) + MD5_K56 + (input[1] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S4 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S4))) & 0xFFFFFFFFL;
		b = t2 + (c & 0xFFFFFFFFL);

		t1 = (a & 0xFFFFFFFFL) + (((c & 0xFFFFFFFFL) ^ ((b & 0xFFFFFFFFL) | (~(d & 0xFFFFFFFFL)))) + MD5_K57 + (input[8] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S1 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S1))) & 0xFFFFFFFFL;
		a = t2 + (b & 0xFFFFFFFFL);
		t1 = (d & 0xFFFFFFFFL) + (((b & 0xFFFFFFFFL) ^ ((a & 0xFFFFFFFFL) | (~(c & 0xFFFFFFFFL)))) + MD5_K58 + (input[15] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S2 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S2))) & 0xFFFFFFFFL;
		d = t2 + (a & 0xFFFFFFFFL);
		t1 = (c & 0xFFFFFFFFL) + (((a & 0xFFFFFFFFL) ^ ((d & 0xFFFFFFFFL) | (~(b & 0xFFFFFFFFL)))) + MD5_K59 + (input[6] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S3 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S3))) & 0xFFFFFFFFL;
		c = t2 + (d & 0xFFFFFFFFL);
		t1 = (b & 0xFFFFFFFFL) + (((d & 0xFFFFFFFFL) ^ ((c & 0xFFFFFFFFL) | (~(a & 0xFFFFFFFFL)))) + MD5_K60 + (input[13] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S4 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S4))) & 0xFFFFFFFFL;
		b = t2 + (c & 0xFFFFFFFFL);

		t1 = (a & 0xFFFFFFFFL) + (((c & 0xFFFFFFFFL) ^ ((b & 0xFFFFFFFFL) | (~(d & 0xFFFFFFFFL)))) + MD5_K61 + (input[4] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S1 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S1))) & 0xFFFFFFFFL;
		a = t2 + (b & 0xFFFFFFFFL);
		t1 = (d & 0xFFFFFFFFL) + (((b & 0xFFFFFFFFL) ^ ((a & 0xFFFFFFFFL) | (~(c & 0xFFFFFFFFL)))) + MD5_K62 + (input[11] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S2 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S2))) & 0xFFFFFFFFL;
		d = t2 + (a & 0xFFFFFFFFL);
		t1 = (c & 0xFFFFFFFFL) + (((a & 0xFFFFFFFFL) ^ ((d & 0xFFFFFFFFL) | (~(b & 0xFFFFFFFFL)))) + MD5_K63 + (input[2] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S3 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S3))) & 0xFFFFFFFFL;
		c = t2 + (d & 0xFFFFFFFFL);
		t1 = (b & 0xFFFFFFFFL) + (((d & 0xFFFFFFFFL) ^ ((c & 0xFFFFFFFFL) | (~(a & 0xFFFFFFFFL)))) + MD5_K64 + (input[9] & 0xFFFFFFFFL));
		t2 = ((t1 << MD5_S4 & 0xFFFFFFFFL) | ((t1 & 0xFFFFFFFFL) >> (32 - MD5_S4))) & 0xFFFFFFFFL;
		b = t2 + (c & 0xFFFFFFFFL);

		// Adds the block's result to the state carried from earlier blocks. Each block thus
		// depends on every block before it.
		state[0] = (state[0] & 0xFFFFFFFFL) + (a & 0xFFFFFFFFL);
		state[1] = (state[1] & 0xFFFFFFFFL) + (b & 0xFFFFFFFFL);
		state[2] = (state[2] & 0xFFFFFFFFL) + (c & 0xFFFFFFFFL);
		state[3] = (state[3] & 0xFFFFFFFFL) + (d & 0xFFFFFFFFL);
	}

	/**
	 Get the digest. In the case of a cryptographic
	 hash algorithm, this will be the digest if it completes successfully.

	 @return Digest vector.
	 */
	public byte[] getDigest()
	{
		// Returns the same array every time, with no copy. writeDigest writes through this getter,
		// so the array returned here is the one filled.
		return digest;
	}

	/**
	 Set the digest. In the case of a cryptographic
	 hash algorithm, this will be the digest if it completes successfully.

	 @param value Digest vector.
	 */
	public void setDigest(byte[] value)
	{
		// Replaces the array that writeDigest fills. writeDigest writes indexes 0 to 15, so it
		// needs an array of at least 16 entries.
		digest = value;
	}
}

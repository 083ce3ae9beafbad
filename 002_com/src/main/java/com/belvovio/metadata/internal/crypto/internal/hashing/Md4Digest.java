package com.belvovio.metadata.internal.crypto.internal.hashing;

import com.belvovio.metadata.internal.streams2.system.io.Stream2;
import com.belvovio.metadata.internal.core.shared.runtime.internal.util.EmptyInts;

import java.util.Arrays;

/**
 * MD4 message digest algorithm.
 * <p>
 * Input is processed in 512 bit blocks, output is a 128 bit message digest.
 * </p>
 */
public class Md4Digest {
	/**
	 * Digest state words.
	 */
	private final long[] state = new long[4];
	/**
	 * Input buffer.
	 */
	private final byte[] buffer = new byte[64];
	/**
	 * Message bit count.
	 */
	private final long[] count = new long[2];
	/**
	 * Temporary block storage.
	 */
	private final long[] block;
	/**
	 * Final digest output buffer.
	 */
	//  An exposed output buffer for callers to get the output digest.
	private final byte[] digestOutput;

	/**
	 * Every word in state, count and block is kept in the low 32 bits of a long and masked after
	 * each operation, to emulate unsigned 32-bit arithmetic.
	 */
	public Md4Digest()
	{
		block = new long[16];
		digestOutput = new byte[16];
		reset();
	}

	/**
	 * Calculates the digest of the part of the input data beginning at the {@code index} position and having length of {@code count}.
	 *
	 * @param data The array where the data for hashing is stored.
	 * @param index The index of the first byte to be hashed.
	 * @param count The number of bytes to be hashed.
	 * @return The byte array holding the computed hash code.
	 */
	public byte[] digest(final byte[] data, int index, int count){
		this.update(data, index, count);
		return this.finish();
	}

	/**
	 * Calculates the digest of {@code count} bytes read from the stream.
	 *
	 * @param stream The input stream.
	 * @param index Not used; data is read from the stream's current position.
	 * @param count The number of bytes to be hashed.
	 * @return The byte array holding the computed hash code.
	 */
	public final byte[] digest(final Stream2 stream, int index, int count){
		this.updateFrom(stream, index, count);
		return this.finish();
	}

	/**
	 * Resets the MD4 hash component to its initial state.
	 */
	private void reset(){
		long[] linbuf = this.count;
		linbuf[0] = 0L & 0xFFFFFFFFL;
		long[] linCache1 = this.count; 
		linCache1[1] = 0L & 0xFFFFFFFFL;
		long[] linCache2 = this.state; 
		// These are the standard MD4 initial chaining values; changing any of them changes every
		// digest.
		linCache2[0] = 1732584193L & 0xFFFFFFFFL;
		long[] linCache3 = this.state; 
		linCache3[1] = 4023233417L & 0xFFFFFFFFL;
		long[] linCache4 = this.state; 
		linCache4[2] = 2562383102L & 0xFFFFFFFFL;
		long[] linCache5 = this.state; 
		linCache5[3] = 271733878L & 0xFFFFFFFFL;
		// Clears leftover message bytes so that nothing from the previous message reaches the next
		// one.
		Arrays.fill(this.buffer, 0, 0x40, (byte)0);
		Arrays.fill(this.block, 0, 0x10, 0L);
	}

	/**
	 * Updates the digest with the input data.
	 * 
	 * @param data The array where the data for hashing is stored.
	 * @param index The index of the first byte to be hashed.
	 * @param count The number of bytes to be hashed.
	 */
	void update(final byte[] data,int index,int count){
		/* Compute number of bytes mod 64 */
		int bufferPosition = (int) ((this.count[0] & 0xFFFFFFFFL) >> 3 & 0xFFFFFFFFL & 0x3FL);

		/* Update number of bits */
		long[] linCache1 = this.count; 
		linCache1[0] = (linCache1[0] & 0xFFFFFFFFL) + ((long)(count << 3) & 0xFFFFFFFFL & 0xFFFFFFFFL) & 0xFFFFFFFFL;

		// Detects a carry out of the low word: if the wrapped sum is smaller than the amount
		// added, it overflowed, so the high word is incremented.
		if ((this.count[0] & 0xFFFFFFFFL) < (long) count << 3) this.count[1]++;
		long[] linCache2 = this.count; 
		// Adds the bits of count * 8 that do not fit in 32 bits to the high word of the bit
		// length.
		linCache2[1] = (linCache2[1] & 0xFFFFFFFFL) + ((long)(count >> 29) & 0xFFFFFFFFL & 0xFFFFFFFFL) & 0xFFFFFFFFL;

		/* Transform as many times as possible */
		int blockLength = 0x40 - bufferPosition;
		int i = 0;

		// Example: with 36 bytes buffered and count 100, 28 bytes complete the buffer, one 64-byte
		// block is hashed straight from data, and the last 8 bytes are buffered at position 0.
		if (count >= blockLength){
			/* copy bytes to buffer and process */
			System.arraycopy(data, index, this.buffer, bufferPosition, blockLength);

			processBlock(this.state, this.buffer, 0);

			// i + 63 < count holds only while a full 64-byte block remains in data.
			for (i = blockLength; i + 0x3F < count; i += 0x40){
				this.processBlock(this.state, data, index + i);
			}

			// The buffer has just been consumed, so the remaining bytes start at its beginning.
			bufferPosition = 0;
		}

		/* Buffer remaining bytes */
		System.arraycopy(data, index + i, this.buffer, bufferPosition, count - i);
	}

	/**
	 * Updates the digest with the input data.
	 * 
	 * @param stream The input stream.
	 * @param index Not used; data is read from the stream's current position.
	 * @param count The number of bytes to be hashed.
	 */
	final void updateFrom(Stream2 stream, int index, int count){
		/* Compute number of bytes mod 64 */
		int bufferPosition = (int) ((this.count[0] & 0xFFFFFFFFL) >> 3 & 0xFFFFFFFFL & 0x3FL);
		/* Update number of bits */
		long[] internalArray = this.count;
		internalArray[0] = (internalArray[0] & 0xFFFFFFFFL) + ((long)(count << 3) & 0xFFFFFFFFL) & 0xFFFFFFFFL;

		if ((this.count[0] & 0xFFFFFFFFL) < (long) count << 3) this.count[1]++;
		long[] internalArray1 = this.count;
		internalArray1[1] = (internalArray1[1] & 0xFFFFFFFFL) + ((long)(count >> 29) & 0xFFFFFFFFL ) & 0xFFFFFFFFL;

		/* Transform as many times as possible */
		int blockLength = 0x40 - bufferPosition;
		int i = 0;
		// Scratch array reused for every full block read from the stream.
		byte[] data = new byte[64];

		if (count >= blockLength){
			/* copy bytes to buffer and process */
			stream.read(this.buffer, bufferPosition, blockLength);
			this.processBlock(this.state, this.buffer, 0);
			for (i = blockLength; i + 0x3F < count; i += 0x40){
				stream.read(data, 0, 64);
				this.processBlock(this.state, data, 0);
			}

			bufferPosition = 0;
		}

		/* Buffer remaining bytes */
		byte[] data1 = new byte[count - i];
		// The stream must supply count bytes in total, read in order.
		stream.read(data1, 0, data1.length);
		System.arraycopy(data1, 0, this.buffer, bufferPosition, count - i);
	}

	/**
	 * Computes the final digest and resets the internal state.
	 * 
	 * @return A reference to the digest output buffer.
	 */
	byte[] finish(){
		byte[] lengthBuffer = new byte[8];
		// The bit length is captured before padding, because the update calls below also advance
		// count.
		encodeWords(lengthBuffer, this.count);
		/* Compute number of bytes mod 64 */
		long linCache1 = this.count[0]; 
		long localulong = (linCache1 & 0xFFFFFFFFL) >> 3 & 0xFFFFFFFFL & 0x3FL & 0xFFFFFFFFL;

		/* Pad out to 56 mod 64 */
		int length = (int) ((localulong & 0xFFFFFFFFL) < 56L ? 56L - (localulong & 0xFFFFFFFFL) : 120L - (localulong & 0xFFFFFFFFL));
		// Padding leaves the buffer at 56 mod 64. For example, 60 buffered bytes take 60 padding
		// bytes, since 120 - 60 = 60, and 56 buffered bytes take a full 64. From this method the
		// length is always between 1 and 64.
		byte[] paddingBuffer = padding(length);
		this.update(paddingBuffer, 0, length);
		// These 8 length bytes complete the final block and trigger its processing.
		this.update(lengthBuffer, 0,  8);
		/* Store state in digest */
		encodeWords(this.digestOutput, this.state);
		// Resetting lets the instance hash a new message. It does not touch digestOutput.
		this.reset();
		// The same array is returned on every call and is overwritten by the next finish, so
		// callers needing the digest longer must copy it.
		return this.digestOutput;
	}

	private static byte[] padding(int length){
		// The first padding byte is 0x80, a single 1 bit, followed by zero bytes.
		if (length > 0){
			byte[] paddingData = new byte[length];
			paddingData[0] = (byte)(0x80);
			return paddingData;
		}
		else
			return EmptyInts.EMPTY;
	}

	/**
	 * Bitwise selection: each bit of x picks the corresponding bit from y (when 1) or z (when 0).
	 */
	private static long choose(long x, long y, long z){
		return ((x & 0xFFFFFFFFL & (y & 0xFFFFFFFFL)) & 0xFFFFFFFFL | (~(x & 0xFFFFFFFFL) & 0xFFFFFFFFL & (z & 0xFFFFFFFFL)) & 0xFFFFFFFFL) & 0xFFFFFFFFL & 0xFFFFFFFFL;
	}

	/**
	 * Bitwise majority: each result bit is 1 when at least two of x, y, z have that bit set.
	 */
	private static long majority(long x, long y,long z){
		return (x & 0xFFFFFFFFL & (y & 0xFFFFFFFFL) & 0xFFFFFFFFL | (x & 0xFFFFFFFFL & (z & 0xFFFFFFFFL)) & 0xFFFFFFFFL | (y & 0xFFFFFFFFL & (z & 0xFFFFFFFFL)) & 0xFFFFFFFFL) & 0xFFFFFFFFL & 0xFFFFFFFFL;
	}

	private static long parity(long x, long y,long z){
		return ((x & 0xFFFFFFFFL ^ y & 0xFFFFFFFFL) & 0xFFFFFFFFL ^ z & 0xFFFFFFFFL) & 0xFFFFFFFFL & 0xFFFFFFFFL;
	}

	/**
	 * Shifts used here are 3 to 19, so the right shift amount 32 - shift stays within 13 to 29.
	 */
	private static long rotateLeft(long value, byte shift){
		return ((value & 0xFFFFFFFFL) << (shift & (short)0xFF & 0x1F) & 0xFFFFFFFFL | (value & 0xFFFFFFFFL) >> (32 - (shift & (short)0xFF)) & 0xFFFFFFFFL) & 0xFFFFFFFFL & 0xFFFFFFFFL;
	}

	/**
	 * a is a one-element array so that the step can update the caller's value in place.
	 */
	private static void roundOne(long[] a, long b, long c, long d, long e, byte s){
		a[0] = (a[0] & 0xFFFFFFFFL) + ((choose(b, c, d) & 0xFFFFFFFFL) + (e & 0xFFFFFFFFL) & 0xFFFFFFFFL) & 0xFFFFFFFFL;
		a[0] = rotateLeft(a[0], s);
	}

	/**
	 * 0x5A827999 is the standard MD4 constant for the second round.
	 */
	private static void roundTwo(long[] a, long b, long c, long d, long e, byte s){
		a[0] = (a[0] & 0xFFFFFFFFL) + (((majority(b, c, d) & 0xFFFFFFFFL) + (e & 0xFFFFFFFFL) & 0xFFFFFFFFL) + 0x5A827999L & 0xFFFFFFFFL) & 0xFFFFFFFFL;
		a[0] = rotateLeft(a[0], s);
	}

	/**
	 * 0x6ED9EBA1 is the standard MD4 constant for the third round.
	 */
	private static void roundThree(long[] a, long b, long c, long d, long e, byte s){
		a[0] = (a[0] & 0xFFFFFFFFL) + (((parity(b, c, d) & 0xFFFFFFFFL) + (e & 0xFFFFFFFFL) & 0xFFFFFFFFL) + 0x6ED9EBA1L & 0xFFFFFFFFL) & 0xFFFFFFFFL;
		a[0] = rotateLeft(a[0], s);
	}

	private static void encodeWords(byte[] data, long[] words){
		/* writes each word as four little-endian bytes */
		for (int j = 0, i = 0; j < data.length; i++, j += 4){
			data[j] = (byte)words[i];
			data[j + 1] = (byte)((words[i] & 0xFFFFFFFFL) >> 8 & 0xFFFFFFFFL);
			data[j + 2] = (byte)((words[i] & 0xFFFFFFFFL) >> 16 & 0xFFFFFFFFL);
			data[j + 3] = (byte)((words[i] & 0xFFFFFFFFL) >> 24 & 0xFFFFFFFFL);
		}
	}

	private static void decodeWords(long[] words, byte[] data,int count){
		// Always fills all 16 words, so data must hold at least count + 64 bytes. Bytes are read
		// little-endian.
		for (int i = 0, j = count; i < words.length; i++, j += 4){
			words[i] = ((long)((int)data[j] & 0xFF | ((int)data[j + 1] & 0xFF) << 8 | ((int)data[j + 2] & 0xFF) << 16 | ((long)data[j + 3] & 0xFF) << 24) & 0xFFFFFFFFL) & 0xFFFFFFFFL;
		}
	}

	private void processBlock(long[] state, byte[] data,int count){
		long a = state[0];
		long b = state[1];
		long c = state[2];
		long d = state[3];

		decodeWords(this.block, data, count);

		/* Round 1 */
		long[] linCache1 = new long[]{a};
		// The four working values rotate roles each step in the order a, d, c, b; the arguments
		// must keep this order.
		roundOne(linCache1, b, c, d, this.block[0], (byte)3);
		long[] linCache2 = new long[]{d};
		roundOne(linCache2, linCache1[0], b, c, this.block[1], (byte)7);
		long[] linCache3 = new long[]{c};
		roundOne(linCache3, linCache2[0], linCache1[0], b, this.block[2], (byte)11);
		long[] linCache4 = new long[]{b};
		roundOne(linCache4, linCache3[0], linCache2[0], linCache1[0], this.block[3], (byte)19);

		linCache1[0] = linCache1[0];
		roundOne(linCache1, linCache4[0], linCache3[0], linCache2[0], this.block[4], (byte)3);
		linCache2[0] = linCache2[0];
		roundOne(linCache2, linCache1[0], linCache4[0], linCache3[0], this.block[5], (byte)7);
		linCache3[0] = linCache3[0];
		roundOne(linCache3, linCache2[0], linCache1[0], linCache4[0], this.block[6], (byte)11);
		linCache4[0] = linCache4[0];
		roundOne(linCache4, linCache3[0], linCache2[0], linCache1[0], this.block[7], (byte)19);

		linCache1[0] = linCache1[0];
		roundOne(linCache1, linCache4[0], linCache3[0], linCache2[0], this.block[8], (byte)3);
		linCache2[0] = linCache2[0];
		roundOne(linCache2, linCache1[0], linCache4[0], linCache3[0], this.block[9], (byte)7);
		linCache3[0] = linCache3[0];
		roundOne(linCache3, linCache2[0], linCache1[0], linCache4[0], this.block[10], (byte)11);
		linCache4[0] = linCache4[0];
		roundOne(linCache4, linCache3[0], linCache2[0], linCache1[0], this.block[11], (byte)19);

		linCache1[0] = linCache1[0];
		roundOne(linCache1, linCache4[0], linCache3[0], linCache2[0], this.block[12], (byte)3);
		linCache2[0] = linCache2[0];
		roundOne(linCache2, linCache1[0], linCache4[0], linCache3[0], this.block[13], (byte)7);
		linCache3[0] = linCache3[0];
		roundOne(linCache3, linCache2[0], linCache1[0], linCache4[0], this.block[14], (byte)11);
		linCache4[0] = linCache4[0];
		roundOne(linCache4, linCache3[0], linCache2[0], linCache1[0], this.block[15], (byte)19);

		/* Round 2 */
		linCache1[0] = linCache1[0];
		// The second round takes message words in column order 0, 4, 8, 12, then 1, 5, 9, 13, and
		// so on.
		roundTwo(linCache1, linCache4[0], linCache3[0], linCache2[0], this.block[0], (byte)3);
		linCache2[0] = linCache2[0];
		roundTwo(linCache2, linCache1[0], linCache4[0], linCache3[0], this.block[4], (byte)5);
		linCache3[0] = linCache3[0];
		roundTwo(linCache3, linCache2[0], linCache1[0], linCache4[0], this.block[8], (byte)9);
		linCache4[0] = linCache4[0];
		roundTwo(linCache4, linCache3[0], linCache2[0], linCache1[0], this.block[12], (byte)13);

		linCache1[0] = linCache1[0];
		roundTwo(linCache1, linCache4[0], linCache3[0], linCache2[0], this.block[1], (byte)3);
		linCache2[0] = linCache2[0];
		roundTwo(linCache2, linCache1[0], linCache4[0], linCache3[0], this.block[5], (byte)5);
		linCache3[0] = linCache3[0];
		roundTwo(linCache3, linCache2[0], linCache1[0], linCache4[0], this.block[9], (byte)9);
		linCache4[0] = linCache4[0];
		roundTwo(linCache4, linCache3[0], linCache2[0], linCache1[0], this.block[13], (byte)13);

		linCache1[0] = linCache1[0];
		roundTwo(linCache1, linCache4[0], linCache3[0], linCache2[0], this.block[2], (byte)3);
		linCache2[0] = linCache2[0];
		roundTwo(linCache2, linCache1[0], linCache4[0], linCache3[0], this.block[6], (byte)5);
		linCache3[0] = linCache3[0];
		roundTwo(linCache3, linCache2[0], linCache1[0], linCache4[0], this.block[10], (byte)9);
		linCache4[0] = linCache4[0];
		roundTwo(linCache4, linCache3[0], linCache2[0], linCache1[0], this.block[14], (byte)13);

		linCache1[0] = linCache1[0];
		roundTwo(linCache1, linCache4[0], linCache3[0], linCache2[0], this.block[3], (byte)3);
		linCache2[0] = linCache2[0];
		roundTwo(linCache2, linCache1[0], linCache4[0], linCache3[0], this.block[7], (byte)5);
		linCache3[0] = linCache3[0];
		roundTwo(linCache3, linCache2[0], linCache1[0], linCache4[0], this.block[11], (byte)9);
		linCache4[0] = linCache4[0];
		roundTwo(linCache4, linCache3[0], linCache2[0], linCache1[0], this.block[15], (byte)13);

		/* Round 3 */
		linCache1[0] = linCache1[0];
		// The third round takes message words in the order 0, 8, 4, 12, 2, 10, 6, 14, 1, 9, 5, 13,
		// 3, 11, 7, 15.
		roundThree(linCache1, linCache4[0], linCache3[0], linCache2[0], this.block[0], (byte)3);
		linCache2[0] = linCache2[0];
		roundThree(linCache2, linCache1[0], linCache4[0], linCache3[0], this.block[8], (byte)9);
		linCache3[0] = linCache3[0];
		roundThree(linCache3, linCache2[0], linCache1[0], linCache4[0], this.block[4], (byte)11);
		linCache4[0] = linCache4[0];
		roundThree(linCache4, linCache3[0], linCache2[0], linCache1[0], this.block[12], (byte)15);

		linCache1[0] = linCache1[0];
		roundThree(linCache1, linCache4[0], linCache3[0], linCache2[0], this.block[2], (byte)3);
		linCache2[0] = linCache2[0];
		roundThree(linCache2, linCache1[0], linCache4[0], linCache3[0], this.block[10], (byte)9);
		linCache3[0] = linCache3[0];
		roundThree(linCache3, linCache2[0], linCache1[0], linCache4[0], this.block[6], (byte)11);
		linCache4[0] = linCache4[0];
		roundThree(linCache4, linCache3[0], linCache2[0], linCache1[0], this.block[14], (byte)15);

		linCache1[0] = linCache1[0];
		roundThree(linCache1, linCache4[0], linCache3[0], linCache2[0], this.block[1], (byte)3);
		linCache2[0] = linCache2[0];
		roundThree(linCache2, linCache1[0], linCache4[0], linCache3[0], this.block[9], (byte)9);
		linCache3[0] = linCache3[0];
		roundThree(linCache3, linCache2[0], linCache1[0], linCache4[0], this.block[5], (byte)11);
		linCache4[0] = linCache4[0];
		roundThree(linCache4, linCache3[0], linCache2[0], linCache1[0], this.block[13], (byte)15);

		linCache1[0] = linCache1[0];
		roundThree(linCache1, linCache4[0], linCache3[0], linCache2[0], this.block[3], (byte)3);
		linCache2[0] = linCache2[0];
		roundThree(linCache2, linCache1[0], linCache4[0], linCache3[0], this.block[11], (byte)9);
		linCache3[0] = linCache3[0];
		roundThree(linCache3, linCache2[0], linCache1[0], linCache4[0], this.block[7], (byte)11);
		linCache4[0] = linCache4[0];
		roundThree(linCache4, linCache3[0], linCache2[0], linCache1[0], this.block[15], (byte)15);


		// The working values are added back into state: linCache1 holds a, linCache4 holds b,
		// linCache3 holds c and linCache2 holds d.
		long[] internalCalc = state;
		internalCalc[0] = (internalCalc[0] & 0xFFFFFFFFL) + (linCache1[0] & 0xFFFFFFFFL) & 0xFFFFFFFFL;
		long[] internalCalc1 = state;
		internalCalc1[1] = (internalCalc1[1] & 0xFFFFFFFFL) + (linCache4[0] & 0xFFFFFFFFL)  & 0xFFFFFFFFL;
		long[] internalCalc2 = state;
		internalCalc2[2] = (internalCalc2[2] & 0xFFFFFFFFL) + (linCache3[0] & 0xFFFFFFFFL) & 0xFFFFFFFFL;
		long[] internalCalc3 = state;
		internalCalc3[3] = (internalCalc3[3] & 0xFFFFFFFFL) + (linCache2[0] & 0xFFFFFFFFL) & 0xFFFFFFFFL;
	}
}

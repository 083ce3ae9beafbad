/*
 * Converts between byte arrays and arrays of primitive values in little-endian order, where the
 * lowest-addressed byte of each value holds its least significant bits. It is the concrete class
 * behind TypeCast.littleEndian, so TypeCast's allocating and whole-array helpers size the arrays
 * and then call the offset-based loops here. Decode loops take count as a number of source bytes
 * and step through them by the element width, writing one element per step. Encode loops take
 * length as a number of destination bytes and read length divided by the width elements. No loop
 * checks bounds, so a bad offset or size shows up as ArrayIndexOutOfBoundsException from the array
 * access.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.byteorder;

final class LittleEndianConverter extends TypeCast {
    /**
     * Reads each pair of bytes as a signed 16-bit value, low byte first. count is in bytes, so
     * count 4 from srcOffset fills two entries starting at destOffset.
     */
    @Override
    public void decodeShorts(byte[] buf, int srcOffset, short[] dest, int destOffset, int count) {
        	for (int i = srcOffset, off = destOffset, end = srcOffset + count; 	i < end; i += 2, off++) {

                	// The high byte goes in first. The cast to short keeps bit 15 as the sign, so
                	// the bytes 00 80 give 0x8000, which is -32768.
                	short temp = (short) ((buf[i + 1] & 0xFF) << 8);

                	// Masking with 0xFF stops the low byte's sign extension from overwriting the
                	// high byte set above. Without it, a low byte of 0x80 would turn the upper
                	// bits to all ones and give 0xFF80.
                	temp |= buf[i] & 0xFF;
                	dest[off] = temp;
        	}
    }

    /**
     * Same layout as decodeShorts, but the result is widened to int without a sign, so the bytes
     * FF FF give 65535 rather than -1.
     */
    @Override
    public void decodeUnsignedShorts(byte[] buf, int srcOffset, int[] dest,int destOffset, int count) {
        	for (int i = srcOffset, off = destOffset, end = srcOffset + count; 	i < end; i += 2, off++) {
                	int temp = ((buf[i + 1] & 0xFF) << 8);

                	temp |= buf[i] & 0xFF;
                	dest[off] = temp;
        	}
    }

    /**
     * Builds each int from four bytes: the byte at i becomes bits 0-7 and the byte at i + 3
     * becomes bits 24-31. For example, 78 56 34 12 gives 0x12345678. Every byte is masked before
     * shifting so its sign cannot spill into the higher bits.
     */
    @Override
    public void decodeInts(byte[] buf, int srcOffset, int[] dest, int destOffset, int count) {
        for (int i = srcOffset, off = destOffset, end = srcOffset + count; i < end; i += 4, off++) {
            int temp = (buf[i + 3] & 0xFF) << 24;

            temp |= (buf[i + 2] & 0xFF) << 16;
            temp |= (buf[i + 1] & 0xFF) << 8;
            temp |= buf[i] & 0xFF;
            dest[off] = temp;
        }
    }

    /**
     * Decodes UTF-16 code units stored low byte first. char is unsigned, so 41 00 gives 'A' and FF
     * FF gives U+FFFF.
     */
    @Override
    public void decodeChars(byte[] buf, int srcOffset, char[] dest, int destOffset, int count) {
        for (int i = srcOffset, off = destOffset, end = srcOffset + count; i < end; i += 2, off++) {
            char temp = (char) ((buf[i + 1] & 0xFF) << 8);

            temp |= buf[i] & 0xFF;
            dest[off] = temp;
        }
    }

    @Override
    public void decodeUnsignedInts(byte[] buf, int srcOffset, long[] dest, 	int destOffset, int count) {
        	for (int i = srcOffset, off = destOffset, end = srcOffset + count; 	i < end; i += 4, off++) {
                	// The shift is done in int, so a top byte of 0x80 or more makes a negative
                	// int, which widens to a long with its upper 32 bits set. The bytes FF FF FF
                	// FF therefore leave temp at -1.
                	long temp = (buf[i + 3] & 0xFF) << 24;

                	temp |= (buf[i + 2] & 0xFF) << 16;
                	temp |= (buf[i + 1] & 0xFF) << 8;
                	temp |= buf[i] & 0xFF;
                	// Clearing the upper 32 bits undoes that sign extension and turns -1 into
                	// 4294967295, so every result lies in 0 to 2^32 - 1.
                	dest[off] = (long) (temp & 0xFFFFFFFFl);
        	}
    }

    @Override
    public void decodeLongs(byte[] buf, int srcOffset, long[] dest, int destOffset, int count) {
        	for (int i = srcOffset, off = destOffset, end = srcOffset + count; i < end; i += 8, off++) {
                	// Each byte is widened to long before it is shifted. An int shift only uses
                	// the low five bits of its distance, so 56 would act as 24 and put the byte in
                	// the wrong place.
                	long temp = ((long) (buf[i + 7] & 0xFF)) << 56; 
                	temp |= ((long) (buf[i + 6] & 0xFF)) << 48;
                	temp |= ((long) (buf[i + 5] & 0xFF)) << 40;
                	temp |= ((long) (buf[i + 4] & 0xFF)) << 32; 
                	temp |= ((long) (buf[i + 3] & 0xFF)) << 24;
                	temp |= ((long) (buf[i + 2] & 0xFF)) << 16;
                	temp |= ((long) (buf[i + 1] & 0xFF)) << 8;
                	temp |= ((long) (buf[i] & 0xFF));                	 
 					dest[off] = temp;
        	}
    }

    /**
     * Rebuilds the raw IEEE 754 bit pattern from the little-endian bytes and reinterprets it with
     * Float.intBitsToFloat, so 00 00 80 3F gives 1.0f.
     */
    @Override
    public void decodeFloats(byte[] buf, int srcOffset, float[] dest, 	int destOffset, int count) {
        for (int i = srcOffset, off = destOffset, end = srcOffset + count; i < end; i += 4, off++) {
            int temp = (buf[i + 3] & 0xFF) << 24; 
            temp |= (buf[i + 2] & 0xFF) << 16;
            temp |= (buf[i + 1] & 0xFF) << 8;
            temp |= (buf[i] & 0xFF);

            dest[off] = Float.intBitsToFloat(temp);
        }
    }

    /**
     * Works like decodeLongs followed by Double.longBitsToDouble. The bytes 00 00 00 00 00 00 F0
     * 3F give 1.0.
     */
    @Override
    public void decodeDoubles(byte[] buf, int srcOffset, double[] dest,	int destOffset, int count) {
        for (int i = srcOffset, off = destOffset, end = srcOffset + count; 	i < end; i += 8, off++) {
            long temp = ((long) (buf[i + 7] & 0xFF)) << 56; 
            temp |= ((long) (buf[i + 6] & 0xFF)) << 48;
            temp |= ((long) (buf[i + 5] & 0xFF)) << 40;
            temp |= ((long) (buf[i + 4] & 0xFF)) << 32; 
            temp |= ((long) (buf[i + 3] & 0xFF)) << 24;
            temp |= ((long) (buf[i + 2] & 0xFF)) << 16;
            temp |= ((long) (buf[i + 1] & 0xFF)) << 8;
            temp |= ((long) (buf[i] & 0xFF));
            
            dest[off] = Double.longBitsToDouble(temp);
        }
    }

    /**
     * Writes each short as two bytes, low byte first. length is the number of bytes to write, so
     * length / 2 shorts are read; length 6 reads three shorts.
     */
    @Override
    public void encodeShorts(short[] data, int offset, byte[] dest, int destOffset, int length) {
        	for (int src = offset, off = destOffset, end = offset + length / 2; 	src < end; src++ ) {
            	short num = data[src];

            	dest[off++] = (byte) (num & 0xFF);
            	dest[off++] = (byte) ((num >>> 8) & 0xFF);
        	}
    }

    /**
     * Only the low 16 bits of each int are stored, because the byte casts drop everything higher.
     * For example, 0x12345 is written as 45 23.
     */
    @Override
    public void encodeShortsFromInts(int[] data, int offset, byte[] dest,int destOffset, int length) {
        	for (int src = offset, off = destOffset, end = offset + length / 2; 	src < end; src++ ) {
                	int num = data[src];

                	dest[off++] = (byte) (num);
                	dest[off++] = (byte) ((num >>> 8));
        	}
    }

    /**
     * Writes four bytes per int, least significant first, so 0x12345678 becomes 78 56 34 12. This
     * is the inverse of decodeInts.
     */
    @Override
    public void encodeInts(int[] data, int offset, byte[] dest, int destOffset, int length) {
        	for (int src = offset, off = destOffset, end = offset + length / 4; 	src < end; src++ ) {
            	int num = data[src];

            	dest[off++] = (byte) (num & 0xFF);
            	dest[off++] = (byte) ((num >> 8) & 0xFF);
            	dest[off++] = (byte) ((num >> 16) & 0xFF);
            	dest[off++] = (byte) ((num >>> 24) & 0xFF);
        	}
    }

    /**
     * Writes each char as a UTF-16 code unit, low byte first, the inverse of decodeChars.
     */
    @Override
    public void encodeChars(char[] data, int srcOffset, byte[] dest, 	   int destOffset, int length) {
        	for (int src = srcOffset, off = destOffset, end = srcOffset + length / 2; 	src < end; src++ ) {
                	char num = data[src];

                	dest[off++] = (byte) (num & 0xFF);
                	dest[off++] = (byte) ((num >> 8) & 0xFF);
        	}
    }

    /**
     * Writes the low 32 bits of each long, so 4294967295 yields FF FF FF FF and any bits above bit
     * 31 are dropped. This matches what decodeUnsignedInts reads back.
     */
    @Override
    public void encodeUnsignedInts(long[] data, int offset, byte[] dest,	int destOffset, int length) {
        	for (int src = offset, off = destOffset, end = offset + length / 4; src < end; src++ ) {
            	long num = data[src];

            	dest[off++] = (byte) (num & 0xFF);
            	dest[off++] = (byte) ((num >> 8) & 0xFF);
            	dest[off++] = (byte) ((num >> 16) & 0xFF);
            	dest[off++] = (byte) ((num >> 24 & 0xFF));
        	}
    }

    /**
     * Writes eight bytes per long, least significant first. length / 8 longs are read, so length
     * 16 writes two values.
     */
    @Override
    public void encodeLongs(long[] data, int offset, byte[] dest, int destOffset, 	int length) {
        	for (int src = offset, off = destOffset, end = offset + length / 8; 	src < end; src++ ) {
            	long num = data[src];

            	dest[off++] = (byte) (num & 0xFF);
            	dest[off++] = (byte) ((num >> 8) & 0xFF);
            	dest[off++] = (byte) ((num >> 16) & 0xFF);
            	dest[off++] = (byte) ((num >> 24 & 0xFF));
            	dest[off++] = (byte) ((num >> 32) & 0xFF);
            	dest[off++] = (byte) ((num >> 40) & 0xFF);
            	dest[off++] = (byte) ((num >> 48) & 0xFF);
            	dest[off++] = (byte) ((num >>> 56 & 0xFF));
        	}
    }

    /**
     * Float.floatToRawIntBits keeps the exact bit pattern of NaN values instead of collapsing
     * them, so decodeFloats gets back the same bits.
     */
    @Override
    public void encodeFloats(float[] data, int offset, byte[] dest, int destOffset,int length) {
        	for (int src = offset, off = destOffset, end = offset + length / 4; 	src < end; src++ ) {
            	int num = Float.floatToRawIntBits(data[src]);

            	dest[off++] = (byte) (num & 0xFF);
            	dest[off++] = (byte) ((num >> 8) & 0xFF);
            	dest[off++] = (byte) ((num >> 16) & 0xFF);
            	dest[off++] = (byte) ((num >> 24) & 0xFF);
        	}
    }

    /**
     * Uses the same byte layout as encodeLongs on the raw bits from Double.doubleToRawLongBits, so
     * 1.0 becomes 00 00 00 00 00 00 F0 3F.
     */
    @Override
    public void encodeDoubles(double[] data, int offset, byte[] dest, int destOffset,	int length) {
        	for (int src = offset, off = destOffset, end = offset + length / 8; 	src < end; src++ ) {
            	long num = Double.doubleToRawLongBits(data[src]);

            	dest[off++] = (byte) (num & 0xFF);
            	dest[off++] = (byte) ((num >> 8) & 0xFF);
            	dest[off++] = (byte) ((num >> 16) & 0xFF);
            	dest[off++] = (byte) ((num >> 24 & 0xFF));
            	dest[off++] = (byte) ((num >> 32) & 0xFF);
            	dest[off++] = (byte) ((num >> 40) & 0xFF);
            	dest[off++] = (byte) ((num >> 48) & 0xFF);
            	dest[off++] = (byte) ((num >>> 56 & 0xFF));
        	}
    }
}

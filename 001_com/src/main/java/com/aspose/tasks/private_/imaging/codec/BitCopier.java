/*
 * Copies a run of bits between byte arrays at any bit positions, where bit 0 is the most
 * significant bit of byte 0. Each pass takes up to the rest of one source byte, and insertBits
 * overwrites only the target bits of a destination byte.
 */
package com.aspose.tasks.private_.imaging.codec;

import com.aspose.tasks.private_.convert.MathUtil;

public class BitCopier
{

    public static void copyBits(byte[] src, int posSrc, byte[] dest, int posDst, int length)
    {
        for (int copied = 0; copied < length; )
        {
            int void_SrcBitNum = posSrc % 8;
            int void_SrcByteNum = posSrc / 8;

            int void_DstBitNum = posDst % 8;
            int void_DstByteNum = posDst / 8;

            int numCopy = MathUtil.min(8 - void_SrcBitNum, length - copied);
            // A piece can straddle destination bytes: with posSrc 3, posDst 6 and length 10, the
            // first pass takes 5 bits, puts 2 into bits 6-7 of dest byte 0 and, below, 3 into bits
            // 0-2 of dest byte 1.
            int numPaste = MathUtil.min(8 - void_DstBitNum, numCopy);

            byte[] buffer = {dest[void_DstByteNum]};
            insertBits(src[void_SrcByteNum], void_SrcBitNum, buffer, void_DstBitNum, numPaste);
            dest[void_DstByteNum] = buffer[0];
            posDst += numPaste;

            if (numCopy > numPaste)
            {
                buffer[0] = dest[posDst / 8];
                insertBits(src[void_SrcByteNum], (void_SrcBitNum + numPaste), buffer, posDst % 8, numCopy - numPaste);
                dest[posDst / 8] = buffer[0];
                posDst += numCopy - numPaste;
            }

            copied += numCopy;
            posSrc += numCopy;
        }
    }

    private static void insertBits(byte source, int pos_SrcBitNum, byte[] buffer, int pos_DstBitNum, int length)
    {
    	// Builds length one-bits at the top of a 32-bit word and shifts them down to pos_DstBitNum
    	// to clear that field, then aligns the source bits from pos_SrcBitNum the same way and ORs
    	// them in.
    	buffer[0] = (byte) (((buffer[0] & 0xFF) & (~((((0xFFL >> (8 - pos_DstBitNum - length)) << ((32 - length) & 0x1F)) & 0xFFFFFFFFL) >> (24 + pos_DstBitNum)))) |
                (((((source & 0xFFL) >> (8 - pos_SrcBitNum - length)) << ((32 - length) & 0x1F)) & 0xFFFFFFFFL) >> (24 + pos_DstBitNum)));
    }
}

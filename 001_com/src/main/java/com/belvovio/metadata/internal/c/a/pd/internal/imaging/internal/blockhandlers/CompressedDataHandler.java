/*
 * Parses a record that holds a text string and then a raw data chunk, and swaps the caller's
 * generic block for a CompressedDataBlock. It reads three 32-bit header values, checks the two
 * lengths against the block size, and then reads the text and the data in that order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handling.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.CompressedDataBlock;

public class CompressedDataHandler extends ElementHandler {
    @Override
    public boolean readRecord(ByteBlock[] block, BinaryReader r, ReadOptions opt) {
        CompressedDataBlock tmp = new CompressedDataBlock(block[0]);
        tmp.setDataLength(r.readInt32());
        tmp.setTextLength(r.readInt32());
        tmp.setExtraValue(r.readInt32());
        // The lengths are added as long values so that two large lengths, such as 2,000,000,000
        // each, cannot wrap to a negative int and pass the check. If the check fails, false is
        // returned and block[0] is left unchanged.
        if (tmp.getTextLength() < 0 || tmp.getDataLength() < 0
                || (long) tmp.getTextLength() + (long) tmp.getDataLength() > block[0].getSize())
            return false;

        //read the unicode text
        byte[] subtitle = r.readBytes(tmp.getTextLength());
        tmp.setText(CodePageEncoding.getUnicode().getString(subtitle));

        //read the data chunk
        byte[] chunk = r.readBytes(tmp.getDataLength());
        tmp.setData(chunk);

        block[0] = tmp;
        return true;
    }
}

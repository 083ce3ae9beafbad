/*
 * Reads XData strings whose text is decoded through a code page, as an XdataReader. Plain strings
 * carry a 16-bit length and code-page strings a one-byte length. In files other than AC1009, a
 * code-page byte read before the text selects the decoding. Handle values are looked up in the
 * attached CodePageTable and returned as hexadecimal text, so the table must be set before
 * readHandleValue runs.
 */
package com.belvovio.metadata.internal.cd.internal.xdata;

import com.belvovio.metadata.internal.c.a.cd.CodePages;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadXdataContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.BitArray2;
import com.belvovio.metadata.internal.core.engine.cd.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.core.engine.cd.internal.bytes.CodePageMapper;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.core.engine.cd.internal.compression.BlobFunction;
import com.belvovio.metadata.internal.core.engine.cd.internal.context.CadSettings;
import com.belvovio.metadata.internal.core.engine.cd.internal.tables.CodePageTable;

/**
 The XData plain string.
 */
public class CodePageXdataString extends XdataReader {
    private CodePageTable codePageTable;

    public final CodePageTable getCodePageTable() {
        return codePageTable;
    }

    public final void setCodePageTable(CodePageTable value) {
        codePageTable = value;
    }

    public CodePageXdataString(BitArray2 bitStream, long bitPosition, CadXdataContainer xdata, CadSettings settings) {
        super(bitStream, bitPosition, xdata, settings);
    }

    @Override
    protected String readPlainString() {
        // The 16-bit size counts text bytes and excludes the code-page byte that
        // readCodePageString(short) may read first.
        short size = readUInt16();
        String str = readCodePageString(size);
        if (str == null || "".equals(str))
            return "ACAD";

        return str;
    }

    @Override
    protected String readCodePageString() {
        // The length byte is masked to 0 to 255 before widening.
        short size = (short)(readByte() & 0xFF);
        return readCodePageString(size);
    }

    protected final String readCodePageString(short size) {
        CodePages codePage = CodePages.Default;
        // files other than AC1009 store the code page before the text
        if (! "AC1009".equals(stringEncoder.getVersionName()))
            codePage = CodePageMapper.toCodePage((short)(readByte() & 0xFF));

        // Reads size bytes at the current bit position; a size of 6 advances the position by 48
        // bits.
        byte[] valueBytes = ByteConverter.readBytes(bitStream, getBitPosition(), size);
        bitPosition += size * 8;
        return ByteConverter.decodeText(valueBytes, stringEncoder.getEncoding(), codePage);
    }

    @Override
    protected short readRecordLength() {
        return readUInt16();
    }

    @Override
    protected short readNextLength() {
        // Always reports zero as the next length.
        return 0;
    }

    @Override
    protected String readHandleValue() {
        int countsTwoBytes1 = 2;
        byte[] valueBytes = ByteConverter.readBytes(bitStream, getBitPosition(), countsTwoBytes1);
        // Position advances 8 bits per byte read.
        bitPosition += countsTwoBytes1 * 8;
        // The two bytes form a 16-bit key into the code-page table, and the value found is
        // formatted with the X pattern as hexadecimal.
        short codePage = ByteConverter.bytesToInt16(valueBytes, 0);
        return IntFormatter.format(getCodePageTable().getValue(codePage, 1), "X");
    }

    @Override
    protected BlobFunction readEntity() {
        // No entity is produced for this string type; callers get null.
        return null;
    }
}

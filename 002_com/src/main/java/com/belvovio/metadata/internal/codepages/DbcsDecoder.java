/*
 * Decodes double-byte code page input into chars across several calls. Each byte is checked
 * against the lead-byte flags, and each resulting index is looked up in the table's byteToChar
 * array. Counting and decoding keep separate pending-lead state (countPendingLead versus
 * hasLeadByte and leadByte), so a getCharCount call does not disturb a getChars sequence on the
 * same instance. Passing flush as true ends the sequence and clears the pending state; reset
 * clears it without producing a char.
 */
package com.belvovio.metadata.internal.codepages;

import com.belvovio.metadata.internal.common.dotnet.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.dotnet.runtime.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.text.CodePageDecoder;

/**
 * Stateful decoder for double-byte code pages; a lead byte left at the end of one
 * call is combined with the first byte of the next call.
 */
class DbcsDecoder extends CodePageDecoder {
    protected CodePageTables table;
    /**
     * Indexed by unsigned byte value 0..255. True marks a byte that starts a two-byte sequence.
     */
    protected boolean[] leadByteFlags;

    /**
     * Set when getCharCount ends on a lead byte, so the next call counts that lead and its trail
     * as one char. For example, {A, L} and then {T} give counts of 1 and 1.
     */
    boolean countPendingLead = false;
    boolean hasLeadByte = false;
    byte leadByte;

    public DbcsDecoder(CodePageTables table, boolean[] leadByteFlags) {
        this.table = table;
        this.leadByteFlags = leadByteFlags;
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        return getCharCount(bytes, index, count, false);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count, boolean flush) {
        checkBytes(bytes, index, count);

        int ccount = 0;

        for (int i = index; i < index + count; i++) {
            // Whatever byte follows a lead is taken as its trail, and the pair counts once, even
            // if that byte is itself flagged as a lead.
            if (countPendingLead) {
                countPendingLead = false;
                ccount++;
            } else {
                byte b = bytes[i];
                if (leadByteFlags[b & 0xFF]) {
                    /* Remember lead byte. The count will be determined later. */
                    countPendingLead = true;
                } else {
                    ccount++;
                }
            }
        }

        // Without flush, a trailing lead adds nothing to this call's count; it is carried over in
        // countPendingLead instead.
        if (flush) {
            /* Pending lead will produce a following char. */
            if (countPendingLead)
                ccount++;
            countPendingLead = false;
        }

        return ccount;
    }

    @Override
    public int getChars(byte[] bytes, int index, int count, char[] chars, int charIndex) {
        return getChars(bytes, index, count, chars, charIndex, false);
    }

    @Override
    public int getChars(byte[] bytes, int index, int count, char[] chars, int charIndex, boolean flush) {
        checkBytesChars(bytes, index, count, chars, charIndex);

        int ccount = 0;

        for (int i = index; i < index + count; i++) {
            if (hasLeadByte) {
                byte b = bytes[i];
                // Example: lead 0x81 and trail 0x40 give index 0x8140, the entry read from
                // byteToChar.
                int tindex = toDoubleByteIndex(leadByte, b);
                chars[charIndex++] = (char) table.byteToChar[tindex];
                ccount++;
                hasLeadByte = false;
            } else {
                byte b = bytes[i];
                if (leadByteFlags[b & 0xFF]) {
                    hasLeadByte = true;
                    leadByte = b;
                } else {
                    // A zero lead makes the index equal to the byte itself, so byte 0x41 reads
                    // byteToChar[0x41].
                    int tindex = toDoubleByteIndex((byte) 0, b);
                    chars[charIndex++] = (char) table.byteToChar[tindex];
                    ccount++;
                }
            }
        }

        if (flush) {
            if (hasLeadByte) {
                // A lone trailing lead byte is decoded as if it were a single byte, through
                // byteToChar[lead].
                int tindex = toDoubleByteIndex((byte) 0, leadByte);
                chars[charIndex] = (char) table.byteToChar[tindex];
                ccount++;
            }
            countPendingLead = false;
            hasLeadByte = false;
        }

        return ccount;
    }

    @Override
    public void reset() {
        countPendingLead = false;
        hasLeadByte = false;
    }

    private int toDoubleByteIndex(byte lead, byte trail) {
        // Both bytes are masked with 0xff, so a negative Java byte such as (byte) 0x81 becomes 129
        // before shifting. This keeps the index within 0..65535.
        return (((int) lead & 0xff) << 8) | ((int) trail & 0xff);
    }

    void checkBytes(byte[] bytes, int index, int count) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");

        // index may equal bytes.length, which is valid only with count 0.
        if (index < 0 || index > bytes.length)
            throw new ArgumentOutOfRangeException("index");

        // Comparing count with bytes.length - index keeps the check free of int overflow from
        // index + count.
        if (count < 0 || count > bytes.length - index)
            throw new ArgumentOutOfRangeException("count");
    }

    void checkBytesChars(byte[] bytes, int index, int count, char[] chars, int charIndex) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");

        if (chars == null)
            throw new ArgumentNullException("chars");

        if (index < 0 || index > bytes.length)
            throw new ArgumentOutOfRangeException("byteIndex");

        if (count < 0 || index + count > bytes.length)
            throw new ArgumentOutOfRangeException("byteCount");

        if (charIndex < 0 || charIndex > chars.length)
            throw new ArgumentOutOfRangeException("charIndex");
    }
}

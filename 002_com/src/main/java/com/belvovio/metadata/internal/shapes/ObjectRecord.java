/*
 * Fills the body of one record with one of three fixed layouts, chosen by which write method is
 * called. Each method sets the size, allocates data and places its fields at fixed offsets.
 * writeBounds copies three 16-byte blocks. writeNameRecord stores a key and a verifier derived
 * from a name. writeEntryRecord lays out a provider description followed by salt, encrypted
 * verifier and verifier hash.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.spreadsheet.core.shapes.util.binary.ByteConverter;

class ObjectRecord extends BiffRecord {
    public ObjectRecord() {
        setTypeCode(47);
    }

    void writeBounds(RangeInfo ribs) {
        setSize(54);
        data = new byte[54];

        // Bytes 0, 2 and 4 are set to 1, while bytes 1, 3 and 5 stay zero.
        data[0] = (byte) 1;
        data[2] = (byte) 1;
        data[4] = (byte) 1;

        // three 16-byte blocks after the 6-byte header
        System.arraycopy(ribs.getSalt(), 0, data, 6, 16);
        System.arraycopy(ribs.verifier, 0, data, 22, 16);
        System.arraycopy(ribs.verifierHash, 0, data, 38, 16);
    }

    void writeNameRecord(String shapeName) {
        setSize(6);
        data = new byte[getLength()];

        // Bytes 0–1 stay zero, the key fills bytes 2–3 and the verifier fills bytes 4–5.
        System.arraycopy(ByteConverter.getBytes(TextUtils.getKey(shapeName)),  0, data, 2, 2);
        System.arraycopy(ByteConverter.getBytes(TextUtils.getVerifier(shapeName)),  0, data, 4, 2);
    }

    void writeEntryRecord(NameEntry nameEntry) throws Exception {
        // The two sizes together give the data length. entryLength is the 10-byte header plus 8
        // bytes of counts, the salt length twice and the hash. recSize is 36 fixed bytes from
        // offset 10, plus the UTF-16 provider name and a 2-byte terminator. For example, salt 16,
        // hash 20 and a 10-character name give 70 + 58 = 128.
        short entryLength = (short)(18 + nameEntry.salt.length * 2 + nameEntry.verifierHash.length);
        setLength(entryLength);

        int recSize = 36 + nameEntry.providerName.length() * 2 + 2;

        setSize(getLength() + (short) recSize);

        data = new byte[getLength()];

        data[0] = (byte) 1;
        data[2] = (byte) 2;
        data[4] = (byte) 2;
        data[6] = (byte) 0x0C;

        int startPos = 10;
        System.arraycopy(ByteConverter.getBytes(recSize - 4),           0, data, startPos, 4);
        startPos += 4;
        data[startPos] = 0x0C;
        startPos += 8;
        System.arraycopy(ByteConverter.getBytes(0x6801),           0, data, startPos, 4);
        startPos += 4;
        System.arraycopy(ByteConverter.getBytes(0x8004),           0, data, startPos, 4);
        startPos += 4;
        System.arraycopy(ByteConverter.getBytes(nameEntry.keySize),          0, data, startPos, 4);
        startPos += 4;
        System.arraycopy(ByteConverter.getBytes(nameEntry.providerType),           0, data, startPos, 4);

        startPos += 12;

        byte[] nameBytes = Encoding.getUnicode().getBytes(nameEntry.providerName);
        System.arraycopy(nameBytes, 0, data, startPos, nameBytes.length);
        startPos += nameBytes.length + 2;

        System.arraycopy(ByteConverter.getBytes(nameEntry.salt.length),          0, data, startPos, 4);
        startPos += 4;
        System.arraycopy(nameEntry.salt, 0, data, startPos, nameEntry.salt.length);
        startPos += nameEntry.salt.length;

        // This copies salt.length bytes, so encryptedVerifier must hold at least that many.
        System.arraycopy(nameEntry.encryptedVerifier, 0, data, startPos, nameEntry.salt.length);
        startPos += nameEntry.salt.length;

        System.arraycopy(ByteConverter.getBytes(nameEntry.verifierHash.length),   0, data, startPos, 4);
        startPos += 4;

        System.arraycopy(nameEntry.verifierHash, 0, data, startPos, nameEntry.verifierHash.length);
    }
}

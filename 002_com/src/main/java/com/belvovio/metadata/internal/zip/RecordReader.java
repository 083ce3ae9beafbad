/*
 * Parses a framed record. It reads a 4-byte unsigned length, then key, type and flag AxisSlots,
 * then an optional hash and MAC chosen by the flag bits. Every part read passes through
 * ArchiveContext.update, which returns the running position. The type picks the subclass, whose
 * readNext reads the rest of the record, and the record is rejected unless its final position
 * equals the declared length. readEncrypted reads a 16-byte IV, derives a key from the password
 * and the KeyRecord settings, and parses one record through an AES-decrypting stream.
 */
package com.belvovio.metadata.internal.zip;

import com.belvovio.metadata.internal.compression.archive.zip.exceptions.ArchiveException;
import com.belvovio.metadata.internal.compression.archive.zip.private_.cryptography.AesCipher;
import com.belvovio.metadata.internal.compression.archive.zip.private_.cryptography.CryptoStream;
import com.belvovio.metadata.internal.compression.archive.zip.private_.cryptography.CryptoTransform;
import com.belvovio.metadata.internal.compression.archive.zip.private_.io.BaseStream;
import com.belvovio.metadata.internal.compression.archive.zip.private_.system.BitConverter;

abstract class RecordReader {

    /**
     * Running value returned by ArchiveContext.update. A record is valid only when this ends up
     * equal to length.
     */
    private long position;

    public final long getPosition() {
        return position;
    }

    public final void setPosition(long value) {
        position = value;
    }

    private ArchiveContext reader;

    public final ArchiveContext getReader() {
        return reader;
    }

    private void setReader(ArchiveContext value) {
        reader = value;
    }

    private AxisElement context;

    public final AxisElement getContext() {
        return context;
    }

    private long length;

    public final long getLength() {
        return length;
    }

    public final void setLength(long value) {
        length = value;
    }

    private AxisSlot header = new AxisSlot();

    public AxisSlot getHeader() {
        return header.duplicate();
    }

    private AxisSlot key = new AxisSlot();

    public final AxisSlot getKey() {
        return key.duplicate();
    }

    public final void setKey(AxisSlot value) {
        key = value.duplicate();
    }

    private AxisSlot iv = new AxisSlot();

    public AxisSlot getIv() {
        return iv.duplicate();
    }

    public void setIv(AxisSlot value) {
        iv = value.duplicate();
    }

    private AxisSlot hash = new AxisSlot();

    public final AxisSlot getHash() {
        return hash.duplicate();
    }

    public final void setHash(AxisSlot value) {
        hash = value.duplicate();
    }

    private AxisSlot mac = new AxisSlot();

    public final AxisSlot getMac() {
        return mac.duplicate();
    }

    public final void setMac(AxisSlot value) {
        mac = value.duplicate();
    }

    private AxisSlot extra = new AxisSlot();

    /**
     * Byte total of the header parts from the type onward, plus everything appended later. The key
     * is not counted.
     */
    private int count;

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    protected RecordReader(ArchiveContext reader, AxisElement context) {
        setReader(reader);
        this.context = context;
    }

    protected abstract RecordReader readNext(BaseStream reader);

    public final void appendParts(AxisSlot... parts) {
        for (AxisSlot part : parts) {
            // The position is masked to an unsigned 32-bit value before each update. For example
            // -1 becomes 4294967295.
            setPosition(getReader().update(getPosition() & 0xffffffffL, part.toByteArray(), 0, part.toByteArray().length));
            setCount(getCount() + part.toByteArray().length);
        }
    }

    public final void appendBytes(byte[]... parts) {
        for (byte[] part : parts) {
            setPosition(getReader().update(getPosition() & 0xffffffffL, part, 0, part.length));
            setCount(getCount() + part.length);
        }
    }

    public static RecordReader read(BaseStream reader, AxisElement context) {
        byte lengthBuffer[] = new byte[4];
        // The loop goes on because one read may return fewer bytes than asked. A result of zero or
        // less means the stream ended early, and that throws.
        for (int read = 0; read < lengthBuffer.length; ) {
            int count = reader.read(lengthBuffer, read, lengthBuffer.length - read);
            if (count <= 0)
                throw new ArchiveException(EmptyText.decode(new byte[] {}));
            read += count;
        }
        // The length is held in a long, so a prefix above 2^31 stays positive.
        long length = BitConverter.toUInt32(lengthBuffer, 0);

        long position = 0;
        ArchiveContext md = new ArchiveContext();
        AxisSlot k = AxisSlot.read(reader);
        position = md.update(position & 0xffffffffL, k.toByteArray(), 0, k.toByteArray().length);
        AxisSlot t = AxisSlot.read(reader);
        position = md.update(position & 0xffffffffL, t.toByteArray(), 0, t.toByteArray().length);
        // The count starts with the type's bytes, so the key that was read first is left out of
        // count.
        int count = t.toByteArray().length;
        AxisSlot iv = AxisSlot.read(reader);
        position = md.update(position & 0xffffffffL, iv.toByteArray(), 0, iv.toByteArray().length);
        count += iv.toByteArray().length;
        // The flag bits in iv tell which optional parts follow
        AxisSlot hi = AxisSlot.fromInt(0);
        // Bit 1 of the flags adds a hash and bit 2 adds a MAC. For example flags 3 read both, and
        // flags 2 read only the MAC. A part that is absent stays AxisSlot.fromInt(0).
        if ((AxisSlot.numericValue(iv) & 1) > 0) {
            hi = AxisSlot.read(reader);
            position = md.update(position & 0xffffffffL, hi.toByteArray(), 0, hi.toByteArray().length);
            count += hi.toByteArray().length;
        }
        AxisSlot my = AxisSlot.fromInt(0);
        if ((AxisSlot.numericValue(iv) & 2) > 0) {
            my = AxisSlot.read(reader);
            position = md.update(position & 0xffffffffL, my.toByteArray(), 0, my.toByteArray().length);
            count += my.toByteArray().length;
        }

        RecordReader r = null;
        // Only types 1 to 5 are known. Any other value throws before readNext.
        switch ((int) t.longValue()) {
            case 0x01:
                r = new PlainRecord(md, context);
                break;
            case 0x02:
                r = new ArchiveEntry(md, context);
                break;
            case 0x03:
                r = new EncryptedRecord(md, context);
                break;
            case 0x04:
                r = new KeyRecord(md, context);
                break;
            case 0x05:
                r = new SignatureRecord(md, context);
                break;
            default:
                throw new ArchiveException(EmptyText.decode(new byte[] {}));
        }
        // All header state is set before readNext, so the subclass keeps adding to the same
        // position and count.
        r.setCount(count);
        r.setLength(length);
        r.setKey(k.duplicate());
        r.setIv(iv.duplicate());
        r.setHash(hi.duplicate());
        r.setMac(my.duplicate());
        r.setPosition(position);
        r.readNext(reader);
        // If the body read fewer or more bytes than the length prefix declared, the record is
        // rejected.
        if (r.getLength() != r.getPosition())
            throw new ArchiveException(EmptyText.decode(new byte[] {}));
        return r;
    }

    public static RecordReader readEncrypted(BaseStream reader, KeyRecord sig, AxisElement context) {
        // The IV is read raw from the stream before decryption begins, and it must be exactly 16
        // bytes.
        byte dStreamIV[] = new byte[16];
        for (int read = 0; read < dStreamIV.length; ) {
            int count = reader.read(dStreamIV, read, dStreamIV.length - read);
            if (count <= 0)
                throw new ArchiveException(EmptyText.decode(new byte[] {}));
            read += count;
        }
        // The key comes from the context password and the KeyRecord's KDF count, salt and password
        // check.
        byte dKey[] = context.deriveKey(context.getPassword(), sig.getKdfCount(), sig.getSalt(), sig.getPasswordCheck());

        AesCipher aesParams = new AesCipher();
        aesParams.setBlockSize(128);
        aesParams.setCipherMode(1);
        aesParams.setPaddingMode(1);
        aesParams.setKeySize(256);
        aesParams.setIV(dStreamIV);
        aesParams.setKey(dKey);

        RecordReader record;
        // The nested finally blocks dispose the decrypting stream and then the cipher settings,
        // even when parsing throws.
        try {
            CryptoTransform transform = aesParams.createDecryptor();
            CryptoStream stream = new CryptoStream(reader, transform, 0);
            try {
                // The length prefix and all header parts are read from the decrypted bytes, not
                // from the raw stream.
                record = read(stream, context);
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        } finally {
            if (aesParams != null) {
                aesParams.dispose();
            }
        }
        return record;
    }
}

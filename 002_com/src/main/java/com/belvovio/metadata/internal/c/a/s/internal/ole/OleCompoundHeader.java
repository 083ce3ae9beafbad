package com.belvovio.metadata.internal.c.a.s.internal.ole;

import com.belvovio.metadata.internal.c.a.s.internal.io.StreamByteWriter;
import com.belvovio.metadata.internal.c.a.s.internal.io.StreamByteReader;
import com.belvovio.metadata.internal.c.a.s.internal.io.SeekableStream;

/**
 * Holds the fixed fields of an OLE compound file header, either parsed from a stream or set by
 * hand and written back out with writeHeader.
 */
public class OleCompoundHeader {
    
    private SeekableStream stream;
    /** First 8 bytes of the OLE file */
    private byte[] signature;
    /** Class identifier, 16 bytes following the signature. */
    private byte[] classId;
    /** Minor version field */
    private long minorVersion;
    /** Major version field */
    private long majorVersion;
    /** Byte order identifier, FFFEh by default */
    private long byteOrder;
    /** Sector shift, the sector size as a power of 2 */
    private long sectorShift;
    private long miniSectorShift;
    /** Total number of sectors used for the sector allocation table. */
    private long fatSectorCount;
    private long directorySectorStart;
    /** Minimum size of a standard stream (fixed to 4096 when read) */
    private long miniStreamCutoff;
    /** First sector ID of the MiniFAT. */
    private long miniFatStart;
    /** Number of sectors used for the mini sector allocation table. */
    private long miniFatSectorCount;
    /** First sector ID of the DIFAT. */
    private long difatStart;
    /** Number of sectors used for the DIFAT sectors. */
    private long difatSectorCount;
    
    /**
     * The constructor refuses streams shorter than this, and parseHeader reads exactly 76 bytes:
     * 8+16+10 of version and shift fields, 10 skipped, then 4-byte fields.
     */
    private final int HEADER_LENGTH = 76;
    
    private static final byte[] SIGNATURE_BYTES = new byte[] { (byte)0xD0, (byte)0xCF, (byte)0x11, (byte)0xE0,
                                                         (byte)0xA1, (byte)0xB1, (byte)0x1A, (byte)0xE1 };

    public OleCompoundHeader() {
        signature = new byte[8];
        classId = new byte[16];
        minorVersion = 0;
        majorVersion = 0;
        byteOrder = 0xfffe;
        sectorShift = 0;
        miniSectorShift = 0;
        fatSectorCount = 0;
        directorySectorStart = 0;
        miniStreamCutoff = 0;
        miniFatStart = 0;
        miniFatSectorCount = 0;
        difatStart = 0;
        difatSectorCount = 0;
    }

    public OleCompoundHeader(SeekableStream stream) {
        signature = new byte[8];
        classId = new byte[16];
        minorVersion = 0;
        majorVersion = 0;
        byteOrder = 0xfffe;
        sectorShift = 0;
        miniSectorShift = 0;
        fatSectorCount = 0;
        directorySectorStart = 0;
        miniStreamCutoff = 0;
        miniFatStart = 0;
        miniFatSectorCount = 0;
        difatStart = 0;
        difatSectorCount = 0;

        // Checked before any read so that a short stream fails with HeaderLengthException instead
        // of failing inside the reader.
        if (stream.getLength() < HEADER_LENGTH)
            throw new HeaderLengthException("Insufficient header length.");
        this.stream = stream;
        parseHeader();
    }

    private void parseHeader() {
        StreamByteReader br = new StreamByteReader(stream);

        signature = br.readBytes(8);
        // first check if we are dealing with ZIP file (i.e. OOXML)
        if ((signature[0] & 0xff) == 0x50 && (signature[1] & 0xff) == 0x4B && (signature[2] & 0xff) == 0x03 && (signature[3] & 0xff) == 0x04) {
            // A ZIP local header signature is checked first so a ZIP package gets a clearer
            // message than "Unknown file format".
            throw new InvalidFormatException("The file is ZIP archive. It can be Microsoft PowerPoint 2007 PPTX presentation.");
        }
        if ((signature[0] & 0xff) != (SIGNATURE_BYTES[0] & 0xff) || (signature[1] & 0xff) != (SIGNATURE_BYTES[1] & 0xff) || (signature[2] & 0xff) != (SIGNATURE_BYTES[2] & 0xff) || (signature[3] & 0xff) != (SIGNATURE_BYTES[3] & 0xff)
                || (signature[4] & 0xff) != (SIGNATURE_BYTES[4] & 0xff) || (signature[5] & 0xff) != (SIGNATURE_BYTES[5] & 0xff) || (signature[6] & 0xff) != (SIGNATURE_BYTES[6] & 0xff) || (signature[7] & 0xff) != (SIGNATURE_BYTES[7] & 0xff))
            throw new InvalidFormatException("Unknown file format.");

        classId = br.readBytes(16);
        // Each 16-bit field is masked to 0..65535 so that values at or above 0x8000 do not turn
        // negative in the long fields.
        minorVersion = br.readInt16() & 0xffff;
        majorVersion = br.readInt16() & 0xffff;
        byteOrder = br.readInt16() & 0xffff;
        sectorShift = br.readInt16() & 0xffff;
        miniSectorShift = br.readInt16() & 0xffff;
        // These 10 bytes are skipped and never kept; writeHeader writes them back as zeros.
        br.readBytes(10);
        // The mask keeps the unsigned 32-bit range, so 0xFFFFFFFF becomes 4294967295 and not -1.
        fatSectorCount = br.readInt32() & 4294967295L;
        directorySectorStart = br.readInt32() & 4294967295L;
        br.readBytes(4);
        miniStreamCutoff = br.readInt32() & 4294967295L;
        // the cutoff read from the file is replaced by a fixed value
        miniStreamCutoff = 4096;
        // This field is not masked, so a sector ID at or above 0x80000000 is stored as a negative
        // long; writeHeader masks it again when writing.
        miniFatStart = br.readInt32();
        miniFatSectorCount = br.readInt32() & 4294967295L;
        difatStart = br.readUInt32();
        difatSectorCount = br.readInt32() & 4294967295L;
    }   

    public final void setByteOrder(short value) {
        byteOrder = value;
    }

    public final int getSectorSize() {
        // For example, a shift of 9 gives 512-byte sectors. A shift of 32 or more wraps around
        // under Java's int shift rules.
        return 1 << (int)sectorShift;
    }

    /**
     * Returns log2 of a power-of-two size; 512 gives 9 and 64 gives 6. Other values give the floor
     * of log2. A negative short never reaches 1 under an arithmetic shift, so the loop would not
     * end. Zero also resets sectorShift, even when the caller is setting the mini shift.
     */
    private int computeShift(short value) {
        if (value == 0) {
            sectorShift = 0;
            return 0;
        } else {
            int num = 0;
            while (value != 1) {
                value >>= 1;
                num++;
            }
            return num;
        }
    }

    public final void setSectorShift(short value) {
        sectorShift = computeShift(value);
    }

    public final int getMiniSectorSize() {
        return 1 << (int)miniSectorShift;
    }

    public final void setMiniSectorShift(short value) {
        miniSectorShift = computeShift(value);
    }

    public final long getFatSectorCount() {
        return fatSectorCount;
    }

    public final void setFatSectorCount(int value) {
        fatSectorCount = value;
    }

    public final long getDirectorySectorStart() {
        return directorySectorStart;
    }

    public final void setDirectorySectorStart(long value) {
        // The value is masked to its low 32 bits, because writeHeader keeps only those.
        directorySectorStart = value & 4294967295L;
    }

    public final long getMiniStreamCutoff() {
        return miniStreamCutoff;
    }

    public final void setMiniStreamCutoff(int value) {
        miniStreamCutoff = value;
    }

    public final long getMiniFatStart() {
        return miniFatStart;
    }

    public final void setMiniFatStart(long value) {
        miniFatStart = value;
    }

    public final long getMiniFatSectorCount() {
        return miniFatSectorCount;
    }

    public final void setMiniFatSectorCount(int value) {
        miniFatSectorCount = value;
    }

    public final long getDifatSectorCount() {
        return difatSectorCount;
    }

    public final void setDifatSectorCount(int value) {
        difatSectorCount = value;
    }

    public final long getDifatStart() {
        return difatStart;
    }

    public final void setDifatStart(long value) {
        difatStart = value;
    }

    public final void writeHeader(SeekableStream stream) {
        StreamByteWriter bwtr = new StreamByteWriter(stream);
        // file signature, standard OLE signature bytes
        bwtr.writeBytes(new byte[] { (byte)0xd0, (byte)0xcf, (byte)0x11, (byte)0xe0, (byte)0xa1, (byte)0xb1, (byte)0x1a, (byte)0xe1 });
        // class id, written as zeros
        bwtr.writeBytes(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
        // minor version
        bwtr.writeByte((byte)0x3e);
        bwtr.writeByte((byte)0);
        // major version
        bwtr.writeByte((byte)3);
        bwtr.writeByte((byte)0);
        // byte order
        bwtr.writeByte((byte)(byteOrder & 255L));
        bwtr.writeByte((byte)(byteOrder >> 8 & 255L));
        // size of sector size as a power of 2
        bwtr.writeByte((byte)9);
        bwtr.writeByte((byte)0);
        // size of mini sector size as a power of 2
        bwtr.writeByte((byte)6);
        bwtr.writeByte((byte)0);
        // number of directory sectors (not maintained)
        bwtr.writeBytes(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
        // number of fat sectors
        bwtr.writeInt32((int)fatSectorCount);
        // dir first sector
        bwtr.writeInt32((int)directorySectorStart);
        // a transaction signature number
        bwtr.writeBytes(new byte[] { 0, 0, 0, 0 });
        // mini stream cutoff
        bwtr.writeInt32((int)miniStreamCutoff);
        // mini fat first sector
        bwtr.writeUInt32(miniFatStart & 4294967295L);
        // num mini fat sectors
        bwtr.writeInt32((int)miniFatSectorCount);
        // first difat sector
        bwtr.writeInt32((int)difatStart);
        // num of difat sectors
        bwtr.writeInt32((int)difatSectorCount);
        // Flushed so that the header bytes reach the stream before the caller goes on.
        bwtr.flush();
    }
}

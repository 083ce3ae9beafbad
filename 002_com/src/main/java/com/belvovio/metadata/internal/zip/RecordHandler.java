/*
 * Reads one record from a stream. Two AxisSlot values are read first: the first becomes the
 * record's info, and the second picks the concrete handler. Both values go to the RecordReader
 * context before the body is parsed, so the context's position and count include them. Each
 * subclass then reads the rest of its own body through readBody.
 */
package com.belvovio.metadata.internal.zip;

import com.belvovio.metadata.internal.compression.archive.zip.exceptions.ArchiveException;
import com.belvovio.metadata.internal.compression.archive.zip.private_.io.BaseStream;

abstract class RecordHandler {

    private AxisSlot info = new AxisSlot();

    /**
     * The getter hands out duplicates and the setter stores a duplicate, so callers and the record
     * do not share one AxisSlot.
     */
    public final AxisSlot getInfo() {
        return info.duplicate();
    }

    public final void setInfo(AxisSlot value) {
        info = value.duplicate();
    }

    private AxisSlot extra = new AxisSlot();

    protected abstract RecordHandler readBody(BaseStream reader, RecordReader context);

    public static RecordHandler read(BaseStream reader, RecordReader context) {
        AxisSlot p1 = AxisSlot.read(reader);
        AxisSlot p2 = AxisSlot.read(reader);
        // The header values go to the context before readBody runs, so that the running position
        // already includes them when the body adds its own parts.
        context.appendParts(p1.duplicate(), p2.duplicate());

        RecordHandler body = null;
        // Only types 1 to 7 are known. Any other value throws an ArchiveException before a body is
        // made.
        switch ((int) p2.longValue()) {
            case 0x01:
                body = new ArchiveComment();
                break;
            case 0x02:
                body = new DigestRecord();
                break;
            case 0x03:
                body = new DataDescriptorRecord();
                break;
            case 0x04:
                body = new ChunkHandler();
                break;
            case 0x05:
                body = new MarkerHandler();
                break;
            case 0x06:
                body = new TrailerHandler();
                break;
            case 0x07:
                body = new ErrorHandler();
                break;
            default:
                throw new ArchiveException(EmptyText.decode(new byte[] {}));
        }
        // The info is set before readBody so that the body can already use it while reading.
        body.setInfo(p1.duplicate());
        body.readBody(reader, context);

        return body;
    }
}

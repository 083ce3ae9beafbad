/*
 * Reads an EMF metafile into an EmfImage. The first record is read as the header. If that header
 * is valid, further records are read until the header's record count or the end of the stream.
 * isValidHeader peeks at the first 64 bytes and then restores the stream position.
 */
package com.belvovio.metadata.internal.core.imaging.common.internal.metafiles;

import com.belvovio.metadata.internal.core.imaging.common.internal.emfcontext.EmfContext;
import com.belvovio.metadata.internal.core.imaging.common.internal.emfheaders.EmfHeaderReader;
import com.belvovio.metadata.internal.core.imaging.common.internal.emfimage.EmfImage;
import com.belvovio.metadata.internal.core.imaging.common.internal.emfrecordio.EmfRecordReader;
import com.belvovio.metadata.internal.core.imaging.common.internal.emfrecords.EmfHeaderRecord;
import com.belvovio.metadata.internal.core.imaging.common.internal.emfrecords.FileHeader;
import com.belvovio.metadata.internal.core.imaging.common.internal.errors.RecordSizeException;
import com.belvovio.metadata.internal.core.imaging.common.internal.images.Image;
import com.belvovio.metadata.internal.core.imaging.common.internal.io.BinaryReader;
import com.belvovio.metadata.internal.core.imaging.common.internal.io.SeekableStream;
import com.belvovio.metadata.internal.core.imaging.common.ms.System.BitConverter;

public class EmfReader extends MetafileReader {

    public EmfReader(SeekableStream stream) {
        super(stream);
    }

    public Image readImage() {
        EmfImage emf = new EmfImage();
        emf.getRecords().clear();
        emf.setContext(new EmfContext());
        FileHeader record = new FileHeader(emf);

        boolean failed;
        EmfRecordReader.readRecordHeader(record, this.getStream());

        {

            // The single-element array lets the header reader hand back a replaced record object.
            final FileHeader[] out2 = new FileHeader[] { record };
            EmfHeaderReader.read(out2, this.getStream());
            record = out2[0];

        }

        // With an invalid header, the image is returned with no records.
        if (((EmfHeaderRecord) record).getHeaderInfo().isValid()) {
            emf.getRecords().add(record);
            emf.setHeader((EmfHeaderRecord) record);

            // unsigned record count; the header record is already read
            long size = (emf.getHeader().getHeaderInfo().getRecordCount() & 0xffffffffL) - 1L & 0xffffffffL;
            // A record count of 0 wraps to 4294967295, so then only the end of the stream stops
            // the loop.
            for (long i = 0; i < (size & 0xffffffffL)
                    && this.getStream().getPosition() < this.getStream().getLength(); i++) {
                FileHeader rec = new FileHeader(emf);
                long position = this.getStream().getPosition();
                if (EmfRecordReader.readRecordHeader(rec, this.getStream())) {
                    final FileHeader[] out = new FileHeader[] { rec };
                    // A record whose body fails is left out but is still skipped by its declared
                    // size below.
                    failed = !EmfRecordReader.readRecord(out, this.getStream());
                    rec = out[0];
                    if (!failed)
                        emf.getRecords().add(rec);
                    int curRecordSize = (int) (this.getStream().getPosition() - position);
                    // Bytes the reader left unread are skipped, so size 40 with 32 bytes read
                    // skips 8; reading past the size throws RecordSizeException.
                    int deviation = rec.getSize() - curRecordSize;
                    if (deviation > 0)
                        this.getStream().seek(deviation, 1);
                    else if (deviation < 0)
                        throw new RecordSizeException("Readed more bytes than the record size.");
                }
            }
        }
        return emf;
    }

    public boolean isValidHeader() {
        long pos = this.getStream().getPosition();

        BinaryReader br = new BinaryReader(this.getStream());
        byte[] header = br.readBytes(64);

        this.getStream().seek(pos, 0);
        // Requires the first 32-bit value to be 1 and the value at byte 40 to equal the signature
        // constant.
        return BitConverter.toUInt32(header, 0) == 1L && BitConverter.toUInt32(header, 40) == 1179469088L;
    }

}

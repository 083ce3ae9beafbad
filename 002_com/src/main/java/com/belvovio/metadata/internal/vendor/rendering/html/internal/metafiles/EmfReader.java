/*
 * Parses an EMF stream into an EmfDocument. The first record is read and loaded as the header.
 * Only when the header object reports itself valid does the reader add it to the palette and read
 * the further records it declares. After each record the stream is moved to the end that the
 * record's size field gives. An invalid header leaves the palette empty and no header set.
 */
package com.belvovio.metadata.internal.vendor.rendering.html.internal.metafiles;

import com.belvovio.metadata.internal.lib.imaging.core.internal.metafile.Metafile;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.emfimage.EmfDocument;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.io.SeekableStream;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.io.StreamByteReader;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.emfreaders.EmfRecordReader;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.emfobjects.EmfInitRecord;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.emfloaders.EmfRecordLoader;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfHeader;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.exceptions.MalformedRecordException;
import com.belvovio.metadata.internal.vendor.rendering.html.ms.System.ByteConverter;

public class EmfReader extends MetafileReader {
    public EmfReader(SeekableStream stream) {
        super(stream);
    }

    public Metafile read()
    {
        EmfDocument emf = new EmfDocument();
        emf.getPalette().clear();
        emf.setInitRecord(new EmfInitRecord());

        EmfRecord hdr = new EmfRecord(emf);
        EmfRecordReader.readRecordHeader(hdr, getStream());
        EmfRecord[] headers = {hdr};
        EmfRecordLoader.load(headers, getStream());
        // The loader hands its record back through the array, and the casts below assume it has
        // become an EmfHeader.
        hdr = headers[0];

        if (((EmfHeader)hdr).getHeaderObject().isValid())
        {
            emf.getPalette().add(hdr);
            emf.setHeader((EmfHeader)hdr);

            // the header itself counts as one of the records
            long recordsCount = ((long)emf.getHeader().getHeaderObject().getRecordCount() & 0xffffffffL) - 1L & 0xffffffffL;

            for (long i = 0; i < (recordsCount & 0xffffffffL); i++)
            {
                EmfRecord rec = new EmfRecord(emf);
                long recordStart = getStream().getPosition();

                if (EmfRecordReader.readRecordHeader(rec, getStream()))
                {
                    EmfRecord[] records = {rec};
                    boolean recordRead = EmfRecordReader.read(records, getStream());
                    rec = records[0];
                    if (recordRead)
                    {
                        emf.getPalette().add(rec);
                    }

                    int location = (int)(getStream().getPosition() - recordStart);
                    // Example: a size field of 36 after 28 bytes were consumed gives a delta of 8,
                    // which is skipped forward. If 40 bytes had been consumed, the exception below
                    // would be thrown.
                    int delta = rec.getSize() - location;

                    if (delta > 0)
                    {
                        getStream().seek(delta, 1);
                    }
                    else if (delta < 0)
                    {
                        throw new MalformedRecordException("Readed more bytes than the record size.");
                    }
                }
                else if (getStream().getPosition() == recordStart)
                {
                    break;
                }
            }
        }

        return emf;
    }

    public boolean checkEmfSignature()
    {
        long loc = getStream().getPosition();
        byte[] buff = new StreamByteReader(getStream()).readBytes(64);
        // The position is restored to where it was before the 64-byte read, so the caller can read
        // again from the same place.
        getStream().seek(loc, 0);
        // first record type must be the header (1) and the signature at offset 40 must be " EMF"
        return (ByteConverter.toUInt32(buff, 0) == 1) && (ByteConverter.toUInt32(buff, 40) == 1179469088);
    }
}

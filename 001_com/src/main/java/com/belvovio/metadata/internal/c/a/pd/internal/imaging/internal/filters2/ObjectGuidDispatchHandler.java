/*
 * Reads an object header made of a four-part identifier, a length and a payload, then chooses one
 * of eleven payload readers by matching the identifier's string form against a fixed table. The
 * payload is first copied into memory and parsed through a second reader, so the chosen reader
 * cannot run past the payload into the outer stream. The resulting object is attached to a
 * ProfileBlock that replaces blocks[0]; an identifier missing from the table raises
 * ImagingException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import java.io.ByteArrayOutputStream;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ProfileBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.DataChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors2.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.profile.ProfileData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.ArgbReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.ColorAlphaReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.ColorReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.FlagReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.FlagsReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.GridReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.GuidPayloadReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.HeaderReader2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.NamedEntryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.PairReader2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.SizeRecordReader;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

public class ObjectGuidDispatchHandler
    extends RecordParser {
    /**
     * Table order defines the switch cases in parse: the position of a matched string is the case
     * number, so inserting or reordering entries changes which reader handles each identifier.
     */
    private static final KeywordTable knownGuids = new KeywordTable("{633C80A4-1843-482B-9EF2-BE2834C5FDD4}",
        "{D3A1DBE1-8EC4-4C17-9F4C-EA97AD1C343D}",
        "{537E597D-251E-48DA-9664-29CA496B70F8}",
        "{DD6A0022-58E4-4A67-9D9B-D48EB881A53D}",
        "{A7CE72A9-0F7F-40D7-B3CC-D0C02D5C3212}",
        "{718F2615-7933-40E3-A511-5F68FE14DD74}",
        "{8B2DD6C3-EB07-4D87-A5F0-7108E26A9C5F}",
        "{99C354EC-2A31-4F3A-8C34-17A803B33A25}",
        "{74D29D05-69A4-4266-9549-3CC52836B632}",
        "{63CBF3EE-C526-402C-8F71-62C540BF5142}",
        "{1077AF00-2848-4441-9489-44AD4C2D7A2C}"
    );

    /**
     * Upper bound for a single readBytes call when copying the payload; larger payloads are pulled
     * in pieces of this size.
     */
    private static final int PAYLOAD_CHUNK_SIZE = 65536;

    /**
     * Reads length bytes, in one call when length is at most the chunk size and otherwise chunk by
     * chunk. For a length of 150000 it requests 65536, 65536 and then 18928 bytes. If a chunk
     * comes back shorter than requested, the loop stops and the returned array holds only the
     * bytes actually read, so callers may get fewer than length bytes.
     */
    private static byte[] readPayload(BinaryReader reader, int length) {
        if (length <= PAYLOAD_CHUNK_SIZE) {
            return reader.readBytes(length);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(PAYLOAD_CHUNK_SIZE);
        int remaining = length;
        while (remaining > 0) {
            int requested = Math.min(remaining, PAYLOAD_CHUNK_SIZE);
            byte[] chunk = reader.readBytes(requested);
            out.write(chunk, 0, chunk.length);
            // Subtracting the real chunk length rather than the requested size keeps remaining
            // accurate when a short chunk ends the loop.
            remaining -= chunk.length;
            if (chunk.length < requested) {
                break;
            }
        }
        return out.toByteArray();
    }

    @Override
    public boolean parse(ImageHeaderBase[] blocks, DataStream stream) {
        ProfileBlock profileBlock = new ProfileBlock(blocks[0]);
        BinaryReader reader = new BinaryReader(stream);
        // Java evaluates constructor arguments left to right, so the fields are read in stream
        // order: a 32-bit int, two 16-bit ints and an unsigned 32-bit int, sixteen bytes in all.
        profileBlock.setProfileData(new ProfileData(reader.readInt32(),
            reader.readInt16(),
            reader.readInt16(),
            reader.readUInt32()));

        // The value stored by setVersion is then used as the byte length of the payload that
        // follows.
        profileBlock.setVersion(reader.readInt32());
        profileBlock.setPayload(readPayload(reader, profileBlock.getVersion()));

        DataChunk owner = null;

        // Parsing the in-memory payload confines each type reader to exactly the payload bytes,
        // leaving the outer stream positioned just past them.
        BinaryReader reader2 = new BinaryReader(new MemoryStream2(profileBlock.getPayload()));

        try {
            // The object GUID selects the reader for the payload
            switch (knownGuids.indexOf(profileBlock.getProfileData().toString())) {
                case 0:
                    owner = FlagReader.readFlagged(reader2);
                    break;
                case 1:
                    owner = PairReader2.readPair(reader2);
                    break;
                case 2:
                    owner = ColorReader.readColor(reader2);
                    break;
                case 3:
                    owner = ColorAlphaReader.readColorAlpha(reader2);
                    break;
                case 4:
                    owner = ArgbReader.readArgb(reader2);
                    break;
                case 5:
                    owner = GridReader.readGrid(reader2);
                    break;
                case 6:
                    owner = HeaderReader2.readColorHeader(reader2);
                    break;
                case 7:
                    owner = GuidPayloadReader.readPayload(reader2);
                    break;
                case 8:
                    owner = NamedEntryReader.readNamedEntry(reader2);
                    break;
                case 9:
                    owner = SizeRecordReader.readSizeRecord(reader2);
                    break;
                case 10:
                    owner = FlagsReader.readFlags(reader2);
                    break;
                default:
                    throw new ImagingException(StringHelper.concatObjects(new Object[]{"Unknown ObjectGuid: ", profileBlock.getProfileData()}));
            }
        } finally {
            // The finally block disposes the payload reader whether the selected reader returns
            // normally or throws.
            if (reader2 != null) {
                reader2.dispose();
            }
        }

        profileBlock.setOwner(owner);

        // The slot is replaced only after dispatch succeeds; on an exception the caller's array
        // still holds the original block.
        blocks[0] = profileBlock;
        return true;
    }

}

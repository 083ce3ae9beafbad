/*
 * Parses a block of tagged records into three maps keyed by tag type: decoded strings, numbers,
 * and raw strings, with TagTypes deciding which map a type goes to. The tag count sits at offset
 * 8, and records follow from offset 12. Each record is a 4-byte type, a 4-byte size that includes
 * those 8 bytes, and a payload.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.engine.shapes.system.common.StringHelper;
import java.util.HashMap;

class TagBlockParser
{
    public HashMap numericValues = new HashMap();
    public HashMap stringValues = new HashMap();
    public HashMap rawStringValues = new HashMap();

    public TagBlockParser(byte[] data)
    {
        int p = 4;
        // header value at offset 4, read but not used
        ByteReader.readUInt32(data, p);
        p += 4;
        long numTags = ByteReader.readUInt32(data, p);
        p += 4;
        for (long i = 0; i < (numTags & 0xFFFFFFFFL); i++)
        {
            // Parsing stops at the first record whose header or declared size would run past the
            // data. A size above the int range turns negative after the cast, so it also stops
            // here.
            if (p < 0 || p > data.length - 8)
            {
                break;
            }

            int tagType = (int)ByteReader.readUInt32(data, p);
            int tagSize = (int)ByteReader.readUInt32(data, p + 4);
            if (tagSize < 8 || tagSize > data.length - p)
            {
                break;
            }

            if (TagTypes.stringTags.containsKey(tagType))
            {
                String value = EncodingProvider.getDefault().decode(ByteReader.readBytes(data, (long)(p + 8), (long)(tagSize - 8)));
                // For a repeated string tag, only types 100 and 517 collect further values, joined
                // with "&". Any "&" in the new value is first swapped for a fullwidth ampersand,
                // so the separator stays unambiguous. Other repeats are dropped.
                if (stringValues.containsKey(tagType))
                {
                    if (tagType == 100 || tagType == 517)
                    {
                        stringValues.put((int)tagType, stringValues.get((int)tagType) + "&" + StringHelper.replace(value, "&", "＆"));
                    }
                }
                else
                {
                    stringValues.put((int)tagType, value);
                }
            }
            else if (TagTypes.numericTags.containsKey(tagType))
            {
                long value = 0;
                // Payloads of 1, 2, 4 and 8 bytes (sizes 9, 10, 12 and 16) are read; any other
                // size stores 0. As with raw tags, the first value for a type is the one kept.
                switch (tagSize)
                {
                case 9:
                    value = ByteReader.readByte(data, p + 8) & 0xFF;
                    break;
                case 10:
                    value = ByteReader.readUInt16(data, p + 8) & 0xFFFF;
                    break;
                case 12:
                    value = ByteReader.readUInt32(data, p + 8) & 0xFFFFFFFFL;
                    break;
                case 16:
                    value = ByteReader.readInt64(data, p + 8);
                    break;
                default:
                    break; /* error: unexpected size of numeric tag*/
                }

                if (!numericValues.containsKey(tagType))
                {
                    numericValues.put((int)tagType, value);
                }
            }
            else if (TagTypes.rawTags.containsKey(tagType))
            {
                String value = ByteReader.readString(data, p + 8, tagSize - 8);
                if (!rawStringValues.containsKey(tagType))
                {
                    rawStringValues.put((int)tagType, value);
                }
            }

            p += tagSize;
        }
    }
}

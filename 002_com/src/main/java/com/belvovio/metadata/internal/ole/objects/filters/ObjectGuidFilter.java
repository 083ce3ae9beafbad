/*
 * Reads a GUID-tagged object record and decodes its data block with a parser chosen by the GUID.
 * First comes a header of an int, two numbers and a value, then a revision int, then a data block
 * whose size comes from the object. The data is parsed through its own in-memory reader, so the
 * chosen parser works only on that block and does not move the input stream. The GUID's string
 * form is looked up in a fixed table, its position selects the parser, and the resulting GuidValue
 * becomes the object's value in input[0].
 */
package com.belvovio.metadata.internal.ole.objects.filters;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.api.impl.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.core.api.impl.internal.exceptions.ParseException2;
import com.belvovio.metadata.internal.core.api.impl.internal.identifiers.ObjectHeader;
import com.belvovio.metadata.internal.core.api.impl.internal.objects.FilterObject;
import com.belvovio.metadata.internal.core.api.impl.internal.objects.GuidObject;
import com.belvovio.metadata.internal.core.api.impl.internal.parsers.Guid1077AF00Parser;
import com.belvovio.metadata.internal.core.api.impl.internal.parsers.Guid537E597DParser;
import com.belvovio.metadata.internal.core.api.impl.internal.parsers.Guid633C80A4Parser;
import com.belvovio.metadata.internal.core.api.impl.internal.parsers.Guid63CBF3EEParser;
import com.belvovio.metadata.internal.core.api.impl.internal.parsers.Guid718F2615Parser;
import com.belvovio.metadata.internal.core.api.impl.internal.parsers.Guid74D29D05Parser;
import com.belvovio.metadata.internal.core.api.impl.internal.parsers.Guid8B2DD6C3Parser;
import com.belvovio.metadata.internal.core.api.impl.internal.parsers.Guid99C354ECParser;
import com.belvovio.metadata.internal.core.api.impl.internal.parsers.GuidA7CE72A9Parser;
import com.belvovio.metadata.internal.core.api.impl.internal.parsers.GuidD3A1DBE1Parser;
import com.belvovio.metadata.internal.core.api.impl.internal.parsers.GuidDD6A0022Parser;
import com.belvovio.metadata.internal.core.api.impl.internal.pipeline.ContentFilter;
import com.belvovio.metadata.internal.core.api.impl.internal.values.GuidValue;
import com.belvovio.metadata.internal.core.api.impl.system.io.ByteStream;
import com.belvovio.metadata.internal.core.api.impl.system.io.Stream2;

public class ObjectGuidFilter extends ContentFilter {
    /**
     * A GUID's position in this table is its case number in the switch below: index 0 selects the
     * first parser and 10 the last. Adding or reordering entries needs matching changes to the
     * cases. A GUID that no case matches falls to the default branch and throws.
     */
    private static final StringIndexMap guidIndex = new StringIndexMap(new String[]
            {
                    "{633C80A4-1843-482B-9EF2-BE2834C5FDD4}",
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
            });

    /**
     * Apply current filter.
     *
     * @param input  Processed content.
     * @param stream Input stream.
     * @return always {@code true}
     */
    @Override
    public boolean apply(FilterObject[] input, Stream2 stream) {
        FilterObject filterObject = input[0];
        GuidObject guidObject = new GuidObject(filterObject);

        BinaryReader sr = new BinaryReader(stream);

        // Java evaluates these arguments left to right, so the header fields are read in stream
        // order: int, number, number, value.
        guidObject.setHeader(new ObjectHeader(
                sr.readInt(),
                sr.readNumber(),
                sr.readNumber(),
                sr.readValue()
        ));
        guidObject.setRevision(sr.readInt());
        // The block's size is taken from getDataLength. The block is stored on the object and then
        // re-read separately below.
        guidObject.setData(sr.readBytes(guidObject.getDataLength()));

        BinaryReader reader = null;
        GuidValue result = null;
        try {
            reader = new BinaryReader(new ByteStream(guidObject.getDataBytes()));
            // The string form of the GUID must equal one table entry for a parser to be chosen.
            switch (guidIndex.indexOf(guidObject.getGuid().toString())) {
                case 0:
                    result = Guid633C80A4Parser.parse(reader);
                    break;
                case 1:
                    result = GuidD3A1DBE1Parser.parse(reader);
                    break;
                case 2:
                    result = Guid537E597DParser.parse(reader);
                    break;
                case 3:
                    result = GuidDD6A0022Parser.parse(reader);
                    break;
                case 4:
                    result = GuidA7CE72A9Parser.parse(reader);
                    break;
                case 5:
                    result = Guid718F2615Parser.parse(reader);
                    break;
                case 6:
                    result = Guid8B2DD6C3Parser.parse(reader);
                    break;
                case 7:
                    result = Guid99C354ECParser.parse(reader);
                    break;
                case 8:
                    result = Guid74D29D05Parser.parse(reader);
                    break;
                case 9:
                    result = Guid63CBF3EEParser.parse(reader);
                    break;
                case 10:
                    result = Guid1077AF00Parser.parse(reader);
                    break;
                default:
                    throw new ParseException2(StringHelper.concatObjects(new Object[]{"Unknown ObjectGuid: ", guidObject.getGuid()}));
            }
        } finally {
            // The block reader is disposed even when a parser or the unknown-GUID branch throws.
            // reader stays null only if constructing it fails.
            if (reader != null) reader.dispose();
        }
        // Every path that reaches here has assigned result from one of the parsers, because the
        // default branch throws.
        guidObject.setValue(result);
        input[0] = guidObject;

        return true;
    }
}

/*
 * Supplies the image record for one pattern id, built from a fixed record template and filled with
 * data and a GUID read from bundled resources. The constructor registers the new instance in the
 * record context's pattern cache under its id. loadPattern parses the template, attaches the
 * resource bytes and id, and for pattern records sets a code chosen by mapPatternCode.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.s.internal.ResourceLoader;
import com.belvovio.metadata.internal.c.a.s.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.c.a.s.internal.io.StreamByteReader;
import com.belvovio.metadata.internal.c.a.s.internal.records.ImageRecord;
import com.belvovio.metadata.internal.c.a.s.internal.records.PatternImageRecord;
import com.belvovio.metadata.internal.c.a.s.internal.records.RecordFactory;
import com.belvovio.metadata.internal.c.a.s.ms.System.Guid;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

class PatternResource extends PatternSource {

    /**
     * The id keys the cache entry and also selects the resource names and the pattern code.
     */
    private byte patternId;

    PatternResource(byte patternId, BaseRecordContext recordContext) {
        super(recordContext);
        this.patternId = patternId;
        // Registration happens in the constructor, so creating the object is enough to make it
        // reachable from the cache.
        recordContext.getPatternCache().addItem(Byte.valueOf(this.patternId), this);
    }

    @Override
    ImageRecord loadPattern() {
        // A new stream over HEADER is read on each call, so every call parses its own record from
        // the template.
        MemoryStream2 ms = new MemoryStream2(HEADER);
        StreamByteReader reader = new StreamByteReader(ms);
        ImageRecord pattern = TypeConverter.as(RecordFactory.read(reader), ImageRecord.class);
        // Both resource names derive from one style name: the data file is that name plus ".dat",
        // and the GUID file is that name plus " Guid.dat".
        byte[] data = ResourceLoader.readBytes("resources/patterns", StringHelper.concatAll(StyleNames.getName(ColorFactory.fromByte(patternId)), ".dat"));
        // The GUID is copied when read and again when stored, so the record holds its own value.
        Guid id = ResourceLoader.readGuid("resources/patterns", StringHelper.concatAll(StyleNames.getName(ColorFactory.fromByte(patternId)), " Guid.dat")).copy();
        pattern.setData(data);
        pattern.setId(id.copy());
        // Only a PatternImageRecord carries a pattern code; any other ImageRecord gets data and id
        // only.
        if (TypeConverter.is(pattern, PatternImageRecord.class)) {
            ((PatternImageRecord)pattern).setPatternCode(mapPatternCode(patternId));
        }

        return pattern;
    }

    /**
     * Ids 1 to 48 each have their own case, while 49, 50, 52 and 53 reuse the codes of 13, 14, 15
     * and 16, so ids 13 and 49 both give -17. Ids 51 and 54 throw NotSupportedException. Any other
     * value, including 0 and negatives, throws DuplicateElementException.
     */
    private byte mapPatternCode(byte patternId) {
        switch (patternId) {
            case 1:
                return -60;
            case 2:
                return -52;
            case 3:
                return -44;
            case 4:
                return -36;
            case 5:
                return -28;
            case 6:
                return -20;
            case 7:
                return -59;
            case 8:
                return -51;
            case 9:
                return -43;
            case 10:
                return -35;
            case 11:
                return -27;
            case 12:
                return -19;
            case 13:
            case 49:
                return -17;
            case 14:
            case 50:
                return -25;
            case 15:
            case 52:
                return -42;
            case 16:
            case 53:
                return -34;
            case 17:
                return -37;
            case 18:
                return -22;
            case 19:
                return -49;
            case 20:
                return -57;
            case 21:
                return -58;
            case 22:
                return -50;
            case 23:
                return -53;
            case 24:
                return -38;
            case 25:
                return -26;
            case 26:
                return -18;
            case 27:
                return -56;
            case 28:
                return -48;
            case 29:
                return -41;
            case 30:
                return -33;
            case 31:
                return -32;
            case 32:
                return -40;
            case 33:
                return -16;
            case 34:
                return -45;
            case 35:
                return -31;
            case 36:
                return -29;
            case 37:
                return -24;
            case 38:
                return -55;
            case 39:
                return -13;
            case 40:
                return -39;
            case 41:
                return -21;
            case 42:
                return -15;
            case 43:
                return -14;
            case 44:
                return -23;
            case 45:
                return -46;
            case 46:
                return -54;
            case 47:
                return -30;
            case 48:
                return -47;
            case 51:
            case 54:
                throw new NotSupportedException();
            default:
                throw new DuplicateElementException();
        }
    }

    // serialized record template; the pattern data and id are loaded from resources
    static final byte[] HEADER = new byte[] { -128, 122, 31, -16, 97, 0, 0, 0, -28, 66, -17, 93, 34, -78, -29, -126, 73, 60, 57, 107, 2, -69, -33, 95, -60, 40, 0, 0, 0, 8, 0, 0, 0, 8, 0, 0, 0, 1, 0, 1, 0, 0, 0, 0, 0, 32, 0, 0, 0, -119, 11, 0, 0, -119, 11, 0, 0, 2, 0, 0, 0, 2, 0, 0, 0, -1, -1, -1, 0, 0, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -9, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, 127, 0, 0, 0 };
}

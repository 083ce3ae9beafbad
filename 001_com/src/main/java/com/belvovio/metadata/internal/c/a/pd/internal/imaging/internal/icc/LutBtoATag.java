/*
 * Parses a tag of signature 1833058592 made of up to five optional elements, each found at its own
 * offset from the tag start. In offset order these are the tertiary curves, a 12-value matrix, the
 * secondary curves, a lookup table and the primary curves, each stored into the slots inherited
 * from ColorTransformBase.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

class LutBtoATag extends ColorTransformBase {

    private int gridPoints;

    @Override
    public void read(ProfileDataReader reader) {
        // The tag start is recorded before the signature is read so that each offset, taken as
        // unsigned, is added to it. A tag at 1000 with offsets[0] of 32 puts the first curves at
        // 1032.
        long baseOffset = reader.getPosition5();
        signature = ValueConverter.toInt(Long.valueOf(reader.readUInt32()), 10);
        validateType();
        reservedWord = reader.readUInt32();
        inputChannels = reader.readByte();
        outputChannels = reader.readByte();
        gridPoints = reader.readUInt16();
        // Offsets of the five elements, relative to the start of the tag
        long[] offsets = reader.readUInt32Array(5);
        // A zero offset means the element is absent, and its slot is left as it was. After read,
        // the reader sits at the end of whichever element was read last.
        if (offsets[0] != 0) {
            reader.setPosition5(baseOffset + (offsets[0] & 0xFFFFFFFFL));
            readCurves(getTertiaryCurves(), reader);
        }
        if (offsets[1] != 0) {
            reader.setPosition5(baseOffset + (offsets[1] & 0xFFFFFFFFL));
            setMatrix(reader.readS15Fixed16Array(12));
        }
        if (offsets[2] != 0) {
            reader.setPosition5(baseOffset + (offsets[2] & 0xFFFFFFFFL));
            readCurves(getSecondaryCurves(), reader);
        }
        if (offsets[3] != 0) {
            reader.setPosition5(baseOffset + (offsets[3] & 0xFFFFFFFFL));
            getClut((byte) 0, (byte) 0).read(reader);
        }
        if (offsets[4] != 0) {
            reader.setPosition5(baseOffset + (offsets[4] & 0xFFFFFFFFL));
            readCurves(getPrimaryCurves(), reader);
        }
    }

    @Override
    protected void validateType() {
        if (signature != 1833058592) {
            throw new InvalidTagException();
        }
    }

    /**
     * Reads one curve per slot, back to back, so curves.length fixes how many are read. Each
     * curve's type is peeked and the position rewound, because the curve's own read consumes the
     * signature. Only 1668641398 and 1885434465, which getTagTypeName names CurveType and
     * ParametricCurveType, are accepted.
     */
    private static void readCurves(ToneCurve[] curves, ProfileDataReader reader) {
        for (int i = 0; i < curves.length; i++) {
            long baseOffset = reader.getPosition5();
            int tagType = ValueConverter.toInt(Long.valueOf(reader.readUInt32()), 10);
            reader.setPosition5(baseOffset);
            if (tagType != 1668641398 && tagType != 1885434465) {
                throw new NotSupportedException("Only CurveType and ParametricCurveType tags can be here");
            }

            curves[i] = (ToneCurve) ColorTransformSource.create(tagType);
            curves[i].read(reader);
        }
    }
}

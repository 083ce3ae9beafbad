/*
 * Reads an 'mft1' lookup tag into ColorTransformBase state, letting subclasses change the layout
 * through readEntryCount, readValues, getTypeCode and validateSignature. read fills the channel
 * counts and a 3×3 matrix, reads one set of curves into the tertiary slot, then the clut, then a
 * second set into the primary slot; setRange later rearranges curves or matrix according to the
 * input space.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

class TagBase extends ColorTransformBase
{
    private byte channelCount;
    private float[] matrix3;

    @Override
    public void read(ProfileDataReader reader)
    {
        this.signature = ValueConverter.toInt(reader.readUInt32(), 10);
        // The signature is checked before anything else is read, so a mismatched tag fails without
        // consuming its body.
        validateSignature();
        this.reserved = reader.readUInt32();
        this.inputChannels = reader.readByte();
        this.outputChannels = reader.readByte();
        byte gridPoints = reader.readByte();
        this.channelCount = reader.readByte();
        this.matrix3 = reader.readS15Fixed16Array(9);
        // The first count sizes the curves read before the clut and the second those after it;
        // here both are 256 with nothing read.
        int primaryLength = readEntryCount(reader);
        int secondaryLength = readEntryCount(reader);
        readEntries(getTertiaryCurves(), reader, primaryLength);
        getClut(gridPoints, getTypeCode()).read(reader);
        readEntries(getPrimaryCurves(), reader, secondaryLength);
    }

    @Override
    protected void validateSignature()
    {
        if (signature != 1835430961) // 'mft1'
        {
            throw new InvalidTagException();
        }
    }

    private void readEntries(ToneCurve[] curves, ProfileDataReader reader, int length)
    {
        // One curve is created per slot of the target array, so its length, not the entry count,
        // fixes how many curves are read; each curve gets length samples.
        for (byte i = 0; ValueConverter.toInt(i, 6) < curves.length; i++)
        {
            curves[ValueConverter.toInt(i, 6)] = ((ToneCurve)ColorTransformSource.create(1668641398)); // 'curv'
            curves[ValueConverter.toInt(i, 6)].setSamples(readValues(reader, length));
        }
    }

    @Override
    public void setRange(int inputRange, int outputRange)
    {
        // With an XYZ input and no secondary curves or matrix yet, the curves read first move to
        // the secondary slot and matrix3 goes to getMatrix; a repeat call with secondaryCurves set
        // changes nothing here.
        if (inputRange == 1482250784) // 'XYZ '
        {
            if (this.secondaryCurves == null && peekMatrix() == null)
            {
                this.secondaryCurves = this.tertiaryCurves;
                this.tertiaryCurves = null;
                getMatrix(this.matrix3);
            }
        }
        else
        {
            // Any other input space discards the read matrix and sets a diagonal of 1/65536 with
            // zeros elsewhere.
            this.matrix3[8] = this.matrix3[4] = this.matrix3[0] = 1.0f / 65536.0f;
            this.matrix3[7] = 0;
            this.matrix3[6] = 0;
            this.matrix3[5] = 0;
            this.matrix3[3] = 0;
            this.matrix3[2] = 0;
            this.matrix3[1] = 0;
        }

        super.setRange(inputRange, outputRange);
    }

    protected int readEntryCount(ProfileDataReader reader)
    {
        return 256;
    }

    protected float[] readValues(ProfileDataReader reader, int count)
    {
        return reader.readUnitFloats8(ValueConverter.toInt(count, 8));
    }

    protected byte getTypeCode()
    {
        return 1;
    }
}

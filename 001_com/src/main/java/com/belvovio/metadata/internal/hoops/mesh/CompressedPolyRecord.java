/*
 * Reads a compressed point-list record from the hoops parser's reader into a CompressedPointRecord
 * and rebuilds x, y, z triples from it. readRecord takes a fixed path: flags, point count,
 * primitive lengths, the float total from computePointsNumFloats, and the compression scheme. It
 * then reads either raw floats or a packed block decoded by decompressPredicted or
 * decompressQuantized, reads any trailing floats for special axes, and calls unmangle last.
 * Counts, buffers and bounds are fields on this reader shared by those steps, so their order
 * matters. addRecord then hangs the record under the node on top of the parser's stack.
 */
package com.belvovio.metadata.internal.hoops.mesh;

import com.belvovio.metadata.internal.imaging.engine.cad.internal.Exceptions.Exception;
import com.belvovio.metadata.internal.imaging.engine.cad.internal.system.SystemArray;
import com.belvovio.metadata.internal.imaging.engine.cad.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.imaging.engine.cad.internal.hoops.BitReader;
import com.belvovio.metadata.internal.imaging.engine.cad.internal.hoops.FloatUnpacker;
import com.belvovio.metadata.internal.imaging.engine.cad.internal.hoops.HoopsNode;
import com.belvovio.metadata.internal.imaging.engine.cad.internal.hoops.HoopsParser;
import com.belvovio.metadata.internal.imaging.engine.cad.internal.hoopsrecords.HoopsRecord2;
import com.belvovio.metadata.internal.imaging.engine.cad.internal.hoopsentities.CompressedPointRecord;

/**
 * Bits 8 to 13 of the record flags give each axis a two-bit mode: stored per point, zero,
 * constant, or one value per primitive. Only per-point axes count as components. Decoded data is
 * packed as componentCount floats per point, followed by the special-axis values.
 */
public class CompressedPolyRecord extends HoopsRecordReaderBase
{
    /**
     * Bits 2 and 4 of the flags. 4 means a single primitive and 2 means an explicit primitive
     * count follows. With neither, lengths are read until they cover the point count.
     */
    private final int primitiveFlagsMask = 6;
    /**
     * x mode in bits 8-9: 256 zero, 512 constant, 768 one value per primitive, 0 one value per
     * point. y and z follow the same pattern in bits 10-11 (1024/2048/3072) and bits 12-13
     * (4096/8192/12288).
     */
    private final int xFlagsMask = 768;
    private final int yFlagsMask = 3072;
    private final int zFlagsMask = 12288;
    /**
     * Union of the three axis masks. Any bit set means at least one axis is special, so the floats
     * are packed and unmangle must spread them out.
     */
    private final int mangledFlagsMask = 16128;
    /**
     * The allocated* fields track capacity separately from the counts actually in use.
     */
    private int pointCount;
    private int allocatedPoints;
    private int pointsNumFloats;
    private int componentCount;
    private int primitiveCount;
    private int allocatedPrimitives;
    /**
     * Number of points in each primitive, indexed 0 to primitiveCount-1. unmangleFloats repeats a
     * per-primitive value across that many points.
     */
    private int[] primitiveLengths;
    /**
     * Six floats, sized by getPrimitiveStride. Per-component minimums sit at [0, componentCount)
     * and maximums at [componentCount, 2*componentCount); quantized samples are rescaled between
     * them.
     */
    private float[] bounding;
    private int extraFloatCount;
    /**
     * Min and max for the compressed trailing values, sized by getHeaderSize.
     */
    private float[] extraBounding;
    /**
     * 4 means raw floats, 6 selects predicted decoding and 1 selects quantized decoding.
     */
    private byte compressionScheme;
    private byte[] compressedData;
    private int compressedDataLength;
    private int allocatedDataLength;
    /**
     * Width of one quantized sample. Predicted deltas are read with one extra bit.
     */
    private int bitsPerSample;

    final int getPointCount()
    {
        return pointCount;
    }

    private void setPointCount(int value)
    {
        pointCount = value;
    }

    final int getAllocatedPoints()
    {
        return allocatedPoints;
    }

    private void setAllocatedPoints(int value)
    {
        allocatedPoints = value;
    }

    final int getPointsNumFloats()
    {
        return pointsNumFloats;
    }

    private void setPointsNumFloats(int value)
    {
        pointsNumFloats = value;
    }

    final int getComponentCount()
    {
        return componentCount;
    }

    private void setComponentCount(int value)
    {
        componentCount = value;
    }

    final int getPrimitiveCount()
    {
        return primitiveCount;
    }

    private void setPrimitiveCount(int value)
    {
        primitiveCount = value;
    }

    final int getAllocatedPrimitives()
    {
        return allocatedPrimitives;
    }

    private void setAllocatedPrimitives(int value)
    {
        allocatedPrimitives = value;
    }

    final int[] getPrimitiveLengths()
    {
        return primitiveLengths;
    }

    private void setPrimitiveLengths(int[] value)
    {
        primitiveLengths = value;
    }

    final float[] getBounding()
    {
        return bounding;
    }

    private void setBounding(float[] value)
    {
        bounding = value;
    }

    final int getExtraFloatCount()
    {
        return extraFloatCount;
    }

    private void setExtraFloatCount(int value)
    {
        extraFloatCount = value;
    }

    final float[] getExtraBounding()
    {
        return extraBounding;
    }

    private void setExtraBounding(float[] value)
    {
        extraBounding = value;
    }

    final byte getCompressionScheme()
    {
        return compressionScheme;
    }

    private void setCompressionScheme(byte value)
    {
        compressionScheme = value;
    }

    final byte[] getCompressedData()
    {
        return compressedData;
    }

    private void setCompressedData(byte[] value)
    {
        compressedData = value;
    }

    final int getCompressedDataLength()
    {
        return compressedDataLength;
    }

    private void setCompressedDataLength(int value)
    {
        compressedDataLength = value;
    }

    final int getAllocatedDataLength()
    {
        return allocatedDataLength;
    }

    private void setAllocatedDataLength(int value)
    {
        allocatedDataLength = value;
    }

    final int getBitsPerSample()
    {
        return bitsPerSample;
    }

    private void setBitsPerSample(int value)
    {
        bitsPerSample = value;
    }

    /**
     * Gives the bounding array its size: a min and a max for up to three components.
     */
    final int getPrimitiveStride()
    {
        return 6;
    }

    /**
     * Gives the extraBounding array its size: one min and one max.
     */
    final int getHeaderSize()
    {
        return 2;
    }

    /**
     * Supplies the empty record that readRecord fills.
     */
    @Override
    public HoopsRecord2 createRecord()
    {
        return new CompressedPointRecord();
    }

    /**
     * A null parser throws. A record of another type, a missing reader, a helper step returning
     * false, or a runtime exception during reading all yield false.
     */
    @Override
    public boolean readRecord(HoopsParser parser, HoopsRecord2 rec)
    {
        if (parser == null)
        {
            throw new Exception("Null hoops parser.");
        }

        CompressedPointRecord pr = TypeConverter.cast(rec, CompressedPointRecord.class);
        if (pr == null)
        {
            return false;
        }

        // access the reader
        if (parser.getReader() == null)
        {
            return false;
        }

        // parse data
        try
        {
            setBounding(new float[getPrimitiveStride()]);
            setExtraBounding(new float[getHeaderSize()]);
            // The flags come first because every later branch tests them. Masking with 65535 keeps
            // only the low 16 bits.
            pr.setFlags(parser.getReader().readShort());
            int[] component_count = {0};
            // Each axis whose mode is 0 counts as one component. For example, x constant with y
            // and z per point gives 2.
            boolean cc_return_val = !countComponents(pr.getFlags() & 65535, component_count);
            int cc_val = component_count[0];
            if (cc_return_val)
            {
                return false;
            }
            setComponentCount(cc_val);
            setPointCount(parser.getReader().readInt());
            if ((pr.getFlags() & 65535 & primitiveFlagsMask) != 0)
            {
                // Bit 4 is tested before bit 2, so if both are set the record has exactly one
                // primitive and no count is read.
                if ((pr.getFlags() & 65535 & 4) != 0)
                {
                    setPrimitiveCount(1);
                    setAllocatedPrimitives(getPrimitiveCount());
                    setPrimitiveLengths(new int[getAllocatedPrimitives()]);
                }
                else if ((pr.getFlags() & 65535 & 2) != 0)
                {
                    setPrimitiveCount(parser.getReader().readInt());
                    setAllocatedPrimitives(getPrimitiveCount());
                    setPrimitiveLengths(new int[getAllocatedPrimitives()]);
                }
            }
            // Without primitive bits, lengths are read one at a time until their sum reaches the
            // point count. For example, 10 points stored as 4 then 6 give two primitives. Nothing
            // is read when the point count is 0 or less.
            int runningSub = 0;
            if ((pr.getFlags() & 65535 & primitiveFlagsMask) == 0)
            {
                while (runningSub < getPointCount())
                {
                    // Grows the lengths array whenever the next index would fall past its
                    // capacity. growPrimitiveLengths copies the lengths already read.
                    if (getPrimitiveCount() >= getAllocatedPrimitives())
                    {
                        if (!growPrimitiveLengths())
                        {
                            return false;
                        }
                    }
                    getPrimitiveLengths()[getPrimitiveCount()] = parser.getReader().readInt();
                    runningSub = runningSub + getPrimitiveLengths()[getPrimitiveCount()];
                    setPrimitiveCount(getPrimitiveCount() + 1);
                }
            }
            else
            {
                // With a primitive bit set, the count is already known and exactly that many
                // lengths follow.
                for (int i = 0; i < getPrimitiveCount(); i++)
                {
                    getPrimitiveLengths()[i] = parser.getReader().readInt();
                }
            }
            // Needs primitiveCount of at least 1 and gives the number of floats the axis modes
            // call for.
            if (!computePointsNumFloats(pr))
            {
                return false;
            }
            // Bit 1 says a scheme byte is present. Otherwise the floats are stored raw (scheme 4).
            if ((pr.getFlags() & 65535 & 1) != 0)
            {
                setCompressionScheme(parser.getReader().readBytes(1)[0]);
            }
            else
            {
                setCompressionScheme((byte) 4);
            }
            // Ensures pr has room for three floats per point before any data is written into it.
            if (!preparePoints(getPointCount(), null, pr))
            {
                return false;
            }
            // Compressed data reads its bounds, sample width and byte block here. Raw data is
            // pointsNumFloats floats copied straight into the point array in packed order.
            if ((getCompressionScheme() & 255) != 4)
            {
                if (!readCompressedData(parser, pr))
                {
                    return false;
                }
            }
            else
            {
                for (int i = 0; i < getPointsNumFloats(); i++)
                {
                    pr.getPoints()[i] = parser.getReader().readFloat();
                }
            }
            if ((getCompressionScheme() & 255) != 4)
            {
                switch (getCompressionScheme())
                {
                    case 6:
                        if (!decompressPredicted(pr))
                        {
                            return false;
                        }
                        break;
                    case 1:
                        if (!decompressQuantized(pr))
                        {
                            return false;
                        }
                        break;
                    // Any scheme other than 4, 6 or 1 throws here.
                    default:
                        throw new Exception("unhandled compression scheme in Read");
                }
            }
            // Compressed records keep the constant and per-primitive values in a separate trailing
            // block. Raw records already read them with the main floats.
            if ((getCompressionScheme() & 255) != 4)
            {
                if (!readTrailingFloats(parser, pr))
                {
                    return false;
                }
            }
            // Runs for raw and compressed data alike, turning the packed layout into triples when
            // any axis is special.
            if (!unmangle(pr))
            {
                return false;
            }
            return true;
        }
        catch (RuntimeException ex)
        {
            return false;
        }
    }

    /**
     * Returns false for a null parser or a record of another type. Otherwise the record joins the
     * top node's children, if the stack is not empty, and the base class registers it.
     */
    @Override
    public boolean addRecord(HoopsParser parser, HoopsRecord2 cu)
    {
        if (parser == null)
        {
            return false;
        }

        CompressedPointRecord pr = TypeConverter.cast(cu, CompressedPointRecord.class);
        if (pr == null)
        {
            return false;
        }

        if (parser.getNodeStack().size() > 0)
        {
            ((HoopsNode)parser.getNodeStack().peek()).getChildren().addItem(pr);
        }
        return super.addRecord(parser, pr);
    }

    /**
     * True when x has any special mode (zero, constant or per primitive), that is, when x is not
     * stored per point. hasSpecialY and hasSpecialZ do the same for their bits.
     */
    private boolean hasSpecialX(int compressedFlags)
    {
        int mask = this.xFlagsMask;
        boolean result = (compressedFlags & mask ) != 0;
        return result;
    }

    private boolean hasSpecialY(int compressedFlags)
    {
        int mask = this.yFlagsMask;
        boolean result = (compressedFlags & mask ) != 0;
        return result;
    }

    private boolean hasSpecialZ(int compressedFlags)
    {
        int mask = this.zFlagsMask;
        boolean result = (compressedFlags & mask  )!= 0;
        return result;
    }

    /**
     * Reports the count through the one-element array. The boolean is true unless a runtime
     * exception occurs.
     */
    private boolean countComponents(int compressedFlags, int[] returnComponentCount)
    {
        returnComponentCount[0] = 0;

        try
        {
            if (!hasSpecialX(compressedFlags))
            {
                returnComponentCount[0]++;
            }
            if (!hasSpecialY(compressedFlags))
            {
                returnComponentCount[0]++;
            }
            if (!hasSpecialZ(compressedFlags))
            {
                returnComponentCount[0]++;
            }
            return true;
        }
        catch (RuntimeException ex)
        {
            return false;
        }
    }

    private boolean readCompressedData(HoopsParser parser, CompressedPointRecord pr)
    {
        try
        {
            // Flag bit 8 copies all six bounds from the parser's global bounding instead of
            // reading them. Without it, 2*componentCount floats are read: minimums, then maximums.
            if ((pr.getFlags() & 65535 & 8) != 0)
            {
                float[] global_range = parser.getGlobalBounding();
                if (global_range == null)
                {
                    throw new Exception("error in ReadCompressedPoints: global quantization requested without bounding");
                }
                System.arraycopy(global_range, 0, getBounding(), 0, getPrimitiveStride());
            }
            else
            {
                for (int k = 0; k < 2 * getComponentCount(); k++)
                {
                    getBounding()[k] = parser.getReader().readFloat();
                }
            }
            // The sample width and the byte length of the packed block follow the bounds.
            setBitsPerSample(parser.getReader().readInt());
            setCompressedDataLength(parser.getReader().readInt());
            if (getAllocatedDataLength() < getCompressedDataLength())
            {
                setCompressedData(new byte[getCompressedDataLength()]);
                setAllocatedDataLength(getCompressedDataLength());
            }
            setCompressedData(parser.getReader().readBytes(getCompressedDataLength()));
            return true;
        }
        catch (RuntimeException ex)
        {
            return false;
        }
    }

    private boolean decompressQuantized(CompressedPointRecord pr)
    {
        try
        {
            float[][] output = new float[][] { null };
            // 8-bit samples with no special axis go through unpackBytes. Any other width, or any
            // packed layout, uses unpackFloats with the component count.
            if (getBitsPerSample() == 8 && (pr.getFlags() & 65535 & mangledFlagsMask) == 0)
            {
                if (!FloatUnpacker.unpackBytes(getPointCount(), getCompressedData(), output, getBounding()))
                {
                    return false;
                }

                // Fills only pointCount*componentCount floats at the start of the points array.
                System.arraycopy(output[0], 0, pr.getPoints(), 0, getPointCount() * getComponentCount());
                return true;
            }
            if (!FloatUnpacker.unpackFloats(getPointCount(), getComponentCount(), getBitsPerSample(), getBounding(), getCompressedData(), output))
            {
                return false;
            }
            System.arraycopy(output[0], 0, pr.getPoints(), 0, getPointCount() * getComponentCount());
            return true;
        }
        catch (RuntimeException ex)
        {
            return false;
        }
    }

    private void clamp(int[] v, int min, int max)
    {
        // Limits v[0] to [min, max]. The one-element array carries the clamped value back to the
        // caller.
        v[0] = v[0] < min ? min : v[0] > max ? max : v[0];
    }

    // linear prediction from the two previous samples
    private void predict(int index, int count, int[] olds, int[] olds2, int[] items)
    {
        // The first point predicts 0 for every component and the second repeats the first. From
        // the third point on, a previous value of 10 and a two-back value of 7 predict 13.
        if (index < 2)
        {
            if (index < 1)
            {
                for (int i = 0; i < count; i++)
                {
                    items[i] = 0;
                }
            }
            else
            {
                System.arraycopy(olds, 0, items, 0, count);
            }
        }
        else
        {

            for (int i = 0; i < count; i++) items[i] = olds[i] + (olds[i] - olds2[i]);

        }
    }

    /**
     * Each sample is stored as its difference from a linear prediction from the two preceding
     * points, in bitsPerSample+1 bits. It is rebuilt as a quantized value and then scaled into the
     * range held in bounding.
     */
    private boolean decompressPredicted(CompressedPointRecord pr)
    {

        try
        {
            int signed_factor;
            float[] norm_ranges = new float[3];
            int[] olds = new int[6];
            int[] olds0 = new int[3];
            int[] deltas = new int[3];
            BitReader bit_reader = new BitReader();
            int j = 0;
            // For 8 bits the scale is 1/255, so a range from 0 to 10 gives a step of 10/255 per
            // quantized unit.
            float norm_factor = 1f / (int) ((1L << getBitsPerSample()) - 1L);
            for (int i = 0; i < getComponentCount(); i++)
            {
                norm_ranges[i] = (getBounding()[getComponentCount() + i] - getBounding()[i]) * norm_factor;
            }
            // Largest quantized value, 255 for 8 bits. It also serves as the offset that makes the
            // stored deltas signed.
            signed_factor = (int) ((1L << getBitsPerSample()) - 1L);
            bit_reader.init(getCompressedDataLength(), getCompressedData());
            float[] items = pr.getPoints();
            // history0 holds the previous point's quantized values and history1 the values from
            // two points back. Both start at zero.
            int[] history0 = new int[olds.length];
            System.arraycopy(olds, 0, history0, 0, history0.length);
            int[] history1 = new int[olds.length - 3];
            SystemArray.copy(olds, 3, history1, 0, history1.length);
            for (int i = 0; i < getPointCount(); i++)
            {
                predict(i, getComponentCount(), history0, history1, olds0);
                // The two-back buffer is not needed after predicting. It is overwritten with this
                // point's values, and the swap below makes it the previous point.
                int[] olds1 = history1;
                for (int k = 0; k < getComponentCount(); k++)
                {
                    // Clamping keeps the prediction in [0, signed_factor] when the extrapolation
                    // overshoots. For example, 250 after 200 predicts 300, which is clamped to
                    // 255.
                    int[] refcom = {olds0[k]};
                    clamp(refcom, 0, signed_factor);
                    olds0[k] = refcom[0];
                    // For 8 bits, 9 bits are read (0 to 511) and 255 is subtracted, giving deltas
                    // from -255 to 256.
                    deltas[k] = bit_reader.readBits(getBitsPerSample() + 1) - signed_factor;
                    // The quantized value is the prediction minus the delta. For example,
                    // prediction 0 with raw bits 155 gives delta -100 and value 100.
                    olds1[k] = olds0[k] - deltas[k];
                    // A value equal to signed_factor maps exactly to the maximum bound. Other
                    // values are scaled: 100 * 10/255 + 0 ≈ 3.92.
                    if (olds1[k] != signed_factor)
                    {
                        items[j + k] = olds1[k] * norm_ranges[k] + getBounding()[k];
                    }
                    else
                    {
                        items[j + k] = getBounding()[k + getComponentCount()];
                    }
                }
                // Output is packed with componentCount floats per point, not 3.
                j += getComponentCount();
                int[] temp = history0;
                history0 = history1;
                history1 = temp;
            }
            return true;
        }
        catch (RuntimeException ex)
        {
            return false;
        }

    }

    /**
     * Reads the values for constant and per-primitive axes that follow the per-point samples, and
     * stores them after those samples in the points array.
     */
    private boolean readTrailingFloats(HoopsParser parser, CompressedPointRecord pr)
    {
        try
        {
            if ((pr.getFlags() & 65535 & mangledFlagsMask) != 0)
            {
                // The extra count is what the axis modes need beyond the per-point samples. For
                // example, 10 points, 2 primitives, x constant, y per primitive and z per point
                // need 1 + 2 + 10 = 13 floats with 1 component, leaving 13 - 10 = 3 extra.
                setExtraFloatCount(getPointsNumFloats() - getComponentCount() * getPointCount());
            }
            else
            {
                setExtraFloatCount(0);
            }
            // A single extra value is stored as one raw float. For example, x constant with y and
            // z per point over 10 points gives 21 - 20 = 1.
            if (getExtraFloatCount() <= 1 && getExtraFloatCount() == 1)
            {
                pr.getPoints()[getComponentCount() * getPointCount()] = parser.getReader().readFloat();
            }
            // Zero or one extra value needs no compressed block.
            if (getExtraFloatCount() <= 1)
            {
                return true;
            }
            // A marker byte equal to 1 must precede the compressed extras; any other value fails
            // the read.
            if ((parser.getReader().readBytes(1)[0] & 255) != 1)
            {
                return false;
            }
            // Without the global-bounding flag, the extras carry their own min and max.
            if ((pr.getFlags() & 65535 & 8) == 0)
            {
                for (int i = 0; i < 2; i++)
                {
                    getExtraBounding()[i] = parser.getReader().readFloat();
                }
            }
            setCompressedDataLength(parser.getReader().readInt());
            if (getAllocatedDataLength() < getCompressedDataLength())
            {
                setCompressedData(new byte[getCompressedDataLength()]);
                setAllocatedDataLength(getCompressedDataLength());
            }
            setCompressedData(parser.getReader().readBytes(getCompressedDataLength()));
            float[][] output = new float[][] { null };
            int start_index = getComponentCount() * getPointCount();
            // The extras are unpacked as a single component, using the same sample width as the
            // main data.
            if (!FloatUnpacker.unpackFloats(getExtraFloatCount(), 1, getBitsPerSample(), getExtraBounding(), getCompressedData(), output))
            {
                return false;
            }
            SystemArray.copy(output[0], 0, pr.getPoints(), start_index, getExtraFloatCount());
            return true;
        }
        catch (RuntimeException ex)
        {
            return false;
        }
    }

    /**
     * Each of these tests compares the whole two-bit field of one axis, so each matches exactly
     * one mode.
     */
    private boolean isXPerPrimitive(int flags)
    {
        boolean result = (flags & xFlagsMask) == 768;
        return result;
    }

    private boolean isXConstant(int flags)
    {
        boolean result = (flags & xFlagsMask) == 512;
        return result;
    }

    private boolean isXZero(int flags)
    {
        boolean result = (flags & xFlagsMask) == 256;
        return result;
    }

    private boolean isYZero(int flags)
    {
        boolean result = (flags & yFlagsMask) == 1024;
        return result;
    }

    private boolean isYConstant(int flags)
    {
        boolean result = (flags & yFlagsMask) == 2048;
        return result;
    }

    private boolean isYPerPrimitive(int flags)
    {
        boolean result = (flags & yFlagsMask) == 3072;
        return result;
    }

    private boolean isZZero(int flags)
    {
        boolean result = (flags & zFlagsMask) == 4096;
        return result;
    }

    private boolean isZConstant(int flags)
    {
        boolean result = (flags & zFlagsMask) == 8192;
        return result;
    }

    private boolean isZPerPrimitive(int flags)
    {
        boolean result = (flags & zFlagsMask) == 12288;
        return result;
    }

    /**
     * Expands the packed floats into stride-3 triples. First come each point's per-point axes in
     * x, y, z order, then the special axes in the same order, all read from unpacked through
     * seg_i.
     */
    private boolean unmangleFloats(int points_num, float[] unpacked, int num_primitive, int[] seg_indices, int compressed_value, float[] items)
    {
        try
        {
            int i = 0;
            int j = 0;
            int seg_i = 0;
            // Example with 2 points and x constant: unpacked [y0, z0, y1, z1, c] becomes [c, y0,
            // z0, c, y1, z1].
            for (i = 0; i < points_num; i++)
            {
                if (!hasSpecialX(compressed_value))
                {
                    items[i * 3 + 0] = unpacked[seg_i++];
                }
                if (!hasSpecialY(compressed_value))
                {
                    items[i * 3 + 1] = unpacked[seg_i++];
                }
                if (!hasSpecialZ(compressed_value))
                {
                    items[i * 3 + 2] = unpacked[seg_i++];
                }
            }
            // j walks one axis column in steps of 3, starting at 0 for x, 1 for y and 2 for z.
            j = 0;
            if (hasSpecialX(compressed_value))
            {
                if (isXPerPrimitive(compressed_value))
                {
                    // Each primitive's single value is repeated for as many points as seg_indices
                    // gives for that primitive.
                    for (i = 0; i < num_primitive; i++)
                    {
                        for (int k = 0; k < seg_indices[i]; k++)
                        {
                            items[j] = unpacked[seg_i];
                            j += 3;
                        }
                        seg_i++;
                    }
                }
                else if (isXConstant(compressed_value))
                {
                    for (int k = 0; k < points_num; k++)
                    {
                        items[j] = unpacked[seg_i];
                        j += 3;
                    }
                    seg_i++;
                }
                else if (isXZero(compressed_value))
                {
                    // A zero-mode axis consumes nothing from unpacked.
                    for (i = 0; i < points_num; i++)
                    {
                        items[j] = 0;
                        j += 3;
                    }
                }
                else
                {
                    throw new Exception("internal error in UnmangleFloats");
                }
            }
            if (hasSpecialY(compressed_value))
            {
                j = 1;
                if (isYPerPrimitive(compressed_value))
                {
                    for (i = 0; i < num_primitive; i++)
                    {
                        for (int k = 0; k < seg_indices[i]; k++)
                        {
                            items[j] = unpacked[seg_i];
                            j += 3;
                        }
                        seg_i++;
                    }
                }
                else if (isYConstant(compressed_value))
                {
                    for (int k = 0; k < points_num; k++)
                    {
                        items[j] = unpacked[seg_i];
                        j += 3;
                    }
                    seg_i++;
                }
                else if (isYZero(compressed_value))
                {
                    for (i = 0; i < points_num; i++)
                    {
                        items[j] = 0;
                        j += 3;
                    }
                }
                else
                {
                    throw new Exception("internal error in UnmangleFloats");
                }
            }
            if (hasSpecialZ(compressed_value))
            {
                j = 2;
                if (isZPerPrimitive(compressed_value))
                {
                    for (i = 0; i < num_primitive; i++)
                    {
                        for (int k = 0; k < seg_indices[i]; k++)
                        {
                            items[j] = unpacked[seg_i];
                            j += 3;
                        }
                        seg_i++;
                    }
                }
                else if (isZConstant(compressed_value))
                {
                    for (int k = 0; k < points_num; k++)
                    {
                        items[j] = unpacked[seg_i];
                        j += 3;
                    }
                }
                else if (isZZero(compressed_value))
                {
                    for (i = 0; i < points_num; i++)
                    {
                        items[j] = 0;
                        j += 3;
                    }
                }
                else
                {
                    throw new Exception("internal error in UnmangleFloats");
                }
            }
            return true;
        }
        catch (RuntimeException ex)
        {
            return false;
        }
    }

    /**
     * Gives pr a fresh stride-3 point array when the layout is packed, and leaves the points
     * untouched when no axis is special.
     */
    private boolean unmangle(CompressedPointRecord pr)
    {
        try
        {
            // check if there is anything to do
            int flags = pr.getFlags() & 65535;
            if ((flags & mangledFlagsMask) == 0)
            {
                return true;
            }
            // pointsNumFloats must already have been set by computePointsNumFloats.
            if (getPointsNumFloats() < 1)
            {
                throw new Exception("internal error: this.PointsNumFloats must be initialized prior to TK_PolyPolypoint::Unmangle");
            }

            // Sized from allocatedPoints so every point gets three floats.
            float[] new_coords = new float[getAllocatedPoints() * 3];
            if (!unmangleFloats(getPointCount(), pr.getPoints(), getPrimitiveCount(), getPrimitiveLengths(), pr.getFlags() & 65535, new_coords))
            {
                // On failure the points are dropped and the capacity is set to 0, so the next
                // preparePoints allocates again.
                pr.setPoints((float[]) null);
                setAllocatedPoints(0);
                return false;
            }

            pr.setPoints(new_coords);
            return true;
        }
        catch (RuntimeException ex)
        {
            return false;
        }
    }

    /**
     * Capacity grows by 16 up to 100 and doubles above that: 0, 16, 32 and so on to 112, then 224.
     * The lengths already read are copied into the new array.
     */
    private boolean growPrimitiveLengths()
    {
        try
        {
            if (getAllocatedPrimitives() > 100)
            {
                setAllocatedPrimitives(getAllocatedPrimitives() * 2);
            }
            else
            {
                setAllocatedPrimitives(getAllocatedPrimitives() + 16);
            }
            int[] new_indices = new int[getAllocatedPrimitives()];
            if (getPrimitiveLengths() != null)
            {
                System.arraycopy(getPrimitiveLengths(), 0, new_indices, 0, getPrimitiveCount());
            }
            setPrimitiveLengths(new_indices);
            return true;
        }
        catch (RuntimeException ex)
        {
            return false;
        }

    }

    /**
     * Per-point axes add pointCount, per-primitive axes add primitiveCount, constant axes add 1
     * and zero axes add nothing. For example, 10 points, 2 primitives, x constant and y and z per
     * point give 21.
     */
    private boolean computePointsNumFloats(CompressedPointRecord pr)
    {
        try
        {
            // require basic initialization
            if (getPrimitiveCount() < 1)
            {
                throw new Exception("internal error: m_primitive count must be initialized prior to calling figure_this.PointsNumFloats");
            }
            setPointsNumFloats(0);
            int flags = pr.getFlags() & 65535;
            // floats contributed by the x component
            switch (flags & xFlagsMask)
            {
                case 768:
                    setPointsNumFloats(getPointsNumFloats() + getPrimitiveCount());
                    break;
                case 0:
                    setPointsNumFloats(getPointsNumFloats() + getPointCount());
                    break;
                case 512:
                    setPointsNumFloats(getPointsNumFloats() + 1);
                    break;
            }
            // floats contributed by the y component
            flags = pr.getFlags() & 65535;
            switch (flags & yFlagsMask)
            {
                case 0:
                    setPointsNumFloats(getPointsNumFloats() + getPointCount());
                    break;
                case 3072:
                    setPointsNumFloats(getPointsNumFloats() + getPrimitiveCount());
                    break;
                case 2048:
                    setPointsNumFloats(getPointsNumFloats() + 1);
                    break;
            }
            // floats contributed by the z component
            flags = pr.getFlags() & 65535;
            switch (flags & zFlagsMask)
            {
                case 0:
                    setPointsNumFloats(getPointsNumFloats() + getPointCount());
                    break;
                case 12288:
                    setPointsNumFloats(getPointsNumFloats() + getPrimitiveCount());
                    break;
                case 8192:
                    setPointsNumFloats(getPointsNumFloats() + 1);
                    break;
            }
            return true;
        }
        catch (RuntimeException ex)
        {
            return false;
        }

    }

    /**
     * Records the point count and allocates 3*count floats on pr only when count exceeds the
     * current capacity. readRecord passes null values, so nothing is copied.
     */
    private boolean preparePoints(int count, float[] values, CompressedPointRecord pr)
    {
        try
        {
            // capture the point count
            setPointCount(count);
            // grow the point buffer when needed
            if (getPointCount() > getAllocatedPoints())
            {
                setAllocatedPoints(getPointCount());
                pr.setPoints(new float[3 * getAllocatedPoints()]);
            }
            // copy incoming values if requested
            if (values != null)
            {
                System.arraycopy(values, 0, pr.getPoints(), 0, getPointCount() * 3);
            }
            return true;
        }
        catch (RuntimeException e)
        {
            return false;
        }
    }
}

/*
 * Holds a color lookup table sampled on a regular grid and evaluates it by trilinear interpolation
 * over three inputs. read or readValues fills it from a StreamReader2. computeOffsets must then
 * run before interpolate, because interpolate indexes gridOffsets. Samples are stored flat, with
 * output channels innermost, then the third input, then the second, and the first input outermost.
 */
package com.belvovio.metadata.internal.structs;

import com.belvovio.metadata.internal.core.shared.imaging.internal.system.MathUtils;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;

class LookupTable3D {
    protected byte[] header = null;
    
    protected byte inputChannels;
    protected byte outputChannels;
    protected byte gridPoints;
    protected byte dataType;
    
    protected float[] values;
    protected int[] gridOffsets;
    
    public static LookupTable3D create(byte inputChannels, byte outputChannels, byte gridPoints, byte dataType)
    {
        return LookupTableFactory.create(inputChannels, outputChannels, gridPoints, dataType);
    }
    
    public LookupTable3D(byte inputChannels, byte outputChannels, byte gridPoints, byte dataType)
    {
        this.inputChannels = inputChannels;
        this.outputChannels = outputChannels;
        this.gridPoints = gridPoints;
        this.dataType = dataType;
        
        this.values = null;
        this.gridOffsets = null;
    }
    
    /**
     * Consumes 20 bytes in a fixed order before the samples: 16 grid counts, one data-type byte
     * and 3 header bytes. Only the first grid count is kept and used for every dimension.
     */
    public void read(StreamReader2 reader)
    {
        byte[] gridPts = reader.readBytes(16);
     
        dataType = reader.readByte();
        
        header = reader.readBytes(3);
            
        gridPoints = gridPts[0];
     
        readValues(reader);
    }
    
    public void readValues(StreamReader2 reader)
    {
        // COMPUTE THE SIZE OF THE DATA TABLE, AND READ THE ENTIRE BLOCK AT ONCE
        double entryCount = (double) MathUtils.pow(gridPoints & 0xFF, inputChannels & 0xFF) * (outputChannels & 0xFF);
        // The count is computed as a double first, so a product past Integer.MAX_VALUE throws
        // instead of wrapping. For example, 17 grid points, 3 inputs and 3 outputs give 17^3 * 3 =
        // 14739 samples.
        if (entryCount > Integer.MAX_VALUE)
        {
            throw new ArithmeticException("Lookup table size exceeds the supported range.");
        }
        int size = ColorMath.toInt(MathUtils.pow(gridPoints & 0xFF, inputChannels & 0xFF), 14) * (outputChannels & 0xFF);
        // Type 1 reads full floats and type 2 reads half floats; any other type leaves values
        // unchanged, which is null on a fresh instance.
        switch (dataType)
        {
            case 1: this.values = reader.readFloats(size); break;
            case 2: this.values = reader.readHalfFloats(size); break;
            default:
                break;
        }
    }
    
    public void computeOffsets()
    {
        // pre-compute the offsets of the 8 surrounding grid points, since they are fixed
        gridOffsets = new int[8];
        // With 17 grid points and 3 outputs, slots 1, 2 and 4 hold the steps 867, 51 and 3 for the
        // first, second and third input. The other slots are sums of these, so bits 0, 1 and 2 of
        // a slot number select each axis step, matching the weights w.
        gridOffsets[0] = 0;
        gridOffsets[1] = ColorMath.toInt(outputChannels, 6) * ColorMath.toInt(gridPoints, 6) * ColorMath.toInt(gridPoints, 6);
        gridOffsets[2] = ColorMath.toInt(outputChannels, 6) * ColorMath.toInt(gridPoints, 6);
        gridOffsets[3] = gridOffsets[1] + gridOffsets[2];
        gridOffsets[4] = ColorMath.toInt(outputChannels, 6);
        gridOffsets[5] = gridOffsets[4] + gridOffsets[1];
        gridOffsets[6] = gridOffsets[4] + gridOffsets[2];
        gridOffsets[7] = gridOffsets[6] + gridOffsets[1];
    }

    public void interpolate(float[] inValues)
    {
        // CLAMP inValues
        int k = 0;
        while (k < ColorMath.toInt(inputChannels, 6)) {
            inValues[k] = FloatMath.clamp(inValues[k]);
            k++;
        }
        
        // MaxChannels is gridPoints - 1, the last grid index, so an input of 0.5 on a 17-point
        // grid maps to coordinate 8.
        byte MaxChannels = (byte)(ColorMath.toInt(gridPoints, 6) - 1);
     
        /* x,y,z,.. coordinates and interpolation parameters */
        float px = inValues[0] * (MaxChannels & 0xFF);
        float py = inValues[1] * (MaxChannels & 0xFF);
        float pz = inValues[2] * (MaxChannels & 0x00FF);
        
        int x0 = ColorMath.toInt(px, 13);
        int y0 = ColorMath.toInt(py, 13);
        int z0 = ColorMath.toInt(pz, 13);
     
        float rx = px - x0;
        float ry = py - y0;
        float rz = pz - z0;
     
        // IF INDEX IS ALREADY AT LAST VALUE, MOVE INDEX VALUE DOWN ONE
        //      AND LEAVE INTERPOLANT AS 1.0 SO THAT VALUE IS 100% THERE
        int[] x0out = new int[]{x0};
        float[] rxOut = new float[]{rx};
        int[] y0out = new int[]{y0};
        float[] ryOut = new float[]{ry};
        int[] z0out = new int[]{z0};
        float[] rzOut = new float[]{rz};
     
        adjustIndex(MaxChannels, x0out, rxOut);
        x0 = x0out[0];
        rx = rxOut[0];
        adjustIndex(MaxChannels, y0out, ryOut);
        y0 = y0out[0];
        ry = ryOut[0];
        adjustIndex(MaxChannels, z0out, rzOut);
        z0 = z0out[0];
        rz = rzOut[0];
     
        // COMPUTE COORDINATES WITHIN 8 SURROUNDING LUT VALUES
        int index = x0 * gridOffsets[1] + y0 * gridOffsets[2] + z0 * gridOffsets[4];
     
        // TRILINEAR INTERPOLATION 
        float[] w = new float[8];
        // Each weight is a product of per-axis fractions, and the eight sum to 1, so the result is
        // a convex blend of the corner samples.
        w[0] = (1 - rz) * (1 - ry) * (1 - rx);
        w[1] = (1 - rz) * (1 - ry) * rx;
        w[2] = (1 - rz) * ry * (1 - rx);
        w[3] = (1 - rz) * ry * rx;
        w[4] = rz * (1 - ry) * (1 - rx);
        w[5] = rz * (1 - ry) * rx;
        w[6] = rz * ry * (1 - rx);
        w[7] = rz * ry * rx;
     
        int j = 0;
        while (j < ColorMath.toInt(outputChannels, 6)) 
            {
                // Outputs overwrite inValues in place, which is harmless because px, py and pz
                // were already read. inValues must therefore also have room for outputChannels
                // values.
                double outValue = 0;
                int v = 0;
                while (v < 8)
                {
                    outValue += w[v] * this.values[index + this.gridOffsets[v] + j];
                    v++;
                }
                inValues[j] = FloatMath.clamp((float)outValue);
                j++;
            }
     
    }

    /**
     * When the index sits on the last grid point, stepping back one and setting the fraction to 1
     * keeps the upper corner inside the table while still giving it full weight.
     */
    protected static void adjustIndex(byte maxGrid, int[] iIndex, float[] tIndex)
    {
        if (iIndex[0] == ColorMath.toInt(maxGrid, 6))
        {
            iIndex[0]--;
            tIndex[0] = 1.0F;
        }
    }
}

/*
 * Turns one block of quantized coefficients into 8-bit samples with a two-pass integer inverse
 * DCT. transform looks up the quantization table by the component id in from. The first pass
 * dequantizes and transforms the eight stride-8 columns of input into an int buffer. The second
 * pass transforms each 8-value row of that buffer and maps every result through the range table
 * shared by ScanDecoder. Both passes use fixed-point constants with 13 fraction bits, matching the
 * << 13 on the even terms, and each takes a shortcut when all AC terms of a line are zero.
 */
package com.belvovio.metadata.internal.shared.dotnet.ms.core.System.Drawing.imagecodecs.jpeg.imaging.dct;

import com.belvovio.metadata.internal.shared.dotnet.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegContext;
import com.belvovio.metadata.internal.shared.dotnet.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.DctMath;
import com.belvovio.metadata.internal.shared.dotnet.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.JpegConstants;
import com.belvovio.metadata.internal.shared.dotnet.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.encodingcontrollers.ScanDecoder;

public class InverseDct extends DctTableBase
{

    public InverseDct(JpegContext frame)
    {
        super(frame);
    }

    @Override
    public byte[] transform(short[] input, int from)
    {
        int count = 0;
        int row = 0;
        int outputIndex = 0;

        byte[] result = new byte[JpegConstants.BLOCK_SIZE];
        int[] rawData = new int[JpegConstants.BLOCK_SIZE];
        int inputOffset = 0;
        int outputOffset = 0;

        // from must be a component id used as a key by the base constructor.
        int[] quantTable = this.tables.get_Item(from).coefficients;
        int quantOffset = 0;
        int rawDataOffset = 0;

        // first pass: columns
        for (count = 8; count > 0; count--)
        {
            // When positions 8 to 56 of this column are all zero, all eight outputs would be
            // equal, so the dequantized DC is copied down the column. The << 2 gives it the same 2
            // extra bits that descaling by 11 leaves on the full path (13 - 11).
            if (input[inputOffset+8] == 0 && input[inputOffset+16] == 0 &&
                    input[inputOffset+24] == 0 && input[inputOffset+32] == 0 &&
                    input[inputOffset+40] == 0 && input[inputOffset+48] == 0 &&
                    input[inputOffset+56] == 0)
            {
                int dcval = this.dequantize(input[inputOffset], quantTable[quantOffset]) << 2;

                rawData[rawDataOffset+0] = dcval;
                rawData[rawDataOffset+8] = dcval;
                rawData[rawDataOffset+16] = dcval;
                rawData[rawDataOffset+24] = dcval;
                rawData[rawDataOffset+32] = dcval;
                rawData[rawDataOffset+40] = dcval;
                rawData[rawDataOffset+48] = dcval;
                rawData[rawDataOffset+56] = dcval;
                // The three offsets advance together so that input, quantizer and buffer stay on
                // the same column. Leaving this out before continue would process the same column
                // again.
                inputOffset++; quantOffset++; rawDataOffset++;
                continue;
            }

            // Even part: rows 2 and 6 share the product z1, and rows 0 and 4 are shifted left by
            // 13 to match the scale of the constants.
            int z2 = this.dequantize(input[inputOffset+16], quantTable[quantOffset+16]);
            int z3 = this.dequantize(input[inputOffset+48], quantTable[quantOffset+48]);
            int z1 = (z2 + z3) * 4433;
            int tmp2 = z1 + z3 * -15137;
            int tmp3 = z1 + z2 * (6270);

            z2 = this.dequantize(input[inputOffset], quantTable[quantOffset]);
            z3 = this.dequantize(input[inputOffset+32], quantTable[quantOffset+32]);

            int tmp0 = (z2 + z3) << 13;
            int tmp1 = (z2 - z3) << 13;

            int tmp10 = tmp0 + tmp3;
            int tmp13 = tmp0 - tmp3;
            int tmp11 = tmp1 + tmp2;
            int tmp12 = tmp1 - tmp2;

            tmp0 = this.dequantize(input[inputOffset+56], quantTable[quantOffset+56]);
            tmp1 = this.dequantize(input[inputOffset+40], quantTable[quantOffset+40]);
            tmp2 = this.dequantize(input[inputOffset+24], quantTable[quantOffset+24]);
            tmp3 = this.dequantize(input[inputOffset+8], quantTable[quantOffset+8]);

            z1 = tmp0 + tmp3;
            z2 = tmp1 + tmp2;
            z3 = tmp0 + tmp2;

            int z4 = tmp1 + tmp3;
            int z5 = (z3 + z4) * (9633);

            tmp0 *= (2446);
            tmp1 *= (16819);
            tmp2 *= (25172);
            tmp3 *= (12299);
            z1 *= (-7373);
            z2 *= (-20995);
            z3 *= (-16069);
            z4 *= (-3196);

            z3 += z5;
            z4 += z5;

            tmp0 += z1 + z3;
            tmp1 += z2 + z4;
            tmp2 += z2 + z3;
            tmp3 += z1 + z4;

            // Row k and row 7 - k take the sum and the difference of the same even and odd terms.
            rawData[rawDataOffset+0] = DctMath.descale(tmp10 + tmp3, 11);
            rawData[rawDataOffset+56] = DctMath.descale(tmp10 - tmp3, 11);
            rawData[rawDataOffset+8] = DctMath.descale(tmp11 + tmp2, 11);
            rawData[rawDataOffset+48] = DctMath.descale(tmp11 - tmp2, 11);
            rawData[rawDataOffset+16] = DctMath.descale(tmp12 + tmp1, 11);
            rawData[rawDataOffset+40] = DctMath.descale(tmp12 - tmp1, 11);
            rawData[rawDataOffset+24] = DctMath.descale(tmp13 + tmp0, 11);
            rawData[rawDataOffset+32] = DctMath.descale(tmp13 - tmp0, 11);

            inputOffset++; quantOffset++; rawDataOffset++;
        }


        // second pass: rows, range-limited into the output samples
        rawDataOffset = 0;
        // Each result indexes the shared range table instead of being cast to byte. outputUnit
        // adds 128 to the table's offset, so a descaled value of 0 reads index (rangeOffset + 128)
        // & 1023.
        byte[] sampleArray = ScanDecoder.getSharedTables().getRangeTable();
        int outputUnit = ScanDecoder.getSharedTables().getRangeOffset()+128;
        for (row = 0; row < 8; row++)
        {
            // Buffer row r is written down output column r, at indices r, r + 8, up to r + 56. The
            // output is therefore transposed relative to the buffer rows.
            outputIndex = outputOffset + row;
            // This is the same shortcut as in the first pass. Descaling by 5 removes the 2 bits
            // kept by pass one, matching the full path's 18, which is 13 + 5.
            if (rawData[rawDataOffset+1] == 0 && rawData[rawDataOffset+2] == 0 && rawData[rawDataOffset+3] == 0 &&
                    rawData[rawDataOffset+4] == 0 && rawData[rawDataOffset+5] == 0 && rawData[rawDataOffset+6] == 0 &&
                    rawData[rawDataOffset+7] == 0)
            {
                // Addition binds tighter than &, so the whole sum is masked to 0 to 1023 and the
                // range table needs 1024 entries for every value to be readable. For example, -200
                // with rangeOffset 0 gives (128 - 200) & 1023 = 952.
                byte pixel = sampleArray[outputUnit + DctMath.descale(rawData[rawDataOffset+0], 5) & 1023];
                result[outputIndex + 0 * 8] = pixel;
                result[outputIndex + 1 * 8] = pixel;
                result[outputIndex + 2 * 8] = pixel;
                result[outputIndex + 3 * 8] = pixel;
                result[outputIndex + 4 * 8] = pixel;
                result[outputIndex + 5 * 8] = pixel;
                result[outputIndex + 6 * 8] = pixel;
                result[outputIndex + 7 * 8] = pixel;
                rawDataOffset += 8;
                continue;
            }

            int even2 = rawData[rawDataOffset+2];
            int even6 = rawData[rawDataOffset+6];

            int z1 = (even2 + even6) * 4433;
            int tmp2 = z1 + even6 * (-15137);
            int tmp3 = z1 + even2 * 6270;

            int tmp0 = (rawData[rawDataOffset+0] + rawData[rawDataOffset+4]) << 13;
            int tmp1 = (rawData[rawDataOffset+0] - rawData[rawDataOffset+4]) << 13;

            int tmp10 = tmp0 + tmp3;
            int tmp13 = tmp0 - tmp3;
            int tmp11 = tmp1 + tmp2;
            int tmp12 = tmp1 - tmp2;

            tmp0 = rawData[rawDataOffset+7];
            tmp1 = rawData[rawDataOffset+5];
            tmp2 = rawData[rawDataOffset+3];
            tmp3 = rawData[rawDataOffset+1];

            // The names differ from pass one, but each sum still gets the same multiplier. Here z2
            // holds tmp0 + tmp3 (pass one's z1), z3 holds tmp1 + tmp2 (pass one's z2), and z1
            // holds tmp0 + tmp2 and takes z5 (as pass one's z3).
            int z2 = tmp0 + tmp3;
            int z3 = tmp1 + tmp2;
            z1 = tmp0 + tmp2;
            int z4 = tmp1 + tmp3;
            int z5 = (z1 + z4) * 9633;
            tmp0 = tmp0 * 2446;
            tmp1 = tmp1 * 16819;
            tmp2 = tmp2 * 25172;
            tmp3 = tmp3 * 12299;
            z2 = z2 * -7373;
            z3 = z3 * -20995;
            z1 = z1 * -16069;
            z4 = z4 * -3196;

            z1 += z5;
            z4 += z5;

            tmp0 = tmp0 + z2 + z1;
            tmp1 = tmp1 + z3 + z4;
            tmp2 = tmp2 + z3 + z1;
            tmp3 = tmp3 + z2 + z4;

            // The pairing matches pass one, but the writes go into output column row at stride 8.
            result[outputIndex + 0 * 8] = sampleArray[outputUnit + DctMath.descale(tmp10 + tmp3, 18) & 1023];
            result[outputIndex + 7 * 8] = sampleArray[outputUnit + DctMath.descale(tmp10 - tmp3, 18) & 1023];
            result[outputIndex + 1 * 8] = sampleArray[outputUnit + DctMath.descale(tmp11 + tmp2, 18) & 1023];
            result[outputIndex + 6 * 8] = sampleArray[outputUnit + DctMath.descale(tmp11 - tmp2, 18) & 1023];
            result[outputIndex + 2 * 8] = sampleArray[outputUnit + DctMath.descale(tmp12 + tmp1, 18) & 1023];
            result[outputIndex + 5 * 8] = sampleArray[outputUnit + DctMath.descale(tmp12 - tmp1, 18) & 1023];
            result[outputIndex + 3 * 8] = sampleArray[outputUnit + DctMath.descale(tmp13 + tmp0, 18) & 1023];
            result[outputIndex + 4 * 8] = sampleArray[outputUnit + DctMath.descale(tmp13 - tmp0, 18) & 1023];

            rawDataOffset += 8;
        }

        return result;
    }
}

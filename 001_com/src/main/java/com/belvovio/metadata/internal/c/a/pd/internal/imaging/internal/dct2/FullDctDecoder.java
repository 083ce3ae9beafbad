/*
 * Expands one 8×8 block of quantized coefficients into 256 output bytes with a two-pass
 * fixed-point inverse transform. Pass 1 dequantizes each of the 8 input columns with the
 * component's table from the base class and turns it into 16 values in a 16-row by 8-column int
 * workspace. Pass 2 runs each of the 16 workspace rows through the same 8-in, 16-out transform. It
 * then maps every descaled value through the shared byte table of ProgressiveJpegDecoder.
 * Workspace and result are allocated per call, so calls share only the base tables and that shared
 * table.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dct2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.JpegContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg3.BitRotator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg4.ProgressiveJpegDecoder;

/// <summary>
/// DCT decoder that produces a 16x16 block of samples from 8x8 coefficients.
/// </summary>
public class FullDctDecoder extends DctDecoderBase {
    public FullDctDecoder(JpegContext context) {
        super(context);
    }
    @Override
    public byte[] decodeBlock(short[] data, int componentIndex) {
        // The second pass writes each of the 256 entries exactly once, at index row + 16·k for k =
        // 0..15.
        byte[] result = new byte[16 * 16];
        // 16 rows × 8 columns: pass 1 writes column col at col + 8·k for k = 0..15, and pass 2
        // reads row r at 8r..8r + 7.
        int[] workspace = new int[128];
        // Keyed as the base constructor built it, by component id masked to 0..255, so
        // componentIndex must be such an id; entries 0..63 are read, laid out like data.
        int[] quantTable = tables.get_Item(componentIndex).coefficients;
        // data, quantTable and workspace are all addressed as column + 8·row, so these three
        // indices move together, one column per iteration.
        int inputIdx = 0;
        int quantIdx = 0;
        int workspaceIdx = 0;
        
        // Pass 1: process columns
        for (int col = 0; col < 8; col++) {
            // Row 0 is dequantized and shifted into 13 fractional bits; 1024 is half of 2^11, and
            // 11 is the PRECISION_SHIFT - 2 passed to descale2 at the end of this pass.
            int tmp0 = multiply(data[inputIdx + 0 * 8], quantTable[quantIdx + 0 * 8]) << PRECISION_SHIFT;
            tmp0 += 1024;
            // Row 4 is weighted two ways, tmp1 and tmp2, giving four even bases tmp10..tmp13
            // around tmp0.
            int z1 = multiply(data[inputIdx + 4 * 8], quantTable[quantIdx + 4 * 8]);
            int tmp1 = z1 * toFixedPoint(1.306562965);
            int tmp2 = z1 * COS_0_5412;
            int tmp10 = tmp0 + tmp1;
            int tmp11 = tmp0 - tmp1;
            int tmp12 = tmp0 + tmp2;
            int tmp13 = tmp0 - tmp2;
            // Rows 2 and 6 share the products of their difference, low and high, and are then
            // weighted separately into four even corrections even0..even3.
            int z2 = multiply(data[inputIdx + 2 * 8], quantTable[quantIdx + 2 * 8]);
            int z3 = multiply(data[inputIdx + 6 * 8], quantTable[quantIdx + 6 * 8]);
            int diff = z2 - z3;
            int low = diff * toFixedPoint(0.275899379);
            int high = diff * toFixedPoint(1.387039845);
            int even0 = high + z3 * COS_2_5629;
            int even1 = low + z2 * COS_0_9001;
            int even2 = high - z2 * toFixedPoint(0.601344887);
            int even3 = low - z3 * toFixedPoint(0.509795579);
            // Each base plus and minus one correction yields the eight even terms tmp20..tmp27,
            // paired later with out0..out7.
            int tmp20 = tmp10 + even0;
            int tmp27 = tmp10 - even0;
            int tmp21 = tmp12 + even1;
            int tmp26 = tmp12 - even1;
            int tmp22 = tmp13 + even2;
            int tmp25 = tmp13 - even2;
            int tmp23 = tmp11 + even3;
            int tmp24 = tmp11 - even3;
            // Odd part: rows 1, 3, 5 and 7 are combined through shared products (p13, p15, p17,
            // d17, q15, d13, then p35, d53, neg37a, neg37b, neg57, d75), each of which feeds
            // exactly two of out0..out7.
            int in1 = multiply(data[inputIdx + 1 * 8], quantTable[quantIdx + 1 * 8]);
            int in3 = multiply(data[inputIdx + 3 * 8], quantTable[quantIdx + 3 * 8]);
            int in5 = multiply(data[inputIdx + 5 * 8], quantTable[quantIdx + 5 * 8]);
            int in7 = multiply(data[inputIdx + 7 * 8], quantTable[quantIdx + 7 * 8]);
            int sum15 = in1 + in5;
            int p13 = (in1 + in3) * toFixedPoint(1.353318001);
            int p15 = sum15 * toFixedPoint(1.247225013);
            int p17 = (in1 + in7) * toFixedPoint(1.093201867);
            int d17 = (in1 - in7) * toFixedPoint(0.897167586);
            int q15 = sum15 * toFixedPoint(0.666655658);
            int d13 = (in1 - in3) * toFixedPoint(0.410524528);
            int out0 = p13 + p15 + p17 - in1 * toFixedPoint(2.286341144);
            int out7 = d17 + q15 + d13 - in1 * toFixedPoint(1.835730603);
            int p35 = (in3 + in5) * toFixedPoint(0.138617169);
            int part1 = p13 + (p35 + in3 * toFixedPoint(0.071888074));
            int part2 = p15 + (p35 - in5 * toFixedPoint(1.125726048));
            int d53 = (in5 - in3) * toFixedPoint(1.407403738);
            int part5 = q15 + (d53 - in5 * toFixedPoint(0.766367282));
            int part6 = d13 + (d53 + in3 * toFixedPoint(1.971951411));
            int sum37 = in3 + in7;
            int neg37a = sum37 * -toFixedPoint(0.666655658);
            int out1 = part1 + neg37a;
            int part3 = p17 + (neg37a + in7 * toFixedPoint(1.065388962));
            int neg37b = sum37 * -toFixedPoint(1.247225013);
            int part4 = d17 + (neg37b + in7 * toFixedPoint(3.141271809));
            int out6 = part6 + neg37b;
            int neg57 = (in5 + in7) * -toFixedPoint(1.353318001);
            int out2 = part2 + neg57;
            int out3 = part3 + neg57;
            int d75 = (in7 - in5) * toFixedPoint(0.410524528);
            int out4 = part4 + d75;
            int out5 = part5 + d75;
            
            // Pass 1 output
            workspace[workspaceIdx + 0 * 8] = BitRotator.descale2(tmp20 + out0, PRECISION_SHIFT - 2);
            workspace[workspaceIdx + 15 * 8] = BitRotator.descale2(tmp20 - out0, PRECISION_SHIFT - 2);
            workspace[workspaceIdx + 1 * 8] = BitRotator.descale2(tmp21 + out1, PRECISION_SHIFT - 2);
            workspace[workspaceIdx + 14 * 8] = BitRotator.descale2(tmp21 - out1, PRECISION_SHIFT - 2);
            workspace[workspaceIdx + 2 * 8] = BitRotator.descale2(tmp22 + out2, PRECISION_SHIFT - 2);
            workspace[workspaceIdx + 13 * 8] = BitRotator.descale2(tmp22 - out2, PRECISION_SHIFT - 2);
            workspace[workspaceIdx + 3 * 8] = BitRotator.descale2(tmp23 + out3, PRECISION_SHIFT - 2);
            workspace[workspaceIdx + 12 * 8] = BitRotator.descale2(tmp23 - out3, PRECISION_SHIFT - 2);
            workspace[workspaceIdx + 4 * 8] = BitRotator.descale2(tmp24 + out4, PRECISION_SHIFT - 2);
            workspace[workspaceIdx + 11 * 8] = BitRotator.descale2(tmp24 - out4, PRECISION_SHIFT - 2);
            workspace[workspaceIdx + 5 * 8] = BitRotator.descale2(tmp25 + out5, PRECISION_SHIFT - 2);
            workspace[workspaceIdx + 10 * 8] = BitRotator.descale2(tmp25 - out5, PRECISION_SHIFT - 2);
            workspace[workspaceIdx + 6 * 8] = BitRotator.descale2(tmp26 + out6, PRECISION_SHIFT - 2);
            workspace[workspaceIdx + 9 * 8] = BitRotator.descale2(tmp26 - out6, PRECISION_SHIFT - 2);
            workspace[workspaceIdx + 7 * 8] = BitRotator.descale2(tmp27 + out7, PRECISION_SHIFT - 2);
            workspace[workspaceIdx + 8 * 8] = BitRotator.descale2(tmp27 - out7, PRECISION_SHIFT - 2);
            
            // Moves to the next column; rows are reached through the ·8 offsets.
            inputIdx++;
            quantIdx++;
            workspaceIdx++;
        }
        
        // Pass 2: process rows
        int workspaceRowIdx = 0;
        // Output bytes come from this shared table rather than from narrowing the int results.
        final byte[] shared = ProgressiveJpegDecoder.getSharedTable().getTable();
        final int offset = ProgressiveJpegDecoder.getSharedTable().getOffset() + 128;
        
        for (int row = 0; row < 16; row++) {
            // Workspace row r fills result positions r, r + 16, …, r + 240.
            int outputIdx = row;
            // Same transform on workspace entries 0..7, which pass 1 already dequantized. 16 << 13
            // = 2^17 is half of 2^18, and 18 is the descale count used for this pass's outputs.
            int tmp0 = (workspace[workspaceRowIdx + 0] + 16) << PRECISION_SHIFT;
            int z1 = workspace[workspaceRowIdx + 4];
            int tmp1 = z1 * toFixedPoint(1.306562965);
            int tmp2 = z1 * COS_0_5412;
            int tmp10 = tmp0 + tmp1;
            int tmp11 = tmp0 - tmp1;
            int tmp12 = tmp0 + tmp2;
            int tmp13 = tmp0 - tmp2;
            int z2 = workspace[workspaceRowIdx + 2];
            int z3 = workspace[workspaceRowIdx + 6];
            int diff = z2 - z3;
            int low = diff * toFixedPoint(0.275899379);
            int high = diff * toFixedPoint(1.387039845);
            int even0 = high + z3 * COS_2_5629;
            int even1 = low + z2 * COS_0_9001;
            int even2 = high - z2 * toFixedPoint(0.601344887);
            int even3 = low - z3 * toFixedPoint(0.509795579);
            int tmp20 = tmp10 + even0;
            int tmp27 = tmp10 - even0;
            int tmp21 = tmp12 + even1;
            int tmp26 = tmp12 - even1;
            int tmp22 = tmp13 + even2;
            int tmp25 = tmp13 - even2;
            int tmp23 = tmp11 + even3;
            int tmp24 = tmp11 - even3;
            int in1 = workspace[workspaceRowIdx + 1];
            int in3 = workspace[workspaceRowIdx + 3];
            int in5 = workspace[workspaceRowIdx + 5];
            int in7 = workspace[workspaceRowIdx + 7];
            int sum15 = in1 + in5;
            int p13 = (in1 + in3) * toFixedPoint(1.353318001);
            int p15 = sum15 * toFixedPoint(1.247225013);
            int p17 = (in1 + in7) * toFixedPoint(1.093201867);
            int d17 = (in1 - in7) * toFixedPoint(0.897167586);
            int q15 = sum15 * toFixedPoint(0.666655658);
            int d13 = (in1 - in3) * toFixedPoint(0.410524528);
            int out0 = p13 + p15 + p17 - in1 * toFixedPoint(2.286341144);
            int out7 = d17 + q15 + d13 - in1 * toFixedPoint(1.835730603);
            int p35 = (in3 + in5) * toFixedPoint(0.138617169);
            int part1 = p13 + (p35 + in3 * toFixedPoint(0.071888074));
            int part2 = p15 + (p35 - in5 * toFixedPoint(1.125726048));
            int d53 = (in5 - in3) * toFixedPoint(1.407403738);
            int part5 = q15 + (d53 - in5 * toFixedPoint(0.766367282));
            int part6 = d13 + (d53 + in3 * toFixedPoint(1.971951411));
            int sum37 = in3 + in7;
            int neg37a = sum37 * -toFixedPoint(0.666655658);
            int out1 = part1 + neg37a;
            int part3 = p17 + (neg37a + in7 * toFixedPoint(1.065388962));
            int neg37b = sum37 * -toFixedPoint(1.247225013);
            int part4 = d17 + (neg37b + in7 * toFixedPoint(3.141271809));
            int out6 = part6 + neg37b;
            int neg57 = (in5 + in7) * -toFixedPoint(1.353318001);
            int out2 = part2 + neg57;
            int out3 = part3 + neg57;
            int d75 = (in7 - in5) * toFixedPoint(0.410524528);
            int out4 = part4 + d75;
            int out5 = part5 + d75;
            
            // Pass 2 output with clamping
            result[outputIdx + 0 * 16] = shared[offset + BitRotator.descale2(tmp20 + out0, 18) & MASK_10BIT];
            result[outputIdx + 15 * 16] = shared[offset + BitRotator.descale2(tmp20 - out0, 18) & MASK_10BIT];
            result[outputIdx + 1 * 16] = shared[offset + BitRotator.descale2(tmp21 + out1, 18) & MASK_10BIT];
            result[outputIdx + 14 * 16] = shared[offset + BitRotator.descale2(tmp21 - out1, 18) & MASK_10BIT];
            result[outputIdx + 2 * 16] = shared[offset + BitRotator.descale2(tmp22 + out2, 18) & MASK_10BIT];
            result[outputIdx + 13 * 16] = shared[offset + BitRotator.descale2(tmp22 - out2, 18) & MASK_10BIT];
            result[outputIdx + 3 * 16] = shared[offset + BitRotator.descale2(tmp23 + out3, 18) & MASK_10BIT];
            result[outputIdx + 12 * 16] = shared[offset + BitRotator.descale2(tmp23 - out3, 18) & MASK_10BIT];
            result[outputIdx + 4 * 16] = shared[offset + BitRotator.descale2(tmp24 + out4, 18) & MASK_10BIT];
            result[outputIdx + 11 * 16] = shared[offset + BitRotator.descale2(tmp24 - out4, 18) & MASK_10BIT];
            result[outputIdx + 5 * 16] = shared[offset + BitRotator.descale2(tmp25 + out5, 18) & MASK_10BIT];
            result[outputIdx + 10 * 16] = shared[offset + BitRotator.descale2(tmp25 - out5, 18) & MASK_10BIT];
            result[outputIdx + 6 * 16] = shared[offset + BitRotator.descale2(tmp26 + out6, 18) & MASK_10BIT];
            result[outputIdx + 9 * 16] = shared[offset + BitRotator.descale2(tmp26 - out6, 18) & MASK_10BIT];
            result[outputIdx + 7 * 16] = shared[offset + BitRotator.descale2(tmp27 + out7, 18) & MASK_10BIT];
            result[outputIdx + 8 * 16] = shared[offset + BitRotator.descale2(tmp27 - out7, 18) & MASK_10BIT];
            
            // Each workspace row holds 8 entries.
            workspaceRowIdx += 8;
        }
        
        return result;
    }
}

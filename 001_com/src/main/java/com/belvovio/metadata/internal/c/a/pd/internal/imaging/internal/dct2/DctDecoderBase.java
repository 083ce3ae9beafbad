/*
 * Builds per-component dequantization tables and holds the fixed-point constants shared by the
 * block decoders. For every frame component, the constructor creates a table keyed by the
 * component id masked to 0..255 and fills it from the context's matching quantization table.
 * Subclasses read that table in decodeBlock and scale each coefficient by its entry through
 * multiply.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dct2;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.FrameComponent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.JpegContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.QuantizationTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg3.JpegCodecConstants;

/// <summary>
/// Base class for DCT decoder implementations.
/// </summary>
public abstract class DctDecoderBase implements DctDecoder {
    /**
     * Keeps the low 10 bits, so a masked lookup index lies in 0..1023.
     */
    protected static final int MASK_10BIT = 0x3FF;
    /**
     * Fixed-point values carry 13 fractional bits, a scale of 2^13 = 8192, the same factor
     * toFixedPoint applies.
     */
    protected static final int PRECISION_SHIFT = 13;
    
    // Cosine constants in fixed-point format
    protected static final int COS_0_2986 = 2446;
    protected static final int COS_0_3901 = 3196;
    protected static final int COS_0_5412 = 4433;
    protected static final int COS_0_7654 = 6270;
    protected static final int COS_0_9001 = 7373;
    protected static final int COS_1_1762 = 9633;
    protected static final int COS_1_5013 = 12299;
    protected static final int COS_1_8478 = 15137;
    protected static final int COS_1_9616 = 16069;
    protected static final int COS_2_0533 = 16819;
    protected static final int COS_2_5629 = 20995;
    protected static final int COS_3_0727 = 25172;
    
    protected static final int STEP_TWO = 2;
    /**
     * Rounds positive input to nearest, e.g. 1.306562965 × 8192 = 10703.36, plus 0.5 truncates to
     * 10703.
     */
    protected static int toFixedPoint(double value) {
        return (int) ((value * 8192) + 0.5);
    }
    protected final Dictionary<Integer, QuantTable> tables;
    protected final JpegContext context;
    public DctDecoderBase(JpegContext context) {
        this.context = context;
        this.tables = new Dictionary<Integer, QuantTable>();
        
        for (FrameComponent component : this.context.getFrameHeader().getComponents()) {
            tables.set_Item(component.getComponentId() & 0xFF, new QuantTable());
            // Takes the first table whose id matches the component's selector. With no match the
            // coefficients stay all zero, so that component's blocks dequantize to zero.
            Dictionary.ValueCollection.Enumerator iterator = this.context.getComponentMap().getValues().iterator();
            while (iterator.hasNext()) {
                QuantizationTable table = (QuantizationTable) iterator.next();
                if (table != null && (table.getTableId() & 0xFF) == (component.getQuantSelector() & 0xFF)) {
                    System.arraycopy(table.values, 0, tables.get_Item(component.getComponentId() & 0xFF).coefficients, 0,
                            JpegCodecConstants.defaultRestartInterval);
                    break;
                }
            }
        }
    }
    /**
     * Every dequantization step in the decoders goes through this plain int product.
     */
    protected int multiply(int x, int y) {
        return x * y;
    }
    // Dequantization coefficients of one component.
    protected static class QuantTable {
        public final int[] coefficients = new int[JpegCodecConstants.defaultRestartInterval];
    }
}

/*
 * Static helpers that adjust an offset and step and choose coefficient contexts for an encoder,
 * handing values back through one-element arrays used as out-parameters. liftStep dispatches on a
 * code to liftPredict or liftUpdate; unpackSigns mirrors a low and high pair onto negative values;
 * selectCoeff either appends a fresh lower, upper and sign context to the encoder's lists or
 * reuses the ones at an index, then decodes at most one bit to choose between them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.coding.ByteSymbol;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.coding.ContextTable;

public final class LiftingSteps {

    /**
     * Code 2 returns liftPredict's result and code 3 runs liftUpdate but still returns 3; any
     * other code comes back unchanged, and value[0] always receives ctx's value.
     */
    public static int liftStep(final ContextTable ctx, int predict, final boolean bypassMode, final boolean[] flag, final int[] offset, final int[] step,
                               final int[] value) {
        int result = predict;
        switch (predict) {
            case 2: {
                result = liftPredict(bypassMode, offset, step);
                break;
            }
            case 3: {
                liftUpdate(bypassMode, offset, step);
                break;
            }
        }
        value[0] = ctx.getValue();
        return result;
    }

    /**
     * The step is halved with integer division, so 8 becomes 4 and the offset moves by 2, down
     * outside bypass mode and up in it; 2 or 3 become 1, which only decrements the offset outside
     * bypass mode, and 1 becomes 0, which leaves the offset unchanged.
     */
    public static void liftUpdate(final boolean bypassMode, final int[] offset, final int[] step) {
        step[0] /= 2;
        if (step[0] != 1) {
            if (!bypassMode) {
                offset[0] -= (step[0] >> 1);
            } else {
                offset[0] += (step[0] >> 1);
            }
        } else if (!bypassMode) {
            offset[0]--;
        }
    }

    /**
     * Outside bypass mode, offset 7 gives step 4 and offset 5, while offset 1 or 2 gives step 1
     * and offset 0; in bypass mode the step is left alone and offset 3 becomes 7. The return
     * value, 3 or 2, is the code liftStep dispatches on.
     */
    public static int liftPredict(final boolean bypassMode, final int[] offset, final int[] step) {
        int result = 2;
        if (!bypassMode) {
            result = 3;
            int value = offset[0];
            step[0] = (value + 1) >> 1;
            if (step[0] == 1) {
                offset[0] = 0;
            } else {
                offset[0] -= (step[0] >> 1);
            }
        } else {
            int value = offset[0];
            value <<= 1;
            value++;
            offset[0] = value;
        }
        return result;
    }

    /**
     * Outside bypass mode, low and high are swapped and each mapped by x to -x - 1, the bitwise
     * complement, which cannot overflow for any int; low 2 and high 5 become -6 and -3, keeping
     * low at or below high. value is mapped the same way only if the encoder itself is in bypass
     * mode, and the result is always 2 with state[0] set to 1.
     */
    public static int unpackSigns(final int[] low, final int[] high, final int[] value, final boolean bypassMode,
                                  final boolean[] swapped, final int[] state, final ImageEncoderBase encoder) {
        swapped[0] = !bypassMode;
        if (swapped[0]) {
            if (encoder.isBypassMode()) {
                value[0] = -value[0] - 1;
            }
            final int oldLow = low[0];
            low[0] = high[0];
            high[0] = -oldLow - 1;
            low[0] = -low[0] - 1;
        }
        int result = 2;
        state[0] = 1;
        return result;
    }

    /**
     * Index 0 means new contexts are appended; any other index reuses the entries already in the
     * encoder's lists at that position.
     */
    public static boolean selectCoeff(final int from, final int to, final ContextTable[] selected,
                                      final int value, final int index, final int threshold, final ImageEncoderBase encoder) {
        boolean result;
        if (index == 0) {
            result = selectCoeffSimple(from, to, selected, value, threshold, encoder);
        } else {
            result = selectCoeffWithContext(from, to, selected, value, index, threshold, encoder);
        }
        return result;
    }

    public static boolean selectCoeffWithContext(final int from, final int to, final ContextTable[] selected,
                                                 final int value, final int index, final int threshold, final ImageEncoderBase encoder) {
        boolean result;
        // Outside bypass mode a from at or above the threshold gives true without decoding, and a
        // bit is decoded only when from is below the threshold and to reaches it, as from 3, to 9,
        // threshold 5.
        final boolean crossing = from < threshold && to >= threshold;
        // Evaluated up front, and only outside bypass mode, which does not use it
        final boolean reached = !encoder.isBypassMode() && (from >= threshold || (to >= threshold && encoder.decodeBit(false, (ByteSymbol) encoder.getSignContexts().get_Item(index))));
        // In bypass mode a bit is decoded only when the from-to range crosses the threshold, with
        // the comparison of value as flag; otherwise the comparison alone is the answer, so each
        // call decodes at most one bit.
        result = encoder.isBypassMode()
                ? (crossing ? encoder.decodeBit(value >= threshold, (ByteSymbol) encoder.getSignContexts().get_Item(index)) : value >= threshold)
                : reached;
        // The lists are cast on retrieval, so an index beyond what selectCoeffSimple has appended
        // fails here.
        selected[0] = (result ? ((ContextTable) encoder.getUpperStates().get_Item(index)) : ((ContextTable) encoder.getLowerStates().get_Item(index)));
        return result;
    }

    public static boolean selectCoeffSimple(final int from, final int to, final ContextTable[] selected,
                                            final int value, final int threshold, final ImageEncoderBase encoder) {
        // selected[0] must hold a table on entry: it receives the counter before the increment,
        // which equals the index of the entries appended next while the counter matches the list
        // sizes, and only then is the slot replaced.
        selected[0].setValue(encoder.getCurrentState());
        final ByteSymbol signCtx = new ByteSymbol((byte) 0);
        final ContextTable lowerCtx = new ContextTable(0);
        final ContextTable upperCtx = new ContextTable(0);
        // All three lists grow by one per call, keeping them parallel, and the new sign context is
        // already in place when decodeBit receives it.
        encoder.getLowerStates().addItem(lowerCtx);
        encoder.setCurrentState(encoder.getCurrentState() + 1);
        encoder.getSignContexts().addItem(signCtx);
        encoder.getUpperStates().addItem(upperCtx);
        final boolean crossing = from < threshold && to >= threshold;
        // Evaluated up front, and only outside bypass mode, which does not use it
        final boolean reached = !encoder.isBypassMode() && (from >= threshold || (to >= threshold && encoder.decodeBit(false, signCtx)));
        final boolean result = encoder.isBypassMode()
                ? (crossing ? encoder.decodeBit(value >= threshold, signCtx) : value >= threshold)
                : reached;
        selected[0] = (result ? upperCtx : lowerCtx);
        return result;
    }

    private LiftingSteps() {
    }
}

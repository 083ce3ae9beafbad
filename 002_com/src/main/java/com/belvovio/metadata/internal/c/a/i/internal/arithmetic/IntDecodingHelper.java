/*
 * Static steps of a bit-by-bit integer decoder that passes its state through one-element arrays
 * used as out parameters. decodeBoundary picks the context slot for the next bit, creating one
 * through decodeNewContext when the slot number is 0. decodeStep, initInterval, adjustInterval and
 * resolveSign then update the up and low values from each decoded bit.
 */
package com.belvovio.metadata.internal.c.a.i.internal.arithmetic;

import com.belvovio.metadata.internal.common.api.imaging.internal.coding.ByteHolder;
import com.belvovio.metadata.internal.common.api.imaging.internal.coding.ContextState;

/**
 * Decoding helper
 */
public final class IntDecodingHelper {
    /**
     * Step 2 may move to step 3 via initInterval, step 3 stays 3, and any other step passes
     * through; vref[0] always receives ctx's value.
     */
    public static int decodeStep(ContextState ctx, int stepRef, boolean bit_1, boolean[] signOut, int[] up, int[] low, int[] vref) {
        int result = stepRef;
        switch (stepRef) {
            case 2:
                result = initInterval(bit_1, up, low);
                break;
            case 3:
                adjustInterval(bit_1, up, low);
                break;
        }
        vref[0] = ctx.getValue();
        return result;
    }

    /**
     * low halves, and up moves by half the new low, downward on a 0 bit: up 5 and low 4 with a 1
     * bit give low 2 and up 6.
     */
    public static void adjustInterval(boolean bit_1, int[] up, int[] low) {
        low[0] /= 2;
        if (low[0] != 1) {
            if (!bit_1) {
                up[0] -= low[0] >> 1;
            } else {
                up[0] += low[0] >> 1;
            }
        } else if (!bit_1) {
            --up[0];
        }
    }

    /**
     * A 1 bit gives up twice plus one and stays at step 2 (3 becomes 7); a 0 bit switches to step
     * 3 with low = (up + 1) >> 1, since + binds before >>, e.g. up 7 gives low 4 and up 5.
     */
    public static int initInterval(boolean bit_1, int[] up, int[] low) {
        int result = 2;
        if (!bit_1) {
            result = 3;
            low[0] = up[0] + 1 >> 1;
            if (low[0] == 1) {
                up[0] = 0;
            } else {
                up[0] -= low[0] >> 1;
            }
        } else {
            up[0] = (up[0] << 1) + 1;
        }
        return result;
    }

    /**
     * -x - 1 equals ~x, so a 0 bit mirrors the pair: curPos 2 and k2e 5 become -6 and -3, keeping
     * their order. It always returns 2 and sets xOffs[0] to 1.
     */
    public static int resolveSign(int[] curPos, int[] k2e, int[] k3e, boolean bit_1, boolean[] signOut, int[] xOffs, AbstractImageDecoder decoder) {
        signOut[0] = !bit_1;
        if (signOut[0]) {
            if (decoder.isEnabled()) {
                k3e[0] = -k3e[0] - 1;
            }
            int slt = -curPos[0] - 1;
            curPos[0] = -k2e[0] - 1;
            k2e[0] = slt;
        }
        int result = 2;
        xOffs[0] = 1;
        return result;
    }

    public static boolean decodeBoundary(int thrX, int thrY, ContextState[] ctxs, int dstX, int dstY, int dS, AbstractImageDecoder decoder) {
        boolean result;
        if (dstY == 0) {
            result = decodeNewContext(thrX, thrY, ctxs, dstX, dS, decoder);
        } else {
            result = decodeContextual(thrX, thrY, ctxs, dstX, dstY, dS, decoder);
        }
        return result;
    }

    /**
     * In enabled mode ctxValue >= directY decides when no bit is read; a true result picks the
     * slot's falseContexts entry and a false one its trueContexts entry.
     */
    public static boolean decodeContextual(int minX, int maxX, ContextState[] oneStateMarker, int ctxValue, int dstY, int directY, AbstractImageDecoder decoder) {
        int minrNull = minX < directY && maxX >= directY ? 1 : 0;
        // A bit is read from the stream only when minX < directY <= maxX and not in enabled mode,
        // which does not use it. Otherwise the result follows from the comparison alone.
        boolean signByte = !decoder.isEnabled() && (minX >= directY || maxX >= directY && decoder.decodeBit(false, decoder.getByteSlots().get_Item((dstY))));
        boolean stepRef = decoder.isEnabled() ? minrNull != 0 ? decoder.decodeBit(ctxValue >= directY, decoder.getByteSlots().get_Item((dstY))) : ctxValue >= directY : signByte;
        oneStateMarker[0] = stepRef ? decoder.getFalseContexts().get_Item((dstY)) : decoder.getTrueContexts().get_Item((dstY));
        return stepRef;
    }

    /**
     * The new slot's number is written into the state bitSet[0] held on entry, before bitSet[0] is
     * replaced; the decision then uses the fresh ByteHolder just as decodeContextual uses an
     * existing one.
     */
    public static boolean decodeNewContext(int x, int w_1, ContextState[] bitSet, int x_1, int y, AbstractImageDecoder decoder) {
        int nRef = decoder.getCurrentIndex();
        bitSet[0].setValue(nRef);
        ByteHolder nIncr = new ByteHolder((byte) 0);
        ContextState nIndex = new ContextState(0);
        ContextState nIdx = new ContextState(0);
        decoder.getByteSlots().addItem(nIncr);
        decoder.setCurrentIndex(decoder.getCurrentIndex() + 1);
        decoder.getTrueContexts().addItem(nIndex);
        decoder.getFalseContexts().addItem(nIdx);
        int xcpR = x < y && w_1 >= y ? 1 : 0;
        boolean offEq = !decoder.isEnabled() && (x >= y || w_1 >= y && decoder.decodeBit(false, nIncr));
        boolean smState = decoder.isEnabled() ? xcpR != 0 ? decoder.decodeBit(x_1 >= y, nIncr) : x_1 >= y : offEq;
        bitSet[0] = smState ? nIdx : nIndex;
        return smState;
    }
}

/*
 * Builds a fixed table of sixteen predictors, indexed by mode, each returning a packed 32-bit ARGB
 * prediction from one pixel argument and values read around index wh of an int array. Every entry
 * is an anonymous Predictor forwarding to a private static method; these combine values by
 * per-byte floor averaging, per-channel clamped add and subtract, or a gradient-based choice
 * between two pixels. Entries 14 and 15 reuse entry 0. Methods reading wh - 1 or wh + 1 need both
 * indices inside the array.
 */
package com.belvovio.metadata.internal.imaging.internal.webp.lossless;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.MathUtils;

public final class Predictors {
    /**
     * Indexed by mode 0 to 15; the entries are shared instances built once in the static
     * initializer.
     */
    static final Predictor[] predictors;

    static {
        final Predictor predictBlack = new Predictor() {
            @Override
            public int predict(final int topRight, final int[] average, final int wh) {
                return Predictors.predictBlack(topRight, average, wh);
            }
        };
        final Predictor predictLeft = new Predictor() {
            @Override
            public int predict(final int topRight, final int[] average, final int wh) {
                return Predictors.predictLeft(topRight, average, wh);
            }
        };
        final Predictor predictTop = new Predictor() {
            @Override
            public int predict(final int topRight, final int[] average, final int wh) {
                return Predictors.predictTop(topRight, average, wh);
            }
        };
        final Predictor predictTopRight = new Predictor() {
            @Override
            public int predict(final int topRight, final int[] average, final int wh) {
                return Predictors.predictTopRight(topRight, average, wh);
            }
        };
        final Predictor predictTopLeft = new Predictor() {
            @Override
            public int predict(final int topRight, final int[] average, final int wh) {
                return Predictors.predictTopLeft(topRight, average, wh);
            }
        };
        final Predictor predictAverage3 = new Predictor() {
            @Override
            public int predict(final int topRight, final int[] average, final int wh) {
                return Predictors.predictAverage3(topRight, average, wh);
            }
        };
        final Predictor predictAverageLeftTopLeft = new Predictor() {
            @Override
            public int predict(final int topRight, final int[] average, final int wh) {
                return Predictors.predictAverageLeftTopLeft(topRight, average, wh);
            }
        };
        final Predictor predictAverageLeftTop = new Predictor() {
            @Override
            public int predict(final int topRight, final int[] average, final int wh) {
                return Predictors.predictAverageLeftTop(topRight, average, wh);
            }
        };
        final Predictor predictAverageTopLeftTop = new Predictor() {
            @Override
            public int predict(final int topRight, final int[] average, final int wh) {
                return Predictors.predictAverageTopLeftTop(topRight, average, wh);
            }
        };
        final Predictor predictAverageTopTopRight = new Predictor() {
            @Override
            public int predict(final int topRight, final int[] average, final int wh) {
                return Predictors.predictAverageTopTopRight(topRight, average, wh);
            }
        };
        final Predictor predictSelect = new Predictor() {
            @Override
            public int predict(final int topRight, final int[] average, final int wh) {
                return Predictors.predictSelect(topRight, average, wh);
            }
        };
        final Predictor predictClampAddSubtractFull = new Predictor() {
            @Override
            public int predict(final int topRight, final int[] average, final int wh) {
                return Predictors.predictClampAddSubtractFull(topRight, average, wh);
            }
        };
        final Predictor predictLeftTopAverageBytes = new Predictor() {
            @Override
            public int predict(final int topRight, final int[] average, final int wh) {
                return Predictors.predictLeftTopAverageBytes(topRight, average, wh);
            }
        };
        final Predictor predictTopLeftAverageBytes = new Predictor() {
            @Override
            public int predict(final int topRight, final int[] average, final int wh) {
                return Predictors.predictTopLeftAverageBytes(topRight, average, wh);
            }
        };
        // Position fixes the mode number: 0 is a constant, 1 the first argument, 2 to 4 one array
        // value, 5 to 10 per-byte averages, 11 the select choice, 12 and 13 clamped per-channel
        // arithmetic.
        predictors = new Predictor[] {
                predictBlack,
                predictLeft,
                predictTop,
                predictTopRight,
                predictTopLeft,
                predictAverage3,
                predictAverageLeftTopLeft,
                predictAverageLeftTop,
                predictAverageTopLeftTop,
                predictAverageTopTopRight,
                predictSelect,
                predictClampAddSubtractFull,
                predictLeftTopAverageBytes,
                predictTopLeftAverageBytes,
                predictBlack,  // modes 14 and 15 fall back to black
                predictBlack
        };
    }

    private Predictors() {
    }

    /**
     * Computes a + b - c and clamps to 0..255; for byte inputs the sum lies in -255..510, so a =
     * 200, b = 100, c = 20 gives 280, clamped to 255.
     */
    private static int clampAddSubtractFull(final int a, final int b, final int c) {
        return Predictors.clipByte(a + b - c);
    }

    /**
     * Moves a away from b by half their difference, with division truncating toward zero, then
     * clamps: a = 100, b = 50 gives 125, and a = 100, b = 200 gives 50.
     */
    private static int clampAddSubtractHalf(final int a, final int b) {
        return Predictors.clipByte(a + ((a - b) / 2));
    }

    /**
     * Floor-averages all four byte pairs at once: half of the differing bits plus the shared bits
     * a & b. Bytes 0xFF and 0x01 give 0x7F + 0x01 = 0x80; the long mask also clears the
     * sign-extended high half before the shift.
     */
    private static int average2(final int a, final int b) {
        // Per-byte average, with the low bit of each byte masked so no carry crosses into the next byte
        return (int) (((a ^ b) & 0xFEFEFEFEL) >> 1) + (a & b);
    }

    /**
     * Averages a with c first and then with b, so b carries about half the weight and a and c a
     * quarter each; per byte, a = 0, c = 0, b = 200 gives 100, not 66.
     */
    private static int average3(final int a, final int b, final int c) {
        return Predictors.average2(Predictors.average2(a, c), b);
    }

    private static int average4(final int a, final int b, final int c, final int d) {
        return Predictors.average2(Predictors.average2(a, b), Predictors.average2(c, d));
    }

    /**
     * Applies clampAddSubtractFull to each of the four bytes as left + top - topLeft and
     * reassembles them in place; widening to long keeps the top byte's shift free of sign
     * extension.
     */
    private static int averageChannels3(final int left, final int top, final int topLeft) {
        final long a = left & 0xFFFFFFFFL;
        final long b = top & 0xFFFFFFFFL;
        final long c = topLeft & 0xFFFFFFFFL;
        return Predictors.clampAddSubtractFull((int) (a >> 24), (int) (b >> 24), (int) (c >> 24)) << 24
                | Predictors.clampAddSubtractFull((int) (a >> 16) & 0xFF, (int) (b >> 16) & 0xFF, (int) (c >> 16) & 0xFF) << 16
                | Predictors.clampAddSubtractFull((int) (a >> 8 & 0xFF), (int) (b >> 8 & 0xFF), (int) (c >> 8 & 0xFF)) << 8
                | Predictors.clampAddSubtractFull((int) (a & 0xFF), (int) (b & 0xFF), (int) c & 0xFF);
    }

    /**
     * Per channel, pushes the left-top average away from topLeft by half the gap and clamps; a
     * channel average of 100 against topLeft 50 becomes 125.
     */
    private static int averageChannelsLeftTop(final int left, final int top, final int topLeft) {
        // Average of left and top as base
        final long a = Predictors.average2(left, top) & 0xFFFFFFFFL;
        final long b = topLeft & 0xFFFFFFFFL;

        // Add half of the difference between the base and topLeft, per channel
        return Predictors.clampAddSubtractHalf((int) (a >> 24), (int) (b >> 24)) << 24
                | Predictors.clampAddSubtractHalf((int) (a >> 16 & 0xFF), (int) (b >> 16 & 0xFF)) << 16
                | Predictors.clampAddSubtractHalf((int) (a >> 8 & 0xFF), (int) (b >> 8 & 0xFF)) << 8
                | Predictors.clampAddSubtractHalf((int) (a & 0xFF), (int) (b & 0xFF));
    }

    /**
     * Values already in 0..255 return unchanged; otherwise the inverted top byte maps
     * 256..0x00FFFFFF to 255 and small negatives to 0, so 300 gives 255 and -5 gives 0. Callers
     * here stay within -255..510.
     */
    private static int clipByte(final int value) {
        final long uval = value & 0xFF_FF_FF_FFL;
        if (uval < 256)
        {
            return value;
        }

        // out of range: take the result from the inverted high bits
        return (int) ((~uval & 0xFF_FF_FF_FFL) >>> 24);
    }

    /**
     * Ignores every argument and returns alpha 0xFF with zero colour bytes.
     */
    private static int predictBlack(final int topRight, final int[] average, final int wh) {
        return 0xFF_00_00_00;
    }

    /**
     * Returns the first argument unchanged; neither the array nor wh is read.
     */
    private static int predictLeft(final int topRight, final int[] average, final int wh) {
        return topRight;
    }

    /**
     * Averages the first argument with average[wh - 1], average[wh] and average[wh + 1] through
     * average4, so wh needs a neighbour on each side.
     */
    private static int predictSelect(final int topRight, final int[] average, final int wh) {
        return Predictors.average4(topRight, average[wh - 1], average[wh], average[wh + 1]);
    }

    /**
     * Chooses between average[wh] and the first argument with select, using average[wh - 1] as the
     * reference pixel.
     */
    private static int predictClampAddSubtractFull(final int topRight, final int[] average, final int wh) {
        return Predictors.select(average[wh], topRight, average[wh - 1]);
    }

    private static int predictLeftTopAverageBytes(final int topRight, final int[] average, final int wh) {
        return Predictors.averageChannels3(topRight, average[wh], average[wh - 1]);
    }

    /**
     * Averages the first argument with average[wh], then moves the result away from average[wh -
     * 1] by half the gap per channel.
     */
    private static int predictTopLeftAverageBytes(final int topRight, final int[] average, final int wh) {
        return Predictors.averageChannelsLeftTop(topRight, average[wh], average[wh - 1]);
    }

    private static int predictTop(final int topRight, final int[] average, final int wh) {
        return average[wh];
    }

    private static int predictTopRight(final int topRight, final int[] average, final int wh) {
        return average[wh + 1];
    }

    private static int predictTopLeft(final int topRight, final int[] average, final int wh) {
        return average[wh - 1];
    }

    /**
     * average[wh] is passed as the middle argument, so it gets about half the weight and the other
     * two a quarter each.
     */
    private static int predictAverage3(final int topRight, final int[] average, final int wh) {
        return Predictors.average3(topRight, average[wh], average[wh + 1]);
    }

    private static int predictAverageLeftTopLeft(final int topRight, final int[] average, final int wh) {
        return Predictors.average2(topRight, average[wh - 1]);
    }

    private static int predictAverageLeftTop(final int topRight, final int[] average, final int wh) {
        return Predictors.average2(topRight, average[wh]);
    }

    private static int predictAverageTopLeftTop(final int topRight, final int[] average, final int wh) {
        return Predictors.average2(average[wh - 1], average[wh]);
    }

    private static int predictAverageTopTopRight(final int topRight, final int[] average, final int wh) {
        return Predictors.average2(average[wh], average[wh + 1]);
    }

    /**
     * Sums per channel |left - topLeft| - |top - topLeft|, i.e. how much farther the gradient top
     * + left - topLeft is from top than from left. A sum of zero or less returns top, otherwise
     * left: one channel with top 10, left 50, topLeft 12 gives 38 - 2 = 36, so left wins.
     */
    private static int select(final int top, final int left, final int topLeft) {
        final long pTop = top & 0xFFFFFFFFL;
        final long pLeft = left & 0xFFFFFFFFL;
        final long pTopLeft = topLeft & 0xFFFFFFFFL;
        long pa = Predictors.absDistanceDelta((int) (pTop >> 24), (int) (pLeft >> 24), (int) (pTopLeft >> 24)); // alpha
        pa += Predictors.absDistanceDelta((int) (pTop >> 16 & 0xFF), (int) (pLeft >> 16 & 0xFF), (int) (pTopLeft >> 16 & 0xFF)); // red
        pa += Predictors.absDistanceDelta((int) (pTop >> 8 & 0xFF), (int) (pLeft >> 8 & 0xFF), (int) (pTopLeft >> 8 & 0xFF)); // green
        pa += Predictors.absDistanceDelta((int) pTop & 0xFF, (int) pLeft & 0xFF, (int) pTopLeft & 0xFF); // blue
        return (int) (pa <= 0 ? pTop : pLeft);
    }

    /**
     * Returns |b - c| - |a - c| for one byte channel, so each result lies in -255..255.
     */
    private static int absDistanceDelta(final int a, final int b, final int c) {
        return MathUtils.abs(b - c) - MathUtils.abs(a - c);
    }
}

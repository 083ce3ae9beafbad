/*
 * Computes predicted 32-bit values, four 8-bit channels packed in an int, from a left value and a
 * row of values above that is looked up by a column index. The public predictors table maps a mode
 * number to a delegate that forwards to one private function taking the same (left, above, index)
 * arguments. The functions combine neighbours through per-channel helpers: carry-free averaging, a
 * clamped gradient, a clamped average and a distance-based choice.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.lossless;

import com.belvovio.metadata.internal.arrays.MathUtils;

final class Predictors {

    /**
     * Sixteen entries, 0 to 15, so any 4-bit mode number selects one. Entries 0, 14 and 15 all
     * give opaqueBlack.
     */
    public static final PredictorDelegate[] predictors = new PredictorDelegate[]{
            new PredictorDelegate() {
                @Override
                public int invoke(int p1, int[] p2, int p3) {
                    return opaqueBlack(p1, p2, p3);
                }
            },
            new PredictorDelegate() {
                @Override
                public int invoke(int p1, int[] p2, int p3) {
                    return passThrough(p1, p2, p3);
                }
            },
            new PredictorDelegate() {
                @Override
                public int invoke(int p1, int[] p2, int p3) {
                    return predictAbove(p1, p2, p3);
                }
            },
            new PredictorDelegate() {
                @Override
                public int invoke(int p1, int[] p2, int p3) {
                    return predictAboveRight(p1, p2, p3);
                }
            },
            new PredictorDelegate() {
                @Override
                public int invoke(int p1, int[] p2, int p3) {
                    return predictLeft(p1, p2, p3);
                }
            },
            new PredictorDelegate() {
                @Override
                public int invoke(int p1, int[] p2, int p3) {
                    return predictAverageAboveLeft(p1, p2, p3);
                }
            },
            new PredictorDelegate() {
                @Override
                public int invoke(int p1, int[] p2, int p3) {
                    return predictAverageLeft(p1, p2, p3);
                }
            },
            new PredictorDelegate() {
                @Override
                public int invoke(int p1, int[] p2, int p3) {
                    return predictAverageSelf(p1, p2, p3);
                }
            },
            new PredictorDelegate() {
                @Override
                public int invoke(int p1, int[] p2, int p3) {
                    return predictAverageLeftAbove(p1, p2, p3);
                }
            },
            new PredictorDelegate() {
                @Override
                public int invoke(int p1, int[] p2, int p3) {
                    return predictAverageAboveRight(p1, p2, p3);
                }
            },
            new PredictorDelegate() {
                @Override
                public int invoke(int p1, int[] p2, int p3) {
                    return predictAverage4(p1, p2, p3);
                }
            },
            new PredictorDelegate() {
                @Override
                public int invoke(int p1, int[] p2, int p3) {
                    return predictSelect(p1, p2, p3);
                }
            },
            new PredictorDelegate() {
                @Override
                public int invoke(int p1, int[] p2, int p3) {
                    return predictClampDelta(p1, p2, p3);
                }
            },
            new PredictorDelegate() {
                @Override
                public int invoke(int p1, int[] p2, int p3) {
                    return predictClampAverage(p1, p2, p3);
                }
            },
            new PredictorDelegate() {
                @Override
                public int invoke(int p1, int[] p2, int p3) {
                    return opaqueBlack(p1, p2, p3);
                }
            },
            new PredictorDelegate() {
                @Override
                public int invoke(int p1, int[] p2, int p3) {
                    return opaqueBlack(p1, p2, p3);
                }
            }
    };

    /**
     * Computes a + b - c for one channel and clamps it, so 200 + 100 - 50 gives 250 and 200 + 100
     * - 10 gives 290, which clamps to 255.
     */
    private static int clampGradient(int a, int b, int c) {
        return clampAlpha(a + b - c);
    }

    /**
     * Division truncates toward zero, so a = 10 and b = 13 give 10 + (-3 / 2) = 9, while a = 100
     * and b = 40 give 130.
     */
    private static int clampAverage(int a, int b) {
        return clampAlpha(a + (a - b) / 2);
    }

    /**
     * The mask drops each byte's low bit before the shift so that no bit moves into the byte
     * below. With low bytes 0x10 and 0x20, (0x30 >> 1) + 0x00 gives 0x18.
     */
    private static int averageTwo(int a, int b) {
        // Per-byte average of two packed values, rounded down, without carries between bytes.
        return ((int) (((a ^ b) & 0x0fefefefel) >> 1)) + (a & b);
    }

    /**
     * Averages a with c first and then the result with b, so b carries half the weight and each
     * step rounds down.
     */
    private static int averageThree(int a, int b, int c) {
        return averageTwo(averageTwo(a, c), b);
    }

    /**
     * Rounding down at each level can lose one against the exact floor: channel values 1, 0, 1, 2
     * give averageTwo(0, 1) = 0 rather than 1.
     */
    private static int averageFour(int a, int b, int c, int d) {
        return averageTwo(averageTwo(a, b), averageTwo(c, d));
    }

    private static int averageChannels(int a, int b, int c) {
        // Clamped a + b - c on each of the four channels.
        long l_a = a & 0xffffffffl;
        long l_b = b & 0xffffffffl;
        long l_c = c & 0xffffffffl;

        // Shifting the unsigned long right by 24 already leaves 0 to 255, so the alpha byte needs
        // no mask.
        int alpha = clampGradient((int) (l_a >> 24), (int) (l_b >> 24), (int) (l_c >> 24));
        int ch2 = clampGradient(((int) (l_a >> 16)) & 0xff, ((int) (l_b >> 16)) & 0xff, ((int) (l_c >> 16)) & 0xff);
        int ch3 = clampGradient(((int) (l_a >> 8 & 0xffl)), ((int) (l_b >> 8 & 0xffl)), ((int) (l_c >> 8 & 0xffl)));
        int ch4 = clampGradient(((int) (l_a & 0xffl)), ((int) (l_b & 0xffl)), (int) c & 0xff);

        return alpha << 24 | ch2 << 16 | ch3 << 8 | ch4;
    }

    private static int selectChannels(int a, int b, int c) {
        // With m the average of a and b: clamped m + (m - c) / 2 on each channel.
        long l_a = averageTwo(a, b) & 0xffffffffl;
        long l_c = c & 0xffffffffl;

        int alpha = clampAverage((int) (l_a >> 24), (int) (l_c >> 24));
        int ch2 = clampAverage(((int) (l_a >> 16 & 0xffl)), ((int) (l_c >> 16 & 0xffl)));
        int ch3 = clampAverage(((int) (l_a >> 8 & 0xffl)), ((int) (l_c >> 8 & 0xffl)));
        int ch4 = clampAverage(((int) (l_a >> 0 & 0xffl)), ((int) (l_c >> 0 & 0xffl)));

        return alpha << 24 | ch2 << 16 | ch3 << 8 | ch4;
    }

    /**
     * Channel inputs here lie between -255 and 510, so outside 0 to 255 the top byte of the
     * complement is 0 for negatives and 255 for larger values; -5 gives 0 and 300 gives 255.
     */
    private static int clampAlpha(int value) {
        // Values already in 0..255 pass through; values below 0 give 0 and values above 255 give 255.
        long l_value = value & 0xffffffffl;

        if (l_value < 256) {
            return value;
        } else {
            return (int) ((~l_value & 0xffffffffl) >> 24);
        }
    }

    /**
     * Ignores all arguments and returns a value with top byte 0xFF and the other three bytes zero.
     */
    private static int opaqueBlack(int left, int[] above, int index) {
        return 0xff000000;
    }


    private static int passThrough(int left, int[] above, int index) {
        return left;
    }


    /**
     * Functions that read above[index - 1] or above[index + 1] need the array to have an element
     * on that side of index, and no bounds are checked here.
     */
    private static int predictAbove(int left, int[] above, int index) {
        return above[index + 0];
    }


    private static int predictAboveRight(int left, int[] above, int index) {
        return above[index + 1];
    }


    /**
     * Returns the entry before index in above and does not read left.
     */
    private static int predictLeft(int left, int[] above, int index) {
        return above[index - 1];
    }


    /**
     * Rounds as averageThree does, so above[index] weighs half while left and above[index + 1]
     * weigh a quarter each.
     */
    private static int predictAverageAboveLeft(int left, int[] above, int index) {
        return averageThree(left, above[index], above[index + 1]);
    }


    private static int predictAverageLeft(int left, int[] above, int index) {
        return averageTwo(left, above[index - 1]);
    }


    private static int predictAverageSelf(int left, int[] above, int index) {
        return averageTwo(left, above[index + 0]);
    }


    private static int predictAverageLeftAbove(int left, int[] above, int index) {
        return averageTwo(above[index - 1], above[index + 0]);
    }


    private static int predictAverageAboveRight(int left, int[] above, int index) {
        return averageTwo(above[index + 0], above[index + 1]);
    }


    private static int predictAverage4(int left, int[] above, int index) {
        return averageFour(left, above[index - 1], above[index + 0], above[index + 1]);
    }

    private static int selectPredictor(int a, int b, int c) {
        // Chooses a or b by comparing their summed per-channel distances to c.
        long l_a = a & 0xffffffffl;
        long l_b = b & 0xffffffffl;
        long l_c = c & 0xffffffffl;

        int d = distanceDelta(((int) (l_a >> 24)), ((int) (l_b >> 24)), ((int) (l_c >> 24))) +
                distanceDelta(((int) (l_a >> 16)) & 0xff, ((int) (l_b >> 16)) & 0xff, ((int) (l_c >> 16)) & 0xff) +
                distanceDelta(((int) (l_a >> 8 & 0xFF)), ((int) (l_b >> 8 & 0xFF)), ((int) (l_c >> 8 & 0xFF))) +
                distanceDelta(((int) l_a & 0xff), ((int) (l_b & 0xFF)), ((int) (l_c & 0xFF)));

        // d is the summed distance of b to c minus that of a to c, so a is returned whenever b is
        // at least as close to c, ties included.
        return (d <= 0) ? ((int) l_a) : ((int) l_b);
    }


    /**
     * Passes above as a, left as b and above[index - 1] as c. When only one channel differs, with
     * above 100, left 60 and above[index - 1] 95, d = 35 - 5 = 30, so left is returned.
     */
    private static int predictSelect(int left, int[] above, int index) {
        return selectPredictor(above[index + 0], left, above[index - 1]);
    }


    private static int predictClampDelta(int left, int[] above, int index) {
        return averageChannels(left, above[index + 0], above[index - 1]);
    }


    /**
     * Averages left and above, then moves that average half its distance further from above[index
     * - 1], on each channel.
     */
    private static int predictClampAverage(int left, int[] above, int index) {
        return selectChannels(left, above[index + 0], above[index - 1]);
    }

    /**
     * Positive when a is nearer to c than b is, and zero on a tie.
     */
    private static int distanceDelta(int a, int b, int c) {
        return MathUtils.abs(b - c) - MathUtils.abs(a - c);
    }
}

/*
 * Reads a parametric tone curve of signature 1885434465, whose function type picks how many
 * fixed-point parameters follow. It evaluates the curve piecewise on an input clamped to [0, 1],
 * with the parameters held in the inherited samples array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;

class ParametricCurveTag extends ToneCurve {

    private int curveType;
    private int reserved;

    @Override
    public void read(ProfileDataReader reader) {
        signature = ValueConverter.toInt(Long.valueOf(reader.readUInt32()), 10);
        validateType();
        reservedWord = reader.readUInt32();
        curveType = reader.readUInt16();
        reserved = reader.readUInt16();
        // Function types 0 to 4 take 1, 3, 4, 5 and 7 parameters. Any other type leaves entries at
        // 0, so no parameters are read and samples keeps its earlier value.
        int entries = 0;
        switch (curveType) {
            case 0:
                entries = 1;
                break;
            case 1:
                entries = 3;
                break;
            case 2:
                entries = 4;
                break;
            case 3:
                entries = 5;
                break;
            case 4:
                entries = 7;
                break;
        }

        int uint16Entries = ValueConverter.toUInt16(entries, 8);
        if (uint16Entries != 0) {
            samples = reader.readS15Fixed16Array(ValueConverter.toInt(entries, 8));
        }
    }

    @Override
    protected void validateType() {
        if (signature != 1885434465) {
            throw new InvalidTagException();
        }
    }

    @Override
    public boolean isIdentity() {
        // Only type 0 with an exponent within EPSILON of 1 counts as identity. Unknown types
        // report true, matching evaluate's default of returning the clamped input.
        switch (curveType) {
            case 0:
                return IccSignatures.isNearOne(samples[0]);
            case 1:
            case 2:
            case 3:
            case 4:
                return false;
            default:
                return true;
        }
    }

    @Override
    public float evaluate(float v) {
        if (v < 0) {
            v = 0;
        }

        if (v > 1) {
            v = 1;
        }

        // Writing g, a, b, c, d, e, f for samples 0 to 6: type 0 gives v^g, so v 0.5 with g 2.2
        // gives about 0.2176. Type 1 gives (a v + b)^g at or above v = -b/a and 0 below it. Type 2
        // adds c above that point and returns c below it.
        float r_value = 0;
        switch (curveType) {
            case 0:
                r_value = (float) MathUtils.pow(v, samples[0]);
                break;

            case 1:
                if (v >= -samples[2] / samples[1]) {
                    r_value = (float) MathUtils.pow(samples[1] * v + samples[2], samples[0]);
                }
                break;

            case 2:
                if (v >= -samples[2] / samples[1]) {
                    r_value = (float) MathUtils.pow((double) samples[1] * v + samples[2], samples[0]) + samples[3];
                } else {
                    r_value = samples[3];
                }
                break;

            // Types 3 and 4 switch at v = d. At or above it they give (a v + b)^g, plus e for type
            // 4; below it they give the line c v, plus f for type 4.
            case 3:
                if (v >= samples[4]) {
                    r_value = (float) MathUtils.pow((double) samples[1] * v + samples[2], samples[0]);
                } else {
                    r_value = samples[3] * v;
                }
                break;

            case 4:
                if (v >= samples[4]) {
                    r_value = (float) MathUtils.pow((double) samples[1] * v + samples[2], samples[0]) + samples[5];
                } else {
                    r_value = samples[3] * v + samples[6];
                }
                break;

            default:
                r_value = v;
                break;
        }
        return r_value;
    }
}

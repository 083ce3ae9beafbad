package com.belvovio.metadata.internal.c.a.pd.internal.l51p;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

class ParametricCurveElement extends CurveElement {
    private short functionType;

    @Override
    public void read(TagReader reader) {
        signature = ValueConverter.toIntClamped(reader.readUInt32(), 10);
        checkSignature();

        reserved = reader.readUInt32();
        functionType = ValueConverter.toShort(reader.readUInt16(), 8);

        reader.readUInt16(); // reserved

        // 0       Y = X gamma
        // 1       Y = (aX + b)gamma                     X >= -b/a
        // Y = 0                                 X <  -b/a
        // 2       Y = (aX + b)gamma + c                 X >= -b/a
        // Y = c                                 X <  -b/a
        // 3       Y = (aX + b)gamma                     X >= d
        // Y = cX                                X <  d
        // 4       Y = (aX + b)gamma + e                 X >= d
        // Y = cX + f)                           X <  d
        int count;
        // Maps the function type to how many coefficients it needs, stored in order g, a, b, c, d,
        // e, f.
        switch (functionType) {
            case 0:
                count = 1;
                break;
            case 1:
                count = 3;
                break;
            case 2:
                count = 4;
                break;
            case 3:
                count = 5;
                break;
            case 4:
                count = 7;
                break;
            default:
                // An unknown type reads no coefficients and is treated as identity.
                count = 0;
                break;
        }


        if (ValueConverter.toInt(count, 8) != 0)
            coefficients = reader.readFloats(ValueConverter.toIntClamped(count, 8));
    }

    @Override
    public boolean isIdentity() {
        switch (functionType) {
            case 0:
                // Type 0 is identity only when gamma is 1.
                return ParametricMath.isUnit(coefficients[0]);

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
    public float evaluate(float value) {
        float result;

        // The input is clamped first, so out-of-range values do not reach pow.
        float x = ParametricMath.clampUnit(value);

        switch (functionType) {
            case 0: // Y = X gamma
                result = ValueConverter.toFloat(MathHelper.pow(x, coefficients[0]), 14);
                break;
            case 1: // Y = (aX + b)gamma        X >= -b/a
                // Y = 0               X <  -b/a

                result = x >= -coefficients[2] / coefficients[1]
                        ? ValueConverter.toFloat(MathHelper.pow(coefficients[1] * x + coefficients[2], ValueConverter.toDouble(coefficients[0], 13)), 14)
                        : 0;
                break;
            case 2: // Y = (aX + b)gamma + c    X >= -b/a
                // Y = c               X <  -b/a

                result = x >= -coefficients[2] / coefficients[1]
                        ? ValueConverter.toFloat(MathHelper.pow(ValueConverter.toDouble(coefficients[1], 13) * x + coefficients[2], ValueConverter.toDouble(coefficients[0], 13)), 14) + coefficients[3]
                        : coefficients[3];
                break;
            case 3: // Y = (aX + b)gamma        X >= d
                // Y = cX              X <  d

                result = x >= coefficients[4]
                        ? ValueConverter.toFloat(MathHelper.pow(ValueConverter.toDouble(coefficients[1], 13) * x + coefficients[2], ValueConverter.toDouble(coefficients[0], 13)), 14)
                        : coefficients[3] * x;
                break;
            case 4: // Y = (aX + b)gamma + e    X >= d
                // Y = cX + f)         X <  d

                result = x >= coefficients[4]
                        ? ValueConverter.toFloat(MathHelper.pow(ValueConverter.toDouble(coefficients[1], 13) * x + coefficients[2], ValueConverter.toDouble(coefficients[0], 13)), 14) + coefficients[5]
                        : coefficients[3] * x + coefficients[6];
                break;
            default:
                // Unknown types pass the clamped input through unchanged.
                result = x;
                break;
        }

        return result;
    }

    @Override
    protected void checkSignature() {
        if (signature != 0x70617261) { // 'para' = ParametricCurveType
            throw new InvalidTagException();
        }
    }

}

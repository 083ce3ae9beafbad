/*
 * Evaluates the ICC parametric curve type, whose function type number picks one of five formulas
 * built from params, with the exponent in params[0]. read picks the parameter count from the type:
 * 1, 3, 4, 5 or 7 s15Fixed16 values. An unknown type reads no parameters and then behaves as the
 * identity in both evaluate and isIdentity, neither of which touches params for it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ColorProfileException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc3.IccReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc2.IccUtils;

class ParametricCurve extends TransferCurve {
    private short curveType;

    @Override
    public boolean isIdentity() {
        switch (curveType) {
            case 0:
                // Only the plain power curve can be the identity, when its exponent is near 1.
                return IccUtils.isNearOne(params[0]);

            case 1:
            case 2:
            case 3:
            case 4:
                // Types with a threshold or offset always count as non-identity, whatever their
                // parameters.
                return false;
        }
        return true;
    }

    @Override
    public float evaluate(float x) {
        x = IccUtils.clampUnit(x);

        switch (curveType) {
            case 0:
                // With an exponent of 2.2, x = 0.5 gives about 0.218.
                return (float) MathUtils.pow(x, params[0]);
            case 1:
                // Below the point -params[2]/params[1], where params[1]*x + params[2] turns
                // negative, the curve is zero.
                if (x >= -params[2] / params[1]) {
                    return (float) MathUtils.pow(params[1] * x + params[2], params[0]);
                }
                return 0f;
            case 2:
                if (x >= -params[2] / params[1]) {
                    return (float) MathUtils.pow((double) params[1] * x + params[2], params[0]) + params[3];
                }
                // Below the threshold only the constant offset params[3] is returned.
                return params[3];
            case 3:
                // params[4] is the break point: below it the curve is the line params[3]*x, so
                // with params[3] = 0.5 and x = 0.01 under the break the result is 0.005.
                if (x >= params[4]) {
                    return (float) MathUtils.pow((double) params[1] * x + params[2], params[0]);
                }
                return params[3] * x;
            case 4:
                if (x >= params[4]) {
                    return (float) MathUtils.pow((double) params[1] * x + params[2], params[0]) + params[5];
                }
                // Same split as type 3, with params[5] added above the break and params[6] below
                // it.
                return params[3] * x + params[6];
        }
        return x;
    }

    @Override
    public void read(IccReader reader) {
        typeSignature = (int) reader.readUInt32();
        checkType();
        reserved = reader.readUInt32();
        curveType = (short) reader.readUInt16();
        // Two reserved bytes follow the function type.
        reader.readUInt16();
        int paramCount;
        switch (curveType) {
            case 0:
                paramCount = 1;
                break;
            case 1:
                paramCount = 3;
                break;
            case 2:
                paramCount = 4;
                break;
            case 3:
                paramCount = 5;
                break;
            case 4:
                paramCount = 7;
                break;
            default:
                paramCount = 0;
                break;
        }
        if (paramCount != 0) {
            params = reader.readS15Fixed16Array(paramCount);
        }
    }

    @Override
    protected void checkType() {
        if (typeSignature != IccTagTypes.parametricCurveType) {
            throw new ColorProfileException();
        }
    }
}

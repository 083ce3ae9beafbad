/*
 * Converts coordinates using a `Workbook`'s integer `scale` and its `offset`. Values below a
 * threshold are treated as fractions of scale + offset, and larger values are shifted by the
 * offset. `scaleByUnit` can first snap the coordinate to whole units of the owner's first size
 * before scaling back.
 */
package com.belvovio.metadata.internal.shapes;

class ScaleCalculator {
    static double scaleByUnit(Worksheet3 owner, double coord, Workbook ws) {
        switch (owner.getUnitKind()) {
            case 2:
                // For unit kind 2, the coordinate becomes the nearest whole count of the first
                // size; for example, 25 with size 10 gives 3.
                coord = (int) ((coord / owner.getSizes()[0]) + 0.5);
                break;
        }
        return scaleBackward(coord, ws);
    }

    static int getFixedPoint(Workbook ws) {
        // Encodes offset / scale with 8 fractional bits; for example, offset 5 and scale 10 give
        // 128.
        return (int) (ws.offset / (double) ws.scale * 256);
    }

    static double scaleForward(double num, Workbook offset) {
        double num2 = offset.scale;
        return ((num < 1.0) ? ((num * (offset.scale + offset.offset)) / num2) : (num + (offset.offset / num2)));
    }

    static double scaleBackward(double num, Workbook offset) {
        int scale = offset.scale;
        // Below scale + offset, the value is returned as a fraction of that sum, without rounding.
        if (num < (offset.scale + offset.offset)) {
            return ((1.0 * num) / (offset.scale + offset.offset));
        }
        num = ((num - offset.offset) * 100.0) / scale;
        // Rounds to two decimals; for example, scale 10, offset 2 and num 25 give 2300 / 10 = 230,
        // then 2.30.
        return (Math.floor(num + 0.5) / 100.0);
    }

    static int toPixels(double coord, Workbook ws) {
        if (coord > 1.0) {
            // Above 1.0, the result is the rounded coord * scale plus the offset rebuilt from the
            // fixed-point value. At or below 1.0, the coordinate scales the sum of scale and that
            // offset.
            return (((int) (coord * ws.scale + 0.5)) + ((int) (ws.scale * ((double) getFixedPoint(ws)) / 256.0 + 0.5)));
        }
        return (int) ((coord * (ws.scale + ((int) (ws.scale * ((double) getFixedPoint(ws)) / 256.0 + 0.5)))) + 0.5);
    }
}

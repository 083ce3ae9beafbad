/*
 * Converts lengths between pixels, points, inches, centimetres, millimetres and EMUs, and scales
 * fractions to and from fixed-point integers. Most length conversions pass through points at 72
 * per inch. Depending on the method, pixel conversions take the dpi from ScreenInfo through
 * getScreenDpi, from CellAddress.getDpi, or from an argument, so the same input can give different
 * results if those sources report different values.
 */
package com.belvovio.metadata.internal.shapes;

class UnitConverter {
    /**
     * EMUs per point. Several methods below read it, so changing it changes all of them.
     */
    static double emuPerPoint = 12700;

    static int getScreenDpi() {
        return (int) com.belvovio.metadata.internal.shapes.platform.display.ScreenInfo.getDpi();
    }

    /**
     * Unit codes, as the factors below show: 1 pixels, 2 points, 4 inches, 6 centimetres. Any
     * other code leaves the value unchanged in that step. Equal codes return the value as given,
     * so a pixel value is then not truncated.
     */
    static double convertUnits(double value, int fromUnit, int toUnit) {
        if (fromUnit == toUnit) {
            return value;
        }

        // Example: 2.54 from code 6 to code 1 at 96 dpi becomes 72 points, then 96 pixels.
        value = toPoints(value, fromUnit);
        value = fromPoints(value, toUnit);

        return value;
    }

    static double toPoints(double value, int fromUnit) {
        switch (fromUnit) {
            case 1:
                // pixels to points
                value = ratioToPoints(value, getScreenDpi());
                break;
            case 2:
                break;
            case 4:
                value *= 72;
                break;
            case 6:
                value = value / 2.54 * 72;
                break;
        }
        return value;
    }

    static double fromPoints(double value, int toUnit) {
        switch (toUnit) {
            case 1:
                // points to pixel
                value = (int) (value / 72 * CellAddress.getDpi());
                break;
            case 2:
                break;
            case 4:
                value /= 72;
                break;
            case 6:
                value = value / 72 * 2.54;
                break;
        }
        return value;
    }

    static int toEmu(double value, int dpi) {
        // Example: 96 at dpi 96 is 72 points, or 914400 EMUs. Adding 0.5 before the cast rounds
        // non-negative values to the nearest integer.
        return (int) (value * 72 / dpi * 12700.0 + 0.5);
    }

    static int fromEmu(double value, int dpi) {
        // The reverse of toEmu: 914400 EMUs at dpi 96 gives 96.
        return (int) (value / 12700.0 / 72 * dpi + 0.5);
    }

    static double emuToUnits(double value, int dpi) {
        return value / 12700.0 / 72 * dpi;
    }

    /**
     * Converts twips to pixels
     */
    static int twipsToPixels(int value0) {
        // One twip is added before dividing by 1440 per inch, and the result is truncated. For
        // example, 1439 twips at 96 dpi becomes 1440 and gives 96 rather than 95.
        value0 = value0 + 1;
        int value = (int) ((double) value0 / 1440d * getScreenDpi());
        return value;
    }


    /**
     * Converts inches to pixels
     */
    static int inchesToPixels(double value) {
        return (int) (value * getScreenDpi() + 0.5);
    }

    static double pixelsToInches(double value) {
        return value / getScreenDpi();
    }

    /**
     * Converts cm to pixels
     */
    static int cmToPixels(double value) {
        return (int) (value * getScreenDpi() / 2.54 + 0.5);
    }

    static double cmToInches(double value) {
        return value / 2.54;
    }

    static double mmToInches(double value) {
        return value / 25.4;
    }

    static double pixelsToCm(int value) {
        return value * 2.54 / getScreenDpi();
    }

    /**
     * Converts points to mm
     */
    static double pointsToMm(double value) {
        return value / 72 * 25.4;
    }

    static double parseLength(String value) {
        return convertLength(value, "px", (int) CellAddress.getDpi());
    }

    static double convertLength(String value, String units, int dpi) {
        // Everything from the first " !importa" on is dropped before the unit is read.
        int pos = value.indexOf(" !importa");
        if (pos != -1) {
            value = value.substring(0, 0 + pos);
        }
        String fromUnits = "px";
        // The last two characters are taken as the unit only when one of them is not a digit and
        // they are not a dot followed by a digit; a bare number counts as pixels. For example,
        // "12pt" gives the unit "pt" and the number "12".
        if (value.length() > 2) {
            char c1 = value.charAt(value.length() - 2), c2 = value.charAt(value.length() - 1);
            if ((c1 < '0' || c1 > '9') && c1 != '.' || c2 < '0' || c2 > '9') {
                fromUnits = value.substring(value.length() - 2);
                value = value.substring(0, 0 + (value.length() - 2));
            }
        }
        // Example: "2.54cm" to "px" at 96 dpi: 2.54 cm is 72 points, then 96 pixels. An
        // unrecognized source unit leaves the number as points, and a "pt" or unrecognized target
        // returns points.
        double fValue = NumberParser.parseDouble(value);

        if ("px".equals(fromUnits)) {
            // pixels to points
            fValue = fValue * 72 / dpi;
        } else if ("pt".equals(fromUnits)) {
            // do nothing
        } else if ("in".equals(fromUnits)) {
            fValue *= 72;
        } else if ("mm".equals(fromUnits)) {
            fValue = fValue / 10 / 2.54 * 72;
        } else if ("cm".equals(fromUnits)) {
            fValue = fValue / 2.54 * 72;
        }

        if ("px".equals(units)) {
            // points to pixels
            fValue = fValue * dpi / 72;
        } else if ("in".equals(units)) {
            fValue /= 72;
        } else if ("mm".equals(units)) {
            fValue = fValue / 72 * 2.54 * 10;
        } else if ("cm".equals(units)) {
            fValue = fValue / 72 * 2.54;
        }

        return fValue;
    }

    static int toHundredthsMm(double points) {
        // Example: 72 points gives 2540, truncated.
        return (int) (points / 72 * 2.54 * 1000);
    }

    static double hundredthsToPoints(int value) {
        // Divides by emuPerPoint, so 12700 gives 1.
        return value / emuPerPoint;
    }

    static double pointsToPixelsAt96(double value) {
        // Divides by emuPerPoint, then scales by 96/72, so 12700 gives about 1.33.
        return value / emuPerPoint * 96 / 72;
    }

    static int pointsToPixels(double points) {
        // Multiplies by emuPerPoint and rounds, so 1 gives 12700.
        return (int) (points * emuPerPoint + 0.5);
    }

    static int pointsToPixelsScaled(double points) {
        // Divides by CellAddress.getDpi and multiplies by 72 before scaling by emuPerPoint, so 96
        // at 96 dpi gives 914400.
        return (int) (points / CellAddress.getDpi() * 72 * emuPerPoint + 0.5);
    }

    static int scaleToPixels(double points, double dpi) {
        return (int) (points * dpi / 72 + 0.5);
    }

    static double pixelsToPoints(double value) {
        return value / 72;
    }

    static double pointsFromPixels(double value) {
        return value * 72;
    }

    static double ratioToPoints(double value, double dpi) {
        return value / dpi * 72;
    }

    static double percentToFraction(int value) {
        // PercentScale.factor serves both directions. fractionToPercent truncates, so a round trip
        // can lose the remainder.
        return (double) value / PercentScale.factor;
    }

    static int fractionToPercent(double value) {
        return (int) (value * PercentScale.factor);
    }

    static int toHundredths(double fraction) {
        // Rounded to the nearest integer, so 0.125 gives 13.
        return (int) (fraction * 100 + 0.5);
    }

    static double hundredthsToFraction(int hundredths) {
        return (double) hundredths / 100;
    }

    static int toHundredThousandths(double value) {
        return (int) (value * 100000 + 0.5);
    }

    static int toFourThousandths(double value) {
        // Rounded to the nearest integer, so 0.5 gives 2000.
        return (int) (value * 4000 + 0.5);
    }

    /**
     * Transforms four-thousandths into units
     */
    static double fourThousandthsToUnits(double value) {
        return value / 4000;
    }

    /**
     * Transforms hundred-thousandths into units
     */
    static double hundredThousandthsToUnits(double value) {
        return value / 100000;
    }
}

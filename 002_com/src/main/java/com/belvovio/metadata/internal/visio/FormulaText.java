/*
 * Converts between the text forms of values and their internal forms: dates, packed version
 * numbers, byte strings, colors, rounded unit conversions and named codes. The parse methods for
 * units, shape, document, container, foreign and compression types look a name up in one shared
 * KeywordIndex and switch on its position. The matching toString methods switch on the resulting
 * integer code. Integer.MIN_VALUE serves throughout as the "unset" code and pairs with the empty
 * string. Unknown input is handled per method: some pass it to ErrorThrower.fail and then return a
 * fallback, and the rest quietly return a default.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.runtime.system.globalization.CultureSettings;
import com.belvovio.metadata.internal.visio.runtime.system.drawing.ColorParser;
import com.belvovio.metadata.internal.visio.runtime.system.DecimalExponent;
import com.belvovio.metadata.internal.visio.runtime.system.DoubleMath;
import com.belvovio.metadata.internal.visio.runtime.system.Extensions;
import com.belvovio.metadata.internal.visio.runtime.system.IntParser;
import com.belvovio.metadata.internal.visio.runtime.system.LabelSize;
import com.belvovio.metadata.internal.visio.runtime.system.ByteCodec;
import com.belvovio.metadata.internal.visio.runtime.system.Arrays2;
import com.belvovio.metadata.internal.visio.runtime.system.StringHelper;
import com.belvovio.metadata.internal.visio.runtime.support.lookup.KeywordIndex;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

abstract class FormulaText {

    /**
     * A null or empty string returns the given default unchanged, and anything else goes to
     * PdfObject.parse.
     */
    public static PdfObject parseDateOrDefault(String obj, PdfObject pdfObject) throws Exception {
        if (isNullOrEmpty(obj)) {
            return pdfObject;
        }
        return PdfObject.parse(obj);
    }

    /**
     * Any failure is rethrown as IllegalArgumentException, including a null value, whose endsWith
     * call throws inside the try. DateFormat.parse(String) reads from the start and need not
     * consume the whole string, so trailing text after the seconds can be ignored.
     */
    public static PdfObject parseUtcDate(String value) {
        try {
            // The pattern below has no zone field, so the Z is dropped first and the time is then
            // read in UTC; without a Z it is read in the JVM default time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            if (value.endsWith("Z")) {
                value = value.substring(0, value.length() - 1);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            return new PdfObject(format.parse(value));
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid UTC time value: [" + value + "]. Required format: yyyy-MM-ddTHH:mm:ssZ");
        }
    }

    static String formatUtcDate(PdfObject pdfObject) {
        return pdfObject.getDateFormat().format("yyyy-MM-dd\\THH:mm:ss\\Z", CultureSettings.getCulture());
    }

    public static String formatSortable(PdfObject pdfObject) {
        return pdfObject.format("s");
    }

    /**
     * Only null and "" count as empty, so a string of spaces returns false. Comparing "" first
     * avoids a call on null.
     */
    public static boolean isNullOrEmpty(String s) {
        if ("".equals(s) || s == null) {
            return true;
        } else {
            return false;
        }
    }

    public static String versionToString(long longNumber) {
        long value = longNumber;

        return Long.toString((long) ((value >> 26) & (long)0x1f)) + "." +
                Long.toString((long) ((value >> 21) & (long)0x1f)) + "." +
                Long.toString((long) ((value >> 16) & (long)0x1f)) + "." +
                Long.toString((long) (value & (long)0xffff));
    }

    public static long parseVersion(String formula) {
        long result = 0L;
        try {
            String[] parts = StringHelper.splitChar(formula, '.');
            result = IntParser.parse(parts[3])
                    | IntParser.parse(parts[2]) << 16
                    | IntParser.parse(parts[1]) << 21
                    | IntParser.parse(parts[0]) << 26;
        } catch (Exception exception) {
        }
        return result;
    }

    /**
     * Null in gives null out, whereas fromBytes turns null into an empty string.
     */
    public static byte[] toBytes(String value) {
        byte[] bytes = null;
        if (value != null) {
            bytes = ByteCodec.decode(value);
        }
        return bytes;
    }

    /**
     * Returns "" rather than null for a null array, so the two directions are not symmetric on
     * null.
     */
    public static String fromBytes(byte[] obj) {
        String text = "";
        if (obj != null) {
            text = ByteCodec.encode(obj);
        }
        return text;
    }

    public static Color2 parseColor(String value) {
        return ColorParser.parse(value);
    }

    /**
     * Only the red, G and blue channels are written. Each is narrowed to a byte before formatting
     * with "X2".
     */
    public static String colorToHex(Color2 color2) {
        return "#"
                + Arrays2.format((byte) color2.getRed(), "X2")
                + Arrays2.format((byte) color2.getG(), "X2")
                + Arrays2.format((byte) color2.getBlue(), "X2");
    }

    public static String formatLabelSize(LabelSize labelSize) {
        return labelSize.format("B").toUpperCase();
    }

    /**
     * Multiplies by 180/π, so π/2 gives 90.
     */
    public static double radiansToDegrees(double radians) {
        return radians * 180.0 / Math.PI;
    }

    /**
     * Converts with the one-argument overload, then rounds the result to the given number of
     * digits.
     */
    public static double radiansToDegrees(double radians, int digits) {
        return DoubleMath.roundToDecimals(radiansToDegrees(radians), digits);
    }

    /**
     * minutesToSeconds and degreesToMinutes below both just multiply by 60.
     */
    public static double minutesToSeconds(double minutes) {
        return minutes * 60.0;
    }

    public static double degreesToMinutes(double degree) {
        return degree * 60.00;
    }

    /**
     * Scales by 60 through the one-argument overload and rounds the result to the given number of
     * digits.
     */
    public static double degreesToMinutes(double degree, int digits) {
        return DoubleMath.roundToDecimals(degreesToMinutes(degree), digits);
    }

    /**
     * Each inch-based divisor below is the number of inches in one target unit, so the result is
     * inches divided by it before rounding. Here one inch gives 1 / 0.03937007874015748 = 25.4.
     */
    public static double inchesToMillimeters(double inches, int digits) {
        return DoubleMath.roundToDecimals(inches / 0.03937007874015748, digits);
    }

    /**
     * One inch gives 1 / 0.3937007874015748 = 2.54 before rounding.
     */
    public static double inchesToCentimeters(double inches, int digits) {
        return DoubleMath.roundToDecimals(inches / 0.3937007874015748, digits);
    }

    /**
     * One inch divided by 39370.07874015748 gives a result 1000 times smaller than inchesToMeters.
     */
    public static double inchesToKilometers(double inches, int digits) {
        return DoubleMath.roundToDecimals(inches / 39370.07874015748, digits);
    }

    public static double inchesToMeters(double inches, int digits) {
        return DoubleMath.roundToDecimals(inches / 39.37007874015748, digits);
    }

    /**
     * 63360 is 12 × 5280, so 126720 inches gives 2.
     */
    public static double inchesToMiles(double inches, int digits) {
        return DoubleMath.roundToDecimals(inches / 63360.0, digits);
    }

    public static double inchesToNauticalMiles(double inches, int digits) {
        return DoubleMath.roundToDecimals(inches / 72913.38582677166, digits);
    }

    /**
     * The input is an area in square inches despite the parameter name, and 6272640 of them give
     * 1.
     */
    public static double squareInchesToAcres(double inches, int digits) {
        return DoubleMath.roundToDecimals(inches / 6.272639999999968E06, digits);
    }

    /**
     * One inch gives 25.4 / 4.5 ≈ 5.644 before rounding.
     */
    public static double inchesToCiceros(double inches, int digits) {
        return DoubleMath.roundToDecimals(inches / 0.17716535433070865, digits);
    }

    /**
     * Multiplies by 12; unlike the inch methods, the input here is already in ciceros.
     */
    public static double cicerosToDidots(double ciceros, int digits) {
        return DoubleMath.roundToDecimals(ciceros * 12.0, digits);
    }

    /**
     * One inch gives 25.4 / 0.375 ≈ 67.73 before rounding, which is 12 times the inchesToCiceros
     * result.
     */
    public static double inchesToDidots(double inches, int digits) {
        return DoubleMath.roundToDecimals(inches / 0.014763779527559055, digits);
    }

    /**
     * Multiplies rather than divides, so 0.5 inch gives 36.
     */
    public static double inchesToPoints(double inches, int digits) {
        return DoubleMath.roundToDecimals(inches * 72.0, digits);
    }

    public static double inchesToFeet(double inches, int digits) {
        return DoubleMath.roundToDecimals(inches / 12.0, digits);
    }

    /**
     * Like squareInchesToAcres, the input is an area in square inches, and 15500031 of them give
     * 1.
     */
    public static double squareInchesToHectares(double inches, int digits) {
        return DoubleMath.roundToDecimals(inches / 1.5500031E7, digits);
    }

    /**
     * Multiplies by 6, so 2 inches give 12. Feeding that to picasToPoints gives 144, the same as
     * inchesToPoints(2).
     */
    public static double inchesToPicas(double inches, int digits) {
        return DoubleMath.roundToDecimals(inches * 6.0, digits);
    }

    public static double picasToPoints(double picas, int digits) {
        return DoubleMath.roundToDecimals(picas * 12.0, digits);
    }

    public static double inchesToYards(double inches, int digits) {
        return DoubleMath.roundToDecimals(inches / 36.0, digits);
    }

    /**
     * 1.5 days give 36 hours before rounding.
     */
    public static double daysToHours(double days, int digits) {
        return DoubleMath.roundToDecimals(days * 24.0, digits);
    }

    /**
     * One day gives 24 × 60 = 1440.
     */
    public static double daysToMinutes(double days, int digits) {
        return DoubleMath.roundToDecimals(days * 24.0 * 60.0, digits);
    }

    /**
     * One day gives 86400.
     */
    public static double daysToSeconds(double days, int digits) {
        return DoubleMath.roundToDecimals(days * 24.0 * 60.0 * 60.0, digits);
    }

    /**
     * Ten days give about 1.43 before rounding.
     */
    public static double daysToWeeks(double days, int digits) {
        return DoubleMath.roundToDecimals(days / 7.0, digits);
    }

    /**
     * Formats with DecimalExponent under the culture from CultureSettings.
     */
    public static String formatNumber(double value) {
        return DecimalExponent.format(value, CultureSettings.getCulture());
    }

    /**
     * Rounds to the given precision first, then formats as formatNumber does.
     */
    public static String formatRounded(double value, int precision) {
        return DecimalExponent.format(DoubleMath.roundToDecimals(value, precision), CultureSettings.getCulture());
    }

    /**
     * Positions in this list are the case labels of every parse method here, so inserting,
     * removing or reordering an entry shifts all later cases. Index 0 is "" (the unset name).
     * Indexes 1–47 are units, 48–51 shape types, 52–55 document types, 56–59 container types,
     * 60–64 foreign types and 65–70 compression types. A name from another group lands on an index
     * the current switch has no case for and falls to its default.
     */
    private static final KeywordIndex keywords = new KeywordIndex("", "AC", "C", "C_D", "CM", "D", "DL", "DP", "DT", "F_I", "FT", "HA", "IN", "IN_F", "KM", "M", "MI", "MI_F", "MM", "NM", "P", "PT", "P_PT", "YD", "AD", "AM", "AS", "DA", "DEG", "RAD", "DE", "ED", "EH", "EM", "ES", "EW", "DATE", "BOOL", "COLOR", "CY", "GUID", "MULTIDIM", "NUM", "NURBS", "PER", "PNT", "POLYLINE", "STR", "Group", "Shape", "Guide", "Foreign", "Drawing", "Sheet", "Stencil", "Icon", "Document", "Page", "Master", "Style", "Object", "EnhMetaFile", "MetaFile", "Bitmap", "Ink", "GIF", "JPEG", "JPG", "No", "PNG", "TIFF");

    /**
     * Maps a unit name to its code, and unitToString reverses each of the 47 entries. For example,
     * "IN" is at index 12, gives 0x41, and unitToString(0x41) gives "IN". The empty name and any
     * name without a case return Integer.MIN_VALUE without an error.
     */
    public static int parseUnit(String name) {
        switch (keywords.indexOf(name)) {
            case 0:
                return Integer.MIN_VALUE;
            case 1:
                return 0x24;
            case 2:
                return 0x36;
            case 3:
                return 0x34;
            case 4:
                return 0x45;
            case 5:
                return 0x35;
            case 6:
                return 0x40;
            case 7:
                return 0x3f;
            case 8:
                return 48;
            case 9:
                return 0x43;
            case 10:
                return 0x42;
            case 11:
                return 0x25;
            case 12:
                return 0x41;
            case 13:
                return 0x49;
            case 14:
                return 0x48;
            case 15:
                return 0x47;
            case 16:
                return 0x44;
            case 17:
                return 0x4a;
            case 18:
                return 0x46;
            case 19:
                return 0x4c;
            case 20:
                return 0x33;
            case 21:
                return 0x32;
            case 22:
                return 0x31;
            case 23:
                return 0x4b;
            case 24:
                return 0x51;
            case 25:
                return 0x54;
            case 26:
                return 0x55;
            case 27:
                return 0x50;
            case 28:
                return 0x52;
            case 29:
                return 0x53;
            case 30:
                return 0x2a;
            case 31:
                return 0x2c;
            case 32:
                return 0x2d;
            case 33:
                return 0x2e;
            case 34:
                return 0x2f;
            case 35:
                return 0x2b;
            case 36:
                return 40;
            case 37:
                return 0x61;
            case 38:
                return 0xfb;
            case 39:
                return 0x6f;
            case 40:
                return 0x5f;
            case 41:
                return 0xe9;
            case 42:
                return 0x20;
            case 43:
                return 0x8a;
            case 44:
                return 0x21;
            case 45:
                return 0xe1;
            case 46:
                return 0x8b;
            case 47:
                return 0xe7;
            default:
                return Integer.MIN_VALUE;
        }
    }

    /**
     * An unknown code returns "" without an error, just as Integer.MIN_VALUE does.
     */
    public static String unitToString(int code) {
        switch (code) {
            case Integer.MIN_VALUE:
                return "";
            case 0x24:
                return "AC";
            case 0x36:
                return "C";
            case 0x34:
                return "C_D";
            case 0x45:
                return "CM";
            case 0x35:
                return "D";
            case 0x40:
                return "DL";
            case 0x3f:
                return "DP";
            case 48:
                return "DT";
            case 0x43:
                return "F_I";
            case 0x42:
                return "FT";
            case 0x25:
                return "HA";
            case 0x41:
                return "IN";
            case 0x49:
                return "IN_F";
            case 0x48:
                return "KM";
            case 0x47:
                return "M";
            case 0x44:
                return "MI";
            case 0x4a:
                return "MI_F";
            case 0x46:
                return "MM";
            case 0x4c:
                return "NM";
            case 0x33:
                return "P";
            case 0x32:
                return "PT";
            case 0x31:
                return "P_PT";
            case 0x4b:
                return "YD";
            case 0x51:
                return "AD";
            case 0x54:
                return "AM";
            case 0x55:
                return "AS";
            case 0x50:
                return "DA";
            case 0x52:
                return "DEG";
            case 0x53:
                return "RAD";
            case 0x2a:
                return "DE";
            case 0x2c:
                return "ED";
            case 0x2d:
                return "EH";
            case 0x2e:
                return "EM";
            case 0x2f:
                return "ES";
            case 0x2b:
                return "EW";
            case 40:
                return "DATE";
            case 0x61:
                return "BOOL";
            case 0xfb:
                return "COLOR";
            case 0x6f:
                return "CY";
            case 0x5f:
                return "GUID";
            case 0xe9:
                return "MULTIDIM";
            case 0x20:
                return "NUM";
            case 0x8a:
                return "NURBS";
            case 0x21:
                return "PER";
            case 0xe1:
                return "PNT";
            case 0x8b:
                return "POLYLINE";
            case 0xe7:
                return "STR";
            default:
                return "";
        }
    }

    /**
     * An unknown code goes to ErrorThrower.fail with the "unknowtypeerr" resource; if that call
     * returns, "Shape" is the result.
     */
    public static String shapeTypeToString(int code) throws Exception {
        switch (code) {
            case 0:
                return "Group";
            case 1:
                return "Shape";
            case 2:
                return "Guide";
            case 3:
                return "Foreign";
            case Integer.MIN_VALUE:
                return "";
            default:
                ErrorThrower.fail(ResourceStrings.get("unknowtypeerr", Extensions.toText(Integer.valueOf(code))));
                return "Shape";
        }
    }

    /**
     * The order Group, Shape, Guide, Foreign follows keyword indexes 48–51. An unmatched name
     * silently returns 0, the Group code, while "" returns Integer.MIN_VALUE.
     */
    public static int parseShapeType(String value) {
        switch (keywords.indexOf(value)) {
            case 0:
                return Integer.MIN_VALUE;
            case 48:
                return 0;
            case 49:
                return 1;
            case 50:
                return 2;
            case 51:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Maps 71, 72, 77 and 78 to the codes 0–3 that shapeTypeToString names. Any other code is
     * reported through ErrorThrower.fail, and Integer.MIN_VALUE is returned if that call returns.
     */
    public static int shapeTypeFromCode(int code) throws Exception {
        switch (code) {
            case 71:
                return 0;
            case 72:
                return 1;
            case 77:
                return 2;
            case 78:
                return 3;
            default:
                ErrorThrower.fail(ResourceStrings.get("unknowtypeerr", Extensions.toText(Integer.valueOf(code))));
                return Integer.MIN_VALUE;
        }
    }

    /**
     * The codes do not follow keyword order: Sheet (index 53) gives 3 and Stencil (index 54) gives
     * 2, matching documentTypeToString. The error message carries the name itself, and 1 is the
     * fallback.
     */
    public static int parseDocumentType(String value) throws Exception {
        switch (keywords.indexOf(value)) {
            case 0:
                return Integer.MIN_VALUE;
            case 52:
                return 1;
            case 53:
                return 3;
            case 54:
                return 2;
            case 55:
                return 4;
            default:
                ErrorThrower.fail(ResourceStrings.get("unknowtypeerr2", value));
                return 1;
        }
    }

    /**
     * Reverses parseDocumentType, so 2 gives "Stencil" and 3 gives "Sheet". Unknown codes report
     * through the same "unknowtypeerr2" resource and fall back to "Drawing".
     */
    public static String documentTypeToString(int code) throws Exception {
        switch (code) {
            case 1:
                return "Drawing";
            case 2:
                return "Stencil";
            case 3:
                return "Sheet";
            case 4:
                return "Icon";
            case Integer.MIN_VALUE:
                return "";
            default:
                ErrorThrower.fail(ResourceStrings.get("unknowtypeerr2", Extensions.toText(Integer.valueOf(code))));
                return "Drawing";
        }
    }

    /**
     * Codes 0–3 follow keyword order for Document, Page, Master and Style. Unknown names are
     * reported with the "unknowtypeerr3" resource, which parseCompressionType also uses, and 0 is
     * the fallback.
     */
    public static int parseContainerType(String name) throws Exception {
        switch (keywords.indexOf(name)) {
            case 0:
                return Integer.MIN_VALUE;
            case 56:
                return 0;
            case 57:
                return 1;
            case 58:
                return 2;
            case 59:
                return 3;
            default:
                ErrorThrower.fail(ResourceStrings.get("unknowtypeerr3", name));
                return 0;
        }
    }

    /**
     * Reverses parseContainerType for codes 0–3. Unknown codes report with "unknowtypeerr3" and
     * fall back to "Document".
     */
    public static String containerTypeToString(int code) throws Exception {
        switch (code) {
            case 0:
                return "Document";
            case 1:
                return "Page";
            case 2:
                return "Master";
            case 3:
                return "Style";
            case Integer.MIN_VALUE:
                return "";
            default:
                ErrorThrower.fail(ResourceStrings.get("unknowtypeerr3", Extensions.toText(Integer.valueOf(code))));
                return "Document";
        }
    }

    /**
     * The codes are powers of two from 4 to 64 in keyword order. Unknown names return
     * Integer.MIN_VALUE without reporting an error.
     */
    public static int parseForeignType(String value) {
        switch (keywords.indexOf(value)) {
            case 0:
                return Integer.MIN_VALUE;
            case 60:
                return 4;
            case 61:
                return 8;
            case 62:
                return 16;
            case 63:
                return 32;
            case 64:
                return 64;
            default:
                return Integer.MIN_VALUE;
        }
    }

    /**
     * Reverses parseForeignType for the five power-of-two codes. Any other code, including a sum
     * of two of them, gives "".
     */
    public static String foreignTypeToString(int code) {
        switch (code) {
            case 4:
                return "Object";
            case 8:
                return "EnhMetaFile";
            case 16:
                return "MetaFile";
            case 32:
                return "Bitmap";
            case 64:
                return "Ink";
            case Integer.MIN_VALUE:
                return "";
            default:
                return "";
        }
    }

    /**
     * "JPEG" and "JPG" both give 1, so compressionTypeToString(1) returns "JPEG" and "JPG" does
     * not round-trip. The other codes do not follow keyword order: GIF gives 2, No 0, PNG 4 and
     * TIFF 3.
     */
    public static int parseCompressionType(String name) throws Exception {
        switch (keywords.indexOf(name)) {
            case 0:
                return Integer.MIN_VALUE;
            case 65:
                return 2;
            case 66:
            case 67:
                return 1;
            case 68:
                return 0;
            case 69:
                return 4;
            case 70:
                return 3;
            default:
                ErrorThrower.fail(ResourceStrings.get("unknowtypeerr3", name));
                return Integer.MIN_VALUE;
        }
    }

    /**
     * Unknown codes are reported through "unknowtypeerr3"; if that call returns, the result is "".
     */
    public static String compressionTypeToString(int code) throws Exception {
        switch (code) {
            case 0:
                return "No";
            case 1:
                return "JPEG";
            case 2:
                return "GIF";
            case 3:
                return "TIFF";
            case 4:
                return "PNG";
            case Integer.MIN_VALUE:
                return "";
            default:
                ErrorThrower.fail(ResourceStrings.get("unknowtypeerr3", Extensions.toText(Integer.valueOf(code))));
                return "";
        }
    }

    /**
     * These names are literals rather than keyword entries, so indexes 0–5 here are unrelated to
     * the KeywordIndex positions. Codes outside 0–5 give "".
     */
    public static String geometryFlagToString(int code) {
        switch (code) {
            case 0:
                return "NoFill";
            case 1:
                return "NoLine";
            case 2:
                return "NoShow";
            case 3:
                return "NoSnap";
            case 4:
                return "Path";
            case 5:
                return "NoQuickDrag";
            default:
                return "";
        }
    }

    /**
     * Reads the byte as unsigned before dividing by 255, so (byte) 0xFF gives 1.0 rather than a
     * negative value, and 0x80 gives about 0.502.
     */
    public static double toUnitRatio(byte bits) {
        return (bits & 255) / 255.0;
    }

    /**
     * Divides the unsigned value by 127, so 127 gives 1.0 and bytes above 127 exceed it; 0xFF
     * gives about 2.008.
     */
    public static double toHalfRangeRatio(byte bits) {
        return (bits & 255) / 127.0;
    }

    static String identity(String obj) {
        return obj;
    }
}

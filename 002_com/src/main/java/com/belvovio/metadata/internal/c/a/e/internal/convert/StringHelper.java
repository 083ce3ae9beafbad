package com.belvovio.metadata.internal.c.a.e.internal.convert;

import com.belvovio.metadata.internal.core.shared.platform.internal.arrays.NumberFormatter;
import com.belvovio.metadata.internal.core.shared.platform.internal.calendar.CalendarData;
import com.belvovio.metadata.internal.core.shared.platform.internal.calendar.CultureInfo;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.MutableString;
import com.belvovio.metadata.internal.core.shared.platform.internal.types.NumberUtil;
import com.belvovio.metadata.internal.core.shared.platform.system.IFormatProvider;
import com.belvovio.metadata.internal.core.shared.platform.system.IFormattable;
import com.belvovio.metadata.internal.arrays.system.SystemArray;
import com.belvovio.metadata.internal.core.shared.platform.system.collections.generic.List2;
import com.belvovio.metadata.internal.core.shared.platform.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.shared.platform.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.shared.platform.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.shared.platform.system.exceptions.FormatException;
import com.belvovio.metadata.internal.core.shared.platform.system.exceptions.NullReferenceException;

public final class StringHelper {
    private static final TypeSpec formatterType = NumberUtil.typeSpecOf(Bitstream.class);
    public static String empty = "";
    static final char[] whitespaceChars = {'\t', '\n', '\u000b', '\f', '\r', ' ', '\u0085', '\u00a0', '\u1680', '\u2000', '\u2001',
            '\u2002', '\u2003', '\u2004', '\u2005', '\u2006', '\u2007', '\u2008', '\u2009', '\u200a', '\u200b',
            '\u2028', '\u2029', '\u3000', '\ufeff'};

    public static String valueOf(Object obj) {
        return obj == null ? empty : obj.getClass() == Byte.TYPE ? valueOf((Byte) obj) : new String(obj.toString());
    }

    public static String fromCharRange(char[] cArr, int i, int i2) {
        if (i2 < 0) {
            throw new ArgumentOutOfRangeException("length");
        }
        if (i < 0) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        if (cArr == null) {
            throw new ArgumentNullException("value");
        }
        if ((long) i + i2 > cArr.length) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        return new String(cArr, i, i2);
    }

    public static String fromCharArray(char[] cArr) {
        return cArr == null ? empty : new String(cArr);
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static String repeatChar(char c, int i) {
        if (i < 0) {
            throw new ArgumentOutOfRangeException("count");
        }
        if (i == 0) {
            return "";
        }
        char[] cArr = new char[i];
        for (int i2 = 0; i2 < i; i2++) {
            cArr[i2] = c;
        }
        return new String(cArr);
    }

    public static String removeRange(String str, int i, int i2) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (i < 0) {
            throw new ArgumentOutOfRangeException("startIndex", "Cannot be negative.");
        }
        if (i2 < 0) {
            throw new ArgumentOutOfRangeException("count", "Cannot be negative.");
        }
        if (i > str.length() - i2) {
            throw new ArgumentOutOfRangeException("count", "startIndex + count > this.length");
        }
        return new StringBuilder(str).delete(i, i + i2).toString();
    }

    public static String replaceChar(String str, char c, char c2) {
        if (str == null) {
            throw new NullReferenceException();
        }
        return str.replace(c, c2);
    }

    public static String replaceText(String str, String str2, String str3) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (str2 == null) {
            throw new ArgumentNullException("oldValue");
        }
        if (str2.length() == 0) {
            throw new ArgumentException("oldValue is the empty string.");
        }
        if (str.length() == 0) {
            return str;
        }
        if (str3 == null) {
            str3 = empty;
        }
        return str.replace(str2, str3);
    }

    public static String format(String str, Object... objArr) {
        if (str == null) {
            throw new ArgumentNullException("format");
        }
        if (objArr == null) {
            throw new ArgumentNullException("args");
        }
        return formatWithProvider((IFormatProvider) null, str, objArr);
    }

    public static String formatWithProvider(IFormatProvider iFormatProvider, String str, Object... objArr) {
        return formatInto(null, iFormatProvider, str, objArr).toString();
    }

    // Expands composite format items of the form {index[,alignment][:format]}; "{{" and "}}" are literal braces.
    public static MutableString formatInto(MutableString mutableString, IFormatProvider iFormatProvider, String str, Object... objArr) {
        MutableString mutableString2 = mutableString;
        IFormatProvider iFormatProvider2 = iFormatProvider;
        if (iFormatProvider2 == null) {
            iFormatProvider2 = CalendarData.getDefault();
        }
        String str2 = str;
        if (str2 == null) {
            throw new ArgumentNullException("format");
        } else if (objArr == null) {
            throw new ArgumentNullException("args");
        } else {
            MutableString mutableString3 = mutableString2;
            if (mutableString3 == null) {
                int length = 0;
                int i2 = 0;
                while (true) {
                    if (i2 >= objArr.length) {
                        break;
                    }
                    Object obj = objArr[i2];
                    String str3 = obj instanceof String ? (String) obj : null;
                    if (str3 == null) {
                        break;
                    }
                    length += str3.length();
                    i2++;
                }
                int i3 = i2;
                if (i3 == objArr.length) {
                    mutableString3 = new MutableString(length + str2.length());
                } else {
                    mutableString3 = new MutableString();
                }
            }
            int i4 = 0;
            int i5 = 0;
            while (i4 < str2.length()) {
                char charAt = str2.charAt(i4);
                i4++;
                char c = charAt;
                if (c == '{') {
                    mutableString3.appendRange(str2, i5, (i4 - i5) - 1);
                    if (str2.charAt(i4) == '{') {
                        i5 = i4;
                        i4++;
                    } else {
                        int[] iArr = {i4};
                        int[] iArr2 = {0};
                        int[] iArr3 = {0};
                        boolean[] zArr = {false};
                        String[] strArr = {null};
                        parseFormatItem(str2, iArr, iArr2, iArr3, zArr, strArr);
                        i4 = iArr[0];
                        int i8 = iArr2[0];
                        int i9 = iArr3[0];
                        boolean z = zArr[0];
                        String str4 = strArr[0];
                        if (i8 >= objArr.length) {
                            throw new FormatException("Index (zero based) must be greater than or equal to zero and less than the size of the argument list.");
                        }
                        Object obj2 = objArr[i8];
                        Bitstream bitstream = iFormatProvider2 == null ? null : (Bitstream) iFormatProvider2.getFormat(formatterType);
                        String str5 = obj2 == null ? empty : bitstream != null ? bitstream.format(str4, obj2, iFormatProvider2) : isNumeric(obj2) ? NumberFormatter.format(obj2, str4, iFormatProvider2) : obj2 instanceof IFormattable ? ((IFormattable) obj2).format(str4, iFormatProvider2) : obj2.toString();
                        String str6 = str5;
                        if (str6 == null) {
                            str6 = empty;
                        }
                        String str7 = str6;
                        if (i9 > str7.length()) {
                            int i12 = 32;
                            int length2 = i9 - str7.length();
                            if (z) {
                                mutableString3.append(str7);
                                mutableString3.appendRepeated((char) i12, length2);
                            } else {
                                mutableString3.appendRepeated((char) i12, length2);
                                mutableString3.append(str7);
                            }
                        } else {
                            mutableString3.append(str7);
                        }
                        i5 = i4;
                    }
                } else if (c == '}' && i4 < str2.length() && str2.charAt(i4) == '}') {
                    mutableString3.appendRange(str2, i5, (i4 - i5) - 1);
                    i5 = i4;
                    i4++;
                } else if (c == '}') {
                    throw new FormatException("Input string was not in a correct format.");
                }
            }
            if (i5 < str2.length()) {
                mutableString3.appendRange(str2, i5, str2.length() - i5);
            }
            return mutableString3;
        }
    }

    // Parses "index[,alignment][:format]}" from position iArr[0]; index, alignment, left-alignment flag and format are returned through the arrays.
    private static void parseFormatItem(String str, int[] iArr, int[] iArr2, int[] iArr3, boolean[] zArr, String[] strArr) {
        int length = str.length();
        iArr2[0] = parseNumber(str, iArr);
        if (iArr2[0] < 0) {
            throw new FormatException("Input string was not in a correct format.");
        }
        if (iArr[0] < length && str.charAt(iArr[0]) == ',') {
            iArr[0]++;
            while (iArr[0] < length && CharClassifier.isWhitespace(str.charAt(iArr[0]))) {
                iArr[0]++;
            }
            int i = iArr[0];
            strArr[0] = substringRange(str, i, iArr[0] - i);
            zArr[0] = iArr[0] < length && str.charAt(iArr[0]) == '-';
            if (zArr[0]) {
                iArr[0]++;
            }
            iArr3[0] = parseNumber(str, iArr);
            if (iArr3[0] < 0) {
                throw new FormatException("Input string was not in a correct format.");
            }
        } else {
            iArr3[0] = 0;
            zArr[0] = false;
            strArr[0] = empty;
        }
        if (iArr[0] < length && str.charAt(iArr[0]) == ':') {
            int i2 = ++iArr[0];
            while (iArr[0] < length && str.charAt(iArr[0]) != '}') {
                iArr[0]++;
            }
            strArr[0] = concat(strArr[0], substringRange(str, i2, iArr[0] - i2));
        } else {
            strArr[0] = null;
        }
        if (iArr[0] < length && str.charAt(iArr[0]++) == '}') {
            return;
        }
        throw new FormatException("Input string was not in a correct format.");
    }

    // Reads decimal digits at iArr[0]; returns -1 if there are none or they run to the end of the string.
    private static int parseNumber(String str, int[] iArr) {
        int i = iArr[0];
        int i2 = 0;
        int length = str.length();
        while (true) {
            if (i >= length) {
                break;
            }
            char charAt = str.charAt(i);
            if (charAt < '0' || '9' < charAt) {
                break;
            }
            i2 = ((i2 * 10) + charAt) - 48;
            i++;
        }
        int i3 = i;
        if (i3 == iArr[0] || i3 == length) {
            return -1;
        }
        iArr[0] = i3;
        return i2;
    }

    public static void copyChars(String str, int i, char[] cArr, int i2, int i3) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (cArr == null) {
            throw new ArgumentNullException("destination");
        }
        if (i < 0) {
            throw new ArgumentOutOfRangeException("sourceIndex", "Cannot be negative");
        }
        if (i2 < 0) {
            throw new ArgumentOutOfRangeException("destinationIndex", "Cannot be negative.");
        }
        if (i3 < 0) {
            throw new ArgumentOutOfRangeException("count", "Cannot be negative.");
        }
        if (i > str.length() - i3) {
            throw new ArgumentOutOfRangeException("sourceIndex", "sourceIndex + count > Length");
        }
        if (i2 > cArr.length - i3) {
            throw new ArgumentOutOfRangeException("destinationIndex", "destinationIndex + count > destination.Length");
        }
        str.getChars(i, i + i3, cArr, i2);
    }

    public static String insertString(String str, int i, String str2) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (str2 == null) {
            throw new ArgumentNullException("value");
        }
        if (i < 0 || i > str.length()) {
            throw new ArgumentOutOfRangeException("startIndex", "Cannot be negative and must be less than or equal to length of string.");
        }
        if (str2.length() == 0) {
            return str;
        }
        if (str.length() == 0) {
            return str2;
        }
        return new StringBuilder(str).insert(i, str2).toString();
    }

    public static int indexOfAny(String str, char[] cArr) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (cArr == null) {
            throw new ArgumentNullException();
        }
        if (str.length() == 0) {
            return -1;
        }
        return indexOfAnyFrom(str, cArr, 0);
    }

    public static int indexOfAnyFrom(String str, char[] cArr, int i) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (cArr == null) {
            throw new ArgumentNullException();
        }
        if (i < 0 || i > str.length()) {
            throw new ArgumentOutOfRangeException();
        }
        if (isNullOrEmpty(str) || cArr == null || cArr.length == 0 || i > str.length()) {
            return -1;
        }
        return indexOfAnyRange(str, cArr, i, str.length() - i);
    }

    public static int indexOfAnyRange(String str, char[] cArr, int i, int i2) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (cArr == null) {
            throw new ArgumentNullException();
        }
        if (i < 0 || i > str.length()) {
            throw new ArgumentOutOfRangeException();
        }
        if (i2 < 0 || i > str.length() - i2) {
            throw new ArgumentOutOfRangeException("count", "Count cannot be negative, and startIndex + count must be less than length of the string.");
        }
        int i3 = i + i2;
        int i4 = i3 - 1;
        int length = cArr.length;
        int i5 = length - 1;
        for (int i6 = i; i6 < i3; i6++) {
            char charAt = str.charAt(i6);
            for (int i7 = 0; i7 < length; i7++) {
                if (cArr[i7] == charAt) {
                    if (i6 >= i4 || i7 >= i5 || !Character.isHighSurrogate(charAt)) {
                        return i6;
                    }
                    if (cArr[i7 + 1] == str.charAt(i6 + 1)) {
                        return i6;
                    }
                }
            }
        }
        return -1;
    }

    public static int lastIndexOfAny(String str, char[] cArr) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (cArr == null) {
            throw new ArgumentNullException();
        }
        if (str.length() == 0) {
            return -1;
        }
        for (int length = str.length() - 1; length >= 0; length--) {
            for (int i = 0; i < cArr.length; i++) {
                if (str.charAt(length) == cArr[i]) {
                    return length;
                }
            }
        }
        return -1;
    }

    public static String trim(String str) {
        if (str == null) {
            throw new NullReferenceException();
        }
        return trimChars(str, whitespaceChars);
    }

    public static String trimChars(String str, char... cArr) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (cArr == null || cArr.length == 0) {
            return trim(str);
        }
        if (str.length() == 0) {
            return empty;
        }
        int length = str.length();
        int i3 = 0;
        while (i3 < length && containsChar(cArr, str.charAt(i3))) {
            i3++;
        }
        while (i3 < length && containsChar(cArr, str.charAt(length - 1))) {
            length--;
        }
        return (i3 <= 0 && length >= str.length()) ? str : str.substring(i3, length);
    }

    public static String trimStart(String str) {
        if (str == null) {
            throw new NullReferenceException();
        }
        return trimStartChars(str, whitespaceChars);
    }

    public static String trimStartChars(String str, char... cArr) {
        int start;
        if (str == null) {
            throw new NullReferenceException();
        }
        if (str.length() == 0) {
            return empty;
        }
        int length = str.length();
        if (cArr == null || cArr.length == 0) {
            start = findNonWhitespace(str, 0, str.length(), 1);
        } else {
            start = 0;
            while (start < length && containsChar(cArr, str.charAt(start))) {
                start++;
            }
        }
        return start > 0 ? str.substring(start) : str;
    }

    public static String trimEndChars(String str, char... cArr) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (str.length() == 0) {
            return empty;
        }
        int length = str.length();
        int i = 0;
        if (cArr == null || cArr.length == 0) {
            length = findNonWhitespace(str, str.length() - 1, -1, -1);
            length++;
        } else {
            while (i < length && containsChar(cArr, str.charAt(length - 1))) {
                length--;
            }
        }
        return length < str.length() ? str.substring(i, length) : str;
    }

    // Walks from i towards i2 in steps of i3 and returns the first index holding a non-whitespace char (or i2).
    private static int findNonWhitespace(String str, int i, int i2, int i3) {
        int i4 = i;
        while (true) {
            int i5 = i4;
            if (i5 == i2) {
                return i5;
            }
            char charAt = str.charAt(i5);
            if (charAt < 133) {
                if (charAt != ' ' && (charAt < '\t' || charAt > '\r')) {
                    return i5;
                }
            } else if (charAt != 160 && charAt != 65279 && charAt != '\u3000' && charAt != 133 && charAt != '\u1680' && charAt != 8232 && charAt != 8233 && (charAt < '\u2000' || charAt > '\u200b')) {
                return i5;
            }
            i4 = i5 + i3;
        }
    }

    private static boolean containsChar(char[] cArr, char c) {
        for (int i = 0; i < cArr.length; i++) {
            if (cArr[i] == c) {
                return true;
            }
        }
        return false;
    }

    public static String joinStrings(String str, String[] strArr) {
        if (strArr == null) {
            throw new ArgumentNullException("value");
        }
        String str2 = str;
        if (str2 == null) {
            str2 = "";
        }
        boolean z = true;
        StringBuilder sb = new StringBuilder();
        for (String str3 : strArr) {
            if (z) {
                z = false;
            } else {
                sb.append(str2);
            }
            if (str3 != null) {
                sb.append(str3);
            }
        }
        return sb.toString();
    }

    public static String joinRange(String str, String[] strArr, int i, int i2) {
        if (strArr == null) {
            throw new ArgumentNullException("value");
        }
        if (i < 0) {
            throw new ArgumentOutOfRangeException("startIndex", "< 0");
        }
        if (i2 < 0) {
            throw new ArgumentOutOfRangeException("count", "< 0");
        }
        if (i > strArr.length - i2) {
            throw new ArgumentOutOfRangeException("startIndex", "startIndex + count > value.length");
        }
        if (i == strArr.length) {
            return empty;
        }
        if (str == null) {
            str = empty;
        }
        String str2 = empty;
        boolean z = true;
        for (int i3 = i; i3 < i + i2; i3++) {
            String str3 = strArr[i3];
            String str4 = str3;
            if (str3 == null) {
                str4 = empty;
            }
            String str5 = str4;
            if (z) {
                z = false;
                str2 = copyOf(str5);
            } else {
                str2 = concatStrings(str2, str, str5);
            }
        }
        return str2;
    }

    public static String[] splitChar(String str, char c) {
        if (str == null) {
            throw new NullReferenceException();
        }
        int[] iArr = new int[str.length()];
        int i = 0;
        for (int i2 = 0; i2 < str.length(); i2++) {
            if (str.charAt(i2) == c) {
                int i3 = i;
                i = i3 + 1;
                iArr[i3] = i2;
            }
        }
        String[] strArr = new String[i + 1];
        if (i == 0) {
            strArr[0] = str;
            return strArr;
        }
        int i4 = 0;
        int i5 = 0;
        for (int i6 = 0; i6 < i; i6++) {
            int i7 = iArr[i6];
            strArr[i4++] = str.substring(i5, i7);
            i5 = i7 + 1;
        }
        strArr[i4] = str.substring(i5, str.length());
        return strArr;
    }

    public static String[] splitStrings(String str, String[] strArr, int i) {
        if (str == null) {
            throw new NullReferenceException();
        }
        return splitStringsOptions(str, strArr, Integer.MAX_VALUE, i);
    }

    public static String[] splitStringsOptions(String str, String[] strArr, int i, int i2) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (i < 0) {
            throw new ArgumentOutOfRangeException("count", "Count cannot be less than zero.");
        }
        if (i2 != 0 && i2 != 1) {
            throw new ArgumentException(concatObjects("Illegal enum value: ", Integer.valueOf(i2), "."));
        }
        if (i <= 1) {
            return i == 0 ? new String[0] : new String[]{str};
        }
        boolean z = (i2 & 1) != 0;
        if (strArr == null || strArr.length == 0) {
            return splitCharsCore(str, null, i, z);
        }
        if (str.length() == 0 && z) {
            return new String[0];
        }
        List2 list2 = new List2();
        int i3 = 0;
        int i4 = 0;
        while (i3 < str.length()) {
            int i5 = -1;
            int i6 = Integer.MAX_VALUE;
            for (int i7 = 0; i7 < strArr.length; i7++) {
                String str2 = strArr[i7];
                if (str2 != null && str2.length() != 0) {
                    int indexOfComparisonRange = indexOfComparisonRange(str, str2, i3, str.length() - i3, (short) 4);
                    if (indexOfComparisonRange >= 0 && indexOfComparisonRange < i6) {
                        i5 = i7;
                        i6 = indexOfComparisonRange;
                    }
                }
            }
            if (i5 == -1) {
                break;
            }
            if (i6 != i3 || !z) {
                if (list2.size() == i - 1) {
                    break;
                }
                list2.addItem(substringRange(str, i3, i6 - i3));
            }
            i3 = i6 + strArr[i5].length();
            i4++;
        }
        if (i4 == 0) {
            return new String[]{str};
        }
        if (z && i4 != 0 && i3 == str.length() && list2.size() == 0) {
            return new String[0];
        }
        if (!z || i3 != str.length()) {
            list2.addItem(substringFrom(str, i3));
        }
        return (String[]) list2.toArray(new String[0]);
    }

    public static String[] splitChars(String str, char... cArr) {
        if (str == null) {
            throw new NullReferenceException();
        }
        return splitCharsOptions(str, cArr, Integer.MAX_VALUE, 0);
    }

    public static String[] splitCharsLimit(String str, char[] cArr, int i) {
        if (str == null) {
            throw new NullReferenceException();
        }
        return splitCharsOptions(str, cArr, i, 0);
    }

    public static String[] splitCharsComparison(String str, char[] cArr, short s) {
        if (str == null) {
            throw new NullReferenceException();
        }
        return splitCharsOptions(str, cArr, Integer.MAX_VALUE, s);
    }

    public static String[] splitCharsOptions(String str, char[] cArr, int i, int i2) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (i < 0) {
            throw new ArgumentOutOfRangeException("count", "Count cannot be less than zero.");
        }
        if (i2 != 0 && i2 != 1) {
            throw new ArgumentException(concatObjects("Illegal enum value: ", Integer.valueOf(i2), "."));
        }
        if (str.length() == 0 && (i2 & 1) != 0) {
            return new String[0];
        }
        if (i <= 1) {
            return i == 0 ? new String[0] : new String[]{str};
        }
        return splitCharsCore(str, cArr, i, i2 != 0);
    }

    private static String[] splitCharsCore(String str, char[] cArr, int i, boolean z) {
        char[] cArr2 = cArr;
        if (cArr2 == null || cArr2.length == 0) {
            cArr2 = whitespaceChars;
        }
        int[] iArr = new int[str.length()];
        int i2 = 0;
        for (int i3 = 0; i3 < str.length(); i3++) {
            int i4 = 0;
            while (true) {
                if (i4 >= cArr2.length) {
                    break;
                }
                if (str.charAt(i3) == cArr2[i4]) {
                    int i5 = i2;
                    i2 = i5 + 1;
                    iArr[i5] = i3;
                    break;
                }
                i4++;
            }
        }
        if (i2 == str.length() && z) {
            return new String[0];
        }
        int pieceCount = i2;
        if (i != Integer.MAX_VALUE && i < i2) {
            pieceCount = i;
        }
        String[] strArr = new String[pieceCount + 1];
        if (i2 == 0) {
            strArr[0] = str;
            return strArr;
        }
        int i6 = 0;
        int i7 = 0;
        for (int i8 = 0; i8 < pieceCount && (i == Integer.MAX_VALUE || i8 < i - 1); i8++) {
            int i9 = iArr[i8];
            String substring = str.substring(i7, i9);
            if (!substring.equals(empty) || !z) {
                strArr[i6] = substring;
                i6++;
            }
            i7 = i9 + 1;
        }
        String substring2 = str.substring(i7, str.length());
        if (!z || !substring2.equals(empty)) {
            if (substring2.length() > 0 && z) {
                substring2 = stripLeadingChars(substring2, cArr2);
            }
            strArr[i6] = substring2;
        }
        if (strArr.length > i && !z) {
            String[] strArr2 = new String[i];
            SystemArray.copyElements(SystemArray.wrap(strArr), 0, SystemArray.wrap(strArr2), 0, i);
            return strArr2;
        } else if (z) {
            int kept = 0;
            int position = 0;
            int[] iArr5 = new int[strArr.length];
            for (String str2 : strArr) {
                if (str2 != null && !str2.equals(empty)) {
                    iArr5[kept++] = position;
                }
                position++;
            }
            if (kept <= 0) {
                return new String[0];
            }
            String[] strArr3 = new String[kept];
            for (int i12 = 0; i12 < kept; i12++) {
                strArr3[i12] = strArr[iArr5[i12]];
            }
            if (kept < i && indexOfAny(strArr3[kept - 1], cArr2) != -1) {
                if (kept == 1) {
                    return splitCharsCore(strArr3[kept - 1], cArr2, i, z);
                }
                String[] strArr4 = splitCharsCore(strArr3[kept - 1], cArr2, i - kept, z);
                String[] joined = new String[kept - 1 + strArr4.length];
                System.arraycopy(strArr3, 0, joined, 0, kept - 1);
                for (int i13 = 0; i13 < strArr4.length; i13++) {
                    joined[kept - 1 + i13] = strArr4[i13];
                }
                return joined;
            }
            return strArr3;
        } else {
            return strArr;
        }
    }

    private static String stripLeadingChars(String str, char[] cArr) {
        String str2 = str;
        while (true) {
            String str3 = str2;
            if (indexOfAny(str3, cArr) != 0) {
                return str3;
            }
            str2 = substringFrom(str3, 1);
        }
    }

    public static String concat(String str, String str2) {
        String str3 = str;
        if (str3 == null) {
            str3 = "";
        }
        String str4 = str2;
        if (str4 == null) {
            str4 = "";
        }
        return str3 + str4;
    }

    public static String concatChar(String str, char c) {
        String str2 = str;
        if (str2 == null) {
            str2 = "";
        }
        return str2 + c;
    }

    public static String concatObject(String str, Object obj) {
        String str2 = str;
        if (str2 == null) {
            str2 = "";
        }
        return str2 + obj;
    }

    public static boolean startsWithCulture(String str, String str2) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (str2 == null) {
            throw new ArgumentNullException("value");
        }
        return CultureInfo.getCurrent().getCompareInfo().startsWith(str, str2, 0L);
    }

    public static boolean startsWithComparison(String str, String str2, short s) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (str2 == null) {
            throw new ArgumentNullException("value");
        }
        switch (s) {
            case 0:
                return CultureInfo.getCurrent().getCompareInfo().startsWith(str, str2, 0L);
            case 1:
                return CultureInfo.getCurrent().getCompareInfo().startsWith(str, str2, 1L);
            case 2:
                return CultureInfo.getInvariant().getCompareInfo().startsWith(str, str2, 0L);
            case 3:
                return CultureInfo.getInvariant().getCompareInfo().startsWith(str, str2, 1L);
            case 4:
                return CultureInfo.getCurrent().getCompareInfo().startsWith(str, str2, 1073741824L);
            case 5:
                return CultureInfo.getCurrent().getCompareInfo().startsWith(str, str2, 268435456L);
            default:
                throw new ArgumentException(format("Invalid value '{0}' for StringComparison", Short.valueOf(s)), "comparisonType");
        }
    }

    public static boolean startsWithCase(String str, String str2, boolean z, CultureInfo cultureInfo) {
        if (str == null) {
            throw new NullReferenceException();
        }
        CultureInfo cultureInfo2 = cultureInfo;
        if (cultureInfo2 == null) {
            cultureInfo2 = CultureInfo.getCurrent();
        }
        return cultureInfo2.getCompareInfo().startsWith(str, str2, z ? 1L : 0L);
    }

    public static boolean endsWithComparison(String str, String str2, short s) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (str2 == null) {
            throw new ArgumentNullException("value");
        }
        switch (s) {
            case 0:
                return CultureInfo.getCurrent().getCompareInfo().endsWith(str, str2, 0L);
            case 1:
                return CultureInfo.getCurrent().getCompareInfo().endsWith(str, str2, 1L);
            case 2:
                return CultureInfo.getInvariant().getCompareInfo().endsWith(str, str2, 0L);
            case 3:
                return CultureInfo.getInvariant().getCompareInfo().endsWith(str, str2, 1L);
            case 4:
                return CultureInfo.getCurrent().getCompareInfo().endsWith(str, str2, 1073741824L);
            case 5:
                return CultureInfo.getCurrent().getCompareInfo().endsWith(str, str2, 268435456L);
            default:
                throw new ArgumentException(format("Invalid value '{0}' for StringComparison", Short.valueOf(s)), "comparisonType");
        }
    }

    public static boolean endsWithCase(String str, String str2, boolean z, CultureInfo cultureInfo) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (str2 == null) {
            throw new ArgumentNullException("value");
        }
        CultureInfo cultureInfo2 = cultureInfo;
        if (cultureInfo2 == null) {
            cultureInfo2 = CultureInfo.getCurrent();
        }
        return cultureInfo2.getCompareInfo().endsWith(str, str2, z ? 1L : 0L);
    }

    public static boolean endsWithCulture(String str, String str2) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (str2 == null) {
            throw new ArgumentNullException("value");
        }
        return CultureInfo.getCurrent().getCompareInfo().endsWith(str, str2, 0L);
    }

    public static String toLower(String str) {
        if (str == null) {
            throw new NullReferenceException();
        }
        return toLowerCulture(str, CultureInfo.getCurrent());
    }

    public static String toLowerCulture(String str, CultureInfo cultureInfo) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (cultureInfo == null) {
            throw new ArgumentNullException("culture");
        }
        return str.toLowerCase(CultureInfo.toLocale(cultureInfo));
    }

    public static String copyOf(String str) {
        if (str == null) {
            throw new ArgumentNullException("str");
        }
        int length = str.length();
        return new String(str.toCharArray(), 0, length);
    }

    public static int lastIndexOfString(String str, String str2) {
        if (str == null) {
            throw new NullReferenceException();
        }
        return lastIndexOfRange(str, str2, str.length() - 1, str.length());
    }

    public static int lastIndexOfComparison(String str, String str2, short s) {
        if (str == null) {
            throw new NullReferenceException();
        }
        return str.length() == 0 ? str2.length() == 0 ? 0 : -1 : lastIndexOfComparisonRange(str, str2, str.length() - 1, str.length(), s);
    }

    public static int lastIndexOfOrdinal(String str, String str2, short s) {
        if (str == null) {
            throw new NullReferenceException();
        }
        return str.length() == 0 ? str2.length() == 0 ? 0 : -1 : str.lastIndexOf(str2);
    }

    public static int lastIndexOfRange(String str, String str2, int i, int i2) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (str2 == null) {
            throw new ArgumentNullException("value");
        }
        if (str.length() == 0) {
            return str2.length() == 0 ? 0 : -1;
        }
        if (i < -1 || i > str.length()) {
            throw new ArgumentOutOfRangeException("startIndex", "< 0 || > this.Length");
        }
        if (i2 < 0 || i2 > str.length()) {
            throw new ArgumentOutOfRangeException("count", "< 0 || > this.Length");
        }
        if ((i - i2) + 1 < 0) {
            throw new ArgumentOutOfRangeException("startIndex - count + 1 < 0");
        }
        if (str2.length() == 0) {
            return Math.min(str.length() - 1, i);
        }
        return (i != 0 || str.length() != 0) ? (str.length() != 0 || str2.length() <= 0) ? i2 == 0 ? -1 : CultureInfo.getCurrent().getCompareInfo().lastIndexOf(str, str2, i == str.length() ? i - 1 : i, i2) : -1 : -1;
    }

    public static int lastIndexOfChar(String str, char c) {
        if (str == null) {
            throw new NullReferenceException();
        }
        return str.length() == 0 ? -1 : lastIndexOfCharRange(str, c, str.length() - 1, str.length());
    }

    public static int lastIndexOfCharAt(String str, char c, int i) {
        if (str == null) {
            throw new NullReferenceException();
        }
        return lastIndexOfCharRange(str, c, i, i + 1);
    }

    public static int lastIndexOfCharRange(String str, char c, int i, int i2) {
        int lastIndexOf;
        if (str == null) {
            throw new NullReferenceException();
        }
        if (str.length() == 0) {
            return -1;
        }
        if (i < 0 || i >= str.length()) {
            throw new ArgumentOutOfRangeException("startIndex", "< 0 || >= this.Length");
        }
        if (i2 < 0 || i2 > str.length()) {
            throw new ArgumentOutOfRangeException("count", "< 0 || > this.Length");
        }
        if ((i - i2) + 1 < 0) {
            throw new ArgumentOutOfRangeException("startIndex - count + 1 < 0");
        }
        int i3 = (i - i2) + 1;
        int lastIndexOf2 = str.substring(i3, i + 1).lastIndexOf(c, i2 - 1);
        if (lastIndexOf2 < 0) {
            lastIndexOf = lastIndexOf2;
        } else {
            lastIndexOf = lastIndexOf2 + i3;
        }
        return lastIndexOf;
    }

    public static int lastIndexOfComparisonRange(String str, String str2, int i, int i2, short s) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (str2 == null) {
            throw new ArgumentNullException("value");
        }
        if (str.length() == 0) {
            return str2.length() == 0 ? 0 : -1;
        }
        if (s < 0 || s > 5) {
            throw new ArgumentException("comparisonType");
        }
        if (str2.length() == 0) {
            return Math.min(str.length() - 1, i);
        }
        if (i < 0 || i > str.length()) {
            throw new ArgumentOutOfRangeException("startIndex");
        } else if (i2 < 0 || i < i2 - 1) {
            throw new ArgumentOutOfRangeException("count");
        } else {
            switch (s) {
                case 0:
                    return CultureInfo.getCurrent().getCompareInfo().lastIndexOf(str, str2, i, i2, 0L);
                case 1:
                    return CultureInfo.getCurrent().getCompareInfo().lastIndexOf(str, str2, i, i2, 1L);
                case 2:
                    return CultureInfo.getInvariant().getCompareInfo().lastIndexOf(str, str2, i, i2, 0L);
                case 3:
                    return CultureInfo.getInvariant().getCompareInfo().lastIndexOf(str, str2, i, i2, 1L);
                case 4:
                    return CultureInfo.getInvariant().getCompareInfo().lastIndexOf(str, str2, i, i2, 1073741824L);
                case 5:
                    return CultureInfo.getInvariant().getCompareInfo().lastIndexOf(str, str2, i, i2, 268435456L);
                default:
                    throw new ArgumentException(format("Invalid value '{0}' for StringComparison", Short.valueOf(s)), "comparisonType");
            }
        }
    }

    public static boolean equalsOrdinal(String str, String str2) {
        if (str == str2) {
            return true;
        }
        if (str != null && str.equals(str2)) {
            return true;
        }
        return false;
    }

    public static boolean equalsComparison(String str, String str2, short s) {
        if (str == str2) {
            return true;
        }
        if (str != null && str2 != null && compareComparison(str, str2, s) == 0) {
            return true;
        }
        return false;
    }

    public static int compareCulture(String str, String str2) {
        return CultureInfo.getCurrent().getCompareInfo().compare(str, str2, 0L);
    }

    public static int compareIgnoreCase(String str, String str2, boolean z) {
        return CultureInfo.getCurrent().getCompareInfo().compare(str, str2, z ? 1L : 0L);
    }

    public static int compareCultureCase(String str, String str2, boolean z, CultureInfo cultureInfo) {
        if (cultureInfo == null) {
            throw new ArgumentNullException("culture");
        }
        return cultureInfo.getCompareInfo().compare(str, str2, z ? 1L : 0L);
    }

    public static int compareRange(String str, int i, String str2, int i2, int i3) {
        return compareRangeCulture(str, i, str2, i2, i3, false, CultureInfo.getCurrent());
    }

    public static int compareRangeCase(String str, int i, String str2, int i2, int i3, boolean z) {
        return compareRangeCulture(str, i, str2, i2, i3, z, CultureInfo.getCurrent());
    }

    public static int compareRangeCulture(String str, int i, String str2, int i2, int i3, boolean z, CultureInfo cultureInfo) {
        if (cultureInfo == null) {
            throw new ArgumentNullException("culture");
        }
        if (i3 == 0) {
            return 0;
        }
        if (str == null) {
            return str2 == null ? 0 : -1;
        }
        if (str2 == null) {
            return 1;
        }
        if (i > str.length() || i2 > str2.length() || i < 0 || i2 < 0 || i3 < 0) {
            throw new ArgumentException();
        }
        long j = z ? 1L : 0L;
        int i4 = i3;
        int i5 = i3;
        if (i3 > str.length() - i) {
            i4 = str.length() - i;
        }
        if (i3 > str2.length() - i2) {
            i5 = str2.length() - i2;
        }
        return cultureInfo.getCompareInfo().compare(str, i, i4, str2, i2, i5, j);
    }

    public static int compareComparison(String str, String str2, short s) {
        switch (s) {
            case 0:
                return compareCultureCase(str, str2, false, CultureInfo.getCurrent());
            case 1:
                return compareCultureCase(str, str2, true, CultureInfo.getCurrent());
            case 2:
                return compareCultureCase(str, str2, false, CultureInfo.getInvariant());
            case 3:
                return compareCultureCase(str, str2, true, CultureInfo.getInvariant());
            case 4:
                return compareOrdinal(str, str2);
            case 5:
                return compareOrdinalIgnoreCase(str, str2);
            default:
                String format = format("Invalid value '{0}' for StringComparison", Short.valueOf(s));
                throw new ArgumentException(new StringBuilder().append(format).append("\r\n").append("Parameter name: ").append("comparisonType").toString());
        }
    }

    public static int compareOrdinal(String str, String str2) {
        if (str == null && str2 == null) {
            return 0;
        }
        if (str == null) {
            return -1;
        }
        return str2 == null ? 1 : str.compareTo(str2);
    }

    public static int compareSubstring(String str, int i, String str2, int i2, int i3) {
        String str3 = str;
        String str4 = str2;
        if (i > str3.length() || i2 > str4.length() || i < 0 || i2 < 0 || i3 < 0) {
            throw new ArgumentException();
        }
        return str3.substring(i, Math.min(i + i3, str3.length())).compareTo(str4.substring(i2, Math.min(i2 + i3, str4.length())));
    }

    private static int compareOrdinalIgnoreCase(String str, String str2) {
        return str.compareToIgnoreCase(str2);
    }

    public static int indexOfString(String str, String str2) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (str2 == null) {
            throw new ArgumentNullException("value");
        }
        if (str2.length() == 0) {
            return 0;
        }
        if (str.length() == 0) {
            return -1;
        }
        return CultureInfo.getCurrent().getCompareInfo().indexOf(str, str2, 0, str.length(), 1073741824L);
    }

    public static int indexOfSubstring(String str, String str2) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (str2 == null) {
            throw new ArgumentNullException("value");
        }
        if (str2.length() == 0) {
            return 0;
        }
        if (str.length() == 0) {
            return -1;
        }
        return indexOfStringFromIndex(str, str2, 0);
    }

    public static int indexOfStringFrom(String str, String str2, int i) {
        if (str == null) {
            throw new NullReferenceException();
        }
        return indexOfStringRange(str, str2, i, str.length() - i);
    }

    public static int indexOfStringFromIndex(String str, String str2, int i) {
        if (str == null) {
            throw new NullReferenceException();
        }
        return str.indexOf(str2, i);
    }

    public static int indexOfChar(String str, char c) {
        if (str == null) {
            throw new NullReferenceException();
        }
        return indexOfCharFromIndex(str, c, 0);
    }

    public static int indexOfCharFromIndex(String str, char c, int i) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (i < 0) {
            throw new ArgumentOutOfRangeException("startIndex", "< 0");
        } else if (i > str.length()) {
            throw new ArgumentOutOfRangeException("startIndex", "startIndex > this.length");
        } else if ((i == 0 && str.length() == 0) || i == str.length()) {
            return -1;
        } else {
            return str.indexOf(c, i);
        }
    }

    public static int indexOfCharRange(String str, char c, int i, int i2) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (i < 0 || i > str.length()) {
            throw new ArgumentOutOfRangeException("startIndex", "Cannot be negative and must be< 0");
        }
        if (i2 < 0) {
            throw new ArgumentOutOfRangeException("count", "< 0");
        }
        if (i > str.length() - i2) {
            throw new ArgumentOutOfRangeException("count", "startIndex + count > this.length");
        }
        if ((i != 0 || str.length() != 0) && i != str.length()) {
            if (i2 == 0) {
                return -1;
            }
            int indexOf = str.indexOf(c, i);
            return indexOf >= i + i2 ? -1 : indexOf;
        }
        return -1;
    }

    public static int indexOfComparison(String str, String str2, short s) {
        if (str == null) {
            throw new NullReferenceException();
        }
        return indexOfComparisonRange(str, str2, 0, str.length(), s);
    }

    public static int indexOfComparisonFrom(String str, String str2, int i, short s) {
        if (str == null) {
            throw new NullReferenceException();
        }
        return indexOfComparisonRange(str, str2, i, str.length() - i, s);
    }

    public static int indexOfComparisonRange(String str, String str2, int i, int i2, short s) {
        if (str == null) {
            throw new NullReferenceException();
        }
        switch (s) {
            case 0:
                return CultureInfo.getCurrent().getCompareInfo().indexOf(str, str2, i, i2, 0L);
            case 1:
                return CultureInfo.getCurrent().getCompareInfo().indexOf(str, str2, i, i2, 1L);
            case 2:
                return CultureInfo.getInvariant().getCompareInfo().indexOf(str, str2, i, i2, 0L);
            case 3:
                return CultureInfo.getInvariant().getCompareInfo().indexOf(str, str2, i, i2, 1L);
            case 4:
                return CultureInfo.getInvariant().getCompareInfo().indexOf(str, str2, i, i2, 1073741824L);
            case 5:
                return CultureInfo.getInvariant().getCompareInfo().indexOf(str, str2, i, i2, 268435456L);
            default:
                throw new ArgumentException(format("Invalid value '{0}' for StringComparison", Short.valueOf(s)), "comparisonType");
        }
    }

    public static int indexOfStringRange(String str, String str2, int i, int i2) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (str2 == null) {
            throw new ArgumentNullException("value");
        }
        if (i < 0 || i > str.length()) {
            throw new ArgumentOutOfRangeException("startIndex", "Cannot be negative, and should not exceed length of string.");
        }
        if (i2 < 0 || i > str.length() - i2) {
            throw new ArgumentOutOfRangeException("count", "Cannot be negative, and should point to location in string.");
        }
        if (str2.length() == 0) {
            return i;
        }
        return (i != 0 || str.length() != 0) ? i2 == 0 ? -1 : CultureInfo.getCurrent().getCompareInfo().indexOf(str, str2, i, i2) : -1;
    }

    public static int indexOfStringBounded(String str, String str2, int i, int i2) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (str2 == null) {
            throw new ArgumentNullException("value");
        }
        if (i < 0 || i > str.length()) {
            throw new ArgumentOutOfRangeException("startIndex", "Cannot be negative, and should not exceed length of string.");
        }
        if (i2 < 0 || i > str.length() - i2) {
            throw new ArgumentOutOfRangeException("count", "Cannot be negative, and should point to location in string.");
        }
        if (str2.length() == 0) {
            return i;
        }
        if ((i != 0 || str.length() != 0) && i2 != 0) {
            int indexOf = str.indexOf(str2, i);
            return (indexOf < 0 || indexOf + str2.length() > i + i2) ? -1 : indexOf;
        }
        return -1;
    }

    private static String[] toStrings(Object[] objArr) {
        String[] strArr = new String[objArr.length];
        int length = objArr.length;
        for (int i = 0; i < length; i++) {
            strArr[i] = objArr[i] == null ? empty : objArr[i].toString();
        }
        return strArr;
    }

    private static StringBuilder concatToBuilder(String[] strArr) {
        int i = 0;
        for (String str : strArr) {
            if (str != null) {
                i += str.length();
            }
        }
        StringBuilder sb = new StringBuilder(i);
        for (String str2 : strArr) {
            if (str2 != null) {
                sb.append(str2);
            }
        }
        return sb;
    }

    public static String concatStrings(String... strArr) {
        if (strArr == null) {
            return null;
        }
        return strArr.length == 0 ? "" : concatToBuilder(strArr).toString();
    }

    public static String concatObjects(Object... objArr) {
        if (objArr == null) {
            return null;
        }
        return objArr.length == 0 ? "" : concatToBuilder(toStrings(objArr)).toString();
    }

    public static boolean containsString(String str, String str2) {
        if (str != null) {
            return indexOfString(str, str2) != -1;
        }
        throw new NullReferenceException();
    }

    public static boolean containsOrdinal(String str, String str2) {
        if (str == null) {
            throw new NullReferenceException();
        }
        return indexOfSubstring(str, str2) != -1;
    }

    public static String substringFrom(String str, int i) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (i == 0) {
            return str;
        }
        if (i < 0 || i > str.length()) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        return str.substring(i);
    }

    public static String substringRange(String str, int i, int i2) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (i2 < 0) {
            throw new ArgumentOutOfRangeException("length", "Cannot be negative.");
        }
        if (i < 0) {
            throw new ArgumentOutOfRangeException("startIndex", "Cannot be negative.");
        }
        if (i > str.length()) {
            throw new ArgumentOutOfRangeException("startIndex", "Cannot exceed length of string.");
        }
        if (i > str.length() - i2) {
            throw new ArgumentOutOfRangeException("length", "startIndex + length cannot exceed length of string.");
        }
        return (i == 0 && i2 == str.length()) ? str : str.substring(i, i + i2);
    }

    public static char[] toCharArray(String str) {
        if (str == null) {
            throw new NullReferenceException();
        }
        return toCharArrayRange(str, 0, str.length());
    }

    public static char[] toCharArrayRange(String str, int i, int i2) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (i < 0) {
            throw new ArgumentOutOfRangeException("startIndex", "< 0");
        } else if (i2 < 0) {
            throw new ArgumentOutOfRangeException("length", "< 0");
        } else if (i > str.length() - i2) {
            throw new ArgumentOutOfRangeException("startIndex", "Must be greater than the length of the string.");
        } else {
            char[] cArr = new char[i2];
            SystemArray.copyElements(SystemArray.wrap(str.toCharArray()), i, SystemArray.wrap(cArr), 0, i2);
            return cArr;
        }
    }

    public static String toUpper(String str) {
        if (str == null) {
            throw new NullReferenceException();
        }
        return toUpperCulture(str, CultureInfo.getCurrent());
    }

    public static String toUpperCulture(String str, CultureInfo cultureInfo) {
        if (str == null) {
            throw new NullReferenceException();
        }
        if (cultureInfo == null) {
            throw new ArgumentNullException("culture");
        }
        return str.toUpperCase(CultureInfo.toLocale(cultureInfo));
    }

    private static boolean isNumeric(Object obj) {
        boolean z = false;
        if ((obj instanceof Byte) || (obj instanceof Short) || (obj instanceof Integer) || (obj instanceof Long) || (obj instanceof Double) || (obj instanceof Float) || (obj instanceof Decimal)) {
            z = true;
        }
        return z;
    }
}

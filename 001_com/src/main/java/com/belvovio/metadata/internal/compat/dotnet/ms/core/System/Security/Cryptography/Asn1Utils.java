/*
 * Converts between Java values and Asn1Element nodes: ints to and from INTEGER (tag 0x02), dotted
 * OID strings to and from their encoded form, and ASN.1 time text to a parsed date. Encoding goes
 * through Asn1Element's constructors and setValue. Decoding reads getValue, so it works on
 * elements built either way.
 */
package com.belvovio.metadata.internal.compat.dotnet.ms.core.System.Security.Cryptography;

import com.belvovio.metadata.internal.compat.dotnet.ms.System.ArgumentNullException2;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.ArrayHelper;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.ArrayRef;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.Atan2Function;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.BaseException;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.BitOrFunction;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.DateValueFunction;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.EmfMetafile;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.Globalization.CultureInfo2;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.IntegerConverter;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.IntegerParser;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.StringHelper;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.Security.Cryptography.OidEncoder;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.Text.TextEncoding;

public class Asn1Utils {

    /**
     * Treats the reversed buffer as four big-endian bytes and counts leading zero bytes in i. For
     * 300 the buffer is 00 00 01 2C, i is 2, and the value becomes 01 2C. Zero gives i equal to 4
     * and is stored as a single 00 byte.
     */
    public static Asn1Element fromInteger(int number) {
        byte[] buffer = IntegerConverter.toBytes(number);
        ArrayHelper.reverseAllBytes(buffer);

        int i;
        for (i = 0; i < buffer.length; i++) {
            if (buffer[i] != 0) {
                break;
            }
        }

        Asn1Element asn1 = new Asn1Element((byte) 0x2); // INTEGER

        switch (i) {
            case 0:
                // All the data is significant
                asn1.setValue(buffer);
                break;

            case 4:
                // The number is 0
                asn1.setValue(new byte[1]);
                break;

            default:
                // Strip leading zeros
                byte[] newBuffer = new byte[4 - i];
                DateValueFunction.copy(ArrayRef.wrap(buffer ), i, ArrayRef.wrap(newBuffer ), 0, newBuffer.length);
                asn1.setValue(newBuffer);
                break;
        }

        return asn1;
    }

    /**
     * Null is rejected. Otherwise the encoder's output is parsed as a complete element, so it must
     * start with a tag and a length.
     */
    public static Asn1Element fromOid(String oid) {
        if (oid == null) {
            throw new ArgumentNullException2("oid");
        }

        return new Asn1Element(OidEncoder.encode(oid));
    }

    /**
     * Only tag 0x02 is accepted. Value bytes are accumulated big-endian as unsigned: 01 2C gives 1
     * * 256 + 44 = 300.
     */
    public static int decodeInteger(Asn1Element asn1) {
        if (asn1 == null) {
            throw new ArgumentNullException2("asn1");
        }

        if (asn1.getTag() != 0x2) {
            throw new BaseException("Only integer can be converted");
        }

        int result = 0;

        for (int index = 0; index < asn1.getValue().length; index++) {
            result = (result << 8) + (asn1.getValue()[index] & 0xFF);
        }

        return result;
    }

    public static String decodeOid(Asn1Element asn1) {
        if (asn1 == null) {
            throw new ArgumentNullException2("asn1");
        }

        byte part1;
        byte part2;

        byte[] value = asn1.getValue();
        StringBuilder oid = new StringBuilder();

        // The first content byte packs the first two arcs as 40 * first + second; for example, 42
        // yields 1 and 2.
        part1 = (byte) ((value[0] & 0xFF) / 40);
        part2 = (byte) ((value[0] & 0xFF) % 40);

        // First part of OID is limited to 2
        if ((part1 & 0xFF) > 2) {
            // A first arc above 2 is folded back: byte 120 gives 3 and 0, then becomes 2.40.
            part2 += (byte) ((part1 & 0xFF) - 2 & 0xFF) * 40;
            part1 = 2;
        }

        oid.append(Atan2Function.toStringCulture(part1 , CultureInfo2.invariant()));
        oid.append(".");
        oid.append(Atan2Function.toStringCulture(part2 , CultureInfo2.invariant()));

        // The remaining bytes are base-128 groups, each adding seven bits, and a byte with its top
        // bit clear ends an arc. Example: 86 48 gives 6 * 128 + 72 = 840.
        long number = 0;

        for (byte index = 1; (index & 0xFF) < value.length; index++) {
            number = number << 7;
            number += (byte) ((value[index & 0xFF] & 0xFF) & 0x7F);

            if ((value[index & 0xFF] & 0xFF & 0x80) != 0x80) {
                // Upper bit is not set and the number has ended
                oid.append(".");
                oid.append(EmfMetafile.toStringCulture(number , CultureInfo2.invariant()));
                number = 0;
            }
        }

        return oid.toString();
    }

    /**
     * Decodes the value as text and picks a parse pattern by its length. Lengths other than 11,
     * 13, 15 and 17 leave format null before parsing. All parsing uses the invariant culture.
     */
    public static BitOrFunction decodeTime(Asn1Element time) {
        if (time == null) {
            throw new ArgumentNullException2("time");
        }

        String s = TextEncoding.getEncoding().decode(time.getValue());
        String format = null;
        switch (s.length()) {
            case 11:
                // YYMMDDHHMMZ
                format = "yyMMddHHmmZ";
                break;

            // Two-digit years of 50 or more go to the 1900s and the rest to the 2000s, and the
            // text is widened to the four-digit pattern. So 491231235959Z becomes 20491231235959Z.
            case 13:
                // YYMMDDHHMMSSZ
                if (IntegerParser.parse(s.substring(0, 2) , CultureInfo2.invariant()) >= 50) {
                    s = "19" + s;
                } else {
                    s = "20" + s;
                }

                format = "yyyyMMddHHmmssZ";
                break;

            case 15:
                // YYYYMMDDHHMMSSZ
                format = "yyyyMMddHHmmssZ";
                break;

            // Adds a century the same way and flips the offset sign (45 and 43 are the codes of
            // '-' and '+'). It also puts a colon between offset hours and minutes, so
            // 991231120000+0130 becomes 19991231120000-01:30.
            case 17: {
                // YYMMDDHHMMSS+hhmm
                String century = IntegerParser.parse(s.substring(0, 2) , CultureInfo2.invariant()) >= 50 ? "19" : "20";

                // The sign of the offset is inverted
                int sign = s.charAt(12) == '+' ? 45 : 43;
                s = StringHelper.format("{0}{1}{2}{3}{4}:{5}{6}", century, s.substring(0, 12), Character.valueOf((char) sign),
                        Character.valueOf(s.charAt(13)), Character.valueOf(s.charAt(14)),
                        Character.valueOf(s.charAt(15)), Character.valueOf(s.charAt(16)));

                format = "yyyyMMddHHmmsszzz";
                break;
            }
        }

        return BitOrFunction.parseDate(s, format, CultureInfo2.invariant(), 16);
    }
}

/*
 * Holds an IPv4 or IPv6 address, with family code 2 or 23. An IPv4 value lives in the address long
 * with its first part in the lowest byte. An IPv6 value lives in eight 16-bit segments stored
 * byte-swapped, alongside a scope id. parse and tryParse try the IPv4 reader first and then hand
 * the text to IPv6Address; toString, equals and hashCode all branch on the family.
 */
package com.aspose.tasks.private_.network;

import com.aspose.tasks.exceptions.ArgumentNullException3;
import com.aspose.tasks.exceptions.FormatException;
import com.aspose.tasks.exceptions.NumberParseException;
import com.aspose.tasks.private_.convert.ApiMarker;
import com.aspose.tasks.private_.convert.HexConvert;
import com.aspose.tasks.private_.convert.LongConvert;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.sockets.SocketException;

@ApiMarker
public class IPAddress {
    /**
     * Address 0, which formatIPv4 prints as four zero parts.
     */
    public static IPAddress IPV4_ANY = new IPAddress(0);
    public static IPAddress EMPTY_ADDRESS = parse("");
    public static IPAddress EMPTY_ADDRESS_ALT = parse("");
    public static IPAddress EMPTY_ADDRESS_OTHER = parse("");
    public static IPAddress IPV6_ANY = parseIPv6("::");
    public static IPAddress IPV6_LOOPBACK = parseIPv6("::1");
    public static IPAddress IPV6_UNSPECIFIED = parseIPv6("::");
    private long address;
    private int[] segments;
    private long scopeId;
    private int family;

    public IPAddress(long address) {
        this.address = address;
        // IPv4
        this.family = 2;
    }

    /**
     * Writes the swapped segments back into the caller's array rather than into a copy, and
     * touches exactly eight entries, so a shorter array throws.
     */
    IPAddress(int[] segments, long scopeId) {
        this.segments = segments;
        for (int i = 0; i < 8; ++i) {
            this.segments[i] = toNetworkOrder((short) (this.segments[i] & 0xffff));
        }
        // IPv6
        this.family = 23;
        this.scopeId = scopeId;
    }

    /**
     * Exchanges the two bytes of a 16-bit value, e.g. 0x1234 becomes 0x3412. The result is a
     * signed short, so a value with its top bit set comes back negative, which is why readers mask
     * with 0xffff.
     */
    private static short swapBytes(short value) {
        return (short) (((value >> 8) & 0x00FF) | ((value << 8) & 0xFF00));
    }

    public static short toNetworkOrder(short value) {
        return swapBytes(value);
    }

    /**
     * Performs the same swap as toNetworkOrder, so applying one after the other restores the
     * original value.
     */
    public static short toHostOrder(short value) {
        return swapBytes(value);
    }

    public static IPAddress parse(String ipString) {
        var pipv4 = new IPAddress[]{null};
        if (IPAddress.tryParse(ipString, pipv4)) {
            return pipv4[0];
        } else {
            throw new FormatException("An invalid IP address was specified.");
        }
    }

    /**
     * Puts the parsed address in vipv4[0], or leaves null there on failure; only a null string
     * throws, and other bad input returns false.
     */
    public static boolean tryParse(final String ipString, final IPAddress[] vipv4) {
        if (ipString == null) {
            throw new ArgumentNullException3("ipString");
        }
        if ((vipv4[0] = IPAddress.parseIPv4(ipString)) == null && (vipv4[0] = IPAddress.parseIPv6(ipString)) == null) {
            return false;
        }
        return true;
    }

    private static IPAddress parseIPv4(String ipString) {
        int num = StringFormatter.indexOfChar(ipString, ' ');
        if (num != -1) {
            ipString = StringFormatter.substring(ipString, 0, num);
        }
        // Text after the first space is ignored, and empty text or text ending in a dot is
        // rejected.
        if (ipString.length() == 0 || ipString.charAt(ipString.length() - 1) == '.') {
            return null;
        }
        String[] array = StringFormatter.splitChars(ipString, new char[]{});
        if (array.length > 4) {
            return null;
        }
        long address = 0L;
        try {
            for (int i = 0; i < array.length; ++i) {
                final String s = array[i];
                long value;
                // A part with one or two hex digits after the 0x prefix is read as a byte. A
                // longer hex part falls into the octal branch, fails on the 'x' and rejects the
                // address.
                if (3 <= s.length() && s.length() <= 4 && s.charAt(0) == '0' && (s.charAt(1) == 'x' || s.charAt(1) == 'X')) {
                    if (s.length() == 3) {
                        value = (byte) HexConvert.fromHex(s.charAt(2)) & 0xff;
                    } else {
                        value = (byte) (HexConvert.fromHex(s.charAt(2)) << 4 | HexConvert.fromHex(s.charAt(3))) & 0xff;
                    }
                } else {
                    if (s.length() == 0) {
                        return null;
                    }
                    // A leading zero means octal, so 017 gives 15 and 08 is rejected; a part that
                    // is just 0 gives 0.
                    if (s.charAt(0) == '0') {
                        value = 0L;
                        for (int j = 1; j < s.length(); ++j) {
                            if ('0' <= s.charAt(j) && s.charAt(j) <= '7') {
                                value = (value << 3) + (s.charAt(j) - '0');
                            } else {
                                return null;
                            }
                        }
                    } else {
                        // A decimal part that LongConvert cannot parse throws
                        // NumberParseException, which is caught below and turned into null.
                        value = LongConvert.parse(s, 0);
                    }
                }
                // The last part may span all remaining bytes. Worked case for two parts 1 and 258:
                // the first sets byte 0 to 1. The last is checked against 256 << 16, then i is
                // forced to 3 and its bytes land from byte 3 downward: low byte 2 in byte 3, then
                // 1 in byte 2. That gives 0x02010001, printed as 1.0.1.2.
                if (i == array.length - 1) {
                    if (i != 0 && value >= 256 << (3 - i) * 8) {
                        return null;
                    }
                    if (value > 17179869182L) {
                        return null;
                    }
                    // the last part fills the remaining bytes and ends the loop
                    i = 3;
                } else {
                    // Every part before the last must fit in one byte.
                    if (value >= 256L) {
                        return null;
                    }
                }
                // Byte k of the value goes to byte position i - k, so a zero value writes nothing.
                int byteCount = 0;
                while (value > 0L) {
                    address |= (value & 0xFF) << (i - byteCount << 3);
                    value /= 256;
                    ++byteCount;
                }
            }
            return new IPAddress(address);
        } catch (final NumberParseException ex) {
            return null;
        }
    }

    private static IPAddress parseIPv6(final String ipString) {
        var vipv6 = new IPv6Address[]{null};
        if (IPv6Address.tryParse(ipString, vipv6)) {
            return new IPAddress(vipv6[0].getAddress(), vipv6[0].getScopeId());
        }
        return null;
    }

    long getAddress() {
        return this.address;
    }

    /**
     * Only an IPv6 address carries a scope id; any other family throws SocketException.
     */
    public long getScopeId() {
        if (family != 23)
            throw new SocketException(10045);
        return scopeId;
    }

    public int getFamily() {
        return family;
    }

    @Override
    public String toString() {
        if (family == 2) {
            return formatIPv4(address);
        } else {
            // Swaps a copy back to host order so the stored segments stay unchanged.
            var returnSegments = com.aspose.tasks.private_.util.ColorRounding.cast((Object) segments.clone(), int[].class);
            for (var i = 0; i < returnSegments.length; ++i) {
                returnSegments[i] = IPAddress.toHostOrder((short) (returnSegments[i] & 0xffff));
            }
            var ipv6 = new IPv6Address(returnSegments);
            ipv6.setScopeId(getScopeId());
            return ipv6.toString();
        }
    }

    /**
     * Prints the lowest byte first, so 0x04030201 becomes 1.2.3.4.
     */
    static String formatIPv4(long address) {
        return StringFormatter.concatAll(new String[]{
                LongConvert.format((address & 0xff)),
                ".",
                LongConvert.format(((address >> 8) & 0xff)),
                ".",
                LongConvert.format(((address >> 16) & 0xff)),
                ".",
                LongConvert.format(((address >> 24) & 0xff))});
    }

    @Override
    public boolean equals(final Object comparand) {
        var other = comparand instanceof IPAddress ? (IPAddress) comparand : null;
        if (other != null) {
            if (getFamily() != other.getFamily()) {
                return false;
            } else if (getFamily() == 2) {
                return address == other.address;
            } else {
                // IPv6 equality compares the eight segments only; the scope id takes no part.
                final int[] j = other.segments;
                for (int i = 0; i < 8; ++i) {
                    if (segments[i] != j[i]) {
                        return false;
                    }
                }
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // An IPv4 address hashes to the low 32 bits of its address value.
        if (family == 2) {
            return (int) address;
        } else {
            // Packs pairs of masked segments into four ints, so equal segment arrays always hash
            // alike, which keeps hashCode in step with equals.
            return mixHash(((segments[0] & 0xFFFF) << 16) + (segments[1] & 0xFFFF),
                    ((segments[2] & 0xFFFF) << 16) + (segments[3] & 0xFFFF),
                    ((segments[4] & 0xFFFF) << 16) + (segments[5] & 0xFFFF),
                    ((segments[6] & 0xFFFF) << 16) + (segments[7] & 0xFFFF));
        }
    }

    private static int mixHash(int a, int b, int c, int d) {
        return a ^ (b << 13 | b >> 19) ^ (c << 26 | c >> 6) ^ (d << 7 | d >> 25);
    }
}

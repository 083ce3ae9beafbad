package com.belvovio.metadata.internal.c.a.ms.e;

import java.util.UUID;

/**
 * A 128-bit globally unique identifier (System.Guid). Its bytes are laid out as .NET lays them
 * out: the first three groups little-endian, the last eight bytes as written.
 */
public class Guid {
    /** The all-zero identifier (Guid.Empty). */
    public static final Guid EMPTY = new Guid();

    private final UUID value;

    public Guid() {
        this(new UUID(0L, 0L));
    }

    protected Guid(UUID value) {
        this.value = value;
    }

    /** Reads the identifier from its 16 bytes. */
    public Guid(byte[] b) {
        if (b == null) {
            throw new ArgumentNullException("b");
        }
        if (b.length != 16) {
            throw new ArgumentException("Byte array for GUID must be exactly 16 bytes long.");
        }
        long high = (b[3] & 0xFFL) << 56 | (b[2] & 0xFFL) << 48 | (b[1] & 0xFFL) << 40 | (b[0] & 0xFFL) << 32
                | (b[5] & 0xFFL) << 24 | (b[4] & 0xFFL) << 16 | (b[7] & 0xFFL) << 8 | (b[6] & 0xFFL);
        long low = 0;
        for (int i = 8; i < 16; i++) {
            low = low << 8 | (b[i] & 0xFFL);
        }
        this.value = new UUID(high, low);
    }

    /**
     * Parses the 32 hexadecimal digits, bare ("N"), grouped by hyphens ("D"), and either of those
     * in braces ("B") or parentheses ("P").
     */
    public Guid(String g) {
        this(parse(g));
    }

    private static UUID parse(String g) {
        if (g == null) {
            throw new ArgumentNullException("g");
        }
        String s = g.trim();
        if (s.length() > 1 && (s.charAt(0) == '{' && s.charAt(s.length() - 1) == '}'
                || s.charAt(0) == '(' && s.charAt(s.length() - 1) == ')')) {
            s = s.substring(1, s.length() - 1);
        }
        if (s.length() == 36) {
            if (s.charAt(8) != '-' || s.charAt(13) != '-' || s.charAt(18) != '-' || s.charAt(23) != '-') {
                throw new ArgumentException("Guid should contain 32 digits with 4 dashes (xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx).");
            }
            s = s.substring(0, 8) + s.substring(9, 13) + s.substring(14, 18) + s.substring(19, 23) + s.substring(24);
        }
        if (s.length() != 32) {
            throw new ArgumentException("Guid should contain 32 digits with 4 dashes (xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx).");
        }
        for (int i = 0; i < 32; i++) {
            if (Character.digit(s.charAt(i), 16) < 0 || s.charAt(i) > 'f') {
                throw new ArgumentException("Guid string should only contain hexadecimal characters.");
            }
        }
        return new UUID(Long.parseUnsignedLong(s.substring(0, 16), 16), Long.parseUnsignedLong(s.substring(16), 16));
    }

    /** A new random identifier (Guid.NewGuid). */
    public static Guid newGuid() {
        return new Guid(UUID.randomUUID());
    }

    /** The identifier of the Java UUID with the same text. */
    public static Guid fromUuid(UUID uuid) {
        return new Guid(uuid);
    }

    /** The Java UUID with the same text as the identifier. */
    public static UUID toUuid(Guid guid) {
        return guid.value;
    }

    /** A copy of the value. */
    public Guid copyGuid() {
        return new Guid(value);
    }

    public byte[] toByteArray() {
        long high = value.getMostSignificantBits();
        long low = value.getLeastSignificantBits();
        byte[] b = new byte[16];
        b[0] = (byte) (high >>> 32);
        b[1] = (byte) (high >>> 40);
        b[2] = (byte) (high >>> 48);
        b[3] = (byte) (high >>> 56);
        b[4] = (byte) (high >>> 16);
        b[5] = (byte) (high >>> 24);
        b[6] = (byte) high;
        b[7] = (byte) (high >>> 8);
        for (int i = 15; i >= 8; i--) {
            b[i] = (byte) low;
            low >>>= 8;
        }
        return b;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Guid && ((Guid) obj).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    /** The "D" form: 32 lowercase hexadecimal digits in groups of 8-4-4-4-12. */
    @Override
    public String toString() {
        return value.toString();
    }
}

package com.belvovio.metadata.internal.c.a.cd.internal.eU;

/**
 * Byte order is taken as little-endian: element 0 is blue and element 3 is alpha.
 */
public class ArgbConverter {

    /**
     * Split 32 bpp ARGB value into its components alpha, red, green and blue.
     * 
     * @param argb
     *            The 32 bpp ARGB value.
     * @param a
     *            Receives the alpha component in its first element.
     * @param r
     *            Receives the red component in its first element.
     * @param g
     *            Receives the green component in its first element.
     * @param b
     *            Receives the blue component in its first element.
     */
    public static void splitArgb(int argb, byte[] a, byte[] r, byte[] g,
            byte[] b) {
        byte[] bytes = com.belvovio.metadata.internal.c.a.cd.internal.N.t
                .b(argb);

        // Alpha is the most significant byte of the ARGB value, e.g. 0x80FF0000 gives a = 0x80, r
        // = 0xFF.
        a[0] = bytes[3];
        r[0] = bytes[2];
        g[0] = bytes[1];
        b[0] = bytes[0];
    }

    /**
     * Join 32 bpp ARGB value from its components alpha, red, green and blue.
     * 
     * @param a
     *            The alpha component.
     * @param r
     *            The red component.
     * @param g
     *            The green component.
     * @param b
     *            The blue component.
     * @return The 32 bpp ARGB value.
     */
    public static int joinArgb(byte a, byte r, byte g, byte b) {
        // Bytes are given in blue, green, red, alpha order to match the split above.
        return com.belvovio.metadata.internal.c.a.cd.internal.N.t.e(
                new byte[] { b, g, r, a }, 0);
    }

}

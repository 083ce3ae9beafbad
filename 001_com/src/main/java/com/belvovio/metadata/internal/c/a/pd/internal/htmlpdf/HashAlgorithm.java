/*
 * Defines integer codes for SHA-1, SHA-256, SHA-384, SHA-512 and MD5, and registers each code
 * under its name through EnumUtils when the class is initialized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public final class HashAlgorithm extends EnumUtils
{
    public static final int SHA1 = 0;

    public static final int SHA256 = 1;

    public static final int SHA384 = 2;

    public static final int SHA512 = 3;

    public static final int MD5 = 4;

    static
    {
        EnumUtils.register(new EnumEntry(HashAlgorithm.class, Integer.class) {{
            addConstant("Sha1", 0L);
            addConstant("Sha256", 1L);
            addConstant("Sha384", 2L);
            addConstant("Sha512", 3L);
            addConstant("Md5", 4L);
        }});
    }

    private HashAlgorithm()
    {
    }
}

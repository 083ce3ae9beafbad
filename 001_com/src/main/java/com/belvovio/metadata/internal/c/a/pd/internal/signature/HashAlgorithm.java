/*
 * Defines int codes 0 to 4 for five hash algorithms and, in a static initializer, registers each
 * under a string name with EnumUtils, using a long equal to the matching constant.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.signature;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public final class HashAlgorithm extends EnumUtils {

    public static final int SHA1 = 0;
    public static final int SHA256 = 1;
    public static final int SHA384 = 2;
    public static final int SHA512 = 3;
    public static final int MD5 = 4;

    private HashAlgorithm() {
    }

    static {
        register(new EnumUtils.EnumEntry(HashAlgorithm.class, Integer.class) {{
            addConstant("Sha1", 0L);
            addConstant("Sha256", 1L);
            addConstant("Sha384", 2L);
            addConstant("Sha512", 3L);
            addConstant("Md5", 4L);
        }});
    }
}

/*
 * Names integer codes for CCITT compression variants and registers those names with EnumUtils, so
 * a name can be matched to its value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public final class CcittCompression extends EnumUtils {
    public static final int CCITT_RLE = 2;
    public static final int CCITT_FAX3 = 3;
    public static final int CCITT_TIFF4 = 3;
    public static final int CCITT_FAX4 = 4;
    public static final int CCITT_TIFF6 = 4;
    public static final int CCITT_RLEW = 32771;

    private CcittCompression() {
    }

    static {
        // Runs once, when the class is initialized. Names share values in pairs: 3 for Fax3 and
        // Tiff4, and 4 for Fax4 and Tiff6. A value alone therefore does not single out one name.
        EnumUtils.register(new Builder(CcittCompression.class, Integer.class) {
            {
                this.addMember("CcittRle", 2L);
                this.addMember("CcittFax3", 3L);
                this.addMember("CcittTiff4", 3L);
                this.addMember("CcittFax4", 4L);
                this.addMember("CcittTiff6", 4L);
                this.addMember("CcittRleW", 32771L);
            }
        });
    }
}

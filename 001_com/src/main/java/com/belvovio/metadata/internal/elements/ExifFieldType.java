/*
 * Declares an enumeration-like type with six constants valued -1 through 4, registered through
 * EnumBase with an Integer underlying type; ExifSegment uses it to name a format index when
 * reporting an unsupported format.
 */
package com.belvovio.metadata.internal.elements;

import com.belvovio.metadata.internal.elements.system.EnumBase;

public final class ExifFieldType extends EnumBase {
    private ExifFieldType() {}

    static {
        register(new EnumMemberDef(ExifFieldType.class, Integer.class) {{
            addConstant(StringDecoder.decode(new byte[] {}), -1L);
            addConstant(StringDecoder.decode(new byte[] {}), 0L);
            addConstant(StringDecoder.decode(new byte[] {}), 1L);
            addConstant(StringDecoder.decode(new byte[] {}), 2L);
            addConstant(StringDecoder.decode(new byte[] {}), 3L);
            addConstant(StringDecoder.decode(new byte[] {}), 4L);
        }});
    }
}

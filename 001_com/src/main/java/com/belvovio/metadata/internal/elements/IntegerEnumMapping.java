/*
 * Registers eight named members with values 0 through 7 and Integer as the value type.
 * Registration happens once, when the class loads. The private constructor means this class is
 * never instantiated.
 */
package com.belvovio.metadata.internal.elements;

import com.belvovio.metadata.internal.core.api.elements.system.EnumBase;

public final class IntegerEnumMapping extends EnumBase {
    static {
        EnumBase.register(new EnumBase.EnumMemberDef(IntegerEnumMapping.class, Integer.class) {{
            addMember(StringDecoder.decode(new byte[] {}), 0L);
            addMember(StringDecoder.decode(new byte[] {}), 1L);
            addMember(StringDecoder.decode(new byte[] {}), 2L);
            addMember(StringDecoder.decode(new byte[] {}), 3L);
            addMember(StringDecoder.decode(new byte[] {}), 4L);
            addMember(StringDecoder.decode(new byte[] {}), 5L);
            addMember(StringDecoder.decode(new byte[] {}), 6L);
            addMember(StringDecoder.decode(new byte[] {}), 7L);
        }});
    }

    private IntegerEnumMapping() {

    }
}

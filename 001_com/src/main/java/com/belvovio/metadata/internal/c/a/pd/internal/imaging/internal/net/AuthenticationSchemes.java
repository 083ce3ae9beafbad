/*
 * Integer flag values for authentication schemes, kept both as int constants and, in the static
 * block, as name-to-long pairs given to EnumBase.register; the private constructor leaves the
 * class as a holder of these values only.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.EnumMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

@EnumMarker
public final class AuthenticationSchemes extends EnumBase {
    public static final int NONE = 0;
    public static final int DIGEST = 1;
    public static final int NEGOTIATE = 2;
    public static final int NTLM = 4;
    /**
     * 6 is NEGOTIATE | NTLM (2 | 4), so it overlaps those two flags rather than taking a bit of
     * its own.
     */
    public static final int INTEGRATED_WINDOWS_AUTHENTICATION = 6;
    public static final int BASIC = 8;
    public static final int ANONYMOUS = 32768;

    static {
        register(new EnumBase.ConstantInfo(AuthenticationSchemes.class, Integer.class) {{
            addConstant("None", 0L);
            addConstant("Digest", 1L);
            addConstant("Negotiate", 2L);
            addConstant("Ntlm", 4L);
            addConstant("IntegratedWindowsAuthentication", 6L);
            addConstant("Basic", 8L);
            addConstant("Anonymous", 32768L);
        }});
    }

    private AuthenticationSchemes() {
    }

}

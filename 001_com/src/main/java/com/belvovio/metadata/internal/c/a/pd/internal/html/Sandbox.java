/*
 * Defines sandbox permission flags as int constants, each a distinct power of two, so they combine
 * with bitwise OR and are tested with AND, while None is zero. The static block registers every
 * name with the same number in EnumUtils, so lookups by name or value there agree with the
 * constants.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumFlags;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

@EnumFlags
public final class Sandbox extends EnumUtils {

    public static final int None = 0;

    public static final int Navigation = 0x00000001;

    public static final int AuxiliaryNavigation = 0x00000002;

    public static final int TopLevelNavigation = 0x00000004;

    public static final int Plugins = 0x00000008;

    public static final int Origin = 0x00000010;

    public static final int Forms = 0x00000020;

    public static final int PointerLock = 0x00000040;

    public static final int Scripts = 0x00000080;

    public static final int AutomaticFeatures = 0x00000100;

    public static final int Fullscreen = 0x00000200;

    public static final int DocumentDomain = 0x00000400;

    public static final int Images = 0x00000800;

    // registers the member names and values of this flags enum
    static {
        // Each registered number must match its constant, for example Forms 0x20 is 32 and Images
        // 0x800 is 2048, and a combined mask such as Forms | Scripts is 32 + 128 = 160.
        EnumUtils.register(new EnumUtils.Initializer(Sandbox.class, Integer.class) {
            {
                addMember("None", 0L);
                addMember("Navigation", 1L);
                addMember("AuxiliaryNavigation", 2L);
                addMember("TopLevelNavigation", 4L);
                addMember("Plugins", 8L);
                addMember("Origin", 16L);
                addMember("Forms", 32L);
                addMember("PointerLock", 64L);
                addMember("Scripts", 128L);
                addMember("AutomaticFeatures", 256L);
                addMember("Fullscreen", 512L);
                addMember("DocumentDomain", 1024L);
                addMember("Images", 2048L);
            }
        });
    }

    /**
     * Blocks instances, since only the static constants are used.
     */
    private Sandbox() {
    }
}

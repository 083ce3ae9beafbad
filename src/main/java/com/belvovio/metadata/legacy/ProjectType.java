/*
 * Int constants for a project type, registered through D.e with the same names and values as the
 * public fields.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.D;

@Deprecated
public final class ProjectType extends D {
    public static final int Movie = 0;
    public static final int Still = 1;
    public static final int Audio = 2;
    public static final int Custom = 3;

    private ProjectType() {
    }

    static {
        // Each addConstant pair mirrors a field above, so adding a type means adding both the
        // field and its registration.
        register(new D.e(ProjectType.class, Integer.class) {{
            addConstant("Movie", 0L);
            addConstant("Still", 1L);
            addConstant("Audio", 2L);
            addConstant("Custom", 3L);
        }});
    }

}

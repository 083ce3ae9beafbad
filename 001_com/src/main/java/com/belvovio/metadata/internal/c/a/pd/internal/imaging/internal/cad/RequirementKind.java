/*
 * Defines two int constants, 0 for a required item and 1 for an optional one. Each gets a display
 * name through a builder that the static initializer passes to register.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class RequirementKind extends EnumBase {
    public static final int MUST_HAVE = 0;
    public static final int OPTIONAL = 1;

    static {
        register(new RequirementKindRegistration());
    }

    private RequirementKind() {}

    private static final class RequirementKindRegistration extends EnumTypeBuilder {
        public RequirementKindRegistration() {
            super(RequirementKind.class, Integer.class);
            addConstant("MustHave", MUST_HAVE);
            addConstant("Optional", OPTIONAL);
        }
    }
}

/*
 * Short codes for the visual style, from AS_DISPLAYED at 0 to RENDERED at 3. The static block
 * passes register a ConstantRegistrar holding each display name with its code, so the names and
 * the field values must stay in step. The private constructor prevents instances.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class VisualStyle extends EnumBase {
    /**
     * Visual style is as displayed.
     */
    public final static short AS_DISPLAYED = 0;
    /**
     * Visual style is wireframe.
     */
    public final static short WIREFRAME = 1;
    /**
     * Visual style is hidden.
     */
    public final static short HIDDEN = 2;
    /**
     * Visual style is rendered.
     */
    public final static short RENDERED = 3;


    static {
        register(new ConstantRegistrar());
    }

    private VisualStyle() {
    }

    private static final class ConstantRegistrar extends EnumTypeBuilder {
        public ConstantRegistrar() {
            super(VisualStyle.class, Short.class);
            this.addConstant("AsDisplayed", 0L);
            this.addConstant("Wireframe", 1L);
            this.addConstant("Hidden", 2L);
            this.addConstant("Rendered", 3L);

        }
    }
}

/*
 * Defines three int constants for the JPEG interchange modes and registers them by name with
 * EnumBase as an Integer-backed enum when the class is initialized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class JpegInterchangeMode extends EnumBase {
    public static final int INTERCHANGE = 0;
    public static final int ABBREVIATED_IMAGE = 1;
    public static final int ABBREVIATED_TABLES = 2;

    static {
        register(new JpegInterchangeModeRegistration());
    }

    private JpegInterchangeMode() {
    }

    private static final class JpegInterchangeModeRegistration extends EnumTypeBuilder {
        JpegInterchangeModeRegistration() {
            // Integer is the value type, matching the int constants it registers.
            super(JpegInterchangeMode.class, Integer.class);
            addConstant("Interchange", INTERCHANGE);
            addConstant("AbbreviatedImage", ABBREVIATED_IMAGE);
            addConstant("AbbreviatedTables", ABBREVIATED_TABLES);
        }
    }
}

/*
 * Integer constants for line join styles, registered by name with the Enum helper when the class
 * loads. Undefined is -1. The four keyword values 0 to 3 match what DwfWhipLineJoinStyle produces.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.service;

import com.belvovio.metadata.internal.c.a.cd.system.Enum;

public final class DwfWhipJoinstyleID extends Enum {
    public static final int Miter = 0;
    public static final int Bevel = 1;
    public static final int Round = 2;
    public static final int Diamond = 3;
    public static final int Joinstyle = 4;
    public static final int Undefined = -1;

    private DwfWhipJoinstyleID() {
    }

    static {
        // Registration runs once, in the static initializer, pairing each name with its constant.
        Enum.register(new Enum.SimpleEnum(DwfWhipJoinstyleID.class, Integer.class) {
            {
                addConstant("Miter", Miter);
                addConstant("Bevel", Bevel);
                addConstant("Round", Round);
                addConstant("Diamond", Diamond);
                addConstant("Joinstyle", Joinstyle);
                addConstant("Undefined", Undefined);
            }
        });
    }
}

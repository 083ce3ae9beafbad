/*
 * Integer constants for line cap styles, registered by name with the Enum helper when the class
 * loads. Undefined is -1. The four keyword values 0 to 3 match what DwfWhipLineCapStyle produces.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.service;

import com.belvovio.metadata.internal.c.a.cd.system.Enum;

public final class DwfWhipCapStyleID extends Enum {
    public static final int Butt = 0;
    public static final int Square = 1;
    public static final int Round = 2;
    public static final int Diamond = 3;
    public static final int Capstyle = 4;
    public static final int Undefined = -1;

    private DwfWhipCapStyleID() {
    }

    static {
        // Registration runs once, in the static initializer, pairing each name with its constant.
        Enum.register(new Enum.SimpleEnum(DwfWhipCapStyleID.class, Integer.class) {
            {
                addConstant("Butt", Butt);
                addConstant("Square", Square);
                addConstant("Round", Round);
                addConstant("Diamond", Diamond);
                addConstant("Capstyle", Capstyle);
                addConstant("Undefined", Undefined);
            }
        });
    }
}

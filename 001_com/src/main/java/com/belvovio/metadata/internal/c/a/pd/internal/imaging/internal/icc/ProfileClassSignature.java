/*
 * Registers the profile class signatures as named int constants with EnumBase, so a class value
 * from a profile can be mapped to one of seven names.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
 * The class is public, unlike the package-private PlatformSignature, so code outside this package
 * can refer to these class constants.
 */
public final class ProfileClassSignature extends EnumBase {
    private ProfileClassSignature() {
    }

    static {
        // Registration is keyed by Integer.class, matching the int fields; each name string
        // repeats its field name exactly.
        register(new EnumTypeBuilder(ProfileClassSignature.class, Integer.class) {
            {
                addConstant("InputClass", InputClass);
                addConstant("DisplayClass", DisplayClass);
                addConstant("OutputClass", OutputClass);
                addConstant("LinkClass", LinkClass);
                addConstant("AbstractClass", AbstractClass);
                addConstant("ColorSpaceClass", ColorSpaceClass);
                addConstant("NamedColorClass", NamedColorClass);
            }

        });
    }

    /**
     * Every first byte lies between 0x61 and 0x73, so each value is a positive int and compares
     * correctly with a signed 32-bit read.
     */
    public final static int InputClass = 0x73636e72;
    public final static int DisplayClass = 0x6d6e7472;
    public final static int OutputClass = 0x70727472;
    public final static int LinkClass = 0x6c696e6b;
    public final static int AbstractClass = 0x61627374;
    public final static int ColorSpaceClass = 0x73706163;
    public final static int NamedColorClass = 0x6e6d636c;

}

package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.certificate;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.text.EnumMarker;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.lang.ApiAttribute;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.lang.EnumBase;

/**
 * Specifies where and how to import the key of an X.509 certificate.
 **/
@EnumMarker
@ApiAttribute
/// <summary>
/// Specifies where and how to import the key of an X.509 certificate.
/// </summary>
public final class X509KeyStorageFlags extends EnumBase
{
    /**
     * Default key set.
     **/
    public static final int DEFAULT_KEY_SET = 0x0;

    /**
     * User key set.
     **/
    public static final int USER_KEY_SET = 0x1;

    /**
     * Computer key set.
     **/
    public static final int MACHINE_KEY_SET = 0x2;

    /**
     * Key can be exportable.
     **/
    public static final int EXPORTABLE = 0x4;

    /**
     * User protected.
     **/
    public static final int USER_PROTECTED = 0x8;

    /**
     * Persist key set.
     **/
    public static final int PERSIST_KEY_SET = 0x10;

    static {
        // Each nonzero constant is a distinct bit, so they combine by OR; for example USER_KEY_SET
        // | EXPORTABLE = 0x5. DEFAULT_KEY_SET is 0, meaning no bits set, so a bitwise AND with it
        // is always 0 and cannot detect it.
        EnumBase.register(new ConstantInfo(X509KeyStorageFlags.class, Integer.class) {
            {
                addConstant("DefaultKeySet", DEFAULT_KEY_SET);
                addConstant("UserKeySet", USER_KEY_SET);
                addConstant("MachineKeySet", MACHINE_KEY_SET);
                addConstant("Exportable", EXPORTABLE);
                addConstant("UserProtected", USER_PROTECTED);
                addConstant("PersistKeySet", PERSIST_KEY_SET);
            }
        });
    }

    /**
     * Never instantiated; only the int constants are used.
     */
    private X509KeyStorageFlags() {
    }
}

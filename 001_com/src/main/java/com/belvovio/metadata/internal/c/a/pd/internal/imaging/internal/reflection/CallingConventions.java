package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.EnumMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.core.EnumBase;

/// <summary>
/// Specifies the calling conventions supported by a member of a type.
/// </summary>
@EnumMarker
public final class CallingConventions extends EnumBase {
    /// <summary>
    /// Specifies the standard calling convention.
    /// </summary>
    public static final int STANDARD = 1 << 0;
    /// <summary>
    /// Specifies the calling convention for methods with variable arguments.
    /// </summary>
    public static final int VAR_ARGS = 1 << 1;
    /// <summary>
    /// A combination of <see cref="STANDARD"/> and <see cref="VAR_ARGS"/>.
    /// </summary>
    public static final int ANY = STANDARD | VAR_ARGS;
    /// <summary>
    /// Specifies an instance method (not a static method).
    /// </summary>
    public static final int HAS_THIS = 1 << 5;
    /// <summary>
    /// Specifies that the signature of a method includes an explicit "this" parameter.
    /// </summary>
    public static final int EXPLICIT_THIS = 1 << 6;


    /**
     * The private constructor keeps this class a holder of int constants; no instances are
     * created, and the values are used as plain ints.
     */
    private CallingConventions() {
    }

    static {
        register(new ConstantInfo(CallingConventions.class, Integer.class) {
            {
                addConstant("Standard", (long) STANDARD);
                addConstant("VarArgs", (long) VAR_ARGS);
                // Any is registered with the value 3, the OR of Standard (1) and VarArgs (2), so a
                // lookup by value may find either this name or a combination of the two single
                // bits.
                addConstant("Any", (long) ANY);
                // HasThis (32) and ExplicitThis (64) sit on bits 5 and 6, apart from the low bits,
                // so they can be ORed with Standard or VarArgs without overlap.
                addConstant("HasThis", (long) HAS_THIS);
                addConstant("ExplicitThis", (long) EXPLICIT_THIS);
            }
        });
    }
}

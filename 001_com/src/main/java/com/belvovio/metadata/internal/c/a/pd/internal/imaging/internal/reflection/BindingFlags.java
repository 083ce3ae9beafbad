package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.EnumMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.core.EnumBase;

/// <summary>
/// Specifies flags that control binding and the way in which the search for members
/// and types is conducted by reflection.
/// </summary>
@EnumMarker
public class BindingFlags extends EnumBase {
    /// <summary>
    /// Specifies no binding flag.
    /// </summary>
    public static final int DEFAULT = 0;
    /// <summary>
    /// Specifies that the case of the member name should not be considered when binding.
    /// </summary>
    public static final int IGNORE_CASE = 1 << 0;
    /// <summary>
    /// Specifies that only members declared at the level of the supplied type's hierarchy
    /// should be considered.
    /// </summary>
    public static final int DECLARED_ONLY = 1 << 1;
    /// <summary>
    /// Specifies that instance members are to be included in the search.
    /// </summary>
    public static final int INSTANCE = 1 << 2;
    /// <summary>
    /// Specifies that static members are to be included in the search.
    /// </summary>
    public static final int STATIC = 1 << 3;
    /// <summary>
    /// Specifies that public members are to be included in the search.
    /// </summary>
    public static final int PUBLIC = 1 << 4;
    /// <summary>
    /// Specifies that non-public members are to be included in the search.
    /// </summary>
    public static final int NON_PUBLIC = 1 << 5;
    /// <summary>
    /// Specifies that members up the type hierarchy are to be included in the search.
    /// </summary>
    public static final int FLATTEN_HIERARCHY = 1 << 6;
    /// <summary>
    /// Specifies that a method is to be invoked.
    /// </summary>
    public static final int INVOKE_METHOD = 1 << 8;
    /// <summary>
    /// Specifies that an instance is to be created.
    /// </summary>
    public static final int CREATE_INSTANCE = 1 << 9;
    /// <summary>
    /// Specifies that the value of the specified field should be returned.
    /// </summary>
    public static final int GET_FIELD = 1 << 10;
    /// <summary>
    /// Specifies that the value of the specified field should be set.
    /// </summary>
    public static final int SET_FIELD = 1 << 11;
    /// <summary>
    /// Specifies that the value of the specified property should be returned.
    /// </summary>
    public static final int GET_PROPERTY = 1 << 12;
    /// <summary>
    /// Specifies that the value of the specified property should be set.
    /// </summary>
    public static final int SET_PROPERTY = 1 << 13;
    /// <summary>
    /// Specifies that the PROPPUTDISP property setter should be set.
    /// </summary>
    public static final int PUT_DISP_PROPERTY = 1 << 14;
    /// <summary>
    /// Specifies that the PROPPUTREFDISP property setter should be set.
    /// </summary>
    public static final int PUT_REF_DISP_PROPERTY = 1 << 15;
    /// <summary>
    /// Specifies that types of the supplied arguments must exactly match the types of
    /// the corresponding formal parameters.
    /// </summary>
    public static final int EXACT_BINDING = 1 << 16;
    /// <summary>
    /// Specifies that no automatic type conversions are to be done.
    /// </summary>
    public static final int SUPPRESS_CHANGE_TYPE = 1 << 17;
    /// <summary>
    /// Specifies that optional parameters are used in binding.
    /// </summary>
    public static final int OPTIONAL_PARAM_BINDING = 1 << 18;
    /// <summary>
    /// Specifies that the return value is to be ignored.
    /// </summary>
    public static final int IGNORE_RETURN = 1 << 24;


    static {
        // The flag values are single bits so callers combine them with bitwise OR; bit 7 and bits
        // 19 to 23 are unassigned here, so a new flag must take a bit no other constant uses or
        // two names would test equal. Each value is widened to long because the registry stores
        // constants as long while the declared underlying type is Integer.
        register(new ConstantInfo(BindingFlags.class, Integer.class) {
            {
                // Default is zero, so it is the value of an empty combination and matches no
                // single-bit test; a check such as (flags & DEFAULT) != 0 is always false.
                addConstant("Default", (long) DEFAULT);
                addConstant("IgnoreCase", (long) IGNORE_CASE);
                addConstant("DeclaredOnly", (long) DECLARED_ONLY);
                addConstant("Instance", (long) INSTANCE);
                addConstant("Static", (long) STATIC);
                addConstant("Public", (long) PUBLIC);
                addConstant("NonPublic", (long) NON_PUBLIC);
                addConstant("FlattenHierarchy", (long) FLATTEN_HIERARCHY);
                // InvokeMethod starts at bit 8, leaving a gap after FlattenHierarchy at bit 6; the
                // registered numbers must stay equal to the public constants, since names and
                // values are looked up through this table.
                addConstant("InvokeMethod", (long) INVOKE_METHOD);
                addConstant("CreateInstance", (long) CREATE_INSTANCE);
                addConstant("GetField", (long) GET_FIELD);
                addConstant("SetField", (long) SET_FIELD);
                addConstant("GetProperty", (long) GET_PROPERTY);
                addConstant("SetProperty", (long) SET_PROPERTY);
                addConstant("PutDispProperty", (long) PUT_DISP_PROPERTY);
                addConstant("PutRefDispProperty", (long) PUT_REF_DISP_PROPERTY);
                addConstant("ExactBinding", (long) EXACT_BINDING);
                addConstant("SuppressChangeType", (long) SUPPRESS_CHANGE_TYPE);
                addConstant("OptionalParamBinding", (long) OPTIONAL_PARAM_BINDING);
                // IgnoreReturn is 1 << 24, which is 16777216, still well inside the positive int
                // range, so the long cast keeps its sign and value unchanged.
                addConstant("IgnoreReturn", (long) IGNORE_RETURN);
            }
        });
    }
}

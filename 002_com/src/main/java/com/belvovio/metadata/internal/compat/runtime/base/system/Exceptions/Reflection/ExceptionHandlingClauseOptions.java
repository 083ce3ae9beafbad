package com.belvovio.metadata.internal.compat.runtime.base.system.Exceptions.Reflection;

import com.belvovio.metadata.internal.compat.runtime.base.system.lang.FlagsEnum;
import com.belvovio.metadata.internal.compat.runtime.base.types.EnumBase;

/**
 * Flag values for ExceptionHandlingClause.getFlags. Clause is 0, meaning the absence of every
 * other bit rather than a bit of its own.
 */
@FlagsEnum
/// <summary>
/// Specifies options for an exception handling clause.
/// </summary>
public final class ExceptionHandlingClauseOptions extends EnumBase {
    /// <summary>
    /// A catch block.
    /// </summary>
    public static final int Clause = 0;
    /// <summary>
    /// An exception filter and handler clause.
    /// </summary>
    public static final int Filter = 0x0001;
    /// <summary>
    /// A finally clause.
    /// </summary>
    public static final int Finally = 0x0002;
    /// <summary>
    /// A fault clause.
    /// </summary>
    public static final int Fault = 0x0004;

    static {
        // These names and values are kept separately from the int constants above and must stay
        // equal to them.
        register(new EnumBase.EnumInfo(ExceptionHandlingClauseOptions.class, Integer.class) {
            {
                addConstant("Clause", 0L);
                addConstant("Filter", 1L);
                addConstant("Finally", 2L);
                addConstant("Fault", 4L);
            }
        });
    }

    /**
     * Private so the class holds only static constants and is never instantiated.
     */
    private ExceptionHandlingClauseOptions() {
    }
}

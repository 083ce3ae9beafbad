package com.belvovio.metadata.internal.compat.runtime.base.system.Exceptions.Reflection;

import com.belvovio.metadata.internal.compat.runtime.base.system.culture.CultureInfo;
import com.belvovio.metadata.internal.compat.runtime.base.system.lang.StringHelper;
import com.belvovio.metadata.internal.compat.runtime.base.system.lang.Type;

/// <summary>
/// Contains information about an exception handling clause.
/// </summary>
public final class ExceptionHandlingClause {
    /**
     * The fields and constructor are package-private with no setters, so only code in this package
     * can create or fill a clause.
     */
    Type catch_type;
    /**
     * Only meaningful when flags equals Filter; toString prints it only in that case.
     */
    int filter_offset;
    int flags;
    int try_offset;
    int try_length;
    int handler_offset;
    int handler_length;

    ExceptionHandlingClause() {
    }

    /// <summary>
    /// Gets the catch type of this clause, or null if none is set.
    /// </summary>
    public Type getCatchType() {
        return catch_type;
    }

    /// <summary>
    /// Gets the offset of the exception filter block.
    /// </summary>
    public int getFilterOffset() {
        return filter_offset;
    }

    /// <summary>
    /// Gets the kind of this clause.
    /// </summary>
    public int getFlags() {
        return flags;
    }

    /// <summary>
    /// Gets the length of the handler block.
    /// </summary>
    public int getHandlerLength() {
        return handler_length;
    }

    /// <summary>
    /// Gets the offset of the handler block.
    /// </summary>
    public int getHandlerOffset() {
        return handler_offset;
    }

    /// <summary>
    /// Gets the length of the protected block.
    /// </summary>
    public int getTryLength() {
        return try_length;
    }

    /// <summary>
    /// Gets the offset of the protected block.
    /// </summary>
    public int getTryOffset() {
        return try_offset;
    }

    @Override
    public String toString() {
        // The base text always lists the flags and block positions, e.g. "Flags=2, TryOffset=0,
        // TryLength=10, HandlerOffset=10, HandlerLength=5" for a finally clause.
        String result = StringHelper.format("Flags={0}, TryOffset={1}, TryLength={2}, HandlerOffset={3}, HandlerLength={4}",
                new Object[]{flags, try_offset, try_length, handler_offset, handler_length});
        if (catch_type != null)
            result = StringHelper.format("{0}, CatchType={1}", new Object[]{result, catch_type});
        // This is an equality test, not a bit test, so flags that combine Filter with other bits
        // leave the filter offset out.
        if (flags == ExceptionHandlingClauseOptions.Filter)
            result = StringHelper.format(CultureInfo.getFormatCulture(), "{0}, FilterOffset={1}", new Object[]{result, filter_offset});
        return result;
    }
}

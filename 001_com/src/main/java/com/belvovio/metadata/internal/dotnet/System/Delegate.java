/*
 * Base for delegate objects. Static combine and remove treat null as empty, require both arguments
 * to have the same runtime type, and then defer to the overridable combineImpl or removeImpl. Each
 * instance also keeps one result, one exception and an out/ref parameter array, which subclasses
 * push and callers read back.
 */
package com.belvovio.metadata.internal.dotnet.System;

public abstract class Delegate {
    private Object result;
    private RuntimeException exception;
    private Object[] outRefParams;

    public Delegate[] getInvocationList() {
        return new Delegate[]{this};
    }

    /**
     * Two nulls give null and a single null gives the other argument. The type check and
     * combineImpl run only when both are non-null.
     */
    public static Delegate combine(Delegate delegate1, Delegate delegate2) {
        if (delegate1 == null) {
            if (delegate2 == null)
                return null;
            return delegate2;
        }
        if (delegate2 == null)
            return delegate1;
        if (ObjectUtils.getType(delegate1) != ObjectUtils.getType(delegate2))
            throw new ArgumentException2(StringHelper.format("Incompatible Delegate Types. First is {0} second is {1}.", new Object[]{ObjectUtils.getType(delegate1).getFullName(), ObjectUtils.getType(delegate2).getFullName()}));
        return delegate1.combineImpl(delegate2);
    }

    /**
     * Folds left starting from null. For (a, null, b) the steps give a, then a, then
     * a.combineImpl(b). A null array returns null.
     */
    public static Delegate combine(Delegate... delegates) {
        if (delegates == null)
            return null;
        Delegate combinedDelegate = null;
        for (Delegate delegate : delegates) {
            combinedDelegate = combine(combinedDelegate, delegate);
        }
        return combinedDelegate;
    }

    protected Delegate combineImpl(Delegate delegate) {
        throw new NotSupportedException(StringHelper.Empty);
    }

    public static Delegate remove(Delegate source, Delegate value) {
        if (source == null)
            return null;
        if (value == null)
            return source;
        if (ObjectUtils.getType(source) != ObjectUtils.getType(value))
            throw new ArgumentException2(StringHelper.format("Incompatible Delegate Types. First is {0} second is {1}.", new Object[]{ObjectUtils.getType(source).getFullName(), ObjectUtils.getType(value).getFullName()}));
        return source.removeImpl(value);
    }

    /**
     * Removes this delegate only when it equals value; otherwise this is returned unchanged.
     */
    protected Delegate removeImpl(Delegate value) {
        if (equals(value))
            return null;
        return this;
    }

    public static Delegate removeAll(Delegate source, Delegate value) {
        Delegate temp = source;
        // Repeats remove until a pass returns a delegate equal to the previous one. For example,
        // if source equals value, the first pass gives null and the second gives null again, so
        // null is returned.
        while (op_Inequality(source = remove(source, value), temp))
            temp = source;
        return temp;
    }

    protected void pushResult(Object result) {
        this.result = result;
    }

    protected void pushOutRefParams(Object... result) {
        this.outRefParams = result;
    }

    /**
     * Throws if pushOutRefParams was never called or if pos is outside the pushed array.
     */
    public Object peekOutRefParam(int pos) {
        return outRefParams[pos];
    }

    public Object peekResult() {
        return result;
    }

    public void setException(RuntimeException ex) {
        this.exception = ex;
    }

    public void throwException() {
        if (exception != null)
            throw exception;
    }

    public static boolean op_Equality(Delegate del1, Delegate del2) {
        if (del1 == null) {
            if (del2 == null)
                return true;
            return false;
        }
        if (del2 == null)
            return false;
        return del1.equals(del2);
    }

    public static boolean op_Inequality(Delegate del1, Delegate del2) {
        return !op_Equality(del1, del2);
    }
}

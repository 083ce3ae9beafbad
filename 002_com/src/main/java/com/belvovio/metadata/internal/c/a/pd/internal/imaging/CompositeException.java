/*
 * Throws a batch of exceptions as a single throw: an empty batch does nothing, a lone one is
 * rethrown, and several are combined. The first throwAll turns its input into an array and wraps
 * several in a CompositeException whose message lists them, while the second takes a Throwable
 * array or java.util.List and folds several into one AssertionError.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.EnvironmentUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.NumberFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;

/**
 * Thrown when several exceptions need to be reported together.
 */
public class CompositeException extends Exception {
    private final Exception[] exceptions;

    /**
     * Private, so instances come only from throwAll; the message is built from the array before
     * the field is assigned.
     */
    private CompositeException(Exception[] exceptions) {
        super(buildMessage(exceptions));
        this.exceptions = exceptions;
    }

    @SuppressWarnings("unchecked")
    public static void throwAll(IGenericEnumerable<Exception> exceptions) {
        // Extract the exception instances
        Exception[] tmp = TypeHelper.is(exceptions, Exception[].class)
                ? TypeHelper.as(exceptions, Exception[].class)
                : TypeHelper.is(exceptions, List.class)
                ? (Exception[]) ((List) exceptions).toArray(new Exception[0])
                : new List<>(exceptions).toArray(new Exception[0]);

        // An empty batch returns without throwing, and a single exception is rethrown unchanged so
        // callers still see its own type.
        if (tmp.length == 0) {
            return;
        } else if (tmp.length == 1) {
            throw tmp[0];
        } else {
            throw new CompositeException(tmp);
        }
    }

    @SuppressWarnings("unchecked")
    public static void throwAll(Object possibleExceptions) {
        Throwable[] tmp;

        if (possibleExceptions instanceof Throwable[]) {
            tmp = (Throwable[]) possibleExceptions;
        } else {
            // Any argument that is not a Throwable array is cast to java.util.List, so other types
            // end in a ClassCastException.
            tmp = (Throwable[]) ((java.util.List) possibleExceptions).toArray(new Throwable[0]);
        }

        if (tmp.length == 0) {
            return;
        }

        if (tmp.length == 1) {
            if (tmp[0] instanceof RuntimeException) {
                throw (RuntimeException) tmp[0];
            } else if (tmp[0] instanceof Error) {
                throw (Error) tmp[0];
            }

            // A lone checked throwable cannot be rethrown as is, because the method declares no
            // checked exceptions, so it is wrapped in an AssertionError.
            throw new AssertionError(tmp[0]);
        }

        // With several, the first becomes the cause and the rest are attached as suppressed.
        AssertionError error = new AssertionError(tmp[0]);
        for (int i = 1; i < tmp.length; i++) {
            error.addSuppressed(tmp[i]);
        }
        throw error;
    }

    private static String buildMessage(Exception[] exceptions) {
        String builder = StringUtils.concat(new String[]{" Total=", NumberFormatter.toString(exceptions.length)});

        for (Exception exception : exceptions) {
            // Appends "..." and stops once the next exception text would push the message past
            // 8000 characters; at length 7990, a 20-character text gives 8010, so the loop ends.
            if (builder.length() + exception.toString().length() > 8000) {
                // Message would grow too long; truncate
                builder = StringUtils.concat(new String[]{builder, "..."});
                break;
            }

            builder = StringUtils.concat(builder, exception + EnvironmentUtils.getNewLine());
        }

        return builder;
    }
}

/*
 * Declares generic callback interfaces that return a TResult from zero to four arguments. The
 * zero-argument one uses get rather than invoke, and the private constructor blocks instantiation
 * of the holder class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates;

public abstract class Functions {
    private Functions() {
    }

	public interface Func0Result<TResult> {
		public TResult get();
	}

	public interface Func1Result<T, TResult> {
		public TResult invoke(T arg);
	}

    public interface Func2Result<T1, T2, TResult> {
        TResult invoke(T1 arg1, T2 arg2);
    }

    public interface Func3Result<T1, T2, T3, TResult> {
        TResult invoke(T1 arg1, T2 arg2, T3 arg3);
    }

	public interface Func4Result<T1, T2, T3, T4, TResult> {
		public TResult invoke(T1 arg1, T2 arg2, T3 arg3, T4 arg4);
	}
}

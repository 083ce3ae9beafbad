/*
 * Declares generic callback interfaces that take zero, two, three, four, five or six arguments and
 * return nothing; each has a single invoke method, so a lambda can implement any of them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates;

public abstract class Actions {

    public interface Action0 {
        void invoke();
    }

    public interface Action2<T1, T2> {
        void invoke(T1 arg1, T2 arg2);
    }

    public interface Action3<T1, T2, T3> {
        void invoke(T1 arg1, T2 arg2, T3 arg3);
    }

    public interface Action4<T1, T2, T3, T4> {
        void invoke(T1 arg1, T2 arg2, T3 arg3, T4 arg4);
    }

    public interface Action5<T1, T2, T3, T4, T5> {
        void invoke(T1 arg1, T2 arg2, T3 arg3, T4 arg4, T5 arg5);
    }

    public interface Action6<T1, T2, T3, T4, T5, T6> {
        void invoke(T1 arg1, T2 arg2, T3 arg3, T4 arg4, T5 arg5, T6 arg6);
    }
}

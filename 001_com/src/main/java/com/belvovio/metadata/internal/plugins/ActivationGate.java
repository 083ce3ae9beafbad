/*
 * Guards one static token with a lock: tryAcquire passes the token to a holder and disarms the
 * gate, and release or releaseAndSignal clears it, the latter first calling a(true) on the signal
 * kept by the last acquire. All state is static and shared by every caller, and isArmed and
 * isActive read it without taking the lock.
 */
package com.belvovio.metadata.internal.plugins;

import com.belvovio.metadata.internal.c.a.i.internal.lA.n;

public final class ActivationGate {
    private static final Object lock;
    private static n<Boolean> pendingSignal;
    private static int token;
    private static boolean armed;

    /**
     * Succeeds only when the token is nonzero, a holder is given and the gate is armed; clearing
     * armed makes any later call return false while it stays cleared.
     */
    public static boolean tryAcquire(final n<Integer> tokenHolder, final n<Boolean> signal) {
        if (ActivationGate.token != 0 && tokenHolder != null && ActivationGate.armed) {
            synchronized (ActivationGate.lock) {
                if (signal != null) {
                    signal.a(true);
                    ActivationGate.pendingSignal = signal;
                }
                tokenHolder.a(ActivationGate.token);
                ActivationGate.armed = false;
            }
            return true;
        }
        return false;
    }

    public static boolean release() {
        return releaseAndSignal(false);
    }

    public static boolean releaseAndSignal(final boolean signal) {
        if (ActivationGate.token == 0) {
            return false;
        }
        synchronized (ActivationGate.lock) {
            if (signal && ActivationGate.pendingSignal != null) {
                ActivationGate.pendingSignal.a(true);
            }
            ActivationGate.token = 0;
        }
        return true;
    }

    public static boolean isArmed() {
        return ActivationGate.armed;
    }

    public static boolean isActive() {
        return ActivationGate.token != 0;
    }

    static {
        lock = new Object();
        ActivationGate.armed = false;
    }
}

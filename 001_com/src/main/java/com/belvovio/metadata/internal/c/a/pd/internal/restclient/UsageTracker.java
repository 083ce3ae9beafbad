/*
 * Collects cost and count totals from any thread and starts a background report when enough has
 * built up or enough time has passed. addCost and addCount add under their own locks and then, if
 * allowed, decide on a flush from the time since the last one. A flush starts a ReportThread that
 * calls sendReport on the spaceMode instance. drainCost and drainCount read and zero the totals,
 * and all adds are ignored while spaceMode.getMode() returns 0.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.restclient;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Centralized usage tracking for cost and count reporting.
 */
public class UsageTracker {
    private static UsageTracker instance = new UsageTracker();

    private double pendingCost = 0.0;
    private long pendingCount = 0;
    private Lock countLock = new ReentrantLock();
    private Lock costLock = new ReentrantLock();
    /**
     * Starts at 0, so the first add that may flush finds the elapsed time far above maxIntervalMs
     * and always flushes.
     */
    private long lastFlushTime = 0;
    private Lock timeLock = new ReentrantLock();

    /**
     * A flush happens after 12 hours (43200 s) whatever the totals, or after more than 5 s once
     * the total passes its threshold.
     */
    private final double costThreshold = 100.0;
    private final long countThreshold = 30;
    private final long minIntervalMs = 5 * 1000;
    private final long maxIntervalMs = 43200L * 1000L;

    private UsageTracker() {
    }

    public static UsageTracker getInstance() {
        return instance;
    }

    private long getLastFlushTime() {
        timeLock.lock();
        try {
            return lastFlushTime;
        } finally {
            timeLock.unlock();
        }
    }

    private void setLastFlushTime(long value) {
        timeLock.lock();
        try {
            lastFlushTime = value;
        } finally {
            timeLock.unlock();
        }
    }

    public void addCost(double cost) {
        addCost(cost, true);
    }

    void addCost(double cost, boolean canFlush) {
        if (spaceMode.getMode() == 0) {
            return;
        }

        double total = 0.0;
        costLock.lock();
        try {
            pendingCost += cost;
            total = pendingCost;
        } finally {
            costLock.unlock();
        }

        if (canFlush) {
            boolean flush = false;
            long elapsed = System.currentTimeMillis() - getLastFlushTime();
            // Example: a total cost of 120 six seconds after the last flush flushes; the same
            // total after four seconds does not.
            if (elapsed > maxIntervalMs) {
                flush = true;
            } else if (elapsed > minIntervalMs && total > costThreshold) {
                flush = true;
            }

            // Flushing only starts the thread; the pending totals stay until drainCost or
            // drainCount resets them.
            if (flush) {
                new ReportThread().start();
                setLastFlushTime(System.currentTimeMillis());
            }
        }
    }

    /**
     * Starts a report at once, ignoring thresholds, timing and the spaceMode mode.
     */
    public final void flush() {
        new ReportThread().start();
        setLastFlushTime(System.currentTimeMillis());
    }

    public void addCount(long count) {
        addCount(count, true);
    }

    public void addCount(long count, boolean canFlush) {
        if (spaceMode.getMode() == 0) {
            return;
        }

        long total = 0;
        countLock.lock();
        try {
            pendingCount += count;
            total = pendingCount;
        } finally {
            countLock.unlock();
        }

        if (canFlush) {
            boolean flush = false;
            long elapsed = System.currentTimeMillis() - getLastFlushTime();
            if (elapsed > maxIntervalMs) {
                flush = true;
            } else if (elapsed > minIntervalMs && total > countThreshold) {
                flush = true;
            }

            if (flush) {
                new ReportThread().start();
                setLastFlushTime(System.currentTimeMillis());
            }
        }
    }

    /**
     * Reads and zeros the total while holding the lock, so a concurrent addCost cannot slip in
     * between the read and the reset.
     */
    double drainCost() {
        double value;
        costLock.lock();
        try {
            value = pendingCost;
            pendingCost = 0.0;
            return value;
        } finally {
            costLock.unlock();
        }
    }

    long drainCount() {
        long value;
        countLock.lock();
        try {
            value = pendingCount;
            pendingCount = 0;
            return value;
        } finally {
            countLock.unlock();
        }
    }

    long lastReport = -1;
    int pendingReports = 0;
    Lock reportLock = new ReentrantLock();
    long lastCountReset = -1;
    Lock sendLock = new ReentrantLock();

    private class ReportThread extends Thread {
        @Override
        public void run() {
            // If getInstance returns null, the thread ends without sending anything.
            spaceMode instance = spaceMode.getInstance();

            if (instance != null) {
                instance.sendReport();
            }
        }
    }
}

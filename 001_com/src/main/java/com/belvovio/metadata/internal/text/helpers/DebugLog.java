/*
 * Times work in static fields and writes measurements above a threshold to ErrorLogger. One
 * measurement at a time runs through start and stop, and only while ExportOptions.evaluationOnly
 * is set. Separately, numbered slots in three parallel lists (timers, labels, accumulatedTimes)
 * add up elapsed time over many begin/end pairs, and logAccumulated reports the sum.
 * startAccumulating must create a slot before any other slot method uses its index.
 */
package com.belvovio.metadata.internal.text.helpers;

import com.belvovio.metadata.internal.c.a.pd.internal.converter.ExportOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.diagnostics.log.ErrorLogger;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.DebugInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.util.Clock;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ObjectList;

public class DebugLog extends LayoutBase {
    /**
     * Label of the single running measurement, reported by stop.
     */
    public static String label = null;

    public static ObjectList<String> labels = new ObjectList<>();

    /**
     * Per slot, the start time of a running interval, or -1 when the slot is idle.
     */
    public static ObjectList<Object> timers = new ObjectList<>();
    /**
     * -1 marks that no single measurement is running.
     */
    public static double startTime = -1.0d;

    public static ObjectList<Object> accumulatedTimes = new ObjectList<>();

    public DebugLog(Context context) {
    }

    public DebugLog() {
        initialize(this);
    }

    protected static void initialize(DebugLog debugLog) {
    }

    public static void start(String str) {
        // A measurement still running is stopped and reported first, so starting twice never loses
        // the earlier one.
        if (startTime != -1.0d) {
            stop();
        }
        if (ExportOptions.evaluationOnly) {
            startTime = Clock.now();
            label = str;
        }
    }

    public static void stop() {
        if (ExportOptions.evaluationOnly) {
            double dNow = Clock.now() - startTime;
            // Only intervals longer than 0.1 Clock units are logged; the reset below happens
            // either way.
            if (dNow > 0.1d) {
                ErrorLogger.log(0.0d, ObjectHelper.stringOf(Double.valueOf(dNow)) + " - " + label, 0.0d, new DebugInfo(new String[]{"className", "fileName", "methodName"}, new Object[]{"com.belvovio.metadata.internal.c.a.pd.flow.helpers.TimeLogger", "src/flow/src/com/aspose/pdf/flow/helpers/TimeLogger.hx", "stopLogTime"}, new String[]{"lineNumber"}, new double[]{46.0d}));
            }
            startTime = -1.0d;
        }
    }

    public static void startAccumulating(int i, String str) {
        // Grows all three lists together until index i exists: from empty lists, i = 2 adds three
        // idle slots. Then the label is set and any earlier total for slot i is cleared.
        int size = timers.size;
        int count = i + 1;
        while (size < count) {
            size++;
            timers.add(Integer.valueOf(-1));
            labels.add(null);
            accumulatedTimes.add(Integer.valueOf(0));
        }
        labels.set(i, str);
        ObjectHelper.toDouble(accumulatedTimes.set(i, Integer.valueOf(0)));
    }

    public static void beginTimer(int i) {
        // Records the start of an interval for slot i; calling it again before endTimer moves the
        // start, and the earlier part is not counted.
        ObjectHelper.toDouble(timers.set(i, Double.valueOf(Clock.now())));
    }

    public static void logAccumulated(int i) {
        // Closing any running interval first makes the reported sum include it; a total of zero
        // logs nothing.
        endTimer(i);
        if (ObjectHelper.toDouble(accumulatedTimes.get(i)) > 0.0d) {
            ErrorLogger.log(0.0d, ObjectHelper.stringOf(Double.valueOf(ObjectHelper.toDouble(accumulatedTimes.get(i)))) + " - " + labels.get(i), 0.0d, new DebugInfo(new String[]{"className", "fileName", "methodName"}, new Object[]{"com.belvovio.metadata.internal.c.a.pd.flow.helpers.TimeLogger", "src/flow/src/com/aspose/pdf/flow/helpers/TimeLogger.hx", "stopAccumulateLogger"}, new String[]{"lineNumber"}, new double[]{82.0d}));
        }
    }

    public static void endTimer(int i) {
        // Idle slots add nothing, so repeated endTimer calls do no harm; otherwise now minus the
        // stored start is added and the slot is marked idle. A start of 5.0 and a now of 5.3 add
        // 0.3.
        if (ObjectHelper.toDouble(timers.get(i)) != -1.0d) {
            ObjectList<Object> objectList = accumulatedTimes;
            ObjectHelper.toDouble(objectList.set(i, Double.valueOf(ObjectHelper.toDouble(objectList.get(i)) + (Clock.now() - ObjectHelper.toDouble(timers.get(i))))));
            ObjectHelper.toDouble(timers.set(i, Integer.valueOf(-1)));
        }
    }

    public static void resetTimer(int i) {
        // Same effect as beginTimer: the start moves to now and time since the previous start is
        // discarded.
        ObjectHelper.toDouble(timers.set(i, Double.valueOf(Clock.now())));
    }
}

/*
 * Holds the timing of a scheduled control: the actual, early, late and scheduled start and finish
 * instants, a scheduled and an actual duration, remaining time, free and total float, a critical
 * flag, a status time, start and finish floats and a completion ratio. It extends IfcControl and
 * keeps each value in a private field behind one getter and one setter. The annotation on each
 * accessor counts up in declaration order, from 0 to 35, with the getter taking the even number
 * and its setter the next odd one. No setter checks its value or compares it with another field.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcDateTimeSelect;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveRatioMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcTimeMeasure;

public class IfcScheduleTimeControl extends IfcControl implements b {
    /**
     * Start and finish instants, like the status time, are IfcDateTimeSelect references that stay
     * null until set, so a reader must allow for an unset date.
     */
    private IfcDateTimeSelect actualStart;
    private IfcDateTimeSelect earlyStart;
    private IfcDateTimeSelect lateStart;
    private IfcDateTimeSelect scheduleStart;
    private IfcDateTimeSelect actualFinish;
    private IfcDateTimeSelect earlyFinish;
    private IfcDateTimeSelect lateFinish;
    private IfcDateTimeSelect scheduleFinish;
    /**
     * Durations and floats are IfcTimeMeasure objects and none is derived from the dates; for
     * example, setting scheduleStart and scheduleFinish leaves scheduleDuration unchanged.
     */
    private IfcTimeMeasure scheduleDuration;
    private IfcTimeMeasure actualDuration;
    private IfcTimeMeasure remainingTime;
    private IfcTimeMeasure freeFloat;
    private IfcTimeMeasure totalFloat;
    /**
     * Primitive boolean, so it is the one field that cannot be null; an entity whose setCritical
     * is never called reports false.
     */
    private boolean critical;
    private IfcDateTimeSelect statusTime;
    private IfcTimeMeasure startFloat;
    private IfcTimeMeasure finishFloat;
    /**
     * Completion is held exactly as given, with no range check made here.
     */
    private IfcPositiveRatioMeasure completion;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcDateTimeSelect getActualStart() {
        return actualStart;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setActualStart(IfcDateTimeSelect actualStart) {
        // Stores the caller's reference as is, so null clears the value; nothing checks the order
        // of this start against earlyStart, lateStart or the finishes.
        this.actualStart = actualStart;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcDateTimeSelect getEarlyStart() {
        return earlyStart;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setEarlyStart(IfcDateTimeSelect earlyStart) {
        this.earlyStart = earlyStart;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcDateTimeSelect getLateStart() {
        return lateStart;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setLateStart(IfcDateTimeSelect lateStart) {
        this.lateStart = lateStart;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcDateTimeSelect getScheduleStart() {
        return scheduleStart;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setScheduleStart(IfcDateTimeSelect scheduleStart) {
        this.scheduleStart = scheduleStart;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public IfcDateTimeSelect getActualFinish() {
        return actualFinish;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public void setActualFinish(IfcDateTimeSelect actualFinish) {
        this.actualFinish = actualFinish;
    }

    @com.aspose.cad.internal.hk.b(a = 10)
    public IfcDateTimeSelect getEarlyFinish() {
        return earlyFinish;
    }

    @com.aspose.cad.internal.hk.b(a = 11)
    public void setEarlyFinish(IfcDateTimeSelect earlyFinish) {
        this.earlyFinish = earlyFinish;
    }

    @com.aspose.cad.internal.hk.b(a = 12)
    public IfcDateTimeSelect getLateFinish() {
        return lateFinish;
    }

    @com.aspose.cad.internal.hk.b(a = 13)
    public void setLateFinish(IfcDateTimeSelect lateFinish) {
        this.lateFinish = lateFinish;
    }

    @com.aspose.cad.internal.hk.b(a = 14)
    public IfcDateTimeSelect getScheduleFinish() {
        return scheduleFinish;
    }

    @com.aspose.cad.internal.hk.b(a = 15)
    public void setScheduleFinish(IfcDateTimeSelect scheduleFinish) {
        this.scheduleFinish = scheduleFinish;
    }

    @com.aspose.cad.internal.hk.b(a = 16)
    public IfcTimeMeasure getScheduleDuration() {
        return scheduleDuration;
    }

    @com.aspose.cad.internal.hk.b(a = 17)
    public void setScheduleDuration(IfcTimeMeasure scheduleDuration) {
        this.scheduleDuration = scheduleDuration;
    }

    @com.aspose.cad.internal.hk.b(a = 18)
    public IfcTimeMeasure getActualDuration() {
        return actualDuration;
    }

    @com.aspose.cad.internal.hk.b(a = 19)
    public void setActualDuration(IfcTimeMeasure actualDuration) {
        this.actualDuration = actualDuration;
    }

    @com.aspose.cad.internal.hk.b(a = 20)
    public IfcTimeMeasure getRemainingTime() {
        return remainingTime;
    }

    @com.aspose.cad.internal.hk.b(a = 21)
    public void setRemainingTime(IfcTimeMeasure remainingTime) {
        // remainingTime is not recomputed from actualDuration or completion; each value is set on
        // its own.
        this.remainingTime = remainingTime;
    }

    @com.aspose.cad.internal.hk.b(a = 22)
    public IfcTimeMeasure getFreeFloat() {
        return freeFloat;
    }

    @com.aspose.cad.internal.hk.b(a = 23)
    public void setFreeFloat(IfcTimeMeasure freeFloat) {
        this.freeFloat = freeFloat;
    }

    @com.aspose.cad.internal.hk.b(a = 24)
    public IfcTimeMeasure getTotalFloat() {
        return totalFloat;
    }

    @com.aspose.cad.internal.hk.b(a = 25)
    public void setTotalFloat(IfcTimeMeasure totalFloat) {
        this.totalFloat = totalFloat;
    }

    @com.aspose.cad.internal.hk.b(a = 26)
    public boolean isCritical() {
        return critical;
    }

    @com.aspose.cad.internal.hk.b(a = 27)
    public void setCritical(boolean critical) {
        this.critical = critical;
    }

    @com.aspose.cad.internal.hk.b(a = 28)
    public IfcDateTimeSelect getStatusTime() {
        return statusTime;
    }

    @com.aspose.cad.internal.hk.b(a = 29)
    public void setStatusTime(IfcDateTimeSelect statusTime) {
        // Setting statusTime changes no other field, so completion, remainingTime and the floats
        // keep whatever values they held.
        this.statusTime = statusTime;
    }

    @com.aspose.cad.internal.hk.b(a = 30)
    public IfcTimeMeasure getStartFloat() {
        return startFloat;
    }

    @com.aspose.cad.internal.hk.b(a = 31)
    public void setStartFloat(IfcTimeMeasure startFloat) {
        this.startFloat = startFloat;
    }

    @com.aspose.cad.internal.hk.b(a = 32)
    public IfcTimeMeasure getFinishFloat() {
        return finishFloat;
    }

    @com.aspose.cad.internal.hk.b(a = 33)
    public void setFinishFloat(IfcTimeMeasure finishFloat) {
        this.finishFloat = finishFloat;
    }

    @com.aspose.cad.internal.hk.b(a = 34)
    public IfcPositiveRatioMeasure getCompletion() {
        return completion;
    }

    @com.aspose.cad.internal.hk.b(a = 35)
    public void setCompletion(IfcPositiveRatioMeasure completion) {
        // Stores the ratio object itself, not a copy, with no check on its value.
        this.completion = completion;
    }
}

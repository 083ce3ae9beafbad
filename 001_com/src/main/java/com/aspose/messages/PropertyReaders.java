/*
 * Reads individual fields of a ProjectTask and returns each one as an Object, with one static
 * reader method per field. Most readers look up a DateFieldId key through one of the task's typed
 * getters (get, getDecimal, getStruct, getInterval). They then apply a small fixed conversion:
 * rounding a Decimal with 15 as the digit count, turning an Amount into a double or string,
 * widening an Integer to double, converting an interval length through the task, or replacing a
 * null string with the empty constant. The slot readers pass a literal index from 0 to 10 to
 * private helpers, which take that entry from the task's value list or build a new Resource bound
 * to the task when the entry is absent. There are no fields, so nothing is shared between calls,
 * and readers can be called in any order; each call reads the task afresh.
 */
package com.aspose.messages;

import com.aspose.tasks.private_.convert.DateTime;
import com.aspose.tasks.private_.convert.Interval;
import com.aspose.tasks.private_.math.MathUtils;

/**
 * Every reader has the same ProjectTask-to-Object shape, so primitive results are autoboxed on
 * return: a slot helper's double comes back as a Double, and a DateTime is returned as the object
 * itself.
 */
class PropertyReaders {
    /**
     * Looks up the key as a BoolProperty and returns the wrapped value from getValue, not the
     * wrapper. The cast and the call assume the lookup yields a non-null BoolProperty; a null
     * would throw NullPointerException before anything is returned. The other WrappedValue
     * readers, B through L, follow the same pattern on their own keys.
     */
    static Object readWrappedValue(ProjectTask task) {
        return ((BoolProperty) task.get(BoolProperty.class, DateFieldId.WRAPPED_VALUE.getKey())).getValue();
    }

    /**
     * Fetches the key as a Decimal and passes it to MathUtils.round with 15 as the digit count, so
     * every caller gets the same fixed precision instead of the raw stored value. The other
     * MetricRounded readers, except H, apply this same step to different keys.
     */
    static Object readMetricRounded15(ProjectTask task) {
        return MathUtils.round(task.getDecimal(com.aspose.tasks.private_.convert.Decimal.class, DateFieldId.METRIC_ROUNDED_15.getKey()), 15);
    }

    static Object readDescriptorA(ProjectTask task) {
        return ((Amount) task.get(Amount.class, DateFieldId.DESCRIPTOR_A.getKey())).toDouble();
    }

    /**
     * Returns the DateTime that getStruct yields, unconverted, so callers get a date object rather
     * than a number or string. All LinkedObject readers, A through O, work this way on their own
     * keys.
     */
    static Object readLinkedObjectA(ProjectTask task) {
        return task.getStruct(DateTime.class, DateFieldId.LINKED_OBJECT_A.getKey());
    }

    static Object readMetricRounded15B(ProjectTask task) {
        return MathUtils.round(task.getDecimal(com.aspose.tasks.private_.convert.Decimal.class, DateFieldId.METRIC_ROUNDED_15_B.getKey()), 15);
    }

    /**
     * Unlike the other Descriptor readers, this returns the Amount's toString rendering rather
     * than a double. A null Amount would throw NullPointerException here, as it would in the
     * numeric readers.
     */
    static Object readDescriptorText(ProjectTask task) {
        return ((Amount) task.get(Amount.class, DateFieldId.DESCRIPTOR_TEXT.getKey())).toString();
    }

    static Object readLinkedObjectB(ProjectTask task) {
        return task.getStruct(DateTime.class, DateFieldId.LINKED_OBJECT_B.getKey());
    }

    static Object readDescriptorB(ProjectTask task) {
        return ((Amount) task.get(Amount.class, DateFieldId.DESCRIPTOR_B.getKey())).toDouble();
    }

    /**
     * Returns the boxed Double exactly as get yields it, with no cast or unboxing. Unlike
     * readDoubleDifference, a null result therefore reaches the caller instead of throwing.
     */
    static Object readDoubleA(ProjectTask task) {
        return task.get(Double.class, DateFieldId.DOUBLE_A.getKey());
    }

    /**
     * Each index has five readers (metric, ratio, point, anchor, value) that differ only in the
     * helper they call. The indices declared here, 10, then 1 through 9, then 0, together cover 0
     * to 10. Every call looks the slot up again, so reading the metric and the ratio of one slot
     * performs two list lookups.
     */
    static Object readMetricSlot10(ProjectTask task) {
        return readSlotMetric(task, 10);
    }

    static Object readRatioSlot10(ProjectTask task) {
        return readSlotRatio(task, 10);
    }

    static Object readPointSlot10(ProjectTask task) {
        return readSlotPoint(task, 10);
    }

    static Object readAnchorSlot10(ProjectTask task) {
        return readSlotAnchor(task, 10);
    }

    static Object readValueSlot10(ProjectTask task) {
        return readSlotValue(task, 10);
    }

    static Object readMetricSlot1(ProjectTask task) {
        return readSlotMetric(task, 1);
    }

    static Object readRatioSlot1(ProjectTask task) {
        return readSlotRatio(task, 1);
    }

    static Object readPointSlot1(ProjectTask task) {
        return readSlotPoint(task, 1);
    }

    static Object readAnchorSlot1(ProjectTask task) {
        return readSlotAnchor(task, 1);
    }

    static Object readValueSlot1(ProjectTask task) {
        return readSlotValue(task, 1);
    }

    static Object readMetricSlot2(ProjectTask task) {
        return readSlotMetric(task, 2);
    }

    static Object readRatioSlot2(ProjectTask task) {
        return readSlotRatio(task, 2);
    }

    static Object readPointSlot2(ProjectTask task) {
        return readSlotPoint(task, 2);
    }

    static Object readAnchorSlot2(ProjectTask task) {
        return readSlotAnchor(task, 2);
    }

    static Object readValueSlot2(ProjectTask task) {
        return readSlotValue(task, 2);
    }

    static Object readMetricSlot3(ProjectTask task) {
        return readSlotMetric(task, 3);
    }

    static Object readRatioSlot3(ProjectTask task) {
        return readSlotRatio(task, 3);
    }

    static Object readPointSlot3(ProjectTask task) {
        return readSlotPoint(task, 3);
    }

    static Object readAnchorSlot3(ProjectTask task) {
        return readSlotAnchor(task, 3);
    }

    static Object readValueSlot3(ProjectTask task) {
        return readSlotValue(task, 3);
    }

    static Object readMetricSlot4(ProjectTask task) {
        return readSlotMetric(task, 4);
    }

    static Object readRatioSlot4(ProjectTask task) {
        return readSlotRatio(task, 4);
    }

    static Object readPointSlot4(ProjectTask task) {
        return readSlotPoint(task, 4);
    }

    static Object readAnchorSlot4(ProjectTask task) {
        return readSlotAnchor(task, 4);
    }

    static Object readValueSlot4(ProjectTask task) {
        return readSlotValue(task, 4);
    }

    static Object readMetricSlot5(ProjectTask task) {
        return readSlotMetric(task, 5);
    }

    static Object readRatioSlot5(ProjectTask task) {
        return readSlotRatio(task, 5);
    }

    static Object readPointSlot5(ProjectTask task) {
        return readSlotPoint(task, 5);
    }

    static Object readAnchorSlot5(ProjectTask task) {
        return readSlotAnchor(task, 5);
    }

    static Object readValueSlot5(ProjectTask task) {
        return readSlotValue(task, 5);
    }

    static Object readMetricSlot6(ProjectTask task) {
        return readSlotMetric(task, 6);
    }

    static Object readRatioSlot6(ProjectTask task) {
        return readSlotRatio(task, 6);
    }

    static Object readPointSlot6(ProjectTask task) {
        return readSlotPoint(task, 6);
    }

    static Object readAnchorSlot6(ProjectTask task) {
        return readSlotAnchor(task, 6);
    }

    static Object readValueSlot6(ProjectTask task) {
        return readSlotValue(task, 6);
    }

    static Object readMetricSlot7(ProjectTask task) {
        return readSlotMetric(task, 7);
    }

    static Object readRatioSlot7(ProjectTask task) {
        return readSlotRatio(task, 7);
    }

    static Object readPointSlot7(ProjectTask task) {
        return readSlotPoint(task, 7);
    }

    static Object readAnchorSlot7(ProjectTask task) {
        return readSlotAnchor(task, 7);
    }

    static Object readValueSlot7(ProjectTask task) {
        return readSlotValue(task, 7);
    }

    static Object readMetricSlot8(ProjectTask task) {
        return readSlotMetric(task, 8);
    }

    static Object readRatioSlot8(ProjectTask task) {
        return readSlotRatio(task, 8);
    }

    static Object readPointSlot8(ProjectTask task) {
        return readSlotPoint(task, 8);
    }

    static Object readAnchorSlot8(ProjectTask task) {
        return readSlotAnchor(task, 8);
    }

    static Object readValueSlot8(ProjectTask task) {
        return readSlotValue(task, 8);
    }

    static Object readMetricSlot9(ProjectTask task) {
        return readSlotMetric(task, 9);
    }

    static Object readRatioSlot9(ProjectTask task) {
        return readSlotRatio(task, 9);
    }

    static Object readPointSlot9(ProjectTask task) {
        return readSlotPoint(task, 9);
    }

    static Object readAnchorSlot9(ProjectTask task) {
        return readSlotAnchor(task, 9);
    }

    static Object readValueSlot9(ProjectTask task) {
        return readSlotValue(task, 9);
    }

    /**
     * Slot 0 appears last, but declaration order has no effect, since every reader looks up its
     * index independently.
     */
    static Object readMetricSlot0(ProjectTask task) {
        return readSlotMetric(task, 0);
    }

    static Object readRatioSlot0(ProjectTask task) {
        return readSlotRatio(task, 0);
    }

    static Object readPointSlot0(ProjectTask task) {
        return readSlotPoint(task, 0);
    }

    static Object readAnchorSlot0(ProjectTask task) {
        return readSlotAnchor(task, 0);
    }

    static Object readValueSlot0(ProjectTask task) {
        return readSlotValue(task, 0);
    }

    /**
     * DOUBLE_K is the minuend in readDoubleDifference, so changing this key's meaning also changes
     * that derived value.
     */
    static Object readDoubleK(ProjectTask task) {
        return task.get(Double.class, DateFieldId.DOUBLE_K.getKey());
    }

    /**
     * DOUBLE_J is subtracted from DOUBLE_K in readDoubleDifference.
     */
    static Object readDoubleJ(ProjectTask task) {
        return task.get(Double.class, DateFieldId.DOUBLE_J.getKey());
    }

    static Object readMetricRoundedC(ProjectTask task) {
        return MathUtils.round(task.getDecimal(com.aspose.tasks.private_.convert.Decimal.class, DateFieldId.METRIC_ROUNDED_C.getKey()), 15);
    }

    static Object readDescriptorC(ProjectTask task) {
        return ((Amount) task.get(Amount.class, DateFieldId.DESCRIPTOR_C.getKey())).toDouble();
    }

    /**
     * A task with no calendar yields the empty-string constant instead of null. When a calendar is
     * present, its getName result is returned unchanged.
     */
    static Object readNameOrDefault(ProjectTask task) {
        Calendar2 calendar = task.getCalendar();
        return calendar != null ? calendar.getName() : com.aspose.tasks.private_.convert.Strings.EMPTY;
    }

    static Object readLinkedObjectC(ProjectTask task) {
        return task.getStruct(DateTime.class, DateFieldId.LINKED_OBJECT_C.getKey());
    }

    /**
     * Substitutes Strings.EMPTY only when get returns null, so callers of this reader never see
     * null. A stored non-null string, even an empty one, is returned as stored. The StringOrEmpty
     * readers B through F repeat this with their own keys.
     */
    static Object readStringOrEmptyA(ProjectTask task) {
        String value = task.get(String.class, DateFieldId.STRING_OR_EMPTY_A.getKey());
        if (value == null) {
            value = com.aspose.tasks.private_.convert.Strings.EMPTY;
        }
        return value;
    }

    /**
     * The METRIC_ROUNDED_D key is also read by readMetricRoundedH, which combines the value with
     * the task's base value before rounding. Altering this field therefore affects both readers.
     */
    static Object readMetricRoundedD(ProjectTask task) {
        return MathUtils.round(task.getDecimal(com.aspose.tasks.private_.convert.Decimal.class, DateFieldId.METRIC_ROUNDED_D.getKey()), 15);
    }

    static Object readDoubleD(ProjectTask task) {
        return task.get(Double.class, DateFieldId.DOUBLE_D.getKey());
    }

    static Object readLinkedObjectD(ProjectTask task) {
        return task.getStruct(DateTime.class, DateFieldId.LINKED_OBJECT_D.getKey());
    }

    static Object readWrappedValueB(ProjectTask task) {
        return ((BoolProperty) task.get(BoolProperty.class, DateFieldId.WRAPPED_VALUE_B.getKey())).getValue();
    }

    static Object readDoubleE(ProjectTask task) {
        return task.get(Double.class, DateFieldId.DOUBLE_E.getKey());
    }

    static Object readLinkedObjectE(ProjectTask task) {
        return task.getStruct(DateTime.class, DateFieldId.LINKED_OBJECT_E.getKey());
    }

    static Object readDescriptorD(ProjectTask task) {
        return ((Amount) task.get(Amount.class, DateFieldId.DESCRIPTOR_D.getKey())).toDouble();
    }

    static Object readDescriptorE(ProjectTask task) {
        return ((Amount) task.get(Amount.class, DateFieldId.DESCRIPTOR_E.getKey())).toDouble();
    }

    static Object readLinkedObjectF(ProjectTask task) {
        return task.getStruct(DateTime.class, DateFieldId.LINKED_OBJECT_F.getKey());
    }

    static Object readLinkedObjectG(ProjectTask task) {
        return task.getStruct(DateTime.class, DateFieldId.LINKED_OBJECT_G.getKey());
    }

    static Object readWrappedValueC(ProjectTask task) {
        return ((BoolProperty) task.get(BoolProperty.class, DateFieldId.WRAPPED_VALUE_C.getKey())).getValue();
    }

    static Object readWrappedValueD(ProjectTask task) {
        return ((BoolProperty) task.get(BoolProperty.class, DateFieldId.WRAPPED_VALUE_D.getKey())).getValue();
    }

    static Object readBooleanA(ProjectTask task) {
        return task.get(Boolean.class, DateFieldId.BOOLEAN_A.getKey());
    }

    static Object readLinkedObjectH(ProjectTask task) {
        return task.getStruct(DateTime.class, DateFieldId.LINKED_OBJECT_H.getKey());
    }

    static Object readChainedDescriptorA(ProjectTask task) {
        return task.convertInterval(task.getInterval(Interval.class, DateFieldId.CHAINED_DESCRIPTOR_A.getKey()).getLength()).toDouble();
    }

    static Object readDescriptorF(ProjectTask task) {
        return ((Amount) task.get(Amount.class, DateFieldId.DESCRIPTOR_F.getKey())).toDouble();
    }

    static Object readDoubleF(ProjectTask task) {
        return task.get(Double.class, DateFieldId.DOUBLE_F.getKey());
    }

    static Object readChainedDescriptorB(ProjectTask task) {
        return task.convertInterval(task.getInterval(Interval.class, DateFieldId.CHAINED_DESCRIPTOR_B.getKey()).getLength()).toDouble();
    }

    /**
     * Maps the task's status code to a string. Minus one gives the empty-string constant; 0
     * through 3 each decode their own inline byte array through ByteStringDecoder; any other code
     * falls to default and returns null, so callers must handle null for unrecognised statuses.
     * The arrays are created inside each case, so every call decodes again rather than reusing a
     * cached string.
     */
    static Object readStatusBytes(ProjectTask task) {
        switch (task.getStatus()) {
        case -1:
            return com.aspose.tasks.private_.convert.Strings.EMPTY;
        case 0:
            return ByteStringDecoder.decode(new byte[] {  });
        case 1:
            return ByteStringDecoder.decode(new byte[] {  });
        case 2:
            return ByteStringDecoder.decode(new byte[] {  });
        case 3:
            return ByteStringDecoder.decode(new byte[] {  });
        default:
            return null;
        }
    }

    static Object readWrappedValueE(ProjectTask task) {
        return ((BoolProperty) task.get(BoolProperty.class, DateFieldId.WRAPPED_VALUE_E.getKey())).getValue();
    }

    static Object readStringOrEmptyB(ProjectTask task) {
        String value = task.get(String.class, DateFieldId.STRING_OR_EMPTY_B.getKey());
        if (value == null) {
            value = com.aspose.tasks.private_.convert.Strings.EMPTY;
        }
        return value;
    }

    static Object readStringOrEmptyC(ProjectTask task) {
        String value = task.get(String.class, DateFieldId.STRING_OR_EMPTY_C.getKey());
        if (value == null) {
            value = com.aspose.tasks.private_.convert.Strings.EMPTY;
        }
        return value;
    }

    static Object readStringOrEmptyD(ProjectTask task) {
        String value = task.get(String.class, DateFieldId.STRING_OR_EMPTY_D.getKey());
        if (value == null) {
            value = com.aspose.tasks.private_.convert.Strings.EMPTY;
        }
        return value;
    }

    /**
     * Returns the boxed Integer unchanged, so a null from get passes through. This differs from
     * the IntAsDouble readers, which unbox and would throw.
     */
    static Object readInteger(ProjectTask task) {
        return task.get(Integer.class, DateFieldId.INTEGER_A.getKey());
    }

    static Object readWrappedValueF(ProjectTask task) {
        return ((BoolProperty) task.get(BoolProperty.class, DateFieldId.WRAPPED_VALUE_F.getKey())).getValue();
    }

    static Object readLinkedObjectI(ProjectTask task) {
        return task.getStruct(DateTime.class, DateFieldId.LINKED_OBJECT_I.getKey());
    }

    static Object readLinkedObjectJ(ProjectTask task) {
        return task.getStruct(DateTime.class, DateFieldId.LINKED_OBJECT_J.getKey());
    }

    static Object readWrappedValueG(ProjectTask task) {
        return ((BoolProperty) task.get(BoolProperty.class, DateFieldId.WRAPPED_VALUE_G.getKey())).getValue();
    }

    static Object readWrappedValueH(ProjectTask task) {
        return ((BoolProperty) task.get(BoolProperty.class, DateFieldId.WRAPPED_VALUE_H.getKey())).getValue();
    }

    static Object readDescriptorG(ProjectTask task) {
        return ((Amount) task.get(Amount.class, DateFieldId.DESCRIPTOR_G.getKey())).toDouble();
    }

    static Object readBooleanB(ProjectTask task) {
        return task.get(Boolean.class, DateFieldId.BOOLEAN_B.getKey());
    }

    static Object readWrappedValueI(ProjectTask task) {
        return ((BoolProperty) task.get(BoolProperty.class, DateFieldId.WRAPPED_VALUE_I.getKey())).getValue();
    }

    /**
     * The result is computed entirely by the delegate and returned as is. This class adds no
     * conversion, null substitution or rounding to it, and the same holds for readUiB through
     * readUiG.
     */
    static Object readUiA(ProjectTask task) {
        return UI.computeA(task);
    }

    static Object readStringOrEmptyE(ProjectTask task) {
        String value = task.get(String.class, DateFieldId.STRING_OR_EMPTY_E.getKey());
        if (value == null) {
            value = com.aspose.tasks.private_.convert.Strings.EMPTY;
        }
        return value;
    }

    /**
     * Casts to Integer, unboxes with intValue and widens to double, so a stored 7 is returned as
     * the Double 7.0. A null from get would throw NullPointerException at intValue. Readers B
     * through E on the other INT_AS_DOUBLE keys behave identically.
     */
    static Object readIntAsDoubleA(ProjectTask task) {
        return (double) ((Integer) task.get(Integer.class, DateFieldId.INT_AS_DOUBLE_A.getKey())).intValue();
    }

    /**
     * Unlike the StringOrEmpty readers, this performs no null substitution, so whatever get yields
     * for PLAIN_STRING, null included, is returned to the caller.
     */
    static Object readString(ProjectTask task) {
        return task.get(String.class, DateFieldId.PLAIN_STRING.getKey());
    }

    static Object readWrappedValueJ(ProjectTask task) {
        return ((BoolProperty) task.get(BoolProperty.class, DateFieldId.WRAPPED_VALUE_J.getKey())).getValue();
    }

    static Object readMetricRoundedE(ProjectTask task) {
        return MathUtils.round(task.getDecimal(com.aspose.tasks.private_.convert.Decimal.class, DateFieldId.METRIC_ROUNDED_E.getKey()), 15);
    }

    static Object readDescriptorH(ProjectTask task) {
        return ((Amount) task.get(Amount.class, DateFieldId.DESCRIPTOR_H.getKey())).toDouble();
    }

    static Object readIntAsDoubleB(ProjectTask task) {
        return (double) ((Integer) task.get(Integer.class, DateFieldId.INT_AS_DOUBLE_B.getKey())).intValue();
    }

    static Object readIntAsDoubleC(ProjectTask task) {
        return (double) ((Integer) task.get(Integer.class, DateFieldId.INT_AS_DOUBLE_C.getKey())).intValue();
    }

    static Object readIntAsDoubleD(ProjectTask task) {
        return (double) ((Integer) task.get(Integer.class, DateFieldId.INT_AS_DOUBLE_D.getKey())).intValue();
    }

    static Object readUiB(ProjectTask task) {
        return UI.computeB(task);
    }

    static Object readLinkedObjectK(ProjectTask task) {
        return task.getStruct(DateTime.class, DateFieldId.LINKED_OBJECT_K.getKey());
    }

    static Object readLinkedObjectL(ProjectTask task) {
        return task.getStruct(DateTime.class, DateFieldId.LINKED_OBJECT_L.getKey());
    }

    static Object readIntAsDoubleE(ProjectTask task) {
        return (double) ((Integer) task.get(Integer.class, DateFieldId.INT_AS_DOUBLE_E.getKey())).intValue();
    }

    /**
     * Reads from the task's attribute collection with an AttributeKeys key instead of a typed
     * getter. No cast or conversion is applied, and the raw stored value is returned.
     */
    static Object readNamedValue(ProjectTask task) {
        return task.getAttributes().get(AttributeKeys.NAMED_VALUE.getKey());
    }

    static Object readWrappedValueK(ProjectTask task) {
        return ((BoolProperty) task.get(BoolProperty.class, DateFieldId.WRAPPED_VALUE_K.getKey())).getValue();
    }

    static Object readDescriptorI(ProjectTask task) {
        return ((Amount) task.get(Amount.class, DateFieldId.DESCRIPTOR_I.getKey())).toDouble();
    }

    /**
     * Same 15-digit rounding as readMetricRounded15, applied to the METRIC_ROUNDED_F key.
     */
    static Object readMetricRoundedF(ProjectTask task) {
        return MathUtils.round(task.getDecimal(com.aspose.tasks.private_.convert.Decimal.class, DateFieldId.METRIC_ROUNDED_F.getKey()), 15);
    }

    static Object readDescriptorJ(ProjectTask task) {
        return ((Amount) task.get(Amount.class, DateFieldId.DESCRIPTOR_J.getKey())).toDouble();
    }

    static Object readMetricRoundedG(ProjectTask task) {
        return MathUtils.round(task.getDecimal(com.aspose.tasks.private_.convert.Decimal.class, DateFieldId.METRIC_ROUNDED_G.getKey()), 15);
    }

    static Object readDescriptorK(ProjectTask task) {
        return ((Amount) task.get(Amount.class, DateFieldId.DESCRIPTOR_K.getKey())).toDouble();
    }

    static Object readDescriptorL(ProjectTask task) {
        return ((Amount) task.get(Amount.class, DateFieldId.DESCRIPTOR_L.getKey())).toDouble();
    }

    static Object readLinkedObjectM(ProjectTask task) {
        return task.getStruct(DateTime.class, DateFieldId.LINKED_OBJECT_M.getKey());
    }

    static Object readWrappedValueL(ProjectTask task) {
        return ((BoolProperty) task.get(BoolProperty.class, DateFieldId.WRAPPED_VALUE_L.getKey())).getValue();
    }

    static Object readUiC(ProjectTask task) {
        return UI.computeC(task);
    }

    static Object readUiD(ProjectTask task) {
        return UI.computeD(task);
    }

    static Object readLinkedObjectN(ProjectTask task) {
        return task.getStruct(DateTime.class, DateFieldId.LINKED_OBJECT_N.getKey());
    }

    /**
     * Same interval pipeline as readChainedDescriptorA, applied to the CHAINED_DESCRIPTOR_C key.
     * The getInterval result must again be non-null.
     */
    static Object readChainedDescriptorC(ProjectTask task) {
        return task.convertInterval(task.getInterval(Interval.class, DateFieldId.CHAINED_DESCRIPTOR_C.getKey()).getLength()).toDouble();
    }

    static Object readDescriptorM(ProjectTask task) {
        return ((Amount) task.get(Amount.class, DateFieldId.DESCRIPTOR_M.getKey())).toDouble();
    }

    static Object readLinkedObjectO(ProjectTask task) {
        return task.getStruct(DateTime.class, DateFieldId.LINKED_OBJECT_O.getKey());
    }

    static Object readUiE(ProjectTask task) {
        return UI.computeE(task);
    }

    static Object readBooleanC(ProjectTask task) {
        return task.get(Boolean.class, DateFieldId.BOOLEAN_C.getKey());
    }

    /**
     * Subtracts DOUBLE_J from DOUBLE_K, the same keys returned separately by readDoubleK and
     * readDoubleJ. For example, 12.5 and 4.0 give 8.5. Both operands are unboxed for the
     * subtraction, so if either lookup yields null this throws NullPointerException, unlike the
     * single-value readers.
     */
    static Object readDoubleDifference(ProjectTask task) {
        return (Double) task.get(Double.class, DateFieldId.DOUBLE_K.getKey()) - (Double) task.get(Double.class, DateFieldId.DOUBLE_J.getKey());
    }

    static Object readChainedDescriptorD(ProjectTask task) {
        return task.convertInterval(task.getInterval(Interval.class, DateFieldId.CHAINED_DESCRIPTOR_D.getKey()).getLength()).toDouble();
    }

    /**
     * Returns the INTEGER_B value boxed and unconverted, mirroring readInteger on a different key.
     */
    static Object readIntegerB(ProjectTask task) {
        return task.get(Integer.class, DateFieldId.INTEGER_B.getKey());
    }

    static Object readUiF(ProjectTask task) {
        return UI.computeF(task);
    }

    static Object readUiG(ProjectTask task) {
        return UI.computeG(task);
    }

    /**
     * Combines the task's base value with the METRIC_ROUNDED_D decimal through Decimal.combine,
     * then rounds the combined result with 15 as the digit count. Because it shares that key with
     * readMetricRoundedD, the two readers stay linked whenever the stored decimal changes.
     */
    static Object readMetricRoundedH(ProjectTask task) {
        return MathUtils.round(com.aspose.tasks.private_.convert.Decimal.combine(task.getBaseValue(), task.getDecimal(com.aspose.tasks.private_.convert.Decimal.class, DateFieldId.METRIC_ROUNDED_D.getKey())), 15);
    }

    /**
     * The last StringOrEmpty reader. A null for STRING_OR_EMPTY_F becomes Strings.EMPTY, and any
     * other value is returned as stored.
     */
    static Object readStringOrEmptyF(ProjectTask task) {
        String value = task.get(String.class, DateFieldId.STRING_OR_EMPTY_F.getKey());
        if (value == null) {
            value = com.aspose.tasks.private_.convert.Strings.EMPTY;
        }
        return value;
    }

    static Object readDescriptorN(ProjectTask task) {
        return ((Amount) task.get(Amount.class, DateFieldId.DESCRIPTOR_N.getKey())).toDouble();
    }

    static Object readDescriptorO(ProjectTask task) {
        return ((Amount) task.get(Amount.class, DateFieldId.DESCRIPTOR_O.getKey())).toDouble();
    }

    // Falls back to a fresh entry bound to the task when the slot is empty.
    private static Resource getSlot(ProjectTask task, int slot) {
        // Takes the entry at the given index from the task's value list. The fallback Resource
        // built below is not put into that list here, so each read of an empty slot builds a
        // separate object, and values read from it are that new Resource's own.
        Resource resource = task.getValueList().get(slot);
        if (resource == null) {
            resource = new Resource(task);
        }
        return resource;
    }

    /**
     * Rounds the slot's metric with 15 as the digit count, the same precision the MetricRounded
     * readers use, so slot metrics and field metrics come back at matching precision.
     */
    private static double readSlotMetric(ProjectTask task, int slot) {
        return MathUtils.round(getSlot(task, slot).getMetric(), 15);
    }

    private static double readSlotRatio(ProjectTask task, int slot) {
        return getSlot(task, slot).getRatio().toDouble();
    }

    /**
     * Returns the slot's point DateTime unconverted. For an empty slot, it is whatever the fresh
     * Resource built in getSlot returns.
     */
    private static DateTime readSlotPoint(ProjectTask task, int slot) {
        return getSlot(task, slot).getPoint();
    }

    /**
     * Returns the slot's anchor DateTime. Like the other helpers, this goes through getSlot, so an
     * absent entry never produces a null Resource here.
     */
    private static DateTime readSlotAnchor(ProjectTask task, int slot) {
        return getSlot(task, slot).getAnchor();
    }

    private static double readSlotValue(ProjectTask task, int slot) {
        return getSlot(task, slot).getValue().toDouble();
    }
}

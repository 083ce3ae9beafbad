/*
 * Converts animation timing between binary records (time node atoms, timing property lists,
 * behavior properties, iterate and sequence atoms) and the markup model held in EffectTimingCurve,
 * in both directions. The read path starts at writeTimeline, which copies a node's property list,
 * begin and end conditions, behavior values and, for extended containers, end-sync, iterate data,
 * child nodes and sub nodes onto the curve. applyTimeNodeAtom then adds duration, restart and
 * fill. The record-side methods writeTimeNodeAtom, writeTimeNodes, writeAnimationEffect,
 * writeAnimationAttributes and writeDisplayFlags each append new records to the parent's child
 * records, so the order in which a caller invokes them sets the record order. On the model side
 * most enumerations use -1 as "unset", and readers and writers use the same property instance
 * numbers so that values can round-trip.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.s.internal.collections.GenericList;
import com.belvovio.metadata.internal.c.a.s.internal.dom.AbsoluteTimeValue;
import com.belvovio.metadata.internal.c.a.s.internal.markup.EffectSource;
import com.belvovio.metadata.internal.c.a.s.internal.markup.EffectTimingCurve;
import com.belvovio.metadata.internal.c.a.s.internal.dom.IterateElement;
import com.belvovio.metadata.internal.c.a.s.internal.dom.PercentTimeValue;
import com.belvovio.metadata.internal.c.a.s.internal.dom.SequenceTimeNode;
import com.belvovio.metadata.internal.c.a.s.internal.dom.TimeCondition;
import com.belvovio.metadata.internal.c.a.s.internal.dom.TimeNodeList;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.AnimationList;
import com.belvovio.metadata.internal.c.a.s.internal.records.BoolTimeProperty;
import com.belvovio.metadata.internal.c.a.s.internal.records.ExtTimeNodeContainer;
import com.belvovio.metadata.internal.c.a.s.internal.records.FloatTimeProperty;
import com.belvovio.metadata.internal.c.a.s.internal.records.IntTimeProperty;
import com.belvovio.metadata.internal.c.a.s.internal.records.IterateDataAtom;
import com.belvovio.metadata.internal.c.a.s.internal.records.SequenceDataAtom;
import com.belvovio.metadata.internal.c.a.s.internal.records.StringTimeProperty;
import com.belvovio.metadata.internal.c.a.s.internal.records.SubTimeNodeContainer;
import com.belvovio.metadata.internal.c.a.s.internal.records.TimeBehaviorProperty;
import com.belvovio.metadata.internal.c.a.s.internal.records.TimeNodeAtom;
import com.belvovio.metadata.internal.c.a.s.internal.records.TimePropertyList4TimeNodeContainer;
import com.belvovio.metadata.internal.c.a.s.internal.records.TimingContainer;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.ByteConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.FloatChecks;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.ValueConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;

/**
 * Every member is static, and the only field is the name table read by writeAnimationEffect.
 */
class TimingConverter {
    /**
     * Name order matters: writeAnimationEffect switches on the index of the interval choice name,
     * so "tmAbs" selects case 0 and "tmPct" selects case 1.
     */
    private static final AttributeNameTable valueTypeNames = new AttributeNameTable("tmAbs", "tmPct");

    /**
     * Fills effectTimingCurve from the record container ctlTnLst, and a null curve makes the call
     * do nothing. attrNameLst receives the converted begin conditions and animVarLstLst receives
     * the end conditions.
     */
    public static void writeTimeline(
        EffectTimingCurve effectTimingCurve,
        GenericList<TimeCondition> attrNameLst, GenericList<TimeCondition> animVarLstLst,

        AnimationList ctlTnLst, SlideContainer context) {
        if (effectTimingCurve == null) {
            return;
        }

        // When the main property list is null, this first pass sets every field to its unset value
        // and each reader adds a warning. The extended list, if there is one, then overwrites all
        // of those fields in the second pass.
        writeTimeNodeProperties(effectTimingCurve, ctlTnLst.getPropertyList(), context.getWarnings());
        if (ctlTnLst.getPropertyList() == null && ctlTnLst.getExtendedPropertyList() != null) {
            writeTimeNodeProperties(effectTimingCurve, ctlTnLst.getExtendedPropertyList(), context.getWarnings());
        }

        TimeConditionConverter.convertConditions(attrNameLst, ctlTnLst.getBeginConditions(), context);
        TimeConditionConverter.convertConditions(animVarLstLst, ctlTnLst.getEndConditions(), context);

        // Runs after the properties and conditions. It resets repeat count, speed, acceleration,
        // deceleration and auto-reverse, then applies the node's behavior properties on top of
        // those defaults.
        writeDefaults(effectTimingCurve, ctlTnLst.getAnimateBehaviorProperties());

        // Everything below needs the extended container. When castTo yields null, the curve keeps
        // only what was set above.
        ExtTimeNodeContainer extTnLstLstLst = TypeConverter.<ExtTimeNodeContainer>castTo(ctlTnLst, ExtTimeNodeContainer.class);
        if (extTnLstLstLst == null) {
            return;
        }

        if (extTnLstLstLst.getEndSyncCondition() != null) {
            EndSyncConverter.convertEndSync(effectTimingCurve.getEndSync(), extTnLstLstLst.getEndSyncCondition(), context);
        }

        IterateDataAtom animationEffectBehavior = extTnLstLstLst.getIterateData();
        // getOrCreateIterate is reached only when iterate data exists, so nodes without it never
        // get an iterate element.
        if (animationEffectBehavior != null) {
            IterateElement animAttrs = effectTimingCurve.getOrCreateIterate();

            // Interval type 0 holds seconds and type 1 holds a percentage, each as the raw float
            // bits of the 32-bit value. Any other type leaves the interval choice untouched.
            switch ((int) animationEffectBehavior.getIntervalType()) {
                case 0:
                    AbsoluteTimeValue animNumVal = (AbsoluteTimeValue) ((animAttrs.getIntervalChoice("tmAbs")).getChoiceValue());
                    // For example, the bits of 0.5f read back as 0.5 seconds, and formatSeconds
                    // turns that into 500 milliseconds. This mirrors the division by 1000 in
                    // writeAnimationEffect.
                    animNumVal.setTimeValue(formatSeconds(ByteConverter.toSingle(ByteConverter.getUInt32Bytes(animationEffectBehavior.getIntervalValue()), 0)));
                    break;

                case 1:
                    PercentTimeValue animRelVal = (PercentTimeValue) ((animAttrs.getIntervalChoice("tmPct")).getChoiceValue());
                    animRelVal.setPercent(ByteConverter.toSingle(ByteConverter.getUInt32Bytes(animationEffectBehavior.getIntervalValue()), 0));
                    break;
            }

            // Iterate types 1 and 2 are kept and any other becomes 0. A stored direction of 0
            // means backwards, which is the inverse of what writeAnimationEffect writes.
            animAttrs.setType(toFillFlag(animationEffectBehavior.getIterateType()));
            animAttrs.setBackwards((animationEffectBehavior.getDirection() & 0xFFFFFFFFL) == 0L);
        }

        if (extTnLstLstLst.getChildTimeNodes() != null && extTnLstLstLst.getChildTimeNodes().length > 0) {
            ShapeOutline.convertChildNodes(effectTimingCurve.getChildTimeNodeList(), extTnLstLstLst.getChildTimeNodes(), false, context);
        }

        if (extTnLstLstLst.getSubTimeNodes() != null && extTnLstLstLst.getSubTimeNodes().length > 0) {
            // Sub nodes are converted into a fresh list. The list is attached only if conversion
            // produced at least one node, so an array yielding no nodes leaves the curve's
            // sub-node list unset.
            TimeNodeList fillPropAttrs = new TimeNodeList();
            ShapeOutline.convertSubNodes(fillPropAttrs, extTnLstLstLst.getSubTimeNodes(), context);
            if (fillPropAttrs.getNodes().size() > 0) {
                effectTimingCurve.setSubTimeNodeList(fillPropAttrs);
            }
        }
    }

    /**
     * Reads each known property instance from the list into the curve. Every reader accepts a null
     * list (adding a warning) and a missing or wrongly typed property, and returns its unset value
     * in both cases.
     */
    public static void writeTimeNodeProperties(EffectTimingCurve effectTimingCurve, TimePropertyList4TimeNodeContainer timeNodePropList, WarningCollector context) {
        // Preset class has to be set first, because the switch below reads it back from the curve
        // to decide which preset ids to reset.
        effectTimingCurve.setPresetClass(readEnumAt11(timeNodePropList, context));

        // a missing property ends up as -2147483649, the unset marker
        long timeStart = readTimeStart(timeNodePropList, context) + Integer.MIN_VALUE;
        // For preset class 0 or 1 (stored 1 or 2), ids 32, 33, 44, 46 and 57 become 0. For class 2
        // (stored 3), ids 11 to 13, 17 and 29 become 0. Other classes, including unset, keep the
        // id. Example: class 2 with a stored id of 12 gives preset id 0.
        switch (effectTimingCurve.getPresetClass()) {
            case 0:
            case 1:
                if (timeStart == 32 || timeStart == 33 || timeStart == 44 || timeStart == 46 || timeStart == 57) {
                    timeStart = 0;
                }
                break;

            case 2:
                if (((timeStart > 10) && (timeStart < 14)) || (timeStart == 17) || (timeStart == 29)) {
                    timeStart = 0;
                }
                break;
        }

        effectTimingCurve.setPresetId(timeStart);
        // The subtype uses the same offset round trip as the preset id but is never reset, so a
        // missing subtype also becomes -2147483649.
        effectTimingCurve.setPresetSubtype(readTimeEnd(timeNodePropList, context) + Integer.MIN_VALUE);
        effectTimingCurve.setTimeFilter(readStringAt16(timeNodePropList, context));
        effectTimingCurve.setEventFilter(readStringAt17(timeNodePropList, context));
        // Inverted tri-state: a stored 0 gives 1, any other int gives 0, and a missing value gives
        // -1.
        effectTimingCurve.setDisplay(readZeroFlagAt2(timeNodePropList, context));
        // Masking turns the int into its unsigned value, so a missing group id (-1) becomes
        // 4294967295. writeTimeNodes treats that value as unset and skips it.
        effectTimingCurve.setGroupId(readIntAt(timeNodePropList, 19, context) & 0xFFFFFFFFL);
        effectTimingCurve.setAfterEffect(readFlagAt13(timeNodePropList, context));
        effectTimingCurve.setNodeType(readEnumAt20(timeNodePropList, context));

        effectTimingCurve.setNodePlaceholder(readFlagAt21(timeNodePropList, context));
        effectTimingCurve.setMasterRelation(readEnumAt5(timeNodePropList, context));
    }

    /**
     * Unlike the private readers, these package-level helpers add no warning and return fixed
     * defaults. This one returns false when the list or bool property 18 is missing.
     */
    static boolean readFlagAt18(TimePropertyList4TimeNodeContainer timeNodePropList) {
        if (timeNodePropList == null) {
            return false;
        }

        BoolTimeProperty flagVal = TypeConverter.<BoolTimeProperty>castTo(timeNodePropList.getProperty(18), BoolTimeProperty.class);
        if (flagVal == null) {
            return false;
        }
        return flagVal.getBoolValue();
    }

    /**
     * Returns 0.8f when the list is null or property 22 does not come back as a FloatTimeProperty.
     */
    static float readFloatAt22(TimePropertyList4TimeNodeContainer timeNodePropList) {
        if (timeNodePropList == null) {
            return 0.8f;
        }

        FloatTimeProperty floatVal = TypeConverter.<FloatTimeProperty>castTo(timeNodePropList.getProperty(22), FloatTimeProperty.class);
        if (floatVal == null) {
            return 0.8f;
        }
        return floatVal.getFloatValue();
    }

    /**
     * Same as readFlagAt18 but for property 23: returns false unless a bool property is present.
     */
    static boolean readFlagAt23(TimePropertyList4TimeNodeContainer timeNodePropList) {
        if (timeNodePropList == null) {
            return false;
        }

        BoolTimeProperty flagVal = TypeConverter.<BoolTimeProperty>castTo(timeNodePropList.getProperty(23), BoolTimeProperty.class);
        if (flagVal == null) {
            return false;
        }
        return flagVal.getBoolValue();
    }

    /**
     * Same pattern for property 26, defaulting to false.
     */
    static boolean readFlagAt26(TimePropertyList4TimeNodeContainer timeNodePropList) {
        if (timeNodePropList == null) {
            return false;
        }

        BoolTimeProperty flagVal = TypeConverter.<BoolTimeProperty>castTo(timeNodePropList.getProperty(26), BoolTimeProperty.class);
        if (flagVal == null) {
            return false;
        }
        return flagVal.getBoolValue();
    }

    /**
     * Returns 1, not -1, when the list or int property 15 is missing.
     */
    static int readIntAt15(TimePropertyList4TimeNodeContainer timeNodePropList) {
        if (timeNodePropList == null) {
            return 1;
        }

        IntTimeProperty intVal = TypeConverter.<IntTimeProperty>castTo(timeNodePropList.getProperty(15), IntTimeProperty.class);
        if (intVal == null) {
            return 1;
        }
        return intVal.getIntValue();
    }

    /**
     * Shifts the stored id by minus Integer.MIN_VALUE in long arithmetic, so the caller's plus
     * Integer.MIN_VALUE restores it. Only -1 skips the shift and therefore ends as -2147483649.
     * Example: a stored 10 becomes 2147483658 here and 10 again in writeTimeNodeProperties. A
     * property that really stores -1 is also read as unset.
     */
    private static long readTimeStart(TimePropertyList4TimeNodeContainer timeNodePropList, WarningCollector context) {
        long val = readIntAt(timeNodePropList, 9, context);
        return val == -1 ? val : (val - Integer.MIN_VALUE);
    }

    /**
     * Same offset scheme as readTimeStart, applied to property 10 (the subtype).
     */
    private static long readTimeEnd(TimePropertyList4TimeNodeContainer timeNodePropList, WarningCollector context) {
        long val = readIntAt(timeNodePropList, 10, context);
        return val == -1 ? val : (val - Integer.MIN_VALUE);
    }

    /**
     * Returns null in two cases: a missing list, which also adds a warning, and a missing or
     * non-string property 16.
     */
    private static String readStringAt16(TimePropertyList4TimeNodeContainer timeNodePropList, WarningCollector context) {
        if (timeNodePropList == null) {
            context.addWarning("TimePropertyList4TimeNodeContainer is not exists.", 0);
            return null;
        }

        StringTimeProperty stringVal = TypeConverter.<StringTimeProperty>castTo(timeNodePropList.getProperty(16), StringTimeProperty.class);
        if (stringVal == null) {
            return null;
        }
        return stringVal.getStringValue();
    }

    /**
     * Same as readStringAt16 but for property 17, which becomes the event filter.
     */
    private static String readStringAt17(TimePropertyList4TimeNodeContainer timeNodePropList, WarningCollector context) {
        if (timeNodePropList == null) {
            context.addWarning("TimePropertyList4TimeNodeContainer is not exists.", 0);
            return null;
        }

        StringTimeProperty stringVal = TypeConverter.<StringTimeProperty>castTo(timeNodePropList.getProperty(17), StringTimeProperty.class);
        if (stringVal == null) {
            return null;
        }
        return stringVal.getStringValue();
    }

    /**
     * Tri-state byte: 1 for true, 0 for false, and -1 when the list or bool property 21 is
     * missing. writeTimeNodes writes the value back only when it is not -1.
     */
    private static byte readFlagAt21(TimePropertyList4TimeNodeContainer timeNodePropList, WarningCollector context) {
        if (timeNodePropList == null) {
            context.addWarning("TimePropertyList4TimeNodeContainer is not exists.", 0);
            return (byte) -1;
        }

        BoolTimeProperty flagVal = TypeConverter.<BoolTimeProperty>castTo(timeNodePropList.getProperty(21), BoolTimeProperty.class);
        if (flagVal == null) {
            return (byte) -1;
        }
        return (byte) (flagVal.getBoolValue() ? 1 : 0);
    }

    /**
     * Same tri-state as readFlagAt21, applied to property 13 (the after-effect flag).
     */
    private static byte readFlagAt13(TimePropertyList4TimeNodeContainer timeNodePropList, WarningCollector context) {
        if (timeNodePropList == null) {
            context.addWarning("TimePropertyList4TimeNodeContainer is not exists.", 0);
            return (byte) -1;
        }

        BoolTimeProperty flagVal = TypeConverter.<BoolTimeProperty>castTo(timeNodePropList.getProperty(13), BoolTimeProperty.class);
        if (flagVal == null) {
            return (byte) -1;
        }
        return (byte) (flagVal.getBoolValue() ? 1 : 0);
    }

    /**
     * A stored int of 0 gives 1, any other int gives 0, and a missing value gives -1.
     * writeTimeNodes reverses this by writing 0 for 1 and 1 for anything else.
     */
    private static byte readZeroFlagAt2(TimePropertyList4TimeNodeContainer timeNodePropList, WarningCollector context) {
        if (timeNodePropList == null) {
            context.addWarning("TimePropertyList4TimeNodeContainer is not exists.", 0);
            return (byte) -1;
        }

        IntTimeProperty intVal = TypeConverter.<IntTimeProperty>castTo(timeNodePropList.getProperty(2), IntTimeProperty.class);
        if (intVal == null) {
            return (byte) -1;
        }
        return intVal.getIntValue() == 0 ? (byte) 1 : (byte) 0;
    }

    /**
     * Maps stored values 1 to 6 onto 0 to 5. Anything else, including the -1 that readIntAt
     * returns for missing data, gives -1. toSpecIndex6 is the inverse.
     */
    private static byte readEnumAt11(TimePropertyList4TimeNodeContainer timeNodePropList, WarningCollector context) {
        switch (readIntAt(timeNodePropList, 11, context)) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            case 6:
                return 5;
        }
        return (byte) -1;
    }

    /**
     * Inverse of readEnumAt11 for 0 to 5. Any other value, -1 included, throws
     * NotSupportedException, so callers must filter out -1 first, as writeTimeNodes does.
     */
    private static int toSpecIndex6(byte val) {
        switch (val) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;
        }
        throw new NotSupportedException();
    }

    /**
     * Only stored values 0 and 2 survive. Every other int, such as 1, reads as -1 and is therefore
     * not written back.
     */
    private static byte readEnumAt5(TimePropertyList4TimeNodeContainer timeNodePropList, WarningCollector context) {
        if (timeNodePropList == null) {
            context.addWarning("TimePropertyList4TimeNodeContainer is not exists.", 0);
            return (byte) -1;
        }

        IntTimeProperty intVal = TypeConverter.<IntTimeProperty>castTo(timeNodePropList.getProperty(5), IntTimeProperty.class);
        if (intVal == null) {
            return (byte) -1;
        }
        switch (intVal.getIntValue()) {
            case 0:
                return 0;
            case 2:
                return 2;
        }
        return (byte) -1;
    }

    /**
     * Returns -1 in three cases: a null list (with a warning), an absent property, or a property
     * that castTo does not yield as IntTimeProperty. Callers cannot tell these apart from a stored
     * -1.
     */
    private static int readIntAt(TimePropertyList4TimeNodeContainer timeNodePropList, int valId, WarningCollector context) {
        if (timeNodePropList == null) {
            context.addWarning("TimePropertyList4TimeNodeContainer is not exists.", 0);
            return -1;
        }

        IntTimeProperty intVal = TypeConverter.<IntTimeProperty>castTo(timeNodePropList.getProperty(valId), IntTimeProperty.class);
        if (intVal == null) {
            return -1;
        }
        return intVal.getIntValue();
    }

    /**
     * Maps stored values 1 to 9 onto 0 to 8. Anything else, including missing data, gives -1.
     */
    private static byte readEnumAt20(TimePropertyList4TimeNodeContainer timeNodePropList, WarningCollector context) {
        switch (readIntAt(timeNodePropList, 20, context)) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            case 6:
                return 5;

            case 7:
                return 6;
            case 8:
                return 7;
            case 9:
                return 8;

        }

        return -1;
    }

    /**
     * Inverse of readEnumAt20 for 0 to 8. Any other value throws NotSupportedException, so an
     * unset -1 must be filtered out before calling.
     */
    static int toSpecIndex9(byte val) {
        switch (val) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;

            case 6:
                return 7;
            case 7:
                return 8;
            case 8:
                return 9;

        }
        throw new NotSupportedException();
    }

    /**
     * Copies only the fields whose used flag is set, so unflagged duration, restart and fill keep
     * whatever the curve already held. A null atom only adds a warning.
     */
    public static void applyTimeNodeAtom(EffectTimingCurve effectTimingCurve, TimeNodeAtom timeNodeAtom, WarningCollector context) {
        if (timeNodeAtom == null) {
            context.addWarning("TimeNodeAtom is not exists.", 0);
            return;
        }

        if (timeNodeAtom.isDurationUsed()) {
            effectTimingCurve.setDuration(formatSeconds(readSeconds(timeNodeAtom)));
        }
        if (timeNodeAtom.isRestartUsed()) {
            effectTimingCurve.setRestart(readRestartType(timeNodeAtom));
        }
        if (timeNodeAtom.isFillUsed()) {
            effectTimingCurve.setFill(readFillType(timeNodeAtom));
        }
    }

    /**
     * Converts milliseconds to seconds, for example 1500 to 1.5f. Returns NaN when the duration is
     * unused, although applyTimeNodeAtom checks that flag before calling.
     */
    static float readSeconds(TimeNodeAtom timeNodeAtom) {
        if (!timeNodeAtom.isDurationUsed()) {
            return java.lang.Float.NaN;
        }
        return timeNodeAtom.getDurationMillis() / 1000.0F;
    }

    /**
     * Inverse of readSeconds, for example 0.25f gives 250. Positive infinity becomes -1.
     */
    static int toMillis(float val) {
        if (FloatChecks.isPositiveInfinity(val)) {
            return -1;
        }

        return ValueConverter.int32FromFloat(val * 1000.0F);
    }

    /**
     * Positive infinity becomes "indefinite". Any other value is multiplied by 1000, rounded to a
     * long and rendered by toXmlString, so 1.5f gives the millisecond count 1500.
     */
    static String formatSeconds(float val) {
        if (FloatChecks.isPositiveInfinity(val)) {
            return "indefinite";
        }

        long mSec = TypeConverter.toInt64(MathHelper.round((val) * 1000.0F), 14);
        return XmlBooleanParser.toXmlString((mSec));
    }

    /**
     * Stored restart 1 maps to 0 and 2 maps to 1, while both 0 and 3 map to 2. Because
     * writeTimeNodeAtom writes 2 as 3, a stored 0 comes back as 3.
     */
    private static byte readRestartType(TimeNodeAtom timeNodeAtom) {
        if (!timeNodeAtom.isRestartUsed()) {
            return (byte) -1;
        }
        switch ((int) timeNodeAtom.getRestartMode()) {
            case 0:
                return 2;
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
        }
        return (byte) -1;
    }

    /**
     * Stored fill modes 1 to 4 map to 0 to 3, and 0 or any unknown value maps to -1. There is no
     * used-flag check here; applyTimeNodeAtom does that before calling.
     */
    private static byte readFillType(TimeNodeAtom timeNodeAtom) {
        switch ((int) timeNodeAtom.getFillMode()) {
            case 0:
                return (byte) -1;
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
        }
        return (byte) -1;
    }

    public static void writeDefaults(EffectTimingCurve effectTimingCurve, TimeBehaviorProperty[] timeAnimateBehaviorPropertyList) {
        // isDefaultAnimation compares the repeat count with "1000", the millisecond form of this
        // default of one.
        effectTimingCurve.setRepeatCount(formatSeconds(1.0F));
        effectTimingCurve.setSpeed(100.0F);
        effectTimingCurve.setAcceleration(0);
        effectTimingCurve.setDeceleration(0);
        effectTimingCurve.setAutoReverse(false);

        // Repeat duration is not reset above, so it changes only if a property with id 1 appears.
        // Properties apply in array order, so a later property with the same id wins.
        if (timeAnimateBehaviorPropertyList != null) {
            for (TimeBehaviorProperty property : timeAnimateBehaviorPropertyList) {
                writeProperty(effectTimingCurve, property);
            }
        }
    }

    private static void writeProperty(EffectTimingCurve effectTimingCurve, TimeBehaviorProperty property) {
        // Ids 0 to 5 each set one curve field, and any other id is ignored.
        switch ((int) property.getPropertyId()) {
            case 0:
                // The repeat count goes through toFloatScale rather than a raw float read, so only
                // the listed counts come through exactly; others read as 1.
                effectTimingCurve.setRepeatCount(formatSeconds(toFloatScale(property.getPropertyValue())));
                break;
            case 1:
                effectTimingCurve.setRepeatDuration(formatSeconds(ByteConverter.toSingle(ByteConverter.getUInt32Bytes(property.getPropertyValue()), 0)));
                break;
            case 2:
                // Speed, acceleration and deceleration are stored as fractions and scaled to
                // percent here, for example 0.5f becomes 50. writeAnimationAttributes divides by
                // 100 to reverse this.
                effectTimingCurve.setSpeed(ByteConverter.toSingle(ByteConverter.getUInt32Bytes(property.getPropertyValue()), 0) * 100.0F);
                break;
            case 3:
                effectTimingCurve.setAcceleration(ByteConverter.toSingle(ByteConverter.getUInt32Bytes(property.getPropertyValue()), 0) * 100.0F);
                break;
            case 4:
                effectTimingCurve.setDeceleration(ByteConverter.toSingle(ByteConverter.getUInt32Bytes(property.getPropertyValue()), 0) * 100.0F);
                break;
            case 5:
                // Any nonzero stored value turns auto-reverse on.
                effectTimingCurve.setAutoReverse((property.getPropertyValue() & 0xFFFFFFFFL) != 0L);
                break;
        }
    }

    // the scale values are stored as IEEE 754 bit patterns
    private static float toFloatScale(long val) {
        // Only the eight listed patterns are recognised. Any other value, such as the bits of 1.5,
        // falls back to 1.0F.
        switch ((int) val) {
            case 1065353216:
                return 1.0F;
            case 1073741824:
                return 2.0F;
            case 1077936128:
                return 3.0F;
            case 1082130432:
                return 4.0F;
            case 1084227584:
                return 5.0F;
            case 1092616192:
                return 10.0F;
            case 2139095039:
                return java.lang.Float.POSITIVE_INFINITY;
            case 0:
                return 0.0F;
        }

        return 1.0F;
    }

    /**
     * Inverse of toFloatScale using exact float equality. A count outside the listed set, such as
     * 1.5 or NaN, is written as the pattern returned for 1.0F.
     */
    private static long fromFloatScale(float val) {
        if (val == 1.0F) {
            return 1065353216L;
        }
        if (FloatChecks.isPositiveInfinity(val)) {
            return 2139095039L;
        }
        if (val == 2.0F) {
            return 1073741824L;
        }
        if (val == 3.0F) {
            return 1077936128L;
        }
        if (val == 4.0F) {
            return 1082130432L;
        }
        if (val == 5.0F) {
            return 1084227584L;
        }
        if (val == 10.0F) {
            return 1092616192L;
        }
        if (val == 0.0F) {
            return 0L;
        }
        return 1065353216L;
    }

    /**
     * Keeps iterate types 1 and 2 and turns every other value into 0.
     */
    private static byte toFillFlag(long value) {
        switch ((int) value) {
            case 1:
                return 1;
            case 2:
                return 2;
        }

        return 0;
    }

    /**
     * Identity for 0 to 2. Any other value throws ArgumentException2, so writeAnimationEffect
     * fails on an iterate type outside that range.
     */
    private static long toRestartFlag(byte type) {
        switch (type) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
        }

        throw new ArgumentException2("type");
    }

    /**
     * Appends a SequenceDataAtom only when at least one of concurrent, previous action and next
     * action is set, meaning not -1.
     */
    public static void writeDisplayFlags(SequenceTimeNode effectTimingCurve, AnimationList parent) {
        if (effectTimingCurve == null) {
            return;
        }

        if (effectTimingCurve.getConcurrent() == -1 && effectTimingCurve.getPreviousAction() == -1 && effectTimingCurve.getNextAction() == -1) {
            return;
        }

        SequenceDataAtom cmd = new SequenceDataAtom();
        parent.getChildRecords().addItem(cmd);

        if (effectTimingCurve.getConcurrent() != -1) {
            cmd.setConcurrencyUsed(true);
            // Concurrent 1 is written as 1 and any other set value as 0. For next and previous
            // action, 0 stays 0 and any other set value becomes 1. Unset fields get used false and
            // value 0.
            cmd.setConcurrency((effectTimingCurve.getConcurrent() == 1 ? 1 : 0) & 0xFFFFFFFFL);
        } else {
            cmd.setConcurrencyUsed(false);
            cmd.setConcurrency(0);
        }
        if (effectTimingCurve.getNextAction() != -1) {
            cmd.setNextActionUsed(true);
            cmd.setNextAction((effectTimingCurve.getNextAction() == 0 ? 0 : 1) & 0xFFFFFFFFL);
        } else {
            cmd.setNextActionUsed(false);
            cmd.setNextAction(0);
        }
        if (effectTimingCurve.getPreviousAction() != -1) {
            cmd.setPreviousActionUsed(true);
            cmd.setPreviousAction((effectTimingCurve.getPreviousAction() == 0 ? 0 : 1) & 0xFFFFFFFFL);
        } else {
            cmd.setPreviousActionUsed(false);
            cmd.setPreviousAction(0);
        }
    }

    /**
     * Appends a TimeNodeAtom whose node type is the given depth. Only a depth of 3 also marks the
     * grouping type as used.
     */
    public static void writeTimeNodeAtom(EffectTimingCurve effectTimingCurve, AnimationList parent, int depth) {
        if (effectTimingCurve == null) {
            return;
        }

        TimeNodeAtom timeNodeAtom = new TimeNodeAtom();
        parent.getChildRecords().addItem(timeNodeAtom);

        timeNodeAtom.setTimeNodeType(depth);

        // The duration is written when StringHelper.parseBoolean returns false for it. The parsed
        // seconds go through toMillis, so positive infinity is stored as -1.
        if (!StringHelper.parseBoolean(effectTimingCurve.getDuration())) {
            timeNodeAtom.setDurationUsed(true);
            timeNodeAtom.setDurationMillis(toMillis(TimeValueParser.parseSeconds(effectTimingCurve.getDuration())));
        } else {
            timeNodeAtom.setDurationUsed(false);
            timeNodeAtom.setDurationMillis(0);
        }

        if (effectTimingCurve.getRestart() != -1) {
            timeNodeAtom.setRestartUsed(true);
            // Restart values 0 to 2 become 1 to 3, and fill values 0 to 3 become 1 to 4 further
            // down. Any other value that is not -1 throws NotSupportedException.
            switch (effectTimingCurve.getRestart()) {
                case 0:
                    timeNodeAtom.setRestartMode(1L);
                    break;
                case 1:
                    timeNodeAtom.setRestartMode(2L);
                    break;
                case 2:
                    timeNodeAtom.setRestartMode(3L);
                    break;
                default:
                    throw new NotSupportedException();
            }
        } else {
            timeNodeAtom.setRestartUsed(false);
            timeNodeAtom.setRestartMode(0L);
        }

        if (effectTimingCurve.getFill() != -1) {
            timeNodeAtom.setFillUsed(true);
            switch (effectTimingCurve.getFill()) {
                case 0:
                    timeNodeAtom.setFillMode(1L);
                    break;
                case 1:
                    timeNodeAtom.setFillMode(2L);
                    break;
                case 2:
                    timeNodeAtom.setFillMode(3L);
                    break;
                case 3:
                    timeNodeAtom.setFillMode(4L);
                    break;
                default:
                    throw new NotSupportedException();
            }
        } else {
            timeNodeAtom.setFillUsed(false);
            timeNodeAtom.setFillMode(0L);
        }

        if (depth == 3) {
            timeNodeAtom.setGroupingTypeUsed(true);
        } else {
            timeNodeAtom.setGroupingTypeUsed(false);
        }
    }

    /**
     * Appends a new property list and adds one record per set field, in this fixed order. It uses
     * the same instance numbers the readers above take each value from, so most values read by
     * writeTimeNodeProperties are written back under their original instance.
     */
    public static void writeTimeNodes(EffectTimingCurve elm, AnimationList parent) {
        if (elm == null) {
            return;
        }

        TimePropertyList4TimeNodeContainer timeNodeV2PropList = new TimePropertyList4TimeNodeContainer();
        parent.getChildRecords().addItem(timeNodeV2PropList);

        if (elm.getDisplay() != -1) {
            // Reverses readZeroFlagAt2: a display of 1 is stored as 0 and a display of 0 is stored
            // as 1.
            IntTimeProperty int4TimeNodePropertyContainer = new IntTimeProperty(elm.getDisplay() == 1 ? 0 : 1);
            int4TimeNodePropertyContainer.getIntPropertyHeader().setInstance((short) 2);
            timeNodeV2PropList.getPropertyRecords().addItem(int4TimeNodePropertyContainer);
        }

        // Instance 6, with the value 1, is added only when the parent is a SubTimeNodeContainer.
        if (TypeConverter.isInstanceOf(parent, SubTimeNodeContainer.class)) {
            IntTimeProperty int4TimeNodePropertyContainer = new IntTimeProperty(1);
            int4TimeNodePropertyContainer.getIntPropertyHeader().setInstance((short) 6);
            timeNodeV2PropList.getPropertyRecords().addItem(int4TimeNodePropertyContainer);
        }

        // -2147483649 marks an unset value
        if (elm.getPresetId() != -2147483649L) {
            // The cast restores the original int, so a preset id read as 10 is written as 10. The
            // unset marker never reaches this cast because it fails the check above.
            IntTimeProperty int4TimeNodePropertyContainer = new IntTimeProperty((int) elm.getPresetId());
            int4TimeNodePropertyContainer.getIntPropertyHeader().setInstance((short) 9);
            timeNodeV2PropList.getPropertyRecords().addItem(int4TimeNodePropertyContainer);
        }

        if (elm.getPresetClass() != -1) {
            // toSpecIndex6 throws for anything but 0 to 5, so any preset class other than -1 must
            // lie in that range.
            IntTimeProperty int4TimeNodePropertyContainer = new IntTimeProperty(toSpecIndex6(elm.getPresetClass()));
            int4TimeNodePropertyContainer.getIntPropertyHeader().setInstance((short) 11);
            timeNodeV2PropList.getPropertyRecords().addItem(int4TimeNodePropertyContainer);
        }

        if (elm.getPresetSubtype() != -2147483649L) {
            IntTimeProperty int4TimeNodePropertyContainer = new IntTimeProperty((int) elm.getPresetSubtype());
            int4TimeNodePropertyContainer.getIntPropertyHeader().setInstance((short) 10);
            timeNodeV2PropList.getPropertyRecords().addItem(int4TimeNodePropertyContainer);
        }

        // The group id is compared as unsigned, so the 4294967295 produced for a missing group id
        // is skipped.
        if ((elm.getGroupId() & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            IntTimeProperty int4TimeNodePropertyContainer = new IntTimeProperty((int) elm.getGroupId());
            int4TimeNodePropertyContainer.getIntPropertyHeader().setInstance((short) 19);
            timeNodeV2PropList.getPropertyRecords().addItem(int4TimeNodePropertyContainer);
        }
        // Each filter string is written only when StringHelper.parseBoolean returns false for it.
        if (!StringHelper.parseBoolean(elm.getEventFilter())) {
            StringTimeProperty string4TimeNodePropertyContainer = new StringTimeProperty(elm.getEventFilter());
            string4TimeNodePropertyContainer.getStringPropertyHeader().setInstance((short) 17);
            timeNodeV2PropList.getPropertyRecords().addItem(string4TimeNodePropertyContainer);
        }

        if (!StringHelper.parseBoolean(elm.getTimeFilter())) {
            StringTimeProperty string4TimeNodePropertyContainer = new StringTimeProperty(elm.getTimeFilter());
            string4TimeNodePropertyContainer.getStringPropertyHeader().setInstance((short) 16);
            timeNodeV2PropList.getPropertyRecords().addItem(string4TimeNodePropertyContainer);
        }

        if (elm.getNodeType() != -1) {
            // toSpecIndex9 throws outside 0 to 8, so any set node type must lie in that range.
            IntTimeProperty int4TimeNodePropertyContainer = new IntTimeProperty(toSpecIndex9(elm.getNodeType()));
            int4TimeNodePropertyContainer.getIntPropertyHeader().setInstance((short) 20);
            timeNodeV2PropList.getPropertyRecords().addItem(int4TimeNodePropertyContainer);
        }
        if (elm.getAfterEffect() != -1) {
            // Tri-state flags are written only when set, and only the value 1 becomes true.
            BoolTimeProperty bool4TimeNodePropertyContainer = new BoolTimeProperty(elm.getAfterEffect() == 1);
            bool4TimeNodePropertyContainer.getBoolPropertyHeader().setInstance((short) 13);
            timeNodeV2PropList.getPropertyRecords().addItem(bool4TimeNodePropertyContainer);
        }

        if (elm.getNodePlaceholder() != -1) {
            BoolTimeProperty bool4TimeNodePropertyContainer = new BoolTimeProperty(elm.getNodePlaceholder() == 1);
            bool4TimeNodePropertyContainer.getBoolPropertyHeader().setInstance((short) 21);
            timeNodeV2PropList.getPropertyRecords().addItem(bool4TimeNodePropertyContainer);
        }

        if (elm.getMasterRelation() != -1) {
            // Only a master relation of 2 is written as 2. Any other set value is written as 0.
            IntTimeProperty intVal = new IntTimeProperty(elm.getMasterRelation() == 2 ? 2 : 0);
            intVal.getIntPropertyHeader().setInstance((short) 5);
            timeNodeV2PropList.getPropertyRecords().addItem(intVal);
        }
    }

    /**
     * Appends an IterateDataAtom only when the curve has an iterate element. Iterate type and
     * direction are always marked as used.
     */
    public static void writeAnimationEffect(EffectTimingCurve effectTimingCurve, AnimationList parent) {
        if (effectTimingCurve == null || effectTimingCurve.getIterate() == null) {
            return;
        }
        IterateElement animAttrs = effectTimingCurve.getIterate();

        IterateDataAtom behavior = new IterateDataAtom();
        parent.getChildRecords().addItem(behavior);

        behavior.setIterateType(toRestartFlag(animAttrs.getType()));
        behavior.setIterateTypeUsed(true);

        // Backwards is written as 0, which is the inverse of the reader in writeTimeline.
        behavior.setDirection((animAttrs.isBackwards() ? 0 : 1) & 0xFFFFFFFFL);
        behavior.setDirectionUsed(true);

        // A choice name missing from valueTypeNames falls to the default branch.
        switch (valueTypeNames.indexOf(animAttrs.getInterval().getChoiceName())) {
            case 0:
                behavior.setIntervalType(0L);
                behavior.setIntervalTypeUsed(true);

                AbsoluteTimeValue numericVal = (AbsoluteTimeValue) animAttrs.getInterval().getChoiceValue();

                float numValue = 0.0f;

                {
                    float[] outFloat0 = new float[1];
                    outFloat0[0] = 0.0f;
                    // A parsed time is divided by 1000 before its float bits are stored, so "500"
                    // is written as 0.5. If parsing fails, the stored value is the bits of the int
                    // 10. Both paths mark the interval as used.
                    boolean result = FloatChecks.tryParse(numericVal.getTimeValue(), outFloat0);
                    // numValue is copied out whatever the parse result, but only the success
                    // branch uses it.
                    numValue = outFloat0[0];
                    if (result) {
                        behavior.setIntervalValue(ByteConverter.toUInt32(ByteConverter.getSingleBytes(numValue / 1000), 0));
                        behavior.setIntervalUsed(true);
                    } else {
                        behavior.setIntervalValue(ByteConverter.toUInt32(ByteConverter.getInt32Bytes(10), 0));
                        behavior.setIntervalUsed(true);
                    }
                }

                break;

            case 1:
                PercentTimeValue relVal = (PercentTimeValue) animAttrs.getInterval().getChoiceValue();

                behavior.setIntervalType(1L);
                behavior.setIntervalTypeUsed(true);

                // The percentage is stored as its raw float bits without scaling, matching how
                // writeTimeline reads interval type 1.
                behavior.setIntervalValue(ByteConverter.toUInt32(ByteConverter.getSingleBytes(relVal.getPercent()), 0));
                behavior.setIntervalUsed(true);
                break;

            default:
                // An unknown interval choice resets the iterate type to 0 and sets no interval
                // fields.
                behavior.setIterateType(0L);
                break;
        }
    }

    /**
     * Appends one TimeBehaviorProperty per field that differs from its default, using the ids
     * writeProperty reads. isDefaultAnimation returns true when at least one field differs, so
     * this method returns early for an all-default curve.
     */
    public static void writeAnimationAttributes(EffectTimingCurve effectTimingCurve, AnimationList parent) {
        if (effectTimingCurve == null) {
            return;
        }

        if (!isDefaultAnimation(effectTimingCurve)) {
            return;
        }

        // Once any field differs, the repeat count is written whenever parseBoolean returns false
        // for it, even if it equals "1000".
        if (!StringHelper.parseBoolean(effectTimingCurve.getRepeatCount())) {
            TimeBehaviorProperty property = new TimeBehaviorProperty();
            property.setPropertyId(0L);
            // fromFloatScale limits the stored count to its listed values, so unlisted counts are
            // written as 1.
            property.setPropertyValue(fromFloatScale(TimeValueParser.parseSeconds(effectTimingCurve.getRepeatCount())));
            parent.getChildRecords().addItem(property);
        }

        if (!StringHelper.parseBoolean(effectTimingCurve.getRepeatDuration())) {
            TimeBehaviorProperty property = new TimeBehaviorProperty();
            property.setPropertyId(1L);
            property.setPropertyValue(ByteConverter.toUInt32(ByteConverter.getSingleBytes(TimeValueParser.parseSeconds(effectTimingCurve.getRepeatDuration())), 0));
            parent.getChildRecords().addItem(property);
        }

        if (effectTimingCurve.getSpeed() != 100.0f) {
            TimeBehaviorProperty property = new TimeBehaviorProperty();
            property.setPropertyId(2L);
            // Speed is divided by 100 before its float bits are stored, so 150 is written as the
            // bits of 1.5f. writeProperty multiplies by 100 to reverse this.
            property.setPropertyValue(ByteConverter.toUInt32(ByteConverter.getSingleBytes(effectTimingCurve.getSpeed() / 100.0f), 0));
            parent.getChildRecords().addItem(property);
        }

        if (effectTimingCurve.getAcceleration() != 0.0f) {
            TimeBehaviorProperty property = new TimeBehaviorProperty();
            property.setPropertyId(3L);
            property.setPropertyValue(ByteConverter.toUInt32(ByteConverter.getSingleBytes(effectTimingCurve.getAcceleration() / 100.0f), 0));
            parent.getChildRecords().addItem(property);
        }

        if (effectTimingCurve.getDeceleration() != 0.0f) {
            TimeBehaviorProperty property = new TimeBehaviorProperty();
            property.setPropertyId(4L);
            property.setPropertyValue(ByteConverter.toUInt32(ByteConverter.getSingleBytes(effectTimingCurve.getDeceleration() / 100.0f), 0));
            parent.getChildRecords().addItem(property);
        }

        if (effectTimingCurve.isAutoReverse()) {
            TimeBehaviorProperty property = new TimeBehaviorProperty();
            property.setPropertyId(5L);
            // This branch runs only when auto-reverse is on, so the stored value is always 1.
            property.setPropertyValue((effectTimingCurve.isAutoReverse() ? 1 : 0) & 0xFFFFFFFFL);
            parent.getChildRecords().addItem(property);
        }
    }

    /**
     * Returns false only when all six fields match their defaults: repeat count exactly "1000", a
     * repeat duration for which parseBoolean is true, speed 100, zero acceleration and
     * deceleration, and no auto-reverse.
     */
    private static boolean isDefaultAnimation(EffectTimingCurve effectTimingCurve) {
        if ("1000".equals(effectTimingCurve.getRepeatCount()) &&
                StringHelper.parseBoolean(effectTimingCurve.getRepeatDuration()) &&
                effectTimingCurve.getSpeed() == 100.0f &&
                effectTimingCurve.getAcceleration() == 0.0f &&
                effectTimingCurve.getDeceleration() == 0.0f &&
                effectTimingCurve.isAutoReverse() == false) {
            return false;
        }
        return true;
    }

    /**
     * Throws ArgumentNullException for a null elm or parent before writing anything. It then
     * writes the time node container, the build list and the timing extension into parent, in that
     * order. context is passed only to the extension writer.
     */
    static void writeSlideTiming(EffectSource elm, TimingContainer parent, ShapeContext2 context) {
        if (elm == null) {
            throw new ArgumentNullException();
        }

        if (parent == null) {
            throw new ArgumentNullException();
        }

        TimingWriter.writeTimeNodeContainer(elm, parent);
        TimingWriter.writeBuildList(elm, parent);

        TimingExtensionWriter.write(elm.getTimingExtension(), parent, context);
    }
}

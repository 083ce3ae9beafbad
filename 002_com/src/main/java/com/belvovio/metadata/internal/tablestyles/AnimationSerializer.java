/*
 * Converts animation behavior data in both directions between an in-memory model (AnimateBehavior
 * with its value slots and timing nodes) and a tree of records (containers, atoms and variants).
 * writeBehavior and its helpers copy a record container's source, value list, from/to/by values
 * and restart/fill codes into the model. writeAnimation goes the other way: it builds an
 * AnimateBehaviorContainer under a time node and appends its children in a fixed order (flags
 * atom, optional value list, text variants, behavior container). writeTimingNode turns a paragraph
 * effect into an AnimationInfo record, and readAnimationEffect rebuilds an effect from one. The
 * only shared state is the static table of value type names, whose positions drive the value-kind
 * switches.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.tablestyles.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.delegates.Func;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Color;
import com.belvovio.metadata.internal.globalization4.CultureProvider;
import com.belvovio.metadata.internal.tablestyles.internal.model.AnimateBehavior;
import com.belvovio.metadata.internal.tablestyles.internal.model.BooleanValue;
import com.belvovio.metadata.internal.tablestyles.internal.model.CommonBehavior;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.FloatValue;
import com.belvovio.metadata.internal.tablestyles.internal.model.IntegerValue;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.StringValue;
import com.belvovio.metadata.internal.tablestyles.internal.model.TimeValueEntry;
import com.belvovio.metadata.internal.tablestyles.internal.model.TimeValueList;
import com.belvovio.metadata.internal.tablestyles.internal.model.TimingCurve;
import com.belvovio.metadata.internal.tablestyles.internal.model.TimingNode;
import com.belvovio.metadata.internal.tablestyles.internal.model.ValueChoice;
import com.belvovio.metadata.internal.tablestyles.internal.model.ValueSlots;
import com.belvovio.metadata.internal.tablestyles.internal.records.AnimateBehaviorAtom;
import com.belvovio.metadata.internal.tablestyles.internal.records.AnimateBehaviorContainer;
import com.belvovio.metadata.internal.tablestyles.internal.records.AnimateBehaviorElement;
import com.belvovio.metadata.internal.tablestyles.internal.records.AnimationInfo;
import com.belvovio.metadata.internal.tablestyles.internal.records.BehaviorContainer;
import com.belvovio.metadata.internal.tablestyles.internal.records.BoolVariant;
import com.belvovio.metadata.internal.tablestyles.internal.records.EffectGroupContainer;
import com.belvovio.metadata.internal.tablestyles.internal.records.FloatVariant;
import com.belvovio.metadata.internal.tablestyles.internal.records.IntVariant;
import com.belvovio.metadata.internal.tablestyles.internal.records.PropertyValue;
import com.belvovio.metadata.internal.tablestyles.internal.records.ShapeRecord;
import com.belvovio.metadata.internal.tablestyles.internal.records.StringVariant;
import com.belvovio.metadata.internal.tablestyles.internal.records.TimeAnimationValue;
import com.belvovio.metadata.internal.tablestyles.internal.records.TimeNodeContainer;
import com.belvovio.metadata.internal.tablestyles.internal.records.TimeValueAtom;
import com.belvovio.metadata.internal.tablestyles.internal.records.TimeValueListContainer;
import com.belvovio.metadata.internal.tablestyles.internal.records.TimelineRecord;
import com.belvovio.metadata.internal.tablestyles.internal.records.VariantValue;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

/// <summary>
/// Provides the methods for reading and writing animation elements.
/// </summary>
class AnimationSerializer
{
    /**
     * Positions matter: writeValueItem switches on the index of a child's type name in this table
     * (0 bool, 1 int, 2 float, 3 string, 4 color), and writeValue uses the same names as slot
     * keys, so reordering or renaming entries changes which variant is written.
     */
    private static final AttributeNameTable valueTypeNames = new AttributeNameTable
        (
            "boolVal",
            "intVal",
            "fltVal",
            "strVal",
            "clrVal"
        );

    // -----------------------------------------------------------------------------------
    // Writing
    // -----------------------------------------------------------------------------------

    /// <summary>
    /// Fills the behavior parameters from the element data.
    /// </summary>
    /// <param name="params">The parameters.</param>
    /// <param name="data">The data.</param>
    /// <param name="ctx">The context.</param>
    public static void writeBehavior(AnimateBehavior params, AnimateBehaviorElement data, SlideContainer
        ctx)
    {
        // The element must carry a behavior container, or InvalidOperationException is thrown
        // before anything is copied; params itself is not null-checked here.
        if (data == null || data.getAnimateBehavior() == null)
        {
            throw new InvalidOperationException();
        }

        final AnimateBehaviorContainer anim = data.getAnimateBehavior();

        // The source is written first, from the container's animation record, using the slide
        // context.
        EffectWriter.writeSource(params.getSource(), data, anim.getAnimation(), ctx);

        // The value container is supplied through a delegate so writeTimeNodes can fetch it only
        // when the record actually has value items; with an empty list params.getValueContainer()
        // is never called.
        writeTimeNodes(new Func()
        {
            @Override
            public String getDelegateId()
            {
                // Identifier built from the identity hash of params plus a fixed text, so
                // delegates made for different parameter objects get different ids.
                return System.identityHashCode(params) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TLAnimateBehaviorElementData.AddTavLst()";
            }

            // Returns the model's own value list; invoke forwards here, so each invocation yields
            // that same container.
            public TimeValueList createContainer()
            {
                return params.getValueContainer();
            }

            @Override
            public Object invoke()
            {
                return createContainer();
            }
        }, anim);

        // Each of from, to and by becomes null when the record lacks the property, otherwise its
        // inner value.
        params.setFrom((anim.getFrom() == null ? null : anim.getFrom().getValue()));
        params.setTo((anim.getTo() == null ? null : anim.getTo().getValue()));
        params.setBy((anim.getBy() == null ? null : anim.getBy().getValue()));

        // Restart and fill codes 0, 1 and 2 pass through unchanged and any other code becomes -1,
        // which writeTimingFlags later treats as unset; for example a restart code of 7 is stored
        // as -1.
        params.setRestart(toByteFromLong(anim.getTiming().getRestart()));
        params.setFill(toByteFromInt(anim.getTiming().getFill()));
    }

    /// <summary>
    /// Fills the value list from the animation's value items.
    /// </summary>
    /// <param name="container">The container.</param>
    /// <param name="anim">The animation.</param>
    private static void writeTimeNodes(Func<TimeValueList> container, AnimateBehaviorContainer anim)
    {
        // A missing or empty value list returns before the delegate is invoked, so no container is
        // requested or touched.
        if (anim.getValueItems() == null || anim.getValueItems().getList().size() == 0)
        {
            return;
        }

        // One container receives all entries; each record item appends a new entry to it.
        TimeValueList values = container.invoke();
        Iterator iterator = anim.getValueItems().getList().iterator();
        try
        {
            while (iterator.hasNext())
            {
                TimeAnimationValue tv = (TimeAnimationValue)iterator.next();
                TimeValueEntry tval = values.newEntry();
                // A percent of -1 or lower means the item has no time, so the entry's time is left
                // unset; otherwise the time text is percent times 100 in the current culture's
                // format, for example a percent of 5 gives the text for 500.
                if (tv.getNumber().getPercent() > -1)
                {
                    tval.setTime(IntegerFormatter.format(tv.getNumber().getPercent() * 100, CultureProvider.getCurrent()));
                }
                // The value and name are copied into the new entry's own slots.
                writeValue(tv, tval, tval.getSlots());
            }
        }
        finally
        {
            // Runs in finally so a Disposable iterator is released even when a cast or slot lookup
            // throws mid-loop.
            if (TypeConverter.isIterator(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }
    }

    /**
     * Picks the slot by the variant's kind: 0 bool, 1 int, 2 float, 3 string, using the same names
     * as valueTypeNames; any other kind leaves every slot untouched. The name is copied only when
     * both the name record and its value are non-null, so an existing entry name is otherwise
     * kept.
     */
    private static void writeValue(TimeAnimationValue value, TimeValueEntry tval, ValueSlots slots)
    {
        VariantValue typedVal = value.getValue();
        switch (typedVal.getKind())
        {
        case 0:
            BoolVariant boolVal = (BoolVariant)TypeConverter.castTo(typedVal, BoolVariant.class);
            ((BooleanValue)slots.getSlot("boolVal").getValue()).setValue(boolVal.getValue());
            break;
        case 1:
            IntVariant intVal = (IntVariant)TypeConverter.castTo(typedVal, IntVariant.class);
            ((IntegerValue)slots.getSlot("intVal").getValue()).setValue(intVal.getValue());
            break;
        case 2:
            FloatVariant fltVal = (FloatVariant)TypeConverter.castTo(typedVal, FloatVariant.class);
            ((FloatValue)slots.getSlot("fltVal").getValue()).setValue(fltVal.getFloat());
            break;
        case 3:
            StringVariant strVal = (StringVariant)TypeConverter.castTo(typedVal, StringVariant.class);
            ((StringValue)slots.getSlot("strVal").getValue()).setValue(strVal.getValue());
            break;
        }
        if (value.getName() != null)
        {
            String name = value.getName().getValue();
            if (name != null)
            {
                tval.setName(name);
            }
        }
    }

    /**
     * Maps restart codes 0 to 2 onto the same byte values; the long is narrowed to int before
     * matching, and every other code yields the sentinel -1 meaning unset.
     */
    private static byte toByteFromLong(long value)
    {
        switch ((int)value)
        {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
        }
        return (byte)-1;
    }

    /**
     * Inverse of toByteFromLong for writing; unlike it, any byte outside 0 to 2, including the -1
     * sentinel, throws NotSupportedException, so callers check for -1 first.
     */
    private static long toLongFromByte(byte value)
    {
        switch (value)
        {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
        }
        throw new NotSupportedException();
    }

    /**
     * Same mapping as toByteFromLong for int fill codes: 0 to 2 pass through, anything else
     * becomes -1.
     */
    private static byte toByteFromInt(int value)
    {
        switch (value)
        {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
        }
        return (byte)-1;
    }

    /**
     * Inverse of toByteFromInt; bytes outside 0 to 2, including -1, throw NotSupportedException.
     */
    private static int toIntFromByte(byte value)
    {
        switch (value)
        {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
        }
        throw new NotSupportedException();
    }

    /// <summary>
    /// Writes an animation.
    /// </summary>
    /// <param name="params">The parameters.</param>
    /// <param name="anim">The animation.</param>
    /// <param name="ctx">The context.</param>
    public static void writeAnimation(AnimateBehavior params, TimeNodeContainer
        anim, ShapeContext2 ctx)
    {
        // A null params writes nothing at all, leaving the time node's children unchanged.
        if (params == null)
        {
            return;
        }

        // The new container is attached before it is filled, and its children are appended in this
        // order: flags atom, optional value list, text variants indexed 1 to 3, then the behavior
        // container.
        final AnimateBehaviorContainer animTL = new AnimateBehaviorContainer();
        anim.getChildren().addItem(animTL);
        writeTimingFlags(params, animTL);
        writeValueLists(params, animTL, ctx);

        // Each non-empty text becomes a string variant whose index (1, 2 or 3) identifies which
        // text it is; the emptiness test must stay the same as in writeTimingFlags so the hasText
        // flags match the variants actually written.
        if (!StringHelper.isNullOrEmpty(params.getText1()))
        {
            StringVariant text
                = new StringVariant(params.getText1());
            text.getIndex().setIndex((short)1);
            animTL.getChildren().addItem(text);
        }

        if (!StringHelper.isNullOrEmpty(params.getText2()))
        {
            StringVariant text
                = new StringVariant(params.getText2());
            text.getIndex().setIndex((short)2);
            animTL.getChildren().addItem(text);
        }

        if (!StringHelper.isNullOrEmpty(params.getText3()))
        {
            StringVariant text
                = new StringVariant(params.getText3());
            text.getIndex().setIndex((short)3);
            animTL.getChildren().addItem(text);
        }

        // The behavior container goes last; a null source throws ArgumentNullException after the
        // other children have already been appended.
        writeEffect(params.getSource(), animTL, ctx);
    }

    /**
     * Appends the flags atom first so it precedes every other child; each flag mirrors whether a
     * later child or value is present.
     */
    private static void writeTimingFlags(AnimateBehavior params, final AnimateBehaviorContainer animTL)
    {
        if (params == null)
        {
            throw new ArgumentNullException();
        }
        if (animTL == null)
        {
            throw new ArgumentNullException();
        }

        AnimateBehaviorAtom flags
            = new AnimateBehaviorAtom();
        animTL.getChildren().addItem(flags);

        // A restart of -1 means unset and is written as a cleared flag with value 0; any other
        // value must be 0 to 2 or toLongFromByte throws.
        if (params.getRestart() != -1)
        {
            flags.setHasRestart(true);
            flags.setRestartValue(toLongFromByte(params.getRestart()));
        }
        else
        {
            flags.setHasRestart(false);
            flags.setRestartValue(0);
        }

        if (!StringHelper.isNullOrEmpty(params.getText1()))
        {
            flags.setHasText1(true);
        }
        else
        {
            flags.setHasText1(false);
        }

        if (!StringHelper.isNullOrEmpty(params.getText2()))
        {
            flags.setHasText2(true);
        }
        else
        {
            flags.setHasText2(false);
        }

        if (!StringHelper.isNullOrEmpty(params.getText3()))
        {
            flags.setHasText3(true);
        }
        else
        {
            flags.setHasText3(false);
        }

        // Uses the same condition as writeValueLists, so hasValues is true exactly when a value
        // list container is appended.
        if (params.getValueSet() != null && params.getValueSet().getItems().length > 0)
        {
            flags.setHasValues(true);
        }
        else
        {
            flags.setHasValues(false);
        }

        // An unset fill (-1) is written with value 1 rather than 0, while a set fill must be 0 to
        // 2 or toIntFromByte throws.
        if (params.getFill() != -1)
        {
            flags.setHasFill(true);
            flags.setFillValue(toIntFromByte(params.getFill()));
        }
        else
        {
            flags.setHasFill(false);
            flags.setFillValue(1);
        }
    }

    /**
     * Nothing is appended when the value set is null or empty; otherwise a single list container
     * is added and every entry writes its atoms into it in order.
     */
    private static void writeValueLists(AnimateBehavior params, final AnimateBehaviorContainer animTL, ShapeContext2 ctx)
    {
        if (params == null)
        {
            throw new ArgumentNullException();
        }
        if (animTL == null)
        {
            throw new ArgumentNullException();
        }

        if (params.getValueSet() == null || params.getValueSet().getItems().length == 0)
        {
            return;
        }

        TimeValueListContainer valueList = new TimeValueListContainer();
        animTL.getChildren().addItem(valueList);

        for ( TimeValueEntry item : params.getValueSet().getItems() )
        {
            writeValueItem(item, valueList, ctx);
        }
    }

    /**
     * Per entry this appends a time atom, then an optional value variant with index 0, then an
     * optional display-name variant with index 1. An entry without a holder is skipped silently,
     * while a holder without a child or an entry without time text throws
     * InvalidOperationException.
     */
    private static void writeValueItem(TimeValueEntry slot, TimeValueListContainer valueList, ShapeContext2 ctx)
    {
        if (slot == null)
        {
            throw new ArgumentNullException();
        }
        if (valueList == null)
        {
            throw new ArgumentNullException();
        }

        if (slot.getHolder() == null)
        {
            return;
        }
        if (slot.getHolder().getChild() == null)
        {
            throw new InvalidOperationException();
        }

        TimeValueAtom item = null;
        if (!StringHelper.isNullOrEmpty(slot.getTimeText()))
        {
            item = new TimeValueAtom();
            // The time text is parsed, converted to milliseconds and divided by 100; for example a
            // conversion result of 5000 stores 50.
            item.setTime(TimingConverter.toMillis(TimeParser.parse(slot.getTimeText())) / 100);
        }
        if (item != null)
        {
            valueList.getChildren().addItem(item);
        }
        else
        {
            throw new InvalidOperationException();
        }

        VariantValue val = null;
        ValueChoice child = slot.getHolder().getChild();
        // Chooses the variant type from the position of the child's type name in valueTypeNames;
        // any name outside the five listed throws NotSupportedException after the time atom has
        // already been appended.
        switch (valueTypeNames.indexOf(child.getTypeIndex()))
        {
        case 0:
            {
                BooleanValue boolVal = (BooleanValue)child.getValue();
                val = new BoolVariant((boolVal.getValue()));
                break;
            }
        case 1:
            {
                IntegerValue intVal = (IntegerValue)child.getValue();
                val = new IntVariant(((intVal.getValue())));
                break;
            }
        case 2:
            {
                FloatValue fltVal = (FloatValue)child.getValue();
                val = new FloatVariant(((fltVal.getValue())));
                break;
            }
        case 3:
            {
                StringValue strVal = (StringValue)child.getValue();
                val = new StringVariant(strVal.getValue());
                break;
            }
        case 4:
            {
                // clrVal values are not written, only reported
                ctx.setEntry("Writing of the animation value list failed.", 1);
                break;
            }
        default:
            throw new NotSupportedException();
        }

        // val stays null only in the color case, so such an entry gets no value variant but can
        // still get its display name variant.
        if (val != null)
        {
            val.getIndex().setIndex((short)0);
            valueList.getChildren().addItem(val);
        }
        if (slot.getDisplayName() != null)
        {
            StringVariant text
                = new StringVariant(slot.getDisplayName());
            text.getIndex().setIndex((short)1);
            valueList.getChildren().addItem(text);
        }
    }

    /**
     * Fills a new behavior container with the common source, then its timing, then its behaviors,
     * in that order; both arguments must be non-null.
     */
    private static void writeEffect(CommonBehavior source, 
        final AnimateBehaviorContainer animTL, ShapeContext2 ctx)
    {
        if (source == null)
        {
            throw new ArgumentNullException();
        }
        if (animTL == null)
        {
            throw new ArgumentNullException();
        }

        BehaviorContainer item = new BehaviorContainer();
        animTL.getChildren().addItem(item);

        EffectWriter.writeSource(source, item);

        EffectWriter.writeSourceTiming(source, item);

        EffectBehaviorWriter.writeBehaviors(source.getBehaviors(), item, ctx);
    }

    // -----------------------------------------------------------------------------------
    // timing node
    // -----------------------------------------------------------------------------------

    static void writeTimingNode(ShapeWriteContext ctx)
    {
        // Nothing is written when the context has no paragraph effect, or when the root's shape
        // context is missing or not dirty.
        final AnimationEffect pEffect = ctx.getParagraph();
        if (pEffect == null)
        {
            return;
        }
        ShapeContext2 presentation = ctx.getRoot().getShapeContext();
        if ((presentation != null && presentation.isDirty()))
        {
            TimingNode rootNode;
            // The target's timing node and the context's timeline are both checked before the
            // group is added, so a failure here leaves the timeline unchanged.
            rootNode = (pEffect.getTarget().getTiming());
            
            if (rootNode == null)
            {
                throw new ArgumentNullException();
            }
            TimelineRecord tl = ctx.getTimeline();
            if (tl == null)
            {
                throw new ArgumentNullException();
            }
            
            // A new effect group is appended to the timeline with a single AnimationInfo record
            // that every following step fills.
            EffectGroupContainer tga = new EffectGroupContainer();
            tl.addGroup(tga);
            AnimationInfo timing = new AnimationInfo();
            tga.getChildren().addItem(timing);
            // Starts with a parameter keyed 6 holding the default color as an int, and kind 0.
            long colorParam = 6;
            timing.addParam(new PropertyValue(colorParam, Color.getDefault().toInt()));
            timing.setKind((byte)0);
            // Later children override the kind: a color effect with a color sets kind 1 and adds a
            // parameter keyed 254 with that color, and a visibility effect whose attribute is
            // "hidden" sets kind 2. For children [color, hidden visibility] the result is kind 2
            // with two color parameters.
            Iterator iterator = pEffect.getChildren().iterator();
            try
            {
                while (iterator.hasNext())
                {
                    Effects elem = (Effects)iterator.next();
                    if (TypeConverter.isInstanceOf(elem, ColorEffect.class) && ((ColorEffect)elem).getColor() != null)
                    {
                        timing.setKind((byte)1);
                        colorParam = 254;
                        ParagraphFormat format = (ParagraphFormat)((ColorEffect)elem).getColor();
                        timing.addParam(new PropertyValue(colorParam, format.getColor().toInt()));
                    }

                    if (TypeConverter.isInstanceOf(elem, VisibilityEffect.class) && StringHelper.equals("hidden", TypeConverter.castTo(((VisibilityEffect)elem).getAttribute(), String.class)))
                    {
                        timing.setKind((byte)2);
                    }
                }
            }
            finally
            {
                if (TypeConverter.isIterator(iterator, Disposable.class))
                {
                    ((Disposable)iterator).dispose();
                }
            }
            // notOnce is false only when the repeat count is exactly 1.
            timing.setNotOnce(pEffect.getTiming().getRepeat() == 1 ? false : true);
            timing.setAccumulate(true);
            timing.setNodeKind((byte)0);
            timing.setNodeType((byte)0);
            timing.setCount(1);
            // Action type defaults to 1 and is replaced below when an animation part with type 2
            // to 6 exists.
            timing.setActionType((byte)1);
            if (pEffect.getGroupRef() != null)
            {
                // The looked-up id is masked to an unsigned 32-bit value, so a lookup of -1 is
                // stored as 4294967295; readAnimationEffect applies the same mask when reading.
                long lookupResult = IdLookup.lookup(pEffect.getGroupRef(), ctx.getRoot().getModuleMapper());
                timing.setGroupId(lookupResult & 0xFFFFFFFFL);
            }
            // The repeatable flag is only ever set here, never cleared.
            if (pEffect.isCompleted())
            {
                timing.setRepeatable(true);
            }
            // Without a part, the sound flag stays unset and the action type stays 1; part types 0
            // and 1 both map to 1, and types above 6 keep the default.
            AnimationPart part = (AnimationPart)pEffect.getTarget().getAnimationPart();
            if (part != null)
            {
                if (part.getTimeline().getSound() != null)
                {
                    timing.setHasSound(true);
                }
                switch (part.getType())
                {
                case 0:
                case 1:
                    timing.setActionType((byte)0x01);
                    break;
                case 2:
                    timing.setActionType((byte)0x02);
                    break;
                case 3:
                    timing.setActionType((byte)0x03);
                    break;
                case 4:
                    timing.setActionType((byte)0x04);
                    break;
                case 5:
                    timing.setActionType((byte)0x05);
                    break;
                case 6:
                    timing.setActionType((byte)0x06);
                    break;
                default:
                    break;
                }
            }

            // The context's sequence number is narrowed to short.
            timing.setSequenceId(((short)ctx.getSequence()));

            // Infinite seconds become Integer.MAX_VALUE, NaN leaves the duration unset, and any
            // other value is seconds times 1000 rounded, so 1.5 seconds gives 1500.
            // readAnimationEffect ignores MAX_VALUE when reading back.
            if (FloatChecks.isInfinite(pEffect.getTiming().getSeconds()))
            {
                timing.setDuration(Integer.MAX_VALUE);
            }
            else if (!FloatChecks.isNaN(pEffect.getTiming().getSeconds()))
            {
                timing.setDuration(TypeConverter.toInt32(MathHelper.round(pEffect.getTiming().getSeconds() * 1000.0F), 14));
            }
            // The timing curve is mapped last, after every other field is set.
            writeTimingCurve(rootNode, timing);
            return;
        }
    }

    /**
     * Maps the curve's type and subtype to effect type and subtype codes; the curve flag must be 0
     * or InvalidOperationException is thrown. Both codes start at 0, so an unlisted type gives 0/0
     * like type 1, and an unlisted subtype under a listed type keeps subtype 0. Types 0 and 10
     * both give 6. For example, type 18 with subtype 9 yields effect type 9, subtype 4.
     */
    private static void writeTimingCurve(TimingNode setNode, AnimationInfo timing)
    {
        if (setNode.getCurve().getFlag() != 0)
        {
            throw new InvalidOperationException();
        }
        TimingCurve timingCurveNode = setNode.getCurve();
        timing.setEffectType((byte)0);
        timing.setEffectSubtype((byte)0);

        if (timingCurveNode.getType() == 1)
        {
            timing.setEffectType((byte)0);
            timing.setEffectSubtype((byte)0);
        }
        else if (timingCurveNode.getType() == 0)
        {
            timing.setEffectType((byte)6);
            timing.setEffectSubtype((byte)0);
        }
        else if (timingCurveNode.getType() == 3)
        {
            timing.setEffectType((byte)2);
            if (timingCurveNode.getSubtype() == 5)
            {
                timing.setEffectSubtype((byte)0);
            }
            else if (timingCurveNode.getSubtype() == 10)
            {
                timing.setEffectSubtype((byte)1);
            }
        }
        else if (timingCurveNode.getType() == 5)
        {
            timing.setEffectType((byte)3);
            if (timingCurveNode.getSubtype() == 5)
            {
                timing.setEffectSubtype((byte)1);
            }
            else if (timingCurveNode.getSubtype() == 10)
            {
                timing.setEffectSubtype((byte)0);
            }
        }
        else if (timingCurveNode.getType() == 12)
        {
            timing.setEffectType((byte)4);
            timing.setEffectSubtype((byte)0);
        }
        else if (timingCurveNode.getType() == 9)
        {
            timing.setEffectType((byte)5);
            timing.setEffectSubtype((byte)0);
        }
        else if (timingCurveNode.getType() == 10)
        {
            timing.setEffectType((byte)6);
            timing.setEffectSubtype((byte)0);
        }
        else if (timingCurveNode.getType() == 14)
        {
            timing.setEffectType((byte)8);
            if (timingCurveNode.getSubtype() == 5)
            {
                timing.setEffectSubtype((byte)1);
            }
            else if (timingCurveNode.getSubtype() == 10)
            {
                timing.setEffectSubtype((byte)0);
            }
        }
        else if (timingCurveNode.getType() == 18)
        {
            timing.setEffectType((byte)9);
            if (timingCurveNode.getSubtype() == 3)
            {
                timing.setEffectSubtype((byte)5);
            }
            else if (timingCurveNode.getSubtype() == 6)
            {
                timing.setEffectSubtype((byte)7);
            }
            else if (timingCurveNode.getSubtype() == 9)
            {
                timing.setEffectSubtype((byte)4);
            }
            else if (timingCurveNode.getSubtype() == 12)
            {
                timing.setEffectSubtype((byte)6);
            }
        }
        else if (timingCurveNode.getType() == 22)
        {
            timing.setEffectType((byte)10);
            if (timingCurveNode.getSubtype() == 8)
            {
                timing.setEffectSubtype((byte)2);
            }
            else if (timingCurveNode.getSubtype() == 1)
            {
                timing.setEffectSubtype((byte)3);
            }
            else if (timingCurveNode.getSubtype() == 2)
            {
                timing.setEffectSubtype((byte)0);
            }
            else if (timingCurveNode.getSubtype() == 4)
            {
                timing.setEffectSubtype((byte)1);
            }
        }
        else if (timingCurveNode.getType() == 53)
        {
            timing.setEffectType((byte)11);
            timing.setEffectSubtype((byte)0);
        }
        else if (timingCurveNode.getType() == 2)
        {
            timing.setEffectType((byte)12);
            if (timingCurveNode.getSubtype() == 8)
            {
                timing.setEffectSubtype((byte)0);
            }
            else if (timingCurveNode.getSubtype() == 1)
            {
                timing.setEffectSubtype((byte)1);
            }
            else if (timingCurveNode.getSubtype() == 2)
            {
                timing.setEffectSubtype((byte)2);
            }
            else if (timingCurveNode.getSubtype() == 4)
            {
                timing.setEffectSubtype((byte)3);
            }
            else if (timingCurveNode.getSubtype() == 9)
            {
                timing.setEffectSubtype((byte)4);
            }
            else if (timingCurveNode.getSubtype() == 3)
            {
                timing.setEffectSubtype((byte)5);
            }
            else if (timingCurveNode.getSubtype() == 12)
            {
                timing.setEffectSubtype((byte)6);
            }
            else if (timingCurveNode.getSubtype() == 6)
            {
                timing.setEffectSubtype((byte)7);
            }
        }
        else if (timingCurveNode.getType() == 16)
        {
            timing.setEffectType((byte)13);
            if (timingCurveNode.getSubtype() == 26)
            {
                timing.setEffectSubtype((byte)0);
            }
            else if (timingCurveNode.getSubtype() == 42)
            {
                timing.setEffectSubtype((byte)1);
            }
            else if (timingCurveNode.getSubtype() == 21)
            {
                timing.setEffectSubtype((byte)3);
            }
            else if (timingCurveNode.getSubtype() == 37)
            {
                timing.setEffectSubtype((byte)3);
            }
        }
        else if (timingCurveNode.getType() == 8)
        {
            timing.setEffectType((byte)17);
            timing.setEffectSubtype((byte)0);
        }
        else if (timingCurveNode.getType() == 13)
        {
            timing.setEffectType((byte)18);
            timing.setEffectSubtype((byte)0);
        }
        else if (timingCurveNode.getType() == 20)
        {
            timing.setEffectType((byte)19);
            timing.setEffectSubtype((byte)0);
        }
        else if (timingCurveNode.getType() == 21)
        {
            timing.setEffectType((byte)26);
            timing.setEffectSubtype((byte)1);
        }
    }

    // -----------------------------------------------------------------------------------
    // reading
    // -----------------------------------------------------------------------------------

    static void readAnimationEffect(Shape target, ContextHolder ctx, AnimationInfo node, int order, SlideLookup lookup)
    {
        // Maps the record's effect type and subtype to an effect class and subtype. Types 0, 5, 6,
        // 15, 16, 17 and 19 accept only subtype byte 0 and otherwise return without creating any
        // effect. Some cases compare the raw signed subtype, where only the listed small values
        // match and all others take the default. An effect type above 19 falls through with class
        // 0 and subtype 0. For example, type 12 with subtype 4 gives class 47 and subtype 37.
        int animClass = 0;
        int animSubtype = 0;

        switch (node.getEffectType())
        {
        case 0:
            animClass = 0;
            if ((node.getEffectSubtype() & 0xFF) == 0)
            {
                animClass = 0;
                break;
            }
            return;
        case 1:
            animClass = 127;
            break;

        case 2:
            animClass = 4;
            animSubtype = (node.getEffectSubtype() & 0xFF) == 0 ? 42 : 20;
            break;

        case 3:
            animClass = 20;
            switch (node.getEffectSubtype() & 0xFF)
            {
            case 1:
                animSubtype = 42;
                break;
            default:
                animSubtype = 1;
                break;
            }
            break;

        case 4:
            animClass = 123;
            switch (node.getEffectSubtype())
            {
            case 1:
                animSubtype = 36;
                break;
            case 2:
                animSubtype = 34;
                break;
            case 3:
                animSubtype = 2;
                break;
            default:
                animSubtype = 28;
                break;
            }
            break;

        case 5:
            animClass = 36;
            if ((node.getEffectSubtype() & 0xFF) == 0)
            {
                animClass = 36;
                break;
            }
            return;

        case 6:
            animClass = 39;
            if ((node.getEffectSubtype() & 0xFF) == 0)
            {
                animClass = 39;
                break;
            }
            return;

        case 7:
            animClass = 29;
            switch (node.getEffectSubtype())
            {
            case 1:
                animSubtype = 36;
                break;
            case 2:
                animSubtype = 34;
                break;
            case 3:
                animSubtype = 2;
                break;
            default:
                animSubtype = 28;
                break;
            }
            break;

        case 8:
            animClass = 126;
            animSubtype = (node.getEffectSubtype() & 0xFF) == 0 ? 20 : 42;
            break;

        case 9:
            animClass = 136;
            switch (node.getEffectSubtype())
            {
            case 5:
                animSubtype = 41;
                break;
            case 6:
                animSubtype = 11;
                break;
            case 7:
                animSubtype = 12;
                break;
            default:
                animSubtype = 40;
                break;
            }
            break;

        case 10:
            animClass = 149;
            switch (node.getEffectSubtype())
            {
            case 1:
                animSubtype = 2;
                break;
            case 2:
                animSubtype = 28;
                break;
            case 3:
                animSubtype = 36;
                break;
            default:
                animSubtype = 34;
                break;
            }
            break;

        case 11:
            animClass = 151;
            animSubtype = (node.getEffectSubtype() & 0xFF) == 0 ? 31 : 25;
            break;

        case 12:
            animClass = 47;
            switch (node.getEffectSubtype())
            {
            case 1:
                animSubtype = 36;
                break;
            case 2:
                animSubtype = 34;
                break;
            case 3:
                animSubtype = 2;
                break;
            case 4:
                animSubtype = 37;
                break;
            case 5:
                animSubtype = 38;
                break;
            case 6:
                animSubtype = 3;
                break;
            case 7:
                animSubtype = 4;
                break;
            default:
                animSubtype = 28;
                break;
            }
            break;

        case 13:
            animClass = 134;
            switch (node.getEffectSubtype())
            {
            case 1:
                animSubtype = 21;
                break;
            case 2:
                animSubtype = 44;
                break;
            case 3:
                animSubtype = 43;
                break;
            default:
                animSubtype = 22;
                break;
            }
            break;

        case 14:
            animClass = 43;
            break;

        case 15:
            animClass = 35;
            if ((node.getEffectSubtype() & 0xFF) == 0)
            {
                animClass = 35;
                animSubtype = 30;
                break;
            }
            return;

        case 16:
            animClass = 125;
            if ((node.getEffectSubtype() & 0xFF) == 0)
            {
                animClass = 125;
                animSubtype = 30;
                break;
            }
            return;

        case 17:
            animClass = 146;
            if ((node.getEffectSubtype() & 0xFF) == 0)
            {
                break;
            }
            return;

        case 18:
            animClass = 147;
            switch (node.getEffectSubtype())
            {
            case 2:
                animSubtype = 46;
                break;
            case 3:
                animSubtype = 47;
                break;
            case 4:
                animSubtype = 48;
                break;
            case 8:
                animSubtype = 49;
                break;
            default:
                animSubtype = 45;
                break;
            }
            break;

        case 19:
            animClass = 21;
            if ((node.getEffectSubtype() & 0xFF) == 0)
            {
                animClass = 21;
                animSubtype = 30;
                break;
            }
            return;

        default:
            break;
        }

        // The effect is created from the mapped class and subtype, with a preset code looked up
        // for that same pair.
        SequenceSource factory = (SequenceSource)ctx.getFactory();
        
        final AnimationEffect animEffect = factory.createEffect
            (
                target, 
                animClass,
                animSubtype, 
                PresetCodes.getPresetCode(animClass, animSubtype), 1
            );
        // The effect's target gets its order and the id of the factory timeline's preset list.
        animEffect.getTarget().setOrder(order);
        animEffect.getTarget().setId(factory.getTimeline().getPresetList().getId());

        // A nonzero group id, read as unsigned, is looked up as a color reference; the shape
        // target is set only when that shape exists and has both a fill color and a fill alpha.
        if ((node.getGroupId() & 0xFFFFFFFFL) > 0)
        {
            ShapeRecord shape = lookup.getRootObject().getSlideMap().getColorRef((int)node.getGroupId());
            if (shape != null && shape.getFillColor() != null && shape.getFillAlpha() != null)
            {
                animEffect.getTarget().setShapeTarget(lookup.resolve(shape));
            }
        }

        // Only durations from 0 up to but excluding Integer.MAX_VALUE are applied, converted from
        // milliseconds, so 2500 becomes 2.5 seconds; an infinite or negative duration leaves the
        // seconds unchanged.
        if (node.getDuration() >= 0 && node.getDuration() < Integer.MAX_VALUE)
        {
            animEffect.getTiming().setSeconds(node.getDuration() / 1000f);
        }

        Effects placeholderEffect = null;

        // a "visible" effect gets a default duration when no other child effect has timing
        VisibilityEffect visible = null;
        // The loop sums the delays of every child other than a "visible" visibility effect,
        // skipping NaN delays. When several visible effects exist, the last one found is the one
        // given 0.5 seconds; for delays of 0 and NaN the sum stays 0, so it gets the default.
        float sumSecond = 0;

        Iterator iterator = animEffect.getChildren().iterator();
        try
        {
            while (iterator.hasNext())
            {
                Effects p = (Effects)iterator.next();
                if (TypeConverter.isInstanceOf(p, VisibilityEffect.class) && ("visible").equals(TypeConverter.castTo(((VisibilityEffect)p).getAttribute(), String.class)))
                {
                    visible = (VisibilityEffect)p;
                }
                else
                {
                    if (!FloatChecks.isNaN(p.getTiming().getDelay()))
                    {
                        sumSecond += p.getTiming().getDelay();
                    }
                }
            }
        }
        finally
        {
            if (TypeConverter.isIterator(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }
        if (sumSecond == 0 && visible != null)
        {
            visible.getTiming().setSeconds(0.5f);
        }

        animEffect.getTarget().getTiming();
        // Target type 1 adds a color effect filled from the record's target info, type 2 adds a
        // visibility effect set to "hidden", and any other type adds nothing.
        switch (node.getTargetType())
        {
        case 1:
            placeholderEffect = factory.getPresets().getAnimationSet().newColorEffect();
            ColorWriter.write(((ColorEffect)placeholderEffect).getColor(), node.getTargetInfo());
            break;
        case 2:
            placeholderEffect = factory.getPresets().getAnimationSet().newVisibilityEffect();
            ((VisibilityEffect)placeholderEffect).setValue("hidden");
            break;
        default:
            break;
        }

        // The placeholder and the effect are linked both ways: the effect is listed in the
        // placeholder's animations and the placeholder becomes a child of the effect.
        if (placeholderEffect != null)
        {
            ((AnimatableEffect)placeholderEffect).getAnimations().add(animEffect);
            animEffect.getChildren().add(placeholderEffect);
        }
        // Level and the part wiring below apply only to text shapes with a text frame, so effects
        // on other targets are not added to any part timeline here. Action types 2 to 6 give the
        // same level, and all others give 0.
        int level = 0;
        if (TypeConverter.isInstanceOf(target, TextShape.class) && ((TextShape)target).getTextFrame() != null)
        {
            switch (node.getActionType())
            {
            case 2:
                level = 2;
                break;
            case 3:
                level = 3;
                break;
            case 4:
                level = 4;
                break;
            case 5:
                level = 5;
                break;
            case 6:
                level = 6;
                break;
            default:
                break;
            }
            // The part from the context's part factory is attached to the factory; only triggered
            // effects are registered as timeline targets, but every effect is added to the
            // timeline's children and linked back to the part.
            AnimationPart part = ((AnimationHost)ctx.getPartFactory()).getAnimationPart();
            part.attach(factory);
            if (node.isTrigger())
            {
                part.getTimeline().addTarget(animEffect);
            }
            part.getTimeline().setShape(target);

            part.getTimeline().getChildren().addItem(animEffect);
            animEffect.getTarget().setAnimationPart(part);

            // rank keeps the exact level, while the part level is set to 1 only when the level
            // exceeds 1; for example action type 4 gives rank 4 and level 1, and action type 1
            // gives rank 0 with the level untouched.
            part.rank = level;
            if (level > 1)
            {
                part.setLevel(1);
            }
        }
    }
}

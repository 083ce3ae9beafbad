/*
 * Maps each record type code to the handler instance that reads and writes that kind of record,
 * with one fallback handler for every code not in the map. The map is filled once when the class
 * loads. RecordListReader and RecordListWriter then consult it through getHandler, so both
 * directions agree on which handler owns a type. Because each entry is a single instance, that
 * object serves every record of its type in every reader and writer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.GetDcHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.HeaderHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.MultiplyWorldTransformHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.SaveHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.ScaleWorldTransformHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.SerializableObjectHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.SetAntiAliasModeHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.SetClipPathHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.SetClipRectHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.SetClipRegionHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.SetCompositingModeHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.SetCompositingQualityHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.SetInterpolationModeHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.SetPageTransformHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.SetPixelOffsetModeHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.SetRenderingOriginHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.SetTextContrastHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.SetTextRenderingHintHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.SetTsClipHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.SetTsGraphicsHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.BeginContainerNoParamsHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.SetWorldTransformHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.TranslateWorldTransformHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.DefaultRecordHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.BeginContainerHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.ClearHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.CommentHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.DrawArcHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.DrawBeziersHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.DrawClosedCurveHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.PackedArrayHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.StreamObjectHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.IndirectValueHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.TypedArrayHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.PairValueHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.ByteArrayHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.SingleValueHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.RotationOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.IntegerOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.OffsetBlockOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.FlagOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.WrapperOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.TypedArrayOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.PairOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.ConditionalOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.SingleValueOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.RotationPairOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.TypedListOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.LengthPrefixedOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.ValueOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.BufferedStreamFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.LazyStreamFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.ClipStreamFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.ScaledStreamFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.IndirectObjectHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;

public final class RecordHandlerRegistry {

    /**
     * Keys are the short type values that readRecordFields takes from each record header; values
     * are shared handler objects.
     */
    public static final Dictionary2<Short, RecordHandler> HANDLERS;

    /**
     * Returned for any type code without an entry, so an unmapped type still gets a handler
     * instead of a failed lookup. It must be a RecordHandler subtype for getHandler to return it.
     */
    public static final DefaultRecordHandler UNKNOWN_HANDLER = new DefaultRecordHandler();

    static {
        // Built in a static initializer, so the map is complete before getHandler can first run,
        // and the block runs once per loaded class.
        HANDLERS = new Dictionary2<Short, RecordHandler>();
        // There are fifty-four entries with distinct keys, all between 0x4001 and 0x403A. Inside
        // that span 0x4005, 0x4006, 0x4007 and 0x4037 are absent, so they resolve to
        // UNKNOWN_HANDLER.
        HANDLERS.addItem((short) 0x4035, new PairOperation());
        // Entries are listed out of key order; when adding one, keep its key distinct so each type
        // resolves to a single handler.
        HANDLERS.addItem((short) 0x4031, new BufferedStreamFilter());
        // The short casts leave these values unchanged because every key is below 0x8000. A header
        // type of 0x8000 or more reads as negative and can only reach the fallback.
        HANDLERS.addItem((short) 0x4033, new SetClipPathHandler());
        HANDLERS.addItem((short) 0x4032, new SetClipRectHandler());
        HANDLERS.addItem((short) 0x4034, new SetClipRegionHandler());
        HANDLERS.addItem((short) 0x4003, new CommentHandler());
        HANDLERS.addItem((short) 0x4002, new WrapperOperation());
        HANDLERS.addItem((short) 0x4004, new GetDcHandler());
        // 0x4001 is the smallest key; codes 0x4001 to 0x4004 form the first run before the gap.
        HANDLERS.addItem((short) 0x4001, new HeaderHandler());
        HANDLERS.addItem((short) 0x4009, new ClearHandler());
        HANDLERS.addItem((short) 0x4012, new DrawArcHandler());
        HANDLERS.addItem((short) 0x4019, new DrawBeziersHandler());
        HANDLERS.addItem((short) 0x4017, new DrawClosedCurveHandler());
        HANDLERS.addItem((short) 0x4018, new PackedArrayHandler());
        HANDLERS.addItem((short) 0x4036, new StreamObjectHandler());
        HANDLERS.addItem((short) 0x400F, new IndirectValueHandler());
        HANDLERS.addItem((short) 0x401A, new PairValueHandler());
        HANDLERS.addItem((short) 0x401B, new TypedArrayHandler());
        HANDLERS.addItem((short) 0x400D, new ByteArrayHandler());
        HANDLERS.addItem((short) 0x4015, new SingleValueHandler());
        HANDLERS.addItem((short) 0x4011, new RotationOperation());
        HANDLERS.addItem((short) 0x400B, new IntegerOperation());
        HANDLERS.addItem((short) 0x401C, new OffsetBlockOperation());
        HANDLERS.addItem((short) 0x4016, new TypedArrayOperation());
        HANDLERS.addItem((short) 0x400E, new ConditionalOperation());
        HANDLERS.addItem((short) 0x4014, new SingleValueOperation());
        HANDLERS.addItem((short) 0x4010, new RotationPairOperation());
        HANDLERS.addItem((short) 0x400C, new TypedListOperation());
        HANDLERS.addItem((short) 0x400A, new LengthPrefixedOperation());
        HANDLERS.addItem((short) 0x4013, new ValueOperation());
        // 0x4008 is the lowest key after the gap at 0x4005 to 0x4007; from here up to 0x4036 every
        // code has an entry.
        HANDLERS.addItem((short) 0x4008, new IndirectObjectHandler());
        // 0x4038 sits just past the gap at 0x4037, so a header typed 0x4037 gets UNKNOWN_HANDLER.
        HANDLERS.addItem((short) 0x4038, new SerializableObjectHandler());
        HANDLERS.addItem((short) 0x401E, new SetAntiAliasModeHandler());
        HANDLERS.addItem((short) 0x4023, new SetCompositingModeHandler());
        HANDLERS.addItem((short) 0x4024, new SetCompositingQualityHandler());
        HANDLERS.addItem((short) 0x4021, new SetInterpolationModeHandler());
        HANDLERS.addItem((short) 0x4022, new SetPixelOffsetModeHandler());
        HANDLERS.addItem((short) 0x401D, new SetRenderingOriginHandler());
        HANDLERS.addItem((short) 0x4020, new SetTextContrastHandler());
        HANDLERS.addItem((short) 0x401F, new SetTextRenderingHintHandler());
        // 0x4027 and 0x4028 map to two separate handler classes, so records with these codes are
        // read and written by different objects.
        HANDLERS.addItem((short) 0x4027, new BeginContainerHandler());
        HANDLERS.addItem((short) 0x4028, new BeginContainerNoParamsHandler());
        HANDLERS.addItem((short) 0x4029, new FlagOperation());
        HANDLERS.addItem((short) 0x4026, new ClipStreamFilter());
        HANDLERS.addItem((short) 0x4025, new SaveHandler());
        HANDLERS.addItem((short) 0x403A, new SetTsClipHandler());
        HANDLERS.addItem((short) 0x4039, new SetTsGraphicsHandler());
        HANDLERS.addItem((short) 0x402C, new MultiplyWorldTransformHandler());
        // Handlers for 0x402A through 0x4030 are spread across the final lines in mixed order.
        // Checking coverage by key rather than by position avoids missing one.
        HANDLERS.addItem((short) 0x402B, new LazyStreamFilter());
        HANDLERS.addItem((short) 0x402F, new ScaledStreamFilter());
        HANDLERS.addItem((short) 0x402E, new ScaleWorldTransformHandler());
        HANDLERS.addItem((short) 0x4030, new SetPageTransformHandler());
        HANDLERS.addItem((short) 0x402A, new SetWorldTransformHandler());
        HANDLERS.addItem((short) 0x402D, new TranslateWorldTransformHandler());
    }

    /**
     * Uses two lookups, a containsKey test and then get_Item, so an unmapped key never reaches
     * get_Item. For example, type 0x4035 yields the PairOperation instance and 0x4005 yields
     * UNKNOWN_HANDLER.
     */
    public static RecordHandler getHandler(short type) {
        final RecordHandler result;
        // The short argument is boxed to Short for both lookups, and Short equality compares
        // values, so any equal code matches.
        if (HANDLERS.containsKey(type)) {
            result = HANDLERS.get_Item(type);
        } else {
            result = UNKNOWN_HANDLER;
        }
        return result;
    }

    /**
     * The private constructor blocks instantiation; the class is used only through its static
     * members.
     */
    private RecordHandlerRegistry() {
    }
}

/*
 * Picks a renderer object for each parsed record by the record's concrete type. A static table,
 * typePairs, pairs seventy record classes with renderer classes. The static block fills it once,
 * when the class is first initialized, so later calls to resolve see every pair. resolve gets the
 * record's runtime type from ObjectEquality.typeOf, looks that type up in the table, and builds a
 * new instance of the paired class through InstanceFactory with no constructor arguments. A record
 * whose type has no entry gets a new FallbackRenderer instead of a lookup failure.
 */
package com.belvovio.metadata.internal.vendor.lib.cd.internal.mapping;

import com.belvovio.metadata.internal.vendor.lib.cd.internal.arrays.InstanceFactory;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.TypeInfo2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.BiffRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.FirstRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.RecordEntry;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.ThirdRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.FourthRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.FifthRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.SixthRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.SeventhRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.EighthRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.NinthRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.TenthRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.EleventhRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.TwelfthRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.ThirteenthRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.FourteenthRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.FifteenthRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.SixteenthRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.SeventeenthRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.PointRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.NineteenthRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.TwentiethRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.TwentyFirstRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.TwentySecondRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.SlotRefInstruction;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.TwentyFourthRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.TwentyFifthRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.TwentySixthRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.TwentySeventhRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.TwentyEighthRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.TwentyNinthRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.ThirtiethRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.ThirtyFirstRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.ThirtySecondRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.ThirtyThirdRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.ThirtyFourthRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.ThirtyFifthRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.ThirtySixthRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.ThirtySeventhRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.ThirtyEighthRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.ThirtyNinthRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.FortiethRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.FortyFirstRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.FortySecondRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.FortyThirdRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.FortyFourthRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.RectangleRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.FortySixthRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.FortySeventhRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.FortyEighthRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.FortyNinthRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.FiftiethRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.FiftyFirstRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.FiftySecondRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.FiftyThirdRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.FiftyFourthRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.FiftyFifthRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.FiftySixthRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.FiftySeventhRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.FiftyEighthRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.FiftyNinthRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.RectangleFRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.SixtyFirstRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.SixtySecondRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.SixtyThirdRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.SixtyFourthRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.SixtyFifthRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.SixtySixthRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.SixtySeventhRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.SixtyEighthRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.SixtyNinthRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.records.WmfEndRecord;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.RecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.FallbackRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.FirstRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.RecordEntryRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.ThirdRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.FourthRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.FifthRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.SixthRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.SeventhRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.EighthRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.NinthRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.TenthRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.EleventhRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.TwelfthRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.ThirteenthRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.FourteenthRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.FifteenthRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.SixteenthRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.SeventeenthRecordRenderer;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing2.PointRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.NineteenthRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.TwentiethRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.TwentyFirstRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.TwentySecondRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.SlotRefInstructionRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.TwentyFourthRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.TwentyFifthRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.TwentySixthRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.TwentySeventhRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.TwentyEighthRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.TwentyNinthRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.ThirtiethRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.ThirtyFirstRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.ThirtySecondRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.ThirtyThirdRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.ThirtyFourthRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.ThirtyFifthRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.ThirtySixthRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.ThirtySeventhRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.ThirtyEighthRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.ThirtyNinthRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.FortiethRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.FortyFirstRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.FortySecondRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.FortyThirdRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.FortyFourthRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.Rectangle2;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.FortySixthRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.FortySeventhRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.FortyEighthRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.FortyNinthRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.FiftiethRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.FiftyFirstRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.FiftySecondRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.FiftyThirdRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.FiftyFourthRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.FiftyFifthRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.FiftySixthRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.FiftySeventhRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.FiftyEighthRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.FiftyNinthRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.SixtyFirstRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.SixtySecondRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.SixtyThirdRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.SixtyFourthRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.SixtyFifthRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.SixtySixthRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.SixtySeventhRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.SixtyEighthRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.SixtyNinthRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.internal.drawing2.WmfEndRecordRenderer;
import com.belvovio.metadata.internal.vendor.lib.cd.system.collections.Generic.Dictionary;

/**
 * Declared final and given only a private constructor, so it is used solely through its static
 * table and static resolve method. No state lives in instances, and every caller shares the same
 * table.
 */
public final class TypeMapper {
    // Record type -> renderer type that handles it
    public static final Dictionary<TypeInfo2, TypeInfo2> typePairs = new Dictionary<TypeInfo2, TypeInfo2>();

    /**
     * Private so that no instance can be created; the class serves only as a holder for the
     * class-level table and the lookup method.
     */
    private TypeMapper() {
    }

    // Creates the registered renderer for the record's runtime type, or a fallback renderer if none is registered.
    public static RecordRenderer resolve(BiffRecord record) {
        // The key is the TypeInfo2 that ObjectEquality.typeOf returns for the record, matched by
        // the Dictionary's key lookup. A record therefore matches only when that value equals one
        // built from a class listed in the static block. typeOf is called here and again on the
        // next line, and both calls must yield the same key so that get_Item finds the entry that
        // containsKey has just confirmed.
        if (typePairs.containsKey(ObjectEquality.typeOf(record))) {
            // createInstance gets an empty argument array, so every renderer class in the table
            // must be constructible with no arguments. A fresh renderer is made on each call, so
            // two records of the same type never share a renderer object, and any state a renderer
            // keeps stays with one record. The cast requires each value class to be a
            // RecordRenderer. One that is not would throw ClassCastException here, when a matching
            // record is resolved, not when the table is filled.
            return (RecordRenderer) InstanceFactory.createInstance(typePairs.get_Item(ObjectEquality.typeOf(record)),
                    new Object[0]);
        }
        // Reached for any record whose type is not a key in typePairs, which includes every record
        // class that lacks a line in the static block. A new FallbackRenderer is built each time,
        // matching the per-call creation in the mapped branch. typePairs is public, so pairs added
        // to it by other code after initialization also move their record types off this path.
        return new FallbackRenderer();
    }

    static {
        // The static block runs once, during class initialization. It runs after the typePairs
        // field above it has been constructed, because Java runs static initializers in textual
        // order, so other code that calls resolve sees the finished table. Each line turns both
        // classes into TypeInfo2 values with TypeConverter.getTypeInfo and adds one pair: the
        // record class as key and the renderer class to instantiate as value. Example: passing a
        // FirstRecord to resolve finds this key and returns a new FirstRecordRenderer.
        typePairs.addItem(TypeConverter.getTypeInfo(FirstRecord.class), TypeConverter.getTypeInfo(FirstRecordRenderer.class));
        // RecordEntry is a key like any other; resolve looks only at the runtime type, so any
        // RecordEntry passed in gets a RecordEntryRenderer regardless of the data it carries.
        typePairs.addItem(TypeConverter.getTypeInfo(RecordEntry.class), TypeConverter.getTypeInfo(RecordEntryRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(ThirdRecord.class), TypeConverter.getTypeInfo(ThirdRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(FourthRecord.class), TypeConverter.getTypeInfo(FourthRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(FifthRecord.class), TypeConverter.getTypeInfo(FifthRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(SixthRecord.class), TypeConverter.getTypeInfo(SixthRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(SeventhRecord.class), TypeConverter.getTypeInfo(SeventhRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(EighthRecord.class), TypeConverter.getTypeInfo(EighthRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(NinthRecord.class), TypeConverter.getTypeInfo(NinthRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(TenthRecord.class), TypeConverter.getTypeInfo(TenthRecordRenderer.class));
        // resolve does a keyed lookup, so the order of these lines does not affect which renderer
        // is chosen. Keep each record class to a single line so that its pairing stays
        // unambiguous.
        typePairs.addItem(TypeConverter.getTypeInfo(EleventhRecord.class), TypeConverter.getTypeInfo(EleventhRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(TwelfthRecord.class), TypeConverter.getTypeInfo(TwelfthRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(ThirteenthRecord.class), TypeConverter.getTypeInfo(ThirteenthRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(FourteenthRecord.class), TypeConverter.getTypeInfo(FourteenthRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(FifteenthRecord.class), TypeConverter.getTypeInfo(FifteenthRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(SixteenthRecord.class), TypeConverter.getTypeInfo(SixteenthRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(SeventeenthRecord.class), TypeConverter.getTypeInfo(SeventeenthRecordRenderer.class));
        // PointRenderer is imported from the
        // com.belvovio.metadata.internal.c.a.cd.internal.drawing2 package rather than the
        // vendor.lib package used by the other renderers. The class that import names is the one
        // resolve creates for a PointRecord.
        typePairs.addItem(TypeConverter.getTypeInfo(PointRecord.class), TypeConverter.getTypeInfo(PointRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(NineteenthRecord.class), TypeConverter.getTypeInfo(NineteenthRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(TwentiethRecord.class), TypeConverter.getTypeInfo(TwentiethRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(TwentyFirstRecord.class), TypeConverter.getTypeInfo(TwentyFirstRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(TwentySecondRecord.class), TypeConverter.getTypeInfo(TwentySecondRecordRenderer.class));
        // The parameter of resolve is a BiffRecord, so this pair takes effect when a
        // SlotRefInstruction instance reaches resolve as that type. The value class follows the
        // same rules as every other renderer in the table.
        typePairs.addItem(TypeConverter.getTypeInfo(SlotRefInstruction.class), TypeConverter.getTypeInfo(SlotRefInstructionRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(TwentyFourthRecord.class), TypeConverter.getTypeInfo(TwentyFourthRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(TwentyFifthRecord.class), TypeConverter.getTypeInfo(TwentyFifthRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(TwentySixthRecord.class), TypeConverter.getTypeInfo(TwentySixthRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(TwentySeventhRecord.class), TypeConverter.getTypeInfo(TwentySeventhRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(TwentyEighthRecord.class), TypeConverter.getTypeInfo(TwentyEighthRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(TwentyNinthRecord.class), TypeConverter.getTypeInfo(TwentyNinthRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(ThirtiethRecord.class), TypeConverter.getTypeInfo(ThirtiethRecordRenderer.class));
        // Removing one of these lines raises no error anywhere. Records of that type simply start
        // receiving a FallbackRenderer, because resolve treats a missing key as the fallback case.
        typePairs.addItem(TypeConverter.getTypeInfo(ThirtyFirstRecord.class), TypeConverter.getTypeInfo(ThirtyFirstRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(ThirtySecondRecord.class), TypeConverter.getTypeInfo(ThirtySecondRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(ThirtyThirdRecord.class), TypeConverter.getTypeInfo(ThirtyThirdRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(ThirtyFourthRecord.class), TypeConverter.getTypeInfo(ThirtyFourthRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(ThirtyFifthRecord.class), TypeConverter.getTypeInfo(ThirtyFifthRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(ThirtySixthRecord.class), TypeConverter.getTypeInfo(ThirtySixthRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(ThirtySeventhRecord.class), TypeConverter.getTypeInfo(ThirtySeventhRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(ThirtyEighthRecord.class), TypeConverter.getTypeInfo(ThirtyEighthRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(ThirtyNinthRecord.class), TypeConverter.getTypeInfo(ThirtyNinthRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(FortiethRecord.class), TypeConverter.getTypeInfo(FortiethRecordRenderer.class));
        // Each getTypeInfo call happens here, once, at initialization. resolve never calls
        // TypeConverter, so the cost of building these TypeInfo2 values is paid once per class
        // load rather than once per record.
        typePairs.addItem(TypeConverter.getTypeInfo(FortyFirstRecord.class), TypeConverter.getTypeInfo(FortyFirstRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(FortySecondRecord.class), TypeConverter.getTypeInfo(FortySecondRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(FortyThirdRecord.class), TypeConverter.getTypeInfo(FortyThirdRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(FortyFourthRecord.class), TypeConverter.getTypeInfo(FortyFourthRecordRenderer.class));
        // RectangleRecord is paired with Rectangle2, whose name lacks the Renderer suffix. Because
        // resolve casts whatever it creates to RecordRenderer, Rectangle2 must be a RecordRenderer
        // with a no-argument constructor for RectangleRecord resolution to succeed.
        typePairs.addItem(TypeConverter.getTypeInfo(RectangleRecord.class), TypeConverter.getTypeInfo(Rectangle2.class));
        typePairs.addItem(TypeConverter.getTypeInfo(FortySixthRecord.class), TypeConverter.getTypeInfo(FortySixthRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(FortySeventhRecord.class), TypeConverter.getTypeInfo(FortySeventhRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(FortyEighthRecord.class), TypeConverter.getTypeInfo(FortyEighthRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(FortyNinthRecord.class), TypeConverter.getTypeInfo(FortyNinthRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(FiftiethRecord.class), TypeConverter.getTypeInfo(FiftiethRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(FiftyFirstRecord.class), TypeConverter.getTypeInfo(FiftyFirstRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(FiftySecondRecord.class), TypeConverter.getTypeInfo(FiftySecondRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(FiftyThirdRecord.class), TypeConverter.getTypeInfo(FiftyThirdRecordRenderer.class));
        // The Nth naming shared by records and renderers is not used by the lookup. Only the key
        // class and the value class passed on each line matter, so a renderer may carry any name.
        typePairs.addItem(TypeConverter.getTypeInfo(FiftyFourthRecord.class), TypeConverter.getTypeInfo(FiftyFourthRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(FiftyFifthRecord.class), TypeConverter.getTypeInfo(FiftyFifthRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(FiftySixthRecord.class), TypeConverter.getTypeInfo(FiftySixthRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(FiftySeventhRecord.class), TypeConverter.getTypeInfo(FiftySeventhRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(FiftyEighthRecord.class), TypeConverter.getTypeInfo(FiftyEighthRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(FiftyNinthRecord.class), TypeConverter.getTypeInfo(FiftyNinthRecordRenderer.class));
        // RectangleFRecord is paired with RectangleF2, which, like Rectangle2 above, must satisfy
        // the same RecordRenderer cast and no-argument construction in resolve despite its
        // different name.
        typePairs.addItem(TypeConverter.getTypeInfo(RectangleFRecord.class), TypeConverter.getTypeInfo(RectangleF2.class));
        typePairs.addItem(TypeConverter.getTypeInfo(SixtyFirstRecord.class), TypeConverter.getTypeInfo(SixtyFirstRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(SixtySecondRecord.class), TypeConverter.getTypeInfo(SixtySecondRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(SixtyThirdRecord.class), TypeConverter.getTypeInfo(SixtyThirdRecordRenderer.class));
        // Both sides go through the same TypeConverter.getTypeInfo call, so keys and values share
        // one representation. That lets resolve pass a stored value straight to
        // InstanceFactory.createInstance.
        typePairs.addItem(TypeConverter.getTypeInfo(SixtyFourthRecord.class), TypeConverter.getTypeInfo(SixtyFourthRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(SixtyFifthRecord.class), TypeConverter.getTypeInfo(SixtyFifthRecordRenderer.class));
        // Supporting another record type only needs one more line in this block, pairing its class
        // with a RecordRenderer class that has a no-argument constructor. resolve and the rest of
        // this class need no change.
        typePairs.addItem(TypeConverter.getTypeInfo(SixtySixthRecord.class), TypeConverter.getTypeInfo(SixtySixthRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(SixtySeventhRecord.class), TypeConverter.getTypeInfo(SixtySeventhRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(SixtyEighthRecord.class), TypeConverter.getTypeInfo(SixtyEighthRecordRenderer.class));
        typePairs.addItem(TypeConverter.getTypeInfo(SixtyNinthRecord.class), TypeConverter.getTypeInfo(SixtyNinthRecordRenderer.class));
        // Last of the seventy pairs. WmfEndRecord is mapped like every other record type, so
        // resolving one yields a new WmfEndRecordRenderer rather than the fallback.
        typePairs.addItem(TypeConverter.getTypeInfo(WmfEndRecord.class), TypeConverter.getTypeInfo(WmfEndRecordRenderer.class));
    }
}

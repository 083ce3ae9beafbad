/*
 * Maps WMF record type codes to the record classes that represent them, so a parsed record header
 * can be turned into an empty record object and a record object can be mapped back to its code.
 * The table is filled once in the static initializer; createRecord does a forward lookup and
 * builds the record reflectively, while getRecordType searches the same table linearly in reverse.
 * Codes absent from the table produce an UnknownRecord when reading, and classes absent from it
 * produce -1 when asking for a code.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.drawing;

import com.belvovio.metadata.internal.shaded.imaging.core.internal.Exceptions.Reflection.TargetInvocationException;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.BiffRecord;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.Pen;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.RecordEntry;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.SlotRefInstruction;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.UnknownRecord;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfEndRecord;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecordHeader;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord1040;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord1042;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord1045;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord1046;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord1048;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord1049;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord1051;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord1055;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord1065;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord1078;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord1313;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord1336;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord1352;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord1564;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord1565;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord1574;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord1791;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord2071;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord2074;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord2096;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord2338;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord2368;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord2610;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord2851;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord2881;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord3379;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord3907;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord30;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord53;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord55;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord247;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord259;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord260;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord261;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord262;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord263;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord264;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord295;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord298;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord299;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord300;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord301;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord302;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord313;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord322;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord329;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord505;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord513;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord521;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord522;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord523;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord525;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord526;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord527;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord529;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord531;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord532;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord544;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord552;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord561;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord564;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord762;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord763;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord764;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord804;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.records.WmfRecord805;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.collections.RecordDictionary;

import java.util.Iterator;

/**
  Registry of WMF record types.
*/
public final class WmfRecordRegistry
{
    /**
     * All members are static, so the private constructor keeps the class from being instantiated.
     */
    private WmfRecordRegistry()
    {
    }

    /**
      List of WMF records
    */
    public final static RecordDictionary<Class> registry;

    /**
     * Runs once when the class is loaded, before createRecord or getRecordType can be called. Each
     * key is the record type code as a short and each value is the class to instantiate for it. A
     * new record type must be added here to be parsed as anything other than UnknownRecord, and
     * the class it names needs an accessible no-argument constructor, because createRecord builds
     * records with Class.newInstance.
     */
    static
    {
        // Created before any add call, so the table is complete by the time the initializer
        // finishes.
        registry = new RecordDictionary<Class>();

        //0x0A32
        registry.add((short)0x0A32, WmfRecord2610 .class);
        //0x020C;
        registry.add((short)0x020C, RecordEntry.class);
        //0x020B;
        registry.add((short)0x020B, WmfRecord523.class);
        //0x0103;
        registry.add((short)0x0103, WmfRecord259.class);
        //0x0102;
        registry.add((short)0x0102, Pen.class);
        //0x0106;
        registry.add((short)0x0106, WmfRecord262.class);
        //0x012E;
        registry.add((short)0x012E, WmfRecord302.class);
        //0x0209;
        registry.add((short)0x0209, WmfRecord521.class);
        //0x0104;
        registry.add((short)0x0104, WmfRecord260.class);
        //0x0626;
        registry.add((short)0x0626, WmfRecord1574.class);
        //0x02FA;
        registry.add((short)0x02FA, WmfRecord762.class);
        //0x02FC;
        registry.add((short)0x02FC, WmfRecord764.class);
        //0x02FB;
        registry.add((short)0x02FB, WmfRecord763.class);
        //0x0324;
        registry.add((short)0x0324, WmfRecord804.class);
        //0x0538;
        registry.add((short)0x0538, WmfRecord1336.class);
        //0x0325;
        registry.add((short)0x0325, WmfRecord805.class);
        //0x0214;
        registry.add((short)0x0214, WmfRecord532.class);
        //0x0213;
        registry.add((short)0x0213, WmfRecord531.class);
        //0x001E;
        registry.add((short)0x001E, WmfRecord30.class);
        //0x0127;
        registry.add((short)0x0127, WmfRecord295.class);
        //0x0416;
        registry.add((short)0x0416, WmfRecord1046.class);
        //0x012D;
        registry.add((short)0x012D, WmfRecord301.class);
        //0x01F0;
        registry.add((short)0x01F0, SlotRefInstruction.class);
        //0x00F7;
        registry.add((short)0x00F7, WmfRecord247.class);
        //0x0234;
        registry.add((short)0x0234, WmfRecord564.class);
        //0x0035;
        registry.add((short)0x0035, WmfRecord53.class);
        //0x0037;
        registry.add((short)0x0037, WmfRecord55.class);
        //0x020A;
        registry.add((short)0x020A, WmfRecord522.class);
        //0x0201;
        registry.add((short)0x0201, WmfRecord513.class);
        //0x0107;
        registry.add((short)0x0107, WmfRecord263.class);
        //0x041B;
        registry.add((short)0x041B, WmfRecord1051.class);
        //0x0418;
        registry.add((short)0x0418, WmfRecord1048.class);
        //0x0B41;
        registry.add((short)0x0B41, WmfRecord2881.class);
        //0x012C;
        registry.add((short)0x012C, WmfRecord300.class);
        //0x0108;
        registry.add((short)0x0108, WmfRecord264.class);
        //0x0139;
        registry.add((short)0x0139, WmfRecord313.class);
        //0x0142;
        registry.add((short)0x0142, WmfRecord322.class);
        //0x0149;
        registry.add((short)0x0149, WmfRecord329.class);
        //0x0211;
        registry.add((short)0x0211, WmfRecord529.class);
        //0x0220;
        registry.add((short)0x0220, WmfRecord544.class);
        //0x0228;
        registry.add((short)0x0228, WmfRecord552.class);
        //0x0231;
        registry.add((short)0x0231, WmfRecord561.class);
        //0x020D;
        registry.add((short)0x020D, WmfRecord525.class);
        //0x020E;
        registry.add((short)0x020E, WmfRecord526.class);
        //0x020F;
        registry.add((short)0x020F, WmfRecord527.class);
        //0x0410;
        registry.add((short)0x0410, WmfRecord1040.class);
        //0x0412;
        registry.add((short)0x0412, WmfRecord1042.class);
        //0x0415;
        registry.add((short)0x0415, WmfRecord1045.class);
        //0x0419;
        registry.add((short)0x0419, WmfRecord1049.class);
        //0x0429;
        registry.add((short)0x0429, WmfRecord1065.class);
        //0x0436;
        registry.add((short)0x0436, WmfRecord1078.class);
        //0x0521;
        registry.add((short)0x0521, WmfRecord1313.class);
        //0x0548;
        registry.add((short)0x0548, WmfRecord1352.class);
        //0x041F;
        registry.add((short)0x041F, WmfRecord1055.class);
        //0x061C;
        registry.add((short)0x061C, WmfRecord1564.class);
        //0x061D;
        registry.add((short)0x061D, WmfRecord1565.class);
        //0x081A;
        registry.add((short)0x081A, WmfRecord2074.class);
        //0x0B23;
        registry.add((short)0x0B23, WmfRecord2851.class);
        //0x012A;
        registry.add((short)0x012A, WmfRecord298.class);
        //0x012B;
        registry.add((short)0x012B, WmfRecord299.class);
        //0x0817;
        registry.add((short)0x0817, WmfRecord2071.class);
        //0x0830;
        registry.add((short)0x0830, WmfRecord2096.class);
        //0x0922;
        registry.add((short)0x0922, WmfRecord2338.class);
        //0x0D33;
        registry.add((short)0x0D33, WmfRecord3379.class);
        //0x0940;
        registry.add((short)0x0940, WmfRecord2368.class);
        //0x0F43;
        registry.add((short)0x0F43, WmfRecord3907.class);
        //0x01F9;
        registry.add((short)0x01F9, WmfRecord505.class);
        //0x06FF;
        registry.add((short)0x06FF, WmfRecord1791.class);
        //0x0105;
        registry.add((short)0x0105, WmfRecord261.class);
        //0x0000;
        registry.add((short)0x0000, WmfEndRecord.class);
    }

    /**
      Create an instance of a record depending on its type.
    */
    public static BiffRecord createRecord(WmfRecordHeader recordHeader)
    {
        // Checking containsKey first lets an unregistered type fall through to UnknownRecord
        // instead of reaching the reflective call.
        if (registry.containsKey(recordHeader.getType()))
        {
            final Class recordType = registry.get(recordHeader.getType());
            try {
                // Class.newInstance uses the no-argument constructor, so the returned record is
                // empty and its fields are filled in later from the data that follows the header.
                return (BiffRecord) recordType.newInstance();
            } catch (InstantiationException e) {
                // Both reflective failures, a class that cannot be instantiated or a constructor
                // that is not accessible, are rethrown as TargetInvocationException with the
                // original exception as cause, so callers deal with one unchecked type.
                throw new TargetInvocationException(e.getMessage(), e);
            } catch (IllegalAccessException e) {
                throw new TargetInvocationException(e.getMessage(), e);
            }
        }

        // Codes with no entry still produce a record object, so reading can continue past record
        // types this table does not know.
        return new UnknownRecord();
    }

    /**
      Return the type of the record.
    */
    public static short getRecordType(BiffRecord record)
    {
        // The search walks every entry because the table is keyed by code, not by class; its cost
        // grows with the number of registered types.
        Iterator enumerator = registry.iterator();
        try
        {
            while (enumerator.hasNext())
            {
                RecordDictionary.Entry entry = (RecordDictionary.Entry)enumerator.next();
                // Classes are compared by identity, so only the exact registered class matches; a
                // subclass of a registered record type is not found.
                if (entry.getValue() == record.getClass())
                    return entry.getKey();
            }

            // Returned when no entry matches, for example for an UnknownRecord, whose class is not
            // in the table.
            return -1;

        } finally {
            // The iterator is disposed in finally when it implements Disposable, so it is released
            // on both the found and the not-found paths.
            if (TypeConverter.isIteratorOf(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }
    }
}

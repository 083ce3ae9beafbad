/*
 * Maps numeric record types to record classes in both directions through one shared table, which
 * the static initializer fills once when the class loads. createRecord reads a raw record's type,
 * looks it up and returns a new instance of the registered class, built through its no-argument
 * constructor. getRecordType goes the other way: it scans the same table for the exact class of a
 * record object and returns that entry's key. A type missing from the table yields a
 * WmfUnsupportedRecord. That class is not itself registered, so passing the result back to
 * getRecordType gives -1.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfexport;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Reflection.TargetInvocationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.ShortMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.disposal.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfAnimatePalette;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfArc;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfBitBlt;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfChord;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfCreateBrushIndirect;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfCreateFontIndirect;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfCreatePalette;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfCreatePatternBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfCreatePenIndirect;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfCreateRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfDeleteObject;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfDibBitBlt;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfDibCreatePatternBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfDibStretchBlt;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfEllipse;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfEof;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfEscape;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfExcludeClipRect;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfExtFloodFill;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfExtTextOut;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfFillRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfFloodFill;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfFrameRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfIntersectClipRect;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfInvertRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfLineTo;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfMoveTo;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfOffsetClipRgn;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfOffsetViewportOrg;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfOffsetWindowOrg;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfPaintRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfPatBlt;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfPie;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfPolyPolygon;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfPolygon;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfPolyline;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfRawRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfRealizePalette;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfResizePalette;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfRestoreDc;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfRoundRect;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfSaveDc;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfScaleViewportExt;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfScaleWindowExt;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfSelectClipRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfSelectObject;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfSelectPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfSetBkColor;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfSetBkMode;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfSetDibToDev;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfSetLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfSetMapMode;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfSetMapperFlags;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfSetPalEntries;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfSetPixel;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfSetPolyFillMode;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfSetRelabs;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfSetRop2;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfSetStretchBltMode;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfSetTextAlign;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfSetTextCharExtra;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfSetTextColor;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfSetTextJustification;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfSetViewportExt;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfSetViewportOrg;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfSetWindowExt;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfSetWindowOrg;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfStretchBlt;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfStretchDib;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfTextOut;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.WmfUnsupportedRecord;

import java.util.Iterator;

/**
 * Has only static members; the private constructor below keeps it from being instantiated.
 */
public final class WmfRecordFactory {
    // Record function number -> record class
    public static final ShortMap<Class> RECORD_TYPES = new ShortMap<>();

    static {
        // The keys below are 70 distinct values from 0 to 3907, so each (short) cast leaves the
        // number unchanged. Each class also appears exactly once, which lets getRecordType map a
        // class back to a single key whatever order the map iterates in.
        RECORD_TYPES.put((short) 2610, WmfExtTextOut.class);
        RECORD_TYPES.put((short) 524, WmfSetWindowExt.class);
        RECORD_TYPES.put((short) 523, WmfSetWindowOrg.class);
        RECORD_TYPES.put((short) 259, WmfSetMapMode.class);
        RECORD_TYPES.put((short) 258, WmfSetBkMode.class);
        RECORD_TYPES.put((short) 262, WmfSetPolyFillMode.class);
        RECORD_TYPES.put((short) 302, WmfSetTextAlign.class);
        RECORD_TYPES.put((short) 521, WmfSetTextColor.class);
        RECORD_TYPES.put((short) 260, WmfSetRop2.class);
        RECORD_TYPES.put((short) 1574, WmfEscape.class);
        // Adjacent numbers such as 762, 763 and 764 are separate keys with unrelated classes;
        // lookups match the exact value only, never a range.
        RECORD_TYPES.put((short) 762, WmfCreatePenIndirect.class);
        RECORD_TYPES.put((short) 764, WmfCreateBrushIndirect.class);
        RECORD_TYPES.put((short) 763, WmfCreateFontIndirect.class);
        RECORD_TYPES.put((short) 804, WmfPolygon.class);
        RECORD_TYPES.put((short) 1336, WmfPolyPolygon.class);
        RECORD_TYPES.put((short) 805, WmfPolyline.class);
        RECORD_TYPES.put((short) 532, WmfMoveTo.class);
        RECORD_TYPES.put((short) 531, WmfLineTo.class);
        RECORD_TYPES.put((short) 30, WmfSaveDc.class);
        RECORD_TYPES.put((short) 295, WmfRestoreDc.class);
        RECORD_TYPES.put((short) 1046, WmfIntersectClipRect.class);
        RECORD_TYPES.put((short) 301, WmfSelectObject.class);
        RECORD_TYPES.put((short) 496, WmfDeleteObject.class);
        RECORD_TYPES.put((short) 247, WmfCreatePalette.class);
        RECORD_TYPES.put((short) 564, WmfSelectPalette.class);
        RECORD_TYPES.put((short) 53, WmfRealizePalette.class);
        RECORD_TYPES.put((short) 55, WmfSetPalEntries.class);
        RECORD_TYPES.put((short) 522, WmfSetTextJustification.class);
        RECORD_TYPES.put((short) 513, WmfSetBkColor.class);
        RECORD_TYPES.put((short) 263, WmfSetStretchBltMode.class);
        RECORD_TYPES.put((short) 1051, WmfRectangle.class);
        RECORD_TYPES.put((short) 1048, WmfEllipse.class);
        RECORD_TYPES.put((short) 2881, WmfDibStretchBlt.class);
        RECORD_TYPES.put((short) 300, WmfSelectClipRegion.class);
        RECORD_TYPES.put((short) 264, WmfSetTextCharExtra.class);
        RECORD_TYPES.put((short) 313, WmfResizePalette.class);
        RECORD_TYPES.put((short) 322, WmfDibCreatePatternBrush.class);
        RECORD_TYPES.put((short) 329, WmfSetLayout.class);
        RECORD_TYPES.put((short) 529, WmfOffsetViewportOrg.class);
        RECORD_TYPES.put((short) 544, WmfOffsetClipRgn.class);
        RECORD_TYPES.put((short) 552, WmfFillRegion.class);
        RECORD_TYPES.put((short) 561, WmfSetMapperFlags.class);
        RECORD_TYPES.put((short) 525, WmfSetViewportOrg.class);
        RECORD_TYPES.put((short) 526, WmfSetViewportExt.class);
        RECORD_TYPES.put((short) 527, WmfOffsetWindowOrg.class);
        RECORD_TYPES.put((short) 1040, WmfScaleWindowExt.class);
        RECORD_TYPES.put((short) 1042, WmfScaleViewportExt.class);
        RECORD_TYPES.put((short) 1045, WmfExcludeClipRect.class);
        RECORD_TYPES.put((short) 1049, WmfFloodFill.class);
        RECORD_TYPES.put((short) 1065, WmfFrameRegion.class);
        RECORD_TYPES.put((short) 1078, WmfAnimatePalette.class);
        RECORD_TYPES.put((short) 1313, WmfTextOut.class);
        RECORD_TYPES.put((short) 1352, WmfExtFloodFill.class);
        RECORD_TYPES.put((short) 1055, WmfSetPixel.class);
        RECORD_TYPES.put((short) 1564, WmfRoundRect.class);
        RECORD_TYPES.put((short) 1565, WmfPatBlt.class);
        RECORD_TYPES.put((short) 2074, WmfPie.class);
        RECORD_TYPES.put((short) 2851, WmfStretchBlt.class);
        RECORD_TYPES.put((short) 298, WmfInvertRegion.class);
        RECORD_TYPES.put((short) 299, WmfPaintRegion.class);
        RECORD_TYPES.put((short) 2071, WmfArc.class);
        RECORD_TYPES.put((short) 2096, WmfChord.class);
        RECORD_TYPES.put((short) 2338, WmfBitBlt.class);
        RECORD_TYPES.put((short) 3379, WmfSetDibToDev.class);
        RECORD_TYPES.put((short) 2368, WmfDibBitBlt.class);
        RECORD_TYPES.put((short) 3907, WmfStretchDib.class);
        RECORD_TYPES.put((short) 505, WmfCreatePatternBrush.class);
        // Every class registered here needs a no-argument constructor that Class.newInstance can
        // reach, otherwise createRecord throws for its key.
        RECORD_TYPES.put((short) 1791, WmfCreateRegion.class);
        RECORD_TYPES.put((short) 261, WmfSetRelabs.class);
        // Key 0 is registered like any other, so a raw record whose type is 0 yields a WmfEof
        // rather than falling through to WmfUnsupportedRecord.
        RECORD_TYPES.put((short) 0, WmfEof.class);
    }

    /**
     * Only the record type of rawRecord is read; for example a raw type of 531 returns a new
     * WmfLineTo. Nothing else from the raw record is copied into the new object here.
     */
    public static WmfRecord createRecord(WmfRawRecord rawRecord) {
        // containsKey is checked before get, so an unregistered type such as 1 goes to the
        // WmfUnsupportedRecord fallback instead of handing a missing class to newInstance.
        if (RECORD_TYPES.containsKey(rawRecord.getRecordType())) {
            Class recordClass = RECORD_TYPES.get(rawRecord.getRecordType());
            try {
                // An exception thrown by the record's constructor itself passes up unwrapped
                // through Class.newInstance. Only the two reflective failures caught below are
                // wrapped. A registered class that is not a WmfRecord would fail at the cast.
                return (WmfRecord) recordClass.newInstance();
            } catch (InstantiationException e) {
                // Both reflective failures become a TargetInvocationException that keeps the
                // original message and carries the original exception as its cause. The method
                // declares no checked exceptions, so that type is unchecked.
                throw new TargetInvocationException(e.getMessage(), e);
            } catch (IllegalAccessException e) {
                throw new TargetInvocationException(e.getMessage(), e);
            }
        }
        // Every unknown type still returns a non-null record, not null and not an exception.
        return new WmfUnsupportedRecord();
    }

    // Returns -1 when the record's class is not registered
    public static short getRecordType(WmfRecord record) {
        // Scans the entries one by one and compares Class objects with !=, so only the exact
        // runtime class matches. A subclass of WmfLineTo would not match key 531 and would get -1.
        Iterator iterator = RECORD_TYPES.iterator();
        try {
            ShortMap.Entry entry;
            // hasNext is tested before every next, so an empty map returns -1 at once without
            // calling next.
            do {
                if (!iterator.hasNext()) {
                    return -1;
                }
                entry = (ShortMap.Entry) iterator.next();
            } while (entry.getValue() != record.getClass());
            // For a WmfLineTo the scan stops at the entry (531, WmfLineTo.class) and returns 531.
            return entry.getKey();
        } finally {
            // Runs on both return paths and when the loop throws; the iterator is disposed only if
            // it implements Disposable.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Nothing in this class creates an instance; callers use the static table and the two static
     * methods.
     */
    private WmfRecordFactory() {}
}

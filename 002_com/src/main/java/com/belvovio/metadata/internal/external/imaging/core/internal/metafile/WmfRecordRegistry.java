/*
 * Maps 16-bit WMF record function codes to the record classes that represent them, and maps in
 * both directions. The static table is filled once when the class is initialised. createRecord
 * looks up the function code from a ReadContext and returns a fresh instance of the mapped class
 * through reflection, or a GenericRecord when the code has no entry. getRecordType does the
 * reverse lookup: it scans the same table for an entry whose class is exactly the record's runtime
 * class and returns that entry's code, or -1. Both methods read the one shared public map, so any
 * entry added to it elsewhere changes what both return.
 */
package com.belvovio.metadata.internal.external.imaging.core.internal.metafile;

import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.ArcRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.BitBltRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.BitmapRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.BrushRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.ChordRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.CreateBitmapRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.CreateBrushIndirectRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.CreateFontIndirectRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.CreatePaletteRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.CreatePenIndirectRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.CreateRegionRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.DeleteObjectRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.DibBitBltRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.DibBitmapRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.DibCreatePatternBrushRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.DibDrawRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.DibStretchBltRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.EllipseRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.EscapeRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.ExcludeClipRectRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.ExtCreateRegionRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.ExtFloodFillRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.ExtTextOutRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.FillRegionRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.FloodFillRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.FontRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.FrameRegionRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.GenericRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.LineToRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.MiscRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.MoveToRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.ObjectIndexRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.OffsetClipRegionRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.PaintRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.PaletteIndexRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.PenRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.PieRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.PolyBezierRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.PolyBezierToRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.PolyPolygonRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.PolygonRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.PolygonRecord2;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.ReadContext;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.RealizePaletteRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.RectangleRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.RegionRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.RestoreDcRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.SaveDcRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.SelectClipRegionRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.SelectPaletteRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.SetBkModeRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.SetCharacterSpacingRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.SetDibToDevRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.SetMapModeRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.SetPixelRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.SetPolyFillModeRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.SetRelAbsRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.SetRop2Record;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.SetStretchBltModeRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.SetStretchModeRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.SetTextAlignRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.SetTextCharExtraRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.SetTextColorRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.SetTextJustificationRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.SetViewportExtRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.SetViewportOrgRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.SetWindowExtRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.SetWindowOrgRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.StretchBltRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.StretchDibRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.TextOutRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.UnknownRecord;
import com.belvovio.metadata.internal.external.imaging.core.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.external.imaging.core.internal.Exceptions.Reflection.ReflectionException;
import com.belvovio.metadata.internal.external.imaging.core.internal.collections.RecordTypeMap;
import com.belvovio.metadata.internal.external.imaging.core.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.external.imaging.core.system.Disposable;

import java.util.Iterator;

/// <summary>
/// Represents an internal record registration class.
/// </summary>
public final class WmfRecordRegistry {
    /**
     * Keyed by record function code, with raw Class values. The map is public and static, so every
     * caller shares it.
     */
    public static final RecordTypeMap<Class> recordTypes = new RecordTypeMap<Class>();

    static {
        // Each code below is given exactly once and each class appears once, so a class found by
        // getRecordType always leads back to a single code. All codes fit in a short, so the casts
        // do not change their values.
        recordTypes.add((short) 2610, ExtTextOutRecord.class);
        recordTypes.add((short) 524, SetWindowExtRecord.class);
        recordTypes.add((short) 523, SetWindowOrgRecord.class);
        recordTypes.add((short) 259, SetMapModeRecord.class);
        recordTypes.add((short) 258, SetBkModeRecord.class);
        recordTypes.add((short) 262, SetPolyFillModeRecord.class);
        recordTypes.add((short) 302, SetTextAlignRecord.class);
        recordTypes.add((short) 521, SetTextColorRecord.class);
        recordTypes.add((short) 260, SetRop2Record.class);
        recordTypes.add((short) 1574, DibCreatePatternBrushRecord.class);
        recordTypes.add((short) 762, CreatePenIndirectRecord.class);
        recordTypes.add((short) 764, CreateBrushIndirectRecord.class);
        recordTypes.add((short) 763, CreateFontIndirectRecord.class);
        recordTypes.add((short) 804, PolygonRecord2.class);
        recordTypes.add((short) 1336, PolyPolygonRecord.class);
        recordTypes.add((short) 805, PolygonRecord.class);
        recordTypes.add((short) 532, ObjectIndexRecord.class);
        recordTypes.add((short) 531, PaletteIndexRecord.class);
        recordTypes.add((short) 30, SaveDcRecord.class);
        recordTypes.add((short) 295, RestoreDcRecord.class);
        recordTypes.add((short) 1046, TextOutRecord.class);
        recordTypes.add((short) 301, SelectClipRegionRecord.class);
        recordTypes.add((short) 496, MiscRecord.class);
        recordTypes.add((short) 247, CreatePaletteRecord.class);
        recordTypes.add((short) 564, SelectPaletteRecord.class);
        recordTypes.add((short) 53, SetRelAbsRecord.class);
        recordTypes.add((short) 55, SetTextCharExtraRecord.class);
        recordTypes.add((short) 522, SetTextJustificationRecord.class);
        recordTypes.add((short) 513, RealizePaletteRecord.class);
        recordTypes.add((short) 263, SetStretchBltModeRecord.class);
        recordTypes.add((short) 1051, SetDibToDevRecord.class);
        recordTypes.add((short) 1048, BitBltRecord.class);
        recordTypes.add((short) 2881, DibBitBltRecord.class);
        recordTypes.add((short) 300, OffsetClipRegionRecord.class);
        recordTypes.add((short) 264, SetCharacterSpacingRecord.class);
        recordTypes.add((short) 313, ExcludeClipRectRecord.class);
        recordTypes.add((short) 322, DibStretchBltRecord.class);
        recordTypes.add((short) 329, StretchDibRecord.class);
        recordTypes.add((short) 529, BrushRecord.class);
        recordTypes.add((short) 544, PenRecord.class);
        recordTypes.add((short) 552, CreateRegionRecord.class);
        recordTypes.add((short) 561, FrameRegionRecord.class);
        recordTypes.add((short) 525, SetViewportOrgRecord.class);
        recordTypes.add((short) 526, SetViewportExtRecord.class);
        recordTypes.add((short) 527, FontRecord.class);
        recordTypes.add((short) 1040, FillRegionRecord.class);
        recordTypes.add((short) 1042, FloodFillRecord.class);
        recordTypes.add((short) 1045, ExtFloodFillRecord.class);
        recordTypes.add((short) 1049, RectangleRecord.class);
        recordTypes.add((short) 1065, RegionRecord.class);
        recordTypes.add((short) 1078, ArcRecord.class);
        recordTypes.add((short) 1313, EllipseRecord.class);
        recordTypes.add((short) 1352, PieRecord.class);
        recordTypes.add((short) 1055, ChordRecord.class);
        recordTypes.add((short) 1564, SetPixelRecord.class);
        recordTypes.add((short) 1565, BitmapRecord.class);
        recordTypes.add((short) 2074, PaintRecord.class);
        recordTypes.add((short) 2851, StretchBltRecord.class);
        recordTypes.add((short) 298, LineToRecord.class);
        recordTypes.add((short) 299, MoveToRecord.class);
        recordTypes.add((short) 2071, DibDrawRecord.class);
        recordTypes.add((short) 2096, ExtCreateRegionRecord.class);
        recordTypes.add((short) 2338, PolyBezierRecord.class);
        recordTypes.add((short) 3379, PolyBezierToRecord.class);
        recordTypes.add((short) 2368, DibBitmapRecord.class);
        recordTypes.add((short) 3907, EscapeRecord.class);
        recordTypes.add((short) 505, CreateBitmapRecord.class);
        recordTypes.add((short) 1791, DeleteObjectRecord.class);
        recordTypes.add((short) 261, SetStretchModeRecord.class);
        // Code 0 is registered explicitly, so a record with function 0 becomes an UnknownRecord.
        // Any code missing from this table becomes a GenericRecord instead.
        recordTypes.add((short) 0, UnknownRecord.class);
    }

    /// <summary>
    /// Creates a WMF record.
    /// </summary>
    /// <param name="context">The reading context.</param>
    /// <returns>The WMF record.</returns>
    public static WmfRecord createRecord(ReadContext context) {
        // The record function is read from the context twice, once for the presence check and once
        // for the lookup, so it must give the same value both times.
        if (recordTypes.containsKey(context.getRecordFunction())) {
            Class recordType = recordTypes.get(context.getRecordFunction());
            try {
                // Class.newInstance needs an accessible no-argument constructor on the mapped
                // class. The returned object is a new, empty instance. For example, function 1313
                // yields a new EllipseRecord.
                return (WmfRecord)recordType.newInstance();
            } catch (InstantiationException e) {
                // Both reflective failures are wrapped in the same ReflectionException, which
                // keeps the original message and cause.
                throw new ReflectionException(e.getMessage(), e);
            } catch (IllegalAccessException e) {
                throw new ReflectionException(e.getMessage(), e);
            }
        } else {
            // An unregistered code never fails here; it falls back to a GenericRecord.
            return new GenericRecord();
        }
    }

    /// <summary>
    /// Gets the type of the record.
    /// </summary>
    /// <param name="record">The record.</param>
    /// <returns>The type of the record.</returns>
    public static short getRecordType(WmfRecord record) {
        // A linear scan over all entries on every call, because the map is keyed by code and not
        // by class.
        Iterator item = recordTypes.iterator();
        try {
            while (item.hasNext()) {
                RecordTypeMap.Entry entry = (RecordTypeMap.Entry) item.next();
                // Classes are compared by identity, so a subclass of a registered class does not
                // match. A GenericRecord made by createRecord for an unregistered code also finds
                // no entry, so its original code cannot be recovered here.
                if (entry.getValue() == record.getClass()) {
                    return entry.getKey();
                }
            }

            // -1 is returned when no entry matches; no registered key is -1, so callers can tell
            // the two cases apart.
            return -1;
        } finally {
            // The iterator is disposed on every exit path when it implements Disposable, including
            // when the loop throws, for example on a null record.
            if (ObjectConverter.isIteratorOf(item, Disposable.class)) {
                ((Disposable) item).dispose();
            }
        }
    }
}

/*
 * Chooses and builds the handler object for each WMF record object. A static table, filled once
 * when the class is initialized, pairs 70 record classes with handler classes. createHandler looks
 * up the record's runtime class in that table and creates a new handler instance of the mapped
 * class by reflection. Reflection failures are rethrown as ReflectionException, and a record whose
 * class has no entry gets a new FallbackRecordHandler. The table is the only shared state; Java
 * runs the static block before the first call to createHandler, so lookups always see a filled
 * table.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.ArcRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.BitBltRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.BitmapRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.BrushRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.ByteRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.ChordRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.CreateRegionRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.DeleteObjectRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.DibBitBltRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.DibBitmapRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.DibCreatePatternBrushRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.EllipseRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.EscapeRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.ExcludeClipRectRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.ExtTextOutRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.FillRegionRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.FontRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.FrameRegionRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.IntersectClipRectRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.LineToRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.MoveToRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.ObjectIndexRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.OffsetClipRegionRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.OffsetViewportOrgRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.OffsetWindowOrgRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.PaletteIndexRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.PaletteRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.PatBltRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.PenRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.PieRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.PointPairRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.PointRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.PolyPolygonRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.PolygonRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.PolygonRecord2;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.PolylineRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.RealizePaletteRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.RectRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.RectangleRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.RegionRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.RestoreDcRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.RoundRectRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.SaveDcRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.ScaleViewportExtRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.ScaleWindowExtRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.SelectClipRegionRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.SelectObjectRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.SelectPaletteRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.SetBkColorRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.SetBkModeRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.SetDibToDevRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.SetMapModeRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.SetMapperFlagsRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.SetPixelRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.SetPolyFillModeRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.SetRelAbsRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.SetRop2Record;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.SetStretchBltModeRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.SetTextAlignRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.SetTextCharExtraRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.SetTextColorRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.SetViewportExtRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.SetViewportOrgRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.SetWindowExtRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.SetWindowOrgRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.ShortRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.StretchBltRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.StretchDibRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.TextOutRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.UnknownRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.Exceptions.Reflection.ReflectionException;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.ArcRecordHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.BitBltRecordHandler;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2.BitmapSerializer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2.BrushSerializer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2.ByteRecordHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.ChordRecordHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.CreateRegionRecordHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.DeleteObjectRecordHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.DibBitBltRecordHandler;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2.DibBitmapSerializer;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.DibCreatePatternBrushRecordHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.EllipseRecordHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.EscapeRecordHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.ExcludeClipRectRecordHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.ExtTextOutRecordHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.FallbackRecordHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.FillRegionRecordHandler;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2.FontSerializer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2.IntWithOptionalIntRecordHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.IntersectClipRectRecordHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.LineToRecordHandler;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2.LongRecordHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.MoveToRecordHandler;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2.ObjectIndexSerializer;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.OffsetClipRegionRecordHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.OffsetViewportOrgRecordHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.OffsetWindowOrgRecordHandler;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2.PaletteEntriesRecordHandler;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2.PaletteIndexSerializer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2.PaletteSerializer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2.PaletteWordRecordHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.PatBltRecordHandler;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2.PenSerializer;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.PieRecordHandler;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2.PointPairSerializer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2.PointRecordHandler;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2.PolyPolygonSerializer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2.PolyPolygonSerializer2;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.PolygonRecord2Handler;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2.PolygonSerializer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2.RectSerializer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2.RectangleRecordHandler;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2.RegionSerializer;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.RestoreDcRecordHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.RoundRectRecordHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.SaveDcRecordHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.ScaleViewportExtRecordHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.ScaleWindowExtRecordHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.SelectClipRegionRecordHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.SetBkColorRecordHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.SetDibToDevRecordHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.SetMapperFlagsRecordHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.SetPixelRecordHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.SetPolyFillModeRecordHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.SetRelAbsRecordHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.SetRop2RecordHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.SetStretchBltModeRecordHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.SetTextAlignRecordHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.SetTextColorRecordHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.SetViewportExtRecordHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.SetViewportOrgRecordHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.SetWindowExtRecordHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.SetWindowOrgRecordHandler;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2.ShortRecordHandler;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2.SingleIntRecordHandler;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2.SingleShortRecordHandler;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2.SingleValueSerializer;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.StretchBltRecordHandler;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2.StretchDibSerializer;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.TextOutRecordHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.UnknownRecordHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.wmfhandlers2.WmfRecordHandler;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.system.collections.Generic.ItemMap;

/**
 * Final and used only through its static members; it keeps no per-instance state, so every caller
 * shares the one table and the one factory method.
 */
public final class WmfRecordHandlerRegistry {
    // Maps each WMF record class to the handler class instantiated for it.
    public static final ItemMap<Class, Class> recordHandlerTypes = new ItemMap<Class, Class>();

    static {
        // Runs once, at class initialization, before any static member can be used. Each of the 70
        // record classes appears exactly once as a key, so the order of these calls does not
        // change which handler a lookup returns. Each handler class registered here must be
        // assignable to WmfRecordHandler and have an accessible no-argument constructor, because
        // createHandler builds it with newInstance and casts the result.
        recordHandlerTypes.addItem(ExtTextOutRecord.class, ExtTextOutRecordHandler.class);
        recordHandlerTypes.addItem(ArcRecord.class, ArcRecordHandler.class);
        recordHandlerTypes.addItem(ChordRecord.class, ChordRecordHandler.class);
        // A handler is not always named after its record: SetMapModeRecord is served by
        // PaletteWordRecordHandler and SetBkModeRecord by IntWithOptionalIntRecordHandler. To
        // change how a record type is handled, find its entry in this table rather than inferring
        // the handler from the record's name.
        recordHandlerTypes.addItem(SetMapModeRecord.class, PaletteWordRecordHandler.class);
        recordHandlerTypes.addItem(SetBkModeRecord.class, IntWithOptionalIntRecordHandler.class);
        // ByteRecord and ShortRecord, further down, are keys in their own right. A record whose
        // runtime class is exactly one of them gets the matching handler. A record of any other
        // class does not, even if it derives from one of them, because the lookup key is the exact
        // runtime class.
        recordHandlerTypes.addItem(ByteRecord.class, ByteRecordHandler.class);
        recordHandlerTypes.addItem(TextOutRecord.class, TextOutRecordHandler.class);
        recordHandlerTypes.addItem(DeleteObjectRecord.class, DeleteObjectRecordHandler.class);
        recordHandlerTypes.addItem(RoundRectRecord.class, RoundRectRecordHandler.class);
        recordHandlerTypes.addItem(DibCreatePatternBrushRecord.class, DibCreatePatternBrushRecordHandler.class);
        // Several records map to classes named as serializers rather than handlers, such as
        // PointPairSerializer here. They are created and returned the same way as the others, so
        // the caller receives them as a WmfRecordHandler like any other entry.
        recordHandlerTypes.addItem(PointPairRecord.class, PointPairSerializer.class);
        recordHandlerTypes.addItem(SetRop2Record.class, SetRop2RecordHandler.class);
        recordHandlerTypes.addItem(SetPolyFillModeRecord.class, SetPolyFillModeRecordHandler.class);
        // PolygonRecord2 and PolygonRecord on the next line are distinct keys with different
        // handlers. Because lookup matches the exact class, each needs its own entry; removing one
        // sends that record type to the fallback handler instead of to the other polygon handler.
        recordHandlerTypes.addItem(PolygonRecord2.class, PolygonRecord2Handler.class);
        recordHandlerTypes.addItem(PolyPolygonRecord.class, PolyPolygonSerializer2.class);
        recordHandlerTypes.addItem(PolygonRecord.class, PolygonSerializer.class);
        recordHandlerTypes.addItem(ObjectIndexRecord.class, ObjectIndexSerializer.class);
        recordHandlerTypes.addItem(PaletteIndexRecord.class, PaletteIndexSerializer.class);
        recordHandlerTypes.addItem(SetStretchBltModeRecord.class, SetStretchBltModeRecordHandler.class);
        recordHandlerTypes.addItem(RestoreDcRecord.class, RestoreDcRecordHandler.class);
        recordHandlerTypes.addItem(SetTextColorRecord.class, SetTextColorRecordHandler.class);
        recordHandlerTypes.addItem(SelectClipRegionRecord.class, SelectClipRegionRecordHandler.class);
        // SelectObjectRecord is served by SingleValueSerializer and SelectPaletteRecord by
        // SingleIntRecordHandler. Both handlers are generic by name, so check what they read
        // before reusing them for another record type.
        recordHandlerTypes.addItem(SelectObjectRecord.class, SingleValueSerializer.class);
        recordHandlerTypes.addItem(PaletteRecord.class, PaletteSerializer.class);
        recordHandlerTypes.addItem(SelectPaletteRecord.class, SingleIntRecordHandler.class);
        recordHandlerTypes.addItem(SetRelAbsRecord.class, SetRelAbsRecordHandler.class);
        // SetTextCharExtraRecord maps to PaletteEntriesRecordHandler and RealizePaletteRecord to
        // SingleShortRecordHandler. As elsewhere in this table, the handler name is taken as it
        // stands; the entry, not the name, decides dispatch.
        recordHandlerTypes.addItem(SetTextCharExtraRecord.class, PaletteEntriesRecordHandler.class);
        recordHandlerTypes.addItem(SaveDcRecord.class, SaveDcRecordHandler.class);
        recordHandlerTypes.addItem(RealizePaletteRecord.class, SingleShortRecordHandler.class);
        recordHandlerTypes.addItem(SetPixelRecord.class, SetPixelRecordHandler.class);
        recordHandlerTypes.addItem(SetDibToDevRecord.class, SetDibToDevRecordHandler.class);
        // BitBltRecord and DibBitBltRecord are separate keys with separate handlers, as are
        // StretchBltRecord and StretchDibRecord. A record of one class never reaches the other's
        // handler through this table.
        recordHandlerTypes.addItem(BitBltRecord.class, BitBltRecordHandler.class);
        recordHandlerTypes.addItem(DibBitBltRecord.class, DibBitBltRecordHandler.class);
        recordHandlerTypes.addItem(OffsetClipRegionRecord.class, OffsetClipRegionRecordHandler.class);
        recordHandlerTypes.addItem(StretchBltRecord.class, StretchBltRecordHandler.class);
        recordHandlerTypes.addItem(ExcludeClipRectRecord.class, ExcludeClipRectRecordHandler.class);
        recordHandlerTypes.addItem(SetBkColorRecord.class, SetBkColorRecordHandler.class);
        recordHandlerTypes.addItem(ShortRecord.class, ShortRecordHandler.class);
        recordHandlerTypes.addItem(BrushRecord.class, BrushSerializer.class);
        recordHandlerTypes.addItem(PenRecord.class, PenSerializer.class);
        recordHandlerTypes.addItem(CreateRegionRecord.class, CreateRegionRecordHandler.class);
        // FrameRegionRecord maps to LongRecordHandler, while FillRegionRecord and
        // CreateRegionRecord have their own region-named handlers. Changing one region entry
        // leaves the others untouched.
        recordHandlerTypes.addItem(FrameRegionRecord.class, LongRecordHandler.class);
        recordHandlerTypes.addItem(SetMapperFlagsRecord.class, SetMapperFlagsRecordHandler.class);
        recordHandlerTypes.addItem(SetTextAlignRecord.class, SetTextAlignRecordHandler.class);
        recordHandlerTypes.addItem(FontRecord.class, FontSerializer.class);
        recordHandlerTypes.addItem(FillRegionRecord.class, FillRegionRecordHandler.class);
        recordHandlerTypes.addItem(LineToRecord.class, LineToRecordHandler.class);
        recordHandlerTypes.addItem(MoveToRecord.class, MoveToRecordHandler.class);
        recordHandlerTypes.addItem(SetWindowOrgRecord.class, SetWindowOrgRecordHandler.class);
        recordHandlerTypes.addItem(RegionRecord.class, RegionSerializer.class);
        recordHandlerTypes.addItem(SetWindowExtRecord.class, SetWindowExtRecordHandler.class);
        recordHandlerTypes.addItem(EllipseRecord.class, EllipseRecordHandler.class);
        recordHandlerTypes.addItem(SetViewportOrgRecord.class, SetViewportOrgRecordHandler.class);
        recordHandlerTypes.addItem(PointRecord.class, PointRecordHandler.class);
        recordHandlerTypes.addItem(SetViewportExtRecord.class, SetViewportExtRecordHandler.class);
        recordHandlerTypes.addItem(BitmapRecord.class, BitmapSerializer.class);
        recordHandlerTypes.addItem(RectRecord.class, RectSerializer.class);
        recordHandlerTypes.addItem(PieRecord.class, PieRecordHandler.class);
        recordHandlerTypes.addItem(OffsetWindowOrgRecord.class, OffsetWindowOrgRecordHandler.class);
        recordHandlerTypes.addItem(OffsetViewportOrgRecord.class, OffsetViewportOrgRecordHandler.class);
        recordHandlerTypes.addItem(ScaleWindowExtRecord.class, ScaleWindowExtRecordHandler.class);
        recordHandlerTypes.addItem(ScaleViewportExtRecord.class, ScaleViewportExtRecordHandler.class);
        recordHandlerTypes.addItem(IntersectClipRectRecord.class, IntersectClipRectRecordHandler.class);
        recordHandlerTypes.addItem(RectangleRecord.class, RectangleRecordHandler.class);
        // StretchDibRecord and DibBitmapRecord map to serializer classes from the wmfhandlers2
        // package in this module's own path. Other entries use handlers from the third-party
        // graphics path; both kinds are mixed freely in this table.
        recordHandlerTypes.addItem(StretchDibRecord.class, StretchDibSerializer.class);
        recordHandlerTypes.addItem(EscapeRecord.class, EscapeRecordHandler.class);
        recordHandlerTypes.addItem(DibBitmapRecord.class, DibBitmapSerializer.class);
        // PolylineRecord maps to PolyPolygonSerializer, while PolyPolygonRecord, registered
        // earlier, maps to PolyPolygonSerializer2. The two are easy to swap by mistake when
        // editing.
        recordHandlerTypes.addItem(PolylineRecord.class, PolyPolygonSerializer.class);
        recordHandlerTypes.addItem(PatBltRecord.class, PatBltRecordHandler.class);
        // UnknownRecord is registered explicitly, so a record of class UnknownRecord gets an
        // UnknownRecordHandler. Only records whose class has no entry at all reach the
        // FallbackRecordHandler at the end of createHandler.
        recordHandlerTypes.addItem(UnknownRecord.class, UnknownRecordHandler.class);
    }

    /**
     * Returns a fresh handler for the given record. The handler class is found by the record's
     * exact runtime class, and a new instance is created on every call. For example, an ArcRecord
     * yields a new ArcRecordHandler, and a second ArcRecord yields another new, separate instance.
     * A WmfRecord subclass absent from the table yields a new FallbackRecordHandler. A null record
     * throws NullPointerException at the getClass call. The method only creates the handler; it
     * never passes the record to it, so the caller must do that.
     */
    public static WmfRecordHandler createHandler(WmfRecord record) {
        // Uses the exact runtime class as the key, not the declared type or a superclass. A
        // subclass of a registered record class therefore takes the fallback path unless it has
        // its own entry.
        Class recordType = record.getClass();
        // Decides between building the registered handler and falling through to the fallback;
        // every return path yields a non-null handler or throws.
        if (recordHandlerTypes.containsKey(recordType)) {
            // Reached only for keys known to be present, so the class fetched here is one of the
            // handler classes registered in the static block or added later through the public
            // map.
            Class handlerType = recordHandlerTypes.get_Item(recordType);
            try {
                // Calls the handler's no-argument constructor and casts the result. A registered
                // class that is not a WmfRecordHandler would fail this cast with
                // ClassCastException. Any exception thrown inside the constructor itself
                // propagates from newInstance unwrapped, and is not caught by the two catch blocks
                // below. No instance is cached, so handler state is never shared between records.
                return (WmfRecordHandler) handlerType.newInstance();
            } catch (InstantiationException e) {
                // Raised when the registered class is abstract, an interface, or lacks a
                // no-argument constructor. It is rethrown as ReflectionException, keeping the
                // message and the original cause.
                throw new ReflectionException(e.getMessage(), e);
            } catch (IllegalAccessException e) {
                // Raised when the no-argument constructor exists but is not accessible from here,
                // for example when it is private. It is wrapped in the same way as the previous
                // case, so callers handle a single exception type for both failures.
                throw new ReflectionException(e.getMessage(), e);
            }
        }
        // Records without a registered handler get the fallback handler.
        return new FallbackRecordHandler();
    }
}

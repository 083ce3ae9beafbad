/*
 * Chooses, for each WMF record object, the serializer that handles it. A static initializer fills
 * one shared class-to-class map with record types as keys and handler types as values, once, when
 * the class is first loaded. createRecordHandler looks up the exact runtime class of the record it
 * gets and builds a new handler from the mapped class by reflection. A record whose class has no
 * entry gets a new DefaultRecordHandler instead. Every call returns a new handler object, so no
 * handler instance is shared between records.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfio;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.AbortPathRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.ArcRecordHandler;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.BitmapRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.BrushRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.ByteRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.ChordRecordHandler;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.ClipRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.CreateBrushRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.CreatePenRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.DWordRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.DefaultRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.DeleteObjectRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.DibRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.DoubleWordRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.EllipseRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.EndPathRecordHandler;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.EscapeRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.ExcludeClipRectRecordHandler;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.ExtTextOutRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.FillRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.FloodFillRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.FontRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.FrameRegionRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.Int64RecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.IntPairRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.IntersectClipRectRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.LineRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.LineToRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.LongRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.MoveToRecordHandler;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.NoOpRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.OffsetClipRegionRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.OffsetWindowOriginRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.PaletteRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.PatBltRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.PathRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.PenRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.PieRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.PolyPolygonRecordHandler;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.PolygonRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.PolylineRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.RawDataRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.RectRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.RegionRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.RestoreDcRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.RoundRectRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.SaveDcRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.ScaleViewportExtRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.ScaleWindowExtRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.SelectObjectRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.SetBkColorRecordHandler;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.SetBkModeHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.SetBrushOriginRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.SetMapModeRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.SetMiterLimitRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.SetPixelRecordHandler;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.SetPolyFillModeHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.SetRopRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.SetTextAlignRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.SetTextColorRecordHandler;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.SetTextStyleHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.SetViewportExtRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.SetViewportOriginRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.SetWindowExtRecordHandler;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.SetWindowOriginHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.ShortPairRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.SingleValueRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.StretchDibRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.TextRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.TwoValueRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.WmfRecordSerializer;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.recordhandlers.WordIntRecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.AbortPathRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.ArcRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.BitmapRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.BrushRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.ByteRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.ChordRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.ClipRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.CreateBrushRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.CreatePenRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.DWordRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.DeleteObjectRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.DibRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.DoubleWordRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.EllipseRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.EndPathRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.EscapeRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.ExcludeClipRectRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.ExtTextOutRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.FillRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.FloodFillRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.FontRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.FrameRegionRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.Int64Record;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.IntPairRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.IntersectClipRectRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.LineRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.LineToRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.LongRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.MoveToRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.NoOpRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.OffsetClipRegionRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.OffsetWindowOriginRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.PaletteRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.PatBltRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.PathRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.PenRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.PieRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.PolyPolygonRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.PolygonRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.PolylineRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.RawDataRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.RectRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.RegionRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.RestoreDcRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.RoundRectRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.SaveDcRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.ScaleViewportExtRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.ScaleWindowExtRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.SelectObjectRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.SetBkColorRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.SetBkModeRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.SetBrushOriginRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.SetMapModeRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.SetMiterLimitRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.SetPixelRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.SetPolyFillModeRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.SetRopRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.SetTextAlignRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.SetTextColorRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.SetTextStyleRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.SetViewportExtRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.SetViewportOriginRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.SetWindowExtRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.SetWindowOriginRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.ShortPairRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.SingleValueRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.StretchDibRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.TextRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.TwoValueRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.wmf.objects.WordIntRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.Exceptions.Reflection.TargetInvocationException2;

public final class RecordHandlerRegistry {
    /**
     * Keys are record classes and values are handler classes. Every value must have a no-argument
     * constructor that createRecordHandler can reach, and must implement WmfRecordSerializer,
     * because it is built by reflection and then cast. The field is public and the map's contents
     * can be changed, so entries added elsewhere after loading are also used by later lookups.
     */
    public static final ItemMap<Class, Class> typeMap = new ItemMap<Class, Class>();

    static {
        // Each record class appears exactly once as a key below, so no entry competes with
        // another. Handlers come from two packages, this one's sibling recordhandlers package and
        // the raster2 core one, and the imports decide which class each name refers to. The order
        // of the calls has no effect on lookups.
        typeMap.addItem(ExtTextOutRecord.class, ExtTextOutRecordHandler.class);
        typeMap.addItem(DWordRecord.class, DWordRecordHandler.class);
        typeMap.addItem(Int64Record.class, Int64RecordHandler.class);
        typeMap.addItem(FillRecord.class, FillRecordHandler.class);
        typeMap.addItem(RegionRecord.class, RegionRecordHandler.class);
        typeMap.addItem(TextRecord.class, TextRecordHandler.class);
        typeMap.addItem(IntPairRecord.class, IntPairRecordHandler.class);
        typeMap.addItem(ByteRecord.class, ByteRecordHandler.class);
        typeMap.addItem(ShortPairRecord.class, ShortPairRecordHandler.class);
        // EscapeRecordHandler is imported from the local recordhandlers package, not from the
        // raster2 core package that most handlers here come from.
        typeMap.addItem(EscapeRecord.class, EscapeRecordHandler.class);
        typeMap.addItem(PolylineRecord.class, PolylineRecordHandler.class);
        typeMap.addItem(PenRecord.class, PenRecordHandler.class);
        typeMap.addItem(BrushRecord.class, BrushRecordHandler.class);
        typeMap.addItem(PathRecord.class, PathRecordHandler.class);
        typeMap.addItem(RoundRectRecord.class, RoundRectRecordHandler.class);
        typeMap.addItem(ArcRecord.class, ArcRecordHandler.class);
        typeMap.addItem(ChordRecord.class, ChordRecordHandler.class);
        typeMap.addItem(OffsetClipRegionRecord.class, OffsetClipRegionRecordHandler.class);
        typeMap.addItem(EllipseRecord.class, EllipseRecordHandler.class);
        typeMap.addItem(PieRecord.class, PieRecordHandler.class);
        typeMap.addItem(RectRecord.class, RectRecordHandler.class);
        typeMap.addItem(SetPixelRecord.class, SetPixelRecordHandler.class);
        typeMap.addItem(FloodFillRecord.class, FloodFillRecordHandler.class);
        typeMap.addItem(LineRecord.class, LineRecordHandler.class);
        typeMap.addItem(MoveToRecord.class, MoveToRecordHandler.class);
        typeMap.addItem(PolyPolygonRecord.class, PolyPolygonRecordHandler.class);
        typeMap.addItem(LineToRecord .class, LineToRecordHandler.class);
        // TwoValueRecord, like IntPairRecord, ShortPairRecord, WordIntRecord and
        // SingleValueRecord, gets its own entry. Lookup uses the exact runtime class, so a more
        // specific record class such as SetMapModeRecord is matched only by its own entry and
        // never falls back to a general one, even if it extends it.
        typeMap.addItem(TwoValueRecord.class, TwoValueRecordHandler.class);
        typeMap.addItem(PatBltRecord.class, PatBltRecordHandler.class);
        typeMap.addItem(WordIntRecord.class, WordIntRecordHandler.class);
        typeMap.addItem(DibRecord.class, DibRecordHandler.class);
        // The handler class here is named SetBkModeHandler, not SetBkModeRecordHandler. It is
        // imported from the local recordhandlers package, and so are the other handlers named in
        // the same *Handler form below.
        typeMap.addItem(SetBkModeRecord.class, SetBkModeHandler.class);
        // PolygonRecordHandler comes from the local package, while PolylineRecordHandler and
        // PolyPolygonRecordHandler above come from the raster2 core package.
        typeMap.addItem(PolygonRecord.class, PolygonRecordHandler.class);
        typeMap.addItem(SetMapModeRecord.class, SetMapModeRecordHandler.class);
        typeMap.addItem(SingleValueRecord.class, SingleValueRecordHandler.class);
        typeMap.addItem(FrameRegionRecord.class, FrameRegionRecordHandler.class);
        // ClipRecordHandler is taken from the local package, unlike the other clip-related
        // handlers such as OffsetClipRegionRecordHandler and IntersectClipRectRecordHandler.
        typeMap.addItem(ClipRecord.class, ClipRecordHandler.class);
        typeMap.addItem(SetRopRecord.class, SetRopRecordHandler.class);
        typeMap.addItem(SetViewportOriginRecord.class, SetViewportOriginRecordHandler.class);
        typeMap.addItem(SetViewportExtRecord.class, SetViewportExtRecordHandler.class);
        // SetWindowOriginRecord maps to SetWindowOriginHandler from the local package, while the
        // related window and viewport records map to raster2 core handlers.
        typeMap.addItem(SetWindowOriginRecord.class, SetWindowOriginHandler.class);
        typeMap.addItem(SetWindowExtRecord.class, SetWindowExtRecordHandler.class);
        typeMap.addItem(LongRecord.class, LongRecordHandler.class);
        typeMap.addItem(DoubleWordRecord.class, DoubleWordRecordHandler.class);
        typeMap.addItem(OffsetWindowOriginRecord.class, OffsetWindowOriginRecordHandler.class);
        typeMap.addItem(CreateBrushRecord.class, CreateBrushRecordHandler.class);
        typeMap.addItem(CreatePenRecord.class, CreatePenRecordHandler.class);
        typeMap.addItem(SetPolyFillModeRecord.class, SetPolyFillModeHandler.class);
        typeMap.addItem(ScaleWindowExtRecord.class, ScaleWindowExtRecordHandler.class);
        typeMap.addItem(ScaleViewportExtRecord.class, ScaleViewportExtRecordHandler.class);
        typeMap.addItem(AbortPathRecord.class, AbortPathRecordHandler.class);
        typeMap.addItem(SelectObjectRecord.class, SelectObjectRecordHandler.class);
        typeMap.addItem(SetTextStyleRecord.class, SetTextStyleHandler.class);
        typeMap.addItem(SetTextAlignRecord.class, SetTextAlignRecordHandler.class);
        typeMap.addItem(SetTextColorRecord.class, SetTextColorRecordHandler.class);
        typeMap.addItem(SetBkColorRecord.class, SetBkColorRecordHandler.class);
        typeMap.addItem(SetBrushOriginRecord.class, SetBrushOriginRecordHandler.class);
        typeMap.addItem(StretchDibRecord.class, StretchDibRecordHandler.class);
        typeMap.addItem(RestoreDcRecord.class, RestoreDcRecordHandler.class);
        typeMap.addItem(IntersectClipRectRecord.class, IntersectClipRectRecordHandler.class);
        typeMap.addItem(FontRecord.class, FontRecordHandler.class);
        typeMap.addItem(DeleteObjectRecord.class, DeleteObjectRecordHandler.class);
        typeMap.addItem(EndPathRecord.class, EndPathRecordHandler.class);
        typeMap.addItem(SetMiterLimitRecord.class, SetMiterLimitRecordHandler.class);
        // BitmapRecordHandler is the local package's class, while DibRecordHandler and
        // StretchDibRecordHandler come from the raster2 core package.
        typeMap.addItem(BitmapRecord.class, BitmapRecordHandler.class);
        typeMap.addItem(PaletteRecord.class, PaletteRecordHandler.class);
        typeMap.addItem(SaveDcRecord.class, SaveDcRecordHandler.class);
        typeMap.addItem(ExcludeClipRectRecord.class, ExcludeClipRectRecordHandler.class);
        typeMap.addItem(RawDataRecord.class, RawDataRecordHandler.class);
        // NoOpRecord has an explicit entry, so it gets a NoOpRecordHandler rather than the
        // DefaultRecordHandler fallback used for classes with no entry.
        typeMap.addItem(NoOpRecord.class, NoOpRecordHandler.class);
    }

    /**
     * Returns a new handler for the record. A null record fails with a NullPointerException at
     * getClass before any lookup is made.
     */
    public static WmfRecordSerializer createRecordHandler(WmfRecord record) {
        // getClass gives the concrete runtime class, so an instance of a subclass of a mapped
        // record type is not matched by its parent's entry and gets the default handler.
        Class bindedType = record.getClass();
        if (typeMap.containsKey(bindedType)) {
            Class type = typeMap.get_Item(bindedType);
            try {
                // Class.newInstance calls the handler's no-argument constructor. A handler class
                // that does not implement WmfRecordSerializer fails here with a
                // ClassCastException, which is not wrapped like the two reflection exceptions
                // below.
                return (WmfRecordSerializer) type.newInstance();
            } catch (InstantiationException e) {
                // InstantiationException arises when the mapped class is abstract, an interface,
                // or has no no-argument constructor. It is rethrown unchecked, with the original
                // as its cause.
                throw new TargetInvocationException2(e.getMessage(), e);
            } catch (IllegalAccessException e) {
                // IllegalAccessException arises when the constructor is not accessible from here.
                // It is wrapped the same way, so callers only need to handle
                // TargetInvocationException2.
                throw new TargetInvocationException2(e.getMessage(), e);
            }
        } else {
            // Unmapped record classes still get a serializer, so callers never receive null from
            // this method.
            return new DefaultRecordHandler();
        }
    }
}

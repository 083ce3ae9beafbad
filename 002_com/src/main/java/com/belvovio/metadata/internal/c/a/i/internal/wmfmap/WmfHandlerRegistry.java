/*
 * Chooses the renderer object for a WMF record object from the record's type. A static initializer
 * fills one shared map from record type descriptors to renderer type descriptors when the class
 * loads. resolveHandler reads that map: it takes the record's descriptor from
 * AnnotationTypeMatcher.typeOf and, on a hit, passes the stored renderer descriptor through
 * ObjectHelper.unwrap and casts the result to RecordRenderer. A record type with no entry gets a
 * new NoOpRenderer. The map holds 70 entries, with no record class and no renderer class repeated,
 * and mixes renderer classes from two wmfrender packages.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfmap;

import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.ArcRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.BitBltRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.BitmapBitsOffsetRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.BrushRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.ChordRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.CreateBitmapRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.CreateBrushIndirectRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.CreateFontIndirectRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.CreatePenIndirectRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.CreateRegionRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.DeleteObjectRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.DibBitBltRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.DibBitmapRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.DibCreatePatternBrushRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.DibDrawRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.DibStretchBltRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.DibToDeviceRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.EllipseRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.EscapeRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.ExcludeClipRectRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.ExtCreateRegionRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.ExtFloodFillRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.ExtTextOutRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.FillRegionRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.FloodFillRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.FontRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.FrameRegionRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.LineRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.LineToRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.MapModeRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.MoveRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.MoveToRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.ObjectIndexRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.OffsetClipRegionRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.PaletteIndexRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.PatBltRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.PathResetRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.PatternBlitRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.PenRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.PieRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.PixelRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.PolyBezierRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.PolyBezierToRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.PolyFillModeRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.PolyLineToRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.PolyPolygonRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.PolygonRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.PolygonRecord2;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.RealizePaletteRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.RectangleRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.RegionRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.RestoreDcRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.SaveDcRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.SelectClipRegionRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.SelectObjectRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.SelectPaletteRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.SetBkModeRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.SetDibToDevRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.SetMapModeRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.SetPixelRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.SetPolyFillModeRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.SetRelAbsRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.SetRop2Record;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.SetStretchModeRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.SetTextCharExtraRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.SetWindowOrgRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.StretchDibRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.StretchModeRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.TextOutRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.UnknownRecord;
import com.belvovio.metadata.internal.vendor.shared.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.vendor.shared.imaging.internal.arrays.ObjectHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.TypeDescriptor;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.ArcRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.BitBltRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.BitmapBitsOffsetRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.BitmapBitsRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.BrushRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.ClipRectRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.ClipRegionRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.ColorRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.DeleteObjectHandler;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.DeleteObjectRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.DibBitBltHandler;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.DibBitmapRenderer;
import com.belvovio.metadata.internal.vendor.shared.imaging.internal.wmfrender.DibCreatePatternBrushRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.DibStretchRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.DrawRegionRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.DrawTextRenderer;
import com.belvovio.metadata.internal.vendor.shared.imaging.internal.wmfrender.EllipseRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.EmbeddedRecordHandler;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.ExtTextOutRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.FillRgnRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.FontRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.LineToRenderer;
import com.belvovio.metadata.internal.vendor.shared.imaging.internal.wmfrender.LineToRenderer2;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.MoveToRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.MoveToRenderer2;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.NoOpRecordHandler;
import com.belvovio.metadata.internal.vendor.shared.imaging.internal.wmfrender.NoOpRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.PaintRegionRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.PaletteEntryRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.PaletteResizeRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.PathResetRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.PatBltRenderer;
import com.belvovio.metadata.internal.vendor.shared.imaging.internal.wmfrender.PieRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.PixelRenderer;
import com.belvovio.metadata.internal.vendor.shared.imaging.internal.wmfrender.PolyBezierToRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.PolyLineToRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.PolyPolyPolygonRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.PolyPolylineRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.PolyPolygonRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.PolygonRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.PolygonRenderer2;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.PolylineToRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.RecordRenderer;
import com.belvovio.metadata.internal.vendor.shared.imaging.internal.wmfrender.RectangleRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.RegionRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.RestoreDcRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.ScaleViewportHandler;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.ScaleWindowHandler;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.SelectObjectHandler;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.SelectObjectRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.SetBkColorHandler;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.SetBkColorRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.SetBkColorRenderer2;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.SetBrushHandler;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.SetDibToDevHandler;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.SetFontHandler;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.SetFontRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.SetMapModeRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.SetPenHandler;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.SetPixelRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.SetPolyFillModeRenderer;
import com.belvovio.metadata.internal.vendor.shared.imaging.internal.wmfrender.SetRelAbsRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.SetRop2Renderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.SetStretchModeRenderer;
import com.belvovio.metadata.internal.vendor.shared.imaging.internal.wmfrender.SetStretchModeRenderer2;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.SetTextAlignRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.SetTextAlignRenderer2;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.SetTextCharExtraRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.SetWindowOrgRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.StretchDibRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.wmfrender.TextRenderer;
import com.belvovio.metadata.internal.vendor.shared.imaging.internal.wmfrender.UnknownRenderer;
import com.belvovio.metadata.internal.vendor.shared.imaging.system.collections.Generic.ItemMap;

/**
 * Has only static members and keeps no per-call state. Every caller shares the one map, so a
 * change to any entry affects every later resolveHandler call.
 */
public final class WmfHandlerRegistry
{
    // Maps each WMF record type to the renderer type that handles it.
    public static final ItemMap<TypeDescriptor, TypeDescriptor> handlerMap;
    
    /**
     * The result depends only on the record's type descriptor, never on its field values. With the
     * map unchanged, two records of the same class resolve through the same entry.
     */
    public static RecordRenderer resolveHandler(final WmfRecord recordObject) {
        // The containsKey test guards get_Item, so the lookup on the next line runs only for a
        // type that is already registered. typeOf is called once here and once there, and both
        // calls have to yield the same descriptor for the guard to cover the lookup.
        if (WmfHandlerRegistry.handlerMap.containsKey(AnnotationTypeMatcher.typeOf(recordObject))) {
            // The map value is a TypeDescriptor, not a renderer. What is returned is whatever
            // ObjectHelper.unwrap yields for that descriptor, cast to RecordRenderer. If unwrap
            // yields anything that is not a RecordRenderer for a registered entry, this cast
            // throws ClassCastException.
            return (RecordRenderer)ObjectHelper.unwrap(WmfHandlerRegistry.handlerMap.get_Item(AnnotationTypeMatcher.typeOf(recordObject)));
        }
        // Record types without a registered renderer get the fallback renderer.
        return new NoOpRenderer();
    }
    
    static {
        // The JVM runs this block once, during class initialization, and finishes it before a call
        // to resolveHandler from outside the class can proceed, so such callers see the whole map.
        // The field is a final reference, but the map itself still accepts addItem from any code
        // that can reach it.
        handlerMap = new ItemMap<TypeDescriptor, TypeDescriptor>();
        // Each entry pairs two ObjectConverter.getTypeInfo descriptors: the record class as key
        // and the renderer class as value. resolveHandler matches keys against
        // AnnotationTypeMatcher.typeOf(record), so an entry is found only if getTypeInfo and
        // typeOf give equal descriptors for the same class. No record class appears twice in this
        // block, so a new line needs a record class that is not already listed.
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(ExtTextOutRecord.class), ObjectConverter.getTypeInfo(ExtTextOutRenderer.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(PolyLineToRecord.class), ObjectConverter.getTypeInfo(PolyLineToRenderer.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(PixelRecord.class), ObjectConverter.getTypeInfo(SetPixelRenderer.class));
        // The lookup goes by the record's own class, and names are no guide here. A
        // SetMapModeRecord resolves to SetTextAlignRenderer on this line. SetMapModeRenderer is
        // reached only through MapModeRecord a few lines down.
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(SetMapModeRecord.class), ObjectConverter.getTypeInfo(SetTextAlignRenderer.class));
        // SetBrushHandler is one of several classes named with a Handler suffix. They are stored
        // and returned exactly like the Renderer classes, so after unwrap they too have to cast to
        // RecordRenderer.
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(SetBkModeRecord.class), ObjectConverter.getTypeInfo(SetBrushHandler.class));
        // SetPolyFillModeRecord and PolyFillModeRecord are separate keys. This one resolves to
        // SetFontRenderer, while PolyFillModeRecord further down resolves to
        // SetPolyFillModeRenderer.
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(SetPolyFillModeRecord.class), ObjectConverter.getTypeInfo(SetFontRenderer.class));
        // StretchModeRecord and SetStretchModeRecord, near the end, are distinct keys. The first
        // resolves to SetStretchModeRenderer. The second resolves to SetStretchModeRenderer2,
        // which comes from the vendor wmfrender package.
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(StretchModeRecord.class), ObjectConverter.getTypeInfo(SetStretchModeRenderer.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(SetTextCharExtraRecord.class), ObjectConverter.getTypeInfo(SetTextCharExtraRenderer.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(MapModeRecord.class), ObjectConverter.getTypeInfo(SetMapModeRenderer.class));
        // This renderer comes from the vendor wmfrender package, not the c.a.i one. resolveHandler
        // treats classes from both packages the same way, so moving a line between packages only
        // requires the unwrapped value to still cast to RecordRenderer.
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(DibCreatePatternBrushRecord.class), ObjectConverter.getTypeInfo(DibCreatePatternBrushRenderer.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(CreatePenIndirectRecord.class), ObjectConverter.getTypeInfo(PaletteEntryRenderer.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(CreateBrushIndirectRecord.class), ObjectConverter.getTypeInfo(SelectObjectRenderer.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(CreateFontIndirectRecord.class), ObjectConverter.getTypeInfo(DeleteObjectRenderer.class));
        // PolygonRecord2, PolyPolygonRecord and PolygonRecord each have their own key. A
        // PolygonRecord2 gets PolyPolylineRenderer, a PolyPolygonRecord gets
        // PolyPolyPolygonRenderer, and a PolygonRecord gets PolyPolygonRenderer.
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(PolygonRecord2.class), ObjectConverter.getTypeInfo(PolyPolylineRenderer.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(PolyPolygonRecord.class), ObjectConverter.getTypeInfo(PolyPolyPolygonRenderer.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(PolygonRecord.class), ObjectConverter.getTypeInfo(PolyPolygonRenderer.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(ObjectIndexRecord.class), ObjectConverter.getTypeInfo(ColorRenderer.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(PaletteIndexRecord.class), ObjectConverter.getTypeInfo(SetTextAlignRenderer2.class));
        // NoOpRecordHandler is a different class from the NoOpRenderer that resolveHandler builds
        // for unregistered types. Removing this line would send SaveDcRecord to a new NoOpRenderer
        // on each call instead.
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(SaveDcRecord.class), ObjectConverter.getTypeInfo(NoOpRecordHandler.class));
        // Three distinct set-background-color classes are reached through three unrelated records.
        // RestoreDcRecord gets SetBkColorHandler here, TextOutRecord gets SetBkColorRenderer2 on
        // the next line, and FrameRegionRecord gets SetBkColorRenderer further down.
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(RestoreDcRecord.class), ObjectConverter.getTypeInfo(SetBkColorHandler.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(TextOutRecord.class), ObjectConverter.getTypeInfo(SetBkColorRenderer2.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(SelectClipRegionRecord.class), ObjectConverter.getTypeInfo(SelectObjectHandler.class));
        // The select-object classes are spread over three records. SelectObjectRecord itself
        // resolves to FontRenderer. SelectObjectRenderer is reached through
        // CreateBrushIndirectRecord and SelectObjectHandler through SelectClipRegionRecord.
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(SelectObjectRecord.class), ObjectConverter.getTypeInfo(FontRenderer.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(SelectPaletteRecord.class), ObjectConverter.getTypeInfo(DeleteObjectHandler.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(RealizePaletteRecord.class), ObjectConverter.getTypeInfo(SetPenHandler.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(SetDibToDevRecord.class), ObjectConverter.getTypeInfo(ClipRectRenderer.class));
        // BitBltRecord, DibBitBltRecord, PatBltRecord and PatternBlitRecord are four separate
        // keys. They resolve to ClipRegionRenderer, TextRenderer, BitBltRenderer and
        // PatBltRenderer in that order.
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(BitBltRecord.class), ObjectConverter.getTypeInfo(ClipRegionRenderer.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(DibBitBltRecord.class), ObjectConverter.getTypeInfo(TextRenderer.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(OffsetClipRegionRecord.class), ObjectConverter.getTypeInfo(EmbeddedRecordHandler.class));
        // PolyFillModeRecord is the key that reaches SetPolyFillModeRenderer.
        // SetPolyFillModeRecord, near the top, goes elsewhere.
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(PolyFillModeRecord.class), ObjectConverter.getTypeInfo(SetPolyFillModeRenderer.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(ExcludeClipRectRecord.class), ObjectConverter.getTypeInfo(PaletteResizeRenderer.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(DibStretchBltRecord.class), ObjectConverter.getTypeInfo(RegionRenderer.class));
        // StretchDibRecord resolves to SetFontHandler. StretchDibRenderer is reached only through
        // EscapeRecord further down.
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(StretchDibRecord.class), ObjectConverter.getTypeInfo(SetFontHandler.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(BrushRecord.class), ObjectConverter.getTypeInfo(PolylineToRenderer.class));
        // PenRecord is the only key in the map that reaches MoveToRenderer2.
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(PenRecord.class), ObjectConverter.getTypeInfo(MoveToRenderer2.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(CreateRegionRecord.class), ObjectConverter.getTypeInfo(PaintRegionRenderer.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(FrameRegionRecord.class), ObjectConverter.getTypeInfo(SetBkColorRenderer.class));
        // LineRecord and LineToRecord are separate keys. A LineRecord resolves to LineToRenderer
        // here, while a LineToRecord resolves further down to LineToRenderer2 from the vendor
        // package.
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(LineRecord.class), ObjectConverter.getTypeInfo(LineToRenderer.class));
        // MoveRecord resolves to MoveToRenderer. MoveToRecord resolves to FillRgnRenderer further
        // down, so the two move records get different objects.
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(MoveRecord.class), ObjectConverter.getTypeInfo(MoveToRenderer.class));
        // FontRecord resolves to PolygonRenderer2, not to any font class. FontRenderer is reached
        // through SelectObjectRecord.
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(FontRecord.class), ObjectConverter.getTypeInfo(PolygonRenderer2.class));
        // FillRegionRecord and FloodFillRecord resolve to the two scaling handlers,
        // ScaleViewportHandler and ScaleWindowHandler. ExtFloodFillRecord, on the line after them,
        // resolves to RestoreDcRenderer.
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(FillRegionRecord.class), ObjectConverter.getTypeInfo(ScaleViewportHandler.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(FloodFillRecord.class), ObjectConverter.getTypeInfo(ScaleWindowHandler.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(ExtFloodFillRecord.class), ObjectConverter.getTypeInfo(RestoreDcRenderer.class));
        // RectangleRenderer, EllipseRenderer and PieRenderer in this run all come from the vendor
        // wmfrender package. RegionRecord, ArcRecord and ChordRecord around them map to c.a.i
        // classes.
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(RectangleRecord.class), ObjectConverter.getTypeInfo(RectangleRenderer.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(RegionRecord.class), ObjectConverter.getTypeInfo(DrawRegionRenderer.class));
        // ArcRecord resolves to BitmapBitsRenderer. ArcRenderer is reached only through
        // PolyBezierRecord further down.
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(ArcRecord.class), ObjectConverter.getTypeInfo(BitmapBitsRenderer.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(EllipseRecord.class), ObjectConverter.getTypeInfo(EllipseRenderer.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(PieRecord.class), ObjectConverter.getTypeInfo(PieRenderer.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(ChordRecord.class), ObjectConverter.getTypeInfo(DrawTextRenderer.class));
        // SetPixelRecord and PixelRecord near the top are different keys. A SetPixelRecord gets
        // DibBitBltHandler, and a PixelRecord gets SetPixelRenderer.
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(SetPixelRecord.class), ObjectConverter.getTypeInfo(DibBitBltHandler.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(SetRop2Record.class), ObjectConverter.getTypeInfo(SetRop2Renderer.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(SetWindowOrgRecord.class), ObjectConverter.getTypeInfo(SetWindowOrgRenderer.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(PathResetRecord.class), ObjectConverter.getTypeInfo(PathResetRenderer.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(BitmapBitsOffsetRecord.class), ObjectConverter.getTypeInfo(BitmapBitsOffsetRenderer.class));
        // DibToDeviceRecord reaches SetDibToDevHandler. SetDibToDevRecord, registered earlier,
        // resolves to ClipRectRenderer, so the two records are not interchangeable.
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(DibToDeviceRecord.class), ObjectConverter.getTypeInfo(SetDibToDevHandler.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(PatternBlitRecord.class), ObjectConverter.getTypeInfo(PatBltRenderer.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(PatBltRecord.class), ObjectConverter.getTypeInfo(BitBltRenderer.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(SetRelAbsRecord.class), ObjectConverter.getTypeInfo(SetRelAbsRenderer.class));
        // LineToRenderer2 is from the vendor package, and only LineToRecord reaches it in this
        // map.
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(LineToRecord.class), ObjectConverter.getTypeInfo(LineToRenderer2.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(MoveToRecord.class), ObjectConverter.getTypeInfo(FillRgnRenderer.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(DibDrawRecord.class), ObjectConverter.getTypeInfo(DibBitmapRenderer.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(ExtCreateRegionRecord.class), ObjectConverter.getTypeInfo(PixelRenderer.class));
        // PolyBezierRecord resolves to ArcRenderer, and PolyBezierToRecord, next, to the vendor
        // PolyBezierToRenderer. The two Bezier records share nothing through this map.
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(PolyBezierRecord.class), ObjectConverter.getTypeInfo(ArcRenderer.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(PolyBezierToRecord.class), ObjectConverter.getTypeInfo(PolyBezierToRenderer.class));
        // DibBitmapRecord resolves to PolygonRenderer. DibBitmapRenderer is reached through
        // DibDrawRecord a few lines up instead.
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(DibBitmapRecord.class), ObjectConverter.getTypeInfo(PolygonRenderer.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(EscapeRecord.class), ObjectConverter.getTypeInfo(StretchDibRenderer.class));
        // CreateBitmapRecord resolves to DibStretchRenderer. No other key in the map reaches that
        // class.
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(CreateBitmapRecord.class), ObjectConverter.getTypeInfo(DibStretchRenderer.class));
        // DeleteObjectRecord resolves to BrushRenderer. DeleteObjectRenderer is reached through
        // CreateFontIndirectRecord and DeleteObjectHandler through SelectPaletteRecord.
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(DeleteObjectRecord.class), ObjectConverter.getTypeInfo(BrushRenderer.class));
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(SetStretchModeRecord.class), ObjectConverter.getTypeInfo(SetStretchModeRenderer2.class));
        // UnknownRecord has its own entry, so records of that class get UnknownRenderer rather
        // than the NoOpRenderer fallback. The fallback applies only when typeOf gives a descriptor
        // that matches none of the keys in this block.
        WmfHandlerRegistry.handlerMap.addItem(ObjectConverter.getTypeInfo(UnknownRecord.class), ObjectConverter.getTypeInfo(UnknownRenderer.class));
    }
}

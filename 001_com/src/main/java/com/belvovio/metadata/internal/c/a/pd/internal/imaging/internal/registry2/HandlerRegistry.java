/*
 * Maps imaging record classes to the class that handles each one, and builds a handler for a given
 * record on demand. A single static table, keyed by type descriptors from
 * ValueConverter.getTypeDescriptor, is filled once when the class initializes, and createHandler
 * reads that table on every call. createHandler takes the record's type with ObjectUtils.getType,
 * looks it up, has Instantiator build the matching class with no arguments, and casts the result
 * to ObjectRenderer. A record whose type has no entry gets a new EmptyRenderer rather than null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.registry2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.WmfPolyPolygonHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.WmfPolylineHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.ObjectBrushHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.RectangleHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.WmfIntHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.WmfShortHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.WmfPaletteHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.PenHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.WmfRectObjectHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.WmfBoundsHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.WmfHandleHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.ResetHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.WmfColorHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.ObjectHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.ShapeHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.WmfSetDibToDevRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.SetFillColorRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.CopyPixelRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.SetPenColorRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.SetBkColorRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.CopyBitmapRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.SetPointRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.SetTextColorRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.NoOpRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.SetRopRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.SetBkModeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.SetPolyFillModeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.SetTransformRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.SetTextAlignRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.SetRasterBrushRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.ImageRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.PointRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.ScalableImageRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.PathRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.EllipseRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.ArcRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.ReservedHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.EmptyRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.TextRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.PieRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.CurveRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.PolygonRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.ShapeBoundsRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.RectangleBoundsRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.BoundsRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.WmfDibBitsRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.WmfRasterOpRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.WmfSetDibRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.WmfSetTextColorRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.WmfStretchBltRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.WmfPathRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.WmfFillRegionRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.WmfEllipseRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.WmfRectRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.WmfNoOpRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.WmfEscapeRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.WmfPolygonRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.WmfExtFloodFillRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.WmfBitmapDataRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.WmfRectangleHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.WmfFloodFillHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.WmfEllipseHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.WmfPatBltHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.WmfSetTextColorHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.WmfInvertRegionHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.WmfLineToHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.WmfSetPixelHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.WmfPolygonHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.WmfFlagRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.SetBrushRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.SetViewportOriginRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers.ObjectRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Instantiator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.records.WmfEscapeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.WmfPolygonRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.WmfEllipseRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.WmfPathRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.WmfRectRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.VectorPath;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EndOfRecordMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.records.WmfSetDibRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.WmfStretchBltRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.WmfSetTextColorRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.WmfDibBitsRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.WmfFlagRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.WmfSingleValueObject;
import com.belvovio.metadata.internal.c.a.pd.internal.records.WmfExtFloodFillRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.WmfRecordRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.records.PointRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.WmfEllipseSettingsRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.WmfRectangleRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.WmfFloodFillRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.WmfLineToRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.WmfRecordPolyline;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.records.WmfRecordPolyPolyline;
import com.belvovio.metadata.internal.c.a.pd.internal.records.WmfRecordPolyPolygon;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ViewportOriginRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.WmfRecordPolygon;
import com.belvovio.metadata.internal.c.a.pd.internal.records.WmfFillRegionRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.BrushRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.WmfRecordRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.records.CurveRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.WmfHandleObject;
import com.belvovio.metadata.internal.c.a.pd.internal.records.PenRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ObjectBrushRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.WmfPaletteObject;
import com.belvovio.metadata.internal.c.a.pd.internal.records.WmfBoundsObject;
import com.belvovio.metadata.internal.c.a.pd.internal.records.WmfRecordInt;
import com.belvovio.metadata.internal.c.a.pd.internal.records.RectangleRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.WmfRecordShort;
import com.belvovio.metadata.internal.c.a.pd.internal.records.WmfRectObject;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmptyRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.BkColorRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ResetRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.HeaderRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.GuardRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.WmfColorObject;
import com.belvovio.metadata.internal.c.a.pd.internal.records.PointSetRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.SetDibToDevRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ObjectRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.FillColorRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ShapeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.BitmapCopyRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ArcRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.PointsRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.RopRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ImageRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EllipseRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.BkModeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ClosePathRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.FillRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.StrokeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.RasterBrushRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.TransformRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.InitRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ReservedRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.TextSettingsRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.PolygonRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.TextStyleRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.PieRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.TextRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.BoundsRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.WmfPointArrayObject;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;

/**
 * Holds only static state and one static factory method, so every caller that uses this class
 * shares the same table.
 */
public final class HandlerRegistry {
    /**
     * Record-type to handler-type table. Keys are record classes from the records package and
     * values are classes from the renderers package. The field is declared and initialized before
     * the static block, which the block depends on when it calls addItem. The field is public and
     * not wrapped, so entries added elsewhere after initialization are seen by later createHandler
     * calls.
     */
    public static final Dictionary2<TypeDescriptor, TypeDescriptor> typeMap = new Dictionary2<>();

    static {
        // Each entry pairs one record class with the class that handles it. The block adds 70
        // entries with 70 distinct keys, so no registration here overwrites another. A key must
        // equal the descriptor that ObjectUtils.getType later yields for a record instance, or
        // createHandler misses it and returns an EmptyRenderer. For example, a PointRecord
        // instance matches this first entry and gets a new WmfBitmapDataRenderer.
        typeMap.addItem(ValueConverter.getTypeDescriptor(PointRecord.class), ValueConverter.getTypeDescriptor(WmfBitmapDataRenderer.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(InitRecord.class), ValueConverter.getTypeDescriptor(ScalableImageRenderer.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(ClosePathRecord.class), ValueConverter.getTypeDescriptor(PathRenderer.class));
        // This handler class is named like a record but comes from the renderers package. It is
        // built and cast to ObjectRenderer exactly as the renderer-named values are, so it must be
        // an ObjectRenderer for the cast in createHandler to succeed.
        typeMap.addItem(ValueConverter.getTypeDescriptor(HeaderRecord.class), ValueConverter.getTypeDescriptor(SetPenColorRecord.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(ShapeRecord.class), ValueConverter.getTypeDescriptor(ShapeHandler.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(GuardRecord.class), ValueConverter.getTypeDescriptor(SetTextColorRecord.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(StrokeRecord.class), ValueConverter.getTypeDescriptor(SetPolyFillModeRecord.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(FillRecord.class), ValueConverter.getTypeDescriptor(SetTextAlignRecord.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(RopRecord.class), ValueConverter.getTypeDescriptor(SetRopRecord.class));
        // Only the class is stored here. No handler instance exists until createHandler is called
        // for a matching record.
        typeMap.addItem(ValueConverter.getTypeDescriptor(WmfEscapeRecord.class), ValueConverter.getTypeDescriptor(WmfEscapeRenderer.class));
        // Keys need not carry a Record suffix. VectorPath and the Wmf...Object types below are
        // matched the same way, purely by the descriptor of their class.
        typeMap.addItem(ValueConverter.getTypeDescriptor(VectorPath.class), ValueConverter.getTypeDescriptor(WmfRasterOpRenderer.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(TextRecord.class), ValueConverter.getTypeDescriptor(ShapeBoundsRenderer.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(TextSettingsRecord.class), ValueConverter.getTypeDescriptor(RectangleBoundsRenderer.class));
        // Because every key in this block appears once, the order of the addItem calls has no
        // bearing on which handler a record gets. A new pair can go anywhere in the block as long
        // as its key class is not already registered.
        typeMap.addItem(ValueConverter.getTypeDescriptor(WmfRecordPolyline.class), ValueConverter.getTypeDescriptor(WmfPolylineHandler.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(WmfRecordPolyPolygon.class), ValueConverter.getTypeDescriptor(WmfPolyPolygonHandler.class));
        // WmfRecordPolygon, WmfPolygonRecord and PolygonRecord are three separate keys with three
        // different handler classes. Which handler a polygon gets therefore depends only on which
        // of these classes the record object is.
        typeMap.addItem(ValueConverter.getTypeDescriptor(WmfRecordPolygon.class), ValueConverter.getTypeDescriptor(WmfPolygonHandler.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(WmfFlagRecord.class), ValueConverter.getTypeDescriptor(WmfFlagRenderer.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(WmfLineToRecord.class), ValueConverter.getTypeDescriptor(WmfLineToHandler.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(PenRecord.class), ValueConverter.getTypeDescriptor(PenHandler.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(WmfRecordShort.class), ValueConverter.getTypeDescriptor(WmfShortHandler.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(WmfRecordRectangle.class), ValueConverter.getTypeDescriptor(WmfSetTextColorHandler.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(ResetRecord.class), ValueConverter.getTypeDescriptor(ResetHandler.class));
        // Two text-color handler classes are registered: this renderer for WmfSetTextColorRecord,
        // and WmfSetTextColorHandler for WmfRecordRectangle above. The table, not the class names,
        // decides which one a record receives.
        typeMap.addItem(ValueConverter.getTypeDescriptor(WmfSetTextColorRecord.class), ValueConverter.getTypeDescriptor(WmfSetTextColorRenderer.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(BoundsRecord.class), ValueConverter.getTypeDescriptor(BoundsRenderer.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(WmfColorObject.class), ValueConverter.getTypeDescriptor(WmfColorHandler.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(ObjectBrushRecord.class), ValueConverter.getTypeDescriptor(ObjectBrushHandler.class));
        // Lookups always go from record class to handler class. A BitmapCopyRecord instance, for
        // example, gets a new CopyBitmapRecord from the renderers package, never another
        // BitmapCopyRecord.
        typeMap.addItem(ValueConverter.getTypeDescriptor(BitmapCopyRecord.class), ValueConverter.getTypeDescriptor(CopyBitmapRecord.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(RasterBrushRecord.class), ValueConverter.getTypeDescriptor(SetRasterBrushRecord.class));
        // The table holds only these exact classes. Whether a subclass of a registered record
        // reaches its parent's handler depends on how ObjectUtils.getType and the dictionary
        // compare descriptors.
        typeMap.addItem(ValueConverter.getTypeDescriptor(ObjectRecord.class), ValueConverter.getTypeDescriptor(ObjectHandler.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(BkModeRecord.class), ValueConverter.getTypeDescriptor(SetBkModeRecord.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(RectangleRecord.class), ValueConverter.getTypeDescriptor(RectangleHandler.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(WmfRectRecord.class), ValueConverter.getTypeDescriptor(WmfRectRenderer.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(WmfEllipseRecord.class), ValueConverter.getTypeDescriptor(WmfEllipseRenderer.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(WmfHandleObject.class), ValueConverter.getTypeDescriptor(WmfHandleHandler.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(TransformRecord.class), ValueConverter.getTypeDescriptor(SetTransformRecord.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(WmfRecordInt.class), ValueConverter.getTypeDescriptor(WmfIntHandler.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(WmfPathRecord.class), ValueConverter.getTypeDescriptor(WmfPathRenderer.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(FillColorRecord.class), ValueConverter.getTypeDescriptor(SetFillColorRecord.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(BrushRecord.class), ValueConverter.getTypeDescriptor(SetBrushRecord.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(ViewportOriginRecord.class), ValueConverter.getTypeDescriptor(SetViewportOriginRecord.class));
        // WmfRectangleRecord and WmfRecordRectangle are different keys with different handlers,
        // WmfRectangleHandler here and WmfSetTextColorHandler above. An edit must name the exact
        // class intended, since the near-identical name registers a separate entry.
        typeMap.addItem(ValueConverter.getTypeDescriptor(WmfRectangleRecord.class), ValueConverter.getTypeDescriptor(WmfRectangleHandler.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(BkColorRecord.class), ValueConverter.getTypeDescriptor(SetBkColorRecord.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(PointsRecord.class), ValueConverter.getTypeDescriptor(PointRenderer.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(ImageRecord.class), ValueConverter.getTypeDescriptor(ImageRenderer.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(CurveRecord.class), ValueConverter.getTypeDescriptor(CurveRenderer.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(WmfBoundsObject.class), ValueConverter.getTypeDescriptor(WmfBoundsHandler.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(WmfRectObject.class), ValueConverter.getTypeDescriptor(WmfRectObjectHandler.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(WmfPolygonRecord.class), ValueConverter.getTypeDescriptor(WmfPolygonRenderer.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(WmfFloodFillRecord.class), ValueConverter.getTypeDescriptor(WmfFloodFillHandler.class));
        // WmfEllipseSettingsRecord, WmfEllipseRecord and EllipseRecord map to three different
        // classes: WmfEllipseHandler, WmfEllipseRenderer and EllipseRenderer respectively.
        typeMap.addItem(ValueConverter.getTypeDescriptor(WmfEllipseSettingsRecord.class), ValueConverter.getTypeDescriptor(WmfEllipseHandler.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(WmfPointArrayObject.class), ValueConverter.getTypeDescriptor(CopyPixelRecord.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(ReservedRecord.class), ValueConverter.getTypeDescriptor(ReservedHandler.class));
        // The extended flood-fill record has its own entry, separate from WmfFloodFillRecord,
        // which maps to WmfFloodFillHandler. Each of the two is matched only by its own class.
        typeMap.addItem(ValueConverter.getTypeDescriptor(WmfExtFloodFillRecord.class), ValueConverter.getTypeDescriptor(WmfExtFloodFillRenderer.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(PointSetRecord.class), ValueConverter.getTypeDescriptor(SetPointRecord.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(WmfPaletteObject.class), ValueConverter.getTypeDescriptor(WmfPaletteHandler.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(WmfRecordRegion.class), ValueConverter.getTypeDescriptor(WmfPatBltHandler.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(WmfRecordPolyPolyline.class), ValueConverter.getTypeDescriptor(WmfSetPixelHandler.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(EllipseRecord.class), ValueConverter.getTypeDescriptor(EllipseRenderer.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(WmfSingleValueObject.class), ValueConverter.getTypeDescriptor(WmfInvertRegionHandler.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(WmfFillRegionRecord.class), ValueConverter.getTypeDescriptor(WmfFillRegionRenderer.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(TextStyleRecord.class), ValueConverter.getTypeDescriptor(TextRenderer.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(PolygonRecord.class), ValueConverter.getTypeDescriptor(PolygonRenderer.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(PieRecord.class), ValueConverter.getTypeDescriptor(PieRenderer.class));
        // SetDibToDevRecord from the records package is paired with WmfSetDibToDevRecord from the
        // renderers package. The latter is the handler that createHandler instantiates and casts
        // to ObjectRenderer.
        typeMap.addItem(ValueConverter.getTypeDescriptor(SetDibToDevRecord.class), ValueConverter.getTypeDescriptor(WmfSetDibToDevRecord.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(WmfStretchBltRecord.class), ValueConverter.getTypeDescriptor(WmfStretchBltRenderer.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(ArcRecord.class), ValueConverter.getTypeDescriptor(ArcRenderer.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(WmfDibBitsRecord.class), ValueConverter.getTypeDescriptor(WmfDibBitsRenderer.class));
        typeMap.addItem(ValueConverter.getTypeDescriptor(WmfSetDibRecord.class), ValueConverter.getTypeDescriptor(WmfSetDibRenderer.class));
        // EmptyRecord is registered explicitly, so it receives a NoOpRecord instance rather than
        // the EmptyRenderer that unregistered types fall back to. Removing this line would move it
        // onto that fallback.
        typeMap.addItem(ValueConverter.getTypeDescriptor(EmptyRecord.class), ValueConverter.getTypeDescriptor(NoOpRecord.class));
        // The end marker likewise gets its own no-op renderer. As the last addition, it completes
        // the table before createHandler can run, because the JVM finishes a class's static
        // initialization before other code can use the class.
        typeMap.addItem(ValueConverter.getTypeDescriptor(EndOfRecordMarker.class), ValueConverter.getTypeDescriptor(WmfNoOpRenderer.class));
    }

    // Creates the renderer registered for the object's type; unregistered types get an empty renderer.
    public static ObjectRenderer createHandler(ImagingObject obj) {
        // The record's type is checked first, so get_Item is only asked for keys the table holds.
        // ObjectUtils.getType is called twice for the same object, once here and once for the
        // fetch, so both calls must yield equal descriptors for the check to guard the fetch.
        if (typeMap.containsKey(ObjectUtils.getType(obj))) {
            // The registered class is built from an empty argument array, so every value class
            // must be constructible with no arguments. Since only classes are stored in the table,
            // no handler object is kept between calls. The cast succeeds only if that class is an
            // ObjectRenderer; otherwise Java throws ClassCastException here. For example, a
            // RopRecord instance looks up SetRopRecord, which is built and returned.
            return (ObjectRenderer)Instantiator.createInstance(typeMap.get_Item(ObjectUtils.getType(obj)), new Object[0]);
        }

        // Fallback for any type with no entry, such as a record class that exists in the records
        // package but is never registered above. A new EmptyRenderer is made on each miss, so
        // callers can use the result without a null check.
        return new EmptyRenderer();
    }

    /**
     * Private and empty, so the class cannot be instantiated and everything it offers is reached
     * statically.
     */
    private HandlerRegistry() { }
}

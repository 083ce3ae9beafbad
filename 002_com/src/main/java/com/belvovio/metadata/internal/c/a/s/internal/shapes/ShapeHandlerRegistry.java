/*
 * Maps integer record-type codes to record reader instances, so a caller can dispatch each record
 * by its type. The table is a static dictionary filled once by the static initializer when the
 * class loads. getHandler looks up a code and returns the shared fallback reader for any code not
 * in the table. Every caller receives the same reader objects, so one reader instance handles
 * every record with its code, across all uses of the class.
 */
package com.belvovio.metadata.internal.c.a.s.internal.shapes;

import com.belvovio.metadata.internal.ported.dotnet.system.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.AnimatePaletteRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.ArcRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.BitBltRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.ChordRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.CreateBrushIndirectRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.CreateFontIndirectRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.CreatePaletteRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.CreatePatternBrushRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.CreatePenIndirectRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.CreateRegionRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.DefaultRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.DeleteObjectRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.DibBitBltRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.DibCreatePatternBrushRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.DibStretchBltRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.EllipseRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.EofRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.EscapeRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.ExcludeClipRectRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.ExtFloodFillRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.ExtTextOutRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.FillRegionRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.FloodFillRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.FrameRegionRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.IntersectClipRectRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.InvertRegionRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.LineToRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.MoveToRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.OffsetClipRgnRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.OffsetViewportOrgRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.OffsetWindowOrgRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.PaintRegionRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.PatBltRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.PieRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.PolyPolygonRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.PolygonRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.PolylineRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.RealizePaletteRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.RectangleRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.ResizePaletteRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.RestoreDcRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.RoundRectRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.SaveDcRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.ScaleViewportExtRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.ScaleWindowExtRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.SelectClipRegionRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.SelectObjectRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.SelectPaletteRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.SetBkColorRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.SetBkModeRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.SetDibToDevRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.SetLayoutRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.SetMapModeRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.SetMapperFlagsRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.SetPalEntriesRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.SetPixelRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.SetPolyFillModeRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.SetRelAbsRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.SetRop2RecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.SetStretchBltModeRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.SetTextAlignRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.SetTextCharExtraRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.SetTextColorRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.SetTextJustificationRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.SetViewportExtRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.SetViewportOrgRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.SetWindowExtRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.SetWindowOrgRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.StretchBltRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.StretchDibRecordReader;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.records.TextOutRecordReader;

/**
 * Has only static members; callers use getHandler and never need an instance.
 */
public class ShapeHandlerRegistry {
    /**
     * Keyed by record-type code. Each value is a single reader object created in the initializer
     * and returned on every lookup of that code.
     */
    private static final Dictionary<Integer, WmfRecordReader> handlersByType = new Dictionary<Integer, WmfRecordReader>();
    // Used for record types that have no registered handler
    private static final DefaultRecordReader fallbackHandler = new DefaultRecordReader();

    static {
        // Each addItem pairs one code with one reader. The codes are neither sorted nor
        // contiguous, and insertion order does not affect lookup. A new record type needs its own
        // line here, with a code not already used.
        handlersByType.addItem(2338, new BitBltRecordReader());
        handlersByType.addItem(2368, new DibBitBltRecordReader());
        handlersByType.addItem(2881, new DibStretchBltRecordReader());
        handlersByType.addItem(3379, new SetDibToDevRecordReader());
        handlersByType.addItem(2851, new StretchBltRecordReader());
        handlersByType.addItem(3907, new StretchDibRecordReader());
        // Code 0 is registered like any other, so getHandler(0) returns this reader and never the
        // fallback; zero is not treated as a missing code.
        handlersByType.addItem(0, new EofRecordReader());
        handlersByType.addItem(2071, new ArcRecordReader());
        handlersByType.addItem(2096, new ChordRecordReader());
        handlersByType.addItem(1048, new EllipseRecordReader());
        handlersByType.addItem(1352, new ExtFloodFillRecordReader());
        handlersByType.addItem(2610, new ExtTextOutRecordReader());
        handlersByType.addItem(552, new FillRegionRecordReader());
        handlersByType.addItem(1049, new FloodFillRecordReader());
        handlersByType.addItem(1065, new FrameRegionRecordReader());
        handlersByType.addItem(298, new InvertRegionRecordReader());
        // Neighbouring codes can map to unrelated readers, so one code cannot be inferred from
        // another. For example getHandler(531) returns this LineToRecordReader instance, while
        // getHandler(532) returns the MoveToRecordReader registered further down.
        handlersByType.addItem(531, new LineToRecordReader());
        handlersByType.addItem(299, new PaintRegionRecordReader());
        handlersByType.addItem(1565, new PatBltRecordReader());
        handlersByType.addItem(2074, new PieRecordReader());
        handlersByType.addItem(805, new PolylineRecordReader());
        handlersByType.addItem(804, new PolygonRecordReader());
        handlersByType.addItem(1336, new PolyPolygonRecordReader());
        handlersByType.addItem(1051, new RectangleRecordReader());
        handlersByType.addItem(1564, new RoundRectRecordReader());
        handlersByType.addItem(1055, new SetPixelRecordReader());
        handlersByType.addItem(1313, new TextOutRecordReader());
        // Registration order within this block has no effect on which reader a code yields; the
        // blank-free sequence simply lists one pair per line.
        handlersByType.addItem(764, new CreateBrushIndirectRecordReader());
        handlersByType.addItem(763, new CreateFontIndirectRecordReader());
        handlersByType.addItem(247, new CreatePaletteRecordReader());
        handlersByType.addItem(505, new CreatePatternBrushRecordReader());
        handlersByType.addItem(762, new CreatePenIndirectRecordReader());
        handlersByType.addItem(1791, new CreateRegionRecordReader());
        handlersByType.addItem(496, new DeleteObjectRecordReader());
        handlersByType.addItem(322, new DibCreatePatternBrushRecordReader());
        handlersByType.addItem(300, new SelectClipRegionRecordReader());
        handlersByType.addItem(301, new SelectObjectRecordReader());
        handlersByType.addItem(564, new SelectPaletteRecordReader());
        handlersByType.addItem(1078, new AnimatePaletteRecordReader());
        handlersByType.addItem(1045, new ExcludeClipRectRecordReader());
        handlersByType.addItem(1046, new IntersectClipRectRecordReader());
        handlersByType.addItem(532, new MoveToRecordReader());
        handlersByType.addItem(544, new OffsetClipRgnRecordReader());
        handlersByType.addItem(529, new OffsetViewportOrgRecordReader());
        handlersByType.addItem(527, new OffsetWindowOrgRecordReader());
        handlersByType.addItem(53, new RealizePaletteRecordReader());
        handlersByType.addItem(313, new ResizePaletteRecordReader());
        handlersByType.addItem(295, new RestoreDcRecordReader());
        handlersByType.addItem(30, new SaveDcRecordReader());
        handlersByType.addItem(1042, new ScaleViewportExtRecordReader());
        handlersByType.addItem(1040, new ScaleWindowExtRecordReader());
        handlersByType.addItem(513, new SetBkColorRecordReader());
        handlersByType.addItem(258, new SetBkModeRecordReader());
        handlersByType.addItem(329, new SetLayoutRecordReader());
        handlersByType.addItem(259, new SetMapModeRecordReader());
        handlersByType.addItem(561, new SetMapperFlagsRecordReader());
        handlersByType.addItem(55, new SetPalEntriesRecordReader());
        handlersByType.addItem(262, new SetPolyFillModeRecordReader());
        handlersByType.addItem(261, new SetRelAbsRecordReader());
        handlersByType.addItem(260, new SetRop2RecordReader());
        handlersByType.addItem(263, new SetStretchBltModeRecordReader());
        handlersByType.addItem(302, new SetTextAlignRecordReader());
        handlersByType.addItem(264, new SetTextCharExtraRecordReader());
        handlersByType.addItem(521, new SetTextColorRecordReader());
        handlersByType.addItem(522, new SetTextJustificationRecordReader());
        handlersByType.addItem(526, new SetViewportExtRecordReader());
        handlersByType.addItem(525, new SetViewportOrgRecordReader());
        handlersByType.addItem(524, new SetWindowExtRecordReader());
        handlersByType.addItem(523, new SetWindowOrgRecordReader());
        // After this block finishes, the shown code never changes the table again, because the
        // field is private and only this initializer adds to it.
        handlersByType.addItem(1574, new EscapeRecordReader());
    }

    /**
     * Never returns null, since every stored value and the fallback are objects created in this
     * class. Example: getHandler(1) finds no entry for 1 and returns fallbackHandler; a negative
     * code does the same. A registered code such as 1048 returns its EllipseRecordReader.
     */
    public static WmfRecordReader getHandler(int recordType) {
        WmfRecordReader handler = fallbackHandler;
        // Checking first keeps unknown codes on the fallback path instead of asking the indexer
        // for a key it does not hold.
        if (handlersByType.containsKey(recordType))
            handler = handlersByType.get_Item(recordType);
        return handler;
    }
}

/*
 * Maps integer record codes to OperationBase objects so that a caller holding a code can fetch the
 * object that handles it. The table is filled once by a static initializer with 71 entries whose
 * codes are all distinct, and nothing in this class changes it afterwards. All lookups go through
 * getOperation, which checks for the key before reading it and returns null when the code has no
 * entry. Because each entry is created once, every caller asking for the same code receives the
 * same operation object.
 */
package com.belvovio.metadata.internal.color.api.shared.internal.bitwise;

import com.belvovio.metadata.internal.color.api.shared.internal.render.RestoreDcOp;
import com.belvovio.metadata.internal.color.api.shared.internal.render.SetDibToDevOp;
import com.belvovio.metadata.internal.color.api.shared.internal.render.CreateFontOp;
import com.belvovio.metadata.internal.color.api.shared.internal.render.PortionFormat;
import com.belvovio.metadata.internal.color.api.shared.internal.render.PieOp;
import com.belvovio.metadata.internal.color.api.shared.internal.render.Band;
import com.belvovio.metadata.internal.color.api.shared.internal.render.SetTextColorOp;
import com.belvovio.metadata.internal.color.api.shared.internal.render.BlockReader;
import com.belvovio.metadata.internal.color.api.shared.internal.render.ImageData;
import com.belvovio.metadata.internal.color.api.shared.internal.render.PolyPolygonOp;
import com.belvovio.metadata.internal.color.api.shared.internal.render.DibBitBltOp;
import com.belvovio.metadata.internal.color.api.shared.internal.render.Resolution;
import com.belvovio.metadata.internal.color.api.shared.internal.render.SetBkModeOp;
import com.belvovio.metadata.internal.color.api.shared.internal.render.CellAddressFormatter;
import com.belvovio.metadata.internal.color.api.shared.internal.render.OffsetWindowOrgOp;
import com.belvovio.metadata.internal.color.api.shared.internal.render.StretchDibOp;
import com.belvovio.metadata.internal.color.api.shared.internal.render.SelectPaletteOp;
import com.belvovio.metadata.internal.color.api.shared.internal.render.Component;
import com.belvovio.metadata.internal.color.api.shared.internal.render.Image2;
import com.belvovio.metadata.internal.color.api.shared.internal.render.Bitstream;
import com.belvovio.metadata.internal.color.api.shared.internal.render.PaintRegionOp;
import com.belvovio.metadata.internal.color.api.shared.internal.render.EscapeOp;
import com.belvovio.metadata.internal.color.api.shared.internal.render.FrameRegionOp;
import com.belvovio.metadata.internal.color.api.shared.internal.render.AnimatePaletteOp;
import com.belvovio.metadata.internal.color.api.shared.internal.render.InputSource2;
import com.belvovio.metadata.internal.color.api.shared.internal.render.CodeBlock;
import com.belvovio.metadata.internal.color.api.shared.internal.render.Segment;
import com.belvovio.metadata.internal.color.api.shared.internal.render.SetLayoutOp;
import com.belvovio.metadata.internal.color.api.shared.internal.render.SetTextAlignOp;
import com.belvovio.metadata.internal.color.api.shared.internal.render.SetPaletteEntriesOp;
import com.belvovio.metadata.internal.color.api.shared.internal.render.Brush;
import com.belvovio.metadata.internal.color.api.shared.internal.render.TileArray;
import com.belvovio.metadata.internal.color.api.shared.internal.render.TileGrid;
import com.belvovio.metadata.internal.color.api.shared.internal.render.StreamReader;
import com.belvovio.metadata.internal.color.api.shared.internal.render.MarkerHandler;
import com.belvovio.metadata.internal.color.api.shared.internal.render.MarkerRegistry;
import com.belvovio.metadata.internal.color.api.shared.internal.render.SaveDcOp;
import com.belvovio.metadata.internal.color.api.shared.internal.render.SetTextJustificationOp;
import com.belvovio.metadata.internal.color.api.shared.internal.render.EllipseOp;
import com.belvovio.metadata.internal.color.api.shared.internal.render.SetStretchBltModeOp;
import com.belvovio.metadata.internal.color.api.shared.internal.render.LineToOp;
import com.belvovio.metadata.internal.color.api.shared.internal.render.ArcOp;
import com.belvovio.metadata.internal.color.api.shared.internal.render.IntersectClipRectOp;
import com.belvovio.metadata.internal.color.api.shared.internal.render.EndOfFileOp;
import com.belvovio.metadata.internal.color.api.shared.internal.render.SetPixelOp;
import com.belvovio.metadata.internal.color.api.shared.internal.render.InvertRegionOp;
import com.belvovio.metadata.internal.c.a.s.internal.render.IntValueOp;
import com.belvovio.metadata.internal.c.a.s.internal.render.ImageDrawOp;
import com.belvovio.metadata.internal.c.a.s.internal.render.ShapeFillOp;
import com.belvovio.metadata.internal.c.a.s.internal.render.CompositeDrawOp;
import com.belvovio.metadata.internal.c.a.s.internal.render.BitmapBlendOp;
import com.belvovio.metadata.internal.c.a.s.internal.render.ColorValueOp;
import com.belvovio.metadata.internal.c.a.s.internal.render.BrushSetOp;
import com.belvovio.metadata.internal.c.a.s.internal.render.FloodFillOp;
import com.belvovio.metadata.internal.c.a.s.internal.render.PatternSetOp;
import com.belvovio.metadata.internal.c.a.s.internal.render.ObjectValueOp;
import com.belvovio.metadata.internal.c.a.s.internal.render.GradientOp;
import com.belvovio.metadata.internal.color.api.shared.internal.render.ScalingAwareElement;
import com.belvovio.metadata.internal.color.api.shared.internal.render.AxisElement;
import com.belvovio.metadata.internal.color.api.shared.internal.render.ModuleMapper;
import com.belvovio.metadata.internal.color.api.shared.internal.render.StretchBltOp;
import com.belvovio.metadata.internal.color.api.shared.internal.render.DeleteObjectOp;
import com.belvovio.metadata.internal.color.api.shared.internal.render.Report;
import com.belvovio.metadata.internal.c.a.s.internal.render.DrawingHelper;
import com.belvovio.metadata.internal.color.api.shared.internal.render.ScaleViewportExtOp;
import com.belvovio.metadata.internal.color.api.shared.internal.render.compositingMode;
import com.belvovio.metadata.internal.c.a.s.internal.render.PointTransformFilter;
import com.belvovio.metadata.internal.c.a.s.internal.render.TextRunPainter;
import com.belvovio.metadata.internal.c.a.s.internal.render.FloatValueOp;
import com.belvovio.metadata.internal.c.a.s.internal.render.FlagCheckOp;
import com.belvovio.metadata.internal.c.a.s.internal.render.PointSetOp;
import com.belvovio.metadata.internal.color.api.shared.Collections.Generic.Dictionary;

/**
 * Holds no instance state: the only field and the only method are static, so the class is used
 * without creating an object of it.
 */
public class OperationRegistry {
    /**
     * Keyed by boxed Integer codes. Each value is a single operation object built while the class
     * loads, and that same object is handed out on every lookup of its code, so any state an
     * operation keeps is shared by all callers. The field is private and final, and only the
     * static block below adds to it.
     */
    private static final Dictionary<Integer, OperationBase> OPERATIONS = new Dictionary<Integer, OperationBase>();

    static {
        // Entries are added in no sorted order, and order does not affect lookup because each code
        // appears once. When registering a new operation, choose a code not already used here so a
        // lookup still has exactly one answer.
        OPERATIONS.addItem(Integer.valueOf(2338), new CompositeDrawOp());
        OPERATIONS.addItem(Integer.valueOf(2368), new DibBitBltOp());
        OPERATIONS.addItem(Integer.valueOf(2881), new GradientOp());
        OPERATIONS.addItem(Integer.valueOf(3379), new SetDibToDevOp());
        OPERATIONS.addItem(Integer.valueOf(2851), new StretchBltOp());
        OPERATIONS.addItem(Integer.valueOf(3907), new StretchDibOp());
        // Code 0 maps to EndOfFileOp. The record loop in Watch likewise stops after a record whose
        // type is 0.
        OPERATIONS.addItem(Integer.valueOf(0), new EndOfFileOp());
        OPERATIONS.addItem(Integer.valueOf(2071), new ArcOp());
        OPERATIONS.addItem(Integer.valueOf(2096), new StreamReader());
        OPERATIONS.addItem(Integer.valueOf(1048), new EllipseOp());
        OPERATIONS.addItem(Integer.valueOf(1352), new FloodFillOp());
        OPERATIONS.addItem(Integer.valueOf(2610), new DrawingHelper());
        OPERATIONS.addItem(Integer.valueOf(552), new TileArray());
        OPERATIONS.addItem(Integer.valueOf(1049), new Segment());
        OPERATIONS.addItem(Integer.valueOf(1065), new FrameRegionOp());
        OPERATIONS.addItem(Integer.valueOf(298), new InvertRegionOp());
        OPERATIONS.addItem(Integer.valueOf(531), new LineToOp());
        OPERATIONS.addItem(Integer.valueOf(299), new PaintRegionOp());
        OPERATIONS.addItem(Integer.valueOf(1565), new BitmapBlendOp());
        OPERATIONS.addItem(Integer.valueOf(2074), new PieOp());
        OPERATIONS.addItem(Integer.valueOf(805), new AxisElement());
        OPERATIONS.addItem(Integer.valueOf(804), new ShapeFillOp());
        OPERATIONS.addItem(Integer.valueOf(1336), new PolyPolygonOp());
        OPERATIONS.addItem(Integer.valueOf(1051), new ImageData());
        OPERATIONS.addItem(Integer.valueOf(1564), new Component());
        OPERATIONS.addItem(Integer.valueOf(1055), new SetPixelOp());
        OPERATIONS.addItem(Integer.valueOf(1313), new TextRunPainter());
        OPERATIONS.addItem(Integer.valueOf(764), new FloatValueOp());
        OPERATIONS.addItem(Integer.valueOf(763), new CreateFontOp());
        // Neighbouring codes such as 762, 763 and 764 map to unrelated classes (IntValueOp,
        // CreateFontOp, FloatValueOp), so a code's neighbours say nothing about its handler.
        OPERATIONS.addItem(Integer.valueOf(247), new ObjectValueOp());
        OPERATIONS.addItem(Integer.valueOf(505), new PatternSetOp());
        OPERATIONS.addItem(Integer.valueOf(762), new IntValueOp());
        OPERATIONS.addItem(Integer.valueOf(1791), new ColorValueOp());
        OPERATIONS.addItem(Integer.valueOf(496), new DeleteObjectOp());
        OPERATIONS.addItem(Integer.valueOf(322), new PortionFormat());
        OPERATIONS.addItem(Integer.valueOf(300), new TileGrid());
        OPERATIONS.addItem(Integer.valueOf(301), new BrushSetOp());
        OPERATIONS.addItem(Integer.valueOf(564), new SelectPaletteOp());
        OPERATIONS.addItem(Integer.valueOf(1078), new AnimatePaletteOp());
        OPERATIONS.addItem(Integer.valueOf(1045), new Band());
        OPERATIONS.addItem(Integer.valueOf(1046), new IntersectClipRectOp());
        OPERATIONS.addItem(Integer.valueOf(532), new Bitstream());
        OPERATIONS.addItem(Integer.valueOf(544), new PointTransformFilter());
        OPERATIONS.addItem(Integer.valueOf(529), new CellAddressFormatter());
        OPERATIONS.addItem(Integer.valueOf(527), new OffsetWindowOrgOp());
        // Codes 53 and 55 have entries but 54 does not, so getOperation(54) returns null.
        OPERATIONS.addItem(Integer.valueOf(53), new InputSource2());
        OPERATIONS.addItem(Integer.valueOf(313), new MarkerHandler());
        OPERATIONS.addItem(Integer.valueOf(295), new RestoreDcOp());
        OPERATIONS.addItem(Integer.valueOf(30), new SaveDcOp());
        OPERATIONS.addItem(Integer.valueOf(1042), new ScaleViewportExtOp());
        OPERATIONS.addItem(Integer.valueOf(1040), new Image2());
        OPERATIONS.addItem(Integer.valueOf(513), new ModuleMapper());
        // Codes 258 through 264 each have an entry, spread over this block in mixed order. Code
        // 265 has none, so getOperation(265) returns null.
        OPERATIONS.addItem(Integer.valueOf(258), new SetBkModeOp());
        OPERATIONS.addItem(Integer.valueOf(329), new SetLayoutOp());
        OPERATIONS.addItem(Integer.valueOf(259), new BlockReader());
        OPERATIONS.addItem(Integer.valueOf(561), new FlagCheckOp());
        OPERATIONS.addItem(Integer.valueOf(55), new SetPaletteEntriesOp());
        OPERATIONS.addItem(Integer.valueOf(262), new Resolution());
        OPERATIONS.addItem(Integer.valueOf(261), new compositingMode());
        OPERATIONS.addItem(Integer.valueOf(260), new MarkerRegistry());
        OPERATIONS.addItem(Integer.valueOf(263), new SetStretchBltModeOp());
        OPERATIONS.addItem(Integer.valueOf(302), new SetTextAlignOp());
        OPERATIONS.addItem(Integer.valueOf(264), new CodeBlock());
        OPERATIONS.addItem(Integer.valueOf(521), new SetTextColorOp());
        OPERATIONS.addItem(Integer.valueOf(522), new SetTextJustificationOp());
        OPERATIONS.addItem(Integer.valueOf(526), new Report());
        OPERATIONS.addItem(Integer.valueOf(525), new PointSetOp());
        OPERATIONS.addItem(Integer.valueOf(524), new Brush());
        OPERATIONS.addItem(Integer.valueOf(523), new ScalingAwareElement());
        OPERATIONS.addItem(Integer.valueOf(1574), new EscapeOp());
        // 65535 is the largest code in the table and the only one above 3907. The int argument is
        // compared as is, so a negative value such as -1 does not match it and yields null.
        OPERATIONS.addItem(Integer.valueOf(65535), new ImageDrawOp());
    }

    /**
     * Returns the operation stored for code, or null when the code has no entry. For example,
     * getOperation(2071) gives the ArcOp created at load time, and getOperation(1) gives null
     * because 1 is never registered. Callers must check for null before using the result. The int
     * is boxed to Integer for both dictionary calls.
     */
    public static OperationBase getOperation(int code) {
        // Starts as null so that an unregistered code falls straight through to the return.
        OperationBase operation = null;
        // The key is checked first so get_Item is only reached for codes known to be present, and
        // the null result for unknown codes does not depend on how get_Item treats a missing key.
        if (OPERATIONS.containsKey(code)) {
            operation = OPERATIONS.get_Item(code);
        }
        // Every code is looked up twice (once in containsKey, once in get_Item); a single lookup
        // would need a dictionary call that signals absence itself.
        return operation;
    }
}

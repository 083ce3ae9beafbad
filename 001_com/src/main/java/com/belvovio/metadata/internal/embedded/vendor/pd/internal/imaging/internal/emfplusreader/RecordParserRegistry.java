/*
 * Maps each EMF+ record type, the 16-bit value that readHeader stores as flagsLow, to one parser
 * instance, and returns a SeekFilter for any type without an entry. The table is filled once, in a
 * static initializer that runs when the class is first used, and nothing in this class changes it
 * afterwards. Every request for the same type therefore returns the same object. Because parsers
 * are shared across all records and all readers, any state a parser keeps between calls is seen by
 * later records. RecordListReader is the caller: it reads a header, asks for a parser, then lets
 * that parser consume the body.
 */
package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader;

import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.BeginContainerNoParamsParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.BeginContainerParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.ClearParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.CommentParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.DrawArcParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.DrawBeziersParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.DrawClosedCurveParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.DrawCurveParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.DrawDriverStringParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.DrawEllipseParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.DrawImageParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.DrawImagePointsParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.DrawLinesParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.DrawPathParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.DrawPieParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.DrawRectsParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.DrawStringParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.EndContainerParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.EndOfFileParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.FillClosedCurveParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.FillEllipseParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.FillPathParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.FillPieParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.FillPolygonParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.FillRectsParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.FillRegionParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.GetDcParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.HeaderParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.MultiplyWorldTransformParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.ObjectParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.OffsetClipParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.ResetClipParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.ResetWorldTransformParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.RestoreParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.RotateWorldTransformParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.SaveParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.ScaleWorldTransformParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2.SeekFilter;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.SerializableObjectParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.SetAntiAliasModeParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.SetClipPathParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.SetClipRectParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.SetClipRegionParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.SetCompositingModeParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.SetCompositingQualityParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.SetInterpolationModeParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.SetPageTransformParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.SetPixelOffsetModeParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.SetRenderingOriginParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.SetTextContrastParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.SetTextRenderingHintParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.SetTsClipParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.SetTsGraphicsParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.SetWorldTransformParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusparsers.TranslateWorldTransformParser;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.collections.Dictionary2;

class RecordParserRegistry {
    /**
     * Fallback for unregistered types. It is declared as a SeekFilter but returned as a
     * RecordParser, so SeekFilter must extend RecordParser. RecordListReader then uses the record
     * width to skip whatever bytes this parser leaves unread.
     */
    private static SeekFilter defaultParser = new SeekFilter();
    /**
     * Keys are boxed Short values, and getParser's short argument is autoboxed to Short for the
     * lookup.
     */
    private static Dictionary2<Short, RecordParser> parsers;

    // Parsers keyed by EMF+ record type.
    static {
        // All 54 keys lie between 16385 and 16442 (0x4001 to 0x403A), so each fits in a positive
        // short. Types 16389 to 16391 and 16439 have no entry and fall back to the SeekFilter.
        parsers = new Dictionary2<Short, RecordParser>();
        // The clip records occupy 16433 to 16437. These calls are not in numeric order, but each
        // type appears only once, so no entry overwrites another.
        parsers.addItem(Short.valueOf((short) 16437), new OffsetClipParser());
        parsers.addItem(Short.valueOf((short) 16433), new ResetClipParser());
        parsers.addItem(Short.valueOf((short) 16435), new SetClipPathParser());
        parsers.addItem(Short.valueOf((short) 16434), new SetClipRectParser());
        parsers.addItem(Short.valueOf((short) 16436), new SetClipRegionParser());
        // Keys 16385 to 16388, for the header, end-of-file, comment and GetDc parsers, form the
        // lowest block.
        parsers.addItem(Short.valueOf((short) 16387), new CommentParser());
        parsers.addItem(Short.valueOf((short) 16386), new EndOfFileParser());
        parsers.addItem(Short.valueOf((short) 16388), new GetDcParser());
        parsers.addItem(Short.valueOf((short) 16385), new HeaderParser());
        // Clear and the draw and fill records take 16393 to 16412 without gaps. DrawDriverString
        // is separate at 16438, next to the clip block.
        parsers.addItem(Short.valueOf((short) 16393), new ClearParser());
        parsers.addItem(Short.valueOf((short) 16402), new DrawArcParser());
        parsers.addItem(Short.valueOf((short) 16409), new DrawBeziersParser());
        parsers.addItem(Short.valueOf((short) 16407), new DrawClosedCurveParser());
        parsers.addItem(Short.valueOf((short) 16408), new DrawCurveParser());
        parsers.addItem(Short.valueOf((short) 16438), new DrawDriverStringParser());
        parsers.addItem(Short.valueOf((short) 16399), new DrawEllipseParser());
        parsers.addItem(Short.valueOf((short) 16410), new DrawImageParser());
        parsers.addItem(Short.valueOf((short) 16411), new DrawImagePointsParser());
        parsers.addItem(Short.valueOf((short) 16397), new DrawLinesParser());
        parsers.addItem(Short.valueOf((short) 16405), new DrawPathParser());
        parsers.addItem(Short.valueOf((short) 16401), new DrawPieParser());
        parsers.addItem(Short.valueOf((short) 16395), new DrawRectsParser());
        parsers.addItem(Short.valueOf((short) 16412), new DrawStringParser());
        parsers.addItem(Short.valueOf((short) 16406), new FillClosedCurveParser());
        parsers.addItem(Short.valueOf((short) 16398), new FillEllipseParser());
        parsers.addItem(Short.valueOf((short) 16404), new FillPathParser());
        parsers.addItem(Short.valueOf((short) 16400), new FillPieParser());
        parsers.addItem(Short.valueOf((short) 16396), new FillPolygonParser());
        parsers.addItem(Short.valueOf((short) 16394), new FillRectsParser());
        parsers.addItem(Short.valueOf((short) 16403), new FillRegionParser());
        // ObjectParser sits at 16392, just below the drawing block. SerializableObjectParser sits
        // at 16440, just above the unregistered 16439.
        parsers.addItem(Short.valueOf((short) 16392), new ObjectParser());
        parsers.addItem(Short.valueOf((short) 16440), new SerializableObjectParser());
        // The rendering-state settings cover 16413 to 16420, registered in a different order from
        // their numbers.
        parsers.addItem(Short.valueOf((short) 16414), new SetAntiAliasModeParser());
        parsers.addItem(Short.valueOf((short) 16419), new SetCompositingModeParser());
        parsers.addItem(Short.valueOf((short) 16420), new SetCompositingQualityParser());
        parsers.addItem(Short.valueOf((short) 16417), new SetInterpolationModeParser());
        parsers.addItem(Short.valueOf((short) 16418), new SetPixelOffsetModeParser());
        parsers.addItem(Short.valueOf((short) 16413), new SetRenderingOriginParser());
        parsers.addItem(Short.valueOf((short) 16416), new SetTextContrastParser());
        parsers.addItem(Short.valueOf((short) 16415), new SetTextRenderingHintParser());
        // Save, Restore and the three container records take 16421 to 16425.
        parsers.addItem(Short.valueOf((short) 16423), new BeginContainerParser());
        parsers.addItem(Short.valueOf((short) 16424), new BeginContainerNoParamsParser());
        parsers.addItem(Short.valueOf((short) 16425), new EndContainerParser());
        parsers.addItem(Short.valueOf((short) 16422), new RestoreParser());
        parsers.addItem(Short.valueOf((short) 16421), new SaveParser());
        // The two SetTs parsers hold the highest keys, 16441 and 16442.
        parsers.addItem(Short.valueOf((short) 16442), new SetTsClipParser());
        parsers.addItem(Short.valueOf((short) 16441), new SetTsGraphicsParser());
        // The world and page transform records cover 16426 to 16432.
        parsers.addItem(Short.valueOf((short) 16428), new MultiplyWorldTransformParser());
        parsers.addItem(Short.valueOf((short) 16427), new ResetWorldTransformParser());
        parsers.addItem(Short.valueOf((short) 16431), new RotateWorldTransformParser());
        parsers.addItem(Short.valueOf((short) 16430), new ScaleWorldTransformParser());
        parsers.addItem(Short.valueOf((short) 16432), new SetPageTransformParser());
        parsers.addItem(Short.valueOf((short) 16426), new SetWorldTransformParser());
        parsers.addItem(Short.valueOf((short) 16429), new TranslateWorldTransformParser());
    }

    /**
     * Checks containsKey and then calls get_Item, returning the shared SeekFilter when the type is
     * absent. For example, 16385 yields the HeaderParser and 16389 yields the SeekFilter. Every
     * stored value and the fallback are non-null instances. When readHeader rejects a type it
     * leaves flagsLow unset, so the lookup uses whatever value the header already held.
     */
    public static RecordParser getParser(short type) {
        return (parsers.containsKey(type))
                ? parsers.get_Item(type)
                : defaultParser;
    }
}

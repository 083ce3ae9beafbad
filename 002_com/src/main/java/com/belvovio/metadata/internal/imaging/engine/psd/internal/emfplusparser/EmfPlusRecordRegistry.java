/*
 * Maps EMF+ record type codes to the handler instances that parse them. The table is filled once,
 * in a static initializer, with one shared handler object per code. findHandler is the only
 * lookup, and EmfPlusRecordReader calls it for each record header. It returns either the
 * registered handler or a single SkipRecordHandler for any code not in the table. Because each
 * handler instance is reused for every record of its type, a handler that kept state between calls
 * would carry it over from one record to the next.
 */
package com.belvovio.metadata.internal.imaging.engine.psd.internal.emfplusparser;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.handlers.BeginContainerNoParamsRecordHandler;
import com.belvovio.metadata.internal.c.a.psd.internal.handlers.BrushRecordHandler;
import com.belvovio.metadata.internal.c.a.psd.internal.handlers.ChannelDataHandler;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.handlers.ClearRecordHandler;
import com.belvovio.metadata.internal.c.a.psd.internal.handlers.ColorHandler;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.handlers.DrawPathRecordHandler;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.handlers.DrawPieRecordHandler;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.handlers.DrawStringRecordHandler;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.handlers.EndContainerRecordHandler;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.handlers.EndOfFileRecordHandler;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.handlers.FillPathRecordHandler;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.handlers.FillRegionRecordHandler;
import com.belvovio.metadata.internal.c.a.psd.internal.handlers.FontRecordHandler;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.handlers.GetDcRecordHandler;
import com.belvovio.metadata.internal.c.a.psd.internal.handlers.GuideHandler;
import com.belvovio.metadata.internal.c.a.psd.internal.handlers.ImageRecordHandler;
import com.belvovio.metadata.internal.c.a.psd.internal.handlers.ImageResourceHandler;
import com.belvovio.metadata.internal.c.a.psd.internal.handlers.LayerBlendHandler;
import com.belvovio.metadata.internal.c.a.psd.internal.handlers.LayerMaskHandler;
import com.belvovio.metadata.internal.c.a.psd.internal.handlers.MatrixRecordHandler;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.handlers.MultiplyWorldTransformRecordHandler;
import com.belvovio.metadata.internal.c.a.psd.internal.handlers.ObjectArrayHandler;
import com.belvovio.metadata.internal.c.a.psd.internal.handlers.ObjectGuidHandler;
import com.belvovio.metadata.internal.c.a.psd.internal.handlers.ObjectSectionHandler;
import com.belvovio.metadata.internal.c.a.psd.internal.handlers.ObjectTypeDispatcher;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.handlers.OffsetClipRecordHandler;
import com.belvovio.metadata.internal.c.a.psd.internal.handlers.PathRecordHandler;
import com.belvovio.metadata.internal.c.a.psd.internal.handlers.PatternHandler;
import com.belvovio.metadata.internal.c.a.psd.internal.handlers.PenRecordHandler;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.handlers.ResetClipRecordHandler;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.handlers.ResetWorldTransformRecordHandler;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.handlers.RestoreRecordHandler;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.handlers.RotateWorldTransformRecordHandler;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.handlers.SaveRecordHandler;
import com.belvovio.metadata.internal.c.a.psd.internal.handlers.ScaleRecordHandler;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.handlers.ScaleWorldTransformRecordHandler;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.handlers.SetAntiAliasModeRecordHandler;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.handlers.SetClipPathRecordHandler;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.handlers.SetClipRegionRecordHandler;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.handlers.SetCompositingModeRecordHandler;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.handlers.SetCompositingQualityRecordHandler;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.handlers.SetInterpolationModeRecordHandler;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.handlers.SetPageTransformRecordHandler;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.handlers.SetPixelOffsetModeRecordHandler;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.handlers.SetRenderingOriginRecordHandler;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.handlers.SetTextContrastRecordHandler;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.handlers.SetTextRenderingHintRecordHandler;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.handlers.SetTsClipRecordHandler;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.handlers.SetTsGraphicsRecordHandler;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.handlers.SetWorldTransformRecordHandler;
import com.belvovio.metadata.internal.c.a.psd.internal.handlers.SkipRecordHandler;
import com.belvovio.metadata.internal.c.a.psd.internal.handlers.SliceHandler;
import com.belvovio.metadata.internal.c.a.psd.internal.handlers.StringRecordHandler;
import com.belvovio.metadata.internal.c.a.psd.internal.handlers.TransformRecordHandler;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.handlers.TranslateWorldTransformRecordHandler;
import com.belvovio.metadata.internal.imaging.engine.psd.system.collections.Generic.Dictionary2;

class EmfPlusRecordRegistry {

    /**
     * Keys are boxed with Short.valueOf here. findHandler's short argument is likewise autoboxed
     * to Short when it is passed to the lookup.
     */
    private static Dictionary2<Short, ObjectHandler> handlers;
    /**
     * This fallback is a single instance shared by every unregistered type. It reads nothing
     * itself and only seeks past the record's data.
     */
    private static SkipRecordHandler unknownRecordHandler = new SkipRecordHandler();

    /**
     * The static block runs once, before the first findHandler call can complete, so the table is
     * full before any lookup.
     */
    static 
    {
        // 54 codes are registered, covering 16385 through 16442 except 16389, 16390, 16391 and
        // 16439. Those four, like any code outside that range, fall to the skip handler.
        handlers = new Dictionary2<Short, ObjectHandler>();
        // Each code appears only once in this block, so the order of these lines does not decide
        // which handler a code gets.
        handlers.addItem(Short.valueOf((short) 16437), new OffsetClipRecordHandler());
        handlers.addItem(Short.valueOf((short) 16433), new ResetClipRecordHandler());
        handlers.addItem(Short.valueOf((short) 16435), new SetClipPathRecordHandler());
        handlers.addItem(Short.valueOf((short) 16434), new ColorHandler());
        handlers.addItem(Short.valueOf((short) 16436), new SetClipRegionRecordHandler());
        // Code 16387 reads exactly getDataSize raw bytes into a ScaleRecord; the reader loop skips
        // anything the record holds past that.
        handlers.addItem(Short.valueOf((short) 16387), new ScaleRecordHandler());
        handlers.addItem(Short.valueOf((short) 16386), new EndOfFileRecordHandler());
        handlers.addItem(Short.valueOf((short) 16388), new GetDcRecordHandler());
        handlers.addItem(Short.valueOf((short) 16385), new ObjectSectionHandler());
        handlers.addItem(Short.valueOf((short) 16393), new ClearRecordHandler());
        // Code 16402 reads two shorts and then long or int bounds into a PathRecord.
        handlers.addItem(Short.valueOf((short) 16402), new PathRecordHandler());
        // Code 16409 reads an int size and a variant payload into a FontRecord.
        handlers.addItem(Short.valueOf((short) 16409), new FontRecordHandler());
        // Code 16407 reads a short style, int flags and a three-way variant payload into a
        // BrushRecord.
        handlers.addItem(Short.valueOf((short) 16407), new BrushRecordHandler());
        // Code 16408 reads a short and three ints, then a payload from one of two readers, into a
        // PenRecord.
        handlers.addItem(Short.valueOf((short) 16408), new PenRecordHandler());
        // Code 16438 reads four ints, a payload, a block and an optional extra section into an
        // ImageRecord. Flag bits 1 and 4 and the extra flag steer which parts are read.
        handlers.addItem(Short.valueOf((short) 16438), new ImageRecordHandler());
        // Code 16399 reads a matrix with LongReader or IntegerReader into a MatrixRecord.
        handlers.addItem(Short.valueOf((short) 16399), new MatrixRecordHandler());
        handlers.addItem(Short.valueOf((short) 16410), new LayerMaskHandler());
        // Code 16411 reads left, top, bounds, format and a variant payload into a StringRecord.
        handlers.addItem(Short.valueOf((short) 16411), new StringRecordHandler());
        handlers.addItem(Short.valueOf((short) 16397), new LayerBlendHandler());
        handlers.addItem(Short.valueOf((short) 16405), new DrawPathRecordHandler());
        handlers.addItem(Short.valueOf((short) 16401), new DrawPieRecordHandler());
        handlers.addItem(Short.valueOf((short) 16395), new ChannelDataHandler());
        handlers.addItem(Short.valueOf((short) 16412), new DrawStringRecordHandler());
        handlers.addItem(Short.valueOf((short) 16406), new ObjectArrayHandler());
        handlers.addItem(Short.valueOf((short) 16398), new GuideHandler());
        handlers.addItem(Short.valueOf((short) 16404), new FillPathRecordHandler());
        handlers.addItem(Short.valueOf((short) 16400), new SliceHandler());
        handlers.addItem(Short.valueOf((short) 16396), new ImageResourceHandler());
        handlers.addItem(Short.valueOf((short) 16394), new PatternHandler());
        handlers.addItem(Short.valueOf((short) 16403), new FillRegionRecordHandler());
        handlers.addItem(Short.valueOf((short) 16392), new ObjectTypeDispatcher());
        handlers.addItem(Short.valueOf((short) 16440), new ObjectGuidHandler());
        handlers.addItem(Short.valueOf((short) 16414), new SetAntiAliasModeRecordHandler());
        handlers.addItem(Short.valueOf((short) 16419), new SetCompositingModeRecordHandler());
        handlers.addItem(Short.valueOf((short) 16420), new SetCompositingQualityRecordHandler());
        handlers.addItem(Short.valueOf((short) 16417), new SetInterpolationModeRecordHandler());
        handlers.addItem(Short.valueOf((short) 16418), new SetPixelOffsetModeRecordHandler());
        handlers.addItem(Short.valueOf((short) 16413), new SetRenderingOriginRecordHandler());
        handlers.addItem(Short.valueOf((short) 16416), new SetTextContrastRecordHandler());
        handlers.addItem(Short.valueOf((short) 16415), new SetTextRenderingHintRecordHandler());
        // Code 16423 reads two IntegerReader points and an int of flags into a TransformRecord.
        handlers.addItem(Short.valueOf((short) 16423), new TransformRecordHandler());
        handlers.addItem(Short.valueOf((short) 16424), new BeginContainerNoParamsRecordHandler());
        handlers.addItem(Short.valueOf((short) 16425), new EndContainerRecordHandler());
        handlers.addItem(Short.valueOf((short) 16422), new RestoreRecordHandler());
        handlers.addItem(Short.valueOf((short) 16421), new SaveRecordHandler());
        handlers.addItem(Short.valueOf((short) 16442), new SetTsClipRecordHandler());
        handlers.addItem(Short.valueOf((short) 16441), new SetTsGraphicsRecordHandler());
        handlers.addItem(Short.valueOf((short) 16428), new MultiplyWorldTransformRecordHandler());
        handlers.addItem(Short.valueOf((short) 16427), new ResetWorldTransformRecordHandler());
        handlers.addItem(Short.valueOf((short) 16431), new RotateWorldTransformRecordHandler());
        handlers.addItem(Short.valueOf((short) 16430), new ScaleWorldTransformRecordHandler());
        handlers.addItem(Short.valueOf((short) 16432), new SetPageTransformRecordHandler());
        handlers.addItem(Short.valueOf((short) 16426), new SetWorldTransformRecordHandler());
        handlers.addItem(Short.valueOf((short) 16429), new TranslateWorldTransformRecordHandler());
    }

    /**
     * Lookup is a containsKey test followed by get_Item, so each call searches the table twice.
     * Any unregistered code, such as 16389, gets the shared skip handler.
     */
    public static ObjectHandler findHandler(short recordType) {
        ObjectHandler objectHandler;
        if (handlers.containsKey(recordType)) {
            // The value returned is the instance created in the static block, so all records of
            // one type share it.
            objectHandler = handlers.get_Item(recordType);
        } else {
            // Returning a handler instead of failing lets unknown records through. The skip
            // handler returns true, so the reader still stores the plain header object for them.
            objectHandler = unknownRecordHandler;
        }
        return objectHandler;
    }
}

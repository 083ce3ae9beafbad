/*
 * Maps EMF+ record type codes to the single handler instance that parses records of that type,
 * which EmfPlusRecordReader looks up once per record. Both static blocks run in textual order
 * during class initialization, so the default handler and the map are filled before any
 * findHandler call can run. Each handler object is created once and reused for every record of its
 * type, across all readers.
 */
package com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplus;

import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.collections.IntKeyMap;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.BeginContainerHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.BeginContainerNoParamsHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.ClearHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.CommentHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.DefaultRecordHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.DrawArcHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.DrawBeziersHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.DrawClosedCurveHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.DrawCurveHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.DrawDriverStringHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.DrawEllipseHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.DrawImageHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.DrawImagePointsHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.DrawLinesHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.DrawPathHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.DrawPieHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.DrawRectsHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.DrawStringHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.EndContainerHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.EndOfFileHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.FillClosedCurveHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.FillEllipseHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.FillPathHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.FillPieHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.FillPolygonHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.FillRectsHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.FillRegionHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.GetDcHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.HeaderHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.MultiplyWorldTransformHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.ObjectHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.OffsetClipHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.ResetClipHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.ResetWorldTransformHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.RestoreHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.RotateWorldTransformHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.SaveHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.ScaleWorldTransformHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.SerializableObjectHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.SetAntiAliasModeHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.SetClipPathHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.SetClipRectHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.SetClipRegionHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.SetCompositingModeHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.SetCompositingQualityHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.SetInterpolationModeHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.SetPageTransformHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.SetPixelOffsetModeHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.SetRenderingOriginHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.SetTextContrastHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.SetTextRenderingHintHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.SetTsClipHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.SetTsGraphicsHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.SetWorldTransformHandler;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.emfplushandlers.TranslateWorldTransformHandler;

class RecordHandlers
{
    /**
     * Keyed by boxed Short; every key registered below lies between 16385 and 16442, all under
     * Short.MAX_VALUE, so the (short) casts leave the values unchanged.
     */
    private static IntKeyMap<Short, RecordHandler> handlers;
    /**
     * Shared fallback returned for any type code that has no entry in the map.
     */
    private static DefaultRecordHandler defaultHandler;

    static {
        RecordHandlers.defaultHandler = new DefaultRecordHandler();
    }

    // record types without a registered handler get the default handler
    public static RecordHandler findHandler(final short type) {
        RecordHandler result;
        // Because unknown codes fall through to defaultHandler and every registered value is a new
        // non-null instance, callers never receive null here; a negative short type matches no key
        // and takes that path too.
        if (RecordHandlers.handlers.containsKey(Short.valueOf(type))) {
            result = RecordHandlers.handlers.get(Short.valueOf(type));
        }
        else {
            result = RecordHandlers.defaultHandler;
        }
        return result;
    }

    static {
        // Filled in this second static block, after defaultHandler is set; class initialization
        // finishes both blocks before findHandler is reachable, so their order does not affect
        // lookups.
        RecordHandlers.handlers = new IntKeyMap<Short, RecordHandler>();
        // Entries are put in no numeric order, and each key appears only once, so the order of
        // these calls does not change which handler a code gets.
        RecordHandlers.handlers.put(Short.valueOf((short)16437), new OffsetClipHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16433), new ResetClipHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16435), new SetClipPathHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16434), new SetClipRectHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16436), new SetClipRegionHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16387), new CommentHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16386), new EndOfFileHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16388), new GetDcHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16385), new HeaderHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16393), new ClearHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16402), new DrawArcHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16409), new DrawBeziersHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16407), new DrawClosedCurveHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16408), new DrawCurveHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16438), new DrawDriverStringHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16399), new DrawEllipseHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16410), new DrawImageHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16411), new DrawImagePointsHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16397), new DrawLinesHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16405), new DrawPathHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16401), new DrawPieHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16395), new DrawRectsHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16412), new DrawStringHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16406), new FillClosedCurveHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16398), new FillEllipseHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16404), new FillPathHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16400), new FillPieHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16396), new FillPolygonHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16394), new FillRectsHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16403), new FillRegionHandler());
        // Codes 16389 to 16391, between the 16388 entry and this one, are never registered and
        // resolve to the default handler.
        RecordHandlers.handlers.put(Short.valueOf((short)16392), new ObjectHandler());
        // Code 16439, between the 16438 entry and this one, is likewise unregistered and goes to
        // the default handler.
        RecordHandlers.handlers.put(Short.valueOf((short)16440), new SerializableObjectHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16414), new SetAntiAliasModeHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16419), new SetCompositingModeHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16420), new SetCompositingQualityHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16417), new SetInterpolationModeHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16418), new SetPixelOffsetModeHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16413), new SetRenderingOriginHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16416), new SetTextContrastHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16415), new SetTextRenderingHintHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16423), new BeginContainerHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16424), new BeginContainerNoParamsHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16425), new EndContainerHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16422), new RestoreHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16421), new SaveHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16442), new SetTsClipHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16441), new SetTsGraphicsHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16428), new MultiplyWorldTransformHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16427), new ResetWorldTransformHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16431), new RotateWorldTransformHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16430), new ScaleWorldTransformHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16432), new SetPageTransformHandler());
        RecordHandlers.handlers.put(Short.valueOf((short)16426), new SetWorldTransformHandler());
        // A new record type needs only one more put here; until then its records are parsed by
        // defaultHandler.
        RecordHandlers.handlers.put(Short.valueOf((short)16429), new TranslateWorldTransformHandler());
    }
}

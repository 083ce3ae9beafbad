/*
 * Maps a 16-bit record type id to the handler object that processes records of that type, with one
 * shared fallback for ids it does not know. The table is filled once in a static initializer when
 * the class loads, and getHandler only reads it afterwards. Every caller asking for the same id
 * therefore receives the same handler instance. Handlers come from packages such as clipping,
 * control, drawing, objects, render state, containers, terminal server and transforms, but lookup
 * is a flat exact-key match with no range logic.
 */
package com.belvovio.metadata.internal.tablestyles.internal.registry;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.DrawArcHandler;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.DrawLinesHandler;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.FillRegionHandler;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.DrawImageHandler;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.DrawEllipseHandler;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.DrawStringHandler;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.DrawPathHandler;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.DrawDriverStringHandler;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.DrawRectsHandler;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.FillRectsHandler;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.DrawPieHandler;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.FillClosedCurveHandler;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.FillPolygonHandler;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.DrawClosedCurveHandler;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.FillEllipseHandler;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.ClearHandler;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.FillPieHandler;
import com.belvovio.metadata.internal.tablestyles.internal.clipoffset.OffsetClipHandler;
import com.belvovio.metadata.internal.tablestyles.internal.clipping.SetClipPathHandler;
import com.belvovio.metadata.internal.tablestyles.internal.fallback.DefaultRecordHandler;
import com.belvovio.metadata.internal.tablestyles.internal.handlers.RecordHandler;

public class RecordHandlerRegistry
{
    /**
     * Keyed by boxed Short, so the primitive short given to getHandler is autoboxed before each
     * lookup. The shown code only adds entries here and never removes or replaces them.
     */
    private static Dictionary2<Short, RecordHandler> typeRegistry = new Dictionary2<Short, RecordHandler>();
    /**
     * The single instance returned for every unregistered id, so it is shared across all such
     * lookups just like the registered handlers.
     */
    private static DefaultRecordHandler fallbackHandler = new DefaultRecordHandler();

    /**
     * Runs once during class initialisation, before getHandler can complete, so ordinary lookups
     * see the full table. Every key is cast to short and lies between 0x4001 and 0x403A. The ids
     * in that span that are left out (0x4005, 0x4006, 0x4007 and 0x4037) resolve to the fallback
     * handler.
     */
    static
    {
        // Entries are grouped by handler package rather than ordered by numeric id; insertion
        // order plays no part in lookup.
        typeRegistry.addItem((short)0x4035, new OffsetClipHandler());
        typeRegistry.addItem((short)0x4031, new com.belvovio.metadata.internal.tablestyles.internal.clipping.ResetClipHandler());
        typeRegistry.addItem((short)0x4032, new com.belvovio.metadata.internal.tablestyles.internal.clipping.SetClipRectHandler());
        typeRegistry.addItem((short)0x4033, new SetClipPathHandler());
        typeRegistry.addItem((short)0x4034, new com.belvovio.metadata.internal.tablestyles.internal.clipping.SetClipRegionHandler());
        // Comment and control records are registered like any other type, so getHandler gives them
        // no special treatment.
        typeRegistry.addItem((short)0x4003, new com.belvovio.metadata.internal.tablestyles.internal.comments.CommentHandler());
        typeRegistry.addItem((short)0x4002, new com.belvovio.metadata.internal.tablestyles.internal.control.EndOfFileHandler());
        typeRegistry.addItem((short)0x4004, new com.belvovio.metadata.internal.tablestyles.internal.control.GetDcHandler());
        typeRegistry.addItem((short)0x4001, new com.belvovio.metadata.internal.tablestyles.internal.control.HeaderHandler());
        typeRegistry.addItem((short)0x4009, new ClearHandler());
        typeRegistry.addItem((short)0x4012, new DrawArcHandler());
        typeRegistry.addItem((short)0x4019, new com.belvovio.metadata.internal.tablestyles.internal.drawing.DrawBeziersHandler());
        typeRegistry.addItem((short)0x4017, new DrawClosedCurveHandler());
        typeRegistry.addItem((short)0x4018, new com.belvovio.metadata.internal.tablestyles.internal.drawing.DrawCurveHandler());
        typeRegistry.addItem((short)0x4036, new DrawDriverStringHandler());
        typeRegistry.addItem((short)0x400f, new DrawEllipseHandler());
        typeRegistry.addItem((short)0x401A, new DrawImageHandler());
        typeRegistry.addItem((short)0x401B, new com.belvovio.metadata.internal.tablestyles.internal.drawing.DrawImagePointsHandler());
        typeRegistry.addItem((short)0x400D, new DrawLinesHandler());
        typeRegistry.addItem((short)0x4015, new DrawPathHandler());
        typeRegistry.addItem((short)0x4011, new DrawPieHandler());
        typeRegistry.addItem((short)0x400B, new DrawRectsHandler());
        typeRegistry.addItem((short)0x401c, new DrawStringHandler());
        typeRegistry.addItem((short)0x4016, new FillClosedCurveHandler());
        typeRegistry.addItem((short)0x400E, new FillEllipseHandler());
        typeRegistry.addItem((short)0x4014, new com.belvovio.metadata.internal.tablestyles.internal.drawing.FillPathHandler());
        typeRegistry.addItem((short)0x4010, new FillPieHandler());
        typeRegistry.addItem((short)0x400C, new FillPolygonHandler());
        typeRegistry.addItem((short)0x400A, new FillRectsHandler());
        typeRegistry.addItem((short)0x4013, new FillRegionHandler());
        typeRegistry.addItem((short)0x4008, new com.belvovio.metadata.internal.tablestyles.internal.objects.ObjectHandler());
        typeRegistry.addItem((short)0x4038, new com.belvovio.metadata.internal.tablestyles.internal.objects.SerializableObjectHandler());
        // This id and 0x4023 on the next line both map to RenderingModeHandler, each with its own
        // separate instance, so the two ids do not share one handler object.
        typeRegistry.addItem((short)0x401E, new com.belvovio.metadata.internal.tablestyles.internal.renderstate.RenderingModeHandler());
        typeRegistry.addItem((short)0x4023, new com.belvovio.metadata.internal.tablestyles.internal.renderstate.RenderingModeHandler());
        typeRegistry.addItem((short)0x4024, new com.belvovio.metadata.internal.tablestyles.internal.renderstate.SetCompositingQualityHandler());
        typeRegistry.addItem((short)0x4021, new com.belvovio.metadata.internal.tablestyles.internal.renderstate.SetInterpolationModeHandler());
        typeRegistry.addItem((short)0x4022, new com.belvovio.metadata.internal.tablestyles.internal.renderstate.SetPixelOffsetModeHandler());
        typeRegistry.addItem((short)0x401D, new com.belvovio.metadata.internal.tablestyles.internal.renderstate.SetRenderingOriginHandler());
        typeRegistry.addItem((short)0x4020, new com.belvovio.metadata.internal.tablestyles.internal.renderstate.SetTextContrastHandler());
        typeRegistry.addItem((short)0x401F, new com.belvovio.metadata.internal.tablestyles.internal.renderstate.SetTextRenderingHintHandler());
        typeRegistry.addItem((short)0x4027, new com.belvovio.metadata.internal.tablestyles.internal.containers.BeginContainerHandler());
        typeRegistry.addItem((short)0x4028, new com.belvovio.metadata.internal.tablestyles.internal.containers.BeginContainerNoParamsHandler());
        typeRegistry.addItem((short)0x4029, new com.belvovio.metadata.internal.tablestyles.internal.containers.EndContainerHandler());
        typeRegistry.addItem((short)0x4026, new com.belvovio.metadata.internal.tablestyles.internal.containers.RestoreHandler());
        typeRegistry.addItem((short)0x4025, new com.belvovio.metadata.internal.tablestyles.internal.containers.SaveHandler());
        // The two terminal-server handlers take the highest ids in the table, 0x4039 and 0x403A.
        typeRegistry.addItem((short)0x403A, new com.belvovio.metadata.internal.tablestyles.internal.terminalserver.SetTsClipHandler());
        typeRegistry.addItem((short)0x4039, new com.belvovio.metadata.internal.tablestyles.internal.terminalserver.SetTsGraphicsHandler());
        // The world-transform handlers occupy 0x402A through 0x402D and 0x402F, and the
        // page-transform handler sits at 0x4030, separate from them.
        typeRegistry.addItem((short)0x402C, new com.belvovio.metadata.internal.tablestyles.internal.transforms.MultiplyWorldTransformHandler());
        typeRegistry.addItem((short)0x402B, new com.belvovio.metadata.internal.tablestyles.internal.transforms.ResetWorldTransformHandler());
        typeRegistry.addItem((short)0x402F, new com.belvovio.metadata.internal.tablestyles.internal.transforms.RotateWorldTransformHandler());
        typeRegistry.addItem((short)0x402E, new com.belvovio.metadata.internal.tablestyles.internal.transforms.ScaleWorldTransformHandler());
        typeRegistry.addItem((short)0x4030, new com.belvovio.metadata.internal.tablestyles.internal.transforms.SetPageTransformHandler());
        typeRegistry.addItem((short)0x402A, new com.belvovio.metadata.internal.tablestyles.internal.transforms.SetWorldTransformHandler());
        typeRegistry.addItem((short)0x402D, new com.belvovio.metadata.internal.tablestyles.internal.transforms.TranslateWorldTransformHandler());
    }

    /**
     * Returns the registered handler for typeId, or fallbackHandler when no entry exists. For
     * example, 0x4012 yields the shared DrawArcHandler instance, while 0x4005, 0 or a negative id
     * such as (short)0x8000 yields the fallback. The static block registers no nulls, so the
     * result is a handler object in each case.
     */
    public static RecordHandler getHandler(short typeId)
    {
        RecordHandler recordHandler = fallbackHandler;
        // Membership is tested before reading, so an absent key yields the fallback instead of
        // depending on what get_Item does for a missing key.
        if (typeRegistry.containsKey(typeId)) {
            recordHandler = typeRegistry.get_Item(typeId);
        }
        return recordHandler;
    }
}

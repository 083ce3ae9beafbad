/*
 * Maps record type codes to the handler that processes each record. A static initializer fills one
 * shared map with a single handler instance per code. getHandler looks a code up by exact value
 * and returns the do-nothing NullRecordHandler for any code without an entry. Because each
 * instance is created once and handed to every caller, any state a handler keeps is shared across
 * all records and all callers. The map is written only during class initialization, which the JVM
 * completes before getHandler can run, so lookups always see the full table.
 */
package com.belvovio.metadata.internal.c.a.i.internal.handlers;

import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.Angle360Function;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.Atan2Function;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.AbsFunction;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.BitOrFunction;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.BlobFunction;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.CategoryFunction;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.Canvas2;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.ClipShape;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.DateValueFunction;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.EmfRecord;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.LayoutBase;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.LayoutHelper;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.DrawArcHandler;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.RasterImage2;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.Rectangle2;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.RectangleF2;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.SetClipRectHandler;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.HeaderHandler;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.DrawBeziersHandler;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.DrawClosedCurveHandler;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.DrawCurveHandler;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.DrawDriverStringHandler;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.DrawLinesHandler;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.DrawPathHandler;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.DrawPieHandler;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.DrawRectsHandler;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.FillClosedCurveHandler;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.FillPathHandler;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.FillPieHandler;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.FillPolygonHandler;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.FillRegionHandler;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.SetAntiAliasModeHandler;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.SetCompositingModeHandler;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.SetCompositingQualityHandler;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.SetInterpolationModeHandler;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.SetTextContrastHandler;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.SetTextRenderingHintHandler;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.BeginContainerNoParamsHandler;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.EndContainerHandler;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.RestoreHandler;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.MultiplyWorldTransformHandler;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.ScaleWorldTransformHandler;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.SetWorldTransformHandler;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.ShapeFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members and is used through getHandler, so it never needs an instance.
 */
public class HandlerRegistry {
    /**
     * Keyed by boxed Short, so every key must be put and looked up as a short value; Short
     * equality compares the numeric value, so a freshly boxed short from getHandler matches the
     * stored key.
     */
    private static Map<Short, RecordHandler> handlers = new HashMap<Short, RecordHandler>();
    /**
     * One shared fallback instance returned for every unknown code, so getHandler never returns
     * null and callers can call handle without a null check.
     */
    private static NullRecordHandler defaultHandler = new NullRecordHandler();

	/**
	 * Registers 48 distinct codes: 16385 and every value from 16392 through 16438. Codes 16386 to
	 * 16391, and any value outside these, have no entry and fall through to the default handler.
	 * HashMap.put replaces silently, so adding a code that is already listed would drop the
	 * earlier handler without any error.
	 */
	static
	{
		// The (short) cast is required because the map key is Short and an int literal in a method
		// argument cannot be boxed to Short, so without it the call would not compile; all
		// registered values are below 32767, so the cast leaves them unchanged.
		handlers.put((short) 16437, new com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.MetafileRecord());
		handlers.put((short) 16433, new com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.LayoutOptions());
		handlers.put((short) 16435, new CategoryFunction());
		handlers.put((short) 16434, new SetClipRectHandler());
		handlers.put((short) 16436, new AbsFunction());
		handlers.put((short) 16385, new HeaderHandler());
		handlers.put((short) 16393, new Angle360Function());
		handlers.put((short) 16402, new DrawArcHandler());
		handlers.put((short) 16409, new DrawBeziersHandler());
		handlers.put((short) 16407, new DrawClosedCurveHandler());
		handlers.put((short) 16408, new DrawCurveHandler());
		handlers.put((short) 16438, new DrawDriverStringHandler());
		handlers.put((short) 16399, new Rectangle2());
		handlers.put((short) 16410, new ClipShape());
		handlers.put((short) 16411, new RectangleF2());
		handlers.put((short) 16397, new DrawLinesHandler());
		handlers.put((short) 16405, new DrawPathHandler());
		handlers.put((short) 16401, new DrawPieHandler());
		handlers.put((short) 16395, new DrawRectsHandler());
		handlers.put((short) 16412, new ShapeFactory());
		handlers.put((short) 16406, new FillClosedCurveHandler());
		handlers.put((short) 16398, new EmfRecord());
		handlers.put((short) 16404, new FillPathHandler());
		handlers.put((short) 16400, new FillPieHandler());
		handlers.put((short) 16396, new FillPolygonHandler());
		handlers.put((short) 16394, new LayoutHelper());
		handlers.put((short) 16403, new FillRegionHandler());
		handlers.put((short) 16392, new com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.ObjectHandler());
		handlers.put((short) 16414, new SetAntiAliasModeHandler());
		handlers.put((short) 16419, new SetCompositingModeHandler());
		handlers.put((short) 16420, new SetCompositingQualityHandler());
		handlers.put((short) 16417, new SetInterpolationModeHandler());
		handlers.put((short) 16418, new Atan2Function());
		handlers.put((short) 16413, new RasterImage2());
		handlers.put((short) 16416, new SetTextContrastHandler());
		
		handlers.put((short) 16415, new SetTextRenderingHintHandler());
		handlers.put((short) 16423, new Canvas2());
		handlers.put((short) 16424, new BeginContainerNoParamsHandler());
		handlers.put((short) 16425, new EndContainerHandler());
		handlers.put((short) 16422, new RestoreHandler());
		handlers.put((short) 16421, new com.belvovio.metadata.internal.core.graphics.drawing.internal.recordhandlers.Holder());
		handlers.put((short) 16428, new MultiplyWorldTransformHandler());
		handlers.put((short) 16427, new LayoutBase());
		handlers.put((short) 16431, new BlobFunction());
		handlers.put((short) 16430, new ScaleWorldTransformHandler());
		handlers.put((short) 16432, new DateValueFunction());
		handlers.put((short) 16426, new SetWorldTransformHandler());
		// Last registration; once this block ends, this class never modifies the map again.
		handlers.put((short) 16429, new BitOrFunction());
	}

    /**
     * Returns the handler for an exact code match, otherwise the shared NullRecordHandler; for
     * example, getHandler((short) 16402) gives the DrawArcHandler instance, while
     * getHandler((short) 16390) finds no entry and gives the handler whose handle does nothing, so
     * that record is silently skipped.
     */
    public static RecordHandler getHandler(short recordTypeType) {
        // The short argument is autoboxed to Short for the lookup, and HashMap.get returns null
        // when the key is absent, which the next line replaces with the default.
        RecordHandler handler = handlers.get(recordTypeType);
		return handler != null ? handler : defaultHandler;

	}
}

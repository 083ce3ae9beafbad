/*
 * Maps each 16-bit record type code to one handler object, and returns a shared fallback for any
 * code it does not list. The map is filled once, in the class's static initializer, so every
 * lookup sees all 48 entries. Nothing in this class adds or removes entries afterwards. Callers
 * pass a record's type to getHandler and dispatch the record to whatever comes back, so a code
 * missing from the table goes to the fallback without an error.
 */
package com.belvovio.metadata.internal.c.a.i.internal.records2;

import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.ArcHandler;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.ClipPathOperator;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.CurveHandler;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.DecrementIndexOp;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.EndPathOperator;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.FillHandler;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.GradientFillHandler;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.MatrixArrayHandler;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.PaintHandler;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.PathOperator;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.PolylineHandler;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.RectangleHandler;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.SetColorOp;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.SetColorOperator;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.SetDashArrayOperator;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.SetExtGStateOperator;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.SetFlagOp;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.SetFlatnessOperator;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.SetFontOp;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.SetFontOperator;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.SetFontsOperator;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.SetHandleOp;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.SetIndexOp;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.SetLevelOp;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.SetLineJoinOperator;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.SetLineParamsOp;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.SetMiterLimitOperator;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.SetModeOp;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.SetNameOp;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.SetPatternOp;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.SetPatternOperator;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.SetPointOp;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.SetRectOp;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.SetRectangleOperator;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.SetRenderModeOperator;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.SetRenderingIntentOperator;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.SetScaleOp;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.SetShadingOp;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.SetStateOperator;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.SetTableOp;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.SetTextOp;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.SetTextPositionOperator;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.SetValueOperator;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.ShowTextOperator;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.StrokedPathHandler;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.SwapStateOperator;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.TextRunHandler;
import com.belvovio.metadata.internal.c.a.i.internal.recordhandlers.TransformHandler;

import java.util.HashMap;
import java.util.Map;

public class RecordHandlerRegistry {
	/**
	 * Keys are boxed Short values, so lookups must pass a short; a boxed Integer with the same
	 * number is never equal to a Short key. Each value is one instance, reused for every record of
	 * that type.
	 */
	private static Map<Short, RecordHandler> handlers = new HashMap<Short, RecordHandler>();
	/**
	 * Returned for any type code with no entry. It is assigned in the static block before any
	 * method can run, and it is never reassigned.
	 */
	private static DefaultRecordHandler defaultHandler;

	static {
		// The static initializer runs once, when the class is first initialized, and it completes
		// before getHandler can be called, so the map and the fallback are ready on first use.
		RecordHandlerRegistry.defaultHandler = new DefaultRecordHandler();
		// All 48 keys below are distinct, so no put replaces an earlier one. The registered codes
		// are 16385 and the contiguous run 16392 to 16438. Codes 16386 to 16391, and any code
		// outside those ranges, fall through to the default handler. Putting a code that is
		// already present would replace its handler.
		RecordHandlerRegistry.handlers.put((short) 16437,
				new SetTextPositionOperator());
		RecordHandlerRegistry.handlers
				.put((short) 16433, new EndPathOperator());
		RecordHandlerRegistry.handlers.put((short) 16435, new SetFontOp());
		RecordHandlerRegistry.handlers.put((short) 16434, new SetColorOp());
		RecordHandlerRegistry.handlers.put((short) 16436, new SetPatternOp());
		RecordHandlerRegistry.handlers.put((short) 16385,
				new SwapStateOperator());
		RecordHandlerRegistry.handlers.put((short) 16393, new SetNameOp());
		RecordHandlerRegistry.handlers.put((short) 16402, new SetShadingOp());
		RecordHandlerRegistry.handlers.put((short) 16409,
				new PolylineHandler());
		RecordHandlerRegistry.handlers.put((short) 16407,
				new StrokedPathHandler());
		RecordHandlerRegistry.handlers.put((short) 16408, new CurveHandler());
		RecordHandlerRegistry.handlers.put((short) 16438, new TextRunHandler());
		RecordHandlerRegistry.handlers.put((short) 16399,
				new TransformHandler());
		RecordHandlerRegistry.handlers.put((short) 16410,
				new GradientFillHandler());
		RecordHandlerRegistry.handlers.put((short) 16411, new FillHandler());
		RecordHandlerRegistry.handlers.put((short) 16397,
				new RectangleHandler());
		RecordHandlerRegistry.handlers.put((short) 16405, new PaintHandler());
		RecordHandlerRegistry.handlers.put((short) 16401, new ArcHandler());
		RecordHandlerRegistry.handlers.put((short) 16395,
				new MatrixArrayHandler());
		RecordHandlerRegistry.handlers.put((short) 16412,
				new ShowTextOperator());
		RecordHandlerRegistry.handlers
				.put((short) 16406, new SetColorOperator());
		RecordHandlerRegistry.handlers.put((short) 16398, new SetFontOperator());
		RecordHandlerRegistry.handlers.put((short) 16404,
				new SetPatternOperator());
		RecordHandlerRegistry.handlers.put((short) 16400,
				new SetRectangleOperator());
		RecordHandlerRegistry.handlers.put((short) 16396,
				new ClipPathOperator());
		RecordHandlerRegistry.handlers.put((short) 16394,
				new SetFontsOperator());
		RecordHandlerRegistry.handlers.put((short) 16403,
				new SetExtGStateOperator());
		RecordHandlerRegistry.handlers.put((short) 16392,
				new SetValueOperator());
		RecordHandlerRegistry.handlers.put((short) 16414,
				new SetRenderModeOperator());
		// Entries are not in numeric order; order does not matter because lookup is by key only.
		RecordHandlerRegistry.handlers.put((short) 16419, new SetIndexOp());
		RecordHandlerRegistry.handlers
				.put((short) 16420, new DecrementIndexOp());
		RecordHandlerRegistry.handlers.put((short) 16417, new SetTableOp());
		RecordHandlerRegistry.handlers.put((short) 16418, new SetFlagOp());
		RecordHandlerRegistry.handlers.put((short) 16413, new SetPointOp());
		RecordHandlerRegistry.handlers.put((short) 16416, new SetHandleOp());
		RecordHandlerRegistry.handlers.put((short) 16415, new SetModeOp());
		RecordHandlerRegistry.handlers.put((short) 16423, new SetTextOp());
		RecordHandlerRegistry.handlers.put((short) 16424, new SetLevelOp());
		RecordHandlerRegistry.handlers.put((short) 16425,
				new SetStateOperator());
		RecordHandlerRegistry.handlers.put((short) 16422,
				new SetFlatnessOperator());
		RecordHandlerRegistry.handlers.put((short) 16421,
				new SetMiterLimitOperator());
		RecordHandlerRegistry.handlers.put((short) 16428,
				new SetRenderingIntentOperator());
		RecordHandlerRegistry.handlers.put((short) 16427, new PathOperator());
		RecordHandlerRegistry.handlers.put((short) 16431,
				new SetLineJoinOperator());
		RecordHandlerRegistry.handlers.put((short) 16430,
				new SetDashArrayOperator());
		RecordHandlerRegistry.handlers
				.put((short) 16432, new SetLineParamsOp());
		RecordHandlerRegistry.handlers.put((short) 16426, new SetScaleOp());
		RecordHandlerRegistry.handlers.put((short) 16429, new SetRectOp());
	}

	/**
	 * Looks up the handler for a type code. The short argument is autoboxed to Short, which
	 * matches how the keys were stored. A miss yields null from the map and is replaced by the
	 * default handler, so the result is never null. For example, 16437 returns the
	 * SetTextPositionOperator instance, while 16386 returns the default handler.
	 */
	public static RecordHandler getHandler(short type) {
		RecordHandler handler = RecordHandlerRegistry.handlers
				.get(type);
		// HashMap.get returns null for an absent key, and no null values are stored, so null here
		// means only that the code is not registered.
		if (handler != null) {
			return handler;
		}
		return RecordHandlerRegistry.defaultHandler;
	}
}

/*
 * Maps record type codes, given as shorts, to the RecordHandler that executes each record. A
 * static initializer fills a HashMap once with one handler instance per code, and find looks a
 * code up, returning a shared do-nothing handler when the code has no entry. Callers therefore
 * always receive a handler they can invoke, and every record of a given type goes through the same
 * object.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records6;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.ObjectRecordHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.OffsetClipHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.ResetClipHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.SetClipPathHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.SetClipRectHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.SetClipRegionHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.SetCompositingModeHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.SetCompositingQualityHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.ByteOperandHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.SetPageTransformHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.SetPixelOffsetModeHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.SetRenderingOriginHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.SetTextContrastHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.SetTextRenderingHintHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.SetWorldTransformHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.TranslateWorldTransformHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.BeginContainerNoParamsHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.BeginContainerHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.ClearHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.DrawArcHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.DrawBeziersHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.DrawGlyphRunHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.DrawTextRunHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.GlyphTextHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.DrawEllipseHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.DrawImageHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.DrawTriangleHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.DrawLinesHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.DrawPathHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.FillRectHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.DrawRectsHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.TextPainter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.EndContainerHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.PathDrawer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.FillEllipseHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.SourceDrawer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.RectangleDrawer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.PathSegmentDrawer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.RectArrayDrawer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.StyleDrawer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.DxfDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.ValueApplier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.RotateWorldTransformHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.SaveHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.ScaleWorldTransformHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.XfTriggerFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * All state and lookups are static; nothing here is held per instance.
 */
public class RecordHandlerRegistry {
	// Handlers keyed by record type; unknown types fall back to a handler that does nothing.
	private static Map<Short, RecordHandler> handlers = new HashMap<Short, RecordHandler>();
	/**
	 * One instance answers every miss; DefaultRecordHandler has no fields, so sharing it carries
	 * no state from one record to the next.
	 */
	private static DefaultRecordHandler defaultHandler = new DefaultRecordHandler();

	static {
		// The JVM finishes this static initializer before any thread can call find, and nothing in
		// this class changes the map afterwards. There are 48 entries and no two share a key, so
		// no put replaces an earlier one and the order of the lines does not matter. The (short)
		// cast makes each key box to Short, matching the map's key type and the Short that find's
		// parameter boxes to; a bare int literal would not compile as a Short key here.
		handlers.put((short) 16437, new OffsetClipHandler());
		handlers.put((short) 16433, new ResetClipHandler());
		handlers.put((short) 16435, new SetClipPathHandler());
		handlers.put((short) 16434, new SetClipRectHandler());
		handlers.put((short) 16436, new SetClipRegionHandler());
		// 16385 is the only key outside the unbroken block 16392 to 16438, so find(16386) through
		// find(16391) fall to the default handler.
		handlers.put((short) 16385, new DxfDocument());
		handlers.put((short) 16393, new ClearHandler());
		handlers.put((short) 16402, new DrawArcHandler());
		handlers.put((short) 16409, new DrawBeziersHandler());
		handlers.put((short) 16407, new DrawGlyphRunHandler());
		handlers.put((short) 16408, new DrawTextRunHandler());
		handlers.put((short) 16438, new GlyphTextHandler());
		handlers.put((short) 16399, new DrawEllipseHandler());
		handlers.put((short) 16410, new DrawTriangleHandler());
		handlers.put((short) 16411, new DrawImageHandler());
		handlers.put((short) 16397, new DrawLinesHandler());
		handlers.put((short) 16405, new DrawPathHandler());
		handlers.put((short) 16401, new FillRectHandler());
		handlers.put((short) 16395, new DrawRectsHandler());
		handlers.put((short) 16412, new TextPainter());
		handlers.put((short) 16406, new PathDrawer());
		handlers.put((short) 16398, new FillEllipseHandler());
		handlers.put((short) 16404, new SourceDrawer());
		handlers.put((short) 16400, new RectangleDrawer());
		handlers.put((short) 16396, new PathSegmentDrawer());
		handlers.put((short) 16394, new RectArrayDrawer());
		handlers.put((short) 16403, new StyleDrawer());
		handlers.put((short) 16392, new ObjectRecordHandler());
		handlers.put((short) 16414, new XfTriggerFunction());
		// Each handler object is created once here and reused for every record with its key, so
		// any state a handler keeps is carried across records and across metafiles.
		handlers.put((short) 16419, new SetCompositingModeHandler());
		handlers.put((short) 16420, new SetCompositingQualityHandler());
		handlers.put((short) 16417, new ByteOperandHandler());
		handlers.put((short) 16418, new SetPixelOffsetModeHandler());
		handlers.put((short) 16413, new SetRenderingOriginHandler());
		handlers.put((short) 16416, new SetTextContrastHandler());
		handlers.put((short) 16415, new SetTextRenderingHintHandler());
		handlers.put((short) 16423, new BeginContainerHandler());
		handlers.put((short) 16424, new BeginContainerNoParamsHandler());
		handlers.put((short) 16425, new EndContainerHandler());
		handlers.put((short) 16422, new ValueApplier());
		handlers.put((short) 16421, new SaveHandler());
		handlers.put((short) 16428, new StringHelper());
		handlers.put((short) 16427, new TypeCast());
		handlers.put((short) 16431, new RotateWorldTransformHandler());
		handlers.put((short) 16430, new ScaleWorldTransformHandler());
		handlers.put((short) 16432, new SetPageTransformHandler());
		handlers.put((short) 16426, new SetWorldTransformHandler());
		handlers.put((short) 16429, new TranslateWorldTransformHandler());
	}

	/**
	 * Accepts any short, negative values included; codes with no entry, such as find((short) 0),
	 * get the default handler rather than an exception.
	 */
	public static RecordHandler find(short property) {
		// HashMap.get returns null for an absent key, which the next line replaces.
		RecordHandler handler = handlers.get(property);
		// Example: find((short) 16401) returns the FillRectHandler registered above, while
		// find((short) 16386) returns defaultHandler, so the result is never null.
		return handler != null ? handler : defaultHandler;
	}
}

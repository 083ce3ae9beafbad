/*
 * Maps 16-bit record codes to shared command handler objects, and returns a fallback handler for
 * any code not in the table. A static initializer builds the table once, on first use of the
 * class, and getHandler only reads it afterwards. So every lookup for a given code returns the
 * same object. getHandler never returns null, because the fallback is created in that same
 * initializer before any lookup can run.
 */
package com.belvovio.metadata.internal.imaging.shared.core.internal.commands;

import com.belvovio.metadata.internal.render.commands.ConstantPushHandler;
import com.belvovio.metadata.internal.render.commands.FieldAccessHandler;
import com.belvovio.metadata.internal.render.commands.ReturnHandler;
import com.belvovio.metadata.internal.render.commands.InvokeHandler;
import com.belvovio.metadata.internal.render.commands.TypeCheckHandler;
import com.belvovio.metadata.internal.render.commands.ThrowHandler;
import com.belvovio.metadata.internal.render.commands.LoadIndexHandler;
import com.belvovio.metadata.internal.render.commands.StaticFieldHandler;
import com.belvovio.metadata.internal.imaging.shared.core.internal.handlers.ColorHandler;
import com.belvovio.metadata.internal.render.commands.ArrayCreateHandler;
import com.belvovio.metadata.internal.render.commands.LocalStoreHandler;
import com.belvovio.metadata.internal.render.commands.ArrayInitHandler;
import com.belvovio.metadata.internal.render.commands.MonitorHandler;
import com.belvovio.metadata.internal.render.commands.MultiArrayHandler;
import com.belvovio.metadata.internal.render.commands.JumpHandler;
import com.belvovio.metadata.internal.render.commands.ConstructorInvokeHandler;
import com.belvovio.metadata.internal.render.commands.SwitchHandler;
import com.belvovio.metadata.internal.imaging.shared.core.internal.handlers.ClipHandler;
import com.belvovio.metadata.internal.render.commands.StackDupHandler;
import com.belvovio.metadata.internal.render.commands.MethodCallHandler;
import com.belvovio.metadata.internal.render.commands.BranchHandler;
import com.belvovio.metadata.internal.render.commands.BoolJumpHandler;
import com.belvovio.metadata.internal.render.commands.SetStrokeStyleHandler;
import com.belvovio.metadata.internal.render.commands.DrawImageHandler;
import com.belvovio.metadata.internal.render.commands.DrawBitmapHandler;
import com.belvovio.metadata.internal.render.commands.RemoveLayerHandler;
import com.belvovio.metadata.internal.render.commands.SetStateHandler;
import com.belvovio.metadata.internal.render.commands.FlushPageHandler;
import com.belvovio.metadata.internal.render.commands.DrawEllipseHandler;
import com.belvovio.metadata.internal.render.commands.PopGroupHandler;
import com.belvovio.metadata.internal.render.commands.DrawPolylineHandler;
import com.belvovio.metadata.internal.render.commands.SetAlphaHandler;
import com.belvovio.metadata.internal.render.commands.DrawStringHandler;
import com.belvovio.metadata.internal.render.commands.SetLineJoinHandler;
import com.belvovio.metadata.internal.render.commands.GlyphRunOperator;
import com.belvovio.metadata.internal.render.commands.TextPositionOperator;
import com.belvovio.metadata.internal.render.commands.FontSizeOperator;
import com.belvovio.metadata.internal.render.commands.RenderingModeOperator;
import com.belvovio.metadata.internal.render.commands.TextArrayOperator;
import com.belvovio.metadata.internal.render.commands.CharSpacingOperator;
import com.belvovio.metadata.internal.render.commands.GlyphPathOperator;
import com.belvovio.metadata.internal.render.commands.WordSpacingOperator;
import com.belvovio.metadata.internal.render.commands.FontOperator;
import com.belvovio.metadata.internal.render.commands.TextRiseOperator;
import com.belvovio.metadata.internal.render.commands.TextMatrixOperator;
import com.belvovio.metadata.internal.render.commands.SetFillColorHandler;
import com.belvovio.metadata.internal.render.commands.FillPolygonHandler;
import com.belvovio.metadata.internal.render.commands.DrawTextHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static, so the class is used without an instance, and only the initializer below
 * writes to the private map.
 */
public class HandlerRegistry
{
    /**
     * Keyed by boxed Short: a short argument autoboxes to an equal Short, so lookups match by
     * value. Each value is a single handler reused for every record with that code, so any state a
     * handler keeps is shared across records.
     */
    private static Map<Short, CommandHandler> handlers;
    /**
     * A single instance serves every code that has no entry.
     */
    private static FallbackHandler fallbackHandler;
    
    // Unknown record codes resolve to the fallback handler.
    public static CommandHandler getHandler(final short code) {
        // HashMap.get returns null for an absent key, which sends the lookup to the fallback. A
        // negative code, or one in the gap 16386 to 16391, takes that path because none of them is
        // registered.
        final CommandHandler commandHandler = HandlerRegistry.handlers.get(code);
        // For example, 16390 finds no entry and yields the fallback, while 16385 yields the
        // StackDupHandler registered below.
        return (commandHandler != null) ? commandHandler : HandlerRegistry.fallbackHandler;
    }
    
    static {
        // The map must exist before the puts run; the static block executes once, before
        // getHandler can be called.
        HandlerRegistry.handlers = new HashMap<Short, CommandHandler>();
        HandlerRegistry.fallbackHandler = new FallbackHandler();
        // Registration order does not matter to a HashMap, but each code must appear only once,
        // since a second put would silently replace the earlier handler. The (short) cast is
        // required because an int literal cannot box to Short in a method call. Every code here is
        // at most 32767, so the cast keeps its value.
        HandlerRegistry.handlers.put((short)16437, new ClipHandler());
        HandlerRegistry.handlers.put((short)16433, new FlushPageHandler());
        HandlerRegistry.handlers.put((short)16435, new TypeCheckHandler());
        HandlerRegistry.handlers.put((short)16434, new SetFillColorHandler());
        HandlerRegistry.handlers.put((short)16436, new LocalStoreHandler());
        // 16385 is the only code below the run 16392 to 16438, which the other entries fill
        // without a gap, 48 entries in all.
        HandlerRegistry.handlers.put((short)16385, new StackDupHandler());
        HandlerRegistry.handlers.put((short)16393, new SetStateHandler());
        HandlerRegistry.handlers.put((short)16402, new StaticFieldHandler());
        HandlerRegistry.handlers.put((short)16409, new ArrayInitHandler());
        HandlerRegistry.handlers.put((short)16407, new MethodCallHandler());
        HandlerRegistry.handlers.put((short)16408, new MultiArrayHandler());
        HandlerRegistry.handlers.put((short)16438, new GlyphRunOperator());
        HandlerRegistry.handlers.put((short)16399, new FieldAccessHandler());
        HandlerRegistry.handlers.put((short)16410, new DrawTextHandler());
        HandlerRegistry.handlers.put((short)16411, new InvokeHandler());
        HandlerRegistry.handlers.put((short)16397, new ArrayCreateHandler());
        HandlerRegistry.handlers.put((short)16405, new DrawBitmapHandler());
        HandlerRegistry.handlers.put((short)16401, new DrawEllipseHandler());
        HandlerRegistry.handlers.put((short)16395, new DrawPolylineHandler());
        HandlerRegistry.handlers.put((short)16412, new DrawStringHandler());
        HandlerRegistry.handlers.put((short)16406, new TextArrayOperator());
        HandlerRegistry.handlers.put((short)16398, new GlyphPathOperator());
        HandlerRegistry.handlers.put((short)16404, new FontOperator());
        HandlerRegistry.handlers.put((short)16400, new TextMatrixOperator());
        HandlerRegistry.handlers.put((short)16396, new FillPolygonHandler());
        HandlerRegistry.handlers.put((short)16394, new ConstructorInvokeHandler());
        HandlerRegistry.handlers.put((short)16403, new DrawImageHandler());
        HandlerRegistry.handlers.put((short)16392, new LoadIndexHandler());
        HandlerRegistry.handlers.put((short)16414, new ReturnHandler());
        HandlerRegistry.handlers.put((short)16419, new RemoveLayerHandler());
        HandlerRegistry.handlers.put((short)16420, new PopGroupHandler());
        HandlerRegistry.handlers.put((short)16417, new SetAlphaHandler());
        HandlerRegistry.handlers.put((short)16418, new RenderingModeOperator());
        HandlerRegistry.handlers.put((short)16413, new CharSpacingOperator());
        HandlerRegistry.handlers.put((short)16416, new WordSpacingOperator());
        HandlerRegistry.handlers.put((short)16415, new TextRiseOperator());
        HandlerRegistry.handlers.put((short)16423, new SwitchHandler());
        HandlerRegistry.handlers.put((short)16424, new ThrowHandler());
        HandlerRegistry.handlers.put((short)16425, new FontSizeOperator());
        HandlerRegistry.handlers.put((short)16422, new MonitorHandler());
        HandlerRegistry.handlers.put((short)16421, new JumpHandler());
        HandlerRegistry.handlers.put((short)16428, new BoolJumpHandler());
        // ColorHandler and ClipHandler come from the handlers package rather than render.commands;
        // the registry only needs each to be a CommandHandler.
        HandlerRegistry.handlers.put((short)16427, new ColorHandler());
        HandlerRegistry.handlers.put((short)16431, new BranchHandler());
        HandlerRegistry.handlers.put((short)16430, new TextPositionOperator());
        HandlerRegistry.handlers.put((short)16432, new SetLineJoinHandler());
        HandlerRegistry.handlers.put((short)16426, new ConstantPushHandler());
        HandlerRegistry.handlers.put((short)16429, new SetStrokeStyleHandler());
    }
}

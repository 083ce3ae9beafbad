/*
 * Maps a short type code to the LayoutHandler that processes it, with one shared handler instance
 * per code. The static initializer fills the map once when the class is initialized, and
 * getHandler afterwards only reads it. Any code not present resolves to the AngleRange instance.
 * Because each handler object is created once and handed to every caller, any state a handler
 * keeps is shared across all lookups of its code.
 */
package com.belvovio.metadata.internal.bundled.components.tablestyles.internal.layout;

import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16431;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16421;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16413;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16426;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16427;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16430;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16404;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16428;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16424;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16420;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16385;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16403;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16429;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16409;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16432;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16416;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16425;
import com.belvovio.metadata.internal.bundled.components.tablestyles.internal.handlers.TagHandler16433;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16423;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16392;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16398;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16437;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16407;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16411;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16406;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16436;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16393;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16414;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16410;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16396;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16399;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16438;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16395;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16419;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16397;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16394;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16418;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16408;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16401;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16435;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16400;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16417;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16434;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16405;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.ElementLayoutHandler;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16415;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16402;
import com.belvovio.metadata.internal.tablestyles.internal.textdrawing.TagHandler16422;

import java.util.HashMap;
import java.util.Map;

public class HandlerRegistry
{
    /**
     * Keys are boxed Short values, so lookups must also use Short; getHandler takes a short
     * parameter, which boxes to Short and matches, whereas an int boxed to Integer would never
     * find an entry. Exactly 48 codes are stored: 16385 and every value from 16392 to 16438, so
     * 16386 through 16391 and anything outside that range resolve to the default.
     */
    private static Map<Short, LayoutHandler> handlers = new HashMap();
    /**
     * Returned for every code missing from the map, so getHandler never returns null; like the
     * registered handlers it is a single instance shared by all callers.
     */
    private static AngleRange defaultHandler = new AngleRange();
    /**
     * Runs once during class initialization, before getHandler can be called; each key is put
     * exactly once, so no entry overwrites another, and insertion order has no effect on lookups
     * in the HashMap.
     */
    static
    {
        // This first block holds 16385, the run 16392 to 16412 and the run 16433 to 16438; the
        // order within it is arbitrary.
        handlers.put((short)16437, new TagHandler16437());
        // The handler for 16433 is imported from the handlers package, while the other TagHandler
        // classes come from textdrawing.
        handlers.put((short)16433, new TagHandler16433());
        handlers.put((short)16435, new TagHandler16435());
        handlers.put((short)16434, new TagHandler16434());
        handlers.put((short)16436, new TagHandler16436());
        handlers.put((short)16385, new TagHandler16385());
        handlers.put((short)16393, new TagHandler16393());
        handlers.put((short)16402, new TagHandler16402());
        handlers.put((short)16409, new TagHandler16409());
        handlers.put((short)16407, new TagHandler16407());
        handlers.put((short)16408, new TagHandler16408());
        handlers.put((short)16438, new TagHandler16438());
        handlers.put((short)16399, new TagHandler16399());
        handlers.put((short)16410, new TagHandler16410());
        handlers.put((short)16411, new TagHandler16411());
        handlers.put((short)16397, new TagHandler16397());
        handlers.put((short)16405, new TagHandler16405());
        handlers.put((short)16401, new TagHandler16401());
        handlers.put((short)16395, new TagHandler16395());
        // Code 16412 is the only registered code whose handler is not a TagHandler class named
        // after its own number; it uses ElementLayoutHandler instead.
        handlers.put((short)16412, new ElementLayoutHandler());
        handlers.put((short)16406, new TagHandler16406());
        handlers.put((short)16398, new TagHandler16398());
        handlers.put((short)16404, new TagHandler16404());
        handlers.put((short)16400, new TagHandler16400());
        handlers.put((short)16396, new TagHandler16396());
        handlers.put((short)16394, new TagHandler16394());
        handlers.put((short)16403, new TagHandler16403());
        handlers.put((short)16392, new TagHandler16392());

        // Second block covers exactly the contiguous codes 16413 to 16420, eight entries.
        handlers.put((short)16414, new TagHandler16414());
        handlers.put((short)16419, new TagHandler16419());
        handlers.put((short)16420, new TagHandler16420());
        handlers.put((short)16417, new TagHandler16417());
        handlers.put((short)16418, new TagHandler16418());
        handlers.put((short)16413, new TagHandler16413());
        handlers.put((short)16416, new TagHandler16416());
        handlers.put((short)16415, new TagHandler16415());

        // Third block covers exactly 16421 to 16432, twelve entries, completing the unbroken run
        // from 16392 up to 16438.
        handlers.put((short)16423, new TagHandler16423());
        handlers.put((short)16424, new TagHandler16424());
        handlers.put((short)16425, new TagHandler16425());
        handlers.put((short)16422, new TagHandler16422());
        handlers.put((short)16421, new TagHandler16421());
        handlers.put((short)16428, new TagHandler16428());
        handlers.put((short)16427, new TagHandler16427());
        handlers.put((short)16431, new TagHandler16431());
        handlers.put((short)16430, new TagHandler16430());
        handlers.put((short)16432, new TagHandler16432());
        handlers.put((short)16426, new TagHandler16426());
        handlers.put((short)16429, new TagHandler16429());
    }

    // Unregistered types fall back to the default handler.
    public static LayoutHandler getHandler(short diagramObjectType)
    {
        // Example: getHandler((short)16412) finds the ElementLayoutHandler entry, while
        // getHandler((short)16390) gets null from the map and so returns defaultHandler; the same
        // object comes back on every call with the same code.
        LayoutHandler handler = handlers.get(diagramObjectType); return (handler != null) ? handler : 
            defaultHandler;
    }
}

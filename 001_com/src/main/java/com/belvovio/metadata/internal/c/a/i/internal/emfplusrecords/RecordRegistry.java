/*
 * Maps each EMF+ record type code to one shared handler object, used by RecordReader when parsing
 * and by EmfPlusRecordWriter when writing. The map is filled once in the static initializer,
 * before any lookup can run. getHandler falls back to a single unknown-record handler for codes
 * that have no entry. Each handler is one instance reused for every record of its type across all
 * readers and writers, so any state a handler holds is shared between them.
 */
package com.belvovio.metadata.internal.c.a.i.internal.emfplusrecords;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16385;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16386;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16387;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16388;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16392;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16393;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16394;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16395;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16396;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16397;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16398;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16399;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16400;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16401;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16402;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16403;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16404;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16405;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16406;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16407;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16408;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16409;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16410;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16411;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16412;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16413;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16414;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16415;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16416;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16417;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16418;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16419;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16420;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16421;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16422;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16423;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16424;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16425;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16426;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16427;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16428;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16429;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16430;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16431;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16432;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16433;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16434;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16435;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16436;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16437;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16438;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16440;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16441;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandler16442;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers.RecordHandlerUnknown;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.system.collections.Generic.ItemMap;

public final class RecordRegistry {
    /**
     * Keys are the record type codes as boxed shorts, and getHandler boxes its argument the same
     * way, so lookups match by value. The map is public and filled through addItem, so anything
     * added later changes what readers and writers dispatch to.
     */
    public static final ItemMap<Short, EmfPlusRecordBase> handlers = new ItemMap<>();
    /**
     * Shared fallback returned for any type code without an entry, including the codes 16389 to
     * 16391 and 16439 that fall inside the registered range.
     */
    public static final RecordHandlerUnknown unknownRecord = new RecordHandlerUnknown();

    static {
        // Fifty-four handlers are registered, each under the number its class name ends in,
        // covering 16385 to 16442 except 16389, 16390, 16391 and 16439. Entries are not added in
        // numeric order, but lookups go by key, so reordering them does not change which handler
        // getHandler returns. Every key is below 32767, so the cast to short keeps the value. The
        // five lines starting here add 16433 to 16437.
        handlers.addItem((short) 16437, new RecordHandler16437());
        handlers.addItem((short) 16433, new RecordHandler16433());
        handlers.addItem((short) 16435, new RecordHandler16435());
        handlers.addItem((short) 16434, new RecordHandler16434());
        handlers.addItem((short) 16436, new RecordHandler16436());
        // Four entries for 16385 to 16388, the lowest codes in the table.
        handlers.addItem((short) 16387, new RecordHandler16387());
        handlers.addItem((short) 16386, new RecordHandler16386());
        handlers.addItem((short) 16388, new RecordHandler16388());
        handlers.addItem((short) 16385, new RecordHandler16385());
        // From here through the 16392 entry, apart from 16438 in between, these lines add every
        // code from 16392 to 16412, twenty-one in all.
        handlers.addItem((short) 16393, new RecordHandler16393());
        handlers.addItem((short) 16402, new RecordHandler16402());
        handlers.addItem((short) 16409, new RecordHandler16409());
        handlers.addItem((short) 16407, new RecordHandler16407());
        handlers.addItem((short) 16408, new RecordHandler16408());
        // 16438 sits among the 16392 to 16412 group; it is the highest code before the
        // unregistered 16439.
        handlers.addItem((short) 16438, new RecordHandler16438());
        handlers.addItem((short) 16399, new RecordHandler16399());
        handlers.addItem((short) 16410, new RecordHandler16410());
        handlers.addItem((short) 16411, new RecordHandler16411());
        handlers.addItem((short) 16397, new RecordHandler16397());
        handlers.addItem((short) 16405, new RecordHandler16405());
        handlers.addItem((short) 16401, new RecordHandler16401());
        handlers.addItem((short) 16395, new RecordHandler16395());
        handlers.addItem((short) 16412, new RecordHandler16412());
        handlers.addItem((short) 16406, new RecordHandler16406());
        handlers.addItem((short) 16398, new RecordHandler16398());
        handlers.addItem((short) 16404, new RecordHandler16404());
        handlers.addItem((short) 16400, new RecordHandler16400());
        handlers.addItem((short) 16396, new RecordHandler16396());
        handlers.addItem((short) 16394, new RecordHandler16394());
        handlers.addItem((short) 16403, new RecordHandler16403());
        // 16392 is the lowest code after the gap at 16389 to 16391; codes in that gap have no
        // handler and so reach unknownRecord.
        handlers.addItem((short) 16392, new RecordHandler16392());
        // 16440 is registered on its own, just above the unregistered 16439; the two codes above
        // it, 16441 and 16442, are added further down.
        handlers.addItem((short) 16440, new RecordHandler16440());
        // These thirteen lines add every code from 16413 to 16425.
        handlers.addItem((short) 16414, new RecordHandler16414());
        handlers.addItem((short) 16419, new RecordHandler16419());
        handlers.addItem((short) 16420, new RecordHandler16420());
        handlers.addItem((short) 16417, new RecordHandler16417());
        handlers.addItem((short) 16418, new RecordHandler16418());
        handlers.addItem((short) 16413, new RecordHandler16413());
        handlers.addItem((short) 16416, new RecordHandler16416());
        handlers.addItem((short) 16415, new RecordHandler16415());
        handlers.addItem((short) 16423, new RecordHandler16423());
        handlers.addItem((short) 16424, new RecordHandler16424());
        handlers.addItem((short) 16425, new RecordHandler16425());
        handlers.addItem((short) 16422, new RecordHandler16422());
        handlers.addItem((short) 16421, new RecordHandler16421());
        // The two highest codes, 16442 and 16441.
        handlers.addItem((short) 16442, new RecordHandler16442());
        handlers.addItem((short) 16441, new RecordHandler16441());
        // The last seven entries add every code from 16426 to 16432, which joins up with the run
        // at 16433 in the first group.
        handlers.addItem((short) 16428, new RecordHandler16428());
        handlers.addItem((short) 16427, new RecordHandler16427());
        handlers.addItem((short) 16431, new RecordHandler16431());
        handlers.addItem((short) 16430, new RecordHandler16430());
        handlers.addItem((short) 16432, new RecordHandler16432());
        handlers.addItem((short) 16426, new RecordHandler16426());
        handlers.addItem((short) 16429, new RecordHandler16429());
    }

    /**
     * Accepts the raw 16-bit type read from a record header. Because a short is signed, a header
     * value with the top bit set arrives as a negative number and, having no entry, gets
     * unknownRecord. With only the entries added here the result is never null, so callers call
     * read or write on it directly.
     */
    public static EmfPlusRecordBase getHandler(short recordType) {
        EmfPlusRecordBase result;
        // The containsKey check picks the fallback before get_Item is called, so get_Item only
        // ever sees keys that are in the map.
        if (handlers.containsKey(Short.valueOf(recordType))) {
            result = handlers.get_Item(Short.valueOf(recordType));
        } else {
            // Example: type 16389 is not registered, so this branch returns unknownRecord; type
            // 16385 takes the branch above.
            result = unknownRecord;
        }
        return result;
    }
}

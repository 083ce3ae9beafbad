/*
 * Maps a short record-type code to the reader object that handles records of that type. A static
 * initializer fills one shared table with a single reader instance per code before any lookup can
 * run. getHandler resolves a code against that table and hands back a fallback reader when the
 * code has no entry. Because every reader is created once and kept for the life of the class, all
 * callers asking for the same code receive the same object, so any state a reader keeps is shared
 * between them.
 */
package com.belvovio.metadata.internal.ported.platform.system.internal.codecs;

import com.belvovio.metadata.internal.ported.platform.system.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.Record4032Reader;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.Record402EReader;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.Record400DReader;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.PortionFormat;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.Record4039Reader;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.Band;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.Record402BReader;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.BlockReader;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.ImageData;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.Record4022Reader;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.Record4008Reader;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.Resolution;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.FormulaException;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.Record4013Reader;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.CellAddressFormatter;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.Record4033Reader;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.Record400AReader;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.Record402DReader;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.Component;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.Image2;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.Bitstream;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.Record4034Reader;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.Record4021Reader;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.Record401CReader;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.Record402CReader;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.InputSource2;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.CodeBlock;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.Segment;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.Record4001Reader;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.Record400FReader;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.ModuleContext;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.Record4038Reader;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.Watch;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.Arrays2;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.MathUtil2;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.currentColor;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.BitStream;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.Record4036Reader;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.MemoryStream;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.QrSymbol;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.QrCodeLocator;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.DecodeResult;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.Record401AReader;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.Record4010Reader;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.ScalingAwareElement;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.AxisElement;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.ModuleMapper;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.Record4015Reader;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.Record4025Reader;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.Report;
import com.belvovio.metadata.internal.ported.platform.system.internal.readers.FallbackRecordReader;

/**
 * Has only static members and is never instantiated by the code here; its whole job is the lookup
 * table and the getHandler entry point.
 */
public class TableReader {

    // Readers keyed by record type; unknown types get the fallback reader.
    private static final Dictionary2<Short, RecordReader> handlers;
    /**
     * Static initializers run in textual order, so this field is set before the static block below
     * runs and before getHandler can first be called; this one instance serves every unregistered
     * code.
     */
    private static final FallbackRecordReader fallbackHandler = new FallbackRecordReader();

    static {
        // The table is built and filled in the same block, and nothing outside this class can add
        // to it, since the field is private and the class offers no registration method.
        handlers = new Dictionary2<Short, RecordReader>();

        // Codes are registered in no particular order; each of the 54 codes below appears exactly
        // once, and all fall between 16385 and 16442. Codes inside that span that are not
        // registered, such as 16389 through 16391 or 16439, resolve to the fallback reader. The
        // casts are needed because the literals are int while the key type is Short; every value
        // fits, since the largest, 16442, is below the short maximum of 32767.
        handlers.addItem((short) 16437, new com.belvovio.metadata.internal.ported.platform.system.internal.readers.Record4035Reader());
        handlers.addItem((short) 16433, new Band());
        handlers.addItem((short) 16435, new Record4033Reader());
        handlers.addItem((short) 16434, new Record4032Reader());
        handlers.addItem((short) 16436, new Record4034Reader());
        handlers.addItem((short) 16387, new com.belvovio.metadata.internal.ported.platform.system.internal.readers.Record4003Reader());
        handlers.addItem((short) 16386, new Segment());
        handlers.addItem((short) 16388, new CodeBlock());
        handlers.addItem((short) 16385, new Record4001Reader());
        handlers.addItem((short) 16393, new Watch());
        handlers.addItem((short) 16402, new Bitstream());
        handlers.addItem((short) 16409, new com.belvovio.metadata.internal.ported.platform.system.internal.readers.Record4019Reader());
        handlers.addItem((short) 16407, new ModuleMapper());
        handlers.addItem((short) 16408, new MemoryStream());
        handlers.addItem((short) 16438, new Record4036Reader());
        handlers.addItem((short) 16399, new Record400FReader());
        handlers.addItem((short) 16410, new Record401AReader());
        handlers.addItem((short) 16411, new MathUtil2());
        handlers.addItem((short) 16397, new Record400DReader());
        handlers.addItem((short) 16405, new Record4015Reader());
        handlers.addItem((short) 16401, new QrSymbol());
        handlers.addItem((short) 16395, new PortionFormat());
        handlers.addItem((short) 16412, new Record401CReader());
        handlers.addItem((short) 16406, new FormulaException());
        handlers.addItem((short) 16398, new Report());
        handlers.addItem((short) 16404, new BitStream());
        handlers.addItem((short) 16400, new Record4010Reader());
        handlers.addItem((short) 16396, new Component());
        handlers.addItem((short) 16394, new Record400AReader());
        handlers.addItem((short) 16403, new Record4013Reader());
        handlers.addItem((short) 16392, new Record4008Reader());
        handlers.addItem((short) 16440, new Record4038Reader());
        handlers.addItem((short) 16414, new QrCodeLocator());
        handlers.addItem((short) 16419, new ScalingAwareElement());
        handlers.addItem((short) 16420, new ImageData());
        handlers.addItem((short) 16417, new Record4021Reader());
        handlers.addItem((short) 16418, new Record4022Reader());
        handlers.addItem((short) 16413, new Image2());
        handlers.addItem((short) 16416, new currentColor());
        handlers.addItem((short) 16415, new BlockReader());
        handlers.addItem((short) 16423, new InputSource2());
        handlers.addItem((short) 16424, new CellAddressFormatter());
        handlers.addItem((short) 16425, new ModuleContext());
        handlers.addItem((short) 16422, new Resolution());
        handlers.addItem((short) 16421, new Record4025Reader());
        handlers.addItem((short) 16442, new DecodeResult());
        handlers.addItem((short) 16441, new Record4039Reader());
        handlers.addItem((short) 16428, new Record402CReader());
        handlers.addItem((short) 16427, new Record402BReader());
        handlers.addItem((short) 16431, new Arrays2());
        handlers.addItem((short) 16430, new Record402EReader());
        // Fully qualified names, as here and in a few other entries, point into the same readers
        // package as the imports and behave exactly like the imported ones.
        handlers.addItem((short) 16432, new com.belvovio.metadata.internal.ported.platform.system.internal.readers.Record4030Reader());
        handlers.addItem((short) 16426, new AxisElement());
        handlers.addItem((short) 16429, new Record402DReader());
    }

    /**
     * Returns the reader registered for command, or the shared fallback when command has no entry;
     * for example 16433 yields the Band instance while 16389 yields the fallback. The result is
     * not null as long as the table returns the values it was given, because every registered
     * value and the fallback are freshly constructed objects. Each call hands out a shared
     * instance rather than a new one.
     */
    public static RecordReader getHandler(short command) {
        // Starting from the fallback means only a successful containsKey check replaces it, so an
        // unknown code needs no separate branch.
        RecordReader ch = fallbackHandler;
        if (handlers.containsKey(command)) {
            // The containsKey test before get_Item limits the indexed read to keys known to be
            // present, so the lookup never relies on how get_Item treats a missing key.
            ch = handlers.get_Item(command);
        }
        return ch;
    }
}

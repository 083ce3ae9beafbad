/*
 * Fills the target CMap with exactly one integer per code: every mapping hook ends in a call to
 * commands.addCode on the target's mapping, so no code ever gets a sequence. Its bfrange reader
 * accepts either a delimited or a plain numeric start value and rejects array destinations.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmapparser;

import com.belvovio.metadata.internal.c.a.pd.exceptions.InvalidBRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.ReaderUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.CMap;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.commands;
import com.belvovio.metadata.internal.c.a.pd.internal.common.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.StreamReader2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.UInt32Helper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;

public class SingleByteCMapParser extends AbstractCMapParser {
    public SingleByteCMapParser(CMap cmap) {
        super(cmap);
    }

    @Override
    protected void readBfRange(StreamReader2 sr, int count, String token) {
        for (int i = 0; i < count; ++i) {
            String a = readDelimited(sr, '<', '>');
            String b = readDelimited(sr, '<', '>');
            long ab = UInt32Helper.parseWithBase(a, 515);
            long cd = UInt32Helper.parseWithBase(b, 515);
            skipWhitespace(sr);
            int code;
            switch (sr.peek()) {
                case 60: {
                    String tmp = readDelimited(sr, '<', '>');
                    {
                        // A delimited destination that fails tryParse starts the run at 0 instead
                        // of aborting, so with bounds parsing to 5 and 7 the codes get 0, 1 and 2.
                        int i2 = 0;
                        int[] codeHolder = new int[]{0};
                        boolean parsed = IntFormatter.tryParse(tmp, 515, null, codeHolder);
                        int parsedValue = codeHolder[0];
                        if (!parsed)
                            i2 = 0;
                        else
                            i2 = parsedValue;

                        code = i2;
                    }
                    for (long cidFrom = ab; ValueConverter.toUnsigned(cidFrom, 10) <=
                            ValueConverter.toUnsigned(cd, 10);
                         ++cidFrom) {
                        ((commands) target.getMapping()).addCode(cidFrom,
                                code++);
                    }
                    break;
                }
                // An array destination ('[') is not accepted here; the first such entry stops
                // parsing with InvalidBRangeException.
                case 91:
                    throw new InvalidBRangeException("Incorrect BRange in CMap data");
                // A plain number token starts the run, and each code in the inclusive range gets
                // the next consecutive value.
                default: {
                    code = IntFormatter.parse(readToken(sr));
                    for (long cidFrom = ab; ValueConverter.toUnsigned(cidFrom, 10) <=
                            ValueConverter.toUnsigned(cd, 10);
                         ++cidFrom) {
                        ((commands) target.getMapping()).addCode(cidFrom,
                                code++);
                    }
                    break;
                }
            }
        }
        // Skips remaining tokens up to the block's closing operator or the end of the stream.
        while (!StringHelper.isEqualOrdinal(readToken(sr), token) && !ReaderUtils.isEndOfStream(sr)) {
        }
    }

    @Override
    protected void addMapping(long code, int cid) {
        ((commands) target.getMapping()).addCode(code, cid);
    }

    /**
     * Char and CID entries both reduce to addMapping, so they are stored identically.
     */
    @Override
    protected void addCharMapping(long code, int cid) {
        addMapping(code, cid);
    }

    @Override
    protected void addCidMapping(long code, int cid) {
        addMapping(code, cid);
    }

    @Override
    protected void addNamedMapping(long code, String name) {
        // A named destination is converted whole with ObjectConverter.parseInt32 at base 16 and
        // stored as a single value, never split into a sequence.
        addMapping(code, ObjectConverter.parseInt32(name, 16));
    }
}

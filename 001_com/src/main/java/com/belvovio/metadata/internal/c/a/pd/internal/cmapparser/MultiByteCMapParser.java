/*
 * Fills the target CMap's mapping for codes that may map to several values, implementing the
 * abstract parser's mapping hooks and its bfrange reader. Every hook writes to
 * target.getMapping(), cast to inEnvironment (or to elementBuilder for short bfrange
 * destinations). Single values go in with put, and lists of values go in as a GenericList with
 * putSequence. Destination strings are routed by length. Up to four characters become one integer;
 * eight characters are first offered to textQuoteTrie.toCodePoint; anything else, or a rejected
 * eight-character string, becomes a sequence through addMultiByteMapping.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmapparser;

import com.belvovio.metadata.internal.c.a.pd.internal.utils.ReaderUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.CMap;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.inEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.elementBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.textQuoteTrie;
import com.belvovio.metadata.internal.c.a.pd.internal.common.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.StreamReader2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.UInt32Helper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;

public class MultiByteCMapParser extends AbstractCMapParser {
    public MultiByteCMapParser(CMap cmap) {
        super(cmap);
    }

    @Override
    protected void readBfRange(StreamReader2 sr, int count, String token) {
        // Each of the count entries is two delimited bounds followed by a destination, and the
        // peeked character picks the branch: 60 is '<' and 91 is '['. Bounds are compared through
        // ValueConverter.toUnsigned, and every loop includes both ends.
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
                    int length = tmp.length();
                    // A short destination gives consecutive values: with bounds parsing to 32 and
                    // 34 and a destination parsing to n, the codes receive n, n+1 and n+2.
                    if (length <= 4) {
                        code = IntFormatter.parse(tmp, 515);
                        for (long cidFrom = ab; ValueConverter.toUnsigned(cidFrom, 10) <=
                                ValueConverter
                                        .toUnsigned(cd, 10); ++cidFrom) {
                            ((elementBuilder) target.getMapping()).put(cidFrom, code++);
                        }

                        break;
                    }
                    if (length == 8) {
                        code = textQuoteTrie.toCodePoint(tmp);
                        // When toCodePoint returns -1, the eight characters are kept as raw
                        // values: a single code gets them as one sequence, and a real range is
                        // expanded by addRangeMapping. Otherwise consecutive code points are
                        // assigned from the returned one.
                        if (code == -1) {
                            if (ValueConverter.toUnsignedObject(Long.valueOf(ab), 10).equals(ValueConverter.toUnsignedObject(Long.valueOf(cd), 10)))
                                addMultiByteMapping(ab, tmp);
                            else
                                addRangeMapping(ab, cd, tmp);
                        } else {
                            for (long cidFrom = ab; ValueConverter.toUnsigned(cidFrom, 10) <=
                                    ValueConverter.toUnsigned(cd, 10);
                                 ++cidFrom) {
                                ((inEnvironment) target.getMapping()).put(cidFrom, code++);
                            }

                        }
                        break;
                    }
                    // Destinations of any other length are stored only when both bounds are equal;
                    // a multi-code range with such a destination adds nothing.
                    if (ValueConverter.toUnsignedObject(Long.valueOf(ab), 10).equals(ValueConverter.toUnsignedObject(Long.valueOf(cd), 10)))
                        addMultiByteMapping(ab, tmp);
                    break;
                }
                // The '[' is consumed here, then one delimited string is read for each code in the
                // range. The closing ']' is passed over later, either by the next readDelimited
                // scanning forward to '<' or by the closing token loop.
                case 91: {
                    sr.read();
                    for (long cidFrom = ab; ValueConverter.toUnsigned(cidFrom, 10) <=
                            ValueConverter.toUnsigned(cd, 10);
                         ++cidFrom) {
                        addMultiByteMapping(cidFrom, readDelimited(sr, '<', '>'));
                    }

                    break;
                }
                default: {
                    code = IntFormatter.parse(readToken(sr));
                    for (long cidFrom = ab; ValueConverter.toUnsigned(cidFrom, 10) <=
                            ValueConverter
                                    .toUnsigned(cd, 10); ++cidFrom) {
                        ((inEnvironment) target.getMapping()).put(cidFrom, code++);
                    }

                    break;
                }
            }
        }
        // Tokens are drained until the closing operator named by token appears or the stream ends,
        // so leftover text in the block never reaches the main parse loop.
        while (!StringHelper.isEqualOrdinal(readToken(sr), token) && !ReaderUtils.isEndOfStream(sr)) {
        }
    }

    /**
     * Splits an eight-character destination into a leading four-character value, a four-character
     * starting value, and the last two characters as an offset used only for the range check. If
     * any part fails to parse, the whole entry is dropped. With codeFrom 10 and codeTo 12 the
     * offset may be at most 253, and the codes receive [high, c], [high, c+1] and [high, c+2].
     */
    protected void addRangeMapping(long codeFrom, long codeTo, String cids) {
        byte[] offsetHolder = new byte[]{0};
        boolean offsetParsed = ByteHelper.tryParse(StringHelper.substring(cids, 6), 515, null, offsetHolder);
        byte offset = offsetHolder[0];
        // the low byte must leave room for the whole range below 256
        if (!offsetParsed ||
                ValueConverter.byteToUnsigned(offset, 6) >
                        ValueConverter.toUnsigned(255L -
                                ValueConverter.toUnsigned(ValueConverter.toUnsigned(codeTo, 10) -
                                        ValueConverter
                                                .toUnsigned(codeFrom, 10),
                                        10), 10))
            return;

        int cid2;
        int[] highHolder = new int[]{0};
        boolean highParsed = IntFormatter
                .tryParse(StringHelper.substring(cids, 0, 4), 515, null, highHolder);
        int highValue = highHolder[0];
        if (!highParsed)
            return;
        else
            cid2 = highValue;

        int cid;
        int[] cidHolder = new int[]{0};
        boolean cidParsed = IntFormatter.tryParse(StringHelper.substring(cids, 4, 4), 515, null, cidHolder);
        int cidValue = cidHolder[0];
        if (!cidParsed)
            return;
        else
            cid = cidValue;

        for (long i = codeFrom; ValueConverter.toUnsigned(i, 10) <=
                ValueConverter.toUnsigned(codeTo, 10);
             ++i) {
            GenericList item =
                    new GenericList<>();
            {
                item.addItem(cid2);
                item.addItem(cid++);
            }
            ((inEnvironment) target.getMapping()).putSequence(i, item);
        }
    }

    /**
     * Ranged and char CID entries share the single-value path of addCidMapping.
     */
    @Override
    protected void addMapping(long code, int cid) {
        addCidMapping(code, cid);
    }

    @Override
    protected void addCharMapping(long code, int cid) {
        addCidMapping(code, cid);
    }

    @Override
    protected void addCidMapping(long code, int cid) {
        ((inEnvironment) target.getMapping()).put(code, cid);
    }

    @Override
    protected void addNamedMapping(long code, String name) {
        // A destination of up to four characters that fails to parse is ignored rather than
        // stored; an eight-character one rejected by toCodePoint falls through to the sequence
        // path.
        int length = name.length();
        if (length <= 4) {
            int item;
            int[] itemHolder = new int[]{0};
            boolean parsed = IntFormatter.tryParse(name, 515, null, itemHolder);
            int parsedValue = itemHolder[0];
            if (parsed) {
                item = parsedValue;
                ((inEnvironment) target.getMapping()).put(code, item);
            }
            return;
        }
        if (length == 8) {
            int item2 = textQuoteTrie.toCodePoint(name);
            if (item2 != -1) {
                ((inEnvironment) target.getMapping()).put(code, item2);
                return;
            }
        }
        addMultiByteMapping(code, name);
    }

    // replaces the sequence tab, CR, space, no-break space by a single space
    private static String normalizeWhitespaceCodes(String cids) {
        if (StringHelper.isEqualOrdinal(cids, "0009000d002000a0"))
            cids = "0020";
        return cids;
    }

    private void addMultiByteMapping(long code, String cids) {
        cids = normalizeWhitespaceCodes(cids);
        GenericList collection =
                new GenericList<>();
        // Walks the string in four-character groups. When toCodePoint accepts the eight-character
        // window starting at a group, that one value is added and the extra i += 4 skips the
        // second group. Otherwise the group is parsed base 16, and a trailing group shorter than
        // four characters is parsed as it stands.
        for (int i = 0; i < cids.length(); i += 4) {
            String nm = StringHelper.substring(cids, i, MathHelper.min(4, cids.length() - i));
            int codePoint =
                    textQuoteTrie.toCodePoint(StringHelper.substring(cids, i, MathHelper.min(8, cids.length() - i)));
            if (codePoint != -1) {
                collection.addItem(codePoint);
                i += 4;
            } else {
                collection.addItem(ObjectConverter.parseInt32(nm, 16));
            }
        }
        ((inEnvironment) target.getMapping()).putSequence(code,
                collection);
    }
}

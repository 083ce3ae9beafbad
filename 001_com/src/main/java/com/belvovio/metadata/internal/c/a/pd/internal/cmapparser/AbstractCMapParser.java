package com.belvovio.metadata.internal.c.a.pd.internal.cmapparser;

import com.belvovio.metadata.internal.c.a.pd.exceptions.CMapFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.ReaderUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.CMap;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.CharSetMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.CMapInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.common.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.common.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.StreamReader2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.EndOfStreamException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.UInt32Helper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;

public abstract class AbstractCMapParser {
    public void parse(Stream str) {
        StreamReader2 sr = new StreamReader2(str);
        try {
            String lastToken = StringHelper.Empty;
            target.getMapping().beginUpdate();
            while (!ReaderUtils.isEndOfStream(sr)) {
                final String token = StringHelper.trim(readToken(sr), new char[]{'\u0000'});
                int opId = CMAP_OPERATORS.indexOf(token);
                switch (opId) {
                    case 0: {
                        // begincodespacerange
                        readCodespaceRange(sr, IntFormatter.parse(lastToken), "endcodespacerange");
                        break;
                    }

                    case 1: {
                        // beginbfchar
                        readBfChar(sr, IntFormatter.parse(lastToken), "endbfchar");
                        break;
                    }

                    case 2: {
                        // beginbfrange
                        readBfRange(sr, IntFormatter.parse(lastToken), "endbfrange");
                        break;
                    }

                    case 3: {
                        // begincidchar
                        readCidChar(sr, IntFormatter.parse(lastToken), "endcidchar");
                        break;
                    }

                    case 4: {
                        // begincidrange
                        readCidRange(sr, IntFormatter.parse(lastToken), "endcidrange");
                        break;
                    }

                    case 5: {
                        // beginnotdefrange
                        readNotdefRange(sr, IntFormatter.parse(lastToken), "endnotdefrange");
                        break;
                    }

                    case 6: {
                        // beginnotdefchar
                        readNotdefChar(sr, IntFormatter.parse(lastToken), "endnotdefchar");
                        break;
                    }

                    case 7: {
                        // usecmap
                        inUseCMap = true;
                        try {
                            String name2 = StringHelper.trimStart(StringHelper.trim(lastToken), new char[]{'/'});
                            loadPredefined(name2);
                        } finally {
                            inUseCMap = false;
                        }
                        break;
                    }

                    case 8: {
                        // /WMode
                        String wMode = readToken(sr);
                        if ((wMode != null) && (!StringHelper.isEqualOrdinal(wMode, StringHelper.Empty)) && !inUseCMap) {
                            target.setPredefined(IntFormatter.parse(wMode) == 0);
                        }
                        break;
                    }

                    case 9: {
                        // %%BeginResource:
                        if ("CMap".equals(readToken(sr))) {
                            String s = readToken(sr);
                            target.setName(StringHelper.trim(s, new char[]{'(', ')'}));
                        }
                        break;
                    }

                    case 10: {
                        // /CMapName
                        if (!inUseCMap) {
                            TextBuilder sb = readRawToken(sr);
                            sb.remove(0, 1);
                            target.setName(sb.toString());
                        }
                        break;
                    }

                    case 11: {
                        // /CIDSystemInfo
                        if (!inUseCMap) {
                            readCIDSystemInfo(sr);
                        }
                        break;
                    }
                }
                lastToken = token;
            }
            if (!inUseCMap) {
                target.getMapping().endUpdate();
                target.updateCodespaceType();
            }
        } catch (RuntimeException ex) {
            if (ReaderUtils.isEndOfStream(sr)) {
                throw new EndOfStreamException2("Unexpected end of CMap stream", ex);
            }
            throw ex;
        } finally {
            if (sr != null) {
                sr.dispose();
            }
        }

    }

    protected void loadPredefined(String cMapName) {
        Stream str = CharSetMapper.getInstance().getCMapStream(cMapName);
        try {
            if (str == null)
                throw new ArgumentException2(
                        StringHelper.format("Unknown name of predefied CMap: {0}", new Object[]{cMapName}));
            parse(str);
        } finally {
            if (str != null)

                str.dispose();

        }
    }

    protected void readCodespaceRange(StreamReader2 sr, int count, String token) {
        for (int i = 0; i < count; ++i) {
            String a = readDelimited(sr, '<', '>');
            String b = readDelimited(sr, '<', '>');
            if (a.length() != b.length()) {
                throw new CMapFormatException("Incorrect codespace range in CMap, " + "sizes of ranges are differ");
            }
            int length = a.length() / 2;
            byte[] ab = new byte[length];
            byte[] cd = new byte[length];
            for (int j = 0; j < length; ++j) {
                ab[j] = ObjectConverter.parseByte(StringHelper.substring(a, j * 2, 2), 16);
                cd[j] = ObjectConverter.parseByte(StringHelper.substring(b, j * 2, 2), 16);
            }
            target.addCodespaceRange(ab, cd);
        }
    }

    protected abstract void readBfRange(StreamReader2 sr, int count, String token);

    protected abstract void addMapping(long code, int cid);

    protected abstract void addCharMapping(long code, int cid);

    protected abstract void addCidMapping(long code, int cid);

    protected abstract void addNamedMapping(long code, String name);

    protected void readCidRange(StreamReader2 sr, int count, String token) {
        for (int i = 0; i < count; ++i) {
            String a = readDelimited(sr, '<', '>');
            String b = readDelimited(sr, '<', '>');
            long ab = UInt32Helper.parseWithBase(a, 515);
            long cd = UInt32Helper.parseWithBase(b, 515);
            skipWhitespace(sr);
            int cid = IntFormatter.parse(readToken(sr));
            for (long code = ab; ValueConverter.toUnsigned(code, 10) <= ValueConverter.toUnsigned(cd, 10); ++code) {
                addMapping(code, cid++);
            }
        }
        while (!StringHelper.isEqualOrdinal(readToken(sr), token) && !ReaderUtils.isEndOfStream(sr)) {
        }
    }

    protected void readCidChar(StreamReader2 sr, int count, String token) {
        for (int i = 0; i < count; ++i) {
            String a = readDelimited(sr, '<', '>');
            skipWhitespace(sr);
            String type = StringHelper.Empty;
            int cid;
            if (((char) sr.peek()) != '<') {
                cid = IntFormatter.parse(readToken(sr));
            } else {
                cid = ObjectConverter
                        .parseInt32(readDelimited(sr, '<', '>'), 16);
            }
            addCharMapping(UInt32Helper.parseWithBase(a, 515), cid);
        }
        while (!StringHelper.isEqualOrdinal(readToken(sr), token) && !ReaderUtils.isEndOfStream(sr)) {
        }
    }

    protected void readBfChar(StreamReader2 sr, int count, String token) {
        for (int i = 0; i < count; ++i) {
            String a = readDelimited(sr, '<', '>');
            skipWhitespace(sr);
            String type = StringHelper.Empty;
            long code = UInt32Helper.parseWithBase(a, 515);
            if (((char) sr.peek()) != '<') {
                String token2 = readToken(sr);
                int cid;
                int[] cidHolder = new int[]{0};
                boolean parsed = IntFormatter.tryParse(token2, cidHolder);
                int parsedValue = cidHolder[0];
                if (parsed) {
                    cid = parsedValue;

                    addCidMapping(code, cid);
                }
            } else {
                addNamedMapping(code, readDelimited(sr, '<', '>'));
            }
        }
        while (!StringHelper.isEqualOrdinal(readToken(sr), token) && !ReaderUtils.isEndOfStream(sr)) {
        }
    }

    protected void readCIDSystemInfo(StreamReader2 sr) {
        int depth = 1;

        String token = readToken(sr);
        {
            int[] depthHolder = new int[]{0};
            boolean parsed = IntFormatter.tryParse(token, depthHolder);
            int parsedValue = depthHolder[0];
            if (parsed) {
                depth = parsedValue;
            } else {
                depth = 1;
            }
        }

        while (!ReaderUtils.isEndOfStream(sr)) {
            token = readToken(sr);
            int opId = CMAP_OPERATORS.indexOf(token);
            switch (opId) {
                case 12: {
                    // def
                    if (--depth == 0) {
                        target.setCMapInfo(new CMapInfo(this.registry, this.ordering, this.supplement));
                        return;
                    }
                    break;
                }

                case 13: {
                    // /Registry
                    String s;
                    s = readDelimited(sr, '(', ')');
                    this.registry = s;
                    break;
                }

                case 14: {
                    // /Ordering
                    String s;
                    s = readDelimited(sr, '(', ')');
                    this.ordering = s;
                    break;
                }

                case 15: {
                    // /Supplement
                    try {
                        int value = IntFormatter.parse(readNumeric(sr));
                        this.supplement = value;
                    } catch (RuntimeException ignoredException) {
                        this.supplement = 0;
                    }
                    break;
                }

                default:
                    break;
            }
        }

    }

    protected void readNotdefRange(StreamReader2 sr, int count, String token) {
        DictionaryEntry2 map = ValueConverter.castTo(target.getMapping(), DictionaryEntry2.class);
        for (int i = 0; i < count; ++i) {
            String a = readDelimited(sr, '<', '>');
            String b = readDelimited(sr, '<', '>');
            long ab = UInt32Helper.parseWithBase(a, 515);
            long cd = UInt32Helper.parseWithBase(b, 515);
            skipWhitespace(sr);
            int cid = IntFormatter.parse(readToken(sr));
            for (long code = ab; ValueConverter.toUnsigned(code, 10) < ValueConverter
                    .toUnsigned(ValueConverter.toUnsigned(cd, 10) + 1L, 10);
                 ++code) {
                map.addNotdef(code, cid);
            }
        }
        while (!StringHelper.isEqualOrdinal(readToken(sr), token) && !ReaderUtils.isEndOfStream(sr)) {
        }
    }

    protected void readNotdefChar(StreamReader2 sr, int count, String token) {
        DictionaryEntry2 map = ValueConverter.castTo(target.getMapping(), DictionaryEntry2.class);
        for (int i = 0; i < count; ++i) {
            long code = UInt32Helper.parseWithBase(readDelimited(sr, '<', '>'), 515);
            skipWhitespace(sr);
            map.addNotdef(code, IntFormatter.parse(readToken(sr)));
        }
        while (!StringHelper.isEqualOrdinal(readToken(sr), token) && !ReaderUtils.isEndOfStream(sr)) {
        }
    }

    protected String readToken(StreamReader2 sr) {
        return readRawToken(sr).toString();
    }

    protected TextBuilder readRawToken(StreamReader2 sr) {
        TextBuilder result = new TextBuilder();

        skipWhitespace(sr);
        if (!isHexStart(sr)) {
            while (!ReaderUtils.isEndOfStream(sr) && !isWhitespace(sr) && !isHexStart(sr)) {
                result.append((char) sr.read());
            }
        } else {
            while (!ReaderUtils.isEndOfStream(sr)
                    && !isWhitespace(sr)) {
                result.append((char) sr.read());
            }
        }
        skipWhitespace(sr);
        return result;
    }

    protected TextBuilder readTrimmedToken(StreamReader2 sr) {
        TextBuilder result = new TextBuilder();

        skipWhitespace(sr);
        if (!isHexStart(sr)) {
            while (!ReaderUtils.isEndOfStream(sr) && !isCharIn(sr, WHITESPACE_CHARS_NO_SPACE) && !isHexStart(sr)) {
                result.append((char) sr.read());
            }
            skipWhitespace(sr);
            stripDefSuffix(result);
        } else {
            while (!ReaderUtils.isEndOfStream(sr)
                    && !isCharIn(sr, WHITESPACE_CHARS_NO_SPACE)) {
                result.append((char) sr.read());
            }
            skipWhitespace(sr);
            stripDefSuffix(result);
        }

        return result;
    }

    protected void stripDefSuffix(TextBuilder sb) {
        int end = sb.getLength() - 1;
        while (end > 0 && ReaderUtils.contains(WHITESPACE_CHARS, sb.charAt(end))) {
            end--;
        }
        if (end - 2 < 0 || sb.charAt(end) != 'f'
                || sb.charAt(end - 1) != 'e'
                || sb.charAt(end - 2) != 'd') {
            return;
        }
        end -= 2;
        int start = end - 1;
        while (start > 0 && ReaderUtils.contains(WHITESPACE_CHARS, sb
                .charAt(start))) {
            start--;
        }
        start = start == end - 1 ? end : start + 1;
        sb.remove(start, sb.getLength() - start);
    }

    protected String readDelimited(StreamReader2 sr, char termBegin, char termEnd) {
        while (((char) sr.peek()) != termBegin && !ReaderUtils.isEndOfStream(sr)) {
            sr.read();
        }
        sr.read();
        skipWhitespace(sr);

        TextBuilder result = new TextBuilder();

        while (!ReaderUtils.isEndOfStream(sr)
                && ((char) sr.peek()) != termEnd) {
            if (!isWhitespace(sr)) {
                result.append((char) sr.read());
            } else {
                sr.read();
            }
        }
        if (!ReaderUtils.isEndOfStream(sr)) {
            skipWhitespace(sr);
            if (!ReaderUtils.isEndOfStream(sr)) {
                sr.read();
            }

        }

        String tmp = result.toString();
        return tmp;
    }

    protected String readDelimitedNoNewline(StreamReader2 sr, char termBegin, char termEnd) {
        while (((char) sr.peek()) != termBegin && !ReaderUtils.isEndOfStream(sr)) {
            sr.read();
        }
        sr.read();
        skipWhitespace(sr);

        TextBuilder result = new TextBuilder();

        while (!ReaderUtils.isEndOfStream(sr) &&
                !isCharIn(sr, WHITESPACE_CHARS_NO_SPACE)
                && ((char) sr.peek()) != termEnd) {
            result.append((char) sr.read());
        }

        if (!ReaderUtils.isEndOfStream(sr)) {
            skipWhitespace(sr);
            if (!ReaderUtils.isEndOfStream(sr)) {
                sr.read();
            }

        }

        return result.toString();
    }

    protected String readNumeric(StreamReader2 sr) {
        skipWhitespace(sr);

        TextBuilder result = new TextBuilder();

        while (!ReaderUtils.isEndOfStream(sr) && !isWhitespace(sr)
                && CharHelper.isDigit((char) sr.peek())) {
            result.append((char) sr.read());
        }

        return result.toString();
    }

    protected void skipWhitespace(StreamReader2 sr) {
        while (!ReaderUtils.isEndOfStream(sr) && isWhitespace(sr)) {
            sr.read();
        }
    }

    protected void skipChars(StreamReader2 sr, String chars) {
        while (!ReaderUtils.isEndOfStream(sr) && isCharIn(sr, chars)) {
            sr.read();
        }
    }

    protected boolean isWhitespace(StreamReader2 sr) {
        return ReaderUtils.contains(WHITESPACE_CHARS, (char) sr.peek());
    }

    protected boolean isCharIn(StreamReader2 sr, String chars) {
        return ReaderUtils.contains(chars, (char) sr.peek());
    }

    protected boolean isHexStart(StreamReader2 sr) {
        return sr.peek() == '<';
    }

    protected AbstractCMapParser(CMap cmap) {
        target = cmap;
    }

    protected CMap target;

    protected String registry;
    protected String ordering;
    protected int supplement;
    protected boolean inUseCMap = false;
    protected static final String DEF_KEYWORD = "def";
    protected static final String USECMAP_KEYWORD = "usecmap";
    protected static final String WMODE_KEYWORD = "/WMode";
    protected static final String BEGIN_RESOURCE_KEYWORD = "%%BeginResource:";
    protected static String WHITESPACE_CHARS = "\n\r\b\\\t\f ";
    protected static String WHITESPACE_CHARS_NO_SPACE = "\n\r\b\\\t\f";
    private static final AttributeNameSet CMAP_OPERATORS
            = new AttributeNameSet(
            "begincodespacerange",
            "beginbfchar",
            "beginbfrange",
            "begincidchar",
            "begincidrange",
            "beginnotdefrange",
            "beginnotdefchar",
            USECMAP_KEYWORD,
            WMODE_KEYWORD,
            BEGIN_RESOURCE_KEYWORD,
            "/CMapName",
            "/CIDSystemInfo",
            DEF_KEYWORD,
            "/Registry",
            "/Ordering",
            "/Supplement");
}

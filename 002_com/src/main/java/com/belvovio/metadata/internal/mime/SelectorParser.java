package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.util.StringHelper;

class SelectorParser {
    protected TokenBuilder tokenizer;
    private boolean failed;
    private boolean finished;
    private final PatternMatcher output;
    private final PathSegment source;
    private char[] buffer;
    private int bufferOffset;
    private int position;
    private int limit;
    private int nesting;
    private int mode;
    private int nameHash;
    private static final String[] pseudoFunctionNames;
    private static final String[] functionNames;

    private boolean matchCharAt(char ch, int pos) {
        char[] chars = {ch};
        int[] positions = {pos};
        return PatternMatcher.unescapeChar(this.buffer, this.limit, chars, positions);
    }

    private boolean isIdentChar(char c, long flags, int pos) {
        return isIdentOrEscape(c, flags, pos) || CaseFolder.isDigitFlag(flags) || c == '-';
    }

    private static boolean isIdentCharStatic(char c, long flags) {
        return isNameStart(c, flags) || CaseFolder.isDigitFlag(flags) || c == '-';
    }

    private boolean matchesWordAt(String pattern, int start, int length) {
        return StringHelper.equalsComparison(pattern, StringHelper.fromCharRange(this.buffer, start, length), (short) 5);
    }

    private boolean isIdentOrEscape(char c, long flags, int pos) {
        return isNameStart(c, flags) || matchCharAt(c, pos);
    }

    private static boolean isNameStart(char c, long flags) {
        return CaseFolder.isNameFlag(flags) || c == '_' || c > 127;
    }

    private boolean matchesAny(String[] patterns, int start, int end) {
        int len = end - start;
        for (int i = 0; i < patterns.length; i++) {
            if (matchesWordAt(patterns[i], start, len)) {
                return true;
            }
        }
        return false;
    }

    private boolean isSpecialChar(char c, int position) {
        return isSeparator(c) || matchCharAt(c, position);
    }

    private static boolean isSeparator(char c) {
        if (c >= '*' && c != 127) {
            return true;
        }
        if (c >= '#' && c <= '&') {
            return true;
        }
        return c == '!';
    }

    final byte nextToken() {
        int end;
        if (this.finished) {
            return (byte) 1;
        }
        this.tokenizer.clearPending();
        char[] chars = this.buffer;
        int start = this.position;
        int limit = this.limit;
        if (start >= limit) {
            char[][] bufferRef = {this.buffer};
            int[] offsetRef = {this.bufferOffset};
            int[] positionRef = {this.position};
            int[] limitRef = {this.limit};
            this.source.fill(bufferRef, offsetRef, positionRef, limitRef);
            this.buffer = bufferRef[0];
            this.bufferOffset = offsetRef[0];
            this.position = positionRef[0];
            this.limit = limitRef[0];
            if (this.limit == 0) {
                return (byte) 1;
            }
            this.tokenizer.setSource(this.buffer, this.bufferOffset);
            chars = this.buffer;
            start = this.position;
            limit = this.limit;
        }
        char c = chars[start];
        long flagsOf = CaseFolder.flagsOf(c);
        // mode 1 reads a sequence of statements, any other mode a declaration list
        if (this.mode == 1) {
            long[] flags = {flagsOf};
            int[] posRef = {start};
            readStatements(c, flags, posRef);
            end = posRef[0];
            if (start >= end) {
                this.tokenizer.clearPending();
                return (byte) 1;
            }
            if (this.tokenizer.hasPending()) {
                this.tokenizer.flushRaw();
            }
        } else {
            long[] flags = {flagsOf};
            int[] posRef = {start};
            readDeclarations(c, flags, posRef);
            end = posRef[0];
            if (end < limit) {
                this.finished = true;
                this.tokenizer.clearPending();
                return (byte) 1;
            }
            if (this.tokenizer.hasPending()) {
                this.tokenizer.flushRule();
            }
        }
        this.finished = end == limit;
        this.position = end;
        return this.output.advance();
    }

    // Records a token of the given kind; when it is refused, parsing jumps to the limit.
    private void advanceTo(long bit, int start, int[] ref) {
        if (!this.tokenizer.record(bit, start, ref[0])) {
            ref[0] = this.limit;
        }
    }

    final void reset() {
        this.finished = false;
        this.buffer = null;
        this.bufferOffset = 0;
        this.position = 0;
        this.limit = 0;
        this.nesting = 0;
    }

    private char readAtRule(long[] flags, int[] pos) {
        int limit = this.limit;
        char[] chars = this.buffer;
        int start = pos[0];
        pos[0] = pos[0] + 1;
        char c = chars[pos[0]];
        flags[0] = CaseFolder.flagsOf(c);
        if (!isIdentOrEscape(c, flags[0], pos[0])) {
            this.failed = true;
            return c;
        }
        this.tokenizer.beginSegment(start, (byte) 4);
        if (!this.tokenizer.canStart()) {
            pos[0] = limit;
            return c;
        }
        this.nameHash = 0;
        int[] lengthRef = {0};
        char next = readIdentifier(c, flags, pos, lengthRef);
        int nameLength = lengthRef[0];
        this.tokenizer.endName();
        advanceTo(251658240, start, pos);
        this.tokenizer.appendName(nameLength, CharClassTable.wrapIndex(this.nameHash));
        if (pos[0] == limit) {
            return next;
        }
        if (matchesWordAt(Strings2.decode(new byte[]{}), start + 1, pos[0] - start - 1)) {
            next = readPseudoSelector(next, flags, pos);
            if (pos[0] == limit) {
                return next;
            }
        } else if (!matchesWordAt(Strings2.decode(new byte[]{}), start + 1, pos[0] - start - 1)) {
            this.failed = true;
            return next;
        }
        this.tokenizer.endValue();
        return readBlock(next, flags, pos);
    }

    private char readArrow(char firstChar, long[] flagsRef, int[] posRef) {
        posRef[0] = posRef[0] + 1;
        if (posRef[0] + 2 >= this.limit) {
            posRef[0] = this.limit;
            return firstChar;
        }
        char[] chars = this.buffer;
        int before = posRef[0];
        posRef[0] = before + 1;
        if (chars[before] == '-') {
            int before2 = posRef[0];
            posRef[0] = before2 + 1;
            if (chars[before2] == '>') {
                char ch = this.buffer[posRef[0]];
                flagsRef[0] = CaseFolder.flagsOf(ch);
                return ch;
            }
        }
        return skipToBoundary(firstChar, flagsRef, posRef);
    }

    private char readCdo(char firstChar, long[] flagsRef, int[] posRef) {
        posRef[0] = posRef[0] + 1;
        if (posRef[0] + 3 >= this.limit) {
            posRef[0] = this.limit;
            return firstChar;
        }
        char[] chars = this.buffer;
        int before = posRef[0];
        posRef[0] = before + 1;
        if (chars[before] == '!') {
            int before2 = posRef[0];
            posRef[0] = before2 + 1;
            if (chars[before2] == '-') {
                int before3 = posRef[0];
                posRef[0] = before3 + 1;
                if (chars[before3] == '-') {
                    char ch = this.buffer[posRef[0]];
                    flagsRef[0] = CaseFolder.flagsOf(ch);
                    return ch;
                }
            }
        }
        return skipToBoundary(firstChar, flagsRef, posRef);
    }

    private char skipComment(long[] flagsRef, int[] posRef) {
        char[] chars = this.buffer;
        int limit = this.limit;
        int before = posRef[0];
        posRef[0] = posRef[0] + 1;
        char c = chars[posRef[0]];
        while (true) {
            posRef[0] = posRef[0] + 1;
            if (posRef[0] != limit) {
                if (chars[posRef[0]] == '*' && posRef[0] + 1 != limit && chars[posRef[0] + 1] == '/') {
                    posRef[0] = posRef[0] + 1;
                    posRef[0] = posRef[0] + 1;
                    if (posRef[0] == limit) {
                        return c;
                    }
                    if (this.tokenizer.hasComment()) {
                        advanceTo(0, before, posRef);
                    }
                    char ch = chars[posRef[0]];
                    flagsRef[0] = CaseFolder.flagsOf(ch);
                    return ch;
                }
            } else {
                return c;
            }
        }
    }

    private char readBlock(char firstChar, long[] flagsRef, int[] posRef) {
        char ch = skipWhitespaceAndComments(firstChar, flagsRef, posRef, false);
        if (posRef[0] == this.limit) {
            return ch;
        }
        if (ch != '{') {
            this.failed = true;
            return ch;
        }
        this.nesting++;
        posRef[0] = posRef[0] + 1;
        char afterOpen = this.buffer[posRef[0]];
        flagsRef[0] = CaseFolder.flagsOf(afterOpen);
        advanceTo(234881024, posRef[0] - 1, posRef);
        if (posRef[0] == this.limit) {
            return afterOpen;
        }
        char inner = skipWhitespaceAndComments(afterOpen, flagsRef, posRef, true);
        if (posRef[0] == this.limit) {
            return inner;
        }
        char closing = readDeclarations(inner, flagsRef, posRef);
        if (posRef[0] == this.limit) {
            return closing;
        }
        if (closing != '}') {
            this.failed = true;
            return closing;
        }
        this.nesting--;
        posRef[0] = posRef[0] + 1;
        char afterClose = this.buffer[posRef[0]];
        flagsRef[0] = CaseFolder.flagsOf(afterClose);
        advanceTo(234881024, posRef[0] - 1, posRef);
        return afterClose;
    }

    private char readDeclarations(char firstChar, long[] flagsRef, int[] posRef) {
        int limit = this.limit;
        char[] chars = this.buffer;
        char current = firstChar;
        this.tokenizer.beginComment(posRef[0]);
        int beforeWs;
        do {
            beforeWs = posRef[0];
            char afterWs = skipWhitespaceAndComments(current, flagsRef, posRef, true);
            if (posRef[0] == limit) {
                return afterWs;
            }
            if (isIdentOrEscape(afterWs, flagsRef[0], posRef[0])) {
                if (!this.tokenizer.canStartValue()) {
                    posRef[0] = limit;
                    return afterWs;
                }
                this.nameHash = 0;
                int nameStart = posRef[0];
                int[] counter = {0};
                char next = readIdentifier(afterWs, flagsRef, posRef, counter);
                int nameLength = counter[0];
                this.tokenizer.endAttrName();
                advanceTo(671088640, nameStart, posRef);
                this.tokenizer.appendAttr(nameLength, CharClassTable.wrapIndex(this.nameHash));
                if (posRef[0] == limit) {
                    return next;
                }
                char ch = skipWhitespaceAndComments(next, flagsRef, posRef, true);
                if (posRef[0] == limit) {
                    return ch;
                }
                if (ch != ':') {
                    this.tokenizer.cancel();
                    return ch;
                }
                posRef[0] = posRef[0] + 1;
                char afterColon = chars[posRef[0]];
                flagsRef[0] = CaseFolder.flagsOf(afterColon);
                advanceTo(687865856, posRef[0] - 1, posRef);
                if (posRef[0] == limit) {
                    return afterColon;
                }
                char skipped = skipWhitespaceAndComments(afterColon, flagsRef, posRef, true);
                if (posRef[0] == limit) {
                    return skipped;
                }
                this.tokenizer.beginAttrValue();
                char value = readPropertyValue(skipped, flagsRef, posRef);
                if (posRef[0] == limit) {
                    return value;
                }
                this.tokenizer.endSelectorPart();
                this.tokenizer.endSelectorSeg();
                char afterSkip = skipWhitespaceAndComments(value, flagsRef, posRef, true);
                if (posRef[0] == limit) {
                    return afterSkip;
                }
                afterWs = afterSkip;
            }
            if (afterWs != ';') {
                this.tokenizer.flushRule();
                return afterWs;
            }
            posRef[0] = posRef[0] + 1;
            current = chars[posRef[0]];
            flagsRef[0] = CaseFolder.flagsOf(current);
            advanceTo(234881024, posRef[0] - 1, posRef);
            if (posRef[0] == limit) {
                return current;
            }
        } while (beforeWs < posRef[0]);
        return current;
    }

    // A value, optionally followed by '!' and a keyword.
    private char readPropertyValue(char firstChar, long[] flagsRef, int[] posRef) {
        int limit = this.limit;
        char[] chars = this.buffer;
        char value = readSelectorGroup(firstChar, flagsRef, posRef, 0);
        if (posRef[0] != limit && value == '!') {
            posRef[0] = posRef[0] + 1;
            char next = chars[posRef[0]];
            flagsRef[0] = CaseFolder.flagsOf(next);
            if (posRef[0] == limit) {
                this.tokenizer.cancel();
                return next;
            }
            advanceTo(704643072, posRef[0] - 1, posRef);
            char skipped = skipWhitespaceAndComments(next, flagsRef, posRef, true);
            if (posRef[0] == limit) {
                this.tokenizer.cancel();
                return skipped;
            }
            if (isIdentOrEscape(skipped, flagsRef[0], posRef[0])) {
                int keywordStart = posRef[0];
                int[] sub = {0};
                char afterKeyword = readIdentifier(skipped, flagsRef, posRef, sub);
                advanceTo(721420288, keywordStart, posRef);
                if (posRef[0] != limit) {
                    if (matchesWordAt(Strings2.decode(new byte[]{}), keywordStart, posRef[0] - keywordStart)) {
                        return afterKeyword;
                    }
                    this.tokenizer.cancel();
                }
                return afterKeyword;
            }
            this.tokenizer.cancel();
            return skipped;
        }
        return value;
    }

    private char readSelectorGroup(char firstChar, long[] flagsRef, int[] posRef, int pseudoDepth) {
        int limit = this.limit;
        char[] chars = this.buffer;
        int before = posRef[0];
        char ch = readTerm(firstChar, flagsRef, posRef, pseudoDepth);
        if (posRef[0] == limit) {
            return ch;
        }
        while (before < posRef[0]) {
            boolean hadSeparator = false;
            boolean hadSpace = false;
            int beforeSep = posRef[0];
            char afterWs = skipWhitespaceAndComments(ch, flagsRef, posRef, false);
            if (posRef[0] == limit) {
                return afterWs;
            }
            if (beforeSep < posRef[0]) {
                hadSpace = true;
            }
            if (afterWs == '/' || afterWs == ',') {
                posRef[0] = posRef[0] + 1;
                char next = chars[posRef[0]];
                flagsRef[0] = CaseFolder.flagsOf(next);
                if (posRef[0] == limit) {
                    return next;
                }
                advanceTo(738197504, posRef[0] - 1, posRef);
                hadSeparator = true;
                afterWs = skipWhitespaceAndComments(next, flagsRef, posRef, true);
                if (posRef[0] == limit) {
                    return afterWs;
                }
            } else if (beforeSep == posRef[0]) {
                return afterWs;
            }
            before = posRef[0];
            ch = readTerm(afterWs, flagsRef, posRef, pseudoDepth);
            if (posRef[0] == limit) {
                return ch;
            }
            if (before == posRef[0]) {
                if (hadSeparator) {
                    this.tokenizer.discard(738197504);
                }
                if (hadSpace) {
                    this.tokenizer.discard(134217728);
                }
                return ch;
            }
        }
        return ch;
    }

    private char readIdentifier(char firstChar, long[] flagsRef, int[] posRef, int[] countRef) {
        countRef[0] = 0;
        int limit = this.limit;
        int hash = this.nameHash;
        char c = firstChar;
        while (true) {
            char[] holder = {c};
            boolean failed = !tryReadIdent(holder, posRef);
            c = holder[0];
            if (failed) {
                this.nameHash = hash;
                flagsRef[0] = CaseFolder.flagsOf(c);
                return c;
            }
            countRef[0] = countRef[0] + 1;
            hash = CharClassTable.combineHash(hash, c);
            if (posRef[0] == limit) {
                this.nameHash = hash;
                flagsRef[0] = CaseFolder.flagsOf(c);
                return c;
            }
            c = this.buffer[posRef[0]];
        }
    }

    private boolean tryReadIdent(char[] charRef, int[] posRef) {
        if (PatternMatcher.unescapeChar(this.buffer, this.limit, charRef, posRef)) {
            return true;
        }
        if (isIdentCharStatic(charRef[0], CaseFolder.flagsOf(charRef[0]))) {
            posRef[0] = posRef[0] + 1;
            return true;
        }
        return false;
    }

    private char skipDigits(char firstChar, long[] flagsRef, int[] posRef) {
        int before = posRef[0];
        char skipped = firstChar;
        while (CaseFolder.isDigitFlag(flagsRef[0])) {
            char[] chars = this.buffer;
            posRef[0] = posRef[0] + 1;
            char c = chars[posRef[0]];
            skipped = c;
            flagsRef[0] = CaseFolder.flagsOf(c);
        }
        advanceTo(939524096, before, posRef);
        return skipped;
    }

    private char readPseudoSelector(char firstChar, long[] flagsRef, int[] posRef) {
        char[] chars = this.buffer;
        int limit = this.limit;
        char ch = skipWhitespaceAndComments(firstChar, flagsRef, posRef, false);
        if (posRef[0] == limit) {
            return ch;
        }
        if (isIdentOrEscape(ch, flagsRef[0], posRef[0])) {
            this.tokenizer.endValue();
            int nameStart = posRef[0];
            int[] sub = {0};
            ch = readIdentifier(ch, flagsRef, posRef, sub);
            int nameLength = sub[0];
            this.tokenizer.endName();
            advanceTo(1174405120, nameStart, posRef);
            this.tokenizer.appendName(nameLength, CharClassTable.wrapIndex(this.nameHash));
            if (posRef[0] == limit) {
                return ch;
            }
            this.tokenizer.appendCombinator((byte) 1, false);
        }
        if (ch == ':') {
            posRef[0] = posRef[0] + 1;
            char next = chars[posRef[0]];
            flagsRef[0] = CaseFolder.flagsOf(next);
            advanceTo(1191182336, posRef[0] - 1, posRef);
            if (posRef[0] == limit) {
                return next;
            }
            if (!isIdentOrEscape(next, flagsRef[0], posRef[0])) {
                this.tokenizer.discard(301989888);
                return next;
            }
            int pseudoStart = posRef[0];
            int[] sub = {0};
            ch = readIdentifier(next, flagsRef, posRef, sub);
            this.tokenizer.begin((byte) 1);
            advanceTo(1207959552, pseudoStart, posRef);
            this.tokenizer.end();
            if (posRef[0] == limit) {
                return ch;
            }
        }
        return skipWhitespaceAndComments(ch, flagsRef, posRef, false);
    }

    private char readPseudoFunction(char firstChar, long[] flagsRef, int[] posRef) {
        if (!isIdentOrEscape(firstChar, flagsRef[0], posRef[0])) {
            this.tokenizer.discard(301989888);
            return firstChar;
        }
        int before = posRef[0];
        int[] sub = {0};
        char ident = readIdentifier(firstChar, flagsRef, posRef, sub);
        int len = sub[0];
        advanceTo(318767104, before, posRef);
        if (posRef[0] == this.limit) {
            return ident;
        }
        if (ident != '(') {
            return ident;
        }
        if (!matchesAny(pseudoFunctionNames, before, posRef[0])) {
            return ident;
        }
        posRef[0] = posRef[0] + 1;
        char next = this.buffer[posRef[0]];
        flagsRef[0] = CaseFolder.flagsOf(next);
        if (posRef[0] == this.limit) {
            return next;
        }
        advanceTo(855638016, posRef[0] - 1, posRef);
        char skipped = skipWhitespaceAndComments(next, flagsRef, posRef, true);
        if (posRef[0] == this.limit) {
            return skipped;
        }
        if (!isIdentOrEscape(skipped, flagsRef[0], posRef[0])) {
            this.failed = true;
            return skipped;
        }
        int argumentStart = posRef[0];
        int[] sub2 = {len};
        char ival = readIdentifier(skipped, flagsRef, posRef, sub2);
        advanceTo(335544320, argumentStart, posRef);
        if (posRef[0] == this.limit) {
            return ival;
        }
        char afterArgument = skipWhitespaceAndComments(ival, flagsRef, posRef, true);
        if (posRef[0] == this.limit) {
            return afterArgument;
        }
        if (afterArgument != ')') {
            this.failed = true;
            return afterArgument;
        }
        posRef[0] = posRef[0] + 1;
        char after = this.buffer[posRef[0]];
        flagsRef[0] = CaseFolder.flagsOf(after);
        advanceTo(872415232, posRef[0] - 1, posRef);
        return after;
    }

    private char readRuleSet(char firstChar, long[] flagsRef, int[] posRef) {
        this.tokenizer.beginSegment(posRef[0], (byte) 6);
        char ch = readCompound(firstChar, flagsRef, posRef);
        if (posRef[0] != this.limit && !this.failed) {
            return readBlock(ch, flagsRef, posRef);
        }
        return ch;
    }

    private char readCompound(char firstChar, long[] flagsRef, int[] posRef) {
        char[] chars = this.buffer;
        int limit = this.limit;
        int before = posRef[0];
        char ch = readTypeSelector(firstChar, flagsRef, posRef);
        if (posRef[0] == limit || this.failed) {
            return ch;
        }
        while (before < posRef[0]) {
            int combinatorKind = 0;
            boolean hadSpace = false;
            boolean explicitComb = false;
            int beforeWs = posRef[0];
            char afterWs = skipWhitespaceAndComments(ch, flagsRef, posRef, false);
            if (posRef[0] == limit) {
                return afterWs;
            }
            if (beforeWs < posRef[0]) {
                hadSpace = true;
                combinatorKind = 1;
            }
            if (afterWs == '+' || afterWs == '>' || afterWs == ',') {
                combinatorKind = afterWs == '+' ? 2 : afterWs == '>' ? 3 : 0;
                posRef[0] = posRef[0] + 1;
                char next = chars[posRef[0]];
                flagsRef[0] = CaseFolder.flagsOf(next);
                if (posRef[0] == limit) {
                    return next;
                }
                advanceTo(285212672, posRef[0] - 1, posRef);
                explicitComb = true;
                afterWs = skipWhitespaceAndComments(next, flagsRef, posRef, true);
                if (posRef[0] == limit) {
                    return afterWs;
                }
            } else if (beforeWs == posRef[0]) {
                return afterWs;
            }
            before = posRef[0];
            ch = readTypeSelector(afterWs, flagsRef, posRef);
            if (before == posRef[0]) {
                if (explicitComb) {
                    this.tokenizer.discard(285212672);
                }
                if (hadSpace) {
                    this.tokenizer.discard(134217728);
                }
                return ch;
            }
            if (this.failed) {
                return ch;
            }
            this.tokenizer.appendCombinator((byte) combinatorKind, true);
            if (posRef[0] == limit) {
                return ch;
            }
        }
        return ch;
    }

    private char readAttributeSelector(long[] flagsRef, int[] posRef) {
        int limit = this.limit;
        char[] chars = this.buffer;
        posRef[0] = posRef[0] + 1;
        char ch = chars[posRef[0]];
        flagsRef[0] = CaseFolder.flagsOf(ch);
        advanceTo(419430400, posRef[0] - 1, posRef);
        if (posRef[0] == limit) {
            return ch;
        }
        char next = skipWhitespaceAndComments(ch, flagsRef, posRef, true);
        if (posRef[0] == limit) {
            return next;
        }
        if (!isIdentOrEscape(next, flagsRef[0], posRef[0])) {
            this.failed = true;
            return next;
        }
        int identStart = posRef[0];
        int[] sub = {0};
        char ident = readIdentifier(next, flagsRef, posRef, sub);
        int nameLength = sub[0];
        advanceTo(436207616, identStart, posRef);
        if (posRef[0] == limit) {
            return ident;
        }
        char afterWs = skipWhitespaceAndComments(ident, flagsRef, posRef, true);
        if (posRef[0] == limit) {
            return afterWs;
        }
        int eqPos = posRef[0];
        char eq = afterWs;
        if (eq == '=') {
            posRef[0] = posRef[0] + 1;
            eq = chars[posRef[0]];
            flagsRef[0] = CaseFolder.flagsOf(eq);
            advanceTo(452984832, posRef[0] - 1, posRef);
            if (posRef[0] == limit) {
                return eq;
            }
        } else if ((eq == '~' || eq == '|') && chars[posRef[0] + 1] == '=') {
            posRef[0] = posRef[0] + 2;
            advanceTo(eq == '~' ? 469762048 : 486539264, posRef[0] - 2, posRef);
            if (posRef[0] == limit) {
                return eq;
            }
            eq = chars[posRef[0]];
            flagsRef[0] = CaseFolder.flagsOf(eq);
        }
        if (eqPos < posRef[0]) {
            eq = skipWhitespaceAndComments(eq, flagsRef, posRef, true);
            if (posRef[0] == limit) {
                return eq;
            }
            if (isIdentOrEscape(eq, flagsRef[0], posRef[0])) {
                int valueStart = posRef[0];
                int[] sub2 = {nameLength};
                eq = readIdentifier(eq, flagsRef, posRef, sub2);
                advanceTo(503316480, valueStart, posRef);
                if (posRef[0] == limit) {
                    return eq;
                }
            } else if (eq == '\"' || eq == '\'') {
                int stringStart = posRef[0];
                eq = readString(eq, flagsRef, posRef, false);
                advanceTo(520093696, stringStart, posRef);
                if (posRef[0] == limit) {
                    return eq;
                }
            }
            eq = skipWhitespaceAndComments(eq, flagsRef, posRef, true);
            if (posRef[0] == limit) {
                return eq;
            }
        }
        if (eq != ']') {
            this.failed = true;
            return eq;
        }
        posRef[0] = posRef[0] + 1;
        char closeBracket = chars[posRef[0]];
        flagsRef[0] = CaseFolder.flagsOf(closeBracket);
        advanceTo(536870912, posRef[0] - 1, posRef);
        return closeBracket;
    }

    private char readSimpleSelector(char firstChar, long[] flagsRef, int[] posRef) {
        if (firstChar == '[') {
            this.tokenizer.begin((byte) 3);
            char bracketEnd = readAttributeSelector(flagsRef, posRef);
            this.tokenizer.end();
            return bracketEnd;
        }
        int limit = this.limit;
        char[] chars = this.buffer;
        switch (firstChar) {
            case '#':
            case '.': {
                boolean isClass = firstChar == '.';
                long err = isClass ? 352321536L : 385875968L;
                posRef[0] = posRef[0] + 1;
                firstChar = chars[posRef[0]];
                flagsRef[0] = CaseFolder.flagsOf(firstChar);
                advanceTo(err, posRef[0] - 1, posRef);
                if (posRef[0] == limit) {
                    return firstChar;
                }
                int nameStart = posRef[0];
                if ((isClass && isIdentOrEscape(firstChar, flagsRef[0], posRef[0])) || isIdentChar(firstChar, flagsRef[0], posRef[0])) {
                    int[] sub = {0};
                    firstChar = readIdentifier(firstChar, flagsRef, posRef, sub);
                    if (posRef[0] == limit) {
                        return firstChar;
                    }
                }
                if (nameStart == posRef[0]) {
                    this.tokenizer.discard(err);
                    return firstChar;
                }
                this.tokenizer.begin(isClass ? (byte) 0 : (byte) 2);
                advanceTo(isClass ? 369098752 : 402653184, nameStart, posRef);
                this.tokenizer.end();
                break;
            }
            case ':': {
                posRef[0] = posRef[0] + 1;
                firstChar = chars[posRef[0]];
                flagsRef[0] = CaseFolder.flagsOf(firstChar);
                advanceTo(301989888, posRef[0] - 1, posRef);
                if (posRef[0] == limit) {
                    return firstChar;
                }
                this.tokenizer.begin((byte) 1);
                char fn = readPseudoFunction(firstChar, flagsRef, posRef);
                this.tokenizer.end();
                return fn;
            }
            default:
                break;
        }
        return firstChar;
    }

    private char readTypeSelector(char firstChar, long[] flagsRef, int[] posRef) {
        int limit = this.limit;
        char[] chars = this.buffer;
        switch (firstChar) {
            case '#':
            case '.':
            case ':':
            case '[':
                if (!this.tokenizer.canStart()) {
                    posRef[0] = limit;
                    return firstChar;
                }
                this.tokenizer.beginTag();
                break;
            default: {
                if (!isIdentOrEscape(firstChar, flagsRef[0], posRef[0]) && firstChar != '*') {
                    return firstChar;
                }
                if (!this.tokenizer.canStart()) {
                    posRef[0] = limit;
                    return firstChar;
                }
                this.nameHash = 0;
                int nameStart = posRef[0];
                int identLen;
                if (firstChar == '*') {
                    identLen = 1;
                    posRef[0] = posRef[0] + 1;
                    firstChar = chars[posRef[0]];
                    flagsRef[0] = CaseFolder.flagsOf(firstChar);
                } else {
                    int[] sub = {0};
                    firstChar = readIdentifier(firstChar, flagsRef, posRef, sub);
                    identLen = sub[0];
                }
                this.tokenizer.endName();
                advanceTo(268435456, nameStart, posRef);
                this.tokenizer.appendName(identLen, CharClassTable.wrapIndex(this.nameHash));
                if (posRef[0] == limit) {
                    return firstChar;
                }
                break;
            }
        }
        firstChar = readSimpleSelector(firstChar, flagsRef, posRef);
        this.tokenizer.endValue();
        return firstChar;
    }

    private char readString(char firstChar, long[] flagsRef, int[] posRef, boolean selectorContext) {
        int limit = this.limit;
        char[] chars = this.buffer;
        char previous = '\u0000';
        char beforePrevious = 0;
        char ch = firstChar;
        while (true) {
            posRef[0] = posRef[0] + 1;
            firstChar = chars[posRef[0]];
            flagsRef[0] = CaseFolder.flagsOf(firstChar);
            if (posRef[0] != limit) {
                if (previous != '\\' && (firstChar == ch || firstChar == '\r' || firstChar == '\f' || (firstChar == '\n' && (previous != '\r' || beforePrevious != '\\')))) {
                    break;
                }
                beforePrevious = previous;
                previous = firstChar;
            } else {
                if (selectorContext) {
                    this.tokenizer.cancel();
                }
                return firstChar;
            }
        }
        posRef[0] = posRef[0] + 1;
        char after = chars[posRef[0]];
        flagsRef[0] = CaseFolder.flagsOf(after);
        return after;
    }

    private char readStatements(char firstChar, long[] flagsRef, int[] posRef) {
        int limit = this.limit;
        char[] chars = this.buffer;
        int before = 0;
        char ch = firstChar;
        do {
            before = posRef[0];
            ch = skipWhitespaceAndComments(ch, flagsRef, posRef, true);
            if (posRef[0] == limit) {
                break;
            }
            if (isIdentOrEscape(ch, flagsRef[0], posRef[0]) || ch == '*' || ch == '.' || ch == ':' || ch == '#' || ch == '[') {
                ch = readRuleSet(ch, flagsRef, posRef);
                if (posRef[0] == limit) {
                    break;
                }
                if (!this.failed) {
                    break;
                }
            } else if (ch == '@') {
                ch = readAtRule(flagsRef, posRef);
                if (posRef[0] == limit) {
                    break;
                }
                if (!this.failed) {
                    break;
                }
            } else if (ch == '/' && posRef[0] < limit && chars[posRef[0] + 1] == '*') {
                ch = skipComment(flagsRef, posRef);
                if (posRef[0] == limit) {
                    break;
                }
            } else if (ch == '<') {
                ch = readCdo(ch, flagsRef, posRef);
                if (posRef[0] == limit) {
                    break;
                }
            } else if (ch == '-') {
                ch = readArrow(ch, flagsRef, posRef);
                if (posRef[0] == limit) {
                    break;
                }
            } else {
                this.failed = true;
            }
            if (this.failed) {
                this.failed = false;
                this.tokenizer.clearPending();
                ch = skipToBoundary(ch, flagsRef, posRef);
                if (posRef[0] == limit) {
                    break;
                }
            }
        } while (before < posRef[0]);
        return ch;
    }

    private char readTerm(char firstChar, long[] flagsRef, int[] posRef, int nestingDepth) {
        boolean signConsumed = false;
        char[] chars = this.buffer;
        int limit = this.limit;
        char ch = firstChar;
        if (firstChar == '-' || firstChar == '+') {
            posRef[0] = posRef[0] + 1;
            firstChar = chars[posRef[0]];
            flagsRef[0] = CaseFolder.flagsOf(firstChar);
            if (posRef[0] == limit) {
                this.tokenizer.cancel();
                return firstChar;
            }
            advanceTo(754974720, posRef[0] - 1, posRef);
            ch = firstChar;
            signConsumed = true;
        }
        if (CaseFolder.isDigitFlag(flagsRef[0]) || ch == '.') {
            ch = skipDigits(ch, flagsRef, posRef);
            if (posRef[0] == limit) {
                return ch;
            }
            if (ch == '.') {
                posRef[0] = posRef[0] + 1;
                ch = chars[posRef[0]];
                flagsRef[0] = CaseFolder.flagsOf(ch);
                advanceTo(771751936, posRef[0] - 1, posRef);
                if (posRef[0] == limit) {
                    return ch;
                }
                int beforeDigits = posRef[0];
                ch = skipDigits(ch, flagsRef, posRef);
                if (posRef[0] == limit) {
                    return ch;
                }
                if (beforeDigits == posRef[0]) {
                    this.tokenizer.cancel();
                }
            }
            if (ch == '%') {
                posRef[0] = posRef[0] + 1;
                ch = chars[posRef[0]];
                flagsRef[0] = CaseFolder.flagsOf(ch);
                advanceTo(788529152, posRef[0] - 1, posRef);
                return ch;
            }
            if (isIdentOrEscape(ch, flagsRef[0], posRef[0])) {
                int before = posRef[0];
                int[] sub = {0};
                ch = readIdentifier(ch, flagsRef, posRef, sub);
                advanceTo(805306368, before, posRef);
                if (posRef[0] != limit) {
                    return ch;
                }
            }
            return ch;
        }
        if (isIdentOrEscape(ch, flagsRef[0], posRef[0])) {
            boolean checkFunc = false;
            int before = posRef[0];
            int[] sub = {0};
            ch = readIdentifier(ch, flagsRef, posRef, sub);
            advanceTo(822083584, before, posRef);
            if (posRef[0] == limit) {
                return ch;
            }
            int afterIdent = posRef[0];
            if (ch == '+' && before + 1 == posRef[0]) {
                char identChar = chars[before];
                if (identChar == 'u' || identChar == 'U') {
                    ch = readUnicodeRange(ch, flagsRef, posRef);
                    advanceTo(838860800, afterIdent, posRef);
                    return ch;
                }
            }
            if (ch == '(') {
                if (!matchesAny(functionNames, before, posRef[0])) {
                    this.tokenizer.cancel();
                    checkFunc = matchesWordAt(Strings2.decode(new byte[]{}), before, posRef[0] - before);
                }
                posRef[0] = posRef[0] + 1;
                char next = chars[posRef[0]];
                flagsRef[0] = CaseFolder.flagsOf(next);
                if (posRef[0] == limit) {
                    this.tokenizer.cancel();
                    return next;
                }
                advanceTo(855638016, posRef[0] - 1, posRef);
                char afterWs = skipWhitespaceAndComments(next, flagsRef, posRef, true);
                if (posRef[0] == limit) {
                    this.tokenizer.cancel();
                    return afterWs;
                }
                if (checkFunc) {
                    if (afterWs == '\"' || afterWs == '\'') {
                        int argumentStart = posRef[0];
                        afterWs = readString(afterWs, flagsRef, posRef, true);
                        advanceTo(922746880, argumentStart, posRef);
                        if (posRef[0] == limit) {
                            return afterWs;
                        }
                    } else {
                        int argumentStart = posRef[0];
                        afterWs = readUnquotedUrl(afterWs, flagsRef, posRef);
                        advanceTo(973078528, argumentStart, posRef);
                        if (posRef[0] == limit) {
                            return afterWs;
                        }
                    }
                    afterWs = skipWhitespaceAndComments(afterWs, flagsRef, posRef, true);
                    if (posRef[0] == limit) {
                        return afterWs;
                    }
                } else {
                    int nestingDepth2 = nestingDepth + 1;
                    if (nestingDepth2 > 16) {
                        this.tokenizer.cancel();
                        return afterWs;
                    }
                    afterWs = readSelectorGroup(afterWs, flagsRef, posRef, nestingDepth2);
                    if (posRef[0] == limit) {
                        this.tokenizer.cancel();
                        return afterWs;
                    }
                }
                if (afterWs != ')') {
                    this.tokenizer.cancel();
                }
                posRef[0] = posRef[0] + 1;
                char after = chars[posRef[0]];
                flagsRef[0] = CaseFolder.flagsOf(after);
                advanceTo(872415232, posRef[0] - 1, posRef);
                return after;
            }
            if (signConsumed) {
                this.tokenizer.cancel();
            }
            return ch;
        }
        if (signConsumed) {
            this.tokenizer.cancel();
            return ch;
        }
        if (ch == '#') {
            posRef[0] = posRef[0] + 1;
            char next = chars[posRef[0]];
            flagsRef[0] = CaseFolder.flagsOf(next);
            advanceTo(889192448, posRef[0] - 1, posRef);
            if (posRef[0] == limit) {
                return next;
            }
            if (isIdentChar(next, flagsRef[0], posRef[0])) {
                int nameStart = posRef[0];
                int[] sub = {0};
                char nameChar = readIdentifier(next, flagsRef, posRef, sub);
                advanceTo(905969664, nameStart, posRef);
                return nameChar;
            }
            this.tokenizer.cancel();
            return next;
        } else if (ch == '\"' || ch == '\'') {
            int stringStart = posRef[0];
            ch = readString(ch, flagsRef, posRef, true);
            advanceTo(922746880, stringStart, posRef);
            if (posRef[0] == limit) {
                return ch;
            }
        }
        return ch;
    }

    // After "U+": up to six hex digits or '?' wildcards, then an optional "-" and up to six hex digits.
    private char readUnicodeRange(char firstChar, long[] flagsRef, int[] posRef) {
        char[] chars = this.buffer;
        int start = posRef[0] + 1;
        int index = start;
        boolean allowRange = true;
        while (index < start + 6) {
            char ch = chars[index];
            if ('?' == ch) {
                allowRange = false;
                index++;
                while (index < start + 6 && '?' == chars[index]) {
                    index++;
                }
                break;
            }
            if (CaseFolder.isHexFlag(CaseFolder.flagsOf(ch))) {
                index++;
                continue;
            }
            if (index == start) {
                return firstChar;
            }
            break;
        }
        if ('-' == chars[index] && allowRange) {
            index++;
            int rangeStart = index;
            while (index < rangeStart + 6) {
                if (!CaseFolder.isHexFlag(CaseFolder.flagsOf(chars[index]))) {
                    if (index == rangeStart) {
                        return firstChar;
                    }
                    break;
                }
                index++;
            }
        }
        char after = chars[index];
        flagsRef[0] = CaseFolder.flagsOf(after);
        posRef[0] = index;
        return after;
    }

    private char readUnquotedUrl(char firstChar, long[] flagsRef, int[] posRef) {
        char ch = firstChar;
        int limit = this.limit;
        while (true) {
            char[] holder = {ch};
            boolean failed = !tryReadUrlChar(holder, posRef);
            ch = holder[0];
            if (failed || posRef[0] == limit) {
                break;
            }
            ch = this.buffer[posRef[0]];
        }
        flagsRef[0] = CaseFolder.flagsOf(ch);
        return ch;
    }

    private boolean tryReadUrlChar(char[] charRef, int[] posRef) {
        if (PatternMatcher.unescapeChar(this.buffer, this.limit, charRef, posRef)) {
            return true;
        }
        if (isSpecialChar(charRef[0], posRef[0])) {
            int i = posRef[0];
            posRef[0] = i + 1;
            return true;
        }
        return false;
    }

    private char skipWhitespaceAndComments(char firstChar, long[] flagsRef, int[] posRef, boolean coalesce) {
        char[] chars = this.buffer;
        int limit = this.limit;
        char ch = firstChar;
        while (true) {
            if (CaseFolder.isSpaceFlag(flagsRef[0]) || ch == '/') {
                if (ch == '/') {
                    if (posRef[0] >= limit || chars[posRef[0] + 1] != '*') {
                        break;
                    }
                    ch = skipComment(flagsRef, posRef);
                    if (posRef[0] == limit) {
                        return ch;
                    }
                } else {
                    int before = posRef[0];
                    do {
                        posRef[0] = posRef[0] + 1;
                        if (posRef[0] == limit) {
                            return ch;
                        }
                        ch = chars[posRef[0]];
                        flagsRef[0] = CaseFolder.flagsOf(ch);
                    } while (CaseFolder.isSpaceFlag(flagsRef[0]));
                    if (this.tokenizer.hasComment()) {
                        advanceTo(coalesce ? 0 : 134217728, before, posRef);
                    }
                }
            } else {
                break;
            }
        }
        return ch;
    }

    final void setMode(int newMode) {
        this.mode = newMode;
    }

    private char skipToBoundary(char firstChar, long[] flagsRef, int[] posRef) {
        int limit = this.limit;
        char[] chars = this.buffer;
        char ch = firstChar;
        do {
            switch (ch) {
                case '\"':
                case '\'':
                    ch = readString(ch, flagsRef, posRef, false);
                    continue;
                case ';':
                    if (ch == ';' && this.nesting == 0) {
                        posRef[0] = posRef[0] + 1;
                        char after = chars[posRef[0]];
                        flagsRef[0] = CaseFolder.flagsOf(after);
                        return after;
                    }
                    break;
                case '{':
                    this.nesting++;
                    break;
                case '}':
                    if (this.nesting > 0) {
                        this.nesting--;
                    }
                    if (this.nesting == 0) {
                        posRef[0] = posRef[0] + 1;
                        char after = chars[posRef[0]];
                        flagsRef[0] = CaseFolder.flagsOf(after);
                        return after;
                    }
                    break;
                default:
                    break;
            }
            posRef[0] = posRef[0] + 1;
            if (posRef[0] == limit) {
                return ch;
            }
            ch = chars[posRef[0]];
        } while (posRef[0] != limit);
        return ch;
    }

    final PatternMatcher getOutput() {
        return this.output;
    }

    SelectorParser(PathSegment pathSegment, int options) {
        this.source = pathSegment;
        this.tokenizer = new TokenBuilder(null, 256, 256, options);
        this.output = this.tokenizer.createMatcher();
    }

    static {
        pseudoFunctionNames = new String[]{Strings2.decode(new byte[]{})};
        functionNames = new String[]{Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{})};
    }
}

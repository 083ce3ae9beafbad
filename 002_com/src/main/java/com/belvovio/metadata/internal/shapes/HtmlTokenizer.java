/*
 * Splits HTML into tokens one char at a time. The last char read stays in current as the lookahead
 * each method starts from and leaves for the next. The constructor rewinds or buffers the stream,
 * and openReader must run before any read because reader is null until then. A caller asks
 * readTokenType what starts here, then consumes it with readText, readTag, readComment,
 * skipComment or skipCData. readTag fills a SelectRun with the lowercased name, the tag kind and,
 * for some tags, the attributes.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.security.streams.StreamHelper;
import com.belvovio.metadata.internal.shapes.compat.system.StringBuilderUtil;
import com.belvovio.metadata.internal.shapes.compat.system.io.MemoryStream;
import com.belvovio.metadata.internal.common.runtime.system.platform.core.io.SeekableStream;
import com.belvovio.metadata.internal.shapes.compat.system.io.TextReader;

class HtmlTokenizer {
    /**
     * Scratch space shared by readText, readTag and readComment; each clears it before use.
     */
    private StringBuilder buffer = new StringBuilder();
    /**
     * True only when the constructor copied a non-seekable stream into memory, so close never
     * closes the caller's stream.
     */
    private boolean ownsStream = false;
    TextReader reader;
    SeekableStream stream;
    private EncodingProvider encoding;
    char current;

    /**
     * Returns the first non-whitespace char, also left in current. At end of stream it returns the
     * last char read, or a space if nothing was read.
     */
    public char skipWhitespace() throws Exception {
        char ch = ' ';
        while (!isEndOfStream()) {
            ch = readChar();
            if (!HtmlCharUtil.isWhitespace(ch)) break;
        }
        return ch;
    }

    private boolean isEndOfStream() throws Exception {
        return this.reader.peek() == -1;
    }

    private char readChar() throws Exception {
        this.current = HtmlCharUtil.toChar(this.reader.read());
        return this.current;
    }

    /**
     * Reads one attribute name from current, lowercasing A to Z. Whitespace ends a name unless it
     * follows ':', and a new name char after it adds the pending name without a value. So <input
     * checked value=1> adds checked and returns value, with current at '='. At '>' the name is
     * added valueless and null is returned; a leading '/' marks the tag self-closing and skips to
     * '>'.
     */
    public String readAttributeName(SelectRun selectRun) throws Exception {
        StringBuilder s = new StringBuilder();
        if (this.current == '/') {
            selectRun.tagType = 2;
            while (!isEndOfStream()) {
                char next = readChar();
                if (next == '>') {
                    this.current = next;
                    break;
                }
            }
            return null;
        }
        if (this.current < 'A' || this.current > 'Z') {
            if (!HtmlCharUtil.isWhitespace(this.current)) s.append(this.current);
        } else s.append((char)(this.current | 32));
        boolean flag = false;
        boolean flag1 = false;
        while (!isEndOfStream()) {
            char next = readChar();
            switch (next) {
                case '\r':
                case '\n':
                case ' ':
                case '\u00A0':
                case '\u0085':
                case '\u3000':
                case '\t':
                    if (!flag1) flag = true;
                    continue;
                case '=':
                    this.current = next;
                    return StringBuilderUtil.asString(s);
                case ':':
                    s.append(':');
                    if (flag == true) flag = false;
                    flag1 = true;
                    continue;
                case '>':
                    this.current = next;
                    selectRun.addAttribute(StringBuilderUtil.asString(s), "");
                    return null;
                case '/':
                    flag1 = false;
                    selectRun.tagType = 2;
                    continue;
                default:
                    flag1 = false;
                    if (flag == true) {
                        selectRun.addAttribute(StringBuilderUtil.asString(s), "");
                        s.delete(0, 0 + s.length());
                        flag = false;
                    }
                    if (next >= 'A' && next <= 'Z') {
                        s.append((char)(next | 32));
                        continue;
                    }
                    s.append(next);
                    continue;
            }
        }
        return StringBuilderUtil.asString(s).trim();
    }

    /**
     * Returns an empty string unless current is '='. A quoted value keeps everything up to the
     * matching quote. An unquoted value ends at whitespace or '>', turns double quotes into single
     * ones, and drops '/' while marking the tag self-closing. Current is left on the next
     * non-whitespace char or on '>'.
     */
    public String readAttributeValue(SelectRun selectRun) throws Exception {
        StringBuilder s = new StringBuilder();
        if (this.current == '=') {
            char ch = readChar();
            if (HtmlCharUtil.isWhitespace(ch)) ch = skipWhitespace();
            if (ch == '\'' || ch == '"') {
                char quote = ch;
                while (!isEndOfStream()) {
                    char next = readChar();
                    if (next == quote) break;
                    s.append(next);
                }
            } else {
                s.append(ch);
                while (!isEndOfStream()) {
                    char next = readChar();
                    switch (next) {
                        case '"':
                            s.append('\'');
                            continue;
                        case '\r':
                        case '\n':
                        case ' ':
                        case '\u00A0':
                        case '\u0085':
                        case '\u3000':
                        case '\t':
                            this.current = skipWhitespace();
                            return StringBuilderUtil.asString(s).trim();
                        case '>':
                            this.current = next;
                            return StringBuilderUtil.asString(s).trim();
                        case '/':
                            selectRun.tagType = 2;
                            continue;
                        default:
                            s.append(next);
                            continue;
                    }
                }
            }
            this.current = skipWhitespace();
        }
        return StringBuilderUtil.asString(s).trim();
    }

    /**
     * A seekable stream is rewound; any other is copied into a MemoryStream that this tokenizer
     * owns and close closes.
     */
    public HtmlTokenizer(SeekableStream seekableStream, EncodingProvider encodingProvider) throws Exception {
        long position = 0;
        this.stream = seekableStream;
        if (this.stream.canSeek() == true) this.stream.rewind();
        else {
            // the stream cannot seek, so it is buffered in memory
            MemoryStream memoryStream = new MemoryStream();
            StreamHelper.copyStream(this.stream, memoryStream);
            memoryStream.flush();
            memoryStream.seek(0L, 0);
            this.ownsStream = true;
            this.stream = memoryStream;
        }
        this.encoding = encodingProvider;
    }

    /**
     * Returns at once if current already equals c. Otherwise it reads until it does, or until end
     * of stream.
     */
    void skipTo(char c) throws Exception {
        if (this.current == c) return;
        while (!isEndOfStream()) {
            readChar();
            if (this.current == c) break;
        }
    }

    /**
     * Calling this again restarts reading from the beginning with the constructor's encoding.
     */
    void openReader() throws Exception {
        this.stream.seek(0L, 0);
        this.reader = new TextReader(this.stream, this.encoding);
    }

    void close() throws Exception {
        if (this.ownsStream == true) this.stream.close();
    }

    String readToEnd() throws Exception {
        return this.reader.readToEnd();
    }

    /**
     * Reads a new char only when current is not '<', then returns a code: 0 end of stream, 1
     * "<!--", 2 "<![", 3 text, 4 a tag or other "<!" markup, 5 "<>". For a tag, current holds the
     * char after '<', which readTag takes as the name's first char; "</p" leaves '/'.
     */
    int readTokenType() throws Exception {
        char ch = ' ';
        if (this.current != '<') this.current = readChar();
        if (!isEndOfStream()) {
            if (this.current == '<') {
                char next = readChar();
                if (next == '>') return 5;
                else if (next == '!') {
                    ch = readChar();
                    if (ch == '-') {
                        ch = readChar();
                        if (ch == '-') return 1;
                        else return 4;
                    } else if (ch == '[') return 2;
                    else return 4;
                } else if (next >= 'A' && next <= 'Z' || next >= 'a' && next <= 'z') return 4;
                else return 4;
            } else return 3;
        }
        return 0;
    }

    /**
     * Appends every char read, partial tags included, until '<' is followed by tagName. Letters
     * match ignoring ASCII case, so tagName must be lowercase; other chars must match exactly. The
     * char after the name is not read.
     */
    void readUntilClosingTag(StringBuilder stringBuilder, char[] tagName, boolean removeTag) throws Exception {
        while (this.reader.peek() != -1) {
            this.current = readChar();
            stringBuilder.append(this.current);
            if (this.current == '<') {
                boolean flag = true;
                int i = 0;
                while (i < tagName.length) {
                    this.current = readChar();
                    stringBuilder.append(this.current);
                    if (Character.isLetter(this.current)) {
                        if ((this.current | 32) != tagName[i]) {
                            flag = false;
                            break;
                        }
                    } else {
                        if (this.current != tagName[i]) {
                            flag = false;
                            break;
                        }
                    }
                    i++;
                }
                if (flag == true) {
                    if (removeTag == true)
                        stringBuilder.delete(stringBuilder.length() - tagName.length - 1, stringBuilder.length() - tagName.length - 1 + tagName.length + 1);
                    return;
                }
            }
        }
    }

    /**
     * Uses the same matching as readUntilClosingTag but keeps no text.
     */
    void skipUntilClosingTag(char[] tagName) throws Exception {
        while (this.reader.peek() != -1) {
            this.current = readChar();
            if (this.current == '<') {
                boolean flag = true;
                int i = 0;
                while (i < tagName.length) {
                    this.current = readChar();
                    if (Character.isLetter(this.current)) {
                        if ((this.current | 32) != tagName[i]) {
                            flag = false;
                            break;
                        }
                    } else {
                        if (this.current != tagName[i]) {
                            flag = false;
                            break;
                        }
                    }
                    i++;
                }
                if (flag == true) return;
            }
        }
    }

    /**
     * Returns null when the lookahead is a line break or '<'. Otherwise it collects up to the next
     * '<' and leaves that '<' in current, so readTokenType reads no new char. Only the first char
     * is checked for a non-breaking space.
     */
    String readText(boolean encodeNbsp) throws Exception {
        if (this.current == '\r' || this.current == '\n') {
            if (this.buffer.length() > 0) this.buffer.delete(0, 0 + this.buffer.length());
            return null;
        } else if (this.current == '<') {
            if (this.buffer.length() > 0) this.buffer.delete(0, 0 + this.buffer.length());
            return null;
        } else {
            if (this.buffer.length() > 0) this.buffer.delete(0, 0 + this.buffer.length());
            if (encodeNbsp == true && this.current == '\u00A0') this.buffer.append("&nbsp;");
            else this.buffer.append(this.current);
            while (!isEndOfStream()) {
                char next = readChar();
                if (next == '<') {
                    this.current = next;
                    break;
                } else this.buffer.append(next);
            }
            return StringBuilderUtil.asString(this.buffer);
        }
    }

    /**
     * The kind is 1 for a name starting with '/', else 0, and becomes 2 once a later '/' appears.
     * Reading stops at whitespace, left in current, or at '>'.
     */
    private void readTagName(SelectRun selectRun, char c, StringBuilder stringBuilder) throws Exception {
        selectRun.tagType = c == '/' ? 1 : 0;
        if (c < 'A' || c > 'Z') {
            if (!HtmlCharUtil.isWhitespace(c) && c != '/') stringBuilder.append(c);
        } else stringBuilder.append((char)(c | 32));
        while (!isEndOfStream()) {
            char next = readChar();
            switch (next) {
                case '\r':
                case '\n':
                case ' ':
                case '\u00A0':
                case '\u0085':
                case '\u3000':
                case '\t':
                    return;
                case '>':
                    this.current = next;
                    return;
                case '/':
                    selectRun.tagType = 2;
                    continue;
                default:
                    if (next >= 'A' && next <= 'Z') {
                        stringBuilder.append((char)(next | 32));
                        continue;
                    }
                    stringBuilder.append(next);
                    continue;
            }
        }
    }

    SelectRun readTag(SelectRun selectRun, boolean allowShared) throws Exception {
        char c1 = this.current;
        SelectRun result = selectRun;
        char c2 = c1;
        if (this.buffer.length() > 0) this.buffer.delete(0, 0 + this.buffer.length());
        readTagName(result, c2, this.buffer);
        result.setName(StringBuilderUtil.asString(this.buffer));
        // A shared run is not filled in place: for a start tag, a new instance with the same kind,
        // flags and tag info is used instead. Otherwise resolve is called on the run.
        if ((allowShared == true && result.tagType == 0) && result.isShared())
            result = SelectRun.createInstance(result.tagType, result.flags, result.tagInfo);
        else result.resolve();
        if (this.current != '>') this.current = skipWhitespace();
        boolean parseAttrs = false;
        // Attributes are read only for start tags whose flags hold 65536, or 4096 when sharing is
        // allowed; every other tag is skipped to '>'.
        if (result.tagType == 0) {
            if (allowShared == true) parseAttrs = (selectRun.flags & 4096) != 0 || (selectRun.flags & 65536) != 0;
            else parseAttrs = (selectRun.flags & 65536) != 0;
        }
        if (parseAttrs == true) {
            while (this.current != '>' && !isEndOfStream()) {
                String s = readAttributeName(result);
                // readAttributeName may stop at '>' after adding a valueless attribute itself, so
                // no value is read then.
                if (this.current == '>') return result;
                result.addAttribute(s, readAttributeValue(result));
            }
        } else skipTo('>');
        return result;
    }

    /**
     * Reads comment text after "<!--" until two or more '-' meet '>', then removes the closing
     * "-->", so "a--->" yields "a-". It then reads one more char into current so scanning resumes
     * after the comment.
     */
    String readComment() throws Exception {
        if (this.buffer.length() > 0) this.buffer.delete(0, 0 + this.buffer.length());
        while (!isEndOfStream()) {
            char next = readChar();
            this.buffer.append(next);
            if (next == '-') {
                int count = 1;
                while (!isEndOfStream()) {
                    next = readChar();
                    this.buffer.append(next);
                    if (next != '-') break;
                    ++count;
                }
                if (count > 1 && next == '>') {
                    // drop the closing "-->"
                    this.buffer.delete(this.buffer.length() - 3, this.buffer.length() - 3 + 3);
                    break;
                }
            }
        }
        this.current = readChar();
        return StringBuilderUtil.asString(this.buffer);
    }

    /**
     * Uses the same scan as readComment but keeps no text.
     */
    void skipComment() throws Exception {
        while (!isEndOfStream()) {
            char next = readChar();
            if (next == '-') {
                int i = 1;
                while (!isEndOfStream()) {
                    next = readChar();
                    if (next != '-') break;
                    ++i;
                }
                if (i > 1 && next == '>') break;
            }
        }
        this.current = readChar();
    }

    void skipCData() throws Exception {
        char next;
        // read up to the closing "]>" or "]]>"
        while (!isEndOfStream() && (readChar() != ']' || ((next = readChar()) != '>' && (next != ']' || readChar() != '>')))) {
        }
        this.current = readChar();
    }
}

/*
 * Guesses a document's character encoding by scanning the start of HTML or XML markup for an XML
 * declaration's encoding attribute or a meta charset or content-type declaration. sniff drives a
 * loop of skipToTagStart and processTag; tags are read by hand into a lowercased name and an
 * attribute map, while script, style and comment bodies are skipped without parsing. The state
 * counter rises as structural tags are seen and jumps to 3 on an html tag or a matching meta
 * declaration; scanning ends once it is at least 3 and an encoding has been found, or when a scan
 * step fails. The shared buffer is reused by every token reader, so each reader clears it first.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.core.document.styles.internal.AttributeMap;
import com.belvovio.metadata.internal.core.document.styles.internal.CharSource;
import com.belvovio.metadata.internal.arabic.internal.CssPattern;
import com.belvovio.metadata.internal.arabic.internal.FontMatch;
import com.belvovio.metadata.internal.arabic.internal.NameTable;
import com.belvovio.metadata.internal.arabic.internal.ProductKind;
import com.belvovio.metadata.internal.arabic.internal.StringSource;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;
import com.belvovio.metadata.internal.core.document.styles.internal.TagList;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

final class HtmlEncodingSniffer {

    /**
     * Positions matter: processTag and handleTag switch on the index returned for a tag name, so
     * inserting or reordering names shifts every case (0-5 header tags, 6-7 end of head and body,
     * 8-10 raw or comment content, 11 the empty name, 12-25 body content tags).
     */
    private static final NameTable tagTable = new NameTable("?xml", "!doctype", "html", "head", "title", "meta", "/head", "body", "script", "!--", "style", "", "table", "tr", "td", "h1", "h2", "h3", "h4", "h5", "h6", "div", "p", "img", "ol", "ul");
    private CharSource reader;
    private StringBuilder buffer = new StringBuilder();
    /**
     * Progress counter; values of 3 or more count as the encoding being determined, which also
     * raises the result's confidence to 50.
     */
    private int state;
    private StringSource encoding;
    /**
     * Once true, later declarations are no longer applied; it is set either by an accepted
     * declaration or up front when the reader already reports a wide encoding.
     */
    private boolean encodingFound;
    /**
     * head, title and body each raise the state once, the first time they are seen, and are then
     * removed.
     */
    private TagList<String> pendingTags;
    /**
     * Captures the leading media type of a content attribute, e.g. "text/html" from "text/html;
     * charset=utf-8".
     */
    private static CssPattern contentTypePattern = new CssPattern("^['\"]?([^'\"; ]*)", 66);
    /**
     * Captures the value after charset=, e.g. "utf-8" from the same content attribute.
     */
    private static CssPattern charsetPattern = new CssPattern("charset=([^'\"; ]*)", 66);

    private HtmlEncodingSniffer(CharSource reader) {
        this.reader = reader;
        this.pendingTags = new TagList<>();
        this.pendingTags.add("head");
        this.pendingTags.add("title");
        this.pendingTags.add("body");
    }

    static EncodingResult detectEncoding(CharSource reader) throws Exception {
        return new HtmlEncodingSniffer(reader).sniff();
    }

    private EncodingResult sniff() throws Exception {
        // Starts from the reader's own encoding; a wide encoding is kept as final because both
        // declaration handlers are gated on encodingFound.
        this.encoding = this.reader.getEncoding();
        if (isWideEncoding(this.encoding)) {
            this.encodingFound = true;
        }
        while (true) {
            // Keeps scanning while the state is below 3, or while it is at least 3 but no declared
            // encoding has been found yet; a failed tag search or a failed tag read ends the loop.
            if (!shouldStopScanning() || (isEncodingDetermined() && !this.encodingFound)) {
                if (!skipToTagStart() || !processTag()) {
                    break;
                }
            } else {
                break;
            }
        }
        // Confidence is raised only when the state reached 3; the encoding is either the reader's
        // or the last accepted declaration.
        EncodingResult result = new EncodingResult();
        if (isEncodingDetermined()) {
            result.setConfidence(50);
        }
        result.setEncoding(this.encoding);
        return result;
    }

    /**
     * Leaves the reader on the '<' so readTagName can consume it; a stray '>' before any '<', or
     * the end of input, stops the scan.
     */
    private boolean skipToTagStart() throws Exception {
        while (this.reader.canRead()) {
            switch (this.reader.readChar()) {
                case '<':
                    this.reader.unreadChar();
                    return true;
                case '>':
                    return false;
            }
        }
        return false;
    }

    /**
     * Tag positions are marked before handleTag reads attributes; script, style and comments
     * return from their own skippers and never reach handleTag, and the empty name ends the scan.
     */
    private boolean processTag() throws Exception {
        String tagName = readTagName();
        switch (tagTable.indexOf(tagName)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                this.reader.markPosition();
                break;
            case 6:
            case 7:
                this.reader.markBodyPosition();
                break;
            case 8:
                return skipRawContent("</script>", ";{}");
            case 9:
                return skipComment();
            case 10:
                return skipRawContent("</style>", ";{},");
            case 11:
                return false;
        }
        return handleTag(tagName);
    }

    /**
     * Consumes the '<' first, then collects lowercased characters up to whitespace or '>'; the '>'
     * is pushed back so isTagClosed can see it. A NUL or the end of input gives the empty name.
     */
    private String readTagName() throws Exception {
        if (!this.reader.canRead()) {
            return "";
        }
        this.reader.readChar();
        this.buffer.setLength(0);
        while (this.reader.canRead()) {
            char c = this.reader.readChar();
            if (c == 0) {
                return "";
            }
            if (c == '>') {
                this.reader.unreadChar();
                return this.buffer.toString();
            } else if (StringUtils.isWhitespace(c)) {
                return this.buffer.toString();
            } else {
                // Comments are recognised as soon as "!-" is followed by '-', so "<!--x" yields
                // "!--" even without whitespace after it.
                if (c == '-' && "!-".equals(this.buffer.toString())) {
                    return "!--";
                }
                this.buffer.append(StringUtils.toLower(c));
            }
        }
        return "";
    }

    /**
     * Ends on '>' preceded by at least two dashes; any other character resets the count, so "-- >"
     * does not close the comment. Line breaks inside the comment mark the reader position.
     */
    private boolean skipComment() throws Exception {
        int dashCount = 0;
        while (this.reader.canRead()) {
            switch (this.reader.readChar()) {
                case '\n':
                case '\r':
                    this.reader.markPosition();
                    break;
                case '-':
                    dashCount++;
                    continue;
                case '>':
                    if (dashCount >= 2) {
                        return true;
                    }
                    break;
            }
            dashCount = 0;
        }
        return false;
    }

    /**
     * Characters are lowercased before matching, so "</SCRIPT>" also ends the skip; each extra
     * stop character marks the position along the way.
     */
    private boolean skipRawContent(String endTag, String extraStopChars) throws Exception {
        EndTagMatcher endTagMatcher = new EndTagMatcher(endTag);
        while (this.reader.canRead()) {
            char c = this.reader.readChar();
            if (endTagMatcher.feed(StringUtils.toLower(c))) {
                this.reader.markPosition();
                return true;
            } else if (extraStopChars.indexOf(c) != -1) {
                this.reader.markPosition();
            }
        }
        return false;
    }

    /**
     * A tag whose attributes cannot be read or whose '>' is missing ends the scan. The first head,
     * title or body tag only raises the state and skips the switch.
     */
    private boolean handleTag(String tagName) throws Exception {
        AttributeMap<String> attributes = readAttributes();
        if (attributes == null) {
            return false;
        }
        if (this.pendingTags.contains(tagName)) {
            this.pendingTags.remove(tagName);
            this.state++;
            return true;
        }
        switch (tagTable.indexOf(tagName)) {
            case 0:
                if (!this.encodingFound) {
                    handleXmlDeclaration(attributes);
                    break;
                }
                break;
            // For "<!DOCTYPE html>" the word html is read as an attribute name, which
            // handleHtmlTag counts as one state step.
            case 1:
                handleHtmlTag(attributes);
                break;
            // An html tag marks the encoding as determined straight away.
            case 2:
                this.state = 3;
                break;
            // Meta tags raise the state even when their charset is not applied.
            case 5:
                this.state++;
                if (!this.encodingFound) {
                    handleMetaTag(attributes);
                    break;
                }
                break;
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                this.state++;
                break;
        }
        return true;
    }

    /**
     * Reads attributes until an empty name appears, then requires the tag to close; e.g. for
     * "<meta charset=utf-8/>" the bare value stops before '/', the next name comes back empty, and
     * isTagClosed accepts "/>".
     */
    private AttributeMap<String> readAttributes() throws Exception {
        Attribute attribute;
        AttributeMap<String> result = new AttributeMap<>();
        do {
            attribute = new Attribute((byte) 0);
            if (!readAttribute(attribute)) {
                break;
            }
        } while (storeAttribute(result, attribute));
        if (isTagClosed()) {
            return result;
        }
        return null;
    }

    /**
     * A name with no following '=' keeps the default empty value, and the character after it is
     * pushed back for the next read.
     */
    private boolean readAttribute(Attribute attribute) throws Exception {
        attribute.name = readAttributeToken();
        if ("".equals(attribute.name)) {
            return false;
        }
        while (this.reader.canRead()) {
            char c = this.reader.readChar();
            if (!StringUtils.isWhitespace(c)) {
                if (c != '=') {
                    this.reader.unreadChar();
                    return true;
                }
                attribute.value = readAttributeToken();
                return true;
            }
        }
        attribute.value = readAttributeToken();
        return true;
    }

    private String readAttributeToken() throws Exception {
        while (this.reader.canRead()) {
            char c = this.reader.readChar();
            if (!StringUtils.isWhitespace(c)) {
                // Quoted tokens may contain whitespace, '/', '>' and '='; bare tokens stop at
                // whitespace (consumed) or at '/', '>' or '=' (pushed back).
                if (c == '\'' || c == '\"') {
                    return readQuotedToken(c);
                }
                this.reader.unreadChar();
                return readBareToken();
            }
        }
        return "";
    }

    private String readQuotedToken(char quote) throws Exception {
        this.buffer.setLength(0);
        while (this.reader.canRead()) {
            char c = this.reader.readChar();
            if (c == quote) {
                break;
            }
            this.buffer.append(c);
        }
        // An empty quoted value comes back as the literal text "empty", not as the empty string.
        if (this.buffer.length() > 0) {
            return this.buffer.toString();
        }
        return "empty";
    }

    private String readBareToken() throws Exception {
        this.buffer.setLength(0);
        while (this.reader.canRead()) {
            char c = this.reader.readChar();
            if (StringUtils.isWhitespace(c)) {
                break;
            } else if (c == '/' || c == '>' || c == '=') {
                this.reader.unreadChar();
                break;
            } else {
                this.buffer.append(c);
            }
        }
        return this.buffer.toString();
    }

    /**
     * Names and values are stored lowercased, so later lookups use lowercase keys such as
     * http-equiv, charset and content.
     */
    private boolean storeAttribute(AttributeMap<String> attributeMap, Attribute attribute) {
        if ("".equals(attribute.name)) {
            return false;
        }
        String key = StringUtils2.toLower(attribute.name);
        String value = StringUtils2.toLower(attribute.value);
        attributeMap.put(key, value);
        if (StringUtils2.startsWith(key, "xmlns:", ProductKind.ORDINAL)) {
            this.reader.markPosition();
        }
        if (StringUtils2.startsWith(value, "data:", ProductKind.ORDINAL)) {
            this.reader.markPosition();
            return true;
        }
        return true;
    }

    /**
     * Accepts '>' either as the next character or as the one after it, which covers a closing
     * "/>".
     */
    private boolean isTagClosed() throws Exception {
        if (!this.reader.canRead()) {
            return false;
        }
        if (this.reader.readChar() == '>') {
            return true;
        }
        if (!this.reader.canRead()) {
            return false;
        }
        return this.reader.readChar() == '>';
    }

    private void handleXmlDeclaration(AttributeMap<String> attributes) {
        String encodingName = TypeCaster.getValueOrNull(attributes, "encoding");
        if (encodingName == null) {
            return;
        }
        applyEncodingName(encodingName);
    }

    private void handleHtmlTag(AttributeMap<String> attributes) {
        if (attributes.size() > 0 && attributes.containsKey("html")) {
            this.state++;
        }
    }

    /**
     * A charset attribute counts only without http-equiv; otherwise an http-equiv of content-type
     * in any case is needed, and its content attribute supplies both the media type check and the
     * charset.
     */
    private void handleMetaTag(AttributeMap<String> attributes) {
        String httpEquiv = TypeCaster.getValueOrNull(attributes, "http-equiv");
        String charset = TypeCaster.getValueOrNull(attributes, "charset");
        if (charset != null && httpEquiv == null) {
            applyEncodingName(charset);
            this.state = 3;
        } else if (httpEquiv != null && StringUtils2.equals(httpEquiv, "content-type", ProductKind.ORDINAL_IGNORE_CASE)) {
            String content = TypeCaster.getValueOrNull(attributes, "content");
            if (content == null) {
                return;
            }
            FontMatch contentTypeMatch = contentTypePattern.match(content);
            // Only a text/html media type sets the state to 3; the charset below is applied
            // whatever the media type.
            if (contentTypeMatch.isSuccess() && "text/html".equals(StringUtils2.toLower(contentTypeMatch.getGroups().get(1).getValue()))) {
                this.state = 3;
            }
            FontMatch charsetMatch = charsetPattern.match(content);
            if (charsetMatch.isSuccess()) {
                applyEncodingName(charsetMatch.getGroups().get(1).getValue());
            }
        }
    }

    /**
     * Names that resolve to one of the wide encodings, or that StringSource rejects with
     * IllegalArgumentException, leave the current encoding and encodingFound unchanged.
     */
    private void applyEncodingName(String encodingName) {
        try {
            StringSource encoding = StringSource.forName(encodingName);
            if (!isWideEncoding(encoding)) {
                this.encoding = encoding;
                this.encodingFound = true;
            }
        } catch (IllegalArgumentException e) {
            // unknown encoding names are ignored
        }
    }

    /**
     * Encodings in this set are never taken from a declaration and, when reported by the reader,
     * make its encoding final.
     */
    private static boolean isWideEncoding(StringSource encoding) {
        return encoding.equals(StringSource.getUnicode()) || encoding.equals(StringSource.getBigEndianUnicode()) || encoding.equals(StringSource.forCodePage(12001)) || encoding.equals(StringSource.getUtf32()) || encoding.equals(StringSource.getUtf7());
    }

    private boolean isEncodingDetermined() {
        return this.state >= 3;
    }

    private boolean shouldStopScanning() {
        return isEncodingDetermined() || this.state < 0;
    }

    /**
     * Detects an end tag in a stream of characters while holding no more than the tag's length of
     * recent input.
     */
    static final class EndTagMatcher {
        private char[] window;
        private String target;
        private int matchedCount;
        private int writePos;

        EndTagMatcher(String endTag) {
            StringUtils.checkNotNull(endTag);
            this.target = endTag;
            this.window = new char[endTag.length()];
        }

        // Keeps the last characters in a ring buffer and compares them with the end tag.
        final boolean feed(char character) {
            // After the write, writePos points at the oldest character, so index 0 of the target
            // is compared with it; e.g. for "</style>" the eight most recent characters are
            // compared in arrival order.
            this.window[this.writePos] = character;
            this.writePos = (this.writePos + 1) % this.window.length;
            this.matchedCount++;
            if (this.matchedCount < this.target.length()) {
                return false;
            }
            // Keeps the counter bounded once the window is full, however long the skipped content
            // is.
            this.matchedCount = this.target.length();
            for (int index = 0; index < this.target.length(); index++) {
                if (this.target.charAt(index) != this.window[(this.writePos + index) % this.target.length()]) {
                    return false;
                }
            }
            return true;
        }
    }

    static final class Attribute {
        String name = "";
        String value = "";

        private Attribute() {
        }

        Attribute(byte b) {
            this();
        }
    }
}

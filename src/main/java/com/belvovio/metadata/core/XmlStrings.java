/*
 * Static helpers for XML text: escaping a value, taking the prefix out of an xmlns: attribute
 * name, forming a namespace declaration, and removing characters outside the allowed XML ranges.
 * The methods are independent of one another; removeInvalidXmlChars tests each code point with
 * isValidXmlChar.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.m.SystemStringBuilder;
import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;
import com.belvovio.metadata.internal.c.a.ms.e.ArgumentNullException;

public class XmlStrings {
    public static String toSecureString(String value) {
        return com.belvovio.metadata.internal.c.a.ms.e.l.SecurityElement.escape(value);
    }

    public static String getNamespacePrefix(String value) {
        String ns = "xmlns:";

        // Only a value that begins with xmlns: is changed. Every segment after the first colon is
        // joined without separators, so xmlns:rdf becomes rdf and xmlns:a:b becomes ab.
        if (StringHelper.startsWith(value, ns, (short) 0)) {
            final String[] parts = StringHelper.split(value, new String[]{":"}, 0);
            SystemStringBuilder sb = new SystemStringBuilder();
            for (int i = 1; i < parts.length; i++)
                sb.append(parts[i]);

            return sb.toString();
        }

        return value;
    }

    public static String formatNamespaceDeclaration(String prefix, String namespaceUri) {
        // A null or empty prefix or URI is rejected. For example, prefix rdf and URI u produce
        // xmlns:rdf="u".
        if (StringHelper.isNullOrEmpty(prefix))
            throw new ArgumentNullException("prefix");
        if (StringHelper.isNullOrEmpty(namespaceUri))
            throw new ArgumentNullException("namespaceUri");

        return StringHelper.format("{0}{1}=\"{2}\"", "xmlns:", prefix, namespaceUri);
    }

    /**
     * Removes the invalid xml characters from the xml string.
     *
     * @param xml The xml string to be cleared.
     * @return The string without invalid chars.
     */
    public static String removeInvalidXmlChars(String xml) {
        Throw.ifNullOrEmpty(xml, "xml");

        SystemStringBuilder sb = new SystemStringBuilder(xml.length());
        int startIndex = 0;

        String byteOrderMark = com.belvovio.metadata.internal.c.a.ms.e.m.r.cIK().getString(com.belvovio.metadata.internal.c.a.ms.e.m.r.cIK().getPreamble()); // Decodes the encoding preamble to its byte order mark character

        // Only one leading character equal to the decoded preamble's first char is skipped. A
        // matching character later in the string is kept or dropped only by the range check.
        if (xml.charAt(startIndex) == byteOrderMark.charAt(0)) // Skip a leading byte order mark
            startIndex++;

        for (int i = startIndex; i < xml.length(); ) {
            // Walking by code point keeps surrogate pairs together. U+1F600 spans two chars and is
            // tested as 0x1F600, which is in the 0x10000..0x10FFFF range. A lone surrogate is
            // tested as its own value in D800..DFFF and is dropped.
            int chr = xml.codePointAt(i);
            int charCount = Character.charCount(chr);
            if (isValidXmlChar(chr))
                sb.append(xml.substring(i, i + charCount));
            i += charCount;
        }

        return sb.toString();
    }

    static boolean isValidXmlChar(int chr) {
        // Control characters below 0x20 other than tab, LF and CR are rejected, as are D800..DFFF
        // and FFFE/FFFF.
        return (chr == 0x9 /*== '\t'*/
                || chr == 0xA /*== '\n'*/
                || chr == 0xD /*== '\r'*/
                || ((chr >= 0x20) && (chr <= 0xD7FF))
                || ((chr >= 0xE000) && (chr <= 0xFFFD))
                || ((chr >= 0x10000) && (chr <= 0x10FFFF)));
    }
}

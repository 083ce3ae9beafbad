/*
 * Finds @font-face blocks in style text and registers each declared font with a font factory,
 * either as embedded base64 data or as a font file found on disk. splitFontFaces slices the blocks
 * out using rule positions from the CSS parser and falls back to a lazy regular expression only
 * when parsing fails or yields no rules. readFontFaces then reads each block with extractBetween,
 * a plain token search over single lines, and joins relative file URLs to a font directory through
 * resolveFontUrl.
 */
package com.belvovio.metadata.internal.core.bundled.pd.internal.imaging.internal.svgstyle;

import com.belvovio.metadata.internal.collections.ObjectList;
import com.belvovio.metadata.internal.core.bundled.pd.internal.imaging.internal.css.CssParser;
import com.belvovio.metadata.internal.core.bundled.pd.internal.imaging.internal.css.TokenSource;
import com.belvovio.metadata.internal.core.bundled.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.core.bundled.pd.internal.imaging.internal.glyphs.FontFactory;
import com.belvovio.metadata.internal.core.bundled.pd.internal.imaging.internal.helpers.ValueConverter;
import com.belvovio.metadata.internal.core.bundled.pd.internal.imaging.internal.io.DefaultStorage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.DirectoryHelper;
import com.belvovio.metadata.internal.core.bundled.pd.internal.imaging.internal.regex.RegexMatch;
import com.belvovio.metadata.internal.core.bundled.pd.internal.imaging.internal.regex.RegexPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.slots.PdfValue;
import com.belvovio.metadata.internal.core.bundled.pd.internal.imaging.internal.slots.ValueWrapper;
import com.belvovio.metadata.internal.core.bundled.pd.internal.imaging.internal.streams.CharStream;
import com.belvovio.metadata.internal.core.bundled.pd.internal.imaging.internal.streams.StringSource;
import com.belvovio.metadata.internal.core.bundled.pd.internal.imaging.internal.text.NewLines;
import com.belvovio.metadata.internal.core.bundled.pd.internal.imaging.internal.text.StringHelper;
import com.belvovio.metadata.internal.core.bundled.pd.internal.system.Disposable;

import java.io.File;
import java.util.Iterator;

/**
 * The font face parser.
 *
 */
public final class FontFaceParser {

    private static final String fontFaceRegex = "@font-face(.|\\n)*?}";
    /**
     * The base directory.
     */
    private static String baseDirectory = NewLines.defaultValue();

    /**
     * Reads the font faces.
     *
     * @param styleText The style text.
     * @param fontDirectory a base directory for relative fonts.
     * @param fontFactory the font factory.
     */
    public static void readFontFaces(String styleText, String fontDirectory, FontFactory fontFactory) {
        String[] fontFaces = splitFontFaces(styleText, fontFaceRegex);
        for (String fontFace : fontFaces) {
            // The family comes from the rest of the "font-family:" line and then from between its
            // first pair of double quotes, so the line ` "Foo";` yields Foo, while an unquoted
            // name keeps everything after the colon, trimmed.
            String fontFamily = StringHelper.trim(extractBetween(extractBetween(fontFace, "font-family:", "\n"), "\"", "\""));
            // Only the first line after "src:" is examined, so a src list continued on later lines
            // contributes only that first line.
            String src = extractBetween(fontFace, "src:", "\n");
            // embedded
            if (StringHelper.indexOf(src, "base64,") > -1) {
                // The data runs from "base64," to the next double quote, so a data URL written
                // without quotes runs to the end of the line.
                fontFactory.addEmbedded(fontFamily, extractBetween(src, "base64,", "\""));
            } else {
                // files
                String fontUrl = extractBetween(src, "url(\"", "\"");
                // For an unquoted src such as ` url(a.ttf)` the quoted search finds neither token
                // and returns the whole line, so the url( ) form is unwrapped here to give a.ttf.
                if (StringHelper.indexOf(fontUrl, "url(") > -1) {
                    fontUrl = StringHelper.trim(extractBetween(fontUrl, "url(", ")"));
                }
                String fontPath = DefaultStorage.normalizePath(fontUrl);
                // URLs with a colon (a scheme or drive letter) or a leading slash or backslash are
                // used as given; all others are joined to the font directory.
                if (isRelativeUrl(fontUrl)) {
                    fontPath = resolveFontUrl(fontUrl, fontDirectory);
                }
                // Files that do not exist are skipped without any message.
                if (DirectoryHelper.exists(fontPath)) {
                    fontFactory.addFile(fontPath);
                }
            }
        }
    }

    private static String resolveFontUrl(String fontUrl, String fontDirectory) {
        String normalizedUrl = DefaultStorage.normalizePath(fontUrl);
        // An empty URL or an empty directory falls back to the shared baseDirectory; otherwise the
        // given directory is normalized.
        fontDirectory = StringHelper.isNullOrEmpty(normalizedUrl) || StringHelper.isNullOrEmpty(fontDirectory) ? baseDirectory : DefaultStorage.normalizePath(fontDirectory);

        if (StringHelper.isNullOrEmpty(fontDirectory)) {
            return normalizedUrl;
        }

        // A leading "./" or ".\" is dropped before joining, so directory "fonts" and URL "./a.ttf"
        // give fonts, the separator, then a.ttf, normalized.
        return fontUrl.startsWith("./") || fontUrl.startsWith(".\\") ? DefaultStorage.normalizePath(fontDirectory + File.separator + fontUrl.substring(2)) : DefaultStorage.normalizePath(fontDirectory + File.separator + fontUrl);
    }

    private static boolean isRelativeUrl(String fontUrl) {
        return fontUrl.indexOf(':') < 0 && fontUrl.charAt(0) != '/' && !fontUrl.startsWith("\\");
    }

    private static String[] splitFontFaces(String input, String regexPattern) {
        ObjectList<String> ret = new ObjectList<>();
        try {
            // Any runtime failure while parsing or slicing is logged and falls through to the
            // regex path below.
            final CharStream chars = new CharStream(new TokenSource(new StringSource(input)));
            CssParser parser = new CssParser(chars);
            final ValueWrapper stylesheet = parser.parseStylesheet();
            stylesheet.getRule(0);
            int rulesCount = stylesheet.getRuleCount();
            // A stylesheet with rules returns from inside this branch even when none is a
            // @font-face rule, giving an empty array without trying the regex.
            if (rulesCount > 0) {
                String[] inputLines = input.split("\n");
                for (int i = 0; i < rulesCount; i++) {
                    PdfValue rule = stylesheet.getRule(i);
                    if (rule.getText().equals("@font-face")) {
                        // Rule indexes are treated as one-based line numbers and positions as
                        // character offsets within that line.
                        int lineNumberFrom = rule.getIndex() - 1;
                        int charPosFrom = rule.getPosition();
                        int lineNumberTo = -1;
                        int charPosTo = 0;
                        // A block ends where the next rule starts, or at the end of the last input
                        // line when it is the final rule.
                        if (rulesCount > i + 1) {
                            lineNumberTo = stylesheet.getRule(i + 1).getIndex() - 1;
                            charPosTo = stylesheet.getRule(i + 1).getPosition();
                        } else {
                            lineNumberTo = inputLines.length - 1;
                            charPosTo = inputLines[lineNumberTo].length();
                        }

                        StringBuilder sb = new StringBuilder();
                        sb.append(inputLines[lineNumberFrom].substring(charPosFrom));
                        for (int j = lineNumberFrom + 1; j < lineNumberTo; j++) {
                            sb.append('\n');
                            sb.append(inputLines[j]);
                        }
                        sb.append('\n');
                        sb.append(inputLines[lineNumberTo], 0, charPosTo);
                        sb.append("\n}\n");
                        ret.add(sb.toString());
                    }
                }
                return ret.toArray(new String[0]);
            }
        } catch (final RuntimeException e) {
            Trace.logError("Error parsing the font section in svg!");
            Trace.logException(e);
        }

        // a deep regex match may overflow the stack; the error is only traced
        try {
            Iterator iterator = RegexPattern.findMatches(input, regexPattern, 66).iterator();
            try {
                while (iterator.hasNext()) {
                    RegexMatch m = (RegexMatch) iterator.next();
                    if (!StringHelper.isNullOrEmpty(m.getValue())) {
                        ret.addItem(m.getValue());
                    }
                }
            } finally {
                if (ValueConverter.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        } catch (StackOverflowError e) {
            // The error is logged and whatever matches were gathered before it are returned.
            Trace.logException(e);
        }
        return ret.toArray(new String[0]);
    }

    /**
     * Returns the text between the first startToken and the next endToken; a missing start token
     * means start at 0 and a missing end token means run to the end, so a failed search returns
     * the rest of the string rather than an empty one.
     */
    private static String extractBetween(String str, String startToken, String endToken) {
        int startIndex = StringHelper.indexOf(str, startToken);
        startIndex = startIndex == -1 ? 0 : startIndex + startToken.length();
        int endIndex = StringHelper.indexOfFrom(str, endToken, startIndex);
        endIndex = endIndex == -1 ? str.length() : endIndex;
        return StringHelper.substring(str, startIndex, endIndex - startIndex);
    }

    /**
     * Initializes a new instance of the <see cref="FontFaceParser"/> class.
     */
    private FontFaceParser() {
    }
}

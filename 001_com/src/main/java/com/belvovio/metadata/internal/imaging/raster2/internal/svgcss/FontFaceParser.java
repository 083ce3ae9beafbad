/*
 * Finds @font-face blocks in an SVG style section and registers their fonts with a
 * FontFallbackManager. findFontFaceBlocks cuts the blocks out by the CSS parser's rule positions,
 * or by a regular expression when parsing finds no rules or throws. loadFontFaces then reads each
 * block's family and src with plain substring searches. Embedded base64 data becomes an alias for
 * the family. A url is made a full path, resolved against the base directory when relative, and
 * becomes the fonts folder if a directory exists there.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.svgcss;

import com.belvovio.metadata.internal.imaging.raster2.internal.cssdom.AtRule;
import com.belvovio.metadata.internal.imaging.raster2.internal.cssdom.Stylesheet;
import com.belvovio.metadata.internal.imaging.raster2.internal.cssparser.CssParser;
import com.belvovio.metadata.internal.imaging.raster2.internal.cssparser.CssScanner;
import com.belvovio.metadata.internal.imaging.raster2.internal.diagnostics.DiagnosticLog;
import com.belvovio.metadata.internal.c.a.i.internal.font.FontFallbackManager;
import com.belvovio.metadata.internal.imaging.raster2.internal.io.DirectoryHelper;
import com.belvovio.metadata.internal.imaging.raster2.internal.io.PathUtils;
import com.belvovio.metadata.internal.imaging.raster2.internal.regex.RegexHelper;
import com.belvovio.metadata.internal.imaging.raster2.internal.regex.RegexMatch;
import com.belvovio.metadata.internal.imaging.raster2.internal.runtime.TypeHelper;
import com.belvovio.metadata.internal.imaging.raster2.internal.streams.BitOrFunction;
import com.belvovio.metadata.internal.imaging.raster2.internal.streams.TextStringReader;
import com.belvovio.metadata.internal.imaging.raster2.internal.util.Rectangle2;
import com.belvovio.metadata.internal.imaging.raster2.internal.util.StringConcat;
import com.belvovio.metadata.internal.imaging.raster2.system.Disposable;
import com.belvovio.metadata.internal.imaging.raster2.system.collections.Generic.ObjectList;

import java.io.File;
import java.util.Iterator;

public final class FontFaceParser {
    /**
     * Computed once at class load, and used when either the url's full path or the caller's base
     * directory is empty.
     */
    private static final String defaultBaseDir = Rectangle2.getBaseDirectory();

    public static void loadFontFaces(String completeStyleSection, String baseDir, FontFallbackManager fontFallbackManager) {
        String[] fontFaceDefinitions = findFontFaceBlocks(completeStyleSection, "@font-face(.|\\n)*?}");
        for (String fontFace : fontFaceDefinitions) {
            String fontFamily = extractFontFamily(fontFace);
            String fontSrc = substringBetween(fontFace, "src:", "\n");
            if (StringConcat.contains(fontSrc, "base64,")) {
                String fontInBase64 = substringBetween(fontSrc, "base64,", "\"");
                fontFallbackManager.addAlias(fontFamily, fontInBase64);
            } else {
                String url = substringBetween(fontSrc, "url(\"", "\"");
                // An unquoted url has no opening url(" marker, so the search above starts at 0 and
                // keeps the whole line; the parenthesised part is then cut out, turning "
                // url(fonts/a.ttf);" into "fonts/a.ttf".
                if (StringConcat.contains(url, "url(")) {
                    url = StringConcat.trim(substringBetween(url, "url(", ")"));
                }
                String fontFolder = PathUtils.getFullPath(url);

                if (isRelativeUrl(url)) {
                    fontFolder = resolveFontPath(url, baseDir);
                }

                if (DirectoryHelper.exists(fontFolder)) {
                    fontFallbackManager.setFontsFolder(fontFolder);
                }
            }
        }
    }

    /**
     * Takes the text after "font-family:" up to the line end and, if it is quoted, keeps only the
     * part inside the first pair of double quotes and then of single quotes, so ` "Open Sans";`
     * becomes `Open Sans`.
     */
    private static String extractFontFamily(String fontFace) {
        String fontFamily = substringBetween(fontFace, "font-family:", "\n");
        String[] quotes = {"\"", "'"};

        if (StringConcat.contains(fontFamily, quotes[0])) {
            fontFamily = substringBetween(fontFamily, quotes[0], quotes[0]);
        }
        if (StringConcat.contains(fontFamily, quotes[1])) {
            fontFamily = substringBetween(fontFamily, quotes[1], quotes[1]);
        }

        return StringConcat.trim(fontFamily);
    }

    /**
     * Joins against the caller's base directory only when both it and the url's full path are
     * non-empty, and otherwise against the class default; with no base at all, the url's own full
     * path is returned. A leading "./" or ".\" is dropped first, so "./fonts" under "/svg" gives
     * the full path of "/svg" + separator + "fonts".
     */
    private static String resolveFontPath(String url, String baseDir) {
        String fontFolder = PathUtils.getFullPath(url);

        String baseFolder;
        if (!StringConcat.isNullOrEmpty(fontFolder) && !StringConcat.isNullOrEmpty(baseDir)) {
            baseFolder = PathUtils.getFullPath(baseDir);
        } else {
            baseFolder = defaultBaseDir;
        }
        if (StringConcat.isNullOrEmpty(baseFolder)) {
            return fontFolder;
        }
        if (!url.startsWith("./") && !url.startsWith(".\\")) {
            return PathUtils.getFullPath(baseFolder + File.separator + url);
        }

        return PathUtils.getFullPath(baseFolder + File.separator + url.substring(2));
    }

    /**
     * A url counts as relative when it has no colon, which rules out drive letters and schemes
     * such as "C:" or "file:", and when it does not start with a slash or a backslash.
     */
    private static boolean isRelativeUrl(String url) {
        if (url.indexOf(':') < 0 && url.charAt(0) != '/' && !url.startsWith("\\")) {
            return true;
        }
        return false;
    }

    private static String[] findFontFaceBlocks(String completeStyleSection, String fontPattern) {
        ObjectList result = new ObjectList();

        try {
            Stylesheet stylesheet = new CssParser(new BitOrFunction(new CssScanner(new TextStringReader(completeStyleSection))))
                    .parseStylesheet();
            /*
            The font face sections are cut out of the style section
            by the rule positions taken from the parsed stylesheet.
            */
            stylesheet.getRule(0);
            int ruleCount = stylesheet.getRuleCount();
            if (ruleCount > 0) {
                String[] lines = completeStyleSection.split("\n");
                for (int ruleIndex = 0; ruleIndex < ruleCount; ruleIndex++) {
                    AtRule currentRule = stylesheet.getRule(ruleIndex);
                    if (currentRule.getName().equals("@font-face")) {
                        int endLine;
                        int endCharacter;
                        // Rule lines are 1-based and columns are 0-based offsets; a block runs
                        // from its own position to the next rule's position, or to the end of the
                        // text for the last rule.
                        if (ruleCount > ruleIndex + 1) {
                            endLine = stylesheet.getRule(ruleIndex + 1).getLine() - 1;
                            endCharacter = stylesheet.getRule(ruleIndex + 1).getColumn();
                        } else {
                            endLine = lines.length - 1;
                            endCharacter = lines[endLine].length();
                        }

                        StringBuilder ruleSectionBuilder = new StringBuilder();
                        ruleSectionBuilder.append(lines[currentRule.getLine() - 1].substring(currentRule.getColumn()));

                        for (int index = currentRule.getLine(); index < endLine; index++) {
                            ruleSectionBuilder.append('\n');
                            ruleSectionBuilder.append(lines[index]);
                        }

                        ruleSectionBuilder.append('\n');
                        ruleSectionBuilder.append(lines[endLine], 0, endCharacter);
                        // Each slice gets an extra closing-brace line appended, whatever the
                        // copied text already ends with.
                        ruleSectionBuilder.append("\n}\n");

                        result.add(ruleSectionBuilder.toString());
                    }
                }
                // Returns here whenever any rule was parsed, even if none of them is @font-face;
                // only zero rules or a runtime exception reach the regex search.
                return (String[]) result.toArray(new String[0]);
            }
        } catch (RuntimeException parseError) {
            // On a parse error, fall back to the regex search.
            DiagnosticLog.warn("Error parsing the font section in svg!");
            DiagnosticLog.error(parseError);
        }

        try {
            // The lazy pattern ends each match at the first closing brace after "@font-face", and
            // empty matches are skipped.
            Iterator iterator = RegexHelper.matches(completeStyleSection, fontPattern, 66).iterator();

            try {
                while (iterator.hasNext()) {
                    RegexMatch match = (RegexMatch) iterator.next();
                    if (!StringConcat.isNullOrEmpty(match.getValue())) {
                        result.addItem(match.getValue());
                    }
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }

            }
        } catch (StackOverflowError overflow) {
            // A stack overflow while matching is logged, and the matches gathered before it are
            // still returned.
            DiagnosticLog.error(overflow);
        }

        return (String[]) result.toArray(new String[0]);
    }

    /**
     * Returns the text after the first open up to the next close; a missing open starts at index 0
     * and a missing close runs to the end. So "a:b;c" with ":" and ";" gives "b", and with "?" and
     * ";" gives "a:b". The third argument of StringConcat.substring is a length.
     */
    private static String substringBetween(String source, String open, String close) {
        int startIndex = StringConcat.indexOf(source, open);
        startIndex = startIndex == -1 ? 0 : startIndex + open.length();
        int endIndex = StringConcat.indexOfFrom(source, close, startIndex);
        if (endIndex == -1) {
            endIndex = source.length();
        }

        return StringConcat.substring(source, startIndex, endIndex - startIndex);
    }
}

/*
 * Resolves a generic family code to an installed font family on Linux. The code first becomes a
 * fontconfig generic name. That name is resolved by running the fc-match command and reading the
 * quoted family from its output. If that yields nothing, the fontconfig alias files under
 * /etc/fonts/conf.d/ are scanned instead. The name found, or null, goes to the font helper, and
 * the outcome is cached per generic name, so the command and the file scan run once per name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontfamily;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FontFamily;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontfallback.FontHelper2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.DirectoryHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.LineReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public class LinuxGenericFamilyResolver
{
    private static final HashMap<String, FontFamily> cache;
    
    static {
        cache = new HashMap<String, FontFamily>(3);
    }
    
    /**
     * 0 maps to serif, 1 to sans-serif, and every other value, negatives included, to monospace.
     */
    public static FontFamily getGenericFamily(final int family) {
        String font = null;
        switch (family) {
            case 0: {
                font = "serif";
                break;
            }
            case 1: {
                font = "sans-serif";
                break;
            }
            default: {
                font = "monospace";
                break;
            }
        }
        return resolveFamily(font);
    }
    
    private static FontFamily resolveFamily(final String family) {
        if (!LinuxGenericFamilyResolver.cache.containsKey(family)) {
            String font = queryFcMatch(family);
            if (font == null) {
                font = searchConfigFiles(family);
            }
            // The outcome is cached even when font is still null or the helper returns null, so a
            // failed lookup is not retried.
            LinuxGenericFamilyResolver.cache.put(family, FontHelper2.tryCreateFamily(font));
        }
        return LinuxGenericFamilyResolver.cache.get(family);
    }
    
    private static String queryFcMatch(final String family) {
        String resultFont = null;
        try {
            final Runtime runtime = Runtime.getRuntime();
            // The command line is the fixed command name, a space and the generic name; only the
            // three names from getGenericFamily reach here.
            final Process process = runtime.exec("fc-match " + family);
            process.waitFor();
            // Output is read only after the process has ended, and only when it exited with 0; any
            // other exit code returns null.
            if (process.exitValue() == 0) {
                final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                final StringBuilder stringBuilder = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined with no separator.
                    stringBuilder.append(line);
                }
                if (stringBuilder.length() > 0) {
                    final String result = stringBuilder.toString();
                    // The colon must come after the first character, and the family is searched
                    // for in the text after the first colon.
                    if (result.indexOf(":") > 0) {
                        final String tail = result.substring(result.indexOf(":") + 1);
                        int startIndex = -1;
                        int endIndex = -1;
                        // Finds the first two double quotes. Example: for the output f.ttf: "Foo"
                        // "Bold", the tail starts with a space, the quotes sit at 1 and 5, and the
                        // result is Foo.
                        for (int i = 0; i < tail.length(); ++i) {
                            if (tail.charAt(i) == '\"') {
                                if (startIndex >= 0) {
                                    endIndex = i;
                                    break;
                                }
                                startIndex = i;
                            }
                        }
                        // With fewer than two quotes the end index stays -1, so substring throws,
                        // the last catch logs it, and null is returned.
                        return tail.substring(startIndex + 1, endIndex);
                    }
                }
            }
        }
        catch (IOException e) {
            // Each failure is logged through Trace and falls through to return null.
            Trace.writeLine("Unexpected IOException in LinuxGenericFamilyHelper.getDefaultFontFamily." + e.getMessage());
        }
        catch (InterruptedException e2) {
            Trace.writeLine("Unexpected InterruptedException in LinuxGenericFamilyHelper.getDefaultFontFamily." + e2.getMessage());
        }
        catch (SecurityException e3) {
            Trace.writeLine("Unexpected SecurityException in LinuxGenericFamilyHelper.getDefaultFontFamily." + e3.getMessage());
        }
        catch (Exception e4) {
            Trace.writeLine("Unexpected Exception in LinuxGenericFamilyHelper.getDefaultFontFamily." + e4.getMessage());
        }
        return resultFont;
    }
    
    private static String searchConfigFiles(final String family) {
        String font = null;
        final String fcPath = "/etc/fonts/conf.d/";
        // Only files whose names fit the pattern 6?-*.conf are read, in the order DirectoryHelper
        // returns them, and the first file that yields a preferred family ends the search.
        for (final String fcFileName : DirectoryHelper.listFiles(fcPath, "6?-*.conf")) {
            final LineReader reader = new LineReader(fcFileName);
            final StringBuilder html = new StringBuilder();
            String str = null;
            while ((str = reader.readLine()) != null) {
                // Lines containing a DOCTYPE declaration are left out, and the remaining lines are
                // joined without line breaks before parsing.
                if (!str.contains("<!DOCTYPE")) {
                    html.append(str);
                }
            }
            final String xml = html.toString();
            reader.close();
            // Each file gets a fresh handler, so a result from one file cannot carry into the
            // next.
            final FontconfigAliasHandler parser = new FontconfigAliasHandler(family);
            parser.parse(xml);
            font = parser.getResolvedFamily();
            if (font != null) {
                break;
            }
        }
        return font;
    }
}

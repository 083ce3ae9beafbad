package com.belvovio.metadata.internal.shaded.graphics.core.internal.fontfamilies;

import com.belvovio.metadata.internal.shaded.graphics.core.internal.drawing.FontFamily;
import com.belvovio.metadata.internal.shaded.graphics.core.internal.fontlookup.FontFamilyLookup;
import com.belvovio.metadata.internal.shaded.graphics.core.internal.io.Directory;
import com.belvovio.metadata.internal.shaded.graphics.core.internal.logging.Log;
import com.belvovio.metadata.internal.shaded.graphics.core.system.io.StreamReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public class LinuxGenericFontFamilies {

    /**
     * Alias cache to optimize performance.
     */
    private static final HashMap<String, FontFamily> familyCache =
            new HashMap<String, FontFamily>(3);

    /**
     * Gets the system font family for the given font index.
     *
     * @param   val
     *        The font index.
     *
     * @return  The system font family.
     */
    public static FontFamily genericFamily(int val) {
        String name;
        // Index 0 is serif, 1 sans-serif, and every other value falls back to monospace.
        switch (val) {
            case 0:
                name = "serif";
                break;
            case 1:
                name = "sans-serif";
                break;
            default:
                name = "monospace";
                break;
        }
        return resolveFamily(name);
    }

    /**
     * Resolves the name via fontconfig, caching the result.
     *
     * @param   family
     *        The font family name.
     *
     * @return  The resolved font family.
     */
    private static FontFamily resolveFamily(String family) {
        if (!familyCache.containsKey(family)) {
            String result = queryFontconfig(family);
            if (result == null) {
                result = searchAliases(family);
            }
            // A null result is still cached, so the external lookup runs at most once for each
            // name.
            familyCache.put(family, FontFamilyLookup.byName(result));
        }
        return familyCache.get(family);
    }

    /**
     * Query fontconfig to get font alias replacement.
     *
     * @param   family
     *        Name of the font family to find the alias for.
     *
     * @return  Font family that the alias points to, or null.
     */
    private static String queryFontconfig(String family) {
        String result = null;
        try {
            Process fcMatch = Runtime.getRuntime().exec("fc-match " + family);
            // Waits for fc-match to finish before reading its output; a non-zero exit code gives
            // no result.
            fcMatch.waitFor();
            if(fcMatch.exitValue() == 0) {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(fcMatch.getInputStream()));
                StringBuilder lines = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.append(line);
                }
                if (lines.length() > 0) {
                    // Parse the results: the family name is the first quoted text after ':'
                    String data = lines.toString();
                    // Output like `file.ttf: "Family" "Style"` yields Family. If there is no quote
                    // pair, substring gets bad indices and throws, which the catch below logs,
                    // returning null.
                    if (data.indexOf(":") > 0) {
                        data = data.substring(data.indexOf(":") + 1);
                        int open = -1, close = -1;
                        for (int i = 0; i < data.length(); i++) {
                            if (data.charAt(i) == '"') {
                                if (open >= 0) {
                                    close = i;
                                    break;
                                } else {
                                    open = i;
                                }
                            }
                        }
                        result = data.substring(open + 1, close);
                    }
                }
            }
        } catch (IOException e) {
            Log.error(
                    "Unexpected IOException in LinuxGenericFamilyHelper.getDefaultFontFamily." +
                    e.getMessage());
        } catch (InterruptedException e) {
            Log.error(
                    "Unexpected InterruptedException in LinuxGenericFamilyHelper.getDefaultFontFamily." +
                    e.getMessage());
        } catch (SecurityException e) {
            Log.error(
                    "Unexpected SecurityException in LinuxGenericFamilyHelper.getDefaultFontFamily." +
                    e.getMessage());
        } catch (Exception e) {
            Log.error(
                    "Unexpected Exception in LinuxGenericFamilyHelper.getDefaultFontFamily." +
                    e.getMessage());
        }
        return result;
    }

    /**
     * Search fontconfig XML files to get font alias replacement. Used as a
     * fallback when 'fc-match' gives no result.
     *
     * @param   family
     *        Font family alias to resolve.
     *
     * @return  Font family that the alias points to, or null.
     */
    private static String searchAliases(String family) {
        String resolved = null;

        // Get list of all font configuration files
        for (String file : Directory.getFiles("/etc/fonts/conf.d/", "6?-*.conf")) {
            // Get the XML content, skipping lines that contain a DOCTYPE declaration.
            StreamReader reader = new StreamReader(file);
            StringBuilder builder = new StringBuilder();
            String xmlLine;
            while ((xmlLine = reader.readLine()) != null) {
                // DOCTYPE lines are dropped, so the XML parser never sees the declaration.
                if (xmlLine.contains("<!DOCTYPE")) {
                    continue;
                }
                builder.append(xmlLine);
            }
            String data = builder.toString();
            // The reader is closed only after a full read, so an exception while reading leaves it
            // open.
            reader.close();

            // Scan data for the alias
            FontAliasFinder finder = new FontAliasFinder(family);
            finder.parse(data);
            resolved = finder.getResolvedFamily();

            // Break at first successful alias
            if (resolved != null) {
                break;
            }
        }
        return resolved;
    }
}

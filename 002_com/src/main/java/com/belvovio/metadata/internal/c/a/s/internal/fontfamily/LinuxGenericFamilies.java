/*
 * Resolves the generic names serif, sans-serif and monospace to installed families through
 * fontconfig, and caches each result by name. A lookup first runs the fc-match command and parses
 * its output. If that yields nothing, it reads the files in /etc/fonts/conf.d whose names match
 * 6?-*.conf and lets FontConfigHandler find a preferred family for the alias. The chosen name goes
 * to FontUtils.getFamily, and the result is stored even when both searches return null, so neither
 * search is retried for that name.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fontfamily;

import com.belvovio.metadata.internal.c.a.s.internal.brush.FontFamily;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.io.FileSystemHelper;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.io.SyncWriter;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.validation.ArgumentValidator;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.fonts.FontUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public class LinuxGenericFamilies {
    private static HashMap<String, FontFamily> cache = new HashMap<String, FontFamily>(3);
 
    public static FontFamily getGenericFamily(int fontType) {
        String name;
            
        // 0 is serif, 1 is sans-serif, and every other value, negative ones included, is
        // monospace.
        switch (fontType) {
            case 0: name = "serif"; break;
            case 1: name = "sans-serif"; break;
            default: name = "monospace";
        }
        
        return getFamilyByName(name);
    }
       
    private static FontFamily getFamilyByName(String familyName) {
        if (!cache.containsKey(familyName)) {
            String font = queryFcMatch(familyName);
        
            if (font == null)
                font = searchFontConfig(familyName);
            
            cache.put(familyName, FontUtils.getFamily(font));
        }
        
        return cache.get(familyName);
    }
    
    private static String queryFcMatch(String familyName) {
        String result = null;
        
        try {
            // The name is appended to the command unquoted. waitFor blocks until the process ends,
            // and the output is read only afterwards.
            Process p = Runtime.getRuntime().exec("fc-match " + familyName);
            p.waitFor();
            
            // A nonzero exit code leaves result null, so the caller falls back to the config
            // files.
            if (p.exitValue() == 0) {
                BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String line = null;
                StringBuilder sb = new StringBuilder();
                
                // Output lines are joined without separators.
                while ((line = in.readLine()) != null)
                    sb.append(line);
                
                if (sb.length() > 0) {
                    String familyString = sb.toString();
                    
                    // A colon at index 0 is treated the same as no colon.
                    if (familyString.indexOf(":") > 0) {
                        String sub = familyString.substring(familyString.indexOf(":") + 1);
                        
                        // family name is the first quoted part after the colon
                        int start = (int)-1;
                        int end   = (int)-1;
                        int i = 0;
                        
                    // Example: for output x.ttf: "Name" "Regular" the part after the colon is
                    // "Name" "Regular". start becomes 1 at the first quote and end becomes 6 at
                    // the second, which gives Name.
                    _L:
                        while (i < sub.length()) {
                            if (sub.charAt(i) == '"')
                                if (start >= 0) {
                                    end = i;
                                    break _L;        
                                } else {
                                    start = i;
                                }
                            i++;
                        }
                        
                        // With fewer than two quotes, end stays -1 and substring throws; the
                        // generic catch below traces it and null is returned.
                        result = sub.substring(start + 1, end);
                    }
                }
            }
        } catch(IOException ex) {
            // Each failure is traced and swallowed, so the method returns null rather than
            // throwing.
            ArgumentValidator.trace("Unexpected IOException in LinuxGenericFamilyHelper.getDefaultFontFamily." + ex.getMessage());
        } catch(InterruptedException ex) {
            ArgumentValidator.trace("Unexpected InterruptedException in LinuxGenericFamilyHelper.getDefaultFontFamily." + ex.getMessage());
        } catch(SecurityException ex) {
            ArgumentValidator.trace("Unexpected SecurityException in LinuxGenericFamilyHelper.getDefaultFontFamily." + ex.getMessage());
        } catch(Exception ex) {
            ArgumentValidator.trace("Unexpected Exception in LinuxGenericFamilyHelper.getDefaultFontFamily." + ex.getMessage());
        }
        
        return result;
    }
    
    private static String searchFontConfig(String familyName) {
        String result = null;
           
        try {
            String confDir = "/etc/fonts/conf.d/";

            // Files are visited in the order getFiles returns them, and the first file that yields
            // a match stops the loop.
            for (String file : FileSystemHelper.getFiles(confDir, "6?-*.conf")) {
                SyncWriter reader = new SyncWriter(file);
                StringBuilder sb = new StringBuilder();
                String line = null;
                
            _L:
                while ((line = reader.readLine()) != null) {
                    // Lines containing a DOCTYPE declaration are left out of the text handed to
                    // the XML parser.
                    if (line.contains("<!DOCTYPE")) continue _L;
                    
                    sb.append(line);
                }
                                
                reader.close();

                // A fresh handler is made for each file, so neither a match window nor a match
                // carries over from one file to the next.
                FontConfigHandler handler = new FontConfigHandler(familyName);
                handler.parse(sb.toString());
                result = handler.getMatchedFamily();
                
                if (result != null)
                    break;
            }
        }
        catch (Exception ex) { }
        
        return result;
    }
}

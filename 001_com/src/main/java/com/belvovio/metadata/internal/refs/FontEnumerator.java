/*
 * On Windows, lists the data of the font entries in the registry. The constructor runs chcp once
 * to learn the console code page. getInstalledFonts then runs reg query on the Fonts key, decodes
 * the output with that code page when the JVM supports it, and returns the data part of each
 * REG_SZ line. If the code page could not be read, no query is made and an empty array is
 * returned.
 */
package com.belvovio.metadata.internal.refs;

import com.belvovio.metadata.internal.core.common.engine.internal.io.ByteArrayBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class FontEnumerator
{
    // Console code page as reported by chcp; empty when it could not be read
    private final String codePage;
    
    public FontEnumerator() {
        // Stays empty when the command fails; getInstalledFonts then returns an empty array.
        String s = "";
        try {
            final Process process = Runtime.getRuntime().exec("chcp.com");
            process.waitFor();
            final byte[] output = readAll(process.getInputStream());
            s = new String(output);
            // Keeps the text after the last ':' (character 58), or else the last five characters;
            // output ending in ': 437' gives ' 437', which the step below turns into '437'.
            final int lastIndex = s.lastIndexOf(58);
            if (lastIndex >= 0) {
                s = s.substring(lastIndex + 1);
            }
            else {
                s = s.substring(s.length() - 5);
            }
        }
        catch (IOException ex) {}
        catch (InterruptedException ex) {
            // Restores the interrupt flag instead of swallowing it.
            Thread.currentThread().interrupt();
        }
        if (!s.isEmpty()) {
            // Removes whitespace anywhere in the text, not only at the ends.
            this.codePage = s.trim().replaceAll("[\r\n\t ]", "");
        }
        else {
            this.codePage = s;
        }
    }
    
    public final String[] getInstalledFonts() {
        if (this.codePage.isEmpty()) {
            return new String[0];
        }
        byte[] output = new byte[0];
        try {
            final Process process = Runtime.getRuntime().exec("reg query \"HKLM\\SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion\\Fonts\"");
            // Output is drained before waitFor, so the child process is not left blocked on a full
            // output pipe.
            output = readAll(process.getInputStream());
            process.waitFor();
        }
        catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            return new String[0];
        }
        catch (IOException ex) {
            return new String[0];
        }
        String s = null;
        try {
            // Falls back to the platform default charset when the code page is not a supported
            // charset name.
            if (Charset.isSupported(this.codePage)) {
                s = new String(output, this.codePage);
            }
        }
        catch (UnsupportedEncodingException ex) {}
        if (s == null) {
            s = new String(output);
        }
        final List<String> list = new ArrayList<String>();
        final String[] lines = s.split("\r\n");
        for (final String line : lines) {
            // A value line splits into name and data around 'REG_SZ' followed by exactly four
            // spaces; lines that do not split into exactly two parts, such as headers and blank
            // lines, are skipped.
            final String[] parts = line.split("REG_SZ {4}");
            if (parts.length == 2) {
                list.add(parts[1]);
            }
        }
        return list.toArray(new String[0]);
    }
    
    // Reads the stream to its end and closes it; a read error ends reading early
    private static byte[] readAll(final InputStream inputStream) {
        final ByteArrayBuilder byteArrayBuilder = new ByteArrayBuilder();
        final byte[] buffer = new byte[16777216];
        try {
            int read;
            do {
                read = inputStream.read(buffer);
                // Only positive reads are appended; the loop ends at end of stream (-1).
                if (read > 0) {
                    byteArrayBuilder.append(buffer, 0, read);
                }
            } while (read != -1);
        }
        catch (IOException ex) {}
        finally {
            try {
                inputStream.close();
            }
            catch (IOException ex) {}
        }
        return byteArrayBuilder.toArray();
    }
}

/*
 * Lists installed font entries on Windows by running console commands. The constructor reads the
 * console code page once. getInstalledFonts then queries the registry font key, decodes the output
 * with that code page when the runtime supports it, and returns the value text of each entry. It
 * returns an empty array if the code page is unknown or a command fails.
 */
package com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.runtime;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class WindowsFontEnumerator {
    private final String codePage;

    public WindowsFontEnumerator() {
        // If the command fails the code page stays empty, so getInstalledFonts returns nothing.
        // Otherwise the text after the last colon is kept, or the last five characters when there
        // is no colon; output ending in ': 437\r\n' gives '437' once whitespace is removed.
        String output = "";

        try {
            Process process = Runtime.getRuntime().exec("chcp.com");
            process.waitFor();
            byte[] bytes = readStream(process.getInputStream());
            output = new String(bytes);
            int colonIndex = output.lastIndexOf(58);
            if (colonIndex >= 0) {
                output = output.substring(colonIndex + 1);
            } else {
                output = output.substring(output.length() - 5);
            }
        } catch (IOException e) {
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        if (!output.isEmpty()) {
            this.codePage = output.trim().replaceAll("[\r\n\t ]", "");
        } else {
            this.codePage = output;
        }

    }

    public final String[] getInstalledFonts() {
        if (this.codePage.isEmpty()) {
            return new String[0];
        } else {
            List fonts;
            try {
                Process process = Runtime.getRuntime().exec("reg query \"HKLM\\SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion\\Fonts\"");
                String output = null;
                byte[] bytes = readStream(process.getInputStream());
                process.waitFor();

                try {
                    if (Charset.isSupported(this.codePage)) {
                        output = new String(bytes, this.codePage);
                    }
                } catch (UnsupportedEncodingException e) {
                }

                // Falls back to the platform default charset when the code page name is not
                // supported.
                if (output == null) {
                    output = new String(bytes);
                }

                fonts = new ArrayList();
                String[] lines = output.split("\r\n");

                // Lines are split on REG_SZ followed by exactly four spaces, and only lines that
                // give two parts count; 'Name (TrueType)    REG_SZ    name.ttf' yields 'name.ttf'.
                for (String line : lines) {
                    String[] parts = line.split("REG_SZ {4}");
                    if (parts.length == 2) {
                        fonts.add(parts[1]);
                    }
                }

                return (String[]) fonts.toArray(new String[0]);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return new String[0];
            } catch (IOException e) {
                return new String[0];
            }
        }
    }

    /**
     * Reads to the end of the stream, closes it and returns the bytes gathered; a read error ends
     * the loop quietly and returns what was read so far.
     */
    private static byte[] readStream(InputStream stream) {
        com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.io.ByteArrayBuilder builder = new com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.io.ByteArrayBuilder();
        byte[] buffer = new byte[16777216];

        try {
            while (true) {
                int read = stream.read(buffer);
                if (read > 0) {
                    builder.write(buffer, 0, read);
                }

                if (read == -1) {
                    break;
                }
            }
        } catch (IOException e) {
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
            }

        }

        return builder.toByteArray();
    }
}

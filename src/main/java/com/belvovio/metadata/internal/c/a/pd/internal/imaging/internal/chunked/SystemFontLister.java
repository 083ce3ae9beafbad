/*
 * Lists installed fonts on Windows by running console commands. The constructor runs chcp.com to
 * learn the console code page. listFonts then runs reg query on the Fonts registry key and decodes
 * the output in that code page when Java supports a charset of that name. It keeps the data column
 * of each REG_SZ line. If the code page could not be read, listFonts returns an empty array
 * without running anything.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.ByteList;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class SystemFontLister {

    private final String codePage;

    public SystemFontLister() {
        // first get current code page
        String codePath = "";
        try {
            Process chcp = Runtime.getRuntime().exec("chcp.com");
            chcp.waitFor();
            byte[] output = readAll(chcp.getInputStream());
            codePath = new String(output);
            // The code page is the text after the last colon. For output ending in ': 850\r\n'
            // that is ' 850\r\n', which the trim and whitespace removal below reduce to '850'.
            int index = codePath.lastIndexOf(':');
            if (index >= 0) codePath = codePath.substring(index + 1);
            else {
                // no colon in the output: take its last five characters
                codePath = codePath.substring(codePath.length() - 5);
            }
        } catch (IOException ignored) {
        } catch (InterruptedException interruptedException) {
            Thread.currentThread().interrupt();
        }
        // codePath stays empty when starting or reading chcp.com throws IOException or the wait is
        // interrupted. An empty code page makes listFonts return nothing.
        if (!codePath.isEmpty())
            codePage = codePath.trim().replaceAll("[\r\n\t ]", "");
        else codePage = codePath;
    }

    public final String[] listFonts() {
        if (codePage.isEmpty())
            return new String[]{};

        // now query in an encoding appropriate for the current code page
        byte[] source;
        String query = null;
        try {
            Process reg = Runtime.getRuntime().exec("reg query \"HKLM\\SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion\\Fonts\"");
            // The output is read to its end before waitFor, so the child cannot block on a full
            // output pipe while this thread waits.
            source = readAll(reg.getInputStream());
            reg.waitFor();
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            return new String[]{};
        } catch (IOException io) {
            return new String[]{};
        }

        try {
            if (Charset.isSupported(codePage))
                query = new String(source, codePage);
        } catch (UnsupportedEncodingException ignored) {
        }

        // Falls back to the platform default charset when the code page is not a supported charset
        // name.
        if (query == null)
            query = new String(source);

        List<String> results = new ArrayList<String>();
        for (String queryLine : query.split("\r\n")) {
            // Splits on REG_SZ followed by exactly four spaces. Only lines that split into exactly
            // two parts keep their second part, so headers, blank lines and other value types are
            // dropped.
            String[] cols = queryLine.split("REG_SZ {4}"); // name REG_SZ value
            if (cols.length == 2)
                results.add(cols[1]);
        }
        return results.toArray(new String[]{});
    }

    // reads the stream to its end and closes it; a read error ends reading
    private static byte[] readAll(InputStream input) {
        ByteList result = new ByteList();
        int size;
        try {
            // 16777216 bytes is a 16 MiB read buffer.
            byte[] buf = new byte[16777216];
            do {
                size = input.read(buf);
                if (size > 0) {
                    result.addRange(buf, 0, size);
                }
            }
            while (size != -1);
        } catch (IOException e) {
            // keep what was read so far
        } finally {
            try {
                input.close();
            } catch (IOException ignored) {
            }
        }
        return result.detachArray();
    }
}

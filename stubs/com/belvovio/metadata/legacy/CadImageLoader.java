/*
 * Stand-in for the CAD engine's image loader (Image.Load): the engine stands nowhere in the tree.
 * It reads what the legacy CAD formats ask of a drawing: the version string at the start of a DWG
 * file (with its code page), or the HEADER section of an ASCII DXF file, variable by variable.
 * Entities, binary DXF and the DWG's compressed header sections are not read.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadImage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

final class CadImageLoader {
    private CadImageLoader() {
    }

    /**
     * Loads the drawing from the start of the stream.
     */
    static CadImage load(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        stream.setPosition(0);
        byte[] head = new byte[0x15];
        int count = stream.read(head, 0, head.length);
        String version = new String(head, 0, Math.max(count, 0) >= 6 ? 6 : 0, StandardCharsets.ISO_8859_1);
        if (version.matches("AC\\d{4}")) {
            LinkedHashMap<String, List<String>> header = new LinkedHashMap<String, List<String>>();
            add(header, "ACADVER", version);
            if (count == head.length && version.compareTo("AC1012") >= 0) {
                add(header, "DWGCODEPAGE", String.valueOf((head[0x13] & 0xFF) | (head[0x14] & 0xFF) << 8));
            }
            return new CadImage(version, header);
        }
        stream.setPosition(0);
        try {
            return readDxf(new BufferedReader(new InputStreamReader(stream.toInputStream(), StandardCharsets.ISO_8859_1)));
        } catch (IOException ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    private static CadImage readDxf(BufferedReader reader) throws IOException {
        LinkedHashMap<String, List<String>> header = new LinkedHashMap<String, List<String>>();
        boolean inHeader = false;
        boolean sectionFound = false;
        String name = null;
        String code;
        while ((code = reader.readLine()) != null) {
            String value = reader.readLine();
            if (value == null) {
                break;
            }
            code = code.trim();
            value = value.trim();
            if ("0".equals(code)) {
                if ("SECTION".equals(value)) {
                    sectionFound = true;
                } else if ("ENDSEC".equals(value) && inHeader) {
                    break;
                }
                name = null;
            } else if ("2".equals(code) && sectionFound && name == null && !inHeader) {
                inHeader = "HEADER".equals(value);
                if (!inHeader) {
                    break;
                }
            } else if (inHeader && "9".equals(code)) {
                name = value.startsWith("$") ? value.substring(1) : value;
                header.put(name, new ArrayList<String>());
            } else if (name != null) {
                header.get(name).add(value);
            }
        }
        if (!sectionFound) {
            throw new IllegalStateException("The stream holds no DXF drawing");
        }
        List<String> version = header.get("ACADVER");
        return new CadImage(version == null || version.isEmpty() ? null : version.get(0), header);
    }

    private static void add(LinkedHashMap<String, List<String>> header, String name, String value) {
        List<String> values = new ArrayList<String>();
        values.add(value);
        header.put(name, values);
    }
}

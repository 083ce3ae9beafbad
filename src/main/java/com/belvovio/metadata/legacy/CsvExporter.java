package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.D;
import com.belvovio.metadata.internal.c.a.ms.e.ag;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Exports the metadata of a file or stream as CSV: a header, then one row per property with its
 * metadata block, its name and its value as the registered formatter ({@link ValueFormatter}) writes it.
 */
final class CsvExporter {
    private final FormatAdapter source;

    CsvExporter(String path) {
        source = new FormatAdapter(path);
    }

    CsvExporter(p stream) {
        source = new FormatAdapter(stream);
    }

    /**
     * The CSV text in UTF-8; every field quoted, lines ended by CRLF.
     *
     * @param metadataType the one metadata block to export; empty exports every block
     */
    byte[] export(ag<Integer> metadataType) {
        StringBuilder csv = new StringBuilder();
        for (String[] row : rows(source, metadataType)) {
            for (int i = 0; i < row.length; i++) {
                if (i > 0) {
                    csv.append(',');
                }
                // a null value leaves the field empty
                if (row[i] != null) {
                    csv.append('"').append(row[i].replace("\"", "\"\"")).append('"');
                }
            }
            csv.append("\r\n");
        }
        return csv.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The header and one row per property: metadata block, property name, formatted value.
     */
    static List<String[]> rows(FormatAdapter source, ag<Integer> metadataType) {
        List<String[]> rows = new ArrayList<String[]>();
        rows.add(new String[] {"Metadata", "Property", "Value"});
        for (Metadata metadata : MetadataUtility.extract(source, metadataType)) {
            addRows(rows, D.toString(MetadataType.class, metadata.getMetadataType()), metadata);
        }
        return rows;
    }

    /**
     * A property whose value is nested metadata (value types 14 and 15, as Metadata searches them)
     * gives the rows of the nested properties, under the same block.
     */
    private static void addRows(List<String[]> rows, String block, Metadata metadata) {
        for (MetadataProperty property : metadata) {
            PropertyValue value = property.getValue();
            if (value != null && !value.isEmpty() && value.getType() == MetadataPropertyType.Metadata) {
                addRows(rows, block, value.toMetadata());
            } else if (value != null && !value.isEmpty() && value.getType() == MetadataPropertyType.MetadataArray) {
                for (Metadata item : value.toMetadataArray()) {
                    if (item != null) {
                        addRows(rows, block, item);
                    }
                }
            } else {
                rows.add(new String[] {block, property.getName(), property.getFormattedValue()});
            }
        }
    }
}

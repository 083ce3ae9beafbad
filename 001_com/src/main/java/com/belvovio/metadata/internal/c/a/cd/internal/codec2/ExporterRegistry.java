/*
 * Keeps a process-wide list of exporter descriptors, seeded with twelve defaults, and picks one
 * that can export a given image with its options. Registration, removal and lookups all hold one
 * shared lock. Lookups scan from the newest entry back, so a descriptor registered later wins over
 * the defaults and over earlier registrations when more than one can export.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.codec2;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.exporters.DefaultExporterDescriptor1;
import com.belvovio.metadata.internal.c.a.cd.internal.exporters.DefaultExporterDescriptor10;
import com.belvovio.metadata.internal.c.a.cd.internal.exporters.DefaultExporterDescriptor11;
import com.belvovio.metadata.internal.c.a.cd.internal.exporters.DefaultExporterDescriptor12;
import com.belvovio.metadata.internal.c.a.cd.internal.exporters.DefaultExporterDescriptor2;
import com.belvovio.metadata.internal.c.a.cd.internal.exporters.DefaultExporterDescriptor3;
import com.belvovio.metadata.internal.c.a.cd.internal.exporters.DefaultExporterDescriptor4;
import com.belvovio.metadata.internal.c.a.cd.internal.exporters.DefaultExporterDescriptor5;
import com.belvovio.metadata.internal.c.a.cd.internal.exporters.DefaultExporterDescriptor6;
import com.belvovio.metadata.internal.c.a.cd.internal.exporters.DefaultExporterDescriptor7;
import com.belvovio.metadata.internal.c.a.cd.internal.exporters.DefaultExporterDescriptor8;
import com.belvovio.metadata.internal.c.a.cd.internal.exporters.DefaultExporterDescriptor9;
import com.belvovio.metadata.internal.c.a.cd.internal.formats.FileFormats;

import java.util.ArrayList;
import java.util.List;

public class ExporterRegistry {
    /**
     * Order matters: index 0 is the oldest entry and the last index is checked first; duplicates
     * are allowed.
     */
    private static final List<ExporterDescriptor> exporters = new ArrayList<ExporterDescriptor>();
    private static Object lock = new Object();

    static {
        exporters.add(new DefaultExporterDescriptor1());
        exporters.add(new DefaultExporterDescriptor2());
        exporters.add(new DefaultExporterDescriptor3());
        exporters.add(new DefaultExporterDescriptor4());
        exporters.add(new DefaultExporterDescriptor5());
        exporters.add(new DefaultExporterDescriptor6());
        exporters.add(new DefaultExporterDescriptor7());
        exporters.add(new DefaultExporterDescriptor8());
        exporters.add(new DefaultExporterDescriptor9());
        exporters.add(new DefaultExporterDescriptor10());
        exporters.add(new DefaultExporterDescriptor11());
        exporters.add(new DefaultExporterDescriptor12());
    }

    /**
     * Returns the bitwise OR of every descriptor's format mask, or 0 when the list is empty; for
     * example, masks 0x1 and 0x4 give 0x5.
     */
    public static long getSupportedFormats() {
        long formats = 0L;
        synchronized (lock) {
            for (ExporterDescriptor descriptor : exporters) {
                formats |= descriptor.getFormats();
            }
        }
        return formats;
    }

    public static ExporterDescriptor[] getExporters() {
        synchronized (lock) {
            // Returns a snapshot array, so later registrations do not change an array already
            // handed out.
            return exporters.toArray(new ExporterDescriptor[0]);
        }
    }

    /**
     * Appends without checking for duplicates, which puts the descriptor first in lookup order.
     */
    public static void registerExporter(ExporterDescriptor exporterDescriptor) {
        if (exporterDescriptor == null) {
            throw new java.lang.NullPointerException("exporterDescriptor");
        }
        synchronized (lock) {
            exporters.add(exporterDescriptor);
        }
    }

    public static ExporterDescriptor findExporter(
            RasterImage2 image,
            ImageOptionsBase2 dataSource) {
        synchronized (lock) {
            // Walks backwards so that the most recently added descriptor accepting the pair is
            // returned.
            for (int i = exporters.size() - 1; i >= 0; i--) {
                ExporterDescriptor exporterDescriptor = exporters.get(i);
                if (exporterDescriptor.canExport(image, dataSource)) {
                    return exporterDescriptor;
                }
            }
            // Returns null when no descriptor accepts the image and options.
            return null;
        }
    }

    public static Exporter createExporter(
            RasterImage2 image,
            ImageOptionsBase2 options) {
        ExporterDescriptor descriptor = findExporter(image, options);
        // Passes the null on rather than throwing when no exporter matches.
        return descriptor != null ? descriptor.createExporter() : null;
    }

    public static void registerSingleFormatExporter(ExporterDescriptor exporterDescriptor) {
        if (exporterDescriptor == null) {
            throw new java.lang.NullPointerException("exporterDescriptor");
        }
        // Unlike registerExporter, this rejects a descriptor whose format mask names more than one
        // format, as judged by FileFormats.isSingleFormat.
        if (!FileFormats.isSingleFormat(exporterDescriptor.getFormats())) {
            throw new ArgumentException("Exporter should support only single file format.", "exporterDescriptor");
        }
        synchronized (lock) {
            exporters.add(exporterDescriptor);
        }
    }

    public static void unregisterExporter(ExporterDescriptor exporterDescriptor) {
        if (exporterDescriptor == null) {
            throw new java.lang.NullPointerException("exporterDescriptor");
        }
        synchronized (lock) {
            // ArrayList.remove drops only the first equal entry, so a descriptor registered twice
            // stays once, and one that is absent is ignored.
            exporters.remove(exporterDescriptor);
        }
    }

    public static boolean isEmpty() {
        return exporters.isEmpty();
    }

}

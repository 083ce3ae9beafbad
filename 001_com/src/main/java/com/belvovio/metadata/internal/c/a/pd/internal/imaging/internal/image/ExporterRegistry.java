package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.image;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.descriptors.ExporterDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.TypeCheck;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ExportOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.core.ExportSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.disposal.Disposable;

import java.util.Iterator;

/**
 * Registry of image exporters.
 */
public final class ExporterRegistry {
    /**
     * List of exporters.
     */
    public final static ObjectList<ExporterDescriptor> exporters = new ObjectList<>();

    /**
     * Returns the identifiers of the supported image formats.
     *
     * @return Identifiers of the supported image formats.
     */
    public static ObjectList<Long> getFormatIds() {
        ObjectList formatIds = new ObjectList<>();
        Iterator iterator = exporters.iterator();
        try {
            while (iterator.hasNext()) {
                ExporterDescriptor exporter = (ExporterDescriptor) iterator.next();
                formatIds.addRange(exporter.getFormatIds());
            }
        } finally {
            // The iterator is disposed if it supports disposal, even when a descriptor throws.
            if (TypeCheck.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return formatIds;
    }

    /**
     * List of exporters.
     *
     * @return List of exporters.
     */
    public static ExporterDescriptor[] getExporters() {
        return exporters.toArray(new ExporterDescriptor[0]);
    }

    /**
     * Finds image exporter.
     *
     * @param raster        Raster image instance.
     * @param exportOptions Export options to match actual exporter.
     * @return Exporter instance or {@code null} if image format is not supported.
     */
    public static ExporterDescriptor findExporter(RasterImage2 raster, ExportOptions exportOptions) {
        // The newest registration is tried first, so a later exporter overrides an earlier one.
        for (int i = exporters.size() - 1; i >= 0; i--) {
            final ExporterDescriptor mExporter = exporters.get_Item(i);
            if (mExporter.canExport(raster, exportOptions)) {
                return mExporter;
            }
        }

        return null;
    }

    /**
     * Gets the export settings of the matching exporter.
     *
     * @param raster        Raster image instance.
     * @param exportOptions Export options to match actual exporter.
     * @return Export option instance or {@code null} if image format is not supported.
     */
    public static ExportSettings getExportOptions(RasterImage2 raster, ExportOptions exportOptions)
    {
        ExportSettings result = null;
        final ExporterDescriptor mExporter = findExporter(raster, exportOptions);
        if (mExporter != null) {
            result = mExporter.getExportSettings();
        }

        return result;
    }

    /**
     * Registers an exporter.
     *
     * @param exporterDescriptor Exporter descriptor.
     */
    public static void register(ExporterDescriptor exporterDescriptor) {
        if (exporterDescriptor == null) {
            throw new ArgumentNullException("exporterDescriptor");
        }

        // Duplicates are not checked, so the same descriptor can be listed twice.
        exporters.addItem(exporterDescriptor);
    }

    /**
     * Unregisters an exporter.
     *
     * @param exporterDescriptor Exporter descriptor.
     */
    public static void unregister(ExporterDescriptor exporterDescriptor) {
        if (exporterDescriptor == null) {
            throw new ArgumentNullException("exporterDescriptor");
        }

        // A descriptor that was never registered is passed to removeItem as is.
        exporters.removeItem(exporterDescriptor);
    }

    private ExporterRegistry() {
    }
}

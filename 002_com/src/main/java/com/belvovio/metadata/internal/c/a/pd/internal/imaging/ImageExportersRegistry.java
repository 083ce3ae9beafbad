/*
 * Keeps a process-wide, ordered list of exporter descriptors and picks one to produce an exporter
 * for a given image and options. A static initializer fills the list with the built-in descriptors
 * when the class loads; callers may then add or remove entries. Lookups scan from the newest entry
 * back to the oldest, so a descriptor registered later is tried before everything registered
 * earlier, including the built-ins. Every read or change after class loading holds the shared lock
 * object, so lookups, snapshots and the format bitmask always see a consistent list.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.extensions.FileFormatExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exporters.EighteenthExporterDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exporters.EighthExporterDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exporters.EleventhExporterDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exporters.FifteenthExporterDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exporters.FifthExporterDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exporters.FirstExporterDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exporters.FourteenthExporterDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exporters.FourthExporterDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exporters.NineteenthExporterDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exporters.NinthExporterDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exporters.SecondExporterDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exporters.SeventeenthExporterDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exporters.SeventhExporterDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exporters.SixteenthExporterDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exporters.SixthExporterDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exporters.TenthExporterDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exporters.ThirdExporterDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exporters.ThirteenthExporterDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exporters.TwelfthExporterDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exporters.TwentiethExporterDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exporters.TwentyEighthExporterDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exporters.TwentyFifthExporterDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exporters.TwentyFirstExporterDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exporters.TwentyFourthExporterDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exporters.TwentySecondExporterDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exporters.TwentySeventhExporterDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exporters.TwentySixthExporterDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exporters.TwentyThirdExporterDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry containing instances of <see cref="IImageExporterDescriptor"/> to support creation of exporters for different file formats.
 */
public class ImageExportersRegistry {
    /**
     * Order is significant: index 0 is the oldest entry and is tried last by the lookup, while the
     * most recently added entry is tried first.
     */
    private static final List<IImageExporterDescriptor> exporterDescriptors = new ArrayList<IImageExporterDescriptor>();
    /**
     * Every public method holds this monitor around the list; the static initializer does not,
     * because the JVM finishes class initialization before any other thread can use the class.
     */
    private static Object lock = new Object();

    /**
     * Combines all supported formats into one bitmask; for example, descriptors reporting 0x1 and
     * 0x4 yield 0x5, and an empty list yields 0.
     */
    public static long getRegisteredFormats() {
        long result = 0;
        synchronized (lock) {
            for (IImageExporterDescriptor exporterDescriptor : exporterDescriptors) {
                result |= exporterDescriptor.getSupportedFormat();
            }
        }
        return result;
    }

    /**
     * Gets the array containing all registered exporters descriptors.
     *
     * @return The array of exporters descriptors.
     */
    public static IImageExporterDescriptor[] getRegisteredExporterDescriptors() {
        synchronized (lock) {
            // Passing an empty array makes toArray allocate a new one of the right size, so the
            // caller gets a snapshot that later register or unregister calls do not change.
            final IImageExporterDescriptor[] arr = new IImageExporterDescriptor[0];
            return exporterDescriptors.toArray(arr);
        }
    }

    /**
     * Registers the exporter.
     *
     * @param exporterDescriptor The exporter descriptor.
     * @exception NullPointerException <paramref name="exporterDescriptor"/> cannot be null.
     */
    public static void register(IImageExporterDescriptor exporterDescriptor) {
        // Checked before taking the lock, so a null is rejected without touching the list.
        if (exporterDescriptor == null) {
            throw new NullPointerException("exporterDescriptor");
        }

        synchronized (lock) {
            // Unlike registerExporter, any format value is accepted here; no duplicate check is
            // made, so adding the same instance twice creates two entries.
            exporterDescriptors.add(exporterDescriptor);
        }
    }

    /**
     * Gets the first supported exporter descriptor suitable for exporting image.
     *
     * @param image        The image.
     * @param exportOptions The export options.
     * @return The supported descriptor.
     */
    public static IImageExporterDescriptor getFirstSupportedDescriptor(Image image, ImageOptionsBase exportOptions) {
        synchronized (lock) {
            // Walks backwards so the newest registration wins: a descriptor added through register
            // is checked before all built-ins, and TwentyEighthExporterDescriptor is the first
            // built-in checked.
            for (int i = exporterDescriptors.size() - 1; i >= 0; i--) {
                final IImageExporterDescriptor descriptor = exporterDescriptors.get(i);
                // canExport runs while the registry lock is held, so a slow or blocking descriptor
                // holds up every other registry call until it returns.
                if (descriptor.canExport(image, exportOptions)) {
                    return descriptor;
                }
            }
            // No descriptor accepted the image and options; callers must handle null.
            return null;
        }
    }

    /**
     * Creates first supported exporter.
     *
     * @param image        The image.
     * @param exportOptions The export options.
     * @return First supported exporter.
     */
    public static IImageExporter createFirstSupportedExporter(Image image, ImageOptionsBase exportOptions) {
        // The lookup holds the lock, but createInstance runs after it is released, so building the
        // exporter never blocks other registry calls.
        final IImageExporterDescriptor descriptor = getFirstSupportedDescriptor(image, exportOptions);
        // Returns null instead of throwing when no registered descriptor can export the image.
        return descriptor != null ? descriptor.createInstance() : null;
    }

    /**
     * Registers the exporter.
     *
     * @param exporterDescriptor The exporter descriptor.
     * @exception NullPointerException <paramref name="exporterDescriptor"/> cannot be null.
     * @exception ArgumentException Exporter should support only single file format.
     */
    public static void registerExporter(IImageExporterDescriptor exporterDescriptor) {
        if (exporterDescriptor == null) {
            throw new NullPointerException("exporterDescriptor");
        }
        // Stricter than register: a descriptor whose reported format is not accepted by
        // isSingleFormatDefined is rejected with ArgumentException before the list is touched.
        if (!FileFormatExtensions.isSingleFormatDefined(exporterDescriptor.getSupportedFormat())) {
            throw new ArgumentException("Exporter should support only single file format.", "exporterDescriptor");
        }

        synchronized (lock) {
            exporterDescriptors.add(exporterDescriptor);
        }
    }

    /**
     * Unregisters the exporter.
     *
     * @param exporterDescriptor The exporter descriptor.
     * @exception NullPointerException <paramref name="exporterDescriptor"/> cannot be null.
     */
    public static void unregisterExporter(IImageExporterDescriptor exporterDescriptor) {
        if (exporterDescriptor == null) {
            throw new NullPointerException("exporterDescriptor");
        }

        synchronized (lock) {
            // List.remove matches by equals and drops only the first match; an unknown descriptor
            // leaves the list unchanged, and a duplicate needs one call per copy.
            exporterDescriptors.remove(exporterDescriptor);
        }
    }

    static {
        // Insertion order fixes lookup priority, since the search runs from the end; moving a line
        // here changes which built-in wins when several can export the same image.
        exporterDescriptors.add(new FirstExporterDescriptor());
        exporterDescriptors.add(new SecondExporterDescriptor());
        exporterDescriptors.add(new ThirdExporterDescriptor());
        exporterDescriptors.add(new FourthExporterDescriptor());
        exporterDescriptors.add(new FifthExporterDescriptor());
        exporterDescriptors.add(new SixthExporterDescriptor());
        exporterDescriptors.add(new SeventhExporterDescriptor());
        exporterDescriptors.add(new EighthExporterDescriptor());
        exporterDescriptors.add(new NinthExporterDescriptor());
        exporterDescriptors.add(new TenthExporterDescriptor());
        exporterDescriptors.add(new EleventhExporterDescriptor());
        exporterDescriptors.add(new TwelfthExporterDescriptor());
        exporterDescriptors.add(new ThirteenthExporterDescriptor());
        exporterDescriptors.add(new FourteenthExporterDescriptor());
        exporterDescriptors.add(new FifteenthExporterDescriptor());
        exporterDescriptors.add(new SixteenthExporterDescriptor());
        exporterDescriptors.add(new SeventeenthExporterDescriptor());
        exporterDescriptors.add(new EighteenthExporterDescriptor());
        exporterDescriptors.add(new NineteenthExporterDescriptor());
        exporterDescriptors.add(new TwentiethExporterDescriptor());
        exporterDescriptors.add(new TwentyFirstExporterDescriptor());
        exporterDescriptors.add(new TwentySecondExporterDescriptor());
        exporterDescriptors.add(new TwentyThirdExporterDescriptor());
        exporterDescriptors.add(new TwentyFourthExporterDescriptor());
        exporterDescriptors.add(new TwentyFifthExporterDescriptor());
        exporterDescriptors.add(new TwentySixthExporterDescriptor());
        exporterDescriptors.add(new TwentySeventhExporterDescriptor());
        exporterDescriptors.add(new TwentyEighthExporterDescriptor());
    }
}

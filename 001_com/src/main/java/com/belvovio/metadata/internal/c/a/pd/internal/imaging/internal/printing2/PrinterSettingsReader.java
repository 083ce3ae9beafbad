/*
 * Reads what a javax.print service supports and writes it into a PrintSettings object as defaults
 * and choice lists. A reader is made either for a given service or for a printer name. A name is
 * resolved through PrintServiceUtils and fails with InvalidPrinterException when no service
 * matches. load stores the target settings, fetches the service's supported Media values, then
 * runs each read step in a fixed order. The media-size and media-tray steps both filter that one
 * Media array, so it must be fetched first. The steps query the service with no flavor or
 * attribute filter, through the two generic helpers at the end.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.printing2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Drawing.Printing.InvalidPrinterException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.media.MediaSizeMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.media.MediaTrayMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.printer.MediaSize2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.printer.MediaTrayInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.printer.PrinterResolution2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.printer.PrintSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.printing.PrintServiceUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.printing.SidesSupport;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.print.PrintService;
import javax.print.attribute.Attribute;
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.CopiesSupported;
import javax.print.attribute.standard.Destination;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.PrinterResolution;
import javax.print.attribute.standard.SheetCollate;
import javax.print.attribute.standard.Sides;

public class PrinterSettingsReader {
    private String printerName;
    private PrintService printService;
    private PrintSettings settings;
    private Media[] media;

    public static PrinterSettingsReader forPrintService(PrintService printerService) {
        return new PrinterSettingsReader(printerService);
    }

    public static PrinterSettingsReader forName(String name) {
        return new PrinterSettingsReader(name);
    }

    /**
     * Media is not fetched here; load fetches it before any step needs it.
     */
    private PrinterSettingsReader(PrintService printService) {
        this.printService = printService;
        this.printerName = printService.getName();
    }

    private PrinterSettingsReader(String name) {
        this.printerName = name;
        this.printService = PrintServiceUtils.findPrintService(this.printerName);
        if (this.printService == null) {
            throw new InvalidPrinterException("PrinterService for " + name + " not found");
        }
        // Media is fetched here and again in load, so the media steps work the same whichever
        // constructor was used.
        this.media = getSupportedValues(Media.class);
    }

    /**
     * The settings object is kept in a field that every later step writes to, so a second load on
     * another PrintSettings redirects those writes there.
     */
    public void load(PrintSettings settings) {
        this.settings = settings;
        this.media = getSupportedValues(Media.class);
        applyDuplex();
        applyCollation();
        setPageOrder();
        applyColorMode();
        applyCopies();
        applyJobName();
        applyDestinationFile();
        applyResolutions();
        readMediaSizes();
        readMediaTrays();
    }

    private void setPageOrder() {
        settings.setPageOrder((short) 1);
    }

    private void applyCollation() {
        SheetCollate[] collations = getSupportedValues(SheetCollate.class);
        // Collation defaults to off and is switched on only when the service lists
        // SheetCollate.COLLATED; a null answer keeps the default.
        settings.setCollate(false);
        if (collations == null) {
            return;
        }
        for (SheetCollate collate : collations) {
            if (collate == SheetCollate.COLLATED) {
                settings.setCollate(true);
                break;
            }
        }
    }

    private void applyCopies() {
        // For Copies the service answers with a single CopiesSupported range rather than an array,
        // so the raw Object is cast and handed to PrintServiceUtils to derive the maximum.
        Object values = printService.getSupportedAttributeValues(Copies.class, null, null);
        int copies = PrintServiceUtils.getMaxCopies((CopiesSupported) values);
        settings.setMaxCopies(copies);
    }

    private void applyDuplex() {
        // The duplex choice is always reset to -1, which PrintRequestBuilder reads as one-sided;
        // only the availability flag depends on the service.
        settings.setDuplex(-1);
        Sides[] sidesArray = getSupportedValues(Sides.class);

        if (SidesSupport.isSidesEmpty(sidesArray)) {
            this.settings.setDuplexAvailable(false);
            return;
        }

        boolean isDuplexAvailable = false;
        // Duplex counts as available if any listed value is DUPLEX or one of the two-sided edges,
        // so [ONE_SIDED, TWO_SIDED_LONG_EDGE] gives true.
        for (Sides s : sidesArray) {
            if (s.equals(Sides.DUPLEX)
                    || s.equals(Sides.TWO_SIDED_LONG_EDGE)
                    || s.equals(Sides.TWO_SIDED_SHORT_EDGE)) {
                isDuplexAvailable = true;
                break;
            }
        }
        settings.setDuplexAvailable(isDuplexAvailable);
        settings.setDuplex(-1);
    }

    private void applyDestinationFile() {
        // Destination is read as one value rather than an array. Print-to-file is switched off in
        // every case, and the destination path is filled in only when the service returns one.
        Destination destination = getSupportedValue(Destination.class);
        settings.setPrintToFile(false);
        if (destination == null) {
            return;
        }
        URI d = destination.getURI();
        // The URI's scheme-specific part is used as the path and made absolute, so file:out.prn
        // yields out.prn resolved against the working directory.
        File file = new File(d.getSchemeSpecificPart());
        settings.setDestinationFile(file.getAbsolutePath());
    }

    private PrintSettings applyJobName() {
        JobName jobName = this.<JobName>getSupportedValue(JobName.class);
        return settings;
    }

    private PrintSettings applyResolutions() {
        PrinterResolution[] resolutions = getSupportedValues(PrinterResolution.class);
        // A null answer keeps whatever resolution list the settings already held.
        if (resolutions == null) {
            return settings;
        }

        PrinterResolution2[] resolutions2 = new PrinterResolution2[resolutions.length];
        for (int i = 0; i < resolutions.length; i++) {
            PrinterResolution resolution = resolutions[i];
            // getResolution(DPI) returns the cross-feed value first and the feed value second, so
            // a 600 by 300 dpi entry becomes x 600, y 300.
            int x = resolution.getResolution(PrinterResolution.DPI)[0];
            int y = resolution.getResolution(PrinterResolution.DPI)[1];
            PrinterResolution2 pdResolution = new PrinterResolution2(x, y, 0);
            resolutions2[i] = pdResolution;
        }

        PrintSettings.ResolutionList list = new PrintSettings.ResolutionList(resolutions2);
        settings.setResolutions(list);

        return settings;
    }

    private PrintSettings applyColorMode() {
        Chromaticity[] colorize = getSupportedValues(Chromaticity.class);
        if (colorize == null) {
            settings.setColor(false);
            return settings;
        }

        // With at most one listed value, colour is on only if that value is COLOR, so [MONOCHROME]
        // gives false. An empty array runs no iteration and leaves the flag as it was. Two or more
        // values switch colour on.
        if (colorize.length <= 1) {
            for (Chromaticity chromaticity : colorize) {
                if (chromaticity.equals(Chromaticity.COLOR)) {
                    settings.setColor(true);
                    break;
                }
                settings.setColor(false);
            }
        } else {
            settings.setColor(true);
        }

        return settings;
    }

    private void readMediaSizes() {
        List<MediaSize2> mediaSizeList = new ArrayList<>();

        // When the service lists no Media, the size list already in the settings is left in place
        // rather than cleared.
        if (this.media == null) {
            return;
        }

        for (Media media : media) {
            if (!(media instanceof MediaSizeName)) {
                continue;
            }

            MediaSizeName mediaSizeName = (MediaSizeName) media;
            // Sizes the map cannot translate are skipped, so the list can be shorter than the
            // number of MediaSizeName entries, down to empty.
            MediaSize2 mediaSize = MediaSizeMap.getSizeInfo(mediaSizeName);
            if (mediaSize == null) {
                continue;
            }

            mediaSizeList.add(mediaSize);
        }

        MediaSize2[] sizes = mediaSizeList.toArray(new MediaSize2[mediaSizeList.size()]);
        PrintSettings.MediaSizeList mediaSizes = new PrintSettings.MediaSizeList(sizes);
        settings.setMediaSizes(mediaSizes);
    }

    private void readMediaTrays() {
        List<MediaTrayInfo> trays = new ArrayList<>();

        if (this.media == null) {
            return;
        }

        for (Media media : media) {
            if (!(media instanceof MediaTray)) {
                continue;
            }

            MediaTray mediaTray = (MediaTray) media;
            // Trays without a mapped MediaTrayInfo are skipped in the same way, and the resulting
            // list may be empty.
            MediaTrayInfo mediaTrayInfo = MediaTrayMap.getTrayInfo(mediaTray);
            if (mediaTrayInfo == null) {
                continue;
            }

            trays.add(mediaTrayInfo);
        }

        MediaTrayInfo[] trayInfos = trays.toArray(new MediaTrayInfo[trays.size()]);
        PrintSettings.MediaTrayList mediaTrays = new PrintSettings.MediaTrayList(trayInfos);
        settings.setMediaTrays(mediaTrays);
    }

    /**
     * getSupportedAttributeValues returns a plain Object, which this unchecked cast treats as an
     * array of the category. It is null when the service does not support the category, as
     * applyCollation, applyResolutions and applyColorMode check.
     */
    private <T extends Attribute> T[] getSupportedValues(Class<T> key) {
        return (T[]) printService.getSupportedAttributeValues(key, null, null);
    }

    /**
     * Same query for categories whose answer is a single attribute object rather than an array,
     * such as Destination.
     */
    private <T extends Attribute> T getSupportedValue(Class<T> key) {
        return (T) printService.getSupportedAttributeValues(key, null, null);
    }
}

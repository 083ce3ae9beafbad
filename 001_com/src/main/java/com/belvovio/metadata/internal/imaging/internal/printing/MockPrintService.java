/*
 * Provides a simulated print service whose attributes come from fixed static tables rather than a
 * device. sampleAttributes holds candidate values, supportedCategories lists the categories it
 * claims, and serviceAttributes holds printer-state attributes. getDefaultAttributeValue and
 * getSupportedAttributeValues both scan sampleAttributes, so the order of that table decides what
 * they return. The instance fields hold an output folder, file-name prefix and extension, which
 * MockPrinterJob reads when this service is set on it, using its own defaults for any that are
 * null. The printer name is one static field shared by every instance.
 */
package com.belvovio.metadata.internal.imaging.internal.printing;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.print.DocFlavor;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.Size2DSyntax;
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.ColorSupported;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.CopiesSupported;
import javax.print.attribute.standard.Destination;
import javax.print.attribute.standard.Fidelity;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PageRanges;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;
import javax.print.attribute.standard.PrinterName;
import javax.print.attribute.standard.PrinterResolution;
import javax.print.attribute.standard.QueuedJobCount;
import javax.print.attribute.standard.RequestingUserName;
import javax.print.attribute.standard.SheetCollate;
import javax.print.attribute.standard.Sides;

/**
 * Mock PrintService implementation.
 * User capabilities are similar to original printing services,
 * but the output is made to a named folder instead of sending to the printer.
 * Set required options and a desired printer name before the printing process.
 */
public class MockPrintService extends BasePrintService {

    /**
     * Mock printer name.
     */
    public static String printerName = "TestPrinter";
    /**
     * MockPrinterJob uses this as the start of each page file path and appends the prefix directly
     * with no separator, so a folder such as "out/" needs its trailing slash. Null makes the job
     * use its default folder.
     */
    String outputFolder = null;
    /**
     * Joined to the page number by "_", so prefix "scan" gives "scan_0", then "scan_1" for
     * successive pages. Null selects the job's default prefix.
     */
    String filePrefix = null;
    /**
     * Appended right after the page number, so ".png" yields names like "scan_0.png"; without the
     * leading dot the name becomes "scan_0png". Null selects the job's default ".png".
     */
    String fileExtension = null;

    public String getOutputFolder() {
        return outputFolder;
    }

    /**
     * Set path to folder where images will be saved.
     *
     * @param outputFolder - path to output folder
     */
    public void setOutputFolder(String outputFolder) {
        // The job calls this getter again for every page file it names, so a change made while
        // printing affects the later pages.
        this.outputFolder = outputFolder;
    }

    public String getFilePrefix() {
        return filePrefix;
    }

    /**
     * Set common prefix for images.
     *
     * @param filePrefix - string to set as file name prefix
     */
    public void setFilePrefix(String filePrefix) {
        this.filePrefix = filePrefix;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    /**
     * Set file extension (shall start with "." symbol)
     *
     * @param fileExtension
     */
    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    @Override
    public String getName() {
        // Returns the current static value, so assigning printerName renames every instance at
        // once.
        return printerName;
    }

    @Override
    public PrintServiceAttributeSet getAttributes() {
        // Builds a new set from the four service attributes on each call, so adding to or removing
        // from the returned set leaves serviceAttributes untouched.
        return new HashPrintServiceAttributeSet(serviceAttributes);
    }

    /**
     * Arrays of sample attributes and service attributes related to Mock print service.
     * Used as an output from getAttributes, getDefaultAttributeValue and getSupportedAttributeValues.
     */
    public final static Attribute[] sampleAttributes = new Attribute[]{
            new JobName("Java Printing", Locale.getDefault()),
            new RequestingUserName("Sample User", Locale.getDefault()),
            new Copies(1),
            new Destination(new File("out.prn").toURI()),
            OrientationRequested.PORTRAIT,
            new PageRanges(1, Integer.MAX_VALUE),
            MediaSizeName.ISO_A4, // selected media
            MediaSizeName.ISO_A5,
            new MediaPrintableArea(1.0f, 1.0f, MediaSize.getMediaSizeForName(MediaSizeName.ISO_A4).getX(Size2DSyntax.INCH) - 2,
                    MediaSize.getMediaSizeForName(MediaSizeName.ISO_A4).getY(Size2DSyntax.INCH) - 2, MediaPrintableArea.INCH),
            new MediaPrintableArea(1.0f, 1.0f, MediaSize.getMediaSizeForName(MediaSizeName.ISO_A5).getX(Size2DSyntax.INCH) - 2,
                    MediaSize.getMediaSizeForName(MediaSizeName.ISO_A5).getY(Size2DSyntax.INCH) - 2, MediaPrintableArea.INCH),
            Fidelity.FIDELITY_FALSE,
            SheetCollate.COLLATED,
            Chromaticity.COLOR,
            Sides.ONE_SIDED,
            new PrinterResolution(200, 200, PrinterResolution.DPI), // selected printer resolution
            new PrinterResolution(600, 600, PrinterResolution.DPI)
    };


    /**
     * getDefaultAttributeValue returns the first sampleAttributes entry whose category equals a
     * listed category. Reordering sampleAttributes changes which sample each category gets back.
     */
    public final static Class<?>[] supportedCategories = new Class<?>[]{
            JobName.class,
            RequestingUserName.class,
            Copies.class,
            Destination.class,
            OrientationRequested.class,
            PageRanges.class,
            Media.class,
            MediaPrintableArea.class,
            Fidelity.class,
            SheetCollate.class,
            Chromaticity.class,
            PrinterResolution.class,
            Sides.class
    };
    /**
     * Evaluated once at class initialisation, after printerName has its initial value
     * "TestPrinter". Assigning printerName later changes getName but not the PrinterName kept
     * here, so the two can then differ.
     */
    public final static PrintServiceAttribute[] serviceAttributes = new PrintServiceAttribute[]{
            new QueuedJobCount(0),
            new PrinterName(printerName, Locale.getDefault()),
            PrinterIsAcceptingJobs.ACCEPTING_JOBS,
            ColorSupported.SUPPORTED
    };

    @Override
    public Class<?>[] getSupportedAttributeCategories() {
        // Hands out the shared static array itself. Writing into it changes which categories
        // getDefaultAttributeValue accepts, because that method reads the list through this call.
        return supportedCategories;
    }

    /**
     * Return the first sample attribute whose category matches the
     * supported category.
     * <p>
     * If the category is not supported - method returns null.
     *
     * @param category
     * @return Object
     */
    @Override
    public Object getDefaultAttributeValue(Class<? extends Attribute> category) {

        // Checks that the category is in the supported list, then scans sampleAttributes by each
        // sample's getCategory. Media.class matches ISO_A4 first because MediaSizeName reports
        // Media as its category, so the default medium is A4. PrinterResolution.class gives the
        // 200 dpi entry. MediaSizeName.class is not in the list, so it yields null.
        Class<?>[] classes = this.getSupportedAttributeCategories();
        int sampleNumber = classes.length;
        for (int i = 0; i < sampleNumber; i++) {
            // The first sample of the category wins, in sampleAttributes order.
            if (ObjectUtils.areEqual(classes[i], category)) {
                for (Attribute sampleAttribute : sampleAttributes) {
                    if (ObjectUtils.areEqual(sampleAttribute.getCategory(), category))
                        return sampleAttribute;
                }
            }
        }
        // Reached for unlisted categories such as ColorSupported.class, or for a listed category
        // with no matching sample.
        return null;
    }


    /**
     * @param category
     * @param flavor
     * @param attributes
     * @return a sample attribute or an array of sample attributes of the category,
     * or null if the category is not supported.
     */
    @Override
    public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor, AttributeSet attributes) {
        // Categories are compared by class identity, and flavor and attributes are ignored, so the
        // result never depends on the document or request. Five categories return one sample
        // object, Copies returns a range, and the other seven return arrays of every matching
        // sample in table order. A subclass such as MediaSizeName.class matches no branch and gets
        // null.
        if (category == JobName.class) {
            for (Attribute sampleAttribute : sampleAttributes) {
                if (sampleAttribute instanceof JobName) {
                    return sampleAttribute;
                }
            }
        } else if (category == RequestingUserName.class) {
            for (Attribute sampleAttribute : sampleAttributes) {
                if (sampleAttribute instanceof RequestingUserName) {
                    return sampleAttribute;
                }
            }
        } else if (category == Copies.class) {
            for (Attribute sampleAttribute : sampleAttributes) {
                if (sampleAttribute instanceof Copies) {
                    Copies copiesSample = (Copies) sampleAttribute;
                    // Wraps the single sample count in CopiesSupported, giving the range 1 to 1,
                    // so callers see exactly one copy as allowed.
                    return new CopiesSupported(copiesSample.getValue());
                }
            }
        } else if (category == Destination.class) {
            for (Attribute sampleAttribute : sampleAttributes) {
                if (sampleAttribute instanceof Destination) {
                    return sampleAttribute;
                }
            }
        } else if (category == OrientationRequested.class) {
            // Even with only PORTRAIT in the table, the result is a one-element array rather than
            // the bare value.
            List<OrientationRequested> sampleList = new ArrayList<OrientationRequested>();
            for (Attribute sampleAttribute : sampleAttributes) {
                if (sampleAttribute instanceof OrientationRequested) {
                    sampleList.add((OrientationRequested) sampleAttribute);
                }
            }
            // The array length equals the number of matches; with none, an empty array is returned
            // rather than null.
            int sampleNumber = sampleList.size();
            OrientationRequested[] resultArray = new OrientationRequested[sampleNumber];
            for (int i = 0; i < sampleNumber; i++) {
                resultArray[i] = sampleList.get(i);
            }
            return resultArray;
        } else if (category == PageRanges.class) {
            // The single sample covers page 1 through Integer.MAX_VALUE, which in effect means
            // every page.
            for (Attribute sampleAttribute : sampleAttributes) {
                if (sampleAttribute instanceof PageRanges) {
                    return sampleAttribute;
                }
            }
        } else if (category == Media.class) {
            // instanceof Media also matches MediaSizeName, so this returns [ISO_A4, ISO_A5] in
            // table order.
            List<Media> sampleList = new ArrayList<Media>();
            for (Attribute sampleAttribute : sampleAttributes) {
                if (sampleAttribute instanceof Media) {
                    sampleList.add((Media) sampleAttribute);
                }
            }
            int sampleNumber = sampleList.size();
            Media[] resultArray = new Media[sampleNumber];
            for (int i = 0; i < sampleNumber; i++) {
                resultArray[i] = sampleList.get(i);
            }
            return resultArray;
        } else if (category == MediaPrintableArea.class) {
            List<MediaPrintableArea> sampleList = new ArrayList<MediaPrintableArea>();
            for (Attribute sampleAttribute : sampleAttributes) {
                if (sampleAttribute instanceof MediaPrintableArea) {
                    sampleList.add((MediaPrintableArea) sampleAttribute);
                }
            }
            int sampleNumber = sampleList.size();
            MediaPrintableArea[] resultArray = new MediaPrintableArea[sampleNumber];
            for (int i = 0; i < sampleNumber; i++) {
                resultArray[i] = sampleList.get(i);
            }
            return resultArray;
        } else if (category == Fidelity.class) {
            for (Attribute sampleAttribute : sampleAttributes) {
                if (sampleAttribute instanceof Fidelity) {
                    return sampleAttribute;
                }
            }
        } else if (category == SheetCollate.class) {
            // Only COLLATED is in the table, so uncollated output is never offered.
            List<SheetCollate> sampleList = new ArrayList<SheetCollate>();
            for (Attribute sampleAttribute : sampleAttributes) {
                if (sampleAttribute instanceof SheetCollate) {
                    sampleList.add((SheetCollate) sampleAttribute);
                }
            }
            int sampleNumber = sampleList.size();
            SheetCollate[] resultArray = new SheetCollate[sampleNumber];
            for (int i = 0; i < sampleNumber; i++) {
                resultArray[i] = sampleList.get(i);
            }
            return resultArray;
        } else if (category == Chromaticity.class) {
            List<Chromaticity> sampleList = new ArrayList<Chromaticity>();
            for (Attribute sampleAttribute : sampleAttributes) {
                if (sampleAttribute instanceof Chromaticity) {
                    sampleList.add((Chromaticity) sampleAttribute);
                }
            }
            int sampleNumber = sampleList.size();
            Chromaticity[] resultArray = new Chromaticity[sampleNumber];
            for (int i = 0; i < sampleNumber; i++) {
                resultArray[i] = sampleList.get(i);
            }
            return resultArray;
        } else if (category == PrinterResolution.class) {
            // Returns both resolutions, 200 then 600 dpi, whereas getDefaultAttributeValue picks
            // only the first.
            List<PrinterResolution> sampleList = new ArrayList<PrinterResolution>();
            for (Attribute sampleAttribute : sampleAttributes) {
                if (sampleAttribute instanceof PrinterResolution) {
                    sampleList.add((PrinterResolution) sampleAttribute);
                }
            }
            int sampleNumber = sampleList.size();
            PrinterResolution[] resultArray = new PrinterResolution[sampleNumber];
            for (int i = 0; i < sampleNumber; i++) {
                resultArray[i] = sampleList.get(i);
            }
            return resultArray;
        } else if (category == Sides.class) {
            // Only ONE_SIDED is in the table, so the array has a single element.
            List<Sides> tmpList = new ArrayList<Sides>();
            for (Attribute sampleAttribute : sampleAttributes) {
                if (sampleAttribute instanceof Sides) {
                    tmpList.add((Sides) sampleAttribute);
                }
            }
            int listSize = tmpList.size();
            Sides[] resultArray = new Sides[listSize];
            for (int i = 0; i < listSize; i++) {
                resultArray[i] = tmpList.get(i);
            }
            return resultArray;
        }
        // Also reached when a single-value branch finds no sample, because those branches fall out
        // of their loops without returning.
        return null;
    }


}

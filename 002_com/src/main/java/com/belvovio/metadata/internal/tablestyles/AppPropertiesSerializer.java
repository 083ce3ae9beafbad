/*
 * Reads and writes the extended application properties part of a package, mapping between an
 * ExtendedPropertiesElement and PresentationProperties. readProperties scans the reader for
 * Properties elements in the extended-properties namespace and copies their fields, turning byte
 * flags into booleans and a minute count into a TimeSpan. writeProperties builds a new element
 * from the stored properties and sets its own application name and version. When a presentation is
 * given, it also fills in counts from ItemGroupStartWriter and two vectors that must match:
 * heading pairs giving each group's name and size, and titles of parts listing that group's
 * entries in the same order. Each method wraps its work in the base serializer's begin and end
 * calls.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.schema.ExtendedPropertiesElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VariantElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VectorVariant;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild;
import com.belvovio.metadata.internal.c.a.s.internal.serialization.PackagePart;
import com.belvovio.metadata.internal.c.a.s.internal.serialization.PartReadContext;
import com.belvovio.metadata.internal.c.a.s.internal.serialization.PartSerializer;
import com.belvovio.metadata.internal.c.a.s.internal.serialization.PartWriteContext;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.TimeSpan;
import java.util.Iterator;

class AppPropertiesSerializer extends PartSerializer {
    /**
     * documentProperties must be a PresentationProperties, or the cast below throws
     * ClassCastException. Each matching Properties element overwrites the values set before it, so
     * the last one read wins.
     */
    final void readProperties(DocumentPropertiesBase documentProperties) {
        beginRead();

        while (getReader().read()) {
            if (getReader().getNodeType() == 1 && "http://schemas.openxmlformats.org/officeDocument/2006/extended-properties".equals(getReader().getNamespaceURI()) && "Properties".equals(getReader().getLocalName())) {
                ExtendedPropertiesElement element = new ExtendedPropertiesElement(getReader());
                PresentationProperties properties = (PresentationProperties) documentProperties;
                properties.setNameOfApplication(element.getApplication());
                properties.setCompany(element.getCompany());
                properties.setManager(element.getManager());
                properties.setPresentationFormat(element.getPresentationFormat());
                // A flag counts as true only when its byte is exactly 1, so any other value reads
                // as false.
                properties.setSharedDoc(element.getSharedDoc() == 1);
                properties.setApplicationTemplate(element.getTemplate());
                // The mask reads the low 32 bits as an unsigned minute count, so an int value of
                // -1 becomes 4294967295 minutes rather than a negative span.
                properties.setTotalEditingTime(TimeSpan.fromMinutes(element.getTotalTime() & 4294967295L).copy());
                properties.setHyperlinkBase(element.getHyperlinkBase());
                properties.setAppVersion(element.getAppVersion());
                properties.setScaleCrop(element.getScaleCrop() == 1);
                properties.setLinksUpToDate(element.getLinksUpToDate() == 1);
            }
        }

        endRead();
    }

    /**
     * presentation may be null. In that case only the stored properties are written, and the
     * counts, heading pairs and titles of parts keep the values of a freshly built element.
     */
    final void writeProperties(DocumentPropertiesBase documentProperties, PresentationModel presentation) {
        beginWrite();
        ExtendedPropertiesElement element = new ExtendedPropertiesElement();
        PresentationProperties properties = (PresentationProperties) documentProperties;
        // The application name is always this fixed string, whatever value was read earlier.
        element.setApplication(StringHelper.copy("Aspose.Slides for Java"));
        String[] versionParts = StringHelper.split("24.6", '.');
        // AppVersion is built from two-digit fields. The split string has only two parts, so the
        // third term is 0 and the result is "24.0600".
        String appVersion = StringHelper.format("{0:00}.{1:00}{2:00}", new Object[]{24, 6, versionParts.length > 2 ? IntegerFormatter.parse(versionParts[2]) : 0});
        element.setAppVersion(appVersion);
        element.setCompany(properties.getCompany());
        element.setManager(documentProperties.getManager());
        element.setPresentationFormat(properties.getPresentationFormat());
        element.setSharedDoc((byte) (properties.getSharedDoc() ? 1 : 0));
        element.setTemplate(properties.getApplicationTemplate());
        element.setTotalTime(TypeConverter.toUInt32(properties.getTotalEditingTime().getTotalMinutes(), 14));
        element.setHyperlinkBase(properties.getHyperlinkBase());
        element.setScaleCrop((byte) (properties.getScaleCrop() ? 1 : 0));
        element.setLinksUpToDate((byte) (properties.getLinksUpToDate() ? 1 : 0));
        // HyperlinksChanged is always written as 0.
        element.setHyperlinksChanged((byte) 0);
        if (presentation != null) {
            // getPageSizeName maps type 6 to "Custom", so only other slide size types replace the
            // stored presentation format. A custom size keeps the format already set from the
            // properties.
            if (presentation.getSlideSize().getType() != 6) {
                element.setPresentationFormat(getPageSizeName(presentation.getSlideSize().getType()));
            }

            // The counts are taken once, and the same font and title collections feed both vectors
            // below, so each group's size matches the number of entries listed for it.
            ItemGroupStartWriter statistics = new ItemGroupStartWriter(presentation);
            element.setParagraphs(statistics.getParagraphCount());
            element.setSlides(statistics.getSlideCount());
            element.setNotes(statistics.getNoteCount());
            element.setWords(statistics.getWordCount());
            element.setHiddenSlides(statistics.getHiddenSlideCount());
            // heading pairs: a name and a count for each group listed in the titles of parts
            VectorVariant headingPairs = element.getHeadingPairs().getVector();
            headingPairs.setSize(0L);
            headingPairs.setBaseType(1);
            // The groups come in a fixed order: fonts, then one theme, then slide titles, and
            // titles of parts must list its strings in that same order. With 2 fonts and 3 slide
            // titles, each vector ends with size 6.
            this.addVariant(headingPairs, "Fonts used", statistics.getFontNames().size());
            this.addVariant(headingPairs, "Theme", 1);
            this.addVariant(headingPairs, "Slide Titles", statistics.getSlideTitles().size());
            VectorVariant titlesOfParts = element.getTitlesOfParts().getVector();
            titlesOfParts.setBaseType(12);
            titlesOfParts.setSize(0L);
            Iterator iterator = statistics.getFontNames().iterator();

            Disposable disposable;
            try {
                while (iterator.hasNext()) {
                    String fontName = (String) iterator.next();
                    this.addLpstrItem(titlesOfParts, fontName);
                }
            } finally {
                // The iterator is disposed in the finally block if it implements Disposable, even
                // when adding an item throws.
                if (TypeConverter.isIterator(iterator, Disposable.class)) {
                    disposable = (Disposable) iterator;
                    disposable.dispose();
                }

            }

            // Exactly one theme name is written here, matching the count of 1 given for "Theme"
            // above.
            this.addLpstrItem(titlesOfParts, presentation.getTheme().getName());
            iterator = statistics.getSlideTitles().iterator();

            try {
                while (iterator.hasNext()) {
                    String slideTitle = (String) iterator.next();
                    this.addLpstrItem(titlesOfParts, slideTitle);
                }
            } finally {
                if (TypeConverter.isIterator(iterator, Disposable.class)) {
                    disposable = (Disposable) iterator;
                    disposable.dispose();
                }

            }
        }

        element.write(null, getWriter(), "Properties");
        endWrite();
    }

    /**
     * Appends one lpstr child and raises the stored size by one, so the size keeps up with the
     * number of children.
     */
    private void addLpstrItem(VectorVariant vector, String value) {
        vector.add(new VmlChild("lpstr", value));
        vector.setSize(vector.getSize() + 1L);
    }

    /**
     * Adds two variant children, the lpstr name and then the i4 count, and raises the size by two.
     * The result is kept within the unsigned 32-bit range.
     */
    private void addVariant(VectorVariant vector, String name, int count) {
        ((VariantElement) vector.addChild("variant").getContent()).createValue("lpstr").setValue(name);
        ((VariantElement) vector.addChild("variant").getContent()).createValue("i4").setValue(count);
        vector.setSize((vector.getSize() & 4294967295L) + 2L & 4294967295L);
    }

    /**
     * Maps a slide size type code to its display name. Code 6 falls through to the default branch,
     * so it returns "Custom", as does any code not listed.
     */
    private static String getPageSizeName(int type) {
        switch (type) {
            case 0:
                return "On-screen Show (4:3)";
            case 1:
                return "Letter Paper (8.5x11 in)";
            case 2:
                return "A4 Paper (210x297 mm)";
            case 3:
                return "35mm Slides";
            case 4:
                return "Overhead";
            case 5:
                return "Banner";
            case 6:
            default:
                return "Custom";
            case 7:
                return "Ledger Paper (11x17 in)";
            case 8:
                return "A3 Paper (297x420 mm)";
            case 9:
                return "B4 (ISO) Paper (250x353 mm)";
            case 10:
                return "B5 (ISO) Paper (176x250 mm)";
            case 11:
                return "B4 (JIS) Paper (257x364 mm)";
            case 12:
                return "B5 (JIS) Paper (182x257 mm)";
            case 13:
                return "HagakiCard (4x6 in)";
            case 14:
                return "On-screen Show (16:9)";
            case 15:
                return "On-screen Show (16:10)";
            case 16:
                return "Widescreen";
        }
    }

    public AppPropertiesSerializer(PackagePart part, PartReadContext context) {
        super(part, context);
    }

    public AppPropertiesSerializer(PackagePart part, PartWriteContext context) {
        super(part, context);
    }
}

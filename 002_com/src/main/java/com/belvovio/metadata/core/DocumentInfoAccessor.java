/*
 * Moves the document information dictionary of a PDF between the wrapped document and a
 * PdfPackage. readInfo walks the dictionary entries into a new package. It turns the creation and
 * modification dates and the trapped flag into typed values and keeps the other entries as
 * strings. writeInfo empties the dictionary and refills it from a package. Both methods look each
 * key up in the shared knownKeys list and branch on the returned index, so the case numbers of
 * both switches must stay in the order of that list.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.tagging.Tags;

import java.util.Date;
import java.util.Iterator;

/**
 * Provides access to PDF docuemnt bulitin properties
 */
final class DocumentInfoAccessor {
    private final PdfDocumentWrapper document;
    /**
     * When false, readInfo stops once the package holds five entries.
     */
    private final boolean fullScan;
    /**
     * Order matters: index 0 is creationdate, 1 moddate, 2 trapped, 3 author, 4 creator, 5
     * keywords, 6 producer, 7 subject and 8 title, and the switch cases in readInfo and writeInfo
     * rely on exactly these positions.
     */
    private static final com.belvovio.metadata.internal.c.a.ms.lang.f knownKeys = new com.belvovio.metadata.internal.c.a.ms.lang.f("creationdate", "moddate",
            "trapped",
            "author",
            "creator",
            "keywords",
            "producer",
            "subject",
            "title");

    public DocumentInfoAccessor(PdfDocumentWrapper document, boolean fullScan) {
        this.document = document;
        this.fullScan = fullScan;
    }

    /**
     * Reads properties package.
     * @return The package contains metadata properties
     */
    public final PdfPackage readInfo() {
        // The dictionary is read from the live document instance on each call, so nothing is
        // cached here.
        com.belvovio.metadata.internal.c.a.pd.aI info = ((com.belvovio.metadata.internal.c.a.pd.aF) document.getInstance()).iiq();
        PdfPackage pkg = new PdfPackage();

        Iterator iterator = info.iterator();
        while (iterator.hasNext()) {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.ly pair = (com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.ly) iterator.next();
            String key = (String) pair.lI();
            String value = (String) pair.lf();

            // If not full scan mode then read only 5 properties.
            if (!this.fullScan && pkg.getCount() >= 5) {
                break;
            }

            // ignore duplicated property
            if (pkg.contains(key)) {
                continue;
            }
            // Only the first three known keys get special handling here; author, creator and the
            // other plain text keys fall to the default branch like unknown keys.
            switch (knownKeys.Wi(com.belvovio.metadata.internal.c.a.ms.e.au.a(key, com.belvovio.metadata.internal.c.a.ms.e.f.b.cHa()))) {
                case 0:
                    // If the dictionary's date cannot be read, the raw string is stored under
                    // creationdate instead, so the property is still reported.
                    Date date_creationdate = readCreationDate(info);
                    if (date_creationdate != null) {
                        pkg.setCreatedDate(date_creationdate);
                    } else {
                        pkg.setProperty("creationdate", value);
                    }
                    break;
                case 1:
                    Date date_moddate = readModifiedDate(info);
                    if (date_moddate != null) {
                        pkg.setModifiedDate(date_moddate);
                    } else {
                        pkg.setProperty("moddate", value);
                    }
                    break;
                case 2:
                    boolean[] _trapped = new boolean[1];
                    // The parse result comes back through the one-element array, and the flag is
                    // set only when parsing succeeds; otherwise trapped is left out of the
                    // package.
                    boolean ok_trapped = com.belvovio.metadata.internal.c.a.ms.e.o.e(info.ilB(), _trapped);
                    boolean trapped = _trapped[0];
                    if (ok_trapped) {
                        pkg.setTrappedFlag(trapped);
                    }
                    break;
                default:
                    // The key is stored in the same converted form that was used for the lookup,
                    // not as it was read from the dictionary.
                    pkg.setProperty(com.belvovio.metadata.internal.c.a.ms.e.au.a(key, com.belvovio.metadata.internal.c.a.ms.e.f.b.cHa()), value);
                    break;
            }
        }

        return pkg;
    }

    /**
     * Writes properties package.
     * @param pkg The package for writing
     * @return The status flag
     */
    public final boolean writeInfo(PdfPackage pkg) {
        com.belvovio.metadata.internal.c.a.pd.aI info = ((com.belvovio.metadata.internal.c.a.pd.aF) document.getInstance()).iiq();
        // Clearing first means the dictionary ends up holding only what this loop writes, so a
        // property skipped below for having no value or a read-only tag disappears from the saved
        // document.
        info.clear();

        for (MetadataProperty mprop : pkg) {
            // Read-only properties are never written back.
            if (mprop.getValue() == null || mprop.getTags().contains(Tags.getDocument().getReadOnly())) {
                continue;
            }

            PropertyValue propertyValue = mprop.getValue();
            if (propertyValue == null) {
                propertyValue = PropertyValue.getEmpty();
            }

            switch (knownKeys.Wi(com.belvovio.metadata.internal.c.a.ms.e.au.a(mprop.getName(), com.belvovio.metadata.internal.c.a.ms.e.f.b.cHa()))) {
                case 0:
                    // A typed date goes through the dedicated setter, any other non-empty value is
                    // written as its raw text, and an empty value is left out.
                    if (propertyValue.getType() == MetadataPropertyType.DateTime) {
                        Date dd = propertyValue.toClass(Date.class);
                        if (dd != null) {
                            info.setCreationDate(dd);
                        }
                    } else if (!propertyValue.isEmpty()) {
                        info.set_Item("creationdate", propertyValue.getRawValue().toString());
                    }
                    break;
                case 1:
                    if (propertyValue.getType() == MetadataPropertyType.DateTime) {
                        Date dd = propertyValue.toClass(Date.class);
                        if (dd != null) {
                            info.x(dd);
                        }
                    } else if (!propertyValue.isEmpty()) {
                        info.set_Item("moddate", propertyValue.getRawValue().toString());
                    }
                    break;
                case 2:
                    // Trapped is written only for Boolean values, as the text form of the flag,
                    // with false used when the value yields none.
                    if (propertyValue.getType() == MetadataPropertyType.Boolean) {
                        info.Wx(com.belvovio.metadata.internal.c.a.ms.e.o.toString(propertyValue.getValueOrDefault(Boolean.valueOf(false)).booleanValue()));
                    }
                    break;
                case 3:
                    // For the six text keys, a value of any other type is dropped rather than
                    // converted.
                    if (propertyValue.getType() == MetadataPropertyType.String) {
                        info.setAuthor((String) propertyValue.toClass(String.class));
                    }
                    break;
                case 4:
                    if (propertyValue.getType() == MetadataPropertyType.String) {
                        info.setCreator((String) propertyValue.toClass(String.class));
                    }
                    break;
                case 5:
                    if (propertyValue.getType() == MetadataPropertyType.String) {
                        info.setKeywords((String) propertyValue.toClass(String.class));
                    }
                    break;
                case 6:
                    if (propertyValue.getType() == MetadataPropertyType.String) {
                        info.setProducer((String) propertyValue.toClass(String.class));
                    }
                    break;
                case 7:
                    if (propertyValue.getType() == MetadataPropertyType.String) {
                        info.setSubject((String) propertyValue.toClass(String.class));
                    }
                    break;
                case 8:
                    if (propertyValue.getType() == MetadataPropertyType.String) {
                        info.setTitle((String) propertyValue.toClass(String.class));
                    }
                    break;
                default:
                    // Unknown keys are written under the property's own name, with the value
                    // converted to a string.
                    info.set_Item(mprop.getName(), propertyValue.toClass(String.class));
                    break;
            }
        }

        // True is returned on every path that completes, so failures surface only as exceptions.
        return true;
    }

    /**
     * Returns null instead of throwing when the dictionary raises exception v, which lets readInfo
     * fall back to the raw text.
     */
    private Date readCreationDate(com.belvovio.metadata.internal.c.a.pd.aI info) {
        try {
            return info.getCreationDate();
        } catch (com.belvovio.metadata.internal.c.a.pd.exceptions.v ex) {
        }
        return null;
    }

    /**
     * Gives the same fallback as readCreationDate, for the modification date.
     */
    private Date readModifiedDate(com.belvovio.metadata.internal.c.a.pd.aI info) {
        try {
            return info.ilA();
        } catch (com.belvovio.metadata.internal.c.a.pd.exceptions.v ex) {
        }
        return null;
    }
}

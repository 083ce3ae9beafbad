/*
 * Moves document properties between a DocumentProperties object and a package part's
 * core-properties XML, using the reader and writer that PartSerializer supplies. Reading scans the
 * part for the coreProperties element and copies its fields onto the target. Writing fills a
 * CoreProperties from the source and serialises it under the same element name. Each method
 * brackets its work with the matching begin and end calls. Both directions cast to
 * DocumentPropertiesImpl for the three date fields, so any other DocumentProperties implementation
 * fails with a ClassCastException.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.dom.CoreProperties;
import com.belvovio.metadata.internal.tablestyles.internal.globalization.CultureProvider;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.ItemBase;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PackagePart;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PartSerializer;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PartSource;
import com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringExtensions;

class CorePropertiesWriter extends PartSerializer {
    public CorePropertiesWriter(PackagePart container, ItemBase part) {
        super(container, part);
    }

    public CorePropertiesWriter(PackagePart container, PartSource source) {
        super(container, source);
    }

    void readCoreProperties(DocumentProperties props) {
        beginRead();
        while (getReader().read()) {
            // Only an element in the core-properties namespace named coreProperties is mapped. The
            // loop keeps reading afterwards, so a later match would overwrite the values again.
            if (getReader().getNodeType() == 1 && "http://schemas.openxmlformats.org/package/2006/metadata/core-properties".equals(getReader().getNamespaceURI()) && getReader().getLocalName().equals("coreProperties")) {
                CoreProperties coreProperties = new CoreProperties(getReader());
                props.setTitle(coreProperties.getTitle());
                props.setAuthor(coreProperties.getCreator());
                props.setSubject(coreProperties.getSubject());
                props.setKeywords(coreProperties.getKeywords());
                // Every literal _x000d_ token is stripped from the description before it becomes
                // Comments.
                props.setComments(StringExtensions.replaceString(coreProperties.getDescription(), "_x000d_", ""));
                props.setCategory(coreProperties.getCategory());
                props.setContentStatus(coreProperties.getContentStatus());
                props.setContentType(coreProperties.getContentType());
                ((DocumentPropertiesImpl) props).setCreated(coreProperties.getCreated().unwrap());
                ((DocumentPropertiesImpl) props).setModified(coreProperties.getModified().unwrap());
                ((DocumentPropertiesImpl) props).setLastPrinted(coreProperties.getLastPrinted().unwrap());
                props.setLastSavedBy(coreProperties.getLastModifiedBy());
                int revisionNumber = 0;

                int[] parsedRevision = {0};
                // tryParse reports the parsed int through the one-slot array. When the revision
                // text does not parse, setRevisionNumber is not called and props keeps its
                // previous revision.
                if (IntegerFormatter.tryParse(coreProperties.getRevision(), parsedRevision)) {
                    revisionNumber = parsedRevision[0];
                    props.setRevisionNumber(revisionNumber);
                } else {
                    revisionNumber = parsedRevision[0];
                }
            }

        }
        endRead();
    }

    void writeCoreProperties(DocumentProperties props) {
        beginWrite();
        CoreProperties coreProperties = new CoreProperties();
        coreProperties.setTitle(props.getTitle());
        coreProperties.setCreator(props.getAuthor());
        coreProperties.setSubject(props.getSubject());
        coreProperties.setKeywords(props.getKeywords());
        coreProperties.setDescription(props.getComments());
        coreProperties.setCategory(props.getCategory());
        coreProperties.setContentStatus(props.getContentStatus());
        coreProperties.setContentType(props.getContentType());
        coreProperties.setCreated(((DocumentPropertiesImpl) props).getCreated().unwrap());
        coreProperties.setModified(((DocumentPropertiesImpl) props).getModified().unwrap());
        coreProperties.setLastPrinted(((DocumentPropertiesImpl) props).getLastPrinted().unwrap());
        coreProperties.setLastModifiedBy(props.getLastSavedBy());
        // The revision is written as text formatted with the culture from CultureProvider, the
        // reverse of the parse done on read.
        coreProperties.setRevision(IntegerFormatter.format(props.getRevisionNumber(), CultureProvider.getCulture()));
        coreProperties.write(null, getWriter(), "coreProperties");
        endWrite();
    }
}

/*
 * Builds the XMP schema object for a namespace. It checks the arguments and looks up the URI among
 * seven known namespaces. A match yields a dedicated schema type, and any other URI yields a
 * generic XmpSchema that carries the given prefix and URI.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p470;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DataSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.xmp2.XmpSchema;
import com.belvovio.metadata.internal.c.a.pd.internal.l59l.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.l59u.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.l59v.LineLinker;
import com.belvovio.metadata.internal.c.a.pd.internal.l59t.PdfSchema;
import com.belvovio.metadata.internal.c.a.pd.internal.l59j.MediaManagementSchema;
import com.belvovio.metadata.internal.c.a.pd.internal.l59h.RightsSchema;
import com.belvovio.metadata.internal.c.a.pd.internal.l59p.XapSchema;

/**
 * Factory to create well-known XMP schemas
 */
public final class XmpSchemaFactory {
    /**
     * Entry order matters: the position of each URI is its case number in createSchema, so
     * inserting or reordering entries changes which class is built.
     */
    private final static KeywordTable knownNamespaces = new KeywordTable(
            // DublinCore
            "http://purl.org/dc/elements/1.1/",
            // PDF
            "http://ns.adobe.com/pdf/1.3/",
            // Photoshop
            "http://ns.adobe.com/photoshop/1.0/",
            // DM
            "http://ns.adobe.com/xmp/1.0/DynamicMedia/",
            // MM
            "http://ns.adobe.com/xap/1.0/mm/",
            // Rights
            "http://ns.adobe.com/xap/1.0/rights/",
            // XMP
            "http://ns.adobe.com/xap/1.0/"
    );

    /**
     * Prefix and URI must be non-empty whatever checkUri is; the URI format is validated only when
     * checkUri is true.
     */
    public static XmpSchema createSchema(String prefix, String namespaceUri, boolean checkUri) {
        // validate arguments
        if (StringHelper.isNullOrEmpty(prefix))
            throw new ArgumentNullException("prefix", "Prefix could not be null or empty");
        if (StringHelper.isNullOrEmpty(namespaceUri))
            throw new ArgumentNullException("namespaceUri", "NamespaceURI could not be null or empty");
        if (checkUri && !DataSource.isValidUri(namespaceUri, 1))
            throw new ArgumentException("NamespaceURI is not valid", "namespaceUri");

        // Only the index found for namespaceUri decides the class; a URI missing from the table
        // falls to the default branch.
        switch (knownNamespaces.findIndex(namespaceUri)) {
            case 0:
                // The known schemas in cases 0 to 5 are built without arguments, so the given
                // prefix and URI are not passed to them.
                return new ItemDictionary();
            case 1:
                return new PdfSchema();
            case 2:
                return new LineLinker();
            case 3:
                return new DictionaryEntry2();
            case 4:
                return new MediaManagementSchema();
            case 5:
                return new RightsSchema();
            case 6:
                // Only case 6 and the default keep the caller's prefix and URI.
                return new XapSchema(prefix, namespaceUri);
            default:
                return new XmpSchema(prefix, namespaceUri);
        }
    }

    /**
     * Declare private constructor
     */
    private XmpSchemaFactory() {
    }
}

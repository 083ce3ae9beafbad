/*
 * Holds the render settings of a 3D view. One constructor parses each dictionary of an existing
 * array into a settings object, in array order. The other starts with no settings and a new array
 * in the document's registry. Both keep the owning document and view.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.c.a.pd.internal.model.DictionaryBase;
import com.belvovio.metadata.internal.c.a.pd.internal.model.FilterArray;
import com.belvovio.metadata.internal.c.a.pd.internal.model.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.model.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.util.CastHelper;

/**
 Represents a list of 3D render settings.
*/
public class Pdf3DRenderSettingsList {

    private DictionaryBase documentRef;

    private FilterArray items;

    private PdfDocument document;

    private GenericList<Pdf3DRenderSettings> settings;

    Pdf3DView view;

    Pdf3DRenderSettingsList(PdfDocument document, Pdf3DView view, FilterArray items) {
        this.document = document;
        this.view = view;
        this.documentRef = CastHelper.cast(document.getEngineDocument().getRegistry(), DictionaryBase.class);
        this.items = items;
        this.settings = new GenericList<Pdf3DRenderSettings>();
        // An empty array leaves the settings list empty.
        if (this.items.count() != 0) {
            for (PdfDictionary item : this.items) {
                this.settings.addItem(new Pdf3DRenderSettings(item.asDictionary()));
            }
        }
    }

    Pdf3DRenderSettingsList(PdfDocument document, Pdf3DView view) {
        this.document = document;
        this.view = view;
        this.documentRef = CastHelper.cast(document.getEngineDocument().getRegistry(), DictionaryBase.class);
        // The new empty array is created in the document registry but is not attached to any
        // dictionary here.
        this.items = new PdfArray(documentRef);
        this.settings = new GenericList<Pdf3DRenderSettings>();
    }
}

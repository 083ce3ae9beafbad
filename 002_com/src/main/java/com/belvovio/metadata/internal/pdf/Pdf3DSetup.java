/*
 * Builds the 3D setup of an annotation from its dictionary at construction. The 3DD entry becomes
 * the annotation data, the 3DV entry picks the owner's default view, and the VA array, when
 * present, supplies the scene's views. Render mode and lighting are taken only from a 3DV given as
 * a dictionary. removeView later detaches the owner from the shared 3D data.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.c.a.pd.internal.model.DictionaryBase;
import com.belvovio.metadata.internal.c.a.pd.internal.model.FilterArray;
import com.belvovio.metadata.internal.c.a.pd.internal.model.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.model.PdfReference;
import com.belvovio.metadata.internal.c.a.pd.internal.util.CastHelper;

/**
 Holds the 3D data, views and display settings of a 3D annotation.
*/
public class Pdf3DSetup {

    private Pdf3DAnnotation owner;

    private Pdf3DLightingScheme lighting;

    private RenderMode renderMode;

    final Pdf3DAnnotation getOwner() {
        return owner;
    }

    final void setOwner(Pdf3DAnnotation value) {
        owner = value;
    }

    private DictionaryBase document;

    Pdf3DAnnotationData annotation;

    boolean defaultView = false;

    /**
     Gets the scene.
    */
    public Scene getScene() {
        return annotation.scene;
    }

    final Pdf3DView getView() {
        if (getOwner() == null) {
            return null;
        }

        return  (getOwner()).view;
    }

    Pdf3DSetup(PdfReference reference, PdfDocument pdf, Pdf3DAnnotation owner) {
        this.document = CastHelper.cast(pdf.getEngineDocument().getRegistry(), DictionaryBase.class);
        setOwner(owner);
        // 3DD must exist and be a reference, since its reference is taken at once.
        PdfDictionary data3D = reference.resolve().asDictionary().get("3DD");
        PdfReference link = data3D.asReference();
        link.getObjectId();
        this.annotation = new Pdf3DAnnotationData(pdf, data3D);
        this.annotation.setup = this;
        PdfDictionary viewDict = owner.getDictionary().get("3DV");
        if (viewDict != null && viewDict.asDictionary() != null) {
            // A 3DV dictionary becomes the owner's view directly and keeps its reference when it
            // is stored indirectly.
            owner.view = new Pdf3DView(viewDict.asDictionary(), pdf, this, true);
            if (viewDict.isReference()) {
                owner.view.reference = viewDict.asReference();
            }

            this.renderMode = owner.view.getRenderMode();
            this.lighting = owner.view.getLightingScheme();
        }

        // Each VA entry becomes a view added to the scene in array order and keeps its reference
        // when indirect.
        if (data3D.asDictionary().containsKey("VA") && data3D.asDictionary().get("VA").asArray() != null) {
            FilterArray views = data3D.asDictionary().get("VA").asArray();
            this.getScene().setViewArray(views);
            for (int i = 0; i < views.count(); i++) {
                PdfDictionary pdfDictionary = views.get(i);
                Pdf3DView view = new Pdf3DView(pdfDictionary, pdf, this);
                if (pdfDictionary.isReference()) {
                    view.reference = pdfDictionary.asReference();
                }

                this.getScene().addView(view);
            }
        }

        // 3DV may also be a name string or a zero-based index, and either one replaces the owner's
        // view with a scene lookup. Scene views are looked up from 1, so index 0 maps to
        // getView(1).
        if (viewDict != null && this.getScene() != null && this.getScene().getViews() != null) {
            if (viewDict.asString() != null) {
                String name = viewDict.asString().extractText();
                owner.view = this.getScene().findView(name);
            }

            if (viewDict.asNumber() != null) {
                int index = viewDict.asNumber().toInt();
                owner.view = this.getScene().getView(index + 1);
            }
        }
    }

    /**
     * When the owner is the only annotation using the 3D data, the data's object is removed from
     * its object table. Otherwise only the owner's entry, keyed by its object id, is removed from
     * the data's annotation map.
     */
    void removeView() {
        if (annotation.annotations.size() == 1) {
            PdfReference reference = annotation.source.getReference();
            reference.getObjectTable().remove(reference);
        } else {
            annotation.annotations.removeItemByKey(getOwner().getEngineObject().getObjectId());
        }
    }
}

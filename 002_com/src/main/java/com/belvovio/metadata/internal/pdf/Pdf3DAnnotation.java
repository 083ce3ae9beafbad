/*
 * Wraps a 3D annotation on a page and builds its setup (3D data and views) at construction. When
 * the normal appearance has XObjects, their content is copied into a stream. With exactly one
 * XObject that one is used; with several, the name comes from the first Do operator in the N form.
 * detachContents empties the N form's XObjects and clears the appearance, while initHook also
 * removes the appearance object from its object table and asks the setup to drop this annotation's
 * 3D data or entry.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.c.a.pd.internal.model.DictionaryBase;
import com.belvovio.metadata.internal.c.a.pd.internal.model.PdfReference;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.ResourceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.util.CastHelper;

public final class Pdf3DAnnotation extends PageContext {
    Pdf3DAnnotation(PdfReference reference, PdfDocument document) {
        super(reference, document);
        document2 = CastHelper.cast(ownerDocument.getEngineDocument().getRegistry(), DictionaryBase.class);
        setup = new Pdf3DSetup(reference, document, this);
        setup.setOwner(this);
        if (getAppearance().containsKey("N") == true) {
            if (getNormalAppearance() != null) {
                if (getNormalAppearance().getResources().getXObjects().size() == 1) {
                    stream = new ResourceStream();
                    getNormalAppearance().getResources().getXObjects().getItem(1).save(stream);
                } else if (getNormalAppearance().getResources().getXObjects().size() != 0) {
                    // The argument text of the first Do operator in the N form gives the name of
                    // the XObject to copy.
                    String xObjectName = getAppearance().getForm("N").getContents().getOperators().findByName("Do").getAt(0).getArguments().toString();
                    // XObject indexes run from 1 to size. If several names match, the last match
                    // wins; if none match, the stream stays null.
                    for (int i = 1; i <= getNormalAppearance().getResources().getXObjects().size(); i++) {
                        if (StringExtensions.areEqual(getNormalAppearance().getResources().getXObjects().getItem(i).getName(), xObjectName)) {
                            stream = getNormalAppearance().getResources().getXObjects().getItem(i).streamObject.getStreamSource().getCopy();
                        }
                    }

                }
            }

        }
    }

    private Pdf3DSetup setup;

    int pageIndex = 1;

    private DictionaryBase document2;

    private FormXObject form;

    private Stream stream;

    @Override
    public AnnotationType getAnnotationModel() {
        return AnnotationType.PDF3D;
    }

    public void detachContents() {

        form = getAppearance().getForm("N");
        if (form != null) {
            if (form.getResources().getXObjects().size() != 0) {
                form.getResources().getXObjects().removeAll();
            }
        }
        getAppearance().clear();

    }

    Pdf3DView view;

    @Override
    void initHook() {
        // The XObjects are removed before the appearance reference is dropped from its object
        // table, and only then does the setup remove the 3D data or this annotation's entry in it.
        final PdfReference reference = getNormalAppearance().reference;
        getNormalAppearance().getResources().getXObjects().removeAll();
        reference.getObjectTable().remove(reference);
        setup.removeView();
    }

}

/*
 * Finds form XObjects reachable from page resources and hands each form's resource dictionary,
 * with its page number, to a FontTreeVisitor. walkPages gives each page a fresh processed list,
 * while collectResources lets the caller supply one that lasts across calls. Nested forms are
 * visited before the form containing them, and a depth counter bounds the recursion.
 */
package com.belvovio.metadata.internal.vendor.engine.pd.internal.fonttools;

import com.belvovio.metadata.internal.shaded.vendor.pd.PdfDocument;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.objects.FontSubsetInfo;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.pages.PageNode;

/**
 * Обходчик ресурсов страниц. Находит XForms и передаёт их ресурсы обработчику
 */
public class PageResourceWalker implements PageWalker {

    /**
     * A call at depth 32 examines the first level of forms and each nested call lowers the depth
     * by one, so forms up to 33 levels deep are visited.
     */
    private static final int DEFAULT_DEPTH = 32;

    private PdfDocument pdfDocument;

    public PageResourceWalker(PdfDocument pdfDocument) {
        this.pdfDocument = pdfDocument;
    }

    /**
     * Обходит страницы документа и выполняет сканирование ресурсов
     * @param visitor Интерфейс, который выполняет обработку ресурсов
     */
    @Override
	public void walkPages(FontTreeVisitor visitor) {
        int totalPages = pdfDocument.getPages().getPageTree().getRoot().getCount();

        for (int pageNumber = 1; pageNumber < totalPages + 1; pageNumber++) {
            PageNode page = pdfDocument.getPages().getPageTree().getPage(pageNumber);

            PdfDictionary3 resources = page.getPage().getResources();
            // A fresh list per page means a form shared by several pages is reported once for each
            // page.
            GenericList<Integer> processedXobjects = new GenericList<Integer>();

            collectResourcesRecursive(resources, processedXobjects, 0, visitor, pageNumber, DEFAULT_DEPTH);
        }

    }

    /**
     * Обходит ресурсы
     * @param resources словарь ресурсов
     * @param processedXobjects список обработанных ресурсов
     * @param currentObjectNumber Номер объекта ресурса
     * @param visitor Интерфейс обработчика шрифтов
     * @param pageNumber Номер страницы в которой находится ресурс
     */
    public static void collectResources(PdfDictionary3 resources, GenericList<Integer> processedXobjects, int currentObjectNumber, FontTreeVisitor visitor, int pageNumber) {
        collectResourcesRecursive(resources, processedXobjects, currentObjectNumber, visitor, pageNumber, DEFAULT_DEPTH);
    }

    private static void collectResourcesRecursive(PdfDictionary3 resources, GenericList<Integer> processedXobjects, int currentObjectNumber, FontTreeVisitor visitor, int pageNumber, int maxDepth) {

        if (resources == null || !resources.containsKey("XObject")) {
            return;
        }

        PdfDictionary3 fonts = resources.getEntry("XObject").getDictionary();
        if (fonts == null) {
            return;
        }

        for (String fontKey : fonts.getKeys()) {
            try {
                // Non-stream entries and forms without Resources are skipped; a runtime failure
                // drops only the current entry.
                FontSubsetInfo form = fonts.getEntry(fontKey).getStreamDictionary();
                if (form == null || !form.containsKey("Resources")) {
                    continue;
                }

                int objectNumber = form.getReference().getNumber();
                if (processedXobjects.containsItem(objectNumber)) {
                    continue;
                }

                // The form being expanded is added to processedXobjects only after its children,
                // so this test is what stops a form that lists itself in its own resources from
                // recursing into itself.
                if (currentObjectNumber == objectNumber) {
                    continue;
                }

                PdfDictionary3 formResources = form.getEntry("Resources").getDictionary();

                if (formResources == null) {
                    continue;
                }

                // Children are handled before this form is visited; at depth 0 nested forms are no
                // longer examined, but this form is still visited.
                if (formResources.containsKey("XObject") && maxDepth > 0) {
                    collectResourcesRecursive(formResources, processedXobjects, objectNumber, visitor, pageNumber, maxDepth - 1);
                }

                visitor.visitFont(formResources, pageNumber);
                processedXobjects.addItem(objectNumber);
            } catch (RuntimeException ignored) {
            }
        }

    }
}

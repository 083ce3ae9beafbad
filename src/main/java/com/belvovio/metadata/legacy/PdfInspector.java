package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.pd.Document;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Inspects a PDF document for hidden data (annotations, attachments, bookmarks, form fields,
 * digital signatures) and removes it.
 */
final class PdfInspector {
    private PdfDocument document;

    void setDocument(PdfDocument document) {
        this.document = document;
    }

    PdfInspectionResult inspect(byte options) {
        PDDocument pdf = getDocument();
        PdfInspectionResult result = new PdfInspectionResult();
        try {
            if (selects(options, PdfInspectorOptionsEnum.Annotations)) {
                ItemList<PdfAnnotation> annotations = new ItemList<PdfAnnotation>();
                int pageIndex = 0;
                for (PDPage page : pdf.getPages()) {
                    for (PDAnnotation item : page.getAnnotations()) {
                        PdfAnnotation annotation = new PdfAnnotation();
                        annotation.setName(item.getAnnotationName());
                        annotation.setContents(item.getContents());
                        annotation.setPageIndex(pageIndex);
                        annotations.add(annotation);
                    }
                    pageIndex++;
                }
                result.setAnnotations(annotations.toArrayOf(new PdfAnnotation[0]));
            }
            if (selects(options, PdfInspectorOptionsEnum.Attachments)) {
                ItemList<PdfAttachment> attachments = new ItemList<PdfAttachment>();
                PDDocumentNameDictionary names = pdf.getDocumentCatalog().getNames();
                if (names != null && names.getEmbeddedFiles() != null && names.getEmbeddedFiles().getNames() != null) {
                    for (Map.Entry<String, PDComplexFileSpecification> item : names.getEmbeddedFiles().getNames().entrySet()) {
                        PdfAttachment attachment = new PdfAttachment();
                        attachment.setName(item.getKey());
                        attachment.setDescription(item.getValue().getFileDescription());
                        if (item.getValue().getEmbeddedFile() != null) {
                            attachment.setMIMEType(item.getValue().getEmbeddedFile().getSubtype());
                        }
                        attachments.add(attachment);
                    }
                }
                result.setAttachments(attachments.toArrayOf(new PdfAttachment[0]));
            }
            if (selects(options, PdfInspectorOptionsEnum.Bookmarks)) {
                ItemList<PdfBookmark> bookmarks = new ItemList<PdfBookmark>();
                addBookmarks(pdf.getDocumentCatalog().getDocumentOutline(), bookmarks);
                result.setBookmarks(bookmarks.toArrayOf(new PdfBookmark[0]));
            }
            if (selects(options, PdfInspectorOptionsEnum.FormFields)) {
                ItemList<PdfFormField> fields = new ItemList<PdfFormField>();
                PDAcroForm form = pdf.getDocumentCatalog().getAcroForm();
                if (form != null) {
                    for (PDField item : form.getFieldTree()) {
                        PdfFormField field = new PdfFormField();
                        field.setName(item.getFullyQualifiedName());
                        field.setValue(item.getValueAsString());
                        fields.add(field);
                    }
                }
                result.setFields(fields.toArrayOf(new PdfFormField[0]));
            }
            if (selects(options, PdfInspectorOptionsEnum.DigitalSignatures)) {
                ItemList<DigitalSignature> signatures = new ItemList<DigitalSignature>();
                for (PDSignature item : pdf.getSignatureDictionaries()) {
                    DigitalSignature signature = new DigitalSignature();
                    signature.setComments(item.getReason());
                    signature.setCertificateSubject(item.getName());
                    if (item.getSignDate() != null) {
                        signature.setSignTime(com.belvovio.metadata.internal.c.a.ms.e.DateTime.fromDate(item.getSignDate().getTime()));
                    }
                    signatures.add(signature);
                }
                result.setDigitalSignatures(signatures.toArrayOf(new DigitalSignature[0]));
            }
        } catch (IOException e) {
            throw new BelvoVioMetadataException(e.getMessage());
        }
        return result;
    }

    void clean(byte options) {
        PDDocument pdf = getDocument();
        if (selects(options, PdfInspectorOptionsEnum.Annotations)) {
            for (PDPage page : pdf.getPages()) {
                page.setAnnotations(new ArrayList<PDAnnotation>());
            }
        }
        PDDocumentNameDictionary names = pdf.getDocumentCatalog().getNames();
        if (selects(options, PdfInspectorOptionsEnum.Attachments) && names != null) {
            names.setEmbeddedFiles(null);
        }
        if (selects(options, PdfInspectorOptionsEnum.Bookmarks)) {
            pdf.getDocumentCatalog().setDocumentOutline(null);
        }
        if (selects(options, PdfInspectorOptionsEnum.FormFields) || selects(options, PdfInspectorOptionsEnum.DigitalSignatures)) {
            pdf.getDocumentCatalog().setAcroForm(null);
            // The fields' widgets stand on the pages as annotations and go with the form.
            try {
                for (PDPage page : pdf.getPages()) {
                    page.setAnnotations(page.getAnnotations(annotation -> !(annotation instanceof PDAnnotationWidget)));
                }
            } catch (IOException e) {
                throw new BelvoVioMetadataException(e.getMessage());
            }
        }
    }

    private static boolean selects(byte options, byte option) {
        return options == PdfInspectorOptionsEnum.All || options == option;
    }

    private static void addBookmarks(PDOutlineNode node, ItemList<PdfBookmark> bookmarks) {
        if (node == null) {
            return;
        }
        for (PDOutlineItem item : node.children()) {
            PdfBookmark bookmark = new PdfBookmark();
            bookmark.setTitle(item.getTitle());
            bookmarks.add(bookmark);
            addBookmarks(item, bookmarks);
        }
    }

    private PDDocument getDocument() {
        return ((Document) document.getInstance()).getDocument();
    }
}

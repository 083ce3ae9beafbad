/*
 * Prepares a document for a PDF 2.0 target and writes an XML compliance log describing the version
 * change. process is the entry point: it copies the log flag from the context and, only for a 2.0
 * target, first rejects unsuitable encryption. It then strips font descriptor and ProcSet entries,
 * removes some signatures and UR3 permissions, and finally calls writeComplianceLog. That method
 * steps the header version down one minor version at a time to the target, handing each step to a
 * converter from ConverterFactory, then rewrites the header and catalog version. logEnabled is the
 * only shared state and is read when each step converter is created.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.render;

import com.belvovio.metadata.internal.pdf.AcroFormField;
import com.belvovio.metadata.internal.pdf.Owner;
import com.belvovio.metadata.internal.pdf.PdfDocument;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.SeriesCollection2;
import com.belvovio.metadata.internal.pdf.ConversionContext;
import com.belvovio.metadata.internal.pdf.TextWrapper;
import com.belvovio.metadata.internal.pdf.LegacySignature;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.pdf.Signature;
import com.belvovio.metadata.internal.pdf.SignatureField;
import com.belvovio.metadata.internal.c.a.pd.exceptions.ConversionException;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.BaseFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.CharSet;
import com.belvovio.metadata.internal.fonts.CidSet;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.CompositeFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.TrueTypeFont;
import com.belvovio.metadata.internal.c.a.pd.internal.type0.Type0Font;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfName;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.model.DocumentStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.model.FormatVersions;
import com.belvovio.metadata.internal.c.a.pd.internal.converters.ConverterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.ContentParser;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.FontOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.content.OperatorGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.util.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.signatures.SignatureReference;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Convert;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NumberParser;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Path;

public class Pdf20ComplianceHandler implements PdfConverter {
    /**
     * Set in process and passed to every step converter; stays false if writeComplianceLog is
     * called without process having run first.
     */
    private boolean logEnabled;

    @Override
    public boolean writeComplianceLog(XmlWriter writer, SeriesCollection2 seriesCollection2, PdfDocument pdfDocument,
                                      boolean validateSourceMetadata, int originalPageCount) {
        // The header version is read here as the loop's starting point and then overwritten with
        // the target version after the loop.
        final DocumentStructure info = pdfDocument.getInternals().getFile().getStructure();
        writer.writeStartElement("Compliance");

        writer.writeAttribute("Name", "Log");
        // validateSourceMetadata only picks this label here; it is also forwarded unchanged to
        // each step converter.
        writer.writeAttribute("Operation", validateSourceMetadata ? "Validation" : "Conversion");
        writer.writeElement("Version", "1.0");
        writer.writeElement("Copyright", "Copyright (c) 2001-2024 Example Corp. All Rights Reserved.");
        // Records the moment the log is written, in the default string form of the current time.
        writer.writeElement("Date", DateTime.getNow().toString());

        writer.writeStartElement("File");
        writer.writeAttribute("Version", NumberParser.format(info.getHeader().getVersion(), "0.0"));
        writer.writeAttribute("Name", getSourceName(pdfDocument));
        // The page count comes from the file structure, while the originalPageCount argument is
        // only forwarded to the step converters.
        writer.writeAttribute("Pages", info.getPages().getCount().toString());

        // Versions are scaled by ten so that one loop decrement is one minor version, e.g. a 2.0
        // header becomes 20. originalVersion uses the same scale, as the division by
        // logItemVersion below shows. For header 2.0 and a target of 17 the loop logs 2.0→1.9,
        // 1.9→1.8 and 1.8→1.7. If the header is already at or below the target, no Conversion
        // element is written.
        int logItemVersion = 10;
        double originalVersion = FormatVersions.toVersionNumber(seriesCollection2);
        SeriesCollection2 currentTargetVersion;

        // Step down one minor version at a time, logging each conversion
        for (double currentVersion = Convert.toDouble(logItemVersion * info.getHeader().getVersion());
             currentVersion > originalVersion;
             currentVersion--) {

            // The step converter writes its own log inside this element, so the element is closed
            // only after that call returns.
            writer.writeStartElement("Conversion");
            writer.writeAttribute("From", NumberParser.format(currentVersion / logItemVersion, "0.0"));
            writer.writeAttribute("To", NumberParser.format((currentVersion - 1) / logItemVersion, "0.0"));

            // Each step targets the version one below the current one, and that target is passed
            // on as the converter's SeriesCollection2 argument.
            currentTargetVersion = FormatVersions.fromVersionNumber((int) (currentVersion - 1));
            VersionConverter converter = ConverterFactory.create(currentTargetVersion);
            converter.setLogEnabled(logEnabled);
            converter.writeComplianceLog(writer, currentTargetVersion, pdfDocument, validateSourceMetadata, originalPageCount);
            writer.writeEndElement();
        }

        // Calculate and set the updated pdf version
        info.getHeader().setVersion(originalVersion / logItemVersion);
        info.getCatalog().setVersionName(new PdfName(NumberParser.format(info.getHeader().getVersion(), "0.0",
                CultureInfo.getInvariantCulture().getNumberFormat())));

        // Remove the Extensions entry from the catalog
        if (info.getCatalog().getEntries().containsKey("Extensions")) {
            info.getCatalog().getEntries().remove("Extensions");
        }

        // Closes File and then Compliance. The method returns true whenever it finishes, and
        // exceptions from step converters propagate instead.
        writer.writeEndElement();
        writer.writeEndElement();
        writer.flush();
        return true;
    }

    @Override
    public boolean process(ConversionContext migrationContext) {
        // Stored first so the step converters created in writeComplianceLog see the context's
        // setting.
        logEnabled = migrationContext.isLogEnabled();
        // Encryption is checked before any cleanup, so a rejected document throws before its
        // fonts, signatures or permissions are touched. Other targets skip all cleanup and go
        // straight to logging.
        if (migrationContext.getTargetFormat() == SeriesCollection2.v_2_0) {
            validateEncryption(ObjectBridge.getDocument(migrationContext));
            for (Page page : ObjectBridge.getDocument(migrationContext).getPages()) {
                cleanPageFonts(page);
            }
            cleanAnnotations(ObjectBridge.getDocument(migrationContext));
            removeUr3Extension(ObjectBridge.getDocument(migrationContext));
        }

        // The header and catalog changes in writeComplianceLog are applied to the document
        // returned for logging.
        return writeComplianceLog(ObjectBridge.getLogWriter(migrationContext), migrationContext.getTargetFormat(),
                ObjectBridge.getLogDocument(migrationContext), ObjectBridge.isValidation(migrationContext),
                migrationContext.getOriginalPageCount());
    }

    /**
     * Walks every font operator in the page content. For each font type that matches, the entry is
     * removed from the descriptor dictionary and the descriptor model's matching field is cleared,
     * so the two stay in agreement. The three type checks are independent, so a font matching more
     * than one is cleaned by each.
     */
    private void cleanPageFonts(Page page) {
        for (OperatorGroup group : new ContentParser(page, page.getResources(), page.getContents())
                .parse(StringUtils.EMPTY, false)) {
            for (int i = 0; i < group.getOperators().length; i++) {
                final FontOperator fo = group.getOperators()[i];
                final BaseFont baseFont = fo.getFontResource().getFont();
                final CompositeFont compositeFont = CastHelper.tryCast(baseFont, CompositeFont.class);
                if (compositeFont != null && compositeFont.getDescriptor() != null) {
                    final FontDescriptor descriptor = CastHelper.tryCast(compositeFont.getDescriptor(), FontDescriptor.class);
                    if (descriptor != null && descriptor.getDictionary().containsKey("CIDSet")) {
                        descriptor.getDictionary().remove("CIDSet");
                        compositeFont.getDescriptor().setCidSet((CidSet) null);
                    }
                }

                final Type0Font cidFont = CastHelper.tryCast(baseFont, Type0Font.class);
                if (cidFont != null && cidFont.getDescendantFont().getDescriptor() != null) {
                    final FontDescriptor descriptor = CastHelper.tryCast(cidFont.getDescendantFont().getDescriptor(),
                            FontDescriptor.class);
                    if (descriptor != null && descriptor.getDictionary().containsKey("CIDSet")) {
                        descriptor.getDictionary().remove("CIDSet");
                        cidFont.getDescendantFont().getDescriptor().setCidSet((CidSet) null);
                    }
                }

                final TrueTypeFont ttFont = CastHelper.tryCast(baseFont, TrueTypeFont.class);
                if (ttFont != null && ttFont.getDescriptor() != null) {
                    final FontDescriptor descriptor = CastHelper.tryCast(ttFont.getDescriptor(), FontDescriptor.class);
                    if (descriptor != null && descriptor.getDictionary().containsKey("CharSet")) {
                        descriptor.getDictionary().remove("CharSet");
                        ttFont.getDescriptor().setCharSet((CharSet) null);
                    }
                }

                // ProcSet is removed from the resource dictionary seen by each font operator, not
                // only from the page's own resources.
                if (fo.getResourceDictionary().containsKey("ProcSet")) {
                    fo.getResourceDictionary().remove("ProcSet");
                }
            }

            // This runs once per operator group, and the containsKey check makes repeats harmless.
            // A page whose content yields no groups keeps its ProcSet.
            if (ObjectBridge.getResourceDictionary(page.getResources()).containsKey("ProcSet")) {
                ObjectBridge.getResourceDictionary(page.getResources()).remove("ProcSet");
            }
        }
    }

    /**
     * Only signature fields that carry a signature are examined. TextWrapper and LegacySignature
     * signatures are removed outright, and every examined signature is also passed to the UR3
     * check.
     */
    private void cleanAnnotations(PdfDocument pdfDocument) {
        // The raw double cast lets the collection from getFields be iterated as AcroFormField.
        for (AcroFormField field : (Iterable<AcroFormField>) (Iterable) pdfDocument.getFields()) {
            final SignatureField annotation = CastHelper.tryCast(field, SignatureField.class);
            if (annotation != null && annotation.getSignature() != null) {
                final Signature ad = annotation.getSignature();
                // Signatures of these types are removed
                if (CastHelper.isInstance(ad, TextWrapper.class)
                        || CastHelper.isInstance(ad, LegacySignature.class)) {
                    ObjectBridge.removeSignature(ad);
                }

                removeUr3Action(ad);
            }
        }
    }

    /**
     * Removes the signature when one of its references names UR3 as its transform method. A null
     * reference list is skipped.
     */
    private void removeUr3Action(Signature ad) {
        if (ad.getReferences() != null) {
            for (SignatureReference reference : ad.getReferences()) {
                if ("UR3".equals(reference.getTransformMethod().toString())) {
                    ObjectBridge.removeSignature(ad);
                }
            }
        }
    }

    // Removes the UR3 entry from the permissions
    private void removeUr3Extension(PdfDocument doc) {
        // A missing permissions dictionary or a missing UR3 key leaves the document unchanged.
        if (doc.getInternals().getSecurity().getPermissions() != null
                && doc.getInternals().getSecurity().getPermissions().containsKey("UR3")) {
            doc.getInternals().getSecurity().getPermissions().remove("UR3");
        }
    }

    /**
     * Unencrypted documents pass. For encrypted ones, V must be at least 5, R must be exactly 6,
     * and neither RC4 algorithm is allowed. A missing V or R key skips that check. For example,
     * V=4 with R=4 fails on V first, and V=5 with R=6 still fails if RC4x128 is in use.
     */
    private void validateEncryption(PdfDocument doc) {
        if (!doc.isEncrypted()) {
            return; // no encryption
        }

        if (doc.getInternals().getSecurity().getEncryptDictionary().containsKey("V")) {
            if (CastHelper.tryCast(doc.getInternals().getSecurity().getEncryptDictionary().get("V"),
                    PdfNumber.class).intValue() < 5) {
                throw new ConversionException(
                        "The value of V should be 5 in PDF 2.0. Use encrypt manually, with usePdf20 as true. Then try to convert again.");
            }
        }

        if (doc.getInternals().getSecurity().getEncryptDictionary().containsKey("R")) {
            if (CastHelper.tryCast(doc.getInternals().getSecurity().getEncryptDictionary().get("R"),
                    PdfNumber.class).intValue() != 6) {
                throw new ConversionException(
                        "The value of R should be 6 in PDF 2.0. Use encrypt manually, with usePdf20 as true. Then try to convert again.");
            }
        }

        final Owner algorithm = doc.getInternals().getSecurity().getSecurityHandler().getAlgorithm();
        if (algorithm == Owner.RC4x40 || algorithm == Owner.RC4x128) {
            throw new ConversionException(
                    "Algorithm RC4 is deprecated in PDF 2.0. Use encrypt manually, with CryptoAlgorithm as AES. Then try to convert again.");
        }
    }

    /**
     * A null or empty file name gives an empty Name attribute. Otherwise only the last path
     * component is kept, e.g. a path ending in docs/in.pdf yields in.pdf.
     */
    private String getSourceName(PdfDocument pdfDocument) {
        if (StringUtils.isNullOrEmpty(pdfDocument.getFileName())) {
            return StringUtils.EMPTY;
        }
        return Path.getFileName(pdfDocument.getFileName());
    }
}

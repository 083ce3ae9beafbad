/*
 * Serialises a ChartWorkbook into a package that is written to a stream, and each instance may do
 * this once. The steps run in a fixed order: pending state is flushed, worksheets are prepared,
 * the workbook part is created with content matching the book's save format, and its relationships
 * are written and registered. Then the workbook body, core, app and custom properties, styles and
 * shared strings are written, and the package is saved. A WorkbookContext built per call holds the
 * package and the book, and it is handed to every part writer.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.core.engine.model.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.engine.model.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.core.engine.model.internal.packaging.AppPropsPartContent;
import com.belvovio.metadata.internal.core.engine.model.internal.packaging.CorePropsPartContent;
import com.belvovio.metadata.internal.core.engine.model.internal.packaging.CustomPropsPartContent;
import com.belvovio.metadata.internal.core.engine.model.internal.packaging.PackageBuilder;
import com.belvovio.metadata.internal.core.engine.model.internal.packaging.PackagePart;
import com.belvovio.metadata.internal.core.engine.model.internal.packaging.PartContent;
import com.belvovio.metadata.internal.core.engine.model.internal.packaging.SharedStringsPartContent;
import com.belvovio.metadata.internal.core.engine.model.internal.packaging.StylesPartContent;
import com.belvovio.metadata.internal.core.engine.model.internal.packaging.WorkbookPartXlsm;
import com.belvovio.metadata.internal.core.engine.model.internal.packaging.WorkbookPartXlsx;
import com.belvovio.metadata.internal.core.engine.model.internal.packaging.WorkbookPartXltm;
import com.belvovio.metadata.internal.core.engine.model.internal.packaging.WorkbookPartXltx;
import com.belvovio.metadata.internal.core.engine.model.internal.streams.BufferWriter;

class WorkbookPackageWriter {
    private boolean written = false;
    private WorkbookContext workbookContext;

    public void writeWorkbook(ChartWorkbook book, BufferWriter stream, int outputType) {
        // A second call throws DuplicateElementException.
        if (written) {
            throw new DuplicateElementException("XlsxSerializator instance can call WriteWorkbookToZipFile() method only once.");
        }

        // The flag is set before any work, so a call that fails partway also blocks reuse.
        written = true;
        PackageBuilder package1 = new PackageBuilder();
        workbookContext = new WorkbookContext(package1, book);

        // Pending state is flushed first so that everything written below sees it.
        if (book.getPendingState() != null) {
            book.flushPendingState();
        }

        book.worksheets.prepareForSave();

        PackagePart partXl = package1.createPart("/xl/workbook.xml", null, createPartContent(book.getSaveFormat()));

        // Relationships are written into the workbook part and registered in the context's
        // registry before WorkbookPartWriter, which shares that context, runs.
        writeWorkbookRelations(book, partXl);
        WorkbookPartWriter writer = new WorkbookPartWriter(partXl, workbookContext);
        writer.writeWorkbook(book);
        package1.getRelationships().addPart(partXl);
        writeCoreProperties(package1, book);
        writeAppProperties(package1, book);
        writeCustomProperties(package1, book);
        writeStyles(package1, book);
        writeSharedStrings(package1, book);
        // Nothing reaches the stream until this call, after all parts exist.
        package1.save(stream);
    }

    /**
     * Maps format codes 0–3 to the four workbook content kinds; any other value throws
     * ArgumentException2.
     */
    private PartContent createPartContent(int outputType) {
        PartContent content;
        switch (outputType) {
            case 0:
                content = new WorkbookPartXlsx();
                break;
            case 1:
                content = new WorkbookPartXlsm();
                break;
            case 2:
                content = new WorkbookPartXltx();
                break;
            case 3:
                content = new WorkbookPartXltm();
                break;
            default:
                throw new ArgumentException2("outputType");
        }

        return content;
    }

    private void writeSharedStrings(PackageBuilder zipWriter, ChartWorkbook book) {
        PackagePart partXl = zipWriter.createPart("/xl/sharedStrings.xml", null, new SharedStringsPartContent());
        SharedStringTable sharedStringsWriter = new SharedStringTable(partXl, workbookContext);
        sharedStringsWriter.writeSharedStringTable(book);
        // Unlike the property parts, styles and shared strings are related from the package's main
        // part, not from the package root.
        zipWriter.getMainPart().getRelationships().addPart(partXl);
    }

    private void writeStyles(PackageBuilder zipWriter, ChartWorkbook book) {
        PackagePart partXl = zipWriter.createPart("/xl/styles.xml", null, new StylesPartContent());
        StylesWriter stylesWriter = new StylesWriter(partXl, workbookContext);
        stylesWriter.writeStyles(book);
        zipWriter.getMainPart().getRelationships().addPart(partXl);
    }

    private void writeWorkbookRelations(ChartWorkbook book, PackagePart partXl) {
        DocumentProperties2 documentProperties = book.getDocumentProperties();
        RelationshipWriter.writeRelationships(partXl, documentProperties.getRelationships(), documentProperties.getRelationshipTargets());
        for (Relationship relationship : (Iterable<Relationship>) documentProperties.getRelationships()) {
            RelationshipWriter.registerRelationship(workbookContext.getRelationshipRegistry(),
                    relationship);
        }
    }

    private void writeCoreProperties(PackageBuilder zipWriter, ChartWorkbook book) {
        // Skipped when a part at that path already exists in the package.
        if (zipWriter.getPart("/docProps/core.xml") == null) {
            // Save workbook properties into /docProps/core.xml part.
            PackagePart partDocProps = zipWriter.createPart("/docProps/core.xml", null,
                    new CorePropsPartContent());
            CorePropertiesWriter propsWriter = new CorePropertiesWriter(partDocProps, workbookContext);
            propsWriter.writeCoreProperties(book.getDocumentProperties().getProperties());
            zipWriter.getRelationships().addPart(partDocProps);
        }
    }

    private void writeAppProperties(PackageBuilder zipWriter, ChartWorkbook book) {
        PackagePart partDocProps = zipWriter.createPart("/docProps/app.xml", null,
                new AppPropsPartContent());

        AppPropertiesSerializer appPropsWriter = new AppPropertiesSerializer(partDocProps, workbookContext);
        appPropsWriter.writeProperties(book.getDocumentProperties().getProperties(), null);
        zipWriter.getRelationships().addPart(partDocProps);
    }

    private void writeCustomProperties(PackageBuilder zipWriter, ChartWorkbook chartWorkbook) {
        // The custom part is created only when at least one custom property exists. Its package
        // relationship is added before its content is written.
        if (chartWorkbook.getDocumentProperties().getProperties().getCustomPropertyCount() > 0) {
            PackagePart partDocProps = zipWriter.createPart("/docProps/custom.xml", null,
                    new CustomPropsPartContent());
            zipWriter.getRelationships().addPart(partDocProps);
            CustomPropertiesWriter customPropsWriter = new CustomPropertiesWriter(partDocProps, workbookContext);
            customPropsWriter.writeCustomProperties(chartWorkbook.getDocumentProperties().getProperties());
        }
    }
}

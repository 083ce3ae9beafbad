/*
 * Loads a package by preparing the workbook, then reading index.xml twice with one string resolver
 * built from the header. The first pass reads the document index; the second reads chart objects
 * and loads them back into the package.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.storage.PackageSource;

class NumbersIndexLoader {
    private BiffVersion numbersFile;
    private PackageSource container;
    private LoadOptions2 loadOptions;
    private StringResolver stringTable;


    NumbersIndexLoader(BiffVersion header, PackageSource parser, LoadOptions2 options) {
        numbersFile = header;
        container = parser;
        loadOptions = options;
        stringTable = new StringResolver(header);
    }


    void load() throws Exception {
        WorkbookPreparer.prepare(numbersFile);
        loadIndexXml();
    }


    private void loadIndexXml() throws Exception {
        OdfXmlReader reader = ChunkHeaders.openXml(container, "index.xml", true);
        if (reader == null) {
            // A missing index.xml on the first open stops loading with error code 4 before
            // anything is read.
            throw new FormulaException(4, "the index.xml could not be found in the numbers file. ");
        }
        new DocumentIndexReader(stringTable).read(reader);
        reader.close();
        OdfXmlReader chartReader = ChunkHeaders.openXml(container, "index.xml", true);
        ChartObjectReader chartReader2 = new ChartObjectReader(stringTable);
        chartReader2.read(chartReader);
        chartReader2.loadInto(container);
        chartReader.close();
    }
}

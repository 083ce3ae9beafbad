/*
 * Loads an OpenDocument-style package into a DocumentContext. The constructor resets the context's
 * metadata store and worksheet list. process then runs a fixed sequence over the archive: the
 * manifest (which may swap in an in-memory decrypted copy), meta.xml, app properties, styles, a
 * content pass, settings, and a second content pass. All parsers share one ParseState, whose
 * source field must follow whichever archive is current. Defined names and sheet visibility are
 * then normalised, and the archive is closed on every exit path.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.system.io.streams.MemoryStream;
import com.belvovio.metadata.internal.shapes.packaging.DataWriter;
import com.belvovio.metadata.internal.shapes.packaging.PackageEntry;
import com.belvovio.metadata.internal.shapes.packaging.PackageSource;
import com.belvovio.metadata.internal.shapes.packaging.PackageUtil;

import java.util.HashMap;

class OdfDocumentProcessor {
    private DocumentContext context = null;
    private PackageSource archive = null;
    private ParseState state = null;
    boolean encrypted;
    OdfDocumentProcessor(DocumentContext context, AxisSlot visibleEx ) {
        this.context = context;
        // One ParseState is created here and passed to every parser, so it carries results from
        // one step to the next.
        this.state = new ParseState(context, visibleEx);
        this.context.store = new MetadataStore();
        this.context.getWorksheets().clear();
    }

    void process(PackageSource archive) throws Exception {
        this.archive = archive;
        // detectEncryption may replace both this.archive and state.source, so they must start out
        // pointing at the same package.
        state.source = this.archive;
        try {
            detectEncryption();
            readMetaXml();
            state.appName = ApplicationNames.resolve(context.getDocumentProperties().getNameOfApplication());
            new AppPropertiesReader(this.archive, this.context).read();
            readStyles();
            // Content is parsed twice, first with readSettings false and then true, with
            // settings.xml read between the two passes.
            parseContent(false);
            readSettings();
            parseContent(true);
            if (state.currentSheet != null)
                state.context.getWorksheets().setActiveName(state.currentSheet.target.getName());
            finishSheets();
        } catch (FormulaException e) {
            context.getReport().getWarnings().add(ErrorInfo.from(e));
        } finally {
            // This closes the current archive, which is the in-memory copy when the package was
            // encrypted.
            this.archive.close();
        }
    }
    private void finishSheets()
    {
        // Spaces in defined names become underscores, so "My Range" becomes "My_Range".
        for (NamedRangeEntry namedRange1 : state.context.getWorksheets().getDefinedNames())
        {
            NamedRangeEntry namedRange = namedRange1;
            namedRange.definition.name = namedRange.definition.name.replace(' ', '_');
        }
        state.context.getWorksheets().getDefinedNames().pending = null;
        // An empty workbook gets one sheet, so the index getCount() - 1 used below is always
        // valid.
        if (state.context.getWorksheets().getCount() == 0)
        {
            state.context.getWorksheets().addSheet();
        }
        boolean tableVisible = false;
        for (Worksheet3 table : state.context.getWorksheets())
        {
            if (table.isVisible())
            {
                tableVisible = true;
                break;
            }
        }
        // When every sheet is hidden, the last sheet is made visible.
        if (!tableVisible)
        {
            state.context.getWorksheets().get(state.context.getWorksheets().getCount() -1).setVisible(true);
        }
        if (state.options.isSingleSheetMode())
        {
            state.context.getWorksheets().removeHidden();
        }
    }

    private void detectEncryption() throws Exception {
        ManifestParser parser = new ManifestParser();
        parser.load(this.archive);
        this.state.manifestEntries = parser.entries;
        ManifestHeader header = parser.header();
        // Only format codes 55, 59 and 60 are copied into the context. Any other code leaves
        // context.formatCode unchanged.
        switch (header.formatCode) {
            case 55:
            case 59:
            case 60:
                this.context.formatCode = header.formatCode;
                break;
        }
        encrypted = header.isEncrypted();
        // The replacement package is built from the old archive before that archive is closed,
        // because buildPackage iterates over it.
        if (header.isEncrypted()) {
            PackageSource packageSource = buildPackage(parser.encryptedEntries());
            this.archive.close();
            this.archive = packageSource;
            this.state.source = packageSource;
        }
    }

    private void readMetaXml() throws Exception {
        MetaXmlParser parser = new MetaXmlParser(state);
        // A missing meta.xml is skipped, and an empty entry is discarded without being parsed.
        if (this.archive.indexOf("meta.xml", true) == -1)
            return;
        XmlEntry entry = EntryOpener.open(this.archive, "meta.xml", false);
        if (entry.isEmpty()) {
            entry.discard();
        } else {
            parser.parse(entry);
            entry.close();
        }
    }

    private void parseContent(boolean readSettings) throws Exception {
        new ContentParser(this.context, this.state, readSettings).readContent(this.archive);
    }

    private void readSettings() throws Exception {
        SettingsParser settings = new SettingsParser(this.state);
        // Defaults are applied before the settings.xml lookup, so they still take effect when that
        // entry is absent.
        StyleDefaults.apply(this.context);
        XmlEntry entry = EntryOpener.open(this.archive, "settings.xml", false);
        if (entry == null)
            return;
        else {
            settings.parse(entry);
        }
    }

    private void readStyles() throws Exception {
        try {
            StylesParser stylesParser = new StylesParser(this.state);
            XmlEntry entry = EntryOpener.open(this.archive, "styles.xml", false);
            if (entry == null)
                return;
            else {
                stylesParser.parse(entry);
                entry.close();
            }
        } catch (FormulaException e) {
            this.context.getReport().getWarnings().add(ErrorInfo.from(e));
        }
    }

    // Rewrites the package into memory, replacing encrypted entries with their decrypted bytes.
    private PackageSource buildPackage(HashMap<String, EncryptedEntry> decryptionEntries) throws Exception {
        MemoryStream stream = new MemoryStream();
        DataWriter zipStream = new DataWriter(stream);
        zipStream.setMethod(2);
        zipStream.setLevel(0);
        for (PackageEntry archiveEntry : this.archive) {
            // Directory entries are not copied; only file entries go into the new package.
            if (archiveEntry.isDirectory())
                continue;
            zipStream.startEntry(archiveEntry.getName());
            EncryptedEntry encryptedEntry = decryptionEntries.get(archiveEntry.getName());
            if (encryptedEntry == null) {
                PackageUtil.copyEntry(this.archive, archiveEntry, zipStream);
            } else {
                // The flag is false for content.xml, settings.xml and styles.xml and true for
                // every other encrypted entry. It is passed to decrypt together with the report's
                // password.
                boolean flag = true;
                if (archiveEntry.getName().equals("content.xml") || archiveEntry.getName().equals("settings.xml") ||
                        archiveEntry.getName().equals("styles.xml"))
                    flag = false;
                byte[] buffer = encryptedEntry.decrypt(this.context.getReport().getPassword(), flag);
                zipStream.write(buffer, 0, buffer.length);
            }
            zipStream.finishEntry();
        }
        zipStream.finish();
        // The stream is rewound so the new PackageSource reads from the start.
        stream.setPosition(0);
        return PackageSource.fromStream(stream);
    }
}

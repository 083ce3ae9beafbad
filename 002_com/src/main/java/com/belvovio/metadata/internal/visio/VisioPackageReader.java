/*
 * Loads a package of XML parts into a Diagram. The first constructor takes a PackageReader and an
 * optional page filter and sets the preview picture. load then reads the parts in order: themes,
 * the document part, the document property parts, masters, pages, VBA data, validation, custom UI,
 * connections, record sets, solutions, comments and windows. Parts reached through a relationship
 * id are opened by openPartWithRels, which also collects that part's embedded parts for the
 * reader. The second constructor keeps a DataStream and options, which apply hands to
 * StreamLoader.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.common.data.NumberFormatter;
import com.belvovio.metadata.internal.visio.common.data.PackagePart;
import com.belvovio.metadata.internal.visio.common.resources.ResourceLoader;
import com.belvovio.metadata.internal.visio.runtime.system.io.DataStream;

import java.util.ArrayList;
import java.util.HashMap;

/// <summary>
/// Builds vsdx document, including reading the preview picture from the package
/// </summary>
class VisioPackageReader extends DocumentLoader {
    /**
     * Source of every part that load reads; only the first constructor assigns it.
     */
    private PackageReader previewSource;
    private Diagram diagram;
    private PageLoadFilter pageFilter;
    private DataStream stream;
    /**
     * Passed with stream to StreamLoader by apply.
     */
    private int options;
    public VisioPackageReader(Diagram diagram, PackageReader packageReader, PageLoadFilter pageFilter) throws Exception {
        this.diagram = diagram;
        this.pageFilter = pageFilter;
        // Presets are filled with defaults only when the diagram has none, so presets the caller
        // already added are kept.
        if (diagram.getPresets().getCount() == 0) {
            PresetDefaults.populate(diagram.getPresets());
        }
        // Both constructors set version "15" before any part is read.
        diagram.setVersion("15");
        previewSource = packageReader;
        diagram.getDocumentProperties().setPreviewPicture(previewSource.getThumbnail());
    }

    public VisioPackageReader(Diagram diagram, DataStream stream, int options) {
        this.diagram = diagram;
        this.options = options;
        this.stream = stream;
        if (diagram.getPresets().getCount() == 0) {
            PresetDefaults.populate(diagram.getPresets());
        }
        diagram.setVersion("15");

    }

    @Override
    public void load() throws Exception {
        // Themes are read before any other part, starting with the built-in one.
        loadThemes();

        VisioXmlReader xdoc = openPart("/visio/document.xml");
        // Without /visio/document.xml nothing further is read, and the diagram keeps only the
        // themes and defaults set so far.
        if (xdoc == null) {
            return;
        }
        new DocumentPartReader(diagram, xdoc).read();

        VisioXmlReader xcore = openPart("/docProps/core.xml");
        if (xcore != null) {
            new DocumentPropertiesReader(diagram.getDocumentProperties(), xcore).read();
        }

        // core.xml and app.xml are both read into the same DocumentProperties object, with
        // core.xml first.
        VisioXmlReader xapp = openPart("/docProps/app.xml");
        if (xapp != null) {
            new DocumentPropertiesReader(diagram.getDocumentProperties(), xapp).read();
        }

        VisioXmlReader xcust = openPart("/docProps/custom.xml");
        if (xcust != null) {
            new CustomPropertiesReader(diagram, xcust).read();
        }

        // Masters load before pages, and each of the two loaders resets the diagram's load state
        // first.
        loadMasters();
        loadPages(pageFilter);
        loadVbaProject();
        loadValidation();
        loadCustomUi();
        loadConnections();
        loadRecordSets();
        loadSolutions();

        VisioXmlReader xcomm = openPart("/visio/comments.xml");
        if (xcomm != null) {
            new CommentsReader(diagram, xcomm).read();
        }

        VisioXmlReader xwinds = openPart("/visio/windows.xml");
        new WindowsReader(diagram, xwinds).read();
    }

    private void loadVbaProject() throws Exception {
        // The VBA relationship is looked up from document.xml by its relationship type. Only when
        // it exists is a VbaProjectPart attached, and the binary is then read from the fixed path
        // /visio/vbaProject.bin.
        String vbaPath = previewSource.findTargetByType("/visio/document.xml",
                "http://schemas.microsoft.com/office/2006/relationships/vbaProject");
        if (vbaPath != null) {
            VbaProjectPart vbaPart = new VbaProjectPart(diagram, null, vbaPath);
            diagram.vbaProject = vbaPart;
            DataStream s = previewSource.getPart("/visio/vbaProject.bin");
            if (s != null) {
                diagram.setVbaProjectData(NumberFormatter.toByteArray(s));
            }
        }
        // Signatures are read whether or not a VBA project was found. The plain and agile
        // signatures go to separate fields of the same VbaSignature.
        DataStream signature = previewSource.getPart("/visio/vbaProjectSignature.bin");
        if (signature != null) {
            diagram.getVbaSignature().setData(NumberFormatter.toByteArray(signature));
        }
        signature = previewSource.getPart("/visio/vbaProjectSignatureAgile.bin");
        if (signature != null) {
            diagram.getVbaSignature().agileData = NumberFormatter.toByteArray(signature);
        }
    }

    public void loadConnections() throws Exception {
        VisioXmlReader xconnections = openPart("/visio/data/connections.xml");
        if (xconnections != null) {
            new ConnectionsReader(diagram, xconnections).read();
        }
    }

    public void loadRecordSets() throws Exception {
        VisioXmlReader xrecords = openPart("/visio/data/recordsets.xml");
        if (xrecords != null) {
            new RecordSetsReader(diagram, diagram.getDataRecordSets(), xrecords).read();

            // After the record-set list is read, each set's relationship id opens its own part
            // under recordsets.xml, and that part's inner XML is stored raw on the set.
            for (DataRecordSet dataSet : diagram.getDataRecordSets()) {
                xrecords = openPartWithRels("/visio/data/recordsets.xml", dataSet.getRecordSetRelId(), false);
                if (xrecords != null) {
                    dataSet.setDataXml(xrecords.readInnerXml("xml"));
                }
            }
        }
    }

    public void loadSolutions() throws Exception {
        VisioXmlReader xrecords = openPart("/visio/solutions/solutions.xml");
        if (xrecords != null) {
            new SolutionsReader(diagram, xrecords).read();
            for (SolutionXML solution : diagram.getSolutionXmls()) {
                // Each solution's getPendingValue serves as the relationship id resolved under
                // solutions.xml.
                xrecords = openPartWithRels("/visio/solutions/solutions.xml", solution.getPendingValue(),
                        false);
                if (xrecords != null) {
                    new SolutionXmlReader(diagram, solution, xrecords).read();
                }
            }

        }
    }

    private void loadValidation() throws Exception {
        DataStream baseStream = previewSource.getPart("/visio/validation.xml");
        if (baseStream != null) {
            // hasValidation is set as soon as the part exists, even when no Validation element is
            // found inside it.
            diagram.loadInfo.hasValidation = true;
            XmlStreamReader reader = new XmlStreamReader(baseStream);
            if (reader.moveToElement("Validation")) {
                new ValidationReader(diagram.getValidation(), reader).load();
            }
        }
    }

    private void loadCustomUi() throws Exception {
        VisioXmlReader xui = openPart("/visio/customUI/customUI1.xml");
        if (xui != null) {
            // The custom UI part is stored as raw inner XML rather than parsed.
            diagram.setCustomUiXml(xui.readInnerXml("xml"));
        }
    }

    private void loadPages(PageLoadFilter pageFilter) throws Exception {
        diagram.resetLoadState();

        // An empty list means no filtering, so with no filter or an empty one every page is
        // loaded.
        ArrayList filteredPages = new ArrayList<>();
        // only Integer entries of the filter change the flag, so it carries over from the previous page otherwise
        boolean loadPages = true;

        if (pageFilter != null)
            filteredPages = pageFilter.getPageIds();
        VisioXmlReader xpages = openPart("/visio/pages/pages.xml");
        new PagesReader(diagram, xpages).read();

        for (Page pageImpl : diagram.getPages()) {
            // Example: a filter of [3, 7] loads pages with id 3 or 7. For page 5 the loop ends
            // with the flag false, and for page 7 it breaks with the flag true.
            if (filteredPages.size() > 0) {
                for (int i = 0; i < filteredPages.size(); i++) {
                    if (filteredPages.get(i) instanceof Integer) {
                        loadPages = (((Integer) filteredPages.get(i)).intValue() == pageImpl.getId());
                        if (loadPages) {
                            break;
                        }
                    }
                }
            }

            // The page part is opened even when the filter skips the page; only the content
            // reading depends on loadPages.
            xpages = openPartWithRels("/visio/pages/pages.xml", pageImpl.getPageRelId(), true);
            if (xpages != null && loadPages) {
                new PageContentReader(diagram, pageImpl, xpages).read();
            }
        }
        // Links are resolved only after every page has been read, because a back page or linked
        // page may come later in the list.
        linkPages();
    }

    private void linkPages() {
        for (Page pageImpl : diagram.getPages()) {
            pageImpl.setBackPage(diagram.getPages().getById(pageImpl.getBackPageId()));
            if (pageImpl.getLinkedPageRef() != null) {
                // A page named by another page's linked-page reference gets page kind 2, provided
                // that id matches a page.
                Page hlBackPage = diagram.getPages().getById(pageImpl.getLinkedPageRef().getPageId());
                if (hlBackPage != null) {
                    hlBackPage.setPageKind(2);
                }
            }
        }
        // refreshLinks runs once, after every back page and page kind has been set.
        diagram.getPages().refreshLinks();
    }

    private void loadMasters() throws Exception {
        diagram.resetLoadState();
        VisioXmlReader xmasters = openPart("/visio/masters/masters.xml");
        if (xmasters != null) {
            new MastersReader(diagram, xmasters).read();

            for (Master master : diagram.getMasters()) {
                // Each master's shapes come from the part that its relationship id names under
                // masters.xml. They are read into the master's shape collection with no parent
                // shape.
                xmasters = openPartWithRels("/visio/masters/masters.xml", master.getRelId(), true);
                if (xmasters != null) {
                    new ShapesReader(null, diagram, master.getShapeCollection(), xmasters).read();
                }
            }

        }

    }

    private void loadThemes() throws Exception {
        // The built-in theme 0 is read and added before the package's own themes, so it precedes
        // them in the theme list.
        loadContentPart(0);
        Iterable<PackagePart> parts = (Iterable<PackagePart>) previewSource.getPartsByType(
                "application/vnd.openxmlformats-officedocument.theme+xml");
        for (PackagePart themeDoc : parts) {
            // Theme parts of zero length are skipped.
            if (themeDoc.getStream().getLength() > 0) {
                ThemeData themeImpl = new ThemeData(diagram.getThemes().getColorSource());
                themeImpl.setVariant(diagram.loadInfo.themeInfo.variant);
                // substring(1) drops the first character of the part name, so a part named
                // "/theme1.xml" becomes "theme1.xml".
                themeImpl.name = themeDoc.getName().substring(1);
                new ThemeReader(themeImpl, new VisioXmlReader(themeDoc.getStream(), false)).read();
                diagram.getThemes().add(themeImpl);
            }
        }
    }

    ThemeData loadContentPart(int contentId) throws Exception {
        // The content id picks a built-in theme name, which is read from bundled resources rather
        // than from the package.
        String partName = ThemeData.getBuiltInName(contentId);
        ThemeData autoTheme = new ThemeData(diagram.getThemes().getColorSource());
        new ThemeReader(autoTheme, new VisioXmlReader(ResourceLoader.getStream(partName), false)).read();
        diagram.getThemes().add(autoTheme);
        return autoTheme;
    }

    private VisioXmlReader openPart(String target) throws Exception {
        // Returns null for an absent part, and callers then skip that optional part.
        DataStream baseStream = previewSource.getPart(target);


        if (baseStream != null) {
            return new VisioXmlReader(baseStream, false);
        }
        return null;
    }

    private VisioXmlReader openPartWithRels(String parentPath, String relId, boolean branchContent)
            throws Exception {
        DataStream contentStream = null;

        // The relationship id is resolved against parentPath to a part path. Embedded parts for
        // that id are collected whether or not the target resolves.
        String target = previewSource.findTargetById(parentPath, relId);
        if (target != null) {
            contentStream = previewSource.getPart(target);
        }

        HashMap parts = previewSource.getEmbeddedParts(parentPath, relId);

        // A part that resolves but has zero length is treated like a missing one and gives null.
        if (contentStream != null && contentStream.getLength() != 0) {
            return new VisioXmlReader(contentStream, parts, branchContent);
        } else {
            return null;
        }
    }

    @Override
    public void apply() throws Exception {
        // Loads the diagram from the stream and options given to the second constructor, not from
        // a PackageReader.
        StreamLoader.load(diagram, stream, options);
    }
}

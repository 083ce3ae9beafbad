/*
 * Builds and writes the content-types part of an Open Packaging Conventions package for a Visio
 * diagram. The constructor fills two maps, defaultTypes keyed by file extension and overrideTypes
 * keyed by part path, and writeContentTypes later turns them into Default and Override elements.
 * Filling runs in a fixed order: image and OLE extensions, built-in defaults, embedded objects
 * found in page shapes, VBA parts, then one override per document part. Later steps test what
 * earlier ones added, notably whether a bin Default exists, so reordering changes the output.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.common.collections.ResourceMap;
import com.belvovio.metadata.internal.visio.system.collections.generic.KeyValuePair;
import com.belvovio.metadata.internal.visio.system.text.switching.KeywordIndex;

import java.util.ArrayList;
import java.util.Iterator;

class PackageContentTypesWriter {
    private Diagram diagram;
    private int fileType;
    private PropWriter writer;
    /**
     * Extension without its leading dot, mapped to a content type; written as Default elements.
     */
    private ResourceMap defaultTypes = new ResourceMap();
    /**
     * Part path mapped to a content type; written as Override elements.
     */
    private ResourceMap overrideTypes = new ResourceMap();
    private ArrayList imageRefs;
    private ArrayList oleRefs;
    /**
     * Position in this list is the number addEmbeddedTypes switches on: 0 is xls, 3 is xlsx, 16 is
     * vsdx and 17 is bin, so inserting a name shifts every later case.
     */
    private final static KeywordIndex embeddedExtensions = new KeywordIndex("xls", "xltx", "xltm", "xlsx", "xlsm", "doc", "dot", "docm", "docx", "dotm", "dotx", "ppt", "pptm", "pptx", "sldx", "vsd", "vsdx", "bin");

    PackageContentTypesWriter(Diagram diagram, PropWriter writer, ArrayList imageRels, int vFileType, ArrayList oleRels) throws Exception {
        this.fileType = vFileType;
        this.diagram = diagram;
        this.writer = writer;
        this.imageRefs = imageRels;
        this.oleRefs = oleRels;
        // Both maps are complete once the constructor returns; writeContentTypes only reads them.
        this.populateContentTypes();
    }

    private void populateContentTypes() throws Exception {
        this.collectImageTypes();
        // emf always ends up with a Default; an emf entry already added by collectImageTypes is
        // kept as it is.
        if (!this.defaultTypes.containsKey("emf")) {
            this.defaultTypes.put("emf", "image/x-emf");
        }

        this.defaultTypes.put("rels", "application/vnd.openxmlformats-package.relationships+xml");
        this.defaultTypes.put("xml", "application/xml");
        // Embedded objects are scanned before VBA so that addVbaProjectTypes can see whether an
        // embedded object already claimed the bin extension.
        this.scanPageShapes();
        this.addVbaProjectTypes();
        // fileType values 15 to 20 each pick the main document part's content type; any other
        // value adds no override for /visio/document.xml.
        if (this.fileType == 15) {
            this.overrideTypes.put("/visio/document.xml", "application/vnd.ms-visio.drawing.main+xml");
        } else if (this.fileType == 16) {
            this.overrideTypes.put("/visio/document.xml", "application/vnd.ms-visio.template.main+xml");
        } else if (this.fileType == 17) {
            this.overrideTypes.put("/visio/document.xml", "application/vnd.ms-visio.stencil.main+xml");
        } else if (this.fileType == 18) {
            this.overrideTypes.put("/visio/document.xml", "application/vnd.ms-visio.drawing.macroEnabled.main+xml");
        } else if (this.fileType == 19) {
            this.overrideTypes.put("/visio/document.xml", "application/vnd.ms-visio.stencil.macroEnabled.main+xml");
        } else if (this.fileType == 20) {
            this.overrideTypes.put("/visio/document.xml", "application/vnd.ms-visio.template.macroEnabled.main+xml");
        }

        this.overrideTypes.put("/docProps/core.xml", "application/vnd.openxmlformats-package.core-properties+xml");
        this.overrideTypes.put("/docProps/app.xml", "application/vnd.openxmlformats-officedocument.extended-properties+xml");
        this.overrideTypes.put("/docProps/custom.xml", "application/vnd.openxmlformats-officedocument.custom-properties+xml");
        this.overrideTypes.put("/visio/masters/masters.xml", "application/vnd.ms-visio.masters+xml");

        int i;
        // Master parts are numbered from 1: a diagram with 3 masters gets master1.xml, master2.xml
        // and master3.xml.
        for (i = 0; i < this.diagram.getMasters().getCount(); ++i) {
            this.diagram.getMasters().get(i);
            this.overrideTypes.put("/visio/masters/master" + (i + 1) + ".xml", "application/vnd.ms-visio.master+xml");
        }

        this.overrideTypes.put("/visio/pages/pages.xml", "application/vnd.ms-visio.pages+xml");

        for (Page page : (Iterable<Page>) this.diagram.getPages()) {
            // Page part names use the page's own index plus one, so index 0 becomes page1.xml.
            this.overrideTypes.put("/visio/pages/page" + (page.getIndex() + 1) + ".xml", "application/vnd.ms-visio.page+xml");
        }

        if (this.diagram.getSolutions().getCount() > 0) {
            this.overrideTypes.put("/visio/solutions/solutions.xml", "application/vnd.ms-visio.solutions+xml");

            for (SolutionXML solution : (Iterable<SolutionXML>) this.diagram.getSolutions()) {
                // The part number is the pending value minus its first three characters, e.g.
                // "abc7" gives solution7.xml; a value shorter than three characters makes
                // substring throw.
                this.overrideTypes.put("/visio/solutions/solution" + solution.getPendingValue().substring(3) + ".xml", "application/vnd.ms-visio.solution+xml");
            }
        }

        if (this.diagram.getConnections().getCount() > 0) {
            this.overrideTypes.put("/visio/data/connections.xml", "application/vnd.ms-visio.connections+xml");
        }

        if (this.diagram.getRecordSets().getCount() > 0) {
            this.overrideTypes.put("/visio/data/recordsets.xml", "application/vnd.ms-visio.recordsets+xml");

            for (DataRecordSet dataRecordSet : (Iterable<DataRecordSet>) this.diagram.getRecordSets()) {
                // Record sets follow the same rule with the name: everything after the first three
                // characters becomes the part number.
                this.overrideTypes.put("/visio/data/recordset" + dataRecordSet.getName().substring(3) + ".xml", "application/vnd.ms-visio.recordset+xml");
            }
        }

        // Theme numbers advance only for themes with data, so themes [with data, without, with
        // data] produce theme1.xml and theme2.xml.
        i = 1;
        Iterator iterator = this.diagram.getThemes().iterator();

        while (iterator.hasNext()) {
            ThemeReader theme = (ThemeReader) iterator.next();
            if (theme.data != null) {
                this.overrideTypes.put("/visio/theme/theme" + i + ".xml", "application/vnd.openxmlformats-officedocument.theme+xml");
                ++i;
            }
        }

        iterator = this.diagram.getPages().iterator();

        while (iterator.hasNext()) {
            Page page = (Page) iterator.next();
            // A single comments override serves the whole package; the containsKey check keeps
            // later pages with comments from putting it again.
            if (page.getComments().getItems().getCount() > 0 && !this.overrideTypes.containsKey("/visio/comments.xml")) {
                this.overrideTypes.put("/visio/comments.xml", "application/vnd.ms-visio.comments+xml");
            }
        }

        this.overrideTypes.put("/visio/windows.xml", "application/vnd.ms-visio.windows+xml");
    }

    /**
     * Adds nothing without a VBA project. If bin is already a Default from an embedded object, the
     * VBA part gets its own Override; otherwise the bin Default itself carries the VBA content
     * type.
     */
    private void addVbaProjectTypes() {
        VbaProject vba = this.diagram.vbaProject;
        if (vba == null) {
            return;
        }

        if (this.defaultTypes.containsKey("bin")) {
            this.overrideTypes.put("/visio/vbaProject.bin", "application/vnd.ms-office.vbaProject");
        } else {
            this.defaultTypes.put("bin", "application/vnd.ms-office.vbaProject");
        }

        // Each signature part is listed only when its byte array is non-null and non-empty.
        if (vba.getSignature() != null && vba.getSignature().length > 0) {
            this.overrideTypes.put("/visio/vbaProjectSignature.bin", "application/vnd.ms-office.vbaProjectSignature");
        }

        if (vba.agileSignature != null && vba.agileSignature.length > 0) {
            this.overrideTypes.put("/visio/vbaProjectSignatureAgile.bin", "application/vnd.ms-office.vbaProjectSignatureAgile");
        }

    }

    /**
     * Recursively registers content types for embedded objects in a shape and its nested shapes.
     * Only foreign data whose getLeft() is 4 or 64 is examined; other shapes only pass the walk on
     * to their children. activeX is a parameter, so setting it here reaches this shape's
     * descendants but not its siblings or the caller's later shapes.
     */
    private void addEmbeddedTypes(Shape shape, ForeignData fdata, boolean activeX) throws Exception {
        if (fdata.getLeft() != 4 && fdata.getLeft() != 64) {
            Iterator children = shape.getShapes().iterator();

            while (children.hasNext()) {
                Shape nested = (Shape) children.next();
                ForeignData nestedFData = nested.getForeignData();
                this.addEmbeddedTypes(nested, nestedFData, activeX);
            }

        } else {
            String filename;
            String oleType = null;
            // Without a file name a name is generated with a .bin suffix, except storage type 22,
            // which uses the bare ".bin".
            if (fdata.fileName == null || "".equals(fdata.fileName)) {
                filename = PartNames.generateName(fdata.resolveStorageType(), ".bin");
                if (fdata.resolveStorageType() == 22) {
                    filename = ".bin";
                }
            } else if ((shape.getForeignData().getTop() & 1024) != 0 && fdata.fileName.indexOf("activeX") != -1) {
                filename = PartNames.toPackageName(fdata.fileName);
                activeX = true;
            } else {
                filename = PartNames.toPackageName("xl/embeddings/" + PartNames.baseName(fdata.fileName));
            }

            // The lookup key is filename minus its first character, so ".bin" looks up bin at
            // index 17; a key not in the list leaves oleType null and registers nothing.
            switch (embeddedExtensions.indexOf(filename.substring(1))) {
                case 0:
                case 1:
                case 2:
                    oleType = "application/vnd.ms-excel";
                    break;
                case 3:
                    oleType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
                    break;
                case 4:
                    oleType = "application/vnd.ms-excel.sheet.macroEnabled.12";
                    break;
                case 5:
                case 6:
                    oleType = "application/msword";
                    break;
                case 7:
                    oleType = "application/vnd.ms-word.document.macroEnabled.12";
                    break;
                case 8:
                    oleType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
                    break;
                case 9:
                    oleType = "application/vnd.ms-word.template.macroEnabled.12";
                    break;
                case 10:
                    oleType = "application/vnd.openxmlformats-officedocument.wordprocessingml.template";
                    break;
                case 11:
                    oleType = "application/vnd.ms-powerpoint";
                    break;
                case 12:
                    oleType = "application/vnd.ms-powerpoint.presentation.macroEnabled.12";
                    break;
                case 13:
                    oleType = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
                    break;
                case 14:
                    oleType = "application/vnd.openxmlformats-officedocument.presentationml.slide";
                    break;
                case 15:
                    oleType = "application/vnd.visio";
                    break;
                case 16:
                    oleType = "application/vnd.ms-visio.drawing";
                    break;
                case 17:
                    // bin is the only extension whose type depends on the activeX flag.
                    if (activeX) {
                        oleType = "application/vnd.ms-office.activeX";
                    } else {
                        oleType = "application/vnd.openxmlformats-officedocument.oleObject";
                    }
                    break;
                default:
                    break;
            }

            if (oleType != null) {
                // For an ActiveX object, an existing bin Default causes this key's entry to be
                // removed and written again with the new type; otherwise, and for every
                // non-ActiveX object, the first type registered for a key is kept.
                if (activeX) {
                    if (this.defaultTypes.containsKey("bin")) {
                        this.defaultTypes.remove(filename.substring(1));
                        this.defaultTypes.put(filename.substring(1), oleType);
                    } else if (!this.defaultTypes.containsKey(filename.substring(1))) {
                        this.defaultTypes.put(filename.substring(1), oleType);
                    }
                } else if (!this.defaultTypes.containsKey(filename.substring(1))) {
                    this.defaultTypes.put(filename.substring(1), oleType);
                }
            }

            // Children are walked only after this shape's own type is registered.
            Iterator children = shape.getShapes().iterator();

            while (children.hasNext()) {
                Shape nested = (Shape) children.next();
                ForeignData nestedFData = nested.getForeignData();
                this.addEmbeddedTypes(nested, nestedFData, activeX);
            }

        }
    }

    /**
     * Every top-level shape on every page starts with activeX false; nested shapes are reached
     * through the recursion in addEmbeddedTypes.
     */
    private void scanPageShapes() throws Exception {
        int pageCount = this.diagram.getPages().getCount();
        boolean activeX = false;
        for (int p = 0; p < pageCount; ++p) {
            Page page = this.diagram.getPages().get(p);
            int shapeCount = page.getShapes().getCount();

            for (int s = 0; s < shapeCount; ++s) {
                Shape shape = page.getShapes().get(s);
                ForeignData data = shape.getForeignData();
                this.addEmbeddedTypes(shape, data, activeX);
            }
        }
    }

    /**
     * Takes the text after the last '.' (character code 46) of each image and OLE reference and
     * hands it to addImageType when no Default exists for it yet. A name with no dot yields the
     * whole name, since lastIndexOf gives -1 and substring(0) keeps everything. OLE references are
     * cast to PackagePart, while image references may be a PackagePart or a String.
     */
    private void collectImageTypes() {
        int index = -1;
        String fileExt = "";
        int i;
        PackagePart rel;
        String imageName;
        if (this.imageRefs.size() > 0) {
            for (i = 0; i < this.imageRefs.size(); ++i) {
                if (this.imageRefs.get(i) instanceof PackagePart) {
                    rel = (PackagePart) this.imageRefs.get(i);
                    index = rel.path.lastIndexOf(46);
                    fileExt = rel.path.substring(index + 1);
                } else if (this.imageRefs.get(i) instanceof String) {
                    imageName = (String) this.imageRefs.get(i);
                    index = imageName.lastIndexOf(46);
                    fileExt = imageName.substring(index + 1);
                }

                if (!this.defaultTypes.containsKey(fileExt)) {
                    this.addImageType(fileExt);
                }
            }
        }

        if (this.oleRefs.size() > 0) {
            for (i = 0; i < this.oleRefs.size(); ++i) {
                rel = (PackagePart) this.oleRefs.get(i);
                index = rel.path.lastIndexOf(46);
                fileExt = rel.path.substring(index + 1);
                imageName = fileExt;
                if (!this.defaultTypes.containsKey(imageName)) {
                    this.addImageType(fileExt);
                }
            }
        }

    }

    /**
     * Only the listed extensions get a MIME type. Others add no Default entry.
     */
    void addImageType(String fileExt) {
        String imageFormat = null;
        String mime = null;

        try {
            // The key stays exactly as given: jpg is stored under jpg with image/jpeg, and tif
            // matches no branch.
            imageFormat = fileExt;
            if ("jpeg".equals(imageFormat)) {
                mime = "image/" + imageFormat;
            } else if ("jpg".equals(imageFormat)) {
                mime = "image/jpeg";
            } else if ("png".equals(imageFormat)) {
                mime = "image/" + imageFormat;
            } else if ("gif".equals(imageFormat)) {
                mime = "image/" + imageFormat;
            } else if ("emf".equals(imageFormat)) {
                mime = "image/x-emf";
            } else if ("wmf".equals(imageFormat)) {
                mime = "image/x-wmf";
            } else if ("bmp".equals(imageFormat)) {
                mime = "image/" + imageFormat;
            } else if ("tiff".equals(imageFormat)) {
                mime = "image/tiff";
            }
        } catch (Exception e) {
            if (fileExt.indexOf(".jpg") != -1) {
                imageFormat = "jpeg";
                mime = "image/" + imageFormat;
            }
        }

        if (mime != null) {
            this.defaultTypes.put(imageFormat, mime);
        }

    }

    /**
     * Writes the Types root in the content-types namespace, then every Default entry and every
     * Override entry in each map's iteration order, and closes the writer at the end.
     */
    void writeContentTypes() throws Exception {
        this.writer.startDocument(true);
        this.writer.writeStartElement("Types");
        this.writer.writeAttributeWithNs("xmlns", (String) null, "http://schemas.openxmlformats.org/package/2006/content-types");
        Iterator iterator = this.defaultTypes.iterator();

        while (iterator.hasNext()) {
            KeyValuePair pair = (KeyValuePair) iterator.next();
            this.writeDefaultEntry(this.writer, (String) pair.getKey(), (String) pair.getValue());
        }

        iterator = this.overrideTypes.iterator();

        while (iterator.hasNext()) {
            KeyValuePair pair = (KeyValuePair) iterator.next();
            this.writeOverrideEntry(this.writer, (String) pair.getKey(), (String) pair.getValue());
        }

        this.writer.writeEndElement();
        this.writer.flush();
        this.writer.close();
    }

    private void writeDefaultEntry(PropWriter writer, String ext, String contentType) throws Exception {
        writer.writeStartElement("Default");
        writer.writeAttributeWithNs("Extension", (String) null, ext);
        writer.writeAttributeWithNs("ContentType", (String) null, contentType);
        writer.writeEndElement();
    }

    private void writeOverrideEntry(PropWriter writer, String path, String contentType) throws Exception {
        writer.writeStartElement("Override");
        writer.writeAttribute("PartName", path);
        writer.writeAttribute("ContentType", contentType);
        writer.writeEndElement();
    }
}

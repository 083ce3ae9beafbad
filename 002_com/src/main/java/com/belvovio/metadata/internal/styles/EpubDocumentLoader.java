/*
 * Imports an EPUB package into the document held by a LoadContext. The constructor indexes every
 * zip entry by normalized path, and load() then reads META-INF/container.xml to find the package
 * file and parses it into an OpfPackage. The manifest files are imported through HtmlImporter
 * while this loader serves as the chart's resource resolver. Each imported file gets a file-id
 * marker, its bookmarks are renamed to package-wide ids, and its links are rewritten to those ids;
 * linked text files not yet loaded are imported in later passes. Package metadata is copied into
 * the document info last.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.AnnotationSet;
import com.belvovio.metadata.internal.arabic.internal.ByteStack;
import com.belvovio.metadata.internal.arabic.internal.ByteStream;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.arabic.internal.LicenseDate;
import com.belvovio.metadata.internal.arabic.internal.NameTable;
import com.belvovio.metadata.internal.arabic.internal.ProductKind;
import com.belvovio.metadata.internal.arabic.internal.StringConverter;
import com.belvovio.metadata.internal.arabic.internal.StringSource;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;
import com.belvovio.metadata.internal.arabic.internal.UnicodeUtils;
import com.belvovio.metadata.internal.styles.internal.UniqueList;
import com.belvovio.metadata.internal.styles.internal.XmlReader;
import com.belvovio.metadata.internal.styles.internal.ZipArchive;
import com.belvovio.metadata.internal.styles.ref.ObjectRef;

import java.util.ArrayList;
import java.util.HashMap;

final class EpubDocumentLoader implements ResourceResolver {

    /**
     * Files already imported, in import order; a count of zero tells processFile that the next
     * file is the first, and rewriteLinks uses it to avoid queuing a file twice.
     */
    private UniqueList<String> loadedFiles;
    private LoadContext context;
    /**
     * Keys are normalized with StringUtils2.normalizeKey, so every lookup must go through
     * findEntry, which applies the same normalization.
     */
    private HashMap<String, ByteStream> packageEntries;
    private OpfPackage opfPackage;
    /**
     * Maps a normalized file path to its generated "epubfile" id; bookmarkIds maps "file#name"
     * keys to "epubbookmark" ids.
     */
    private HashMap<String, String> fileIds = new HashMap<String, String>();
    private HashMap<String, String> bookmarkIds = new HashMap<String, String>();
    /**
     * Named nodes that already carry their final package-wide id (file markers and renamed
     * bookmarks), so renameBookmarks never renames one twice.
     */
    private UniqueList<NamedNode> namedTargets;
    /**
     * File being imported; it is non-null only inside processFile's try block, and resolve() uses
     * it as the base for relative URIs.
     */
    private String currentFile;

    EpubDocumentLoader(ZipArchive archive, DocumentContext documentContext) throws Exception {
        this.context = new LoadContext(documentContext);
        this.loadedFiles = new UniqueList<String>();
        this.namedTargets = new UniqueList<NamedNode>();
        this.packageEntries = new HashMap<String, ByteStream>();
        ZipReader reader;
        for (ZipEntry entry : (reader = new ZipReader(archive)).entries()) {
            TypeCaster.put(this.packageEntries, StringUtils2.normalizeKey(entry.getPath()), entry.getContent());
        }
    }

    /**
     * openPackage must run before processFiles, because processFile and rewriteLinks consult
     * opfPackage for spine and text items.
     */
    final void load() throws Exception {
        this.opfPackage = openPackage(readRootFilePath());
        String s = this.context.getChart().getBaseUri();
        ResourceResolver z = this.context.getChart().getResolver();
        try {
            // While files are imported, the base URI is empty and this object is the resolver, so
            // the importer's resource requests reach resolve() and are read from the package; the
            // finally block restores both even when an import throws.
            this.context.getChart().setBaseUri("");
            this.context.getChart().setResolver(this);
            processFiles(this.opfPackage.getManifestFiles());
        } finally {
            this.context.getChart().setBaseUri(s);
            this.context.getChart().setResolver(z);
        }
        this.context.getChart().setShape(null);
        applyMetadata();
    }

    /**
     * Each pass imports a list of files and then scans their nodes, and the linked files found
     * become the next pass's list; the loop ends when a pass queues nothing. The warning can only
     * fire for the initial list, because a later list is used only when non-empty.
     */
    private void processFiles(ArrayList<String> fileNames) throws Exception {
        while (true) {
            if (fileNames.size() == 0) {
                reportWarning(16777216, "No files were found in the EPUB document.");
                return;
            }
            LinkCollector collector = new LinkCollector(this, this.context.getChart().getWarningSink());
            // Parallel lists: index i holds a file name, its start node and its annotation set,
            // and only files that were found are added, so the indices stay aligned.
            ArrayList list1 = new ArrayList();
            ArrayList list2 = new ArrayList();
            ArrayList list3 = new ArrayList();
            for (String fileName : fileNames) {
                ObjectRef annotationRef = new ObjectRef(null);
                DocNode startNode = processFile(fileName, collector, annotationRef);
                AnnotationSet annotationSet = (AnnotationSet) annotationRef.get();
                if (startNode != null) {
                    CollectionUtil.add(list1, fileName);
                    CollectionUtil.add(list2, startNode);
                    CollectionUtil.add(list3, annotationSet);
                }
            }
            // Files reached through links are loaded in the next pass
            ArrayList nextFiles;
            // collectLinkedFiles also renames bookmarks and rewrites links for this pass's files
            // before returning the files still to load.
            if ((nextFiles = collectLinkedFiles(list1, list2, list3)).size() <= 0) {
                return;
            }
            fileNames = nextFiles;
        }
    }

    /**
     * Returns null (after a code 1 warning) when the file is absent from the package; otherwise it
     * returns the node where the file's content starts, and annotationRef receives the importer's
     * result.
     */
    private DocNode processFile(String fileName, LinkCollector collector, ObjectRef<AnnotationSet<DocumentTypeNode>> annotationRef) throws Exception {
        annotationRef.set(null);
        // Computed before loadedFiles.add, so only the very first imported file counts as first;
        // every later file starts in a new paragraph.
        int isFirst = this.loadedFiles.getCount() == 0 ? 1 : 0;
        ByteStream stream;
        if ((stream = findEntry("/" + fileName)) == null) {
            reportWarning(1, StringUtils2.format("The file '{0}' was skipped because it doesn't exist in the package.", fileName));
            return null;
        } else {
            if (isFirst == 0) {
                this.context.nextParagraph();
            }
            this.loadedFiles.add(fileName);
            Paragraph paragraph;
            // The node that was current before the import; at 121 it shows whether the import
            // moved the current node.
            DocNode startNode = (paragraph = this.context.currentParagraph()).getCurrentNode();
            LinkContext linkContext;
            (linkContext = new LinkContext()).isXhtml = this.opfPackage.isSpineItem(fileName) || StringUtils2.endsWith(fileName, "xhtml", ProductKind.ORDINAL_IGNORE_CASE) || StringUtils2.endsWith(fileName, "xht", ProductKind.ORDINAL_IGNORE_CASE);
            // The isXhtml flag set just above is true for spine items or for names ending in
            // "xhtml" or "xht", ignoring case.
            this.currentFile = fileName;
            try {
                HtmlImporter importer;
                (importer = new HtmlImporter(linkContext, 55, collector)).importStream(stream, null, this.context, false);
                annotationRef.set(importer.getResult());
            } finally {
                this.currentFile = null;
            }
            this.context.attach(this.context.currentParagraph().getDocumentRoot().getRef().getElement());
            // If a later file left its paragraph empty, the marker goes into a fresh paragraph
            // instead.
            if (paragraph.getFirstChild() == null && isFirst == 0) {
                paragraph = this.context.nextParagraph();
            }
            Segment segment = paragraph;
            // When the import left a different current node of type 5, the file marker is placed
            // in that element's inner node and the element itself is returned as the file's start.
            if (paragraph.getCurrentNode() != startNode && paragraph.getCurrentNode() != null && paragraph.getCurrentNode().getNodeType() == 5) {
                ElementNode3 element;
                paragraph = (element = (ElementNode3) paragraph.getCurrentNode()).getInner().getRefs().getNode();
                segment = element;
            }
            attachFileNode(paragraph, fileName);
            return segment;
        }
    }

    /**
     * A path of "." gives an empty base path. The file must exist and pass normalizeXmlVersion,
     * otherwise an IllegalStateException names the path.
     */
    private OpfPackage openPackage(String path) throws Exception {
        String basePath = path;
        if (".".equals(basePath)) {
            basePath = "";
        }
        ByteStream stream = findEntry("/" + path);
        if (stream == null || (stream = normalizeXmlVersion(stream)) == null) {
            throw new IllegalStateException("Couldn't find the '" + path + "' file.");
        } else {
            XmlReader reader = new XmlReader(stream);
            return new OpfPackage(reader, path, basePath, this.context.getChart().getWarningSink());
        }
    }

    @Override
    public final int resolve(ResourceRequest request) throws Exception {
        String path = PathUtil.resolve(this.currentFile, request.getUri());
        ByteStream stream;
        if ((stream = findEntry("/" + UnicodeUtils.normalize(path))) == null) {
            request.setData(null);
            return 2;
        } else {
            request.setData(stream.toByteArray());
            return 2;
        }
    }

    /**
     * Throws IllegalStateException when container.xml is missing, has no container element, has a
     * non-rootfile element under rootfiles, or has no rootfile with a non-empty full-path and the
     * OPF media type. The scan stops at the first rootfile whose media type matches.
     */
    private String readRootFilePath() throws Exception {
        ByteStream containerFile;
        if ((containerFile = findEntry("/META-INF/container.xml")) == null) {
            throw new IllegalStateException("Couldn't find the 'container.xml' file.");
        } else {
            XmlReader reader;
            if (!(reader = new XmlReader(containerFile)).moveToElement("container")) {
                throw new IllegalStateException("The 'container.xml' file is invalid.");
            } else {
                String rootPath = null;
                String mediaType = null;
                while (reader.moveToElement("rootfiles")) {
                    if (!"rootfile".equals(reader.getLocalName())) {
                        throw new IllegalStateException("The 'container.xml' file is invalid.");
                    }
                    while (reader.moveNextAttribute()) {
                        // Index 0 is full-path and index 1 is media-type, as listed in
                        // containerAttributes; other attributes are ignored.
                        switch (EpubDocumentLoader.containerAttributes.getIndex(reader.getLocalName())) {
                            case 0:
                                rootPath = reader.getValue();
                                continue;
                            case 1:
                                mediaType = StringUtils2.normalizeKey(reader.getValue());
                                continue;
                            default:
                                continue;
                        }
                    }
                    if ("application/oebps-package+xml".equals(mediaType)) {
                        break;
                    }
                }
                if (StringUtils.isNotEmpty(rootPath) && "application/oebps-package+xml".equals(mediaType)) {
                    return rootPath;
                }
                throw new IllegalStateException("The 'container.xml' file is invalid.");
            }
        }
    }

    /**
     * Ids are numbered by map size plus one, so the first distinct path gets "epubfile" +
     * formatNumber(1) and the second gets formatNumber(2); asking again for the same normalized
     * path returns the stored id.
     */
    private String getFileId(String path) {
        path = StringUtils2.normalizeKey(path);
        ObjectRef result = new ObjectRef(null);
        int missing = !TypeCaster.tryGetValue(this.fileIds, path, result) ? 1 : 0;
        String id = (String) result.get();
        if (missing != 0) {
            id = "epubfile" + StringConverter.formatNumber(this.fileIds.size() + 1);
            TypeCaster.put(this.fileIds, path, id);
        }
        return id;
    }

    /**
     * Inserts a DocumentTypeNode and then a NamedNode carrying the file id at the insert point.
     * Registering the NamedNode in namedTargets keeps it from being renamed while links to the
     * file id resolve to it.
     */
    private void attachFileNode(Paragraph paragraph, String fileName) {
        String id = getFileId(fileName);
        paragraph.addChild(new DocumentTypeNode(this.context.getChart(), id), paragraph.getInsertPoint());
        NamedNode node = new NamedNode(this.context.getChart(), id, 0);
        paragraph.addChild(node, paragraph.getInsertPoint());
        this.namedTargets.add(node);
    }

    /**
     * Walks each file's nodes up to the next file's start node, renaming bookmarks and rewriting
     * links. Returns linked package files not loaded yet, each listed once.
     */
    private ArrayList<String> collectLinkedFiles(ArrayList<String> fileNames, ArrayList<DocNode> startNodes, ArrayList<AnnotationSet<DocumentTypeNode>> annotationSets) {
        ArrayList<String> pending = new ArrayList<>();
        for (int i = 0; i < fileNames.size(); i++) {
            String fileName = fileNames.get(i);
            DocNode node = startNodes.get(i);
            // The walk stops at the next file's start node; for the last file it runs until
            // siblings run out.
            DocNode next = (i + 1 < startNodes.size() ? startNodes.get(i + 1) : null);
            // Walk the nodes imported from this file, up to the start of the next file
            while (node != null && node != next) {
                if (node.isComposite()) {
                    LinkList links;
                    if ((links = new LinkList(node)).getCount() > 0) {
                        renameBookmarks(links, fileName, annotationSets.get(i));
                    }
                    ReferenceList refs;
                    if ((refs = new ReferenceList(node)).getCount() > 0) {
                        rewriteLinks(refs, fileName, pending);
                    }
                }
                CellNode childCell;
                // When a node has no next sibling but its child at index 2 is a cell followed by
                // another cell, the walk continues at the node that later cell refers to.
                if (node.getNextSibling() == null && (childCell = (CellNode) node.getChild(2)) != null && childCell.getNextSibling() != null) {
                    CellNode nextCell;
                    node = (nextCell = (CellNode) childCell.getNextSibling()).getRef().getNode();
                    continue;
                }
                node = node.getNextSibling();
            }
        }
        return pending;
    }

    /**
     * Runs only while the base URI is non-null (it is empty during load) and the file name is
     * longer than one character. Each bookmark not yet renamed gets getBookmarkId(file, old name),
     * and an annotation stored under the old name gets the same new name so the two stay matched.
     */
    private void renameBookmarks(LinkList links, String fileName, AnnotationSet<DocumentTypeNode> annotations) {
        if (this.context.getChart().getBaseUri() != null && fileName.length() > 1) {
            for (NamedRef ref : links) {
                if (!this.namedTargets.contains(ref.getNamedNode())) {
                    String newName = getBookmarkId(StringUtils2.normalizeKey(fileName), ref.getNamedNode().getName());
                    if (annotations.containsKey(ref.getNamedNode().getName())) {
                        annotations.get(ref.getNamedNode().getName()).setName(newName);
                    }
                    ref.getNamedNode().setName(newName);
                    this.namedTargets.add(ref.getNamedNode());
                }
            }
        }
    }

    /**
     * Only references of type 88 whose owner is a TextRun are field codes. An empty href marks a
     * bookmark in the same file, which is mapped to this file's package-wide id. A relative href
     * becomes the target's bookmark id, or its file id when there is no bookmark, or empty when
     * the target is neither a spine nor a text item. Existing targets not yet loaded or queued are
     * added to pending. External or empty hrefs are left as they are.
     */
    private void rewriteLinks(ReferenceList refs, String fileName, ArrayList<String> pending) {
        for (ElementRef ref : refs) {
            ElementRef element;
            TextRun text;
            if ((element = ref).getType() == 88 && (text = TypeCaster.tryCast(element.getElement().getOwner(), TextRun.class)) != null) {
                FieldCode field;
                if (!StringUtils.isNotEmpty((field = FieldCode.parse(text.getText())).getHref())) {
                    field.setHref(getBookmarkId(fileName, field.getBookmark()));
                } else {
                    String decoded;
                    String normalized;
                    if (StringUtils.isNotEmpty(normalized = UnicodeUtils.normalize(decoded = BreakCodes.decodeHref(StringUtils2.normalizeKey(field.getHref())))) && !UnicodeUtils.isExternal(normalized)) {
                        String target = PathUtil.combine(fileName, normalized);
                        String newHref;
                        if (!this.opfPackage.isSpineItem(target) && !this.opfPackage.isTextItem(target)) {
                            newHref = "";
                        } else {
                            if (findEntry("/" + target) != null && !this.loadedFiles.contains(target) && !pending.contains(target) && target.length() > 1) {
                                CollectionUtil.add(pending, target);
                            }
                            // Both renameBookmarks and this call build the key from the normalized
                            // file name plus the bookmark name, so a link and its target bookmark
                            // end up with the same id.
                            newHref = StringUtils.isNotEmpty(field.getBookmark()) ? getBookmarkId(target, field.getBookmark()) : getFileId(target);
                        }
                        String value = newHref;
                        field.setHref(value);
                        field.setBookmark("");
                    }
                }
                text.setText(field.toCode());
            }
        }
    }

    /**
     * The key is the normalized file name, "#" and the name. The first new key gets "epubbookmark"
     * + formatNumber(1); a repeated key such as "a.xhtml#x" returns its stored id.
     */
    private String getBookmarkId(String fileName, String name) {
        String key = StringUtils2.normalizeKey(fileName) + "#" + name;
        ObjectRef result = new ObjectRef(null);
        int missing = !TypeCaster.tryGetValue(this.bookmarkIds, key, result) ? 1 : 0;
        String id = (String) result.get();
        if (missing != 0) {
            id = "epubbookmark" + StringConverter.formatNumber(this.bookmarkIds.size() + 1);
            TypeCaster.put(this.bookmarkIds, key, id);
        }
        return id;
    }

    /**
     * Only non-empty package values overwrite document info; the modified date is applied only
     * when parsing yields something other than LicenseDate.DEFAULT.
     */
    private void applyMetadata() {
        if (StringUtils.isNotEmpty(this.opfPackage.getTitle())) {
            this.context.getChart().getDocumentInfo().setTitle(this.opfPackage.getTitle());
        }
        if (StringUtils.isNotEmpty(this.opfPackage.getAuthor())) {
            this.context.getChart().getDocumentInfo().setAuthor(this.opfPackage.getAuthor());
        }
        if (StringUtils.isNotEmpty(this.opfPackage.getSubject())) {
            this.context.getChart().getDocumentInfo().setSubject(this.opfPackage.getSubject());
        }
        if (StringUtils.isNotEmpty(this.opfPackage.getComments())) {
            this.context.getChart().getDocumentInfo().setComments(this.opfPackage.getComments());
        }
        if (StringUtils.isNotEmpty(this.opfPackage.getCompany())) {
            this.context.getChart().getDocumentInfo().setCompany(this.opfPackage.getCompany());
        }
        LicenseDate date;
        if (!LicenseDate.equal(date = StringConverter.parseDate(this.opfPackage.getModified()), LicenseDate.DEFAULT)) {
            this.context.getChart().getDocumentInfo().setModified(date);
        }
    }

    /**
     * Returns null when the package has no entry under the normalized path.
     */
    private ByteStream findEntry(String path) {
        ObjectRef result = new ObjectRef(null);
        TypeCaster.tryGetValue(this.packageEntries, StringUtils2.normalizeKey(path), result);
        ByteStream stream;
        return (stream = (ByteStream) result.get());
    }

    /**
     * Does nothing when the chart has no warning sink.
     */
    private void reportWarning(int code, String message) {
        if (this.context.getChart().getWarningSink() != null) {
            this.context.getChart().getWarningSink().report(new WarningEvent(code, 25, message));
        }
    }

    // Replaces an XML declaration that does not state version 1.0 with a 1.0 one
    private static ByteStream normalizeXmlVersion(ByteStream stream) throws Exception {
        byte[] bytes = stream.toByteArray();
        String s;
        int e;
        // Input without an XML declaration is returned unchanged.
        if ((e = StringUtils2.indexOf(s = StringSource.current().decode(bytes), "<?xml", ProductKind.ORDINAL)) < 0) {
            return stream;
        } else {
            int e1;
            if ((e1 = StringUtils2.indexOf(s, "?>", ProductKind.ORDINAL)) >= 0 && e1 >= e) {
                String declaration;
                // The declaration is rewritten only when it contains neither the single-quoted nor
                // the double-quoted form of version 1.0.
                if (!(declaration = s.substring(e, e + e1)).contains("version='1.0'") && !declaration.contains("version=\"1.0\"")) {
                    ByteStack output;
                    (output = new ByteStack(bytes.length)).write(StringSource.current().encode("<?xml version='1.0' encoding='utf-8'?>"));
                    for (int i = e1 + 2; i < bytes.length; i++) {
                        output.write(bytes[i]);
                    }
                    return new ByteStream(output.toByteArray());
                }
                return stream;
            }
            return stream;
        }
    }

    /**
     * Attribute names for readRootFilePath's switch, at indices 0 and 1.
     */
    private static final NameTable containerAttributes = new NameTable(
            "full-path",
            "media-type");
}

/*
 * Turns a notebook tree into a NotebookContainer of export items: one SectionExport per section
 * document and, unless flattening, one SectionGroupExport per nested notebook. File paths are
 * derived from the directory of the save options' file path; without a file path, the container
 * and every item get a null path. A single NameGenerator serves the output name and every item at
 * every depth.
 */
package com.belvovio.metadata.internal.c.a.n;

import com.belvovio.metadata.internal.formats.notes.model.internal.fileformat.FileFormats;
import com.belvovio.metadata.internal.formats.notes.model.internal.fileformat.FilePathUtils;
import com.belvovio.metadata.internal.formats.notes.model.internal.io.PathHelper;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.formats.notes.model.internal.runtime.Arithmetic;

/**
 Exports a notebook to a container of sections and section groups with their save options.
 */
class NotebookExporter {
    private final NameGenerator nameGenerator = new NameGenerator();
    private final Notebook notebook;
    private final NotebookSaveOptions saveOptions;

    private final String basePath;
    private final String outputPath;

    public NotebookExporter(Notebook notebook, NotebookSaveOptions saveOptions) {
        this.notebook = notebook;
        this.saveOptions = saveOptions;
        // The output file sits in the same directory as the requested path, named from its base
        // name and given the extension variant of the save format.
        if (this.saveOptions.getFilePath() != null) {
            basePath = FilePathUtils.getDirectory(this.saveOptions.getFilePath());
            String fileName = nameGenerator.getUniqueName(PathHelper.getBaseName(this.saveOptions.getFilePath()), "Notebook");
            String extensionVariant = FileFormats.getExtensionVariant(this.saveOptions.getSaveFormat());
            outputPath = PathHelper.combine(basePath, StringUtils.concat(new String[]{fileName, extensionVariant}));
        } else {
            basePath = null;
            outputPath = null;
        }
    }

    /**
     Creates Notebook container from notebook.
     */
    public NotebookContainer createContainer() {
        NotebookContainer result = new NotebookContainer(this.notebook, this.outputPath, this.saveOptions);
        this.exportNotebook(result, this.notebook);
        return result;
    }

    private void exportNotebook(NotebookContainer container, Notebook notebook) {
        this.exportChildren(container, notebook, "");
    }

    private void exportChildren(NotebookContainer container, Notebook root, final String path) {
        // Children that are neither a Document nor a Notebook are skipped.
        for (INotebookChildNode childNode : root) {
            Document document = Arithmetic.as(childNode, Document.class);
            if (document != null) {
                // path is the prefix built from enclosing groups when flattening; it is empty at
                // the top level.
                String fileName = nameGenerator.getPrefixedUniqueName(document.getDisplayName(), "Section", path);
                String filePath = null;
                if (basePath != null) {
                    String extension = FileFormats.getExtension(this.saveOptions.getSaveFormat());
                    // Sections are placed side by side in basePath with the plain extension of the
                    // save format.
                    filePath = PathHelper.combine(this.basePath, StringUtils.concat(new String[]{fileName, extension}));
                }

                container.getItems().addItem(new SectionExport(document, filePath, this.saveOptions.getDocumentSaveOptionsInternal()));
            }

            Notebook notebook = Arithmetic.as(childNode, Notebook.class);
            if (notebook != null) {
                String fileName = nameGenerator.getPrefixedUniqueName(notebook.getDisplayName(), "Section Group", path);
                String filePath = null;
                if (this.basePath != null) {
                    String extensionVariant = FileFormats.getExtensionVariant(this.saveOptions.getSaveFormat());
                    // A group's file is basePath, then the group name as a folder, then Notebook
                    // plus the extension variant.
                    filePath = PathHelper.combine(this.basePath, PathHelper.combine(fileName, StringUtils.concat(new String[]{"Notebook", extensionVariant})));
                }

                // When flattening, the group itself is not exported; its children go into the same
                // container with the group name and a dot appended to the prefix, so nested levels
                // chain their prefixes.
                if (this.saveOptions.getFlatten()) {
                    exportChildren(container, notebook, StringUtils.concat(new String[]{fileName, "."}));
                } else {
                    container.getItems().addItem(new SectionGroupExport(notebook, filePath, this.saveOptions));
                }
            }
        }
    }
}

/*
 * Assembles an EPUB container in memory as a tree of FileEntry nodes under an unnamed root, which
 * writeTo flattens and copies into an archive. addMimetype and addContainer create the two fixed
 * entries, and OpfPackage instances write their OPF streams into entries of the same tree. Only
 * entries that hold a stream are collected, so writeTo must run after every stream is set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.epub;

import com.belvovio.metadata.internal.c.a.pd.internal.archive.ArchiveWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.MarkupWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EpubBook {

    /**
     * The root's empty name keeps it out of every path that getPath builds.
     */
    private final FileEntry root = new FileEntry("", null);
    private final List<OpfPackage> packages = new LinkedList<OpfPackage>();
    private Map<String, FileEntry> entries = new HashMap<String, FileEntry>();

    public FileEntry getRoot() {
        return root;
    }

    public List<OpfPackage> getPackages() {
        return packages;
    }

    public FileEntry getEntry(String id) {
        return entries.get(id);
    }

    public void writeTo(Stream stream) {
        ArchiveWriter epubWriter = new ArchiveWriter(stream);
        List<FileEntry> entries = new LinkedList<FileEntry>();
        // Files are gathered depth-first in child insertion order, so mimetype becomes the first
        // archive entry only if addMimetype runs before any other top-level entry is created; EPUB
        // readers expect it first.
        root.collectFiles(entries);
        for (FileEntry file : entries) {
            // rewind each stream before copying it into the archive
            file.getStream().seek(ValueConverter.toLong(0, 9), 0);
            epubWriter.writeEntry(file.getPath(), file.getStream());
        }
        epubWriter.finish();

    }

    public void addMimetype() {
        getRoot().resolveEntry("mimetype").setStream(new MemoryStream(CodePageEncoding.getAscii().getBytes("application/epub+zip")));
    }

    public void addContainer() {
        // The backslash works because resolveEntry splits on both separators; the entry's path
        // still comes out as META-INF/container.xml.
        FileEntry entry = getRoot().resolveEntry("META-INF\\container.xml");
        entry.setStream(new MemoryStream());

        MarkupWriter writer = new MarkupWriter(entry.getStream(), CodePageEncoding.getUtf8());

        writer.setIndentation(1);
        writer.writeStartDocument();

        writer.writeStartElement("container", "urn:oasis:names:tc:opendocument:xmlns:container");
        writer.writeAttributeString("version", "1.0");
        writer.writeStartElement("rootfiles");

        writer.writeStartElement("rootfile");
        // Points readers at EPUB/content.opf, so the OPF package must be written to an entry at
        // that path.
        writer.writeAttributeString("full-path", "EPUB/content.opf");
        writer.writeAttributeString("media-type", "application/oebps-package+xml");

        writer.writeEndElement();

        writer.writeEndElement();
        writer.writeEndElement();

        writer.writeEndDocument();
        writer.close();
    }
}

/*
 * Stand-in for the note (OneNote) engine, which stands nowhere in the tree and which no served
 * package reads page by page: only the members that legacy OneNoteFormat and NotesPreviewHandler
 * call.
 */
package com.belvovio.metadata.internal.c.a.n;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the note engine's Document (a OneNote section, MS-ONESTORE), which stands nowhere
 * in this project and which no served package reads page by page. It checks the section file
 * header and holds no pages: the OneNote jobs run, and list no pages.
 */
public class Document {
    /** The file type GUID {7B5C52E4-D88C-4DA7-AEB1-5378D02996D3} of a .one section, as stored. */
    static final byte[] SECTION_HEADER = new byte[]{(byte) 0xE4, 0x52, 0x5C, 0x7B, (byte) 0x8C, (byte) 0xD8, (byte) 0xA7, 0x4D,
            (byte) 0xAE, (byte) 0xB1, 0x53, 0x78, (byte) 0xD0, 0x29, (byte) 0x96, (byte) 0xD3};

    private final List<Page> children = new ArrayList<Page>();

    public Document(InputStream stream) {
        byte[] head = new byte[SECTION_HEADER.length];
        int count = 0;
        try {
            int read;
            while (count < head.length && (read = stream.read(head, count, head.length - count)) > 0) {
                count += read;
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        if (count < head.length || !java.util.Arrays.equals(head, SECTION_HEADER)) {
            throw new IllegalArgumentException("Not a OneNote section");
        }
    }

    /** Loads the section; the password is not needed to read its header. */
    public Document(InputStream stream, LoadOptions options) {
        this(stream);
    }

    /** The child nodes of the type: the pages, for {@link Page}. */
    public <T> List<T> getChildNodes(Class<T> type) {
        List<T> nodes = new ArrayList<T>();
        for (Object child : children) {
            if (type.isInstance(child)) {
                nodes.add(type.cast(child));
            }
        }
        return nodes;
    }

    /** Writes the page of the options' index as a blank white PNG of its size (in points, at 72 dpi). */
    public void saveImage(OutputStream stream, ImageSaveOptions options) {
        Page page = children.get(options.getPageIndex());
        com.belvovio.metadata.internal.c.a.i.Image.saveBlank((int) Math.round(page.getWidth()), (int) Math.round(page.getHeight()), stream);
    }

    /** The pages of the section. */
    public List getChildren() {
        return children;
    }
}

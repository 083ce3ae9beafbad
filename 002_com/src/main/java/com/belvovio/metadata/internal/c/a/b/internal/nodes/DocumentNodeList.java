/*
 * Holds the top-level nodes of a document with the source and options it was created with.
 * loadRoot assembles metafiles from those nodes and keeps the first as the root, which
 * SimpleNodeIterator walks when no options are set.
 */
package com.belvovio.metadata.internal.c.a.b.internal.nodes;

import com.belvovio.metadata.internal.graphics.engine.core.internal.assembly.EnhancedMetafileAssembler;
import com.belvovio.metadata.internal.graphics.engine.core.internal.config.Options;
import com.belvovio.metadata.internal.graphics.engine.core.internal.config.Settings;
import com.belvovio.metadata.internal.graphics.engine.core.internal.config.Source;
import com.belvovio.metadata.internal.graphics.engine.core.internal.glyphs.EmfMetafile;
import com.belvovio.metadata.internal.graphics.engine.core.internal.glyphs.Glyph;

import java.util.List;

public class DocumentNodeList extends BaseNodeList {
    private Source source = null;
    private Options options = null;
    private Settings settings = null;
    /**
     * Stays null until loadRoot gets at least one assembled metafile.
     */
    private EmfMetafile rootNode;

    public DocumentNodeList(Source source, Options options) {
        this.source = source;
        this.options = options;
    }

    public void loadRoot() {
        List metafiles = EnhancedMetafileAssembler.assembleMetafiles(this.getNodes());
        // An empty result leaves any root set by an earlier call in place.
        if (!metafiles.isEmpty()) {
            this.rootNode = (EmfMetafile)metafiles.get(0);
        }

    }

    public Options getOptions() {
        return this.options;
    }

    public Settings getSettings() {
        return this.settings;
    }

    public EmfMetafile getRootNode() {
        return this.rootNode;
    }

    public void insertBeforeLast(Glyph node) {
        // Needs a non-empty list, because an empty one gives index -1 and add throws; for [A, B],
        // inserting X gives [A, X, B], so the last node stays last.
        this.nodes.add(this.nodes.size() - 1, node);
    }

    public NodeIterator createIterator() {
        return new SimpleNodeIterator(this);
    }
}

/*
 * Parses a binary document stream into a ParseResult made of a root format, a map of layout
 * revisions and a map of property entries. getModel reads the structural model from the stream on
 * first use, checks that its format is supported, and caches it; every builder reads from that
 * cached model. buildLayout starts a worklist from the non-root objects in the store header and
 * hands each revision to GroupCollector, which in turn uses ObjectGroupReader. getRootFormat uses
 * FormatResolver for the single root object. buildProperties decodes each stored property blob
 * with its own reader, separate from the shared stream reader.
 */
package com.belvovio.metadata.internal.ported.engine.format.internal.reader;

import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.ported.engine.format.internal.arrays2.Pen;
import com.belvovio.metadata.internal.ported.engine.format.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.ported.engine.format.internal.binary.BinaryStreamReader;
import com.belvovio.metadata.internal.ported.engine.format.internal.binary.ModelParser;
import com.belvovio.metadata.internal.ported.engine.format.internal.identifiers.Guid;
import com.belvovio.metadata.internal.ported.engine.format.internal.identifiers.KnownGuids;
import com.belvovio.metadata.internal.ported.engine.format.internal.model.Angle360Function;
import com.belvovio.metadata.internal.ported.engine.format.internal.model.LayoutBase;
import com.belvovio.metadata.internal.ported.engine.format.internal.model.PropertyBlob;
import com.belvovio.metadata.internal.ported.engine.format.internal.model.PropertyMap;
import com.belvovio.metadata.internal.ported.engine.format.internal.model.PropertySet;
import com.belvovio.metadata.internal.ported.engine.format.internal.model.RevisionMap;
import com.belvovio.metadata.internal.ported.engine.format.internal.model.RootReference;
import com.belvovio.metadata.internal.ported.engine.format.internal.nodes.PropertyEntry;
import com.belvovio.metadata.internal.ported.engine.format.internal.nodes.RevisionData;
import com.belvovio.metadata.internal.ported.engine.format.internal.nodes.RootFormat;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.ExceptionFactory;
import com.belvovio.metadata.internal.ported.engine.format.internal.runtime.Arithmetic;
import com.belvovio.metadata.internal.ported.engine.format.internal.runtime.CloneableObject;
import com.belvovio.metadata.internal.ported.engine.format.internal.structure.StructureReader;
import com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput;
import com.belvovio.metadata.internal.ported.engine.format.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.ported.engine.format.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.ported.engine.format.system.collections.Generic.Queue;
import com.belvovio.metadata.internal.ported.engine.format.system.exceptions.NotImplementedException;

import java.util.Iterator;

public class DocumentParser {
    private final String name;
    private final BinaryReader reader;
    /**
     * Lazily filled by getModel. It stays null until the first getModel call, and the code below
     * that reads it directly relies on getModel having run first.
     */
    private Angle360Function model;

    public DocumentParser(ImageOutput stream) {
        this(stream, (String)null);
    }

    public DocumentParser(ImageOutput stream, String name) {
        this.name = name;
        this.reader = new BinaryStreamReader(stream);
    }

    /**
     * The format check runs only on the first load. An unsupported model still stays cached after
     * the exception, so a later call would return it without checking again.
     */
    protected final Angle360Function getModel() {
        if (this.model == null) {
            this.model = this.readModel();
            if (!this.model.isPrimaryFormat() && !this.model.isSecondaryFormat()) {
                throw ExceptionFactory.newUnsupportedFileFormatWithoutCode("Unsupported file format.");
            }
        }

        return this.model;
    }

    /**
     * The arguments are evaluated left to right. getRootFormat therefore triggers the model load
     * and the format check before layouts or properties are built.
     */
    public final ParseResult parse() {
        return new ParseResult(this.getRootFormat(), this.buildLayout(), this.buildProperties());
    }

    /**
     * Moves the shared reader to a fixed position before handing it to ModelParser. Unlike
     * getModel, this method caches nothing, so each call parses the stream again.
     */
    public final Angle360Function readModel() {
        this.reader.seek(Arithmetic.convert(0, 9), 0);
        return (new ModelParser(new StructureReader(this.reader))).parse();
    }

    /**
     * Breadth-first walk over revisions. It is seeded with one item per visible object that has a
     * matching layout, then follows each built revision's dependency id. For example, if revision
     * R1 depends on R2 and R2 has an empty dependency, the queue yields R1, then R2, then stops.
     */
    private RevisionMap buildLayout() {
        RevisionMap layouts = new RevisionMap();
        Queue<WorkItem> queue = new Queue();

        // Calling getVisibleObjects here runs getModel. That is why the predicate below can read
        // this.model directly without finding it null.
        Iterator iterator = this.getVisibleObjects().iterator();
        while(iterator.hasNext()) {
            final RootReference item = (RootReference)iterator.next();
            LayoutBase match = EnumerableHelper.firstOrDefault(this.model.getStore().getLayouts(), new Pen<LayoutBase>() {
                @Override
                public boolean test(LayoutBase obj) {
                    return obj.getRootId().isEqual(item.getRootId());
                }
            });
            // Visible objects with no layout for their root id are skipped silently rather than
            // failing the parse.
            if (match != null) {
                queue.enqueue(new WorkItem(match.getRevisionId(), item.getOwner().getParentId(), item.getOwner().getId()));
            }
        }

        while(queue.size() > 0) {
            WorkItem work = ((WorkItem)queue.dequeue()).copy();
            // Sources already present as keys are not rebuilt. When several objects or dependency
            // chains reach the same revision, it is collected only once.
            if (!layouts.containsKey(work.getSource())) {
                RevisionData layout = (new GroupCollector(this.getModel(), work.getSource(), work.getParent())).createGroup();
                layouts.addItem(layout.getId(), layout);
                // An empty dependency id ends a chain. Queued dependencies reuse the layout's
                // parent id and carry an empty owner.
                if (!layout.getDependencyId().isEqual(Guid.EMPTY)) {
                    queue.enqueue(new WorkItem(layout.getDependencyId(), layout.getParentId(), Guid.EMPTY));
                }
            }
        }

        return layouts;
    }

    /**
     * Selects the header roots whose owner is not the well-known root id. findRootObject applies
     * the opposite test to the same list.
     */
    private IGenericEnumerable<RootReference> getVisibleObjects() {
        return EnumerableHelper.where(this.getModel().getStore().getHeader().getRoots(), new Pen<RootReference>() {
            @Override
            public boolean test(RootReference obj) {
                return !obj.getOwner().isEqual(KnownGuids.ROOT);
            }
        });
    }

    /**
     * Finds the layout whose root id matches the document's root object, then resolves the format
     * from that layout's revision. This uses first rather than firstOrDefault, so no null case is
     * handled here.
     */
    private RootFormat getRootFormat() {
        LayoutBase root = EnumerableHelper.first(this.getModel().getStore().getLayouts(), new Pen<LayoutBase>() {
            @Override
            public boolean test(LayoutBase obj) {
                // findRootObject is called again for each layout the predicate tests, so it scans
                // the header roots repeatedly.
                return obj.getRootId().isEqual(DocumentParser.this.findRootObject().getRootId());
            }
        });
        return (new FormatResolver(this.getModel(), root.getRevisionId())).resolveFormat();
    }

    private RootReference findRootObject() {
        return EnumerableHelper.first(this.getModel().getStore().getHeader().getRoots(), new Pen<RootReference>() {
            @Override
            public boolean test(RootReference obj) {
                return obj.getOwner().isEqual(KnownGuids.ROOT);
            }
        });
    }

    /**
     * Builds one PropertyEntry per stored blob, keyed by the blob's Guid. That same Guid is also
     * passed in as the entry's id.
     */
    private PropertyMap buildProperties() {
        PropertyMap properties = new PropertyMap();
        Iterator iterator = this.getModel().getStore().getPropertyBlobs().iterator();

        while(iterator.hasNext()) {
            KeyValuePair<Guid, PropertyBlob> item = (KeyValuePair)iterator.next();
            // Each blob's bytes get a fresh reader, so decoding properties never moves the shared
            // document reader.
            PropertySet block = (new BinaryStreamReader(((PropertyBlob)item.getValue()).getData())).readPropertySet();
            properties.addItem((Guid)item.getKey(), new PropertyEntry((Guid)item.getKey(), block.getProperties()));
        }

        return properties;
    }

    /**
     * A queued unit of layout work holding a revision id, its parent id and an owner id. It is
     * immutable once constructed.
     */
    private static class WorkItem extends CloneableObject {
        private final Guid source;
        private final Guid parent;
        private final Guid owner;

        public WorkItem() {
            this.source = null;
            this.parent = null;
            this.owner = null;
        }

        public WorkItem(Guid source, Guid parent, Guid owner) {
            this.source = source;
            this.parent = parent;
            this.owner = owner;
        }

        public final Guid getSource() {
            return this.source;
        }

        public final Guid getParent() {
            return this.parent;
        }

        public final Guid getOwner() {
            return this.owner;
        }

        public void copyFrom(WorkItem source) {
            throw new NotImplementedException();
        }

        /**
         * Builds a new instance with the same three ids. buildLayout calls this on each dequeued
         * item.
         */
        public WorkItem copy() {
            return new WorkItem(this.getSource(), this.getParent(), this.getOwner());
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        private boolean matches(WorkItem val) {
            return true;
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            } else if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            } else {
                return !(obj instanceof WorkItem) ? false : this.matches((WorkItem)obj);
            }
        }

        public static boolean areEqual(WorkItem val1, WorkItem val2) {
            return val1.equals(val2);
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object source) {
            this.copyFrom((WorkItem)source);
        }
    }
}

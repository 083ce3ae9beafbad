/*
 * Stores CSS declarations as an ordered list plus a map from property index to that property's
 * position in the list, so put keeps each property at most once, in the place where it was first
 * inserted. Properties are identified by indices from the shared StyleSheetContext, which also
 * turns indices back into names when the block is written out as "name: value;" text. addCss
 * parses text through the context into a temporary block and merges it in with put.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.css;

import com.belvovio.metadata.internal.imaging.raster2.internal.dom.BitOrFunction;
import com.belvovio.metadata.internal.imaging.raster2.internal.dom.CategoryFunction;
import com.belvovio.metadata.internal.imaging.raster2.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.imaging.raster2.internal.text.StringConcat;
import com.belvovio.metadata.internal.imaging.raster2.internal.iterators.NameIterable;
import com.belvovio.metadata.internal.c.a.i.internal.mutable.TextBuilder;
import com.belvovio.metadata.internal.imaging.raster2.internal.keys.Key;
import com.belvovio.metadata.internal.imaging.raster2.system.collections.Generic.Enumerable;
import com.belvovio.metadata.internal.imaging.raster2.system.collections.Generic.Enumerator;
import com.belvovio.metadata.internal.imaging.raster2.system.collections.Generic.ObjectList;

import java.util.Iterator;

public abstract class DeclarationBlock implements BitOrFunction {
    /**
     * Declarations in first-insertion order; replacing a property reuses its existing slot.
     */
    private final ObjectList<Declaration> declarations;
    /**
     * Maps a property index to a list position; the -1 given here is the value getValue treats as
     * no declaration.
     */
    private final Dictionary2<Integer, Integer> indexByProperty;
    private final StyleSheetContext context;

    protected DeclarationBlock(StyleSheetContext context) {
        this.context = context;

        // The list is pre-sized to the number of known properties, which bounds its length because
        // each property is stored at most once.
        int capacity = context.size();
        this.declarations = new ObjectList<Declaration>(capacity);
        this.indexByProperty = new Dictionary2<Integer, Integer>(-1);
    }

    @Override
    public Enumerator<String> nameEnumerator() {
        return new Declaration.NameIterator(declarations);
    }

    public CategoryFunction getValue(Key propertyKey) {
        // The key is first turned into the context's property index; a property not set in this
        // block gives null.
        int propertyIdx = context.getIndexOf(propertyKey);
        int index = indexByProperty.get(propertyIdx);
        if (index == -1) {
            return null;
        }

        return declarations.get_Item(index).getValue();
    }

    /**
     * The positional accessors take a list position from 0 to size() - 1, not a property index.
     */
    public CategoryFunction getValueAt(int index) {
        return declarations.get_Item(index).getValue();
    }

    public int getPropertyId(int index) {
        return declarations.get_Item(index).getId();
    }

    public boolean isImportant(int index) {
        return declarations.get_Item(index).isImportant();
    }

    /**
     * Always builds a fresh Declaration. A new property is appended and its position recorded,
     * while a repeated one overwrites the entry at its recorded position. Example: put(7,a),
     * put(3,b), put(7,c) leaves [7:c, 3:b].
     */
    public void put(int propertyIndex, CategoryFunction value, boolean isImportant) {
        Declaration decl = new Declaration();
        decl.setImportant(isImportant);
        decl.setId(propertyIndex);
        decl.setValue(value);
        if (!indexByProperty.containsKey(propertyIndex)) {
            declarations.addItem(decl);
            indexByProperty.put(propertyIndex, declarations.size() - 1);
        } else {
            int index = indexByProperty.get(propertyIndex);
            declarations.set_Item(index, decl);
        }
    }

    @Override
    public String toString() {
        return toCssString();
    }

    /**
     * Delegates to the context with no parse context; subclasses can override it to parse another
     * way.
     */
    protected DeclarationBlock parseBlock(String text) {
        return (DeclarationBlock) context.createBlock(text, null);
    }

    public String toCssString() {
        int len = size();
        // An empty block serialises to an empty string.
        if (len == 0) {
            return StringConcat.EMPTY;
        }

        // The first declaration is written before the loop so that later ones get a leading space,
        // giving for example "n1: v1; n2: v2 !important;".
        Declaration last = declarations.get_Item(0);
        TextBuilder result = new TextBuilder();
        StyleSheetContext ctx = this.context;
        result.appendFormat("{0}: {1}", ctx.getPropertyName(last.getId()), last.getValue());
        if (last.isImportant()) {
            result.appendString(" !important");
        }
        result.appendString(";");

        for (int i = 1; i < len; i++) {
            Declaration decl = declarations.get_Item(i);
            result.appendFormat(" {0}: {1}", ctx.getPropertyName(decl.getId()), decl.getValue());
            if (decl.isImportant()) {
                result.appendString(" !important");
            }
            result.appendString(";");
        }

        return result.toString();
    }

    /**
     * Null or empty text is ignored. Parsed declarations are merged in parsed order through put,
     * so a property already here is replaced in place, and the parsed importance flag overrides
     * the old one.
     */
    public void addCss(String css) {
        if (!StringConcat.isNullOrEmpty(css)) {
            DeclarationBlock block = parseBlock(css);
            int len = block.size();

            if (len != 0) {
                for (int i = 0; i < len; i++) {
                    put(block.getPropertyId(i), block.getValueAt(i), block.isImportant(i));
                }
            }
        }
    }

    public int size() {
        return declarations.size();
    }

    protected StyleSheetContext getContext() {
        return context;
    }

    /**
     * One property index with its value and its !important flag.
     */
    private static class Declaration {
        private CategoryFunction value;
        private int id;
        private boolean important;

        public CategoryFunction getValue() {
            return value;
        }

        public void setValue(CategoryFunction value) {
            this.value = value;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean isImportant() {
            return important;
        }

        public void setImportant(boolean important) {
            this.important = important;
        }

        /**
         * Adapts the list's enumerator so that each step returns the declaration value's string;
         * removal is unsupported.
         */
        public static class NameIterator implements Enumerator {
            private final Enumerator<Declaration> names;

            public NameIterator(Enumerable<Declaration> source) {
                this.names = source.nameEnumerator();
            }

            @Override
            public void dispose() {
                // Disposal is passed through to the underlying enumerator.
                names.dispose();
            }

            @Override
            public boolean hasNext() {
                return names.hasNext();
            }

            public String nextName() {
                return names.next().getValue().toString();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }

            @Override
            public Object next() {
                return nextName();
            }
        }
    }


    @Override
    public NameIterable nameIterable() {
        return nameEnumerator();
    }

    @Override
    public Iterator iterator() {
        return nameEnumerator();
    }
}

/*
 * Keeps an ordered list of CSS declarations, each a property id, a value and an important flag,
 * plus a map from property id to list position, so lookups by name or code don't scan the list.
 * The Descriptor context turns names and codes into ids. It also parses text into throwaway blocks
 * for addShorthand and expandShorthand, and their entries are copied in through setEntry. setEntry
 * replaces an id that is already present in place, or appends a new one. removeValue keeps the map
 * in step with the list, and toCssText walks the list in insertion order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.IIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssDeclarationBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.ParentRule;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.DefaultValueMap;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.ResettableIterator;

public abstract class DeclarationBlock implements CssDeclarationBlock {

    /**
     * Declarations in insertion order; each id appears at most once, because setEntry overwrites
     * when the id is already mapped.
     */
    private final ObjectList<Declaration> declarations;
    // property id -> index in declarations, -1 when absent
    private final DefaultValueMap<Integer, Integer> positions;
    private final Descriptor context;

    protected DeclarationBlock(Descriptor context) {
        this.context = context;
        int keys = context.getPropertyCount();

        this.declarations = new ObjectList<Declaration>(keys);
        this.positions = new DefaultValueMap<Integer, Integer>(-1);
    }

    @Override
    public ResettableIterator<String> iterator() {
        return new Declaration.DeclarationIterator(declarations);
    }

    /**
     * A property that is not set gives null; otherwise the declaration's value is returned as
     * text.
     */
    @Override
    public String getValue(String name) {
        int id = this.context.getIndexByName(name);

        int pos = this.positions.getValue(id);
        if (pos == -1) {
            return null;
        }

        return this.declarations.get_Item(pos).getValue().getStringValue();
    }

    /**
     * Same lookup as getStyle, but the id comes from a property code instead of a name.
     */
    public CssValue getPropertyValue(CodeType propId) {
        int id = this.context.getIndexByCode(propId);

        int pos = this.positions.getValue(id);
        if (pos == -1) {
            return null;
        }

        return this.declarations.get_Item(pos).getValue();
    }

    @Override
    public CssValue getStyle(String name) {
        int id = this.context.getIndexByName(name);

        int pos = this.positions.getValue(id);
        if (pos == -1) {
            return null;
        }

        return this.declarations.get_Item(pos).getValue();
    }

    /**
     * Returns the removed value's text, or null when the property was not set, in which case the
     * block is left unchanged.
     */
    @Override
    public String removeValue(String name) {
        int id = this.context.getIndexByName(name);

        int pos = this.positions.getValue(id);
        if (pos == -1) {
            return null;
        }

        String result = this.declarations.get_Item(pos).getValue().getStringValue();
        // Removing shifts every later declaration down by one, so their stored positions move
        // down with them.
        this.declarations.removeAt(pos);
        this.positions.remove(id);
        // Example: with a, b and c at positions 0, 1 and 2, removing b moves c to 1, and this loop
        // rewrites c's map entry from 2 to 1.
        for (int i = pos; i < this.declarations.size(); i++) {
            this.positions.setValue(this.declarations.get_Item(i).getId(), i);
        }
        return result;
    }

    /**
     * Gives null when the context does not know the name, empty when the property is not set or
     * not important, and "important" (without the "!") otherwise.
     */
    @Override
    public String getPriority(String name) {
        int id = this.context.getIndexByName(name);
        if (id == -1) {
            return null;
        }

        int pos = this.positions.getValue(id);
        if (pos == -1) {
            return StringHelper.empty;
        }

        return this.declarations.get_Item(pos).isImportant() ? "important" : StringHelper.empty;
    }

    /**
     * Does nothing for an unknown name or an empty value. A priority without a leading "!" gets
     * one, so "important" and "!important" parse the same way; a null priority becomes empty and
     * leaves a trailing space in the built text.
     */
    @Override
    public void addShorthand(String name, String value, String priority) {
        int id = this.context.getIndexByName(name);
        if (id == -1 || StringHelper.isNullOrEmpty(value)) {
            return;
        }

        priority = priority == null ? StringHelper.empty : priority;
        if (priority.length() > 0 && !priority.startsWith("!")) {
            priority = "!" + priority;
        }
        // With name "margin", value "1px" and priority "important" this builds "margin: 1px
        // !important", which is parsed as a throwaway block.
        String propString = StringHelper.format("{0}: {1} {2}", new Object[]{name, value, priority});
        DeclarationBlock parsed = this.createBlock(propString);
        int count = parsed.getCount();

        // A parse that yields no declarations leaves this block unchanged.
        if (count == 0) {
            return;
        }

        // Each parsed entry is merged through setEntry, so properties already present keep their
        // positions.
        for (int i = 0; i < count; i++) {
            this.setEntry(parsed.getIdAt(i), parsed.getStyleAt(i), parsed.isImportantAt(i));
        }
    }

    /**
     * These index accessors read list positions directly, so the index must be from 0 to
     * getCount() - 1.
     */
    public CssValue getStyleAt(int index) {
        return this.declarations.get_Item(index).getValue();
    }

    public int getIdAt(int index) {
        return this.declarations.get_Item(index).getId();
    }

    public boolean isImportantAt(int index) {
        return this.declarations.get_Item(index).isImportant();
    }

    public void setPropertyValue(CodeType id, CssValue value, boolean important) {
        this.setEntry(this.context.getIndexByCode(id), value, important);
    }

    /**
     * A new Declaration is built every time. When the id is already mapped, it overwrites the old
     * one at the same position, so order stays that of first insertion. Setting a, then b, then a
     * again leaves a at position 0 with the new value.
     */
    public void setEntry(int id, CssValue entry, boolean important) {
        Declaration decl = new Declaration();
        decl.setValue(entry);
        decl.setId(id);
        decl.setImportant(important);

        if (!this.positions.containsKey(id)) {
            this.declarations.addItem(decl);
            this.positions.setValue(id, this.declarations.size() - 1);
        } else {
            int pos = this.positions.getValue(id);
            this.declarations.set_Item(pos, decl);
        }
    }

    public void setValue(String name, CssValue value, boolean important) {
        this.setEntry(this.context.getIndexByName(name), value, important);
    }

    public String toString() {
        return this.toCssText();
    }

    public IIterator getIterator() {
        return this.iterator();
    }

    /**
     * The context returns a general style object that is cast here, so for any text passed in the
     * context must build a DeclarationBlock.
     */
    protected DeclarationBlock createBlock(String propString) {
        return (DeclarationBlock)this.context.buildStyleWithRules(propString, null);
    }

    /**
     * Each declaration is written as "name: value;", joined by single spaces, with " !important"
     * before the semicolon when flagged. Red color plus an important 1px margin gives "color: red;
     * margin: 1px !important;". The first entry is written before the loop so the text has no
     * leading space.
     */
    @Override
    public String toCssText() {
        if (this.getCount() == 0) {
            return StringHelper.empty;
        }

        Declaration first = this.declarations.get_Item(0);
        final TextBuilder sb = new TextBuilder();
        Descriptor desc = this.context;
        sb.appendFormat("{0}: {1}", new Object[]{desc.getNameByIndex(first.getId()), first.getValue()});
        if (first.isImportant()) {
            sb.append(" !important");
        }

        sb.append(";");

        int count = this.getCount();
        for (int i = 1; i < count; i++) {
            Declaration entry = this.declarations.get_Item(i);
            sb.appendFormat(" {0}: {1}", new Object[]{desc.getNameByIndex(entry.getId()), entry.getValue()});
            if (entry.isImportant()) {
                sb.append(" !important");
            }

            sb.append(";");
        }

        return sb.toString();
    }

    /**
     * Same merge as addShorthand, but the text is parsed as given, with no name check and no
     * priority rewriting; null or empty text does nothing.
     */
    @Override
    public void expandShorthand(String shorthands) {
        if (StringHelper.isNullOrEmpty(shorthands)) {
            return;
        }

        DeclarationBlock block = this.createBlock(shorthands);
        final int count = block.getCount();

        if (count == 0) {
            return;
        }

        for (int i = 0; i < count; i++) {
            this.setEntry(block.getIdAt(i), block.getStyleAt(i), block.isImportantAt(i));
        }
    }

    @Override
    public int getCount() {
        return this.declarations.size();
    }

    /**
     * The argument is looked up in the position map as a property id, not as a list position. It
     * returns that declaration's value text, or null when the property is not set.
     */
    @Override
    public String getNameAt(int index) {
        int pos = this.positions.getValue(index);
        if (pos == -1) {
            return null;
        }

        return this.declarations.get_Item(pos).getValue().getStringValue();
    }

    public CssRule getOwner() {
        return null;
    }

    protected Descriptor getContextRef() {
        return context;
    }

    @Override
    public ParentRule getRule() {
        return this.getOwner();
    }

    /**
     * One list entry; its id is the context's property index, which toCssText turns back into a
     * name.
     */
    private static class Declaration {
        private CssValue value;
        private int id;
        private boolean important;

        public CssValue getValue() {
            return this.value;
        }

        public void setValue(CssValue value) {
            this.value = value;
        }

        public int getId() {
            return this.id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean isImportant() {
            return this.important;
        }

        public void setImportant(boolean important) {
            this.important = important;
        }

        /**
         * Walks the declaration list and yields each value's toString text rather than property
         * names; removal through the iterator is not supported.
         */
        public static class DeclarationIterator implements ResettableIterator {
            private final ResettableIterator<Declaration> inner;

            public DeclarationIterator(ElementList<Declaration> owner) {
                this.inner = owner.iterator();
            }

            @Override
            public void dispose() {
                this.inner.dispose();
            }

            @Override
            public boolean hasNext() {
                return this.inner.hasNext();
            }

            @Override
            public void reset() {
                this.inner.reset();
            }

            public String nextValue() {
                return this.inner.next().getValue().toString();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }

            public Object next() {
                return this.nextValue();
            }
        }
    }
}

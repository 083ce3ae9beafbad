/*
 * Reads and writes a master shortcut: nine attributes copied to and from fields of a
 * MasterShortcut, and one Icon child held as raw bytes. loadAttributes and saveAttributes use the
 * same attribute-to-field pairs. loadChildren dispatches only the Icon child, and saveChildren
 * writes it back.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.common.text.lookup.KeywordIndex;

class MasterShortcutIconSerializer
        extends BaseMapper {
    private MasterShortcut shortcut;
    /**
     * Holds the single name Icon, so index 0 is the only case loadChildren acts on.
     */
    private static final KeywordIndex iconKey = new KeywordIndex("Icon");

    public MasterShortcutIconSerializer(MasterShortcut obj,
                                        ElementContext keywords)
            throws Exception {
        super(obj.getNode(), keywords);
        shortcut = obj;
    }

    @Override
    protected void registerHandlers() throws Exception {
        getHandlerRegistry().register("Icon", new ElementHandler[]{new ElementHandler(this, "LoadIcon"), new ElementHandler(this, "SaveIcon")});
    }

    @Override
    protected void loadChildren() throws Exception {
        ElementCursor child = new ElementCursor();
        // Walks the children of the MasterShortcut element; any name other than Icon matches no
        // case and this switch does nothing for it.
        while (getReader().readNextChild(child, "MasterShortcut")) {
            switch (iconKey.indexOf(child.getName())) {
                case 0:
                    loadIcon();
                    break;
            }
        }
    }

    @Override
    protected void saveChildren() throws Exception {
        writeIcon("Icon");
    }

    @Override
    protected void loadAttributes() {
        // Attribute names and fields are paired as follows: ID to mode, IconSize to left,
        // PatternFlags to top, ShortcutURL to text1, ShortcutHelp to text2 and AlignName to
        // iconId. saveAttributes writes the same pairs, so changing one side without the other
        // breaks the round trip.
        this.shortcut.setMode(getReader().readIntAttribute("ID", this.shortcut.getMode()));
        this.shortcut.setName(getReader().readStringAttribute("Name", this.shortcut.getName()));
        this.shortcut.setNameUniversal(getReader().readStringAttribute("NameU", this.shortcut.getNameUniversal()));
        this.shortcut.setLeft(getReader().readIntAttribute("IconSize", this.shortcut.getLeft()));
        this.shortcut.setTop(getReader().readIntAttribute("PatternFlags", this.shortcut.getTop()));
        this.shortcut.setPrompt(getReader().readStringAttribute("Prompt", this.shortcut.getPrompt()));
        this.shortcut.setText1(getReader().readStringAttribute("ShortcutURL", this.shortcut.getText1()));
        this.shortcut.setText2(getReader().readStringAttribute("ShortcutHelp", this.shortcut.getText2()));
        this.shortcut.setIconId(getReader().readIntAttribute("AlignName", this.shortcut.getIconId()));
    }

    @Override
    protected void saveAttributes() throws Exception {
        getWriter().writeIntAttribute("ID", this.shortcut.getMode());
        getWriter().writeStringAttribute("Name", this.shortcut.getName());
        getWriter().writeStringAttribute("NameU", this.shortcut.getNameUniversal());
        getWriter().writeIntAttribute("IconSize", this.shortcut.getLeft());
        getWriter().writeIntAttribute("PatternFlags", this.shortcut.getTop());
        getWriter().writeStringAttribute("Prompt", this.shortcut.getPrompt());
        getWriter().writeStringAttribute("ShortcutURL", this.shortcut.getText1());
        getWriter().writeStringAttribute("ShortcutHelp", this.shortcut.getText2());
        getWriter().writeIntAttribute("AlignName", this.shortcut.getIconId());
    }

    private void loadIcon() throws Exception {
        // The Icon element's content is read as binary and stored whole as the icon byte array.
        this.shortcut.setIcon(getReader().readBinary());
    }

    private void writeIcon(String name) throws Exception {
        // The stored byte array is written as it is, under the element name passed in from
        // saveChildren.
        byte[] val = this.shortcut.getIcon();

        getWriter().writeBinary(name, val);
    }
}

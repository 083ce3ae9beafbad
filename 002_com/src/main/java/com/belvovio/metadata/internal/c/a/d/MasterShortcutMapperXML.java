/*
 * Loads and saves a master shortcut's attributes in the XML format. Each attribute is read with
 * the shortcut's current value as default, so absent attributes are kept, and the same nine
 * attributes are written back in the same order. The only child element bound is Icon, with both a
 * load and a save handler.
 */
package com.belvovio.metadata.internal.c.a.d;

/// <summary>
/// MasterShortcut element export/import from/to XML
/// </summary>
class MasterShortcutMapperXML extends AbstractXmlMapper {
    private MasterShortcut shortcut;

    public MasterShortcutMapperXML(MasterShortcut shortcut, XmlMapperContext context) throws Exception {
        super(shortcut.getNode(), context);
        this.shortcut = shortcut;
    }

    ///  <summary>
    ///  Configure linking between elements and object properties
    ///  </summary>
    @Override
    protected void configureBindings() throws Exception {
        // Icon is the single child key; its load and save handlers are resolved by name through
        // the binding.
        getKeyMap().put("Icon", new MethodBinding[]{new MethodBinding(this, "LoadIcon"), new MethodBinding(this, "SaveIcon")});
    }

    ///  <summary>
    ///  Map attributes
    ///  </summary>
    @Override
    protected void loadAttributes() {
        shortcut.setID(getXmlHelperR().readInt("ID", shortcut.getID()));

        shortcut.setName(getXmlHelperR().readString("Name", shortcut.getName()));

        shortcut.setNameU(getXmlHelperR().readString("NameU", shortcut.getNameU()));

        shortcut.setIconSize(getXmlHelperR().readInt("IconSize", shortcut.getIconSize()));

        shortcut.setPatternFlags(getXmlHelperR().readInt("PatternFlags", shortcut.getPatternFlags()));

        shortcut.setPrompt(getXmlHelperR().readString("Prompt", shortcut.getPrompt()));

        shortcut.setShortcutURL(getXmlHelperR().readString("ShortcutURL", shortcut.getShortcutURL()));

        shortcut.setShortcutHelp(getXmlHelperR().readString("ShortcutHelp", shortcut.getShortcutHelp()));

        shortcut.setAlignName(getXmlHelperR().readInt("AlignName", shortcut.getAlignName()));
    }

    ///  <summary>
    ///  Map header
    ///  </summary>
    @Override
    protected void saveAttributes() throws Exception {
        // Attributes are written in exactly the order they are read, so adding a new one means
        // updating both lists in the same position.
        getXmlHelperW().writeInt("ID", shortcut.getID());

        getXmlHelperW().writeString("Name", shortcut.getName());

        getXmlHelperW().writeString("NameU", shortcut.getNameU());

        getXmlHelperW().writeInt("IconSize", shortcut.getIconSize());

        getXmlHelperW().writeInt("PatternFlags", shortcut.getPatternFlags());

        getXmlHelperW().writeString("Prompt", shortcut.getPrompt());

        getXmlHelperW().writeString("ShortcutURL", shortcut.getShortcutURL());

        getXmlHelperW().writeString("ShortcutHelp", shortcut.getShortcutHelp());

        getXmlHelperW().writeInt("AlignName", shortcut.getAlignName());
    }

}

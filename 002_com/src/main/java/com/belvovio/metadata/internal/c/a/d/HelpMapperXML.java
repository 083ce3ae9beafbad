package com.belvovio.metadata.internal.c.a.d;

class HelpMapperXML extends AbstractParaXmlMapper {
    private Help help;

    public HelpMapperXML(Help help, XmlMapperContext context) throws Exception {
        super(help.getHelpNode(), context);
        this.help = help;
    }

    @Override
    protected void registerKeys() throws Exception {
        getKeyFuncMap().add("HelpTopic", new MethodBinding[]{new MethodBinding(this, "LoadHelpTopic"), new MethodBinding(this, "SaveHelpTopic")});
        getKeyFuncMap().add("Copyright", new MethodBinding[]{new MethodBinding(this, "LoadCopyright"), new MethodBinding(this, "SaveCopyright")});
    }

    @Override
    protected void loadExtra() {
        // The current Del value is the default, so an absent attribute leaves the flag unchanged.
        // saveExtra writes the flag on every save.
        help.setDel(getXmlHelperR().getBoolAttribute("Del", help.getDel()));
    }

    @Override
    protected void saveExtra() throws Exception {
        getXmlHelperW().writeBoolAttribute("Del", help.getDel());
    }

    public void loadHelpTopic() throws Exception {
        readCell(help.getHelpTopic());
    }

    public void loadCopyright() throws Exception {
        readCell(help.getCopyright());
    }

    public void saveHelpTopic(String name) throws Exception {
        writeCell(name, help.getHelpTopic());
    }

    public void saveCopyright(String name) throws Exception {
        writeCell(name, help.getCopyright());
    }
}

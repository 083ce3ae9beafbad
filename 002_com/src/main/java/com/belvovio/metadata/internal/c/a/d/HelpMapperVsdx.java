package com.belvovio.metadata.internal.c.a.d;

class HelpMapperVsdx extends AbstractVsdxMapper {

    private Help help;

    public HelpMapperVsdx(Help help, VsdxMapperContext context) throws Exception {
        super(help.getHelpNode(), context);
        this.help = help;
        registerKeys();
    }

    @Override
    protected void registerKeys() throws Exception {
        getKeyFunc().add("HelpTopic", new MethodBinding[]{new MethodBinding(this, "LoadHelpTopic")});
        getKeyFunc().add("Copyright", new MethodBinding[]{new MethodBinding(this, "LoadCopyright")});
    }

    public void loadHelpTopic() {
        // Only the cell is loaded. This mapper reads no extra attributes for help.
        loadCell(help.getHelpTopic());
    }

    public void loadCopyright() {
        loadCell(help.getCopyright());
    }
}

package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.core.collections.lookup.StringSwitchMap;

class HelpRecordReader extends ShapeRecordReader {
    private Help help;
    private static final StringSwitchMap topicKeys = new StringSwitchMap(new String[]{"HelpTopic", "Copyright"});

    public HelpRecordReader(Help help, LoadContext context) {
        super(help.getContext(), context);
        this.help = help;
    }

    /**
     * Names other than the two keys fall through the switch and are ignored.
     */
    public void process(String value) {
        switch(topicKeys.indexOf(value)) {
            case 0:
                this.loadHelpTopic();
                break;
            case 1:
                this.loadCopyright();
        }

    }

    @Override
    protected void registerHandlers() throws Exception {
        this.getHandlers().register("HelpTopic", new ElementLoadHandler[]{new com.belvovio.metadata.internal.digest.ElementLoadHandler(this, "LoadHelpTopic")});
        this.getHandlers().register("Copyright", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadCopyright")});
    }

    public void loadHelpTopic() {
        this.loadCell(this.help.getHelpTopic());
    }

    public void loadCopyright() {
        this.loadCell(this.help.getCopyright());
    }
}

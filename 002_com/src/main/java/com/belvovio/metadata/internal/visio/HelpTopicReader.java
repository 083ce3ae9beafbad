package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.bundled.formats.visio.port.collections.lookup.KeywordIndex;

class HelpTopicReader extends ShapeLoader {
    private Help help;

    public HelpTopicReader(Help help, LoadContext context) {
        super(help.getNode(), context);
        this.help = help;
    }

    public void handleTopic(String topicName) {
        switch (topics.indexOf(topicName)) {
            case 0:
                loadHelpTopic();
                break;
            case 1:
                loadCopyright();
                break;
        }
    }

    @Override
    protected void readChildren() throws Exception {
        getAttributes().add("HelpTopic", new ElementHandler[]{new ElementHandler(this, "LoadHelpTopic")});
        getAttributes().add("Copyright", new ElementHandler[]{new ElementHandler(this, "LoadCopyright")});
    }

    public void loadHelpTopic() {
        handleTopic(help.getTitle());
    }

    public void loadCopyright() {
        handleTopic(help.getDescription());
    }

    /**
     * Order must match the case labels in handleTopic.
     */
    private static final KeywordIndex topics = new KeywordIndex("HelpTopic", "Copyright");
}

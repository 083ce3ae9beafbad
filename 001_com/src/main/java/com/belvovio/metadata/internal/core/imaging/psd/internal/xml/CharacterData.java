package com.belvovio.metadata.internal.core.imaging.psd.internal.xml;

import com.belvovio.metadata.internal.core.imaging.psd.internal.system.Strings;

/**
 * Provides the editing methods for character types of nodes.
 */
public abstract class CharacterData extends LinkedNode {
    private String data;

    /**
     * Initializes a new instance of the {@code CharacterData} class.
     *
     * @param data String value of the field.
     * @param doc  The document for which the node was created.
     */
    protected CharacterData(String data, Document doc) {
        super(doc);
        // Only the constructor turns null into an empty string; setData stores null as given.
        if (data == null)
            data = Strings.EMPTY;
        this.data = data;
    }

    /**
     * Gets data for the current instance.
     */
    public String getData() {
        return data;
    }

    /**
     * Sets data for the current instance, notifying the document before and after the change.
     */
    public void setData(String value) {
        {
            String oldValue = data;
            // Listeners are told before and after the change with the old and new values. If
            // onNodeChanging throws, the data stays unchanged.
            getDocument().onNodeChanging(this, getParentNode(), oldValue, value);

            data = value;

            getDocument().onNodeChanged(this, getParentNode(), oldValue, value);
        }
    }

    /**
     * Gets the value of the node.
     */
    @Override
    public String getNodeValue() {
        return data;
    }

    /**
     * Sets the data of the node.
     */
    @Override
    public void setTextContent(String value) {
        // setTextContent and setValue both go through setData, so every change raises both
        // notifications.
        setData(value);
    }

    /**
     * Gets the value of the node.
     */
    @Override
    public String getValue() {
        return data;
    }

    /**
     * Sets the value of the node.
     */
    @Override
    public void setValue(String value) {
        setData(value);
    }
}

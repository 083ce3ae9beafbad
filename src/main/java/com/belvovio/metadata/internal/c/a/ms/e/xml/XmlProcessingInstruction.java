package com.belvovio.metadata.internal.c.a.ms.e.xml;

import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;

/**
 * A processing instruction, such as &lt;?xpacket end="w"?&gt; (System.Xml.XmlProcessingInstruction).
 */
public class XmlProcessingInstruction extends XmlNode {
    XmlProcessingInstruction(Node node) {
        super(node);
    }

    public String getTarget() {
        return ((ProcessingInstruction) node).getTarget();
    }

    public String getData() {
        return ((ProcessingInstruction) node).getData();
    }
}

/*
 * Named flag record that passes code 1 and the name "_XFTRIGGER" to NamedFlagBase.
 */
package com.belvovio.metadata.internal.digest;

class XfTriggerRecord extends NamedFlagBase {
    public XfTriggerRecord() {
        super(1, "_XFTRIGGER");
    }
}

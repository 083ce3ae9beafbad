/*
 * Named flag with code 1 and name RUNADDON, adding no behavior of its own.
 */
package com.belvovio.metadata.internal.digest;

class RunAddonCommand extends NamedFlagBase {
    public RunAddonCommand() {
        super(1, "RUNADDON");
    }
}

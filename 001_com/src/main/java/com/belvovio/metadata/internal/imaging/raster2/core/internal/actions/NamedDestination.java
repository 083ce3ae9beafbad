/*
 * Resolves a link target given as a destination name. resolve looks the plain name up in the name
 * dictionary first and then the same name with a leading '#', so "intro" is tried as "intro" and
 * then as "#intro".
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.actions;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.strings.StringConcat;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.dictionaries.KeyValueStore;
import com.belvovio.metadata.internal.c.a.i.internal.pdf.XyzDestination;

public class NamedDestination extends DestinationAction {
    private final String destinationName;

    public NamedDestination(String destinationName) {
        this.destinationName = destinationName;
    }

    @Override
    public void resolve(KeyValueStore nameDictionary) {
        // When neither key exists, destination keeps its prior value, null for a fresh object, and
        // write emits no /Dest.
        if (nameDictionary.containsKey(this.destinationName)) {
            this.destination = (XyzDestination) nameDictionary.get(this.destinationName);
        } else if (nameDictionary.containsKey(StringConcat.concat(new Object[]{Character.valueOf('#'), this.destinationName}))) {
            this.destination = (XyzDestination) nameDictionary.get(StringConcat.concat(new Object[]{Character.valueOf('#'),
                    this.destinationName}));
        }
    }
}

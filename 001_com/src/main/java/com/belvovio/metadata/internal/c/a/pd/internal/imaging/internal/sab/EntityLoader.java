/*
 * Builds one shape element from an entity's text with BrepEntityFactory.createFromBody, then
 * initializes it with reference indices, numeric values and labels parsed from the representation
 * string that the factory call hands back.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sab;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.ShapeElement;

public class EntityLoader extends EntityParserBase {
    public static ShapeElement loadEntity(String entityText, VersionInfo version) {
        // One-slot array used as an out parameter: createFromBody stores the representation here,
        // and the parsers below read that string instead of entityText.
        String[] representations = { null };
        ShapeElement result = BrepEntityFactory.createFromBody(entityText, version, representations);
        String representation = representations[0];
        if (result != null) {
            result.initialize(representation, EntityParserBase.parseDataIndices(representation), EntityParserBase.parseValues(representation), EntityParserBase.parseLabels(representation));
        }
        return result;
    }
}

/*
 * Maps a path figure to and from one IsClosed attribute. Reading never fails.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.forms;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.PathFigureShape;

public class PathFigureHandler extends ElementHandler {
    @Override
    protected String getTypeName() {
        return "PathFigure";
    }

    @Override
    public boolean isMatch(Element element) {
        return ValueConverter.isInstanceOf(element, PathFigureShape.class);
    }

    @Override
    protected void writeProperties(Element element, ContentWriter writer) {
        PathFigureShape pathFigure = ValueConverter.castTo(element, PathFigureShape.class);
        writer.getAttributes().writeObject("IsClosed", pathFigure.isClosed());
    }

    /**
     * The figure is always created. Without IsClosed it keeps whatever closed state the
     * PathFigureShape constructor gives it.
     */
    @Override
    protected Element readObject(ParameterReader attributes) {
        PathFigureShape pathFigure = new PathFigureShape();
        boolean
                flag;
        boolean[] boolDummy = {false};
        flag = attributes.tryGetBoolean("IsClosed", boolDummy);
        boolean isClosed = boolDummy[0];
        if (flag)
            pathFigure.setClosed(isClosed);
        return (Element) pathFigure;
    }
}

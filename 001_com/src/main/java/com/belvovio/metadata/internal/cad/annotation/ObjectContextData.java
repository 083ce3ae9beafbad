/*
 * Base for the context data classes. Its constructor adds group codes 70 and 290 under
 * AcDbObjectContextData, and it runs before any subclass constructor adds its own tags.
 */
package com.belvovio.metadata.internal.cad.annotation;

import com.belvovio.metadata.internal.cad.api.imaging.internal.tags.TagFactory;
import com.belvovio.metadata.internal.cad.dxf.objects.TypedObject;

public class ObjectContextData extends TypedObject {

    public ObjectContextData(){
        TagFactory.addTag(70, this, "AcDbObjectContextData");
        TagFactory.addTag(290, this, "AcDbObjectContextData");
    }
}

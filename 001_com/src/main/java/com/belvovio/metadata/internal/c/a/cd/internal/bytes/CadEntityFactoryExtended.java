/*
 * Supplies the extended reader factory by building on the compact factory. Anything it does not
 * override, such as the header, bit, char, spline and view readers, comes from the compact factory
 * unchanged. It adds readers for proxy entities and objects, multiline text, multiline styles, and
 * detail and section view styles. It also swaps in its own attribute and attribute-definition
 * readers and its own header writer. The class is package-private, so only code in this package
 * can create it directly.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.bytes;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcadProxyEntity;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSectionViewStyle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.attentities.CadAttDef;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.attentities.CadAttrib;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.mlinestyleobject.CadMLineStyleObject;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.ExtendedAttDefReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.ExtendedAttribReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.DetailViewStyleReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.MLineStyleReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.MTextReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.SectionViewStyleReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.ObjectReader;
import com.belvovio.metadata.internal.c.a.cd.internal.header.CadHeaderWriterBase;
import com.belvovio.metadata.internal.c.a.cd.internal.header.CadHeaderWriterExtended;
import com.belvovio.metadata.internal.c.a.cd.internal.loading.LoaderContext;
import com.belvovio.metadata.internal.c.a.cd.internal.entityreaders.ProxyEntityReader;
import com.belvovio.metadata.internal.c.a.cd.internal.entityreaders.ProxyObjectReader;
import com.belvovio.metadata.internal.c.a.cd.internal.objects.CadProxyObject;
import com.belvovio.metadata.internal.c.a.cd.internal.objects.CadDetailViewStyle;
import com.belvovio.metadata.internal.c.a.cd.internal.maps.HelperMap;

class CadEntityFactoryExtended extends CadEntityFactoryCompact {

    /**
     * Declared again here and returned by the override below. This keeps this class's registry
     * separate from the compact factory's, even though the class inherits from it.
     */
    private static HelperMap registry = new HelperMap();

    @Override
    protected HelperMap getReaderRegistry() {
        return registry;
    }

    public CadEntityFactoryExtended() {
    }

    @Override
    public ObjectReader createProxyReader(int streamPosition, LoaderContext context) {
        // Proxy entities and proxy objects get different targets and readers: CadAcadProxyEntity
        // from the public cadobjects package here, and the internal CadProxyObject in the next
        // method.
        return new ProxyEntityReader(new CadAcadProxyEntity(), streamPosition, context);
    }

    @Override
    public ObjectReader createProxyObjectReader(int streamPosition, LoaderContext context) {
        return new ProxyObjectReader(new CadProxyObject(), streamPosition, context);
    }

    @Override
    public ObjectReader createMTextReader(int streamPosition, LoaderContext context) {
        return new MTextReader(new CadMText(), streamPosition, context);
    }

    /*
        ENTITIES
     */

    @Override
    public ObjectReader createAttribReader(int streamPosition, LoaderContext context) {
        // These two attribute overrides replace whatever the inherited versions return with the
        // extended readers. Each call still builds a new, empty target.
        return new ExtendedAttribReader(new CadAttrib(), streamPosition, context);
    }

    @Override
    public ObjectReader createAttDefReader(int streamPosition, LoaderContext context) {
        return new ExtendedAttDefReader(new CadAttDef(), streamPosition, context);
    }

    /*
     Objects
     */

    @Override
    public ObjectReader createMLineStyleReader(int streamPosition, LoaderContext context) {
        return new MLineStyleReader(new CadMLineStyleObject(), streamPosition, context);
    }

    @Override
    public CadHeaderWriterBase createPageReader(byte[] stream, MetafileRecord entry, LoaderContext context) {
        // Only the header writer type changes from the compact factory. The byte array, record and
        // context are passed through the same way.
        return new CadHeaderWriterExtended(stream, entry, context);
    }

    /*
     View styles
     */

    @Override
    public ObjectReader createDetailViewStyleReader(int streamPosition, LoaderContext context) {
        return new DetailViewStyleReader(new CadDetailViewStyle(), streamPosition, context);
    }

    @Override
    public ObjectReader createSectionViewStyleReader(int streamPosition, LoaderContext context) {
        return new SectionViewStyleReader(new CadSectionViewStyle(), streamPosition, context);
    }
}

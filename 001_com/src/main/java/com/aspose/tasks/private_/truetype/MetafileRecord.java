/*
 * Declares a font table that adds nothing to `BasicTable` beyond its own type. The nested
 * `Factory` is created from a table header and a blob. Its `createTable` wraps parsed source in a
 * `MetafileRecord` that carries the factory's header, so the builder machinery in the base class
 * can produce this type.
 */
package com.aspose.tasks.private_.truetype;

import com.aspose.tasks.private_.fontdata.BlobFunction;
import com.aspose.tasks.private_.fontdata.LayoutOptions;

public class MetafileRecord extends com.aspose.tasks.private_.fonttable.BasicTable {
    public static class Factory extends com.aspose.tasks.private_.fonttable.BasicTableBuilder {
        public static Factory create(final com.aspose.tasks.private_.fonttable.TableHeader header, final BlobFunction _funct) {
            return new Factory(header, _funct);
        }

        protected Factory(final com.aspose.tasks.private_.fonttable.TableHeader header, final BlobFunction _funct) {
            super(header, _funct);
        }

        /**
         * Overridden so the base builder gets a `MetafileRecord` rather than a plain `BasicTable`
         * when it builds from source.
         */
        @Override
        protected com.aspose.tasks.private_.fonttable.FontTable createTable(final LayoutOptions source) {
            return new MetafileRecord(getHeader(), source);
        }
    }

    protected MetafileRecord(final com.aspose.tasks.private_.fonttable.TableHeader header, final LayoutOptions source) {
        super(header, source);
    }
}

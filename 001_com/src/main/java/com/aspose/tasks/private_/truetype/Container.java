/*
 * Defines a font table whose builder serializes a list of layout readers back to back.
 * `Builder.create` makes a builder from a header and a blob. `createTable` wraps parsed source in
 * a `Container` that carries the builder's header. `newLayout` turns the table's data at an index
 * into a `LayoutBase` through `LayoutBase.create`. The builder is ready only once `readers` is
 * set, and `computeSize` and `writeTo` both walk that list in order.
 */
package com.aspose.tasks.private_.truetype;

import com.aspose.tasks.private_.fontdata.BlobFunction;
import com.aspose.tasks.private_.fontdata.LayoutOptions;
import com.aspose.tasks.private_.convert.MathUtil;

import java.util.List;

public class Container extends com.aspose.tasks.private_.fonttable.ItemTable {
    public static class Builder extends com.aspose.tasks.private_.fonttable.ItemTable.TableBuilder {
        public static Builder create(final com.aspose.tasks.private_.fonttable.TableHeader header, final BlobFunction _funct) {
            return new Builder(header, _funct);
        }

        protected Builder(final com.aspose.tasks.private_.fonttable.TableHeader header, final BlobFunction _funct) {
            super(header, _funct);
        }

        @Override
        protected com.aspose.tasks.private_.fonttable.FontTable createTable(final LayoutOptions source) {
            return new Container(getHeader(), source);
        }

        private List<LayoutBase.LayoutReader> readers;

        /**
         * Clears the readers and the modified flag together, so after a reset the builder reports
         * size 0 and is not ready.
         */
        @Override
        protected void resetData() {
            readers = null;
            super.setModified(false);
        }

        @Override
        public int computeSize() {
            if (readers == null || readers.size() == 0) {
                return 0;
            }

            // Sizes are summed as absolute values; for example, reader sizes 10, -4 and 6 give a
            // total of 20, and since -4 is not positive the result is -20.
            int total = 0;
            int content = 0;

            // a negative result marks that some reader reported a non-positive size
            for (final LayoutBase.LayoutReader r : readers) {
                final int size = r.computeSize();
                total += MathUtil.abs(size);
                content |= (size <= 0 ? 1 : 0);
            }

            if (content != 0) {
                return -total;
            }

            return total;
        }

        @Override
        public boolean isReady() {
            if (readers == null) {
                return false;
            }
            return true;
        }

        /**
         * Relies on `readers` being set, as `isReady` reports. Each reader writes into a slice
         * starting at the running position, and the sum of bytes written is returned.
         */
        @Override
        public int writeTo(final BlobFunction _funct) {
            int position = 0;

            for (final LayoutBase.LayoutReader r : readers) {
                position += r.writeTo((BlobFunction) _funct.slice(position));
            }

            return position;
        }
    }

    public LayoutBase newLayout(final int index, final int cid) {
        return LayoutBase.create(this, data, index, cid);
    }

    private Container(final com.aspose.tasks.private_.fonttable.TableHeader header, final LayoutOptions source) {
        super(header, source);
    }
}

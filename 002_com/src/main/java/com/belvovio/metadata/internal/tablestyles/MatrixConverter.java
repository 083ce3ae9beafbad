/*
 * Converts a markup matrix block into a Matrix model and back again. The parseMatrix method sizes
 * the matrix from the row array and from the column items expanded into one style code per column.
 * It then copies the optional properties and extensions, and converts each row element into its
 * cell. The writeMatrix method run-length encodes adjacent equal column codes, writes only the
 * properties that differ from a new 1×1 Matrix, adds extensions through a delegate, and creates
 * one row per matrix row.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.markup.ControlProperties;
import com.belvovio.metadata.internal.tablestyles.internal.markup.ElementGroup;
import com.belvovio.metadata.internal.tablestyles.internal.markup.ItemCollection;
import com.belvovio.metadata.internal.tablestyles.internal.markup.ItemCount;
import com.belvovio.metadata.internal.tablestyles.internal.markup.ItemValue;
import com.belvovio.metadata.internal.tablestyles.internal.markup.MathElement;
import com.belvovio.metadata.internal.tablestyles.internal.markup.MathItem;
import com.belvovio.metadata.internal.c.a.s.internal.markup.MathMatrixBlock;
import com.belvovio.metadata.internal.tablestyles.internal.markup.MathProperties;
import com.belvovio.metadata.internal.tablestyles.internal.markup.MathRow;
import com.belvovio.metadata.internal.tablestyles.internal.markup.RowSpacing;
import com.belvovio.metadata.internal.tablestyles.internal.markup.ByteProperty;
import com.belvovio.metadata.internal.tablestyles.internal.markup.IntProperty;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.delegates.Delegate;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import java.util.Iterator;

class MatrixConverter {
    public static Matrix parseMatrix(MathMatrixBlock elementData, MathContext mathContext) {
        if (elementData == null)
            throw new ArgumentNullException("elementData");

        // Without matrix properties the matrix has one column and columnCodes stays empty, so no
        // column value is set.
        int rows = elementData.getRows().length;
        int styles = 1;
        ItemList<Integer> columnCodes = new ItemList<Integer>();
        if (elementData.getProperties() != null) {
            MathProperties properties = elementData.getProperties();
            if (properties.getMatrixProperties() != null) {
                // With matrix properties the column count restarts at 0 and becomes the sum over
                // the items. When there are no items the matrix gets zero columns.
                styles = 0;
                for (MathItem item : properties.getMatrixProperties().getItems()) {
                    if (item.getProperties() != null && item.getProperties().getRepeat() != null) {
                        byte repeat = item.getProperties().getRepeat().getRepeatCount();
                        // A repeat item takes its code from its style when present, otherwise 2.
                        // For example, items [repeat 3 with style S, plain] give styles 4 and
                        // codes [f(S), f(S), f(S), 2].
                        int code = item.getProperties().getStyle() != null
                                ? EnumConverter.fromStyle(item.getProperties().getStyle().getStyleCode())
                                : 2;
                        // The mask reads the byte as unsigned, so a stored 200 counts as 200
                        // columns, not -56.
                        styles += repeat & 0xff;
                        for (int i = 0; i < (repeat & 0xff); i++)
                            columnCodes.addItem(code);
                    } else {
                        styles++;
                        columnCodes.addItem(2);
                    }
                }
            }
        }

        // When matrix properties exist, both branches add equal amounts to styles and columnCodes,
        // so every column index receives exactly one code.
        Matrix matrix = new Matrix(rows, styles);
        int columnIndex = 0;
        Iterator<Integer> iterator1 = columnCodes.iterator();
        try {
            while (iterator1.hasNext()) {
                int code = TypeConverter.unboxTo(iterator1.next(), int.class).intValue();
                matrix.setColumnValue(columnIndex++, code);
            }
        } finally {
            if (TypeConverter.isIterator(iterator1, Disposable.class))
                ((Disposable) iterator1).dispose();
        }


        // Each optional property is copied only when present, so absent ones keep the Matrix's own
        // values. Row gap and vertical align bytes are read as unsigned.
        if (elementData.getProperties() != null) {
            MathProperties properties = elementData.getProperties();
            if (properties.getAlignment() != null)
                matrix.setAlignment(EnumConverter.toAlignment(properties.getAlignment().getValue()));
            if (properties.getSpacing() != null)
                matrix.setSpacing(LengthConverter.toLength(properties.getSpacing()));
            if (properties.getRowGap() != null)
                matrix.setRowGap(properties.getRowGap().getByteValue() & 0xff);
            if (properties.getRowGapValue() != null)
                matrix.setRowGapValue(properties.getRowGapValue().getIntValue());
            if (properties.getVerticalAlign() != null)
                matrix.setVerticalAlign(properties.getVerticalAlign().getByteValue() & 0xff);
            if (properties.getVerticalAlignValue() != null)
                matrix.setVerticalAlignValue(properties.getVerticalAlignValue().getIntValue());
            if (properties.getColumnGap() != null)
                matrix.setColumnGap(properties.getColumnGap().getIntValue());
            // Extensions are handled only when the block has properties.
            ExtLstWriter.write(matrix.extensions, properties.getExtensions(), mathContext);
        }

        int rowIndex = 0;
        // Cells are placed by position: the row index follows the row array and the column index
        // follows each row's element order.
        for (MathRow row : elementData.getRows()) {
            int columnIndex2 = 0;
            for (MathElement element : row.getElements()) {
                matrix.setElement(rowIndex, columnIndex2, ElementConverter.convert(element, mathContext));
                columnIndex2++;
            }
            rowIndex++;
        }
        return matrix;
    }

    public static void writeMatrix(Matrix matrix, final MathMatrixBlock elementData, final RenderContext renderContext) {
        if (matrix == null)
            throw new ArgumentNullException("matrix");
        if (elementData == null)
            throw new ArgumentNullException("elementData");

        // A new properties object replaces whatever the block held before.
        final MathProperties properties = new MathProperties();
        elementData.setProperties(properties);
        ElementGroup group = new ElementGroup();
        properties.setGroup(group);
        // Each run of adjacent equal codes becomes a count item followed by a value item. For
        // example, [2, 2, 5, 2] gives (2, 2), (1, 5), (1, 2); equal codes that are not adjacent
        // stay separate runs.
        int k = 0;
        while (k < matrix.getColumnCount()) {
            int code = matrix.getColumnValue(k++);
            int count = 1;
            while (k < matrix.getColumnCount() && matrix.getColumnValue(k) == code) {
                k++;
                count++;
            }

            ItemCollection items = group.getItemGroup().getItemCollection();
            ItemCount count1 = new ItemCount();
            // The run length is cast to byte, which keeps only its low 8 bits, so 300 becomes 44.
            count1.setCount((byte) count);
            items.add(count1);
            ItemValue value = new ItemValue();
            value.setValue(EnumConverter.toStyleCode(code));
            items.add(value);
        }

        // Only values that differ from a freshly created matrix are written.
        Matrix defaultIfUnmodified = new Matrix(1, 1);
        if (matrix.getAlignment() != defaultIfUnmodified.getAlignment()) {
            RowSpacing spacing = new RowSpacing();
            // Alignment is stored as a RowSpacing width code.
            spacing.setWidth(EnumConverter.toSpacingCode(matrix.getAlignment()));
            properties.add(spacing);
        }

        if (matrix.getSpacing() != defaultIfUnmodified.getSpacing()) {
            properties.setAlignmentValue(LengthConverter.fromLength(matrix.getSpacing()));
        }

        if (matrix.getPlaceholderCount() != defaultIfUnmodified.getPlaceholderCount()) {
            ByteProperty property = new ByteProperty();
            property.setByteValue((byte) matrix.getPlaceholderCount());
            properties.add(property);
        }

        // Both sides are masked to unsigned 32-bit longs, which gives the same result as comparing
        // the ints directly.
        if ((matrix.getPlaceholderFlags() & 0xFFFFFFFFl) != (defaultIfUnmodified.getPlaceholderFlags() & 0xFFFFFFFFl)) {
            IntProperty property2 = new IntProperty();
            property2.setIntValue(matrix.getPlaceholderFlags());
            properties.add(property2);
        }

        if (matrix.getVerticalAlign() != defaultIfUnmodified.getVerticalAlign()) {
            ByteProperty property3 = new ByteProperty();
            property3.setByteValue((byte) matrix.getVerticalAlign());
            // Vertical align and horizontal gap go through addAlt, vertical gap through addExtra,
            // and the other properties through add.
            properties.addAlt(property3);
        }

        if ((matrix.getVerticalGap() & 0xFFFFFFFFl) != (defaultIfUnmodified.getVerticalGap() & 0xFFFFFFFFl)) {
            IntProperty property2 = new IntProperty();
            property2.setIntValue(matrix.getVerticalGap());
            properties.addExtra(property2);
        }

        if ((matrix.getHorizontalGap() & 0xFFFFFFFFl) != (defaultIfUnmodified.getHorizontalGap() & 0xFFFFFFFFl)) {
            IntProperty property2 = new IntProperty();
            property2.setIntValue(matrix.getHorizontalGap());
            properties.addAlt(property2);
        }

        // The delegate gives the extension writer the properties' control properties when invoked.
        // Its id prefixes the identity hash of this properties object to a fixed suffix, which
        // ties the id to this particular object.
        ExtLstWriter.write(matrix.extensions, new Delegate() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(properties)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_MPrElementData.AddCtrlPr()";
            }

            public ControlProperties getProperties() {
                return properties.getControlProperties();
            }

            @Override
            public Object invoke() {
                return getProperties();
            }
        }, renderContext);

        // One row is created per matrix row. Each cell is converted in column order against that
        // row's properties object.
        for (int rowIndex = 0; rowIndex < matrix.getRowCount(); rowIndex++) {
            MathRow row = elementData.createRow();
            for (int colIndex = 0; colIndex < matrix.getColumnCount(); colIndex++)
                ElementConverter.convert(
                        row.getProperties(), IntConverter.toMathValue(matrix.getElement(rowIndex, colIndex)),
                        renderContext);
        }
    }
}

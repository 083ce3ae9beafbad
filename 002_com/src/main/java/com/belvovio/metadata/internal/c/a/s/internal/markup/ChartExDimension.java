/*
 * Holds one data dimension: a type attribute, optional f and nf formula children, and any number
 * of lvl children kept in input order. The reader constructor takes the type from the attributes
 * and the children through readChildren, while the no-argument constructor starts with type 0 and
 * no children. write emits the type, then f, nf and each level, all with the cx prefix.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.TypeCheck;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

import java.util.Iterator;

public class ChartExDimension extends ChartElementBase {
    private int type;
    private ChartExFormula formula;
    private ChartExFormula numberFormula;
    private ItemList<ChartExLevel> levels;

    /**
     * Index 0 is matched only among attributes and indexes 1 to 3 only among child elements, so
     * the two switches below share one table without overlapping.
     */
    private static final AttributeNameTable attributeNames = new AttributeNameTable(
            "type",
            "f",
            "nf",
            "lvl");

    public ChartExDimension(XmlNodeReader reader) {
        // Defaults must be set before reading, because the child handler appends to levels, which
        // would otherwise still be null when the first lvl child arrives.
        initDefaults();

        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        type = ChartExDimensionType.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader element) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 1:
                        formula = new ChartExFormula(reader);
                        break;
                    case 2:
                        numberFormula = new ChartExFormula(reader);
                        break;
                    case 3:
                        ChartExLevel level = new ChartExLevel(reader);
                        levels.addItem(level);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public ChartExDimension() {
        initDefaults();
    }

    private void initDefaults() {
        this.type = 0;
        this.levels = new ItemList<ChartExLevel>();
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // The type attribute is written on every call, even when it still holds the default 0 from
        // initDefaults.
        writer.writeAttribute("type", ChartExDimensionType.getName(this.type));

        if (this.formula != null)
            this.formula.write("cx", writer, "f");

        if (this.numberFormula != null)
            this.numberFormula.write("cx", writer, "nf");

        // The iterator is disposed in finally only when it implements IDisposable, so it is
        // released even if writing a level throws.
        Iterator iterator = this.levels.getIterator();
        try {
            while (iterator.hasNext()) {
                ChartExLevel item = (ChartExLevel) iterator.next();
                item.write("cx", writer, "lvl");
            }
        } finally {
            if (TypeCheck.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    public final ChartExFormula addFormula() {
        if (this.formula != null)
            throw new DuplicateElementException("Only one <f> element can be added.");
        this.formula = new ChartExFormula();
        return this.formula;
    }

    /**
     * Replaces the formula directly, without the duplicate check that addFormula applies, and can
     * clear it with null.
     */
    public final void setFormula(ChartExFormula value){
        this.formula = value;
    }

    /**
     * Levels have no duplicate check: each call appends a new empty level after those already
     * present.
     */
    public final ChartExLevel addLevel() {
        ChartExLevel level = new ChartExLevel();
        this.levels.addItem(level);
        return level;
    }

    public final int getType() {
        return this.type;
    }

    public final void setType(int value) {
        this.type = value;
    }

    public final ChartExFormula getFormula() {
        return this.formula;
    }

    public final ChartExLevel[] getLevels() {
        return this.levels.toArray(new ChartExLevel[0]);
    }
}

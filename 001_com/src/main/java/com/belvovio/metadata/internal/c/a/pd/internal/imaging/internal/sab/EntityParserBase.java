/*
 * Parses entity declarations, which are space-separated token lists. Each of the three parse
 * methods splits the declaration again on its own: one collects positive reference indices, one
 * numeric values and one the tokens that are not numbers. createEntity runs all three and passes
 * their results with the declaration to buildEntity, which asks BrepEntityFactory for an element
 * and initializes it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sab;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.FloatFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.ByteOrderConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.FloatList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.ShapeElement;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public abstract class EntityParserBase {
    protected static ShapeElement createEntity(String entityDeclaration) {
        return buildEntity(entityDeclaration, parseDataIndices(entityDeclaration), parseValues(entityDeclaration), parseLabels(entityDeclaration));
    }

    protected static ShapeElement buildEntity(String entityDeclaration, IntSet entityDataIndices, FloatList values, ObjectList<String> labels) {
        // No version is passed on this path; when the factory returns null, initialize is skipped
        // and null is returned.
        ShapeElement result = BrepEntityFactory.create(entityDeclaration, null);
        if (result != null) {
            result.initialize(entityDeclaration, entityDataIndices, values, labels);
        }
        return result;
    }

    protected static IntSet parseDataIndices(String entityDeclaration) {
        String[] tokens = StringHelper.splitByChar(entityDeclaration, ' ');
        IntSet entityDataIndices = new IntSet();
        for (int i = 0; i < tokens.length; i++) {
            // A token that passes this check against "$" is treated as a reference: its first
            // character is dropped and the rest parsed, and only indices above zero are kept, so 0
            // and negative references are not recorded.
            if (StringHelper.equalsCurrent(tokens[i], "$")) {//currency sign or dollar
                tokens[i] = StringHelper.removeRange(tokens[i], 0, 1); // remove sign
                int index = IntFormatter.parse(tokens[i]);
                if (index > 0) {
                    entityDataIndices.add(index);
                }
            }
        }
        return entityDataIndices;
    }

    protected static FloatList parseValues(String entityDeclaration) {
        String[] tokens = StringHelper.splitByChar(entityDeclaration, ' ');
        FloatList values = new FloatList();
        final ByteOrderConstants parserOptions = new ByteOrderConstants();
        parserOptions.setSeparator(".");
        // Starts at 1, so the first token is never read as a value.
        for (int i = 1; i < tokens.length; i++) {
            float[] parsed = {0};
            boolean wrongFormat = !FloatFormatter.tryParse(tokens[i], 167, parserOptions, parsed);
            float value = parsed[0];
            // A value is dropped only when it prints as "-1" or "0", the token before it passes
            // the "$" check, and it is either the last token or the next one passes that check
            // too; e.g. in "x $3 0 $5" the 0 is skipped, while a 0 between two plain numbers is
            // kept.
            if (!wrongFormat &&
                    !(("-1".equals(FloatFormatter.format(value)) ||
                            "0".equals(FloatFormatter.format(value))) &&
                            StringHelper.equalsCurrent(tokens[i - 1], "$") &&
                            (i + 1 == tokens.length ||
                                    StringHelper.equalsCurrent(tokens[i + 1], "$")))) {
                values.append(value);
            }
        }
        return values;
    }

    protected static ObjectList<String> parseLabels(String entityDeclaration) {
        String[] tokens = StringHelper.splitByChar(entityDeclaration, ' ');
        ObjectList<String> labels = new ObjectList<String>();
        final ByteOrderConstants parserOptions = new ByteOrderConstants();
        parserOptions.setSeparator(".");
        for (int i = 1; i < tokens.length; i++) {
            float value = 0;
            // correctFormat is true when the token fails to parse as a number, so labels collect
            // every token after the first that is not numeric; the parsed value itself is
            // discarded.
            boolean correctFormat = !FloatFormatter.tryParse(tokens[i], 167, parserOptions, new float[]{value});
            if (correctFormat) {
                labels.addItem(tokens[i]);
            }
        }
        return labels;
    }
}

/*
 * Maps a runtime type to a helper that converts between names and integer codes for that type.
 * parse and format look up the helper and pass the work to its parseValue or formatName. The
 * registry is a static table shared by all threads. It is built once, on first use, under a lock,
 * and after that it is only read. A type not in the table causes an ArgumentException2.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.forms;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ReflectedType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.BrushTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.WrapMode;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Region;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.encodingName;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.verbatim;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.parseListener;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.SetFFunction;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.BrushTransformHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.ClassValueHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.DefaultValueHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.WrapModeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.DefaultSpec;

public abstract class EnumHelper {
    /**
     * Null until the first lookup, then the fully built table for the rest of the run.
     */
    private static volatile Dictionary2<ReflectedType, EnumHelper> helpers;
    /**
     * Guards only the building of the table; lookups after that take no lock.
     */
    private static Object lock = new Object();

    /**
     * Subclasses turn a name string into the integer code for their type, and formatName goes the
     * other way.
     */
    protected abstract int parseValue(String str);

    protected abstract String formatName(int i);

    /**
     * An unregistered type throws from getHelper before any parsing happens.
     */
    public static int parse(ReflectedType reflectedType, String str) {
        return getHelper(reflectedType).parseValue(str);
    }

    public static String format(ReflectedType reflectedType, int i) {
        return getHelper(reflectedType).formatName(i);
    }

    /**
     * Builds the table lazily with double-checked locking. The field is volatile and is
     * assigned only after the table is filled, so no thread sees a partly filled map.
     */
    static EnumHelper getHelper(ReflectedType reflectedType) {
        if (helpers == null) {
            synchronized (lock) {
                if (helpers == null) {
                    // This local shadows the static field, so entries go into a private table. The
                    // qualified assignment below is the only write to the field.
                    Dictionary2<ReflectedType, EnumHelper> helpers = new Dictionary2<>();
                    helpers.addItem(ValueConverter.getTypeInfo(Matrix2.class), new ClassValueHelper(Matrix2.class));
                    helpers.addItem(ValueConverter.getTypeInfo(GraphicsPath.class), new ClassValueHelper(GraphicsPath.class));
                    helpers.addItem(ValueConverter.getTypeInfo(SetFFunction.class), new ClassValueHelper(SetFFunction.class));
                    helpers.addItem(ValueConverter.getTypeInfo(Region.class), new ClassValueHelper(Region.class));
                    helpers.addItem(ValueConverter.getTypeInfo(Matrix.class), new ClassValueHelper(Matrix.class));
                    helpers.addItem(ValueConverter.getTypeInfo(encodingName.class), new ClassValueHelper(encodingName.class));
                    helpers.addItem(ValueConverter.getTypeInfo(verbatim.class), new ClassValueHelper(verbatim.class));
                    helpers.addItem(ValueConverter.getTypeInfo(parseListener.class), new ClassValueHelper(parseListener.class));
                    // Three entries use their own helper classes, while the other eight share
                    // ClassValueHelper, each built with its own class.
                    helpers.addItem(ValueConverter.getTypeInfo(DefaultSpec.class), new DefaultValueHelper());
                    helpers.addItem(ValueConverter.getTypeInfo(WrapMode.class), new WrapModeHelper());
                    helpers.addItem(ValueConverter.getTypeInfo(BrushTransform.class), new BrushTransformHelper());
                    EnumHelper.helpers = helpers;
                }
            }
        }
        // Keys are the ReflectedType values from getTypeInfo, so a lookup succeeds only if the
        // caller passes an equal ReflectedType.
        if (helpers.containsKey(reflectedType)) {
            return helpers.get_Item(reflectedType);
        }
        // The message names the requested type, which shows which registration is absent.
        throw new ArgumentException2(StringHelper.format("Enum helper for type '{0}' is not found.", new Object[]{reflectedType}));
    }
}

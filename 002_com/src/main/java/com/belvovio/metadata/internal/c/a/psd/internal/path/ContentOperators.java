/*
 * Maps content-stream operator names to the types that handle them, using a static table built
 * once when the class loads. Upper- and lower-case names are registered separately where both
 * spellings are handled, and several names share one type. getOperator resolves a name through
 * this table and returns null for a name that is not registered.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.path;

import com.belvovio.metadata.internal.c.a.psd.internal.runtime.Casts;
import com.belvovio.metadata.internal.c.a.psd.internal.runtime.SystemType;
import com.belvovio.metadata.internal.c.a.psd.internal.interop.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.Dictionary2;

public class ContentOperators {
    /**
     * Keyed by operator name, with type descriptors rather than instances as values. Every name is
     * added exactly once, so no entry replaces another.
     */
    private static Dictionary2<String, SystemType> operators;

    static {
        operators = new Dictionary2<>();
        // Names that share a type include L and l (AxisElement), c and C (RowGrid), k and K
        // (Arrays2), and XA, Xa, SCN and scn (ColorOperator).
        operators.addItem("re", TypeUtils.getTypeInfo(RectangleOperator.class));
        operators.addItem("cm", TypeUtils.getTypeInfo(CurveToOperator.class));
        operators.addItem("q", TypeUtils.getTypeInfo(StateSaveOperator.class));
        operators.addItem("Q", TypeUtils.getTypeInfo(SubpathIndexOperator.class));
        operators.addItem("gs", TypeUtils.getTypeInfo(DecodeResult.class));
        operators.addItem("BDC", TypeUtils.getTypeInfo(ResourceOperator.class));
        operators.addItem("EMC", TypeUtils.getTypeInfo(QrCodeLocator.class));
        operators.addItem("Do", TypeUtils.getTypeInfo(MemoryStream.class));
        operators.addItem("XI", TypeUtils.getTypeInfo(ScalingAwareElement.class));
        operators.addItem("h", TypeUtils.getTypeInfo(MoveToOperator.class));
        operators.addItem("m", TypeUtils.getTypeInfo(ModuleMapper.class));
        operators.addItem("L", TypeUtils.getTypeInfo(AxisElement.class));
        operators.addItem("l", TypeUtils.getTypeInfo(AxisElement.class));
        operators.addItem("u", TypeUtils.getTypeInfo(Rgb4BitPaletteConverter.class));
        operators.addItem("U", TypeUtils.getTypeInfo(GroupOperator.class));
        operators.addItem("*u", TypeUtils.getTypeInfo(Rgb4BitPaletteConverter.class));
        operators.addItem("*U", TypeUtils.getTypeInfo(GroupOperator.class));
        operators.addItem("c", TypeUtils.getTypeInfo(RowGrid.class));
        operators.addItem("C", TypeUtils.getTypeInfo(RowGrid.class));
        operators.addItem("k", TypeUtils.getTypeInfo(Arrays2.class));
        operators.addItem("K", TypeUtils.getTypeInfo(Arrays2.class));
        operators.addItem("W", TypeUtils.getTypeInfo(QrSymbol.class));
        operators.addItem("w", TypeUtils.getTypeInfo(NumberOperator.class));
        operators.addItem("XA", TypeUtils.getTypeInfo(ColorOperator.class));
        operators.addItem("Xa", TypeUtils.getTypeInfo(ColorOperator.class));
        operators.addItem("SCN", TypeUtils.getTypeInfo(ColorOperator.class));
        operators.addItem("scn", TypeUtils.getTypeInfo(ColorOperator.class));
        operators.addItem("v", TypeUtils.getTypeInfo(ShortCurveOperator.class));
        operators.addItem("V", TypeUtils.getTypeInfo(ShortCurveOperator.class));
        operators.addItem("y", TypeUtils.getTypeInfo(ShortCurveOperator.class));
        operators.addItem("Y", TypeUtils.getTypeInfo(ShortCurveOperator.class));
        // All eight paint names map to ClipPathRenderer, whose setPaintMode reads the name itself
        // to choose clipping and inversion.
        operators.addItem("N", TypeUtils.getTypeInfo(ClipPathRenderer.class));
        operators.addItem("n", TypeUtils.getTypeInfo(ClipPathRenderer.class));
        operators.addItem("F", TypeUtils.getTypeInfo(ClipPathRenderer.class));
        operators.addItem("f", TypeUtils.getTypeInfo(ClipPathRenderer.class));
        operators.addItem("S", TypeUtils.getTypeInfo(ClipPathRenderer.class));
        operators.addItem("s", TypeUtils.getTypeInfo(ClipPathRenderer.class));
        operators.addItem("B", TypeUtils.getTypeInfo(ClipPathRenderer.class));
        operators.addItem("b", TypeUtils.getTypeInfo(ClipPathRenderer.class));
    }

    public static boolean containsOperator(String str) {
        // getOperator uses this check so that an unknown name yields null instead of a lookup on a
        // missing key.
        return operators.containsKey(str);
    }

    // Creates a new instance of the operator type registered under the given name.
    public static PathOperator getOperator(String str) {
        if (containsOperator(str)) {
            // The result of Casts.cast is cast to PathOperator, so whatever it returns for a
            // registered name must implement PathOperator.
            return (PathOperator) Casts.cast(operators.get_Item(str));
        }
        return null;
    }
}

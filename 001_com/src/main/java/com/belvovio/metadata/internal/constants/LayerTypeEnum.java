/*
 * Seven integer-backed enum instances, raw values 0 through 6, each a VALUE_ field built from its
 * INDEX_ int, with the class passed to registerType after the last field.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.ported.shared.framework.internal.enums.IntegerEnum;

public final class LayerTypeEnum extends IntegerEnum<LayerTypeEnum> {
    public static final int INDEX_0 = 0;
    public static final LayerTypeEnum VALUE_0 = new LayerTypeEnum(INDEX_0);
    public static final int INDEX_1 = 1;
    public static final LayerTypeEnum VALUE_1 = new LayerTypeEnum(INDEX_1);
    public static final int INDEX_2 = 2;
    public static final LayerTypeEnum VALUE_2 = new LayerTypeEnum(INDEX_2);
    public static final int INDEX_3 = 3;
    public static final LayerTypeEnum VALUE_3 = new LayerTypeEnum(INDEX_3);
    public static final int INDEX_4 = 4;
    public static final LayerTypeEnum VALUE_4 = new LayerTypeEnum(INDEX_4);
    public static final int INDEX_5 = 5;
    public static final LayerTypeEnum VALUE_5 = new LayerTypeEnum(INDEX_5);
    public static final int INDEX_6 = 6;
    public static final LayerTypeEnum VALUE_6 = new LayerTypeEnum(INDEX_6);
    static{registerType(LayerTypeEnum.class);}
    /**
     * Protected in a final class, so beyond this package only the seven VALUE_ fields supply
     * instances.
     */
    protected LayerTypeEnum() {}

    /**
     * Each VALUE_ field passes its INDEX_ constant here, e.g. VALUE_6 with 6.
     */
    protected LayerTypeEnum(int rawValue) {
        super(rawValue);
    }
}

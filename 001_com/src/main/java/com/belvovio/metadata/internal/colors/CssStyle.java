/*
 * Holds the layout and display settings of one style and fills them from inline CSS text. A new
 * style is visible and enabled, with order -1 and position 2, and its four size and margin fields
 * hold -100000 to mark them unset. applyDeclarations passes the text to CssStyleParser, matches
 * each declaration name against a fixed keyword list and writes the converted value into the
 * matching field. Declarations are applied in order, so a later accepted value for a property
 * overrides an earlier one.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.colors.common.parsing.FloatParser;
import com.belvovio.metadata.internal.colors.system.collections.specialized.KeywordSet;
import com.belvovio.metadata.internal.colors.system.core.StringUtil;
import com.belvovio.metadata.internal.colors.system.core.drawing.FillInfo;

import java.util.ArrayList;

class CssStyle {
    // Style name.
    private String styleName;

    public String getStyleName() {
        return styleName;
    }

    public void setStyleName(String value) {
        styleName = value;
    }

    // Fill information.
    private FillInfo fillInfo;

    public FillInfo getFillInfo() {
        return fillInfo;
    }

    public void setFillInfo(FillInfo value) {
        fillInfo = value;
    }

    // Class name.
    private String className;

    public String getClassName() {
        return className;
    }

    public void setClassName(String value) {
        className = value;
    }

    // Value.
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    // Margin left.
    private int marginLeft;

    public int getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(int value) {
        marginLeft = value;
    }

    // Margin top.
    private int marginTop;

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int value) {
        marginTop = value;
    }

    // Width.
    private int width;

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    // Height.
    private int height;

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        height = value;
    }

    // Position.
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int value) {
        position = value;
    }

    // Visibility.
    private boolean visible;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    // Enabled attribute.
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Recognized CSS property names; the index selects the handling branch.
     */
    private static final KeywordSet propertyIndex =
            new KeywordSet("z-index", "margin-top", "margin-left", "width", "height", "mso-height", "float");
    /**
     * Z-index.
     */
    int zIndex;
    /**
     * Value of the float property.
     */
    String floating;
    /**
     * Parent sheet.
     */
    ColorSettings parentSheet;

    /**
     * Keeps the sheet as parentSheet and uses index as the starting z-index, which a numeric
     * z-index declaration can later replace.
     */
    CssStyle(ColorSettings sheet, int index) {
        order = -1;
        position = 2;
        visible = true;
        enabled = true;
        zIndex = index;
        parentSheet = sheet;

        this.height = -100000;
        this.width = -100000;
        this.marginTop = -100000;
        this.marginLeft = -100000;
    }

    /**
     * Order, -1 when unset.
     */
    int order;
    /**
     * Autofit.
     */
    boolean autoFit;
    /**
     * Value of mso-height.
     */
    int msoHeight;

    /**
     * Sets the same defaults as the sheet constructor, except that the z-index is -1 and
     * parentSheet stays null.
     */
    CssStyle() {
        order = -1;
        position = 2;
        visible = true;
        enabled = true;
        zIndex = -1;

        this.height = -100000;
        this.width = -100000;
        this.marginTop = -100000;
        this.marginLeft = -100000;
    }

    /**
     * isRow is passed unchanged to every length conversion. A name outside the keyword list gives
     * an index that no case handles, so that declaration is skipped.
     */
    void applyDeclarations(String declarations, int isRow) {

        if (StringUtil.isNullOrEmpty(declarations))
            return;

        CssStyleParser parser = new CssStyleParser();
        parser.setSource(declarations);
        ArrayList<CssDeclaration> decl = parser.parse();
        for (CssDeclaration d : decl) {
            // Lower-casing makes the match case-insensitive: for example, "Width" becomes "width",
            // which is index 3 and takes the width branch.
            switch (propertyIndex.indexOf(d.getName().toLowerCase())) {
                case 0: { // "z-index":
                    // The z-index changes only when the value passes the numeric check; otherwise
                    // the constructor's value is kept.
                    if (NumberValidator.isNumeric(d.getValue())) {
                        this.zIndex = FloatParser.parse(d.getValue());
                    }
                    break;
                }
                case 1: { //"margin-top":
                    // Margins are stored whatever length comes back, so zero and negative offsets
                    // are kept.
                    int _top = (int) CssValueUtil.parseLength(isRow, d.getValue(), -1);
                    this.setMarginTop(_top);
                    break;
                }
                case 2: {//"margin-left":
                    int _left = (int) CssValueUtil.parseLength(isRow, d.getValue(), -1);

                    this.setMarginLeft(_left);
                    break;
                }
                case 3: {//"width":
                    int _width = (int) CssValueUtil.parseLength(isRow, d.getValue(), -1);
                    // Only a positive width is kept. A zero or negative result leaves the previous
                    // width, which is -100000 if none was set.
                    if (_width > 0) {
                        this.setWidth(_width);
                    }

                    break;
                }
                case 4: {//"height":
                    int _height = (int) CssValueUtil.parseLength(isRow, d.getValue(), -1);
                    // As with width, a non-positive height is ignored.
                    if (_height > 0) {
                        this.setHeight(_height);
                    }
                    break;
                }
                case 5: {//"mso-height":
                    int _msoHeight = (int) CssValueUtil.parseLength(isRow, d.getValue(), -1);
                    // Unlike width and height, mso-height accepts zero. Only negative results are
                    // dropped, leaving msoHeight at its previous value, which is 0 by default.
                    if (_msoHeight >= 0) {
                        msoHeight = _msoHeight;
                    }
                    break;
                }
                case 6: {//"float"
                    // The float value is stored as raw text, with no conversion or check.
                    floating = d.getValue();
                    break;
                }
            }

        }

    }
}

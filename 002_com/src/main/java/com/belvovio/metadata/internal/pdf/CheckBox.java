/*
 * Builds the on-page appearance of a check box widget, which also serves as one option of a radio
 * group. The widget is added to the page's annotation array and its dictionary gets an appearance
 * dictionary, print flag and an initial Off state. createAppearanceStates caches six form XObjects
 * via createAppearance, each filled by buildOperators. buildOperators draws a circle
 * (buildCircleOperators) or square outline, then a cross, a ZapfDingbats glyph or a filled dot for
 * the on state. Shape and mark come from the private "_boxshape" entry and the MK "CA" entry of
 * the field dictionary.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.pdf.internal.document.AcroForm;
import com.belvovio.metadata.internal.pdf.internal.drawing.ColorBuilder;
import com.belvovio.metadata.internal.pdf.internal.primitives.DictionaryBase;
import com.belvovio.metadata.internal.pdf.internal.primitives.FilterArray;
import com.belvovio.metadata.internal.pdf.internal.primitives.PdfArray;
import com.belvovio.metadata.internal.pdf.internal.primitives.PdfDictionary2;
import com.belvovio.metadata.internal.pdf.internal.primitives.PdfName;
import com.belvovio.metadata.internal.pdf.internal.primitives.PdfNumber;
import com.belvovio.metadata.internal.pdf.internal.primitives.PdfReference;
import com.belvovio.metadata.internal.pdf.internal.util.CastHelper;
import com.belvovio.metadata.internal.pdf.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.pdf.operators.BeginText;
import com.belvovio.metadata.internal.pdf.operators.ClosePathOperator;
import com.belvovio.metadata.internal.pdf.operators.CurveToOperator;
import com.belvovio.metadata.internal.pdf.operators.EndText;
import com.belvovio.metadata.internal.pdf.operators.FillColorOperator;
import com.belvovio.metadata.internal.pdf.operators.FillOperator;
import com.belvovio.metadata.internal.pdf.operators.LineTo;
import com.belvovio.metadata.internal.pdf.operators.MoveTextPosition;
import com.belvovio.metadata.internal.pdf.operators.MoveTo;
import com.belvovio.metadata.internal.pdf.operators.PopStateOperator;
import com.belvovio.metadata.internal.pdf.operators.PushStateOperator;
import com.belvovio.metadata.internal.pdf.operators.SetFillColor;
import com.belvovio.metadata.internal.pdf.operators.SetFont;
import com.belvovio.metadata.internal.pdf.operators.SetLineWidth;
import com.belvovio.metadata.internal.pdf.operators.ShowText;
import com.belvovio.metadata.internal.pdf.operators.StrokePath;

import java.util.ArrayList;
import java.util.List;

/**
 * The field of this type contains a GUI check box; it also serves as an option widget of a radio button.
 */
public final class CheckBox extends AcroFormField {
    /**
     * On-state name of this widget; set through setState or setStateName, and overwritten by
     * getOnState when the appearance dictionary already names a non-Off state.
     */
    private String stateName = null;
    /**
     * Font resource name passed to SetFont; it must match the name under which createAppearance
     * registers ZapfDingbats.
     */
    private static String zapfFontResource = "ZaDb";
    /**
     * Owning radio group, assigned by RadioButton.addKid; stays null for a stand-alone check box.
     */
    RadioButton parentRadioGroup = null;
    private TextLine appearance;
    /**
     * Cached box shape: 1 square, 2 circle, 0 not set (the shape is then derived from the style in
     * buildOperators).
     */
    private int boxStyle = 0;

    CheckBox(PdfReference refTmp, ShapeStyle style) {
        super(refTmp, style);
    }

    @Override
    void registerWithDocument(Page pageTmp) {
        // The annotation array of the page is read from this dictionary.
        AcroForm formDict = pageTmp.getPageObject().getPageDictionary();

        FilterArray fieldArray = formDict.getAnnotations();
        // A page without annotations gets a new array, so the first widget on a page still has
        // somewhere to go.
        if (fieldArray == null) {
            fieldArray = new PdfArray(CastHelper.cast(pageTmp.getPageObject(), DictionaryBase.class));
            formDict.setAnnotations(fieldArray);
        }

        // The page's annotation cache is cleared after adding, so later reads see this widget.
        fieldArray.add(getEngineObject());
        pageTmp.clearAnnotationCache();
    }

    @Override
    void writeDictionary(DictionaryBase doc) {
        super.writeDictionary(doc);

        // An existing appearance dictionary is kept; an empty one is created only when none
        // exists.
        if (!getDictionary().containsKey("AP")) {
            getEngineObject().toDictionary().put("AP", new PdfDictionary2(doc));
        }

        // Flag value 4 is the PDF Print bit; AS Off makes every newly written widget start
        // unchecked.
        getEngineObject().toDictionary().put("F", new PdfNumber(4.0));
        getEngineObject().toDictionary().put("AS", new PdfName("Off"));
    }


    public CheckBox() {
    }

    /**
     * Adds two cubic Bézier arcs: from the left point over the top to the right point, then back
     * under the bottom. Control points sit 4/3 of the radius above or below the ends, the usual
     * single-cubic approximation of a half circle. Example: centre (10,10), radius 5 starts at
     * (5,10), uses controls (5,16.67) and (15,16.67), ends at (15,10). The path is left open;
     * callers close and fill it.
     */
    private void addCircleArcs(List<ContentOperator> operators, double cX, double cY, double radius) {
        double bezier_significand = 1.3333333333333333;
        operators.add(new MoveTo(cX - radius, cY));
        operators.add(new CurveToOperator(cX - radius, cY + bezier_significand * radius, cX + radius, cY + bezier_significand * radius, cX + radius, cY));
        operators.add(new CurveToOperator(cX + radius, cY - bezier_significand * radius, cX - radius, cY - bezier_significand * radius, cX - radius, cY));
    }


    @Override
    boolean isModified() {
        return isModifiedState();
    }

    /**
     * Reads "_boxshape" from the field dictionary: name S gives 1, C gives 2. Any other or missing
     * value leaves the cached boxStyle unchanged, so the result can come from an earlier
     * setBoxShape.
     */
    int getBoxShape() {
        String asName = "_boxshape";
        if (getDictionary() != null && getDictionary().containsKey(asName) && getDictionary().get(asName).toName() != null) {
            String val = getDictionary().get(asName).toName().toString();
            if ("S".equals(val)) {
                boxStyle = 1;
            } else if ("C".equals(val)) {
                boxStyle = 2;
            }
        }
        return boxStyle;
    }

    /**
     * Only 1 and 2 are written back, as names C and S; other values change just the cached field.
     * The widgets are then refreshed so the new shape is redrawn.
     */
    void setBoxShape(int tmpBoxShape) {
        this.boxStyle = tmpBoxShape;

        if (getDictionary() != null) {
            String val = null;
            if (this.boxStyle == 2) {
                val = "C";
            } else if (this.boxStyle == 1) {
                val = "S";
            }
            if (val != null) {
                getDictionary().put("_boxshape", new PdfName(val));
            }
        }
        refreshWidgets();
    }

    /**
     * Colours start as the default foreground and background and are replaced by the annotation's
     * border or background colour when that colour's alpha is non-zero. The border comes from the
     * page context, else from the parent field. With no border at all the list stays empty and no
     * circle is drawn.
     */
    private List<ContentOperator> buildCircleOperators(PageContext fldState, Rectangle2 contentBox, double radius) {
        List<ContentOperator> operators = new ArrayList<ContentOperator>();
        ColorBuilder strokeColor = ColorBuilder.defaultForeground().normalized();
        ColorBuilder fillColor = ColorBuilder.defaultBackground().normalized();
        if (fldState.getAnnotationAccessor() != null) {

            if ((fldState.getAnnotationAccessor().getBorderColor().getAlpha() & 0xFF) != 0) {
                strokeColor = ColorBuilder.fromColor(fldState.getAnnotationAccessor().getBorderColor());
            }

            if ((fldState.getAnnotationAccessor().getBackground().getAlpha() & 0xFF) != 0) {
                fillColor = ColorBuilder.fromColor(fldState.getAnnotationAccessor().getBackground());
            }
        }

        DataPoint3 fieldBorder = fldState.getBorder();
        if (fieldBorder == null && getParentField() != null) {
            fieldBorder = getParentField().getBorder();
        }
        if (fieldBorder != null) {
            double thickness = fieldBorder.getWidth();
            // A width of exactly positive zero is treated as 1.
            if (Double.doubleToRawLongBits(thickness) == 0L) {
                thickness = 1;
            }
            {
                // Background disc of radius height/2. The centre is (height/2, height/2) in every
                // call, so in a box wider than it is tall the circle sits at the left edge.
                if ((fillColor.getAlpha() & 0xFF) != 0) {
                    operators.add(new FillColorOperator(fillColor.normalized().getComponents()));
                    operators.add(new SetFillColor(fillColor.normalized().getComponents()));
                    addCircleArcs(operators, contentBox.getHeight() / 2d, contentBox.getHeight() / 2d, contentBox.getHeight() / 2d);
                    operators.add(new ClosePathOperator());
                    operators.add(new FillOperator());
                }

                // border
                operators.add(new SetLineWidth(thickness));
                // A disc of the given radius is filled in the border colour on top of the
                // background. Example: height 20, width 1 gives a background of radius 10, a
                // border disc of 9.5 and, for style 3, an inner disc of 8.5.
                operators.add(new FillColorOperator(strokeColor.normalized().getComponents()));
                operators.add(new SetFillColor(strokeColor.normalized().getComponents()));
                addCircleArcs(operators, contentBox.getHeight() / 2d, contentBox.getHeight() / 2d, radius);
                operators.add(new FillOperator());

                // inner border for beveled style
                if (fieldBorder.getStyle() == 3) {
                    operators.add(new FillColorOperator(ColorBuilder.bevelShade().normalized().getComponents()));
                    operators.add(new SetFillColor(ColorBuilder.bevelShade().normalized().getComponents()));
                    addCircleArcs(operators, contentBox.getHeight() / 2d, contentBox.getHeight() / 2d, radius - thickness);
                    operators.add(new FillOperator());
                }
            }
        }

        return operators;
    }

    @Override
    List<ContentOperator> buildOperators(PageContext.AppearanceState fldState, PageContext fstate) {
        ColorBuilder fontColor = ColorBuilder.defaultForeground().normalized();
        if (getDefaultAppearance() != null) {
            getDefaultAppearance().getTextColor().applyTo(fontColor);
        }
        Rectangle2 contentBox = fstate.getBox();

        // Example: a box 20 high gives a radius of 9.5.
        double radius = contentBox.getHeight() / 2d - 0.5d; //size of bullet
        List<ContentOperator> operators = new ArrayList<ContentOperator>();

        operators.add(new PushStateOperator()); //push

        // getBoxShape also refreshes the cached boxStyle from the dictionary.
        int boxShape = getBoxShape();

        if (boxShape == 0) {
            // no explicit box shape: derive it from the style
            if (getStyle() == 0) {
                boxShape = 2; // circle
            } else {
                boxShape = 1; // Square
            }
        }

        // Circle
        if (boxShape == 2) {
            operators.addAll(buildCircleOperators(fstate, contentBox, radius));
        }
        // Square
        else if (boxShape == 1) {
            // The square outline is built by the inherited appearance operators, which get both
            // the appearance state and the page context.
            operators.addAll(buildAppearanceOperators(fldState, fstate));
        }

        // A CA code other than "l" selects a drawn mark; no code or "l" selects the filled dot
        // below.
        if (getStyleCode() != null && !"l".equals(getStyleCode())) //use zapf dingbat font
        {

            if (fldState.getFlag()) {
                operators.add(new PushStateOperator());
                if ("8".equals(getStyleCode())) {
                    // Padding keeps the cross inside the border; circles need more room. Example:
                    // a 20×20 display rectangle with a square shape draws (2,2)–(18,18) and
                    // (18,2)–(2,18).
                    double padding = 2;
                    if (boxShape == 2) {
                        padding = 4;
                    }
                    // draw cross

                    operators.add(new FillColorOperator(fontColor.normalized().getComponents()));

                    operators.add(new MoveTo(padding, padding));
                    operators.add(new LineTo(fstate.getDisplayRect().getWidth() - padding, fstate.getDisplayRect().getHeight() - padding));

                    operators.add(new StrokePath());

                    operators.add(new MoveTo(fstate.getDisplayRect().getWidth() - padding, padding));
                    operators.add(new LineTo(padding, fstate.getDisplayRect().getHeight() - padding));
                    operators.add(new StrokePath());
                } else {
                    operators.add(new BeginText());

                    // The glyph is set 4 units in from the lower left, with a font size of height
                    // minus 4. Example: height 20 gives size 16.
                    double squareSize = contentBox.getHeight() - 4;
                    double pfontSize = squareSize;
                    operators.add(new MoveTextPosition(4, 4));
                    operators.add(new SetFillColor(fontColor.normalized().getComponents()));
                    operators.add(new FillColorOperator(fontColor.normalized().getComponents()));
                    operators.add(new SetFont(zapfFontResource, pfontSize));
                    String tmp = getStyleCode();
                    // An empty code falls back to "n".
                    if (tmp == null || StringUtils.areEqual(tmp, StringUtils.EMPTY)) {
                        tmp = "n";
                    }

                    // Only the first character of the code is shown.
                    String escapedSymbol = StringUtils.substring(tmp, 0, 1);
                    operators.add(new ShowText(escapedSymbol));
                    operators.add(new EndText());
                }

                operators.add(new PopStateOperator());
            }
        } else {
            // no style code: draw a filled dot when checked
            if (fldState.getFlag()) {
                operators.add(new SetFillColor(fontColor.normalized().getComponents()));
                operators.add(new FillColorOperator(fontColor.normalized().getComponents()));
                // Dot radius is the bullet radius less 4, one more for border style 3, never below
                // 2. Example: height 20 gives 9.5−4 = 5.5, or 4.5 with style 3; height 10 gives
                // 0.5, raised to 2.
                double endPoint = radius - 4;

                if (getBorder() != null && getBorder().getStyle() == 3) {
                    endPoint -= 1;
                }
                if (endPoint < 2) {
                    endPoint = 2;
                }
                addCircleArcs(operators, contentBox.getHeight() / 2d, contentBox.getHeight() / 2d, endPoint);
                operators.add(new ClosePathOperator());
                operators.add(new FillOperator());
            }
        }

        operators.add(new PopStateOperator()); // pop

        return operators;
    }


    public CheckBox(Page pageTmp, Rectangle2 rectTmp) {
        super(pageTmp, rectTmp);
    }


    @Override
    void createAppearanceStates(PageContext fstate) {
        // The on-state name is looked up once, and may be updated from the appearance dictionary.
        // Each of D, N and R then gets an Off appearance built with the flag false and an on
        // appearance built with it true.
        String onState = getOnState();

        getCachedAppearance().put(new String[]{"D", "Off"}, createAppearance(false, fstate));
        getCachedAppearance().put(new String[]{"D", onState}, createAppearance(true, fstate));
        getCachedAppearance().put(new String[]{"N", "Off"}, createAppearance(false, fstate));
        getCachedAppearance().put(new String[]{"N", onState}, createAppearance(true, fstate));
        getCachedAppearance().put(new String[]{"R", "Off"}, createAppearance(false, fstate));
        getCachedAppearance().put(new String[]{"R", onState}, createAppearance(true, fstate));
    }


    /**
     * The form's bounding box starts at the origin and takes the widget's width and height; the
     * matrix is identity. ZapfDingbats is registered under the name the glyph branch uses.
     * Operators are built between ContentScope.begin and end, and end runs in finally so the scope
     * is closed even when building throws.
     */
    FormXObject createAppearance(boolean flag, PageContext fstate) {
        FormXObject normalAppearance = FormXObject.create(getEngineObject());
        normalAppearance.setBoundingBox(new Rectangle2(0, 0, getBounds().getWidth(), getBounds().getHeight()));
        normalAppearance.setMatrix(new Matrix());
        normalAppearance.getResources().getFonts().add("ZaDb", "ZapfDingbats");
        ContentScope.begin();
        try {
            normalAppearance.getContents().setOperators(buildOperators(new PageContext.AppearanceState(flag), fstate));
        } finally {
            ContentScope.end();
        }
        return normalAppearance;
    }


    public void setState(String value) {
        setStateName(value);
    }


    public TextLine getAppearance() {
        return appearance;
    }


    public void setStateName(String value) {
        this.stateName = value;
    }

    /**
     * The first key of AP/N other than Off becomes the stored state name. With no such dictionary
     * the stored name is returned as is, which may still be null.
     */
    String getOnState() {
        if (getDictionary() != null && getDictionary().get("AP") != null && getDictionary().get("AP").toDictionary().get("N") != null) {
            for (String key : getDictionary().get("AP").toDictionary().get("N").toDictionary().keys()) {
                if (!"Off".equals(key)) {
                    stateName = key;
                    break;
                }
            }
        }
        return stateName;
    }

    /**
     * Caption text held in the CA entry of the MK dictionary.
     */
    String getStyleCode() {
        return getMkEntry("CA");
    }

    void setStyleCode(String value) {
        setMkEntry("CA", value);
    }

    /**
     * Gets the style of the check mark (or dot) for the field.
     */
    public int getStyle() {
        // No caption code means style 0, which buildOperators turns into a circle when no box
        // shape is set.
        if (getStyleCode() == null) {
            return 0;
        }
        return CheckBoxField.evaluateScript(getStyleCode());
    }

    /**
     * Sets the style of the check mark (or dot) for the field.
     */
    public void setStyle(int value) {
        setStyleCode(CheckBoxField.encodeCaptionStyle(value));
    }

}

/*
 * Turns an input identifier into a newly built command object: createByCode matches an integer
 * operator code and createByKey matches a string key, and each returns the matching PathOperand
 * subtype or null. Both methods are static and share no state, because the class has no fields, so
 * they can be called in any order and neither relies on the other. Each lookup walks a linear
 * chain of equality tests, and the first test that matches wins. Every match builds a new instance
 * with its no-argument constructor, so no returned object is ever shared between two calls.
 * Unknown input is never signalled by an exception, only by null, which callers must check before
 * using the result.
 */
package com.belvovio.metadata.internal.formats.imaging.printing.internal.factory;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.core.PathOperand;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.control.Opcode48Operator;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.control.Opcode49Operator;
import com.belvovio.metadata.internal.c.a.cd.internal.pclTokens.DepthToken;
import com.belvovio.metadata.internal.c.a.cd.internal.pclTokens.IndexToken;
import com.belvovio.metadata.internal.c.a.cd.internal.pclTokens.ScaleToken;
import com.belvovio.metadata.internal.c.a.cd.internal.pclTokens.SizeToken;
import com.belvovio.metadata.internal.c.a.cd.internal.pclTokens.StyleToken;
import com.belvovio.metadata.internal.c.a.cd.internal.pclActions.ActionToken;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.actions.MacroIdToken;
import com.belvovio.metadata.internal.formats.printer.pcl.internal.brackets.BackslashOp;
import com.belvovio.metadata.internal.formats.printer.pcl.internal.brackets.CaretOp;
import com.belvovio.metadata.internal.formats.printer.pcl.internal.brackets.CloseBracket;
import com.belvovio.metadata.internal.formats.printer.pcl.internal.brackets.OpenBracket;
import com.belvovio.metadata.internal.formats.printer.pcl.internal.brackets.UnderscoreOp;
import com.belvovio.metadata.internal.formats.printer.pcl.internal.text.NextLine;
import com.belvovio.metadata.internal.formats.printer.pcl.internal.text.SaveState;
import com.belvovio.metadata.internal.formats.printer.pcl.internal.text.SetFont;
import com.belvovio.metadata.internal.formats.printer.pcl.internal.text.ShowGlyphs;
import com.belvovio.metadata.internal.formats.printer.pcl.internal.text.ShowGlyphsRaw;
import com.belvovio.metadata.internal.formats.printer.pcl.internal.text.ShowKerned;
import com.belvovio.metadata.internal.formats.printer.pcl.internal.text.ShowText;
import com.belvovio.metadata.internal.formats.printer.pcl.internal.text.ShowTextNextLine;
import com.belvovio.metadata.internal.formats.printer.pcl.internal.text.ShowTextPositioned;
import com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.pjl.EnterLanguageCommand;
import com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.pjl.SetBitsPerPixelCommand;
import com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.pjl.SetPaperLengthCommand;
import com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.pjl.SetPaperWidthCommand;
import com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.pjl.SetResolutionCommand;
import com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.rectangle.FillPatternCommand;
import com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.rectangle.HorizontalCursorCommand;
import com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.rectangle.RectangleHeightCommand;
import com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.rectangle.RectangleWidthCommand;
import com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.rectangle.VerticalCursorCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pclEscape.CursorPositionCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pclEscape.CursorResetCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pclEscape.HorizontalMotionCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pclEscape.LeftMarginCommand;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.pagesetup.LineSpacingCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pclEscape.LinesPerInchCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pclEscape.OrientationCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pclEscape.PageSetupCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pclEscape.PaperSizeCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pclEscape.PaperSourceCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pclEscape.PerforationCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pclEscape.RightMarginCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pclEscape.TopMarginCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pclEscape.TopMarginCommand2;
import com.belvovio.metadata.internal.c.a.cd.internal.pcl.BeginScanCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pcl.EmptyCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pcl.ListProvidingCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pcl.OptionalOperandCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pcl.PageEndCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pcl.RasterPageSetupCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pcl.RasterPageSetupExtCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pcl.RasterPatternCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pcl.RasterPatternFillCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.records.ArcRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.ArcSegment;
import com.belvovio.metadata.internal.c.a.cd.internal.records.ClockwiseArcRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.ClosePathSegment;
import com.belvovio.metadata.internal.c.a.cd.internal.records.CubicCurveSegment;
import com.belvovio.metadata.internal.c.a.cd.internal.records.LineSegment;
import com.belvovio.metadata.internal.c.a.cd.internal.records.NoOpRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.PointFlagRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.PointRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.PolyLineSegment;
import com.belvovio.metadata.internal.c.a.cd.internal.records.QuadraticCurveSegment;
import com.belvovio.metadata.internal.c.a.cd.internal.records.ResetStateRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.SetFlagRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.SmoothCubicCurveSegment;
import com.belvovio.metadata.internal.c.a.cd.internal.records.SmoothLineSegment;
import com.belvovio.metadata.internal.c.a.cd.internal.records.SmoothPolyLineSegment;
import com.belvovio.metadata.internal.c.a.cd.internal.records.SmoothQuadraticCurveSegment;
import com.belvovio.metadata.internal.c.a.cd.internal.records.ToggleFlagRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.BooleanFlagToken;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.FlagToken;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.FloatValueAToken;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.FloatValueBToken;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.FloatValueCToken;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.palette.IlluminantToken;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.IndexedPositionToken;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.LineWeightToken;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.OffsetToken;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.palette.PaletteDataToken;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.PaletteIndexToken;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.PositionCodeToken;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.palette.PositionStackToken;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.palette.PositionStyleToken;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.PositionToken;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.RangeToken;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.palette.RasterColorToken;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.palette.RenderModeToken;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.ScaleFactorToken;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.StyleIndexToken;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.positioning.ColumnPosition;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.positioning.CursorPositionGroup;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.positioning.DotPositionGroup;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.positioning.DotXPosition;
import com.belvovio.metadata.internal.shaded.vendor.pcl.internal.attributes.FontStretch;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.positioning.HalfLineFeed;
import com.belvovio.metadata.internal.shaded.vendor.pcl.internal.attributes.MoveToXOp;
import com.belvovio.metadata.internal.shaded.vendor.pcl.internal.attributes.PenLineCap;
import com.belvovio.metadata.internal.shaded.vendor.pcl.internal.attributes.RotationAngle;
import com.belvovio.metadata.internal.shaded.vendor.pcl.internal.attributes.VerticalOffset;
import com.belvovio.metadata.internal.shaded.vendor.pcl.internal.attributes.YPosition;
import com.belvovio.metadata.internal.pcl.FontDataCommand;
import com.belvovio.metadata.internal.pcl.FontDescriptorCommand;
import com.belvovio.metadata.internal.pcl.FontIdCommand;
import com.belvovio.metadata.internal.pcl.FontSelectionCommand;
import com.belvovio.metadata.internal.pcl.FontSizeCommand;
import com.belvovio.metadata.internal.pcl.FontStyleCommand;
import com.belvovio.metadata.internal.pcl.HorizontalPitchCommand;
import com.belvovio.metadata.internal.pcl.MacroCall;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.fonts.PclFontNameCommand;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.fonts.PclLineSpacingCommand;
import com.belvovio.metadata.internal.pcl.PrimaryFontReset;
import com.belvovio.metadata.internal.pcl.ProportionalSpacing;
import com.belvovio.metadata.internal.pcl.SoftFontCommand;
import com.belvovio.metadata.internal.pcl.StrokeWeight;
import com.belvovio.metadata.internal.pcl.SymbolSetCloseCommand;
import com.belvovio.metadata.internal.pcl.SymbolSetOpenCommand;
import com.belvovio.metadata.internal.pcl.SymbolSetSelect;
import com.belvovio.metadata.internal.pcl.TextStyle;
import com.belvovio.metadata.internal.pcl.Typeface;
import com.belvovio.metadata.internal.pcl.Underline;
import com.belvovio.metadata.internal.pcl.UnderlineOffCommand;
import com.belvovio.metadata.internal.pcl.VerticalPitchCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.ClampedIntToken;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.CompressionCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.HorizontalResolutionCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.RasterFlagCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.RasterFlagOffCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.RasterFlagOnCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.RasterFrameCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.RasterQualityCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.RasterScaleCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.RasterSizeCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.RasterTimeCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.RasterTypeCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.RasterYOffsetCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.ShortFlagToken;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.ShortToken;
import com.belvovio.metadata.internal.c.a.cd.internal.rangeTokens.VerticalResolutionCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pclRaster.PatternFillCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pclRaster.PatternLevel;
import com.belvovio.metadata.internal.c.a.cd.internal.pclRaster.PatternLimit;
import com.belvovio.metadata.internal.c.a.cd.internal.pclRaster.PatternOperation;
import com.belvovio.metadata.internal.c.a.cd.internal.pclRaster.PatternSettings;
import com.belvovio.metadata.internal.c.a.cd.internal.pclRaster.PatternWeight;
import com.belvovio.metadata.internal.c.a.cd.internal.pclRaster.RegionSelect;
import com.belvovio.metadata.internal.c.a.cd.internal.pclRaster.ResetFlag;
import com.belvovio.metadata.internal.c.a.cd.internal.pclRaster.ToggleFlag;
import com.belvovio.metadata.internal.c.a.cd.internal.flagTokens.EndMarkerToken;
import com.belvovio.metadata.internal.c.a.cd.internal.flagTokens.ZeroFlagToken;
import com.belvovio.metadata.internal.c.a.cd.internal.graphicTokens.DefaultTimeToken;
import com.belvovio.metadata.internal.c.a.cd.internal.graphicTokens.KelvinToken;
import com.belvovio.metadata.internal.c.a.cd.internal.graphicTokens.LevelFloatToken;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.color.LevelToken;
import com.belvovio.metadata.internal.c.a.cd.internal.graphicTokens.OddFlagToken;
import com.belvovio.metadata.internal.c.a.cd.internal.graphicTokens.XFloatToken;
import com.belvovio.metadata.internal.c.a.cd.internal.graphicTokens.YFloatToken;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.jobcontrol.PjlCommentCommand;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.jobcontrol.PjlDefaultCommand;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.jobcontrol.PjlEchoCommand;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.jobcontrol.PjlEndOfJobCommand;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.jobcontrol.PjlInitializeCommand;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.jobcontrol.PjlInquireCommand;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.jobcontrol.PjlJobCommand;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.jobcontrol.PjlPrefixCommand;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.jobcontrol.PjlResetCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.AnchorTextCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.ArcAngleCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.ArcCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.AreaAttribute;
import com.belvovio.metadata.internal.attributes.internal.fields.AreaRelativeAttribute;
import com.belvovio.metadata.internal.attributes.internal.fields.AxisCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.AxisDataCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.BezierCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.BezierSplineCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.CharacterSizeCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.CircleCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.ClipFillCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.ColorRangeCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.CoordinatePair;
import com.belvovio.metadata.internal.attributes.internal.fields.DataType;
import com.belvovio.metadata.internal.attributes.internal.fields.DimensionInfo;
import com.belvovio.metadata.internal.attributes.internal.fields.DistanceRatio;
import com.belvovio.metadata.internal.attributes.internal.fields.EllipseArcCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.EllipseRadiiCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.EllipticWedgeCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.EndPathCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.FillIntensityCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.FontAttribute;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.hpgl.FontNameCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.InputPenCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.InputRelativeCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.InputWindowCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.IntegerFlagAttribute;
import com.belvovio.metadata.internal.attributes.internal.fields.LabelBinding;
import com.belvovio.metadata.internal.attributes.internal.fields.LayerAttributes;
import com.belvovio.metadata.internal.attributes.internal.fields.LineOption;
import com.belvovio.metadata.internal.attributes.internal.fields.LineTypeCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.LineTypeStyle;
import com.belvovio.metadata.internal.attributes.internal.fields.NewPathCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.PenColorCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.PenDownCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.PenUpCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.PenWidthCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.PenWidthUnit;
import com.belvovio.metadata.internal.attributes.internal.fields.PlotAbsoluteCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.PlotRelative;
import com.belvovio.metadata.internal.attributes.internal.fields.PolygonMode;
import com.belvovio.metadata.internal.attributes.internal.fields.PolylineEncoded;
import com.belvovio.metadata.internal.attributes.internal.fields.RasterFill;
import com.belvovio.metadata.internal.attributes.internal.fields.RelativeCharacterSize;
import com.belvovio.metadata.internal.attributes.internal.fields.RotateTextCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.Rotation;
import com.belvovio.metadata.internal.attributes.internal.fields.Scale2;
import com.belvovio.metadata.internal.attributes.internal.fields.ScalePointCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.SetAbsolute;
import com.belvovio.metadata.internal.attributes.internal.fields.StandardSymbolCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.SymbolDataCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.SymbolModeCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.VelocityCommand;
import com.belvovio.metadata.internal.attributes.internal.fields.ViewAttributes;
import com.belvovio.metadata.internal.attributes.internal.fields.WedgeCommand;
import com.belvovio.metadata.internal.operators.AltRenderingModeOperator;
import com.belvovio.metadata.internal.operators.BeginMarkedOperator;
import com.belvovio.metadata.internal.operators.BeginObjectOperator;
import com.belvovio.metadata.internal.operators.ColorSpaceOperator;
import com.belvovio.metadata.internal.operators.ColorSpaceOperator2;
import com.belvovio.metadata.internal.operators.ColorStateOperator;
import com.belvovio.metadata.internal.operators.EndMarkedOperator;
import com.belvovio.metadata.internal.operators.FlatnessOperator;
import com.belvovio.metadata.internal.operators.FloatParamOperator;
import com.belvovio.metadata.internal.operators.ImageDrawOperator;
import com.belvovio.metadata.internal.operators.IntParamOperator;
import com.belvovio.metadata.internal.operators.LineWidthOperator;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.graphics.Opcode57Operator;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.graphics.Opcode58Operator;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.graphics.Opcode6BOperator;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.graphics.Opcode6COperator;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.graphics.Opcode6DOperator;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.graphics.Opcode6EOperator;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.graphics.Opcode6FOperator;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.graphics.Opcode70Operator;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.graphics.Opcode71Operator;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.graphics.Opcode72Operator;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.graphics.Opcode73Operator;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.graphics.Opcode74Operator;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.graphics.Opcode75Operator;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.graphics.Opcode76Operator;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.graphics.Opcode77Operator;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.graphics.Opcode78Operator;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.graphics.Opcode7EOperator;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.graphics.Opcode80Operator;
import com.belvovio.metadata.internal.operators.PathClipOperator;
import com.belvovio.metadata.internal.operators.PointParamAltOperator;
import com.belvovio.metadata.internal.operators.PointParamOperator;
import com.belvovio.metadata.internal.operators.RenderingIntentOperator;
import com.belvovio.metadata.internal.operators.RenderingModeOperator;
import com.belvovio.metadata.internal.operators.ShadingOperator;
import com.belvovio.metadata.internal.operators.TextRenderingOperator;
import com.belvovio.metadata.internal.operators.TextStateOperator;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.document.Opcode41Operator;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.document.Opcode42Operator;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.document.Opcode43Operator;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.document.Opcode44Operator;
import com.belvovio.metadata.internal.formats.imaging.printing.internal.document.Opcode47Operator;

/**
 * Creates printer command instances either from a binary operator code or from an escape sequence / mnemonic key.
 */
public class Holder {
    
    /**
     * Compares code against fixed integer constants one at a time and returns a new object for the
     * first equal constant. No constant appears in two branches, so the order of the tests changes
     * only how many comparisons a lookup takes, never which class comes back. The accepted values
     * are 0x41–0x44, 0x47–0x49, 0x4f–0x58, 0x5b–0x80, 0x84–0x86, 0x91–0x99, 0x9b, 0x9d–0xa3, 0xa8,
     * 0xa9, 0xb0–0xb6, 0xb8 and 0xb9. Every other int returns null, including negatives and
     * anything above 0xb9. For example, 0x9b gives a PolyLineSegment and 0x9a gives null.
     */
    public static PathOperand createByCode(int code) {
        // The opcode-named classes in this method are each returned for exactly the code their
        // name spells, as with 0x49 here and 0x48 next. When a constant is edited, keep it in step
        // with the class name, or the name will point readers to the wrong code.
        if (code == 0x49) {
            return new Opcode49Operator();
        }
        if (code == 0x48) {
            return new Opcode48Operator();
        }
        // 0x60 and 0x61 produce two separate operator objects. The factory keeps nothing between
        // calls, so it cannot check that a begin code is later followed by its end code; any
        // pairing has to be enforced by whoever consumes the results.
        if (code == 0x60) {
            return new BeginMarkedOperator();
        }
        if (code == 0x61) {
            return new EndMarkedOperator();
        }
        // The constants are not in numeric order, and 0x94 appears here among codes in the
        // 0x5x–0x6x range. To find out whether a code is free, or already used, the whole method
        // has to be searched, not just nearby lines.
        if (code == 0x94) {
            return new TextStateOperator();
        }
        if (code == 0x63) {
            return new ColorSpaceOperator();
        }
        if (code == 0x64) {
            return new LineWidthOperator();
        }
        // A duplicate constant would not cause any error: the later branch would simply never be
        // reached. When adding a code such as these (0x56 for the integer-parameter operator and
        // 0x7d for the float one), confirm that it appears in no other branch.
        if (code == 0x56) {
            return new IntParamOperator();
        }
        if (code == 0x7d) {
            return new FloatParamOperator();
        }
        if (code == 0x65) {
            return new PointParamOperator();
        }
        // 0x65 and 0x66 choose between two distinct point-parameter classes. The two codes are the
        // only thing that separates them, and the two instances share nothing.
        if (code == 0x66) {
            return new PointParamAltOperator();
        }
        if (code == 0x67) {
            return new RenderingModeOperator();
        }
        // 0x67 and 0x7f likewise map to two different rendering-mode classes. A caller that only
        // holds the PathOperand has to look at the concrete type to tell which one it received.
        if (code == 0x7f) {
            return new AltRenderingModeOperator();
        }
        if (code == 0x68) {
            return new ImageDrawOperator();
        }
        // Together with the branches above, codes 0x60 through 0x6a are all taken, and every one
        // of them yields a class from the operators package. A new operator code cannot be placed
        // inside this span without replacing an existing mapping.
        if (code == 0x62) {
            return new PathClipOperator();
        }
        if (code == 0x69) {
            return new BeginObjectOperator();
        }
        if (code == 0x6a) {
            return new ColorSpaceOperator2();
        }
        // 0x92 and 0x94 are operators-package codes inside the 0x91–0x99 span that the record
        // branches otherwise fill. They are tested before those branches, but since every test is
        // an exact match, their position changes nothing.
        if (code == 0x92) {
            return new RenderingIntentOperator();
        }
        // From here to the 0x78 branch, each result is an opcode-named class from the graphics
        // package. Together with the operator codes 0x79–0x7d and 0x7f, this covers every value
        // from 0x6b through 0x80 and also 0x57 and 0x58.
        if (code == 0x58) {
            return new Opcode58Operator();
        }
        if (code == 0x6b) {
            return new Opcode6BOperator();
        }
        if (code == 0x6c) {
            return new Opcode6COperator();
        }
        if (code == 0x57) {
            return new Opcode57Operator();
        }
        if (code == 0x6e) {
            return new Opcode6EOperator();
        }
        if (code == 0x6f) {
            return new Opcode6FOperator();
        }
        if (code == 0x6d) {
            return new Opcode6DOperator();
        }
        if (code == 0x71) {
            return new Opcode71Operator();
        }
        if (code == 0x70) {
            return new Opcode70Operator();
        }
        if (code == 0x72) {
            return new Opcode72Operator();
        }
        if (code == 0x73) {
            return new Opcode73Operator();
        }
        // 0x7e sits between graphics-package codes even though 0x7d and 0x7f, on either side of
        // it, go to the operators package. The package of the result cannot be inferred from which
        // codes are near it numerically.
        if (code == 0x7e) {
            return new Opcode7EOperator();
        }
        if (code == 0x74) {
            return new Opcode74Operator();
        }
        if (code == 0x75) {
            return new Opcode75Operator();
        }
        if (code == 0x76) {
            return new Opcode76Operator();
        }
        if (code == 0x77) {
            return new Opcode77Operator();
        }
        // 0x80 is tested before 0x78. 0x80 is also the highest code in the contiguous block
        // starting at 0x5b, so 0x81 through 0x83 match nothing and return null.
        if (code == 0x80) {
            return new Opcode80Operator();
        }
        if (code == 0x78) {
            return new Opcode78Operator();
        }
        // 0x79 through 0x7c are consecutive codes. Together with 0x7d and 0x7f, which are matched
        // earlier, they are the operators-package codes above the graphics opcodes.
        if (code == 0x79) {
            return new ColorStateOperator();
        }
        if (code == 0x7a) {
            return new FlatnessOperator();
        }
        if (code == 0x7b) {
            return new ShadingOperator();
        }
        if (code == 0x7c) {
            return new TextRenderingOperator();
        }
        // Five document-package codes follow, tested in the order 0x43, 0x41, 0x47, 0x44, 0x42. No
        // branch anywhere in the method lists 0x45 or 0x46, so both return null, and so does 0x4a
        // through 0x4e.
        if (code == 0x43) {
            return new Opcode43Operator();
        }
        if (code == 0x41) {
            return new Opcode41Operator();
        }
        if (code == 0x47) {
            return new Opcode47Operator();
        }
        if (code == 0x44) {
            return new Opcode44Operator();
        }
        if (code == 0x42) {
            return new Opcode42Operator();
        }
        // The segment classes use 0x91, 0x93, 0x95 through 0x99, 0x9b and 0x9d. 0x9a and 0x9c fall
        // between them with no branch and return null.
        if (code == 0x91) {
            return new ArcSegment();
        }
        if (code == 0x93) {
            return new CubicCurveSegment();
        }
        if (code == 0x95) {
            return new SmoothCubicCurveSegment();
        }
        if (code == 0x96) {
            return new QuadraticCurveSegment();
        }
        if (code == 0x97) {
            return new SmoothQuadraticCurveSegment();
        }
        // 0x84 reaches ClosePathSegment, far below the other segment codes. The branches are
        // grouped by result type, not by numeric order, so a numeric gap in one place does not
        // mean that code is free.
        if (code == 0x84) {
            return new ClosePathSegment();
        }
        if (code == 0x98) {
            return new LineSegment();
        }
        if (code == 0x99) {
            return new SmoothLineSegment();
        }
        if (code == 0x9b) {
            return new PolyLineSegment();
        }
        if (code == 0x9d) {
            return new SmoothPolyLineSegment();
        }
        // Even 0x85 returns a constructed object rather than null. Because every branch returns a
        // new instance, null from this method can only mean the code was not listed. Codes 0x87
        // through 0x90 have no branch.
        if (code == 0x85) {
            return new NoOpRecord();
        }
        if (code == 0x86) {
            return new ResetStateRecord();
        }
        // Arcs come back as three distinct classes: 0x91 gives ArcSegment, 0x9e gives ArcRecord
        // and 0x9f gives ClockwiseArcRecord. A consumer that switches on the concrete type must
        // handle each of them.
        if (code == 0x9e) {
            return new ArcRecord();
        }
        if (code == 0x9f) {
            return new ClockwiseArcRecord();
        }
        // 0xa0 through 0xa3 are consecutive codes. 0xa4 through 0xa7 have no branch and return
        // null, and the next listed codes are 0xa8 and 0xa9, tested last.
        if (code == 0xa0) {
            return new ToggleFlagRecord();
        }
        if (code == 0xa1) {
            return new SetFlagRecord();
        }
        if (code == 0xa2) {
            return new PointRecord();
        }
        if (code == 0xa3) {
            return new PointFlagRecord();
        }
        // Codes 0xb0 through 0xb6, plus 0xb8 and 0xb9, build classes from the pcl package, tested
        // here out of numeric order. 0xb7 is the only value from 0xb0 to 0xb9 that no branch
        // lists, so it returns null.
        if (code == 0xb0) {
            return new RasterPageSetupCommand();
        }
        if (code == 0xb3) {
            return new RasterPageSetupExtCommand();
        }
        if (code == 0xb6) {
            return new BeginScanCommand();
        }
        if (code == 0xb2) {
            return new ListProvidingCommand();
        }
        if (code == 0xb5) {
            return new PageEndCommand();
        }
        // Whatever the name of the class built here suggests, 0xb8 still yields a non-null object.
        // A caller cannot skip this code by checking for null.
        if (code == 0xb8) {
            return new EmptyCommand();
        }
        if (code == 0xb1) {
            return new RasterPatternCommand();
        }
        if (code == 0xb4) {
            return new RasterPatternFillCommand();
        }
        if (code == 0xb9) {
            return new OptionalOperandCommand();
        }
        // 0x5b through 0x5f are consecutive and all go to the brackets package, tested in the
        // order 0x5b, 0x5d, 0x5e, 0x5c, 0x5f. 0x59 and 0x5a, just below this block, have no branch
        // and return null.
        if (code == 0x5b) {
            return new OpenBracket();
        }
        if (code == 0x5d) {
            return new CloseBracket();
        }
        if (code == 0x5e) {
            return new CaretOp();
        }
        if (code == 0x5c) {
            return new BackslashOp();
        }
        if (code == 0x5f) {
            return new UnderscoreOp();
        }
        // 0x4f through 0x55 are all taken by the text package. With 0x56 for the integer-parameter
        // operator and 0x57 and 0x58 for graphics opcodes, the run 0x4f–0x58 has no gaps.
        if (code == 0x52) {
            return new ShowText();
        }
        if (code == 0x4f) {
            return new ShowTextPositioned();
        }
        if (code == 0x54) {
            return new NextLine();
        }
        if (code == 0x51) {
            return new SaveState();
        }
        if (code == 0x53) {
            return new ShowTextNextLine();
        }
        if (code == 0x50) {
            return new SetFont();
        }
        if (code == 0x55) {
            return new ShowKerned();
        }
        // The two remaining text-package codes, 0xa8 and 0xa9, lie far from the 0x4f–0x55 block.
        // They are surrounded by the unlisted 0xa4–0xa7 and 0xaa–0xaf, so code that only scans the
        // first text block will miss them.
        if (code == 0xa8) {
            return new ShowGlyphs();
        }
        if (code == 0xa9) {
            return new ShowGlyphsRaw();
        }
        // Reached only when no constant matched. The method throws nothing here, so a caller that
        // skips the null check will fail on first use of the result, not at the lookup.
        return null;
    }

    /**
     * Tests key against string literals using "literal".equals(key), which compares the whole
     * string exactly and is case-sensitive, and returns a new instance for the first match.
     * Because whole strings are compared, the bare "&l" does not catch "&lS", and "&lS" does not
     * catch "&lSx". Keys must therefore arrive already cut to exactly the listed form. After the
     * literals, PJL classes are matched with StringHelper.areEqual against constants defined on
     * those classes, and "VS" is tested last. Anything left unmatched returns null.
     */
    public static PathOperand createByKey(String key) {
        // Keys in this first stretch start with "&", "*", "(" or ")" and end with a selecting
        // character. For example, "&lS", "&lU" and "&lZ" share the "&l" prefix yet return three
        // different classes, because only the full string decides the result.
        if ("&lS".equals(key)) {
            return new StyleToken();
        }
        if ("&aG".equals(key)) {
            return new IndexToken();
        }
        if ("&lU".equals(key)) {
            return new SizeToken();
        }
        if ("&lZ".equals(key)) {
            return new ScaleToken();
        }
        if ("&uD".equals(key)) {
            return new DepthToken();
        }
        // Single-character keys such as "9", "(", ")", "=" and "E" use the same exact comparison.
        // "9" therefore matches neither "90" nor " 9", so the caller must strip any surrounding
        // characters first.
        if ("9".equals(key)) {
            return new CursorResetCommand();
        }
        // The "&k" keys are spread through the method: "&kH" here, "&kS" for the PCL line-spacing
        // class, and "&kG" for PenLineCap. "&kH" and "&aH" further down differ only in their
        // middle character and return unrelated classes.
        if ("&kH".equals(key)) {
            return new HorizontalMotionCommand();
        }
        if ("&aL".equals(key)) {
            return new LeftMarginCommand();
        }
        if ("&lD".equals(key)) {
            return new LinesPerInchCommand();
        }
        if ("&lO".equals(key)) {
            return new OrientationCommand();
        }
        // The bare prefix "&l" is a key of its own and returns PageSetupCommand. "&lA" fails this
        // test and goes on to return PaperSizeCommand in the next branch, so the order of these
        // two tests does not matter.
        if ("&l".equals(key)) {
            return new PageSetupCommand();
        }
        if ("&lA".equals(key)) {
            return new PaperSizeCommand();
        }
        if ("&lH".equals(key)) {
            return new PaperSourceCommand();
        }
        if ("&lL".equals(key)) {
            return new PerforationCommand();
        }
        if ("&aP".equals(key)) {
            return new CursorPositionCommand();
        }
        if ("&aM".equals(key)) {
            return new RightMarginCommand();
        }
        // Two separate top-margin classes are chosen only by the final letter: "&lF" gives
        // TopMarginCommand and "&lE" gives TopMarginCommand2. If either literal changes, that
        // class can no longer be reached, and nothing falls back to the other class.
        if ("&lF".equals(key)) {
            return new TopMarginCommand();
        }
        if ("&lE".equals(key)) {
            return new TopMarginCommand2();
        }
        if ("&lC".equals(key)) {
            return new LineSpacingCommand();
        }
        // This PCL font-name class is not the FontNameCommand returned much later for "FN", which
        // comes from the hpgl package. Which of the two a caller gets depends only on how the key
        // is spelled.
        if ("&nW".equals(key)) {
            return new PclFontNameCommand();
        }
        // "*c" keys are scattered through the method: "*cE", "*cF" and "*cD" here, then "*cQ",
        // "*cG", "*cW", the bare "*c", "*cP", "*cH", "*cA", "*cV", "*cB", "*cX", "*cK", "*cL",
        // "*cT" and "*cY". Before adding a new "*c" key, search the whole method for a clash.
        if ("*cE".equals(key)) {
            return new FontSizeCommand();
        }
        if ("(sW".equals(key)) {
            return new FontDescriptorCommand();
        }
        if ("(fW".equals(key)) {
            return new FontDataCommand();
        }
        if ("&d@".equals(key)) {
            return new UnderlineOffCommand();
        }
        if ("*cF".equals(key)) {
            return new SoftFontCommand();
        }
        if (")sW".equals(key)) {
            return new FontStyleCommand();
        }
        if ("*cD".equals(key)) {
            return new FontIdCommand();
        }
        // The two-character key "()" is tested before the single "(" and ")". Matching is exact,
        // so this order has no effect: "(" reaches SymbolSetOpenCommand and ")" reaches
        // SymbolSetCloseCommand.
        if ("()".equals(key)) {
            return new FontSelectionCommand();
        }
        if ("(sV".equals(key)) {
            return new VerticalPitchCommand();
        }
        if ("(sH".equals(key)) {
            return new HorizontalPitchCommand();
        }
        if ("&kS".equals(key)) {
            return new PclLineSpacingCommand();
        }
        if ("(".equals(key)) {
            return new SymbolSetOpenCommand();
        }
        if (")".equals(key)) {
            return new SymbolSetCloseCommand();
        }
        if ("(X".equals(key)) {
            return new SymbolSetSelect();
        }
        // "(3@" contains a digit and a symbol, but it is compared like every other literal,
        // character for character. A key read with different spacing or case will not reach
        // PrimaryFontReset.
        if ("(3@".equals(key)) {
            return new PrimaryFontReset();
        }
        if ("(sP".equals(key)) {
            return new ProportionalSpacing();
        }
        if ("(sB".equals(key)) {
            return new StrokeWeight();
        }
        if ("(sS".equals(key)) {
            return new TextStyle();
        }
        // "&pX" shares its prefix with the bare "&p" and with "&pC", "&pI" and "&pS" near the end
        // of the method. Each is a separate exact match, so "&pX" never returns the PositionToken
        // built for "&p".
        if ("&pX".equals(key)) {
            return new MacroCall();
        }
        if ("(sT".equals(key)) {
            return new Typeface();
        }
        // The only "&d" keys are "&d@", tested earlier, and "&dD" here, and they return two
        // different underline classes. No other "&d" spelling reaches either one.
        if ("&dD".equals(key)) {
            return new Underline();
        }
        // The raster keys starting "*b", "*t" and "*r" sit beside their bare prefixes, and "*b",
        // "*t" and "*r" each return a class of their own. If a branch such as "*rB" is removed,
        // its key does not fall back to the "*r" result; it continues down the chain and returns
        // null unless a later branch lists it.
        if ("*bM".equals(key)) {
            return new CompressionCommand();
        }
        if ("*tV".equals(key)) {
            return new VerticalResolutionCommand();
        }
        if ("*tH".equals(key)) {
            return new HorizontalResolutionCommand();
        }
        // Three related flag classes are chosen by the last letter after "*r" alone: C, B and F.
        // Mixing up those letters gives the wrong class rather than an error.
        if ("*rC".equals(key)) {
            return new RasterFlagOffCommand();
        }
        if ("*rB".equals(key)) {
            return new RasterFlagOnCommand();
        }
        if ("*b".equals(key)) {
            return new RasterTimeCommand();
        }
        if ("*rT".equals(key)) {
            return new RasterTypeCommand();
        }
        if ("*r".equals(key)) {
            return new RasterFrameCommand();
        }
        if ("*t".equals(key)) {
            return new RasterSizeCommand();
        }
        if ("*rF".equals(key)) {
            return new RasterFlagCommand();
        }
        // The "*t" keys are "*tV", "*tH", the bare "*t", "*tR", and later "*tI" and "*tJ". The
        // last two return token classes from other packages, so the package cannot be read from
        // the prefix.
        if ("*tR".equals(key)) {
            return new RasterQualityCommand();
        }
        if ("*rS".equals(key)) {
            return new RasterScaleCommand();
        }
        if ("*bY".equals(key)) {
            return new RasterYOffsetCommand();
        }
        if ("*rA".equals(key)) {
            return new ClampedIntToken();
        }
        if ("*bV".equals(key)) {
            return new ShortToken();
        }
        if ("*bW".equals(key)) {
            return new ShortFlagToken();
        }
        // The bare "*v" returns PatternSettings. "*vO", "*vT" and "*vN" nearby, and "*vI", "*vA",
        // "*vB", "*vC", "*vW" and "*vS" further down, are all separate keys with their own
        // classes.
        if ("*v".equals(key)) {
            return new PatternSettings();
        }
        if ("*cQ".equals(key)) {
            return new PatternOperation();
        }
        if ("*cG".equals(key)) {
            return new PatternLimit();
        }
        if ("*vO".equals(key)) {
            return new ToggleFlag();
        }
        if ("*vT".equals(key)) {
            return new PatternLevel();
        }
        if ("*pR".equals(key)) {
            return new RegionSelect();
        }
        if ("*vN".equals(key)) {
            return new ResetFlag();
        }
        if ("*cW".equals(key)) {
            return new PatternWeight();
        }
        // The bare "*c" is tested after many "*c"-plus-letter keys, which is harmless because none
        // of them can equal "*c". A key that no branch lists, such as "*cZ", does not fall back
        // here either.
        if ("*c".equals(key)) {
            return new PatternFillCommand();
        }
        // These five keys return classes from the rectangle package. Neighbouring "*c" keys return
        // pattern and font classes from other packages, so a shared prefix says nothing about
        // which package the result comes from.
        if ("*cP".equals(key)) {
            return new FillPatternCommand();
        }
        if ("*cH".equals(key)) {
            return new HorizontalCursorCommand();
        }
        if ("*cA".equals(key)) {
            return new RectangleWidthCommand();
        }
        if ("*cV".equals(key)) {
            return new VerticalCursorCommand();
        }
        if ("*cB".equals(key)) {
            return new RectangleHeightCommand();
        }
        // The bare prefixes "&a" and "*p" return group classes from the positioning package.
        // "&aC", "&aH", "&aV", "&aR", "*pX", "*pY", "*pP" and "*pR" are each separate exact keys
        // with their own classes.
        if ("&a".equals(key)) {
            return new CursorPositionGroup();
        }
        if ("*p".equals(key)) {
            return new DotPositionGroup();
        }
        if ("=".equals(key)) {
            return new HalfLineFeed();
        }
        if ("&aC".equals(key)) {
            return new ColumnPosition();
        }
        if ("&aH".equals(key)) {
            return new MoveToXOp();
        }
        if ("*pX".equals(key)) {
            return new DotXPosition();
        }
        if ("&kG".equals(key)) {
            return new PenLineCap();
        }
        if ("&fS".equals(key)) {
            return new FontStretch();
        }
        // "&aV" and "&aR" return classes from the attributes package, while "&aC" and the bare
        // "&a" come from the positioning package. Every "&a" key maps on its own and none depends
        // on another.
        if ("&aV".equals(key)) {
            return new VerticalOffset();
        }
        if ("&aR".equals(key)) {
            return new RotationAngle();
        }
        if ("*pY".equals(key)) {
            return new YPosition();
        }
        if ("%A".equals(key)) {
            return new OddFlagToken();
        }
        if ("*cX".equals(key)) {
            return new XFloatToken();
        }
        // The middle character here is the Latin 'c', so the keys "*cK" and "*cL" read from the
        // stream reach these two branches.
        if ("*cK".equals(key)) {
            return new KelvinToken();
        }
        if ("*cL".equals(key)) {
            return new LevelFloatToken();
        }
        if ("*cT".equals(key)) {
            return new DefaultTimeToken();
        }
        if ("%B".equals(key)) {
            return new LevelToken();
        }
        if ("*cY".equals(key)) {
            return new YFloatToken();
        }
        if ("&sC".equals(key)) {
            return new ZeroFlagToken();
        }
        // The one-letter "E" cannot collide with the two-letter keys tested later, such as "EA",
        // "EP", "ER" and "EW". The whole string is compared, so "E" matches only a key of length
        // one.
        if ("E".equals(key)) {
            return new EndMarkerToken();
        }
        if ("*vI".equals(key)) {
            return new PaletteIndexToken();
        }
        // "*vA", "*vB" and "*vC" pick three separate float-value classes by their last letter
        // alone. None of them falls back to the bare "*v" PatternSettings result.
        if ("*vA".equals(key)) {
            return new FloatValueAToken();
        }
        if ("*vB".equals(key)) {
            return new FloatValueBToken();
        }
        if ("*vC".equals(key)) {
            return new FloatValueCToken();
        }
        // Many keys end in "W" and are told apart only by their earlier characters: "*lW", "*vW",
        // "*mW" and "*oW" here, plus "*bW", "*cW", "(sW", ")sW", "(fW", "&nW" and "*iW" elsewhere.
        // Each returns a different class.
        if ("*lW".equals(key)) {
            return new LineWeightToken();
        }
        if ("*vW".equals(key)) {
            return new PaletteDataToken();
        }
        if ("*mW".equals(key)) {
            return new RangeToken();
        }
        if ("*oW".equals(key)) {
            return new OffsetToken();
        }
        if ("*bF".equals(key)) {
            return new FlagToken();
        }
        if ("*vS".equals(key)) {
            return new StyleIndexToken();
        }
        if ("*tI".equals(key)) {
            return new ScaleFactorToken();
        }
        // "&bM" and the earlier "*bM" differ only in their first character. One gives
        // BooleanFlagToken and the other CompressionCommand.
        if ("&bM".equals(key)) {
            return new BooleanFlagToken();
        }
        if ("&p".equals(key)) {
            return new PositionToken();
        }
        if ("&pC".equals(key)) {
            return new PositionCodeToken();
        }
        if ("&pI".equals(key)) {
            return new IndexedPositionToken();
        }
        // "*pP" returns a class from the palette package, while the bare "*p" returns a
        // positioning-package group. The key spelling alone decides this.
        if ("*pP".equals(key)) {
            return new PositionStackToken();
        }
        if ("*tJ".equals(key)) {
            return new RenderModeToken();
        }
        if ("&pS".equals(key)) {
            return new PositionStyleToken();
        }
        if ("*rU".equals(key)) {
            return new RasterColorToken();
        }
        if ("*iW".equals(key)) {
            return new IlluminantToken();
        }
        // "&fX" and "&fY" return classes from two different packages. Together with "&fS" earlier,
        // they are the only "&f" keys this method matches.
        if ("&fX".equals(key)) {
            return new ActionToken();
        }
        if ("&fY".equals(key)) {
            return new MacroIdToken();
        }
        // From here to "PC", every key is two uppercase letters with no prefix character. All of
        // them return classes from the fields package except "FN", which returns FontNameCommand
        // from the hpgl package. Because the literal comparison is case-sensitive, "pd" or "Pd" do
        // not reach the "PD" branch.
        if ("IP".equals(key)) {
            return new InputPenCommand();
        }
        if ("IR".equals(key)) {
            return new InputRelativeCommand();
        }
        if ("IW".equals(key)) {
            return new InputWindowCommand();
        }
        // "RO" returns Rotation, which is a different class from the RotationAngle returned for
        // "&aR". The two stay separate because they are reached through different keys.
        if ("RO".equals(key)) {
            return new Rotation();
        }
        if ("SC".equals(key)) {
            return new Scale2();
        }
        if ("AT".equals(key)) {
            return new AnchorTextCommand();
        }
        if ("RT".equals(key)) {
            return new RotateTextCommand();
        }
        if ("AA".equals(key)) {
            return new ArcAngleCommand();
        }
        if ("AR".equals(key)) {
            return new ArcCommand();
        }
        if ("BZ".equals(key)) {
            return new BezierCommand();
        }
        if ("BR".equals(key)) {
            return new BezierSplineCommand();
        }
        if ("CI".equals(key)) {
            return new CircleCommand();
        }
        // "PD" and "PU" are independent branches, and the factory keeps no pen state between them.
        // Any notion of pen position has to live in the returned objects or in whoever consumes
        // them.
        if ("PD".equals(key)) {
            return new PenDownCommand();
        }
        if ("PU".equals(key)) {
            return new PenUpCommand();
        }
        if ("PA".equals(key)) {
            return new PlotAbsoluteCommand();
        }
        if ("PR".equals(key)) {
            return new PlotRelative();
        }
        if ("PE".equals(key)) {
            return new PolylineEncoded();
        }
        if ("EP".equals(key)) {
            return new EndPathCommand();
        }
        if ("EA".equals(key)) {
            return new EllipseArcCommand();
        }
        if ("ER".equals(key)) {
            return new EllipseRadiiCommand();
        }
        if ("EW".equals(key)) {
            return new EllipticWedgeCommand();
        }
        // The class names here often do not echo their keys: "FP" gives IntegerFlagAttribute and
        // "RA" gives AreaAttribute, for example. The pairing of key to class can only be learned
        // from these branches.
        if ("FP".equals(key)) {
            return new IntegerFlagAttribute();
        }
        if ("RA".equals(key)) {
            return new AreaAttribute();
        }
        if ("RR".equals(key)) {
            return new AreaRelativeAttribute();
        }
        if ("WG".equals(key)) {
            return new WedgeCommand();
        }
        if ("PM".equals(key)) {
            return new PolygonMode();
        }
        if ("SM".equals(key)) {
            return new SymbolModeCommand();
        }
        if ("AC".equals(key)) {
            return new AxisCommand();
        }
        if ("FT".equals(key)) {
            return new FontAttribute();
        }
        if ("LA".equals(key)) {
            return new LayerAttributes();
        }
        // There are two line-type classes: "LT" returns LineTypeStyle and "UL" a few lines below
        // returns LineTypeCommand. This method never substitutes one for the other.
        if ("LT".equals(key)) {
            return new LineTypeStyle();
        }
        if ("PW".equals(key)) {
            return new PenWidthCommand();
        }
        if ("RF".equals(key)) {
            return new RasterFill();
        }
        if ("SP".equals(key)) {
            return new ScalePointCommand();
        }
        if ("UL".equals(key)) {
            return new LineTypeCommand();
        }
        if ("WU".equals(key)) {
            return new PenWidthUnit();
        }
        if ("SI".equals(key)) {
            return new CharacterSizeCommand();
        }
        if ("AD".equals(key)) {
            return new AxisDataCommand();
        }
        if ("CF".equals(key)) {
            return new ClipFillCommand();
        }
        if ("CP".equals(key)) {
            return new CoordinatePair();
        }
        if ("DV".equals(key)) {
            return new ViewAttributes();
        }
        if ("DI".equals(key)) {
            return new DimensionInfo();
        }
        if ("DR".equals(key)) {
            return new DistanceRatio();
        }
        if ("LB".equals(key)) {
            return new LabelBinding();
        }
        if ("LO".equals(key)) {
            return new LineOption();
        }
        if ("DT".equals(key)) {
            return new DataType();
        }
        if ("SR".equals(key)) {
            return new RelativeCharacterSize();
        }
        if ("SA".equals(key)) {
            return new SetAbsolute();
        }
        if ("FI".equals(key)) {
            return new FillIntensityCommand();
        }
        // "FN" is the only two-letter key whose class comes from the hpgl package rather than the
        // fields package. Moving that class, or renaming it, affects only this key.
        if ("FN".equals(key)) {
            return new FontNameCommand();
        }
        if ("SS".equals(key)) {
            return new StandardSymbolCommand();
        }
        if ("SD".equals(key)) {
            return new SymbolDataCommand();
        }
        if ("CR".equals(key)) {
            return new ColorRangeCommand();
        }
        if ("NP".equals(key)) {
            return new NewPathCommand();
        }
        if ("PC".equals(key)) {
            return new PenColorCommand();
        }
        if ("%A".equals(key)) {
            return new OddFlagToken();
        }
        // These multi-word keys put a single space between words and are compared exactly. Extra
        // spaces, tabs or lowercase letters stop them from matching, so the caller has to
        // normalise the text first. Their classes come from the pjl package.
        if ("SET RESOLUTION".equals(key)) {
            return new SetResolutionCommand();
        }
        if ("ENTER LANGUAGE".equals(key)) {
            return new EnterLanguageCommand();
        }
        if ("SET PAPERWIDTH".equals(key)) {
            return new SetPaperWidthCommand();
        }
        if ("SET PAPERLENGTH".equals(key)) {
            return new SetPaperLengthCommand();
        }
        if ("SET BITSPERPIXEL".equals(key)) {
            return new SetBitsPerPixelCommand();
        }
        // From here on, matching switches to StringHelper.areEqual against KEY or KEYWORD
        // constants held by each PJL class, so the accepted spelling is whatever those constants
        // contain. These tests run after every literal branch. A constant equal to one of the
        // earlier literals would therefore never be returned from here.
        if (StringHelper.areEqual(key, PjlPrefixCommand.KEY)) {
            return new PjlPrefixCommand();
        }
        if (StringHelper.areEqual(key, PjlEchoCommand.KEYWORD)) {
            return new PjlEchoCommand();
        }
        if (StringHelper.areEqual(key, PjlEndOfJobCommand.KEYWORD)) {
            return new PjlEndOfJobCommand();
        }
        if (StringHelper.areEqual(key, PjlResetCommand.KEY)) {
            return new PjlResetCommand();
        }
        if (StringHelper.areEqual(key, PjlDefaultCommand.KEY)) {
            return new PjlDefaultCommand();
        }
        if (StringHelper.areEqual(key, PjlCommentCommand.KEYWORD)) {
            return new PjlCommentCommand();
        }
        if (StringHelper.areEqual(key, PjlInquireCommand.KEY)) {
            return new PjlInquireCommand();
        }
        if (StringHelper.areEqual(key, PjlInitializeCommand.KEY)) {
            return new PjlInitializeCommand();
        }
        if (StringHelper.areEqual(key, PjlJobCommand.KEYWORD)) {
            return new PjlJobCommand();
        }
        // "VS" is tested after the PJL block rather than with the other two-letter keys. Its
        // position matters only if one of the PJL constants above also equals "VS", in which case
        // the PJL class would be returned instead.
        if ("VS".equals(key)) {
            return new VelocityCommand();
        }
        // Reached for any key that equals no literal and no PJL constant. As in createByCode, null
        // is the only sign of an unknown key, so callers must test for it before using the result.
        return null;
    }
}

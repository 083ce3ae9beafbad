/*
 * Turns a content stream into operands and operators. parse takes a text path for modes 0 and 1
 * and an object path for any other mode. Both paths walk the stream in order and push each operand
 * into the shared OperandSink. Each recognised operator is initialised with that sink, the
 * ContentState and the mode, then added to the state, so operands gather in the sink ahead of the
 * operator that follows them. On the text path, resource operators also receive the supplied
 * AiResource entries one by one, in the order those operators appear.
 */
package com.belvovio.metadata.internal.ext.lib.psd.internal.content;

import com.belvovio.metadata.internal.ext.lib.psd.StreamSource;
import com.belvovio.metadata.internal.ext.lib.psd.fileformats.ai.AiResource;
import com.belvovio.metadata.internal.c.a.psd.internal.annotation.ByteRounder;
import com.belvovio.metadata.internal.ext.lib.psd.internal.errors.ContentParsingException;
import com.belvovio.metadata.internal.ext.lib.psd.internal.handling.OperatorContext;
import com.belvovio.metadata.internal.ext.lib.psd.internal.helpers.StreamTextReader;
import com.belvovio.metadata.internal.ext.lib.psd.internal.lexing.Tokenizer;
import com.belvovio.metadata.internal.ext.lib.psd.internal.objects.PdfArray;
import com.belvovio.metadata.internal.ext.lib.psd.internal.objects.PdfInteger;
import com.belvovio.metadata.internal.ext.lib.psd.internal.objects.PdfKeyword;
import com.belvovio.metadata.internal.ext.lib.psd.internal.objects.PdfObject;
import com.belvovio.metadata.internal.ext.lib.psd.internal.objects.PdfReal;
import com.belvovio.metadata.internal.ext.lib.psd.internal.objects.PdfString;
import com.belvovio.metadata.internal.ext.lib.psd.internal.operands.ArrayOperand;
import com.belvovio.metadata.internal.ext.lib.psd.internal.operands.IntegerOperand;
import com.belvovio.metadata.internal.ext.lib.psd.internal.operands.ObjectOperand;
import com.belvovio.metadata.internal.ext.lib.psd.internal.operands.Operand;
import com.belvovio.metadata.internal.ext.lib.psd.internal.operands.RealOperand;
import com.belvovio.metadata.internal.ext.lib.psd.internal.operands.StringOperand;
import com.belvovio.metadata.internal.ext.lib.psd.internal.operators.Operator;
import com.belvovio.metadata.internal.ext.lib.psd.internal.operators.OperatorFactory;
import com.belvovio.metadata.internal.ext.lib.psd.internal.operators.ResourceOperator;
import com.belvovio.metadata.internal.ext.lib.psd.internal.parsing.ArrayParser;
import com.belvovio.metadata.internal.ext.lib.psd.internal.parsing.ParseContext;
import com.belvovio.metadata.internal.ext.lib.psd.internal.primitives.DoubleHelper;
import com.belvovio.metadata.internal.ext.lib.psd.internal.primitives.IntHelper;
import com.belvovio.metadata.internal.ext.lib.psd.internal.state.ContentState;
import com.belvovio.metadata.internal.ext.lib.psd.internal.state.OperandSink;

public class ContentStreamParser
{
    /**
     * Receives every operand read; the same sink is handed to each operator's init, so operators
     * see the operands placed before them.
     */
    private OperandSink operatorSink;
    /**
     * Handed out in order to resource operators on the text path only; when null, no resources are
     * assigned.
     */
    private AiResource[] resources;
    private ContentState contentState;
    private OperandTypeDetector operandDetector;
    /**
     * Chooses the parsing path in parse and is also passed to each operator's init.
     */
    private int parseMode;
    private OperatorContext context;

    public ContentStreamParser(OperandSink operatorSink, ContentState state, AiResource[] resources, int parseMode, OperatorContext context)
    {
        this.operatorSink = operatorSink;
        this.contentState = state;
        this.resources = resources;
        operandDetector = new OperandTypeDetector();
        this.parseMode = parseMode;
        this.context = context;
    }

    public final void parse(StreamSource reader)
    {
        // Modes 0 and 1 are read as plain text tokens, any other mode as parsed objects
        if (parseMode == 0 || parseMode == 1)
        {
            parseTextContent(reader);
        }
        else
        {
            parseObjectStream(reader);
        }
    }

    /**
     * Splits the stream on space, carriage return and line feed, trims each piece and skips empty
     * ones, so runs of separators produce no tokens. Each token is either classed as an operand by
     * OperandTypeDetector or looked up as an operator name. Unknown names get null from the
     * factory and are dropped without error. The loop ends once the reader position reaches the
     * stream length.
     */
    private void parseTextContent(StreamSource reader)
    {
        String[] separators = new String[]{" ", "\r", "\n"};
        // Position of the next unused resource; it only advances when a resource is actually
        // assigned. With resources {A, B} and three resource operators, the first two get A and B
        // and the third gets none.
        int index = 0;
        while (reader.getPosition() < reader.getLength())
        {
            String operatorString = StreamTextReader.readUntil(reader, separators, false).trim();
            if (operatorString != null && !operatorString.isEmpty())
            {
                // One-element array so the detector can hand back the type code alongside its
                // boolean result.
                byte[] operandTypeHolder = {0};
                boolean isOperand = operandDetector.detectOperandType(operatorString, operandTypeHolder);
                byte operandType = operandTypeHolder[0];
                if (isOperand)
                {
                    Operand operand = createOperand(operandType, operatorString);
                    operatorSink.addOperand(operand);
                }
                else
                {
                    Operator operator = OperatorFactory.create(operatorString);
                    if (operator != null)
                    {
                        operator.init(operatorSink, contentState, operatorString, parseMode, context);
                        contentState.addOperator(operator);
                        // Resource operators take the resources in the order they appear
                        if (ByteRounder.is(operator, ResourceOperator.class) && resources != null && resources.length > index)
                        {
                            ByteRounder.as(operator, ResourceOperator.class).setResource(resources[index]);
                            index++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Parses the whole stream at once into one array of objects through ArrayParser, then walks
     * its items in order. Keywords become operators by their text, and every other object becomes
     * an operand through toOperand. No resources are assigned on this path.
     */
    private void parseObjectStream(StreamSource reader)
    {
        ParseContext parseContext = new ParseContext();
        PdfArray array = ArrayParser.parse(
                new Tokenizer(reader),
                parseContext, true);
        for (int i = 0; i < array.getItems().length; i++)
        {
            PdfObject obj = array.getItems()[i];
            if (!ByteRounder.is(obj, PdfKeyword.class))
            {
                Operand operand = toOperand(obj);
                operatorSink.addOperand(operand);
            }
            else
            {
                Operator operator = OperatorFactory.create(ByteRounder.as(obj, PdfKeyword.class).getText());
                if (operator != null)
                {
                    operator.init(operatorSink, contentState, ByteRounder.as(obj, PdfKeyword.class).getText(), parseMode, context);
                    contentState.addOperator(operator);
                }
            }
        }

    }

    /**
     * Maps the detector's codes to operand classes: 1 integer, 2 real, 3 string, 4 array. The raw
     * token text becomes the value, including any brackets or parentheses. Any other code, such as
     * 0, throws ContentParsingException.
     */
    private Operand createOperand(byte operandType, String value)
    {
        Operand operand;
        switch (operandType)
        {
            case 1:
                operand = new IntegerOperand();
                break;
            case 2:
                operand = new RealOperand();
                break;
            case 3:
                operand = new StringOperand();
                break;
            case 4:
                operand = new ArrayOperand();
                break;
            default:
                throw new ContentParsingException("Unsupported operand type");
        }
        operand.setValue(value);
        return operand;
    }

    /**
     * Integers and reals are stored as formatted text through IntHelper and DoubleHelper, and
     * strings by their string value. Any other object, such as a name or a dictionary, is wrapped
     * whole in an ObjectOperand.
     */
    private Operand toOperand(PdfObject obj)
    {
        Operand operand;
        if (ByteRounder.is(obj, PdfInteger.class))
        {
            operand = new IntegerOperand();
            operand.setValue(IntHelper.format(ByteRounder.as(obj, PdfInteger.class).getIntValue()));
        }
        else if (ByteRounder.is(obj, PdfString.class))
        {
            operand = new StringOperand();
            operand.setValue(ByteRounder.as(obj, PdfString.class).getStringValue());
        }
        else if (ByteRounder.is(obj, PdfReal.class))
        {
            operand = new RealOperand();
            operand.setValue(DoubleHelper.format(ByteRounder.as(obj, PdfReal.class).getDoubleValue()));
        }
        else
        {
            operand = new ObjectOperand(obj);
        }
        return operand;
    }
}

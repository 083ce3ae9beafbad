/*
 * A parser state with the widest rule set here (flag, number, value, end and byte), and the only
 * state shown that can move into GraphicsState.
 */
package com.belvovio.metadata.internal.parsing.state;

import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.common.imaging.cad.internal.parsing.ParserState;
import com.belvovio.metadata.internal.common.imaging.cad.internal.tokens.Token;
import com.belvovio.metadata.internal.common.imaging.cad.internal.tokens.TokenRule;
import com.belvovio.metadata.internal.common.imaging.cad.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.common.imaging.cad.system.collections.Generic.List;

class MarkState extends ParserState
    {
        @Override
        public IGenericEnumerable<TokenRule> getRules()
        {
            // The flag rule comes first, so PltParser.tokenize, which stops at the first rule that
            // reads, tries it before the number and value rules.
            List<TokenRule> rules = new List<TokenRule>();

            rules.addItem(new FlagRule());
            rules.addItem(new NumberRule());
            rules.addItem(new ValueRule());
            rules.addItem(new EndRule());
            rules.addItem(new ByteRule());

            return rules;
        }

        @Override
        public ParserState next(Token token)
        {
            // A token that carries no opcode keeps the parser in this state.
            OpcodeToken ot = TypeConverter.cast(token, OpcodeToken.class);
            if (ot == null)
            {
                return this;
            }

            // Opcode 1 goes to GraphicsState, 2 to StrokeState, 3 to FillState; 4, 6 and all
            // others drop back to IdleState.
            switch (ot.getOpcode())
            {
                case 1:

                    return new GraphicsState();

                case 2:

                    return new StrokeState();

                case 3:

                    return new FillState();

                case 4:
                case 6:

                    return new IdleState();

                default:

                    return new IdleState();
            }
        }
    }

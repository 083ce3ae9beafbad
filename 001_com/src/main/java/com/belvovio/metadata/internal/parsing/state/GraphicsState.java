/*
 * A parser state that accepts number, value, end and byte tokens and picks the next state from the
 * opcode of each opcode token it sees.
 */
package com.belvovio.metadata.internal.parsing.state;

import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.common.imaging.cad.internal.parsing.ParserState;
import com.belvovio.metadata.internal.common.imaging.cad.internal.tokens.Token;
import com.belvovio.metadata.internal.common.imaging.cad.internal.tokens.TokenRule;
import com.belvovio.metadata.internal.common.imaging.cad.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.common.imaging.cad.system.collections.Generic.List;

/**
 * Represents state of plot instruction parser.
 */
class GraphicsState extends ParserState
    {
        @Override
        public IGenericEnumerable<TokenRule> getRules()
        {
            // Order sets priority: PltParser.tokenize keeps the first rule whose tryRead succeeds,
            // so the number rule is tried before the value rule.
            List<TokenRule> rules = new List<TokenRule>();
            rules.addItem(new NumberRule());
            rules.addItem(new ValueRule());
            rules.addItem(new EndRule());
            rules.addItem(new ByteRule());

            return rules;
        }

        @Override
        public ParserState next(Token token)
        {
            // Tokens without an opcode leave the parser in this same instance, so consecutive
            // plain tokens keep these rules.
            OpcodeToken ot = TypeConverter.cast(token, OpcodeToken.class);
            if (ot == null)
            {
                return this;
            }

            // Opcode 2 leads to StrokeState and 3 to FillState; 4, 6 and every other opcode return
            // to IdleState, each transition building a new state object.
            switch (ot.getOpcode())
            {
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

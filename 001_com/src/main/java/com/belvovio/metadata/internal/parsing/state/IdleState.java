/*
 * The parser's starting state, set by the PltParser constructor; it offers reset, value and byte
 * rules and stays put until opcode 0 or 3 arrives.
 */
package com.belvovio.metadata.internal.parsing.state;

import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.common.imaging.cad.internal.parsing.ParserState;
import com.belvovio.metadata.internal.common.imaging.cad.internal.tokens.Token;
import com.belvovio.metadata.internal.common.imaging.cad.internal.tokens.TokenRule;
import com.belvovio.metadata.internal.common.imaging.cad.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.common.imaging.cad.system.collections.Generic.List;

class IdleState extends ParserState
    {
        @Override
        public IGenericEnumerable<TokenRule> getRules()
        {
            // Tried in this order by PltParser.tokenize, which keeps the first rule that reads a
            // token.
            List<TokenRule> rules = new List<TokenRule>();

            rules.addItem(new ResetRule());
            rules.addItem(new ValueRule());
            rules.addItem(new ByteRule());

            return rules;
        }

        @Override
        public ParserState next(Token token)
        {
            OpcodeToken ot = TypeConverter.cast(token, OpcodeToken.class);
            if (ot == null)
            {
                return this;
            }

            // Opcode 0 enters MarkState and 3 enters FillState; any other opcode, like a
            // non-opcode token, returns this same instance rather than a new one.
            switch (ot.getOpcode())
            {
                case 0:

                    return new MarkState();

                case 3:

                    return new FillState();

                default:

                    return this;
            }
        }
    }

/*
 * One parser state: it offers the end and byte rules, and after each token chooses the next state
 * from whether that token is a set flag.
 */
package com.belvovio.metadata.internal.parsing.state;

import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.common.imaging.cad.internal.parsing.ParserState;
import com.belvovio.metadata.internal.common.imaging.cad.internal.tokens.Token;
import com.belvovio.metadata.internal.common.imaging.cad.internal.tokens.TokenRule;
import com.belvovio.metadata.internal.common.imaging.cad.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.common.imaging.cad.system.collections.Generic.List;

class FillState extends ParserState
    {
        @Override
        public IGenericEnumerable<TokenRule> getRules()
        {
            // PltParser.tokenize tries these rules in list order and keeps the first one that
            // reads, so the end rule is tried before the byte rule.
            List<TokenRule> rules = new List<TokenRule>();

            rules.addItem(new EndRule());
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

            // A set flag token moves on to StrokeState; any other opcode token, including an unset
            // flag, falls back to IdleState.
            FlagToken ft = TypeConverter.cast(ot, FlagToken.class);
            if (ft != null) {
				if (ft.isSet())
					return new StrokeState();
			}
			return new IdleState();
		}
	}

/*
 * State after an array element: only a comma or a closing bracket is accepted, and a comma moves
 * the parser to a fresh array-need-value state.
 */
package ccmc.json;

import ccmc.json.CCMCJsonTokeniser.ccmcjson_token_t;

public class CCMCJsonStreamParserStateArrayGotValue extends CCMCJsonStreamParserState {
	CCMCJsonStreamParserState m_state = CCMCJsonStreamParserState.sharedInstance();
	
	@Override
	public boolean parserShouldAcceptToken(CCMCJsonStreamParser parser, ccmcjson_token_t token)
	{
		if( token == ccmcjson_token_t.ccmcjson_token_array_end||
			token == ccmcjson_token_t.ccmcjson_token_separator )
			return true;
		else
			return false;
	}
	
	@Override
	public void parserShouldTransitionTo(CCMCJsonStreamParser parser, ccmcjson_token_t token)
	{
		// A closing bracket needs no transition here, because the parser itself restores the
		// enclosing state.
		if( token == ccmcjson_token_t.ccmcjson_token_separator )
		{
			parser.state = new CCMCJsonStreamParserStateArrayNeedValue();
		}
	}
	
	@Override
	public String name()
	{
		 return "after array value";
	}

}

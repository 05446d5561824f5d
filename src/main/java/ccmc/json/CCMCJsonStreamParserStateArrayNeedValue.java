/*
 * State after a comma inside an array: tokens that can begin a value are accepted, while
 * separators and closing brackets or braces are rejected, so "[1,]" fails here.
 */
package ccmc.json;

import ccmc.json.CCMCJsonTokeniser.ccmcjson_token_t;

public class CCMCJsonStreamParserStateArrayNeedValue extends CCMCJsonStreamParserState {
	CCMCJsonStreamParserState m_state = CCMCJsonStreamParserState.sharedInstance();
	
	@Override
	public boolean parserShouldAcceptToken(CCMCJsonStreamParser parser, ccmcjson_token_t token)
	{
		switch (token)
		{
			case ccmcjson_token_array_end:
			case ccmcjson_token_separator:
			case ccmcjson_token_object_end:
			case ccmcjson_token_keyval_separator:
				return false;
			default:
				return true;
		}
	}

	@Override
	public void parserShouldTransitionTo(CCMCJsonStreamParser parser, ccmcjson_token_t token)
	{
		 // For a nested array or object this runs only when that container closes, because the
		 // parser saves this state rather than transitioning it at the container's start.
		 parser.state = new CCMCJsonStreamParserStateArrayGotValue();
	}
	
	@Override
	public String name()
	{
		return "as array value";
	}
}

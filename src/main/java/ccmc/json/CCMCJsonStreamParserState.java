/*
 * Base parser state, whose defaults reject every token, ignore transitions, need no key and report
 * WaitingForData at end of input. Subclasses override only what they accept.
 */
package ccmc.json;

import ccmc.json.CCMCJsonStreamParser.CCMCJsonStreamParserStatus;
import ccmc.json.CCMCJsonTokeniser.ccmcjson_token_t;

public class CCMCJsonStreamParserState {
	public CCMCJsonStreamParserStatus parserShouldReturn(CCMCJsonStreamParser parser)
	{
		// A state that does not override this, such as array-got-value, turns "[1" ending early
		// into WaitingForData.
		return CCMCJsonStreamParserStatus.CCMCJsonStreamParserWaitingForData;
	}
	// Return YES if it can accept the token here. You should probably switch on `token`
	public boolean parserShouldAcceptToken(CCMCJsonStreamParser parser, ccmcjson_token_t token)
	{
		return false;
	}
	public void parserShouldTransitionTo(CCMCJsonStreamParser parser, ccmcjson_token_t tokenit)
	{
	}
	public String name()
	{
		return "<aaiie!>";
	}
	public boolean needkey()
	{
		return false;
	}
	
	/**
	 * Created lazily on first call, and one instance is shared by every caller.
	 */
	static CCMCJsonStreamParserState m_state = null;
	public static CCMCJsonStreamParserState sharedInstance()
	{
        if (m_state == null) {
        	m_state = new CCMCJsonStreamParserState();
        }
        return m_state;
	}
}

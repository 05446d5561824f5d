/*
 * Terminal error state. parserShouldReturn always reports the Error status, isError returns true
 * and name returns "in error", so the failure can be detected and described.
 */
package ccmc.json;

/**
 Parser state when an error has occurred
 */

public class CCMCJsonStreamParserStateError extends CCMCJsonStreamParserState {
    CCMCJsonStreamParserState m_state = CCMCJsonStreamParserState.sharedInstance();

    @Override
    public CCMCJsonStreamParser.CCMCJsonStreamParserStatus parserShouldReturn (CCMCJsonStreamParser parser){
        return CCMCJsonStreamParser.CCMCJsonStreamParserStatus.CCMCJsonStreamParserError;
    }

    public boolean isError() {
        return true;
    }

    @Override
    public String name() {
        return "in error";
    }
}

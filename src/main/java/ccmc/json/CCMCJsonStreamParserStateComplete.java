/*
 * Terminal state after the outer-most array or object closes. parserShouldReturn always reports
 * the Complete status to the parser, and name gives the text that describes this position.
 */
package ccmc.json;

/**
 Parser state when we've completed the outer-most array or object
 */

public class CCMCJsonStreamParserStateComplete extends CCMCJsonStreamParserState {
    CCMCJsonStreamParserState m_state = CCMCJsonStreamParserState.sharedInstance();

    @Override
    public CCMCJsonStreamParser.CCMCJsonStreamParserStatus parserShouldReturn (CCMCJsonStreamParser parser){
        return CCMCJsonStreamParser.CCMCJsonStreamParserStatus.CCMCJsonStreamParserComplete;
    }

    @Override
    public String name() {
        return "after outer-most array or object";
    }
}

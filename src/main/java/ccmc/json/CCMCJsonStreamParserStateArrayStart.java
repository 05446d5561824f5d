/*
 * Array-start state: it accepts any token except an object end, a key/value colon or a comma. That
 * lets a value or a closing bracket follow the opening bracket. Whatever token is passed to the
 * transition, it sets the shared after-array-value state.
 */
package ccmc.json;

/**
 Parser state we're in the initial state of an array
 */

public class CCMCJsonStreamParserStateArrayStart extends CCMCJsonStreamParserState {
    CCMCJsonStreamParserState m_state = CCMCJsonStreamParserState.sharedInstance();

    @Override
    public boolean parserShouldAcceptToken(CCMCJsonStreamParser parser, CCMCJsonTokeniser.ccmcjson_token_t token) {
        switch (token) {
        case ccmcjson_token_object_end:
            return false;
        case ccmcjson_token_keyval_separator:
            return false;
        case ccmcjson_token_separator:
            return false;
        default:
            return true;
        }
    }

    public void parserShoudlTransitionTo(CCMCJsonStreamParser parser, CCMCJsonTokeniser.ccmcjson_token_t token) {
        parser.state = CCMCJsonStreamParserStateArrayGotValue.sharedInstance();
    }

    @Override
    public String name() {
        return "at array start";
    }
}

/*
 * State right after an opening brace: it accepts a closing brace for an empty object or a string
 * as the first key. Values and separators are rejected. The transition sets the shared got-key
 * state, and needKey returns true.
 */
package ccmc.json;

/**
 Parser state at the beginning of an object
 */

public class CCMCJsonStreamParserStateObjectStart extends CCMCJsonStreamParserState {
    CCMCJsonStreamParserState m_state = CCMCJsonStreamParserState.sharedInstance();

    @Override
    public boolean parserShouldAcceptToken(CCMCJsonStreamParser parser, CCMCJsonTokeniser.ccmcjson_token_t token) {
        switch (token) {
        case ccmcjson_token_object_end:
            return true;
        case ccmcjson_token_string:
            return true;
        default:
            return false;
        }
    }

    public void parserShoudlTransitionTo(CCMCJsonStreamParser parser, CCMCJsonTokeniser.ccmcjson_token_t token) {
        parser.state = CCMCJsonStreamParserStateObjectGotKey.sharedInstance();
    }

    public boolean needKey() {
        return true;
    }

    @Override
    public String name() {
        return "at beginning of object";
    }
}

/*
 * Initial state of the stream. Only an array start or an object start is accepted as the
 * outer-most token, and the transition picks the matching start state for that token.
 */
package ccmc.json;

/**
 Parser state at the very beginning of the stream
 */

public class CCMCJsonStreamParserStateStart extends CCMCJsonStreamParserState {
    CCMCJsonStreamParserState m_state = CCMCJsonStreamParserState.sharedInstance();

    @Override
    public boolean parserShouldAcceptToken(CCMCJsonStreamParser parser, CCMCJsonTokeniser.ccmcjson_token_t token) {
        return token == CCMCJsonTokeniser.ccmcjson_token_t.ccmcjson_token_array_start || token == CCMCJsonTokeniser.ccmcjson_token_t.ccmcjson_token_object_start;
    }

    public void parserShoudlTransitionTo(CCMCJsonStreamParser parser, CCMCJsonTokeniser.ccmcjson_token_t token) {
        CCMCJsonStreamParserState state = null;
        switch (token) {
            case ccmcjson_token_array_start:
                state = CCMCJsonStreamParserStateArrayStart.sharedInstance();
                break;

            case ccmcjson_token_object_start:
                state = CCMCJsonStreamParserStateObjectStart.sharedInstance();
                break;

            // An end token leaves the state unchanged when the parser supports several documents;
            // otherwise it sets the shared complete state.
            case ccmcjson_token_object_end:
            case ccmcjson_token_array_end:
                state = parser.supportMultipleDocuments ? parser.state : CCMCJsonStreamParserStateComplete.sharedInstance();
                break;

            // Returns before the assignment below, so parser.state keeps its current value on eof.
            case ccmcjson_token_eof:
                return;

            // Any other token, such as a number or a comma, sets the shared error state.
            default:
                state = CCMCJsonStreamParserStateError.sharedInstance();
                break;
        }

        parser.state = state;
    }

    @Override
    public String name() {
        return "before outer-most array or object";
    }
}

/*
 * Expects a member's value after the colon. It accepts the seven tokens that start a value: null,
 * true, false, number, string, array start and object start. Ends, separators, eof and error are
 * rejected. The transition always switches to the after-value state, which takes a comma or
 * closing brace next.
 */
package ccmc.json;

public class CCMCJsonStreamParserStateObjectSeparator extends CCMCJsonStreamParserState {
    CCMCJsonStreamParserState m_state = CCMCJsonStreamParserState.sharedInstance();

    @Override
    public boolean parserShouldAcceptToken(CCMCJsonStreamParser parser, CCMCJsonTokeniser.ccmcjson_token_t token) {
        switch (token) {
            case ccmcjson_token_null:
            case ccmcjson_token_true:
            case ccmcjson_token_false:
            case ccmcjson_token_number:
            case ccmcjson_token_string:
            case ccmcjson_token_array_start:
            case ccmcjson_token_object_start:
                return true;
            default:
                return false;
        }
    }

    /**
     * Every accepted value leads to the after-value state.
     */
    @Override
    public void parserShouldTransitionTo(CCMCJsonStreamParser parser, CCMCJsonTokeniser.ccmcjson_token_t token) {
        parser.state = new CCMCJsonStreamParserStateObjectGotValue();
    }

    @Override
    public String name() {
        return "as object value";
    }
}

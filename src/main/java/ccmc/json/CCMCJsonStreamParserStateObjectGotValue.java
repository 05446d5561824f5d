package ccmc.json;

/**
 Parser state we've got an object before so can accept
 either a comma (more data), or close-curly-brace (end of
 object)
 */

public class CCMCJsonStreamParserStateObjectGotValue extends CCMCJsonStreamParserState {
    CCMCJsonStreamParserState m_state = CCMCJsonStreamParserState.sharedInstance();

    /**
     * Only a comma or a closing brace may follow a member value; any other token is refused.
     */
    @Override
    public boolean parserShouldAcceptToken(CCMCJsonStreamParser parser, CCMCJsonTokeniser.ccmcjson_token_t token) {
        switch (token) {
        case ccmcjson_token_object_end:
            return true;
        case ccmcjson_token_separator:
            return true;
        default:
            return false;
        }
    }

    /**
     * Both accepted tokens lead to the need-key state, the closing brace included.
     */
    public void parserShoudlTransitionTo(CCMCJsonStreamParser parser, CCMCJsonTokeniser.ccmcjson_token_t token) {
        parser.state = CCMCJsonStreamParserStateObjectNeedKey.sharedInstance();
    }

    @Override
    public String name() {
        return "after object value";
    }
}

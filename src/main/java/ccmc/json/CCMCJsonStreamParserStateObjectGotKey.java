/*
 * After an object key, only the key/value colon is accepted and every other token is rejected. The
 * transition then sets the shared object-separator state, where the member's value is expected.
 */
package ccmc.json;

public class CCMCJsonStreamParserStateObjectGotKey extends CCMCJsonStreamParserState {
    CCMCJsonStreamParserState m_state = CCMCJsonStreamParserState.sharedInstance();

    @Override
    public boolean parserShouldAcceptToken(CCMCJsonStreamParser parser, CCMCJsonTokeniser.ccmcjson_token_t token) {
        return token == CCMCJsonTokeniser.ccmcjson_token_t.ccmcjson_token_keyval_separator;
    }

    public void parserShoudlTransitionTo(CCMCJsonStreamParser parser, CCMCJsonTokeniser.ccmcjson_token_t token) {
        parser.state = CCMCJsonStreamParserStateObjectSeparator.sharedInstance();
    }

    @Override
    public String name() {
        return "after object key";
    }
}

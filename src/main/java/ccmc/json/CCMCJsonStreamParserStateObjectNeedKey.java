/*
 * Reached from the after-value state once a comma is seen inside an object. Only a string token is
 * accepted as the next key, the transition moves to the shared got-key state, and needKey returns
 * true because a key is due.
 */
package ccmc.json;

public class CCMCJsonStreamParserStateObjectNeedKey extends CCMCJsonStreamParserState {
    CCMCJsonStreamParserState m_state = CCMCJsonStreamParserState.sharedInstance();


    @Override
    public boolean parserShouldAcceptToken(CCMCJsonStreamParser parser, CCMCJsonTokeniser.ccmcjson_token_t token) {

        return CCMCJsonTokeniser.ccmcjson_token_t.ccmcjson_token_string == token;
    }

    public void parserShoudlTransitionTo(CCMCJsonStreamParser parser, CCMCJsonTokeniser.ccmcjson_token_t token) {
        parser.state = CCMCJsonStreamParserStateObjectGotKey.sharedInstance();
    }
    
    public boolean needKey() {
        return true;
    }

    @Override
    public String name() {
        return "in place of object key";
    }
}

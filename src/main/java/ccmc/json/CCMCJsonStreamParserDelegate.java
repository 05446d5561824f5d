/*
 * Event callbacks made by CCMCJsonStreamParser as it accepts tokens: container starts and ends,
 * object keys and scalar values, each with the parser passed in.
 */
package ccmc.json;

public interface CCMCJsonStreamParserDelegate
{       
    void parserFoundObjectStart(CCMCJsonStreamParser parser);
    void parserFoundObjectKey(CCMCJsonStreamParser parser, String key);
    void parserFoundObjectEnd(CCMCJsonStreamParser parser);
    void parserFoundArrayStart(CCMCJsonStreamParser parser);
    void parserFoundArrayEnd(CCMCJsonStreamParser parser);
    void parserFoundBoolean(CCMCJsonStreamParser parser, boolean x);
    void parserFoundNull(CCMCJsonStreamParser parser);
    void parserFoundNumber(CCMCJsonStreamParser parser, int num);
    void parserFoundString(CCMCJsonStreamParser parser, String string);
}

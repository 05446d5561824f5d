/*
 * Subclasses the parser state base class without overriding anything.
 */
package ccmc.json;

public class SBJsonStreamParserStateArrayStart extends CCMCJsonStreamParserState
{
}

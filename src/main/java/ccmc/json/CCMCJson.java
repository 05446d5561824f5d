/*
 * Two-call facade: JSONRepresentation hands a string to a fresh CCMCJsonWriter, and JSONValue
 * hands text to a fresh CCMCJsonParser and returns its Bundle or null.
 */
package ccmc.json;

public class CCMCJson {
	/*
	 * json به string
	 */
	public String JSONRepresentation(String object)
	{
		CCMCJsonWriter jsWriter = new CCMCJsonWriter();
		return jsWriter.stringWithObject(object);
	}

	/*
	 * json string
	 */
	public Object JSONValue(String jsonstr)
	{
		CCMCJsonParser jsParser = new CCMCJsonParser();
		return jsParser.objectWithString(jsonstr);
	}
}

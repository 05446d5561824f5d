package ccmc.xml;

/**
 * A plist scalar (string, integer, real, date, data, true, false). The value is the element's text
 * as written; <true/> and <false/> give "true" and "false".
 */
public class CCMCString extends CCMCPListObject {
	private String m_value;

	public CCMCString(String value) {
		m_value = value;
	}

	public String getValue() {
		return m_value;
	}
}

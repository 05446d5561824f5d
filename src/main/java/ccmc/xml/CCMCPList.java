/*
 * Holds the root element of one plist: a dict, an array or a scalar.
 */
package ccmc.xml;

public class CCMCPList {
	private CCMCPListObject m_rootElement;

	public CCMCPList(CCMCPListObject rootElement) {
		m_rootElement = rootElement;
	}

	public CCMCPListObject getRootElement() {
		return m_rootElement;
	}
}

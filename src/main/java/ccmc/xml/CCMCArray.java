/*
 * Ordered container for the array elements of a parsed plist; get(index) throws
 * IndexOutOfBoundsException outside 0 to size()-1.
 */
package ccmc.xml;

import java.util.ArrayList;

public class CCMCArray extends CCMCPListObject {
	private ArrayList<CCMCPListObject> m_items = new ArrayList<CCMCPListObject>();

	public void add(CCMCPListObject item) {
		m_items.add(item);
	}

	public CCMCPListObject get(int index) {
		return m_items.get(index);
	}

	public int size() {
		return m_items.size();
	}
}

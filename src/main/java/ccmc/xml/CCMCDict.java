package ccmc.xml;

import java.util.HashMap;

/**
 * A missing key gives null; a key holding another element type throws ClassCastException in the
 * typed getters.
 */
public class CCMCDict extends CCMCPListObject {
	private HashMap<String, CCMCPListObject> m_entries = new HashMap<String, CCMCPListObject>();

	public void put(String key, CCMCPListObject value) {
		m_entries.put(key, value);
	}

	public CCMCPListObject getConfigurationObject(String key) {
		return m_entries.get(key);
	}

	public CCMCArray getConfigurationArray(String key) {
		return (CCMCArray) m_entries.get(key);
	}

	public CCMCString getConfiguration(String key) {
		return (CCMCString) m_entries.get(key);
	}
}

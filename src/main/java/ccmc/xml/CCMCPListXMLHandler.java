package ccmc.xml;

import java.io.StringReader;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds the element tree of a property list. getPlist() stays null until the
 * closing </plist> tag has been read, so a document that fails part way leaves no plist.
 */
public class CCMCPListXMLHandler extends DefaultHandler {
	private CCMCPList m_plist;
	private CCMCPListObject m_root;
	private ArrayList<CCMCPListObject> m_open;
	private String m_key;
	private StringBuilder m_text = new StringBuilder();

	public CCMCPList getPlist() {
		return m_plist;
	}

	/**
	 * The plist DOCTYPE names Apple's DTD by URL; it is read as empty rather than fetched.
	 */
	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
		return new InputSource(new StringReader(""));
	}

	@Override
	public void startDocument() {
		m_plist = null;
		m_root = null;
		m_open = new ArrayList<CCMCPListObject>();
		m_key = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		m_text.setLength(0);
		if (qName.equals("dict") || qName.equals("array")) {
			CCMCPListObject container = qName.equals("dict") ? new CCMCDict() : new CCMCArray();
			add(container);
			m_open.add(container);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		m_text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (qName.equals("key")) {
			m_key = m_text.toString();
		} else if (qName.equals("dict") || qName.equals("array")) {
			m_open.remove(m_open.size() - 1);
		} else if (qName.equals("plist")) {
			m_plist = new CCMCPList(m_root);
		} else if (qName.equals("true") || qName.equals("false")) {
			add(new CCMCString(qName));
		} else if (qName.equals("string") || qName.equals("integer") || qName.equals("real")
				|| qName.equals("date") || qName.equals("data")) {
			add(new CCMCString(m_text.toString()));
		}
	}

	// Puts the element under the last key read in the open dict, at the end of the open array, or
	// at the root when nothing is open.
	private void add(CCMCPListObject element) {
		if (m_open.isEmpty()) {
			m_root = element;
			return;
		}
		CCMCPListObject parent = m_open.get(m_open.size() - 1);
		if (parent instanceof CCMCDict) {
			((CCMCDict) parent).put(m_key, element);
		} else {
			((CCMCArray) parent).add(element);
		}
	}
}

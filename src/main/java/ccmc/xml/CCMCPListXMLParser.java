package ccmc.xml;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class CCMCPListXMLParser {
	private DefaultHandler m_handler;

	public void setHandler(DefaultHandler handler) {
		m_handler = handler;
	}

	public DefaultHandler getHandler() {
		return m_handler;
	}

	/**
	 * Runs the handler over the whole text. Returns false when xml is null (a missing asset) or is
	 * not well-formed; never throws.
	 */
	public boolean parse(String xml) {
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), m_handler);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}

/*
 * Parses an Apple-style property list through CCMCPListXMLParser and its handler, then walks the
 * result the way the Tab2 and Tab5 screens do. The fixture mixes a dict inside a dict, arrays of
 * dicts, an escaped entity, an integer, a true element and an empty string. A second test checks
 * that broken XML and null input both leave the handler with no plist.
 */
package ccmc.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CCMCPListXMLParserTest {
    private static final String PLIST = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n"
            + "<plist version=\"1.0\"><dict>\n"
            + " <key>Chinese</key><dict>\n"
            + "  <key>knowmoretable2</key><array>\n"
            + "   <dict><key>name</key><string>煙害 &amp; 健康</string><key>icon</key><string>icon1</string></dict>\n"
            + "   <dict><key>name</key><string>Row 2</string><key>count</key><integer>7</integer><key>on</key><true/></dict>\n"
            + "  </array>\n"
            + " </dict>\n"
            + " <key>English</key><array>\n"
            + "  <dict><key>name</key><string>Star</string><key>movie</key><array>\n"
            + "   <dict><key>address</key><string>a1</string><key>message</key><string>first</string></dict>\n"
            + "   <dict><key>address</key><string>a2</string><key>message</key><string></string></dict>\n"
            + "  </array></dict>\n"
            + " </array>\n"
            + "</dict></plist>\n";

    /**
     * Wires a new handler into the parser and asserts the boolean that parse returns. The caller
     * then reads the plist from that handler.
     */
    private static CCMCPListXMLParser parserFor(String xml, boolean expectParsed) {
        CCMCPListXMLParser parser = new CCMCPListXMLParser();
        parser.setHandler(new CCMCPListXMLHandler());
        assertEquals(expectParsed, parser.parse(xml));
        return parser;
    }

    @Test
    public void nestedDictsAndArraysReadAsTab2AndTab5ReadThem() {
        CCMCPList plist = ((CCMCPListXMLHandler) parserFor(PLIST, true).getHandler()).getPlist();

        // Tab2.calltablelayout
        CCMCDict point = (CCMCDict) ((CCMCDict) plist.getRootElement()).getConfigurationObject("Chinese");
        CCMCArray tableArray = point.getConfigurationArray(String.format("knowmoretable%d", 2));
        assertEquals(2, tableArray.size());
        // The &amp; entity in the source is decoded to a bare ampersand.
        assertEquals("煙害 & 健康", ((CCMCDict) tableArray.get(0)).getConfiguration("name").getValue());
        assertEquals("icon1", ((CCMCDict) tableArray.get(0)).getConfiguration("icon").getValue());
        assertEquals("Row 2", ((CCMCDict) tableArray.get(1)).getConfiguration("name").getValue());
        // Integer and boolean elements are both read back as their text, "7" and "true".
        assertEquals("7", ((CCMCDict) tableArray.get(1)).getConfiguration("count").getValue());
        assertEquals("true", ((CCMCDict) tableArray.get(1)).getConfiguration("on").getValue());

        // Tab5.getStarMessage
        CCMCDict item = (CCMCDict) ((CCMCDict) plist.getRootElement()).getConfigurationArray("English").get(0);
        assertEquals("Star", item.getConfiguration("name").getValue());
        assertEquals(2, item.getConfigurationArray("movie").size());
        assertEquals("first", ((CCMCDict) item.getConfigurationArray("movie").get(0)).getConfiguration("message").getValue());
        // An empty string element yields "" rather than null.
        assertEquals("", ((CCMCDict) item.getConfigurationArray("movie").get(1)).getConfiguration("message").getValue());
        // A key absent from the dict gives null, not an empty array.
        assertNull(item.getConfigurationArray("missing"));
    }

    @Test
    public void malformedOrMissingTextLeavesNoPlist() {
        // Dropping the array's closing tag leaves knowmoretable2 unclosed, so the next dict end
        // tag does not match.
        String cut = PLIST.replace("</array>\n </dict>", "</dict>");
        assertNull(((CCMCPListXMLHandler) parserFor(cut, false).getHandler()).getPlist());
        // Null input makes parse return false and leaves no plist, just as broken XML does.
        assertNull(((CCMCPListXMLHandler) parserFor(null, false).getHandler()).getPlist());
    }
}

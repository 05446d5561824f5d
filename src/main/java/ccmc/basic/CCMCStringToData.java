package ccmc.basic;

import java.nio.charset.Charset;

/**
 * Fixes the charset to UTF-8 rather than the platform default, so both directions agree on every
 * device.
 */
public class CCMCStringToData {
	/** The charset used to (en/de)code all strings to (from) binary data. */
	private final static Charset UTF8_CHARSET = Charset.forName("UTF-8");

	/** Helper to decode the specified UTF-8 encoded byte array into a string. */
	public static String decodeUTF8(byte[] bytes) {
	    // Malformed byte sequences decode to U+FFFD instead of throwing.
	    return new String(bytes, UTF8_CHARSET);
	}

	/** Helper to encode the specified string as UTF-8 and return its byte array. */
	public static byte[] encodeUTF8(String string) {
	    return string.getBytes(UTF8_CHARSET);
	}

}

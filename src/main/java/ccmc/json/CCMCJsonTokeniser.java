/*
 * Turns bytes buffered in the public stream into tokens of the ccmcjson_token_t kinds. appendData
 * feeds bytes to the stream, and the token methods read from its index. A failing step stores a
 * readable message in error and returns the error token. Eof is returned when the buffer runs out
 * before a token can be read.
 */
package ccmc.json;

public class CCMCJsonTokeniser {

    public enum ccmcjson_token_t {
        ccmcjson_token_error,

        ccmcjson_token_eof,

        ccmcjson_token_array_start,
        ccmcjson_token_array_end,

        ccmcjson_token_object_start,
        ccmcjson_token_object_end,

        ccmcjson_token_separator,
        ccmcjson_token_keyval_separator,

        ccmcjson_token_number,
        ccmcjson_token_string,

        ccmcjson_token_true,
        ccmcjson_token_false,
        ccmcjson_token_null
    }

    static int DECIMAL_MAX_PRECISION = 38;

    static int DECIMAL_EXPONENT_MAX = 127;

    static short DECIMAL_EXPONENT_MIN = -128;

    static int LONG_LONG_DIGITS = 19;

    public String error;

    public CCMCJsonUTF8Stream stream = new CCMCJsonUTF8Stream();

    /**
     * For a one-character string, String.hashCode equals that character's code, so this tests the
     * whole surrogate range 0xD800 to 0xDFFF.
     */
    public boolean CCMCStringIsIllegalSurrogateHighCharacter(String high) {
        return high.hashCode() >= 0xD800 && high.hashCode() <= 0xDFFF;
    }

    /**
     * Low surrogates span 0xDC00 to 0xDFFF, and high surrogates span 0xD800 to 0xDBFF below. Both
     * checks depend on a single-character argument, because only then does hashCode match the
     * character code.
     */
    public boolean CCMCStringIsSurrogateLowCharacter(String character)
    {
        return character.hashCode() >= 0xDC00 && character.hashCode() <= 0xDFFF;
    }

    public boolean CCMCStringIsSurrogateHighCharacter(String character)
    {
        return character.hashCode() >= 0xD800 && character.hashCode() <= 0xDBFF;
    }

    public void appendData(byte data) {
        stream.appendData(data);
    }

    /**
     * With fewer than length characters left it returns eof rather than judging a possibly cut-off
     * keyword. On a mismatch, %.1s quotes only the first letter: for match "true" the message is
     * "Expected 'true' after initial 't'".
     */
    public ccmcjson_token_t matchAndLengthRetval(String match, int length, ccmcjson_token_t value) {
        if (!stream.haveRemainingCharacters(length)) {
            return ccmcjson_token_t.ccmcjson_token_eof;
        }

        if (stream.skipCharactersLength(match, length)) {
            return value;
        }

        error = String.format("Expected '%s' after initial '%.1s'", match, match);
        return ccmcjson_token_t.ccmcjson_token_error;
    }

    /**
     * Only the eight escapes listed are accepted after a backslash. Any other character sets error
     * and returns false.
     */
    public boolean decodeEscapeInto(char escaped, char character) {
        switch (escaped) {
            case '"':
            case '/':
            case '\\':
            case 'b':
            case 'f':
            case 'n':
            case 'r':
            case 't':
                break;
            default:
                error = "Illegal escape character";
                return false;
        }

        return true;
    }

    public boolean decodeHexQuad(char hex) {
        stream.getNextUnichar(new char[1]);
        return false;
    }


    /**
     * skip steps past the opening quote before the fragment is copied into decoder. If decoder is
     * not a StringBuilder, the cast throws, the catch handles it and the error token is returned.
     */
    public ccmcjson_token_t getStringToken(Object decoder) {
        stream.skip();

        try {
            if (!stream.getRetainedStringFragment((StringBuilder) decoder)) {
                return ccmcjson_token_t.ccmcjson_token_eof;
            } else {
                return ccmcjson_token_t.ccmcjson_token_string;
            }
        } catch (Exception e) {
            error = String.format("Unescaped control character [0x%02X]", (int) 0);
            return ccmcjson_token_t.ccmcjson_token_error;
        }
    }

    public ccmcjson_token_t getNumberToken(Object decoderID)
    {
        return ccmcjson_token_t.ccmcjson_token_number;
    }

    /**
     * Skips whitespace, then peeks at the next character without consuming it. When nothing
     * remains, the result is eof.
     */
    public ccmcjson_token_t getToken(Object decoder)
    {
        stream.skipWhitespace();

        if (!stream.getUnichar(new char[1])) {
            return ccmcjson_token_t.ccmcjson_token_eof;
        }

        // Remembers where the token starts so the index can be put back there.
        int begin_index = this.stream.index;

        error = String.format("Illegal start of token [%c]", Character.valueOf('\000'));
        ccmcjson_token_t tok = ccmcjson_token_t.ccmcjson_token_error;

        // Rewind so a token cut off at the end of the buffer can be read again
        if (tok == ccmcjson_token_t.ccmcjson_token_eof) {
            stream.index = begin_index;
        }
        return tok;
    }
}

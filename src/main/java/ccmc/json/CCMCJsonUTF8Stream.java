package ccmc.json;

import ccmc.basic.CCMCDataHelper;
import ccmc.basic.CCMCRange;

import java.io.UnsupportedEncodingException;

public class CCMCJsonUTF8Stream {
    private byte[] _data = new byte[4096];

    private String bytes;
    private int length;

    public int index;


    /**
     * Bytes already read before index are dropped first and index is reset to 0, so index always
     * counts from the start of unread data.
     */
    public void appendData (byte data) {
        if (index > 0) {
            CCMCDataHelper.replaceBytesInRangeWithBytesAndLength(_data, CCMCRange.init(0, index), "", 0);
            index = 0;
        }
        CCMCDataHelper.appendData(_data, data);
        // bytes and length are rebuilt after every append; length is the full buffer size.
        bytes = new String(_data);
        length = _data.length;
    }

    /**
     * True when at least length characters remain between index and the end of the buffer.
     */
    public boolean haveRemainingCharacters (int length) {
        return (_data.length - index) >= length;
    }


    public void skip() {
        index ++;
    }

    /**
     * Only tab, newline, carriage return and space are skipped; it stops at any other character or
     * at length.
     */
    public void skipWhitespace() {
        while (index < length) {
            char c = bytes.charAt(index);
            switch (c) {
                case '\t':
                case '\n':
                case '\r':
                case ' ':
                    index += 1;
                    break;

                default:
                    return;
            }
        }
    }

    public boolean skipCharactersLength (CharSequence match, int characters) {
        return false;
    }

    /**
     * Reports whether a character exists at index, and puts it in retval[0], without moving index.
     */
    public boolean getUnichar (char[] retval) {
        if (index < length) {
            retval[0] = bytes.charAt(index);
            return true;
        }
        return false;
    }

    /**
     * index moves on before the bounds check, so it advances even when false is returned. The
     * character at the new index is put in retval[0].
     */
    public boolean getNextUnichar (char[] retval) {
        index ++;
        if (index < length) {
            retval[0] = bytes.charAt(index);
            return true;
        }
        return false;
    }



    public boolean getRetainedStringFragment(StringBuilder output) {
        // Scan up to a quote, a backslash, NUL or 0x1F
        int start = index;

        // index is left on the stopping character, or on length when none is found.
        while (index < length) {
            char c = bytes.charAt(index);

            if (c == 0 || c == 0x1f || c == '"' || c == '\\') {
                break;
            }

            index += 1;
        }

        output.append(bytes, start, index);

        return true;
    }

    public String stringWithRange (CCMCRange range) {
        byte[] new_bytes = null;
        try {
            new_bytes = new String(bytes.getBytes(), "UTF-8").getBytes();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new String(new_bytes, range.m_location, range.m_length);
    }
}

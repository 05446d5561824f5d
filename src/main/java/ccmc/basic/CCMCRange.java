/*
 * Pairs a location with a length; init overwrites and returns one shared instance.
 */
package ccmc.basic;

public class CCMCRange {
    public static CCMCRange m_range = new CCMCRange();
    public int m_location;
    public int m_length;

    public static CCMCRange init(int aLocation, int aLength) {
        m_range.m_location = aLocation;
        m_range.m_length = aLength;
        return m_range;
    }
}

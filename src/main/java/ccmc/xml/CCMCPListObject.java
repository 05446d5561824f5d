package ccmc.xml;

/**
 * Common type of every plist element: CCMCDict, CCMCArray and the CCMCString leaves.
 */
public abstract class CCMCPListObject {
}

/*
 * Declares an empty class with no fields or methods.
 */
package ccmc.json;

public class CCMCJsonStreamWriterState {
}

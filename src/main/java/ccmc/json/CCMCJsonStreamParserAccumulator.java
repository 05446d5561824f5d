/*
 * Keeps the most recent top-level array or object reported by the adapter in value, for
 * CCMCJsonParser to read after parsing completes.
 */
package ccmc.json;

import android.os.Bundle;

import java.util.ArrayList;

public class CCMCJsonStreamParserAccumulator implements CCMCJsonStreamParserAdapterDelegate {
	public Object value;

	@Override
	public void parserFoundArray(CCMCJsonStreamParser parser, ArrayList<Object> array) {
		value = array;
	}

	@Override
	public void parserFoundObject(CCMCJsonStreamParser parser, Bundle dict) {
		value = dict;
	}
}

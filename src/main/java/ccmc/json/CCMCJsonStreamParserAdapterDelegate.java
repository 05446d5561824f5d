/*
 * Receives each completed top-level array or object built by the adapter.
 */
package ccmc.json;

import android.os.Bundle;

import java.util.ArrayList;

public interface CCMCJsonStreamParserAdapterDelegate {
	void parserFoundArray(CCMCJsonStreamParser parser, ArrayList<Object> array);
	void parserFoundObject(CCMCJsonStreamParser parser, Bundle dict);
}

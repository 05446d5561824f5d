/*
 * Parses JSON input by wiring a three-stage pipeline for each call: a stream parser emits token
 * events to an adapter that builds Bundle and ArrayList values, and the adapter hands each
 * finished top-level value to an accumulator. The stream parser's status then decides the result:
 * the accumulated value when complete, otherwise null with a message left in error.
 */
package ccmc.json;

import android.os.Bundle;

import ccmc.basic.CCMCStringToData;

public class CCMCJsonParser {
	public int maxDepth;
	public String error;
	
	public CCMCJsonParser()
	{
		// Default nesting limit; it is copied onto each stream parser before parsing.
		maxDepth = 32;
	}
	
	public Bundle objectWithData(byte data)
	{
		if( data == 0 )
		{
			error = "Input was null";
		}
		CCMCJsonStreamParserAccumulator accumulator = new CCMCJsonStreamParserAccumulator();
		
		CCMCJsonStreamParserAdapter adapter = new CCMCJsonStreamParserAdapter();
		// Completed top-level values flow from adapter to accumulator, which is read once parse
		// reports completion.
		adapter.delegate = accumulator;
		
		CCMCJsonStreamParser parser = new CCMCJsonStreamParser();
		parser.maxDepth = this.maxDepth;
		parser.delegate = adapter;
		
		CCMCJsonStreamParser.CCMCJsonStreamParserStatus status = parser.parse(data);
		switch (status)
		{
			case CCMCJsonStreamParserComplete:
				{
					return (Bundle)accumulator.value;
				}
			case CCMCJsonStreamParserWaitingForData:
				// Input that stops inside an open array or object ends here, for example "[1" left
				// waiting for more data.
				error = "Unexpected end of input";
				break;
			case CCMCJsonStreamParserError:
				this.error = parser.error;
			default:
				break;
		}
		
		return null;	
	}
	
	public Bundle objectWithString(String scratch)
	{
		// Passes the first element of the encoded result on to objectWithData.
		return this.objectWithData(CCMCStringToData.encodeUTF8(scratch)[0]);
	}
	
	public Bundle objectWithString(String scratch, String error_out)
	{
		Bundle b = this.objectWithString(scratch);
		if( b != null )
		{
			return b;
		}
		
		return null;
	}
}

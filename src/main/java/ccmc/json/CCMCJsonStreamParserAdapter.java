/*
 * Builds nested ArrayList and Bundle values from the stream parser's events. Open containers sit
 * on stack, array or dict points at the innermost one, and currentType says which of the two it
 * is. Keys wait on keyStack until their value arrives. When a container closes it is popped and
 * stored into its parent, or passed to the delegate when no parent remains. init must run before
 * any event, because every method works through m_adapter, which only init sets.
 */
package ccmc.json;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

import junit.framework.Assert;

public class CCMCJsonStreamParserAdapter implements CCMCJsonStreamParserDelegate {
	public static enum CCMCJsonStreamParserAdapterType
	{
		CCMCJsonStreamParserAdapterNone,
		CCMCJsonStreamParserAdapterArray,
		CCMCJsonStreamParserAdapterObject
	}

	/**
	 * Containers at a depth at or below this are not built; with 1, the outermost container is
	 * skipped and each array or object directly inside it goes to the delegate when it closes.
	 */
	public long levelsToSkip;
	public CCMCJsonStreamParserAdapterDelegate delegate;

	private ArrayList<Object> stack;
	private Bundle dict;
	private ArrayList<String> keyStack;
	private ArrayList<Object> array;
	/**
	 * Counts every open container, including skipped ones, so that the skip test stays aligned
	 * with nesting.
	 */
	private long depth ;
	private CCMCJsonStreamParserAdapterType currentType ;
	
	private CCMCJsonStreamParserAdapter m_adapter;
	
	public CCMCJsonStreamParserAdapter init()
	{
		m_adapter = this;
		m_adapter.keyStack = new ArrayList<String>(32);
		m_adapter.stack = new ArrayList<Object>(32);
		m_adapter.currentType = CCMCJsonStreamParserAdapterType.CCMCJsonStreamParserAdapterNone;
		return m_adapter;
	}
	
	/**
	 * After removing the top container, both refs are cleared and only the one matching the new
	 * top is restored; an empty stack leaves None, so the next finished value is sent to the
	 * delegate.
	 */
	void pop()
	{
		m_adapter.stack.remove(stack.size()-1);
		m_adapter.array = null;
		m_adapter.dict = null;
		m_adapter.currentType = CCMCJsonStreamParserAdapterType.CCMCJsonStreamParserAdapterNone;
		if( m_adapter.stack.isEmpty() )
		{
			return;
		}
		
		Object toplevel = m_adapter.stack.get(m_adapter.stack.size()-1);
		if( toplevel instanceof ArrayList )
		{
			m_adapter.array = (ArrayList<Object>)toplevel;
			m_adapter.currentType = CCMCJsonStreamParserAdapterType.CCMCJsonStreamParserAdapterArray;
		}
		else if( toplevel instanceof Bundle )
		{
			m_adapter.dict = (Bundle)toplevel;
			m_adapter.currentType = CCMCJsonStreamParserAdapterType.CCMCJsonStreamParserAdapterObject;
		}
	}
	
	/**
	 * Routes a finished value into the innermost open container, or to the delegate when none is
	 * open.
	 */
	void parserFound(CCMCJsonStreamParser parser, Object fragment)
	{
		switch (m_adapter.currentType)
		{
			case CCMCJsonStreamParserAdapterArray:
				m_adapter.array.add(fragment);
				break;
			case CCMCJsonStreamParserAdapterObject:
				Assert.assertFalse(m_adapter.keyStack.isEmpty());
				// Keys stack because nested objects can each have a key pending: in {"a":{"b":1}}
				// the value 1 takes "b", and "a" is taken when the inner object closes.
				String key = m_adapter.keyStack.remove(m_adapter.keyStack.size()-1);
				if( fragment instanceof Bundle )
				{
					m_adapter.dict.putBundle(key, (Bundle)fragment);
				}else {
					// Strings, boxed Integers, Booleans, ArrayLists and null all pass through
					// putSerializable; only nested objects use putBundle.
					m_adapter.dict.putSerializable(key, (Serializable)fragment);
				}
				break;
			case CCMCJsonStreamParserAdapterNone:
				if( fragment instanceof ArrayList )
				{
					m_adapter.delegate.parserFoundArray(parser, (ArrayList<Object>)fragment);
				}else {
					m_adapter.delegate.parserFoundObject(parser, (Bundle)fragment);
				}

				break;
			default:
				break;
		}
	}
	
	@Override
	public void parserFoundObjectStart(CCMCJsonStreamParser parser) {
		m_adapter.depth++;
		if( m_adapter.depth > m_adapter.levelsToSkip )
		{
			m_adapter.dict = new Bundle();
			m_adapter.stack.add(m_adapter.dict);
			m_adapter.currentType = CCMCJsonStreamParserAdapterType.CCMCJsonStreamParserAdapterObject;
		}
	}
	
	@Override
	public void parserFoundObjectKey(CCMCJsonStreamParser parser, String key) {
		m_adapter.keyStack.add(key);
	}
	
	@Override
	public void parserFoundObjectEnd(CCMCJsonStreamParser parser) {
		// The post-decrement tests the depth before leaving, so with levelsToSkip 0 the outermost
		// container (depth 1) is built and reported.
		if( (m_adapter.depth--) > m_adapter.levelsToSkip )
		{
			// Captured first because pop clears dict.
			Bundle dict = m_adapter.dict;
			m_adapter.pop();
			m_adapter.parserFound(parser, dict);	
		}
	}
	
	@Override
	public void parserFoundArrayStart(CCMCJsonStreamParser parser) {
		m_adapter.depth++;
		if( m_adapter.depth > m_adapter.levelsToSkip )
		{
			m_adapter.array = new ArrayList<Object>();
			m_adapter.stack.add(m_adapter.array);
			m_adapter.currentType = CCMCJsonStreamParserAdapterType.CCMCJsonStreamParserAdapterArray;
		}
	}
	
	@Override
	public void parserFoundArrayEnd(CCMCJsonStreamParser parser) {
		if( (m_adapter.depth--) > m_adapter.levelsToSkip )
		{
			// Captured first because pop clears array.
			ArrayList<Object> array = m_adapter.array;
			m_adapter.pop();
			m_adapter.parserFound(parser, array);
		}
	}
	
	@Override
	public void parserFoundBoolean(CCMCJsonStreamParser parser, boolean value) {
		m_adapter.parserFound(parser, value);
	}
	
	@Override
	public void parserFoundNull(CCMCJsonStreamParser parser) {
		m_adapter.parserFound(parser, null);
	}
	
	@Override
	public void parserFoundNumber(CCMCJsonStreamParser parser, int number) {
		m_adapter.parserFound(parser, number);
	}
	
	@Override
	public void parserFoundString(CCMCJsonStreamParser parser, String string) {
		m_adapter.parserFound(parser, string);
	}
}

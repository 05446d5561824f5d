/*
 * Parses JSON as a token-driven state machine. The tokeniser buffers the input and yields one
 * token at a time; the current state object decides whether that token is allowed and which state
 * follows. A stack keeps the enclosing states while arrays and objects are open, and each accepted
 * token is reported to the delegate as an event. parse keeps going until the tokeniser runs out of
 * input or an error occurs, and at end of input the current state decides the status returned.
 */
package ccmc.json;

import java.util.ArrayList;

// --------------------------------------------------------------------------------------------------
// message format is an array or object wtf!!!!
// --------------------------------------------------------------------------------------------------
public class CCMCJsonStreamParser {
	/**
	 * Complete means a whole document was read, WaitingForData means input ended partway through,
	 * and Error means error holds a message.
	 */
	public static enum CCMCJsonStreamParserStatus
	{
		CCMCJsonStreamParserComplete,
		CCMCJsonStreamParserWaitingForData,
		CCMCJsonStreamParserError
	} 
	/**
	 * Caps how many containers may be open at once; it is checked against stateStack before each
	 * push.
	 */
	public int maxDepth;
	public String error;
	public CCMCJsonStreamParserDelegate delegate;
	public boolean supportMultipleDocuments;

	/**
	 * Holds the state that was current when each still-open array or object began, innermost last.
	 */
	private ArrayList<CCMCJsonStreamParserState> stateStack;
	/**
	 * Public because state objects assign their successor to it inside parserShouldTransitionTo.
	 */
	public CCMCJsonStreamParserState state;
	private CCMCJsonTokeniser tokeniser;
	
	public CCMCJsonStreamParser()
	{
		maxDepth = 32;
		// The argument is only an initial capacity; the list can grow past it, and maxDepth may be
		// changed after construction.
		stateStack= new ArrayList<CCMCJsonStreamParserState>(this.maxDepth);
		state = CCMCJsonStreamParserStateStart.sharedInstance();
		tokeniser = new CCMCJsonTokeniser();
	}
	
	/**
	 * Gives readable token names for error messages; tokens not listed keep the placeholder text.
	 */
	public String tokenName(CCMCJsonTokeniser.ccmcjson_token_t token)
	{
		String name = "<aaiiiie!>";
		switch (token)
		{
			case ccmcjson_token_array_start:
				name = "start of array";
				break;
			case ccmcjson_token_array_end:
				name = "end of array";
				break;
			case ccmcjson_token_object_start:
				name = "start of object";
				break;
			case ccmcjson_token_object_end:
				name = "end of object";
				break;
			case ccmcjson_token_string:
				name = "string";
				break;
			case ccmcjson_token_number:
				name = "number";
				break;
			case ccmcjson_token_true:
			case ccmcjson_token_false:
				name = "boolean";
				break;
			case ccmcjson_token_null:
				name = "null";
				break;
			case ccmcjson_token_keyval_separator:
				name = "key-value separator";
				break;
			case ccmcjson_token_separator:
				name = "value separator";
				break;
			default:
				break;
		}
		return name;
	}
	
	public void maxDepthError()
	{
		error = String.format("Input depth exceeds max depth of %d", this.maxDepth); 
		state = CCMCJsonStreamParserStateError.sharedInstance();
	}
	
	public void handleObjectStart()
	{
		// The check runs before the delegate is called, so a rejected container never reports a
		// start event; with maxDepth 32, the 33rd nested opening bracket fails.
		if( stateStack.size() >= maxDepth )
		{
			maxDepthError();
			return ;
		}
		
		delegate.parserFoundObjectStart(this);
		// The enclosing state is saved and a fresh state object is created for the new container;
		// the enclosing state does not transition until the container closes.
		stateStack.add(state);
		state = new CCMCJsonStreamParserStateObjectStart();
	}
	
	public void handleArrayStart()
	{
		if( stateStack.size() >= maxDepth )
		{
			maxDepthError();
			return ;
		}
		
		delegate.parserFoundArrayStart(this);
		stateStack.add(this.state);
		this.state = new CCMCJsonStreamParserStateArrayStart();
	}
	
	public CCMCJsonStreamParserStatus parse(byte data)
	{
		try {
			// The tokeniser writes a string or number token's text into this holder.
			StringBuilder string_number = new StringBuilder();
			CCMCJsonTokeniser.ccmcjson_token_t token ;
			tokeniser.appendData(data);
			while( !state.getClass().isInstance(CCMCJsonStreamParserStateError.class) )
			{
				// Cleared before each token so text from the previous string or number does not
				// carry over.
				string_number.setLength(0);
				token = tokeniser.getToken(string_number);
				switch( token )
				{
					case ccmcjson_token_eof:
						// End of buffered input: the state decides the status, so a state that
						// does not override parserShouldReturn yields WaitingForData.
						return this.state.parserShouldReturn(this);
					case ccmcjson_token_error:
						this.state = CCMCJsonStreamParserStateError.sharedInstance();
						error = tokeniser.error;
						return CCMCJsonStreamParserStatus.CCMCJsonStreamParserError;
					default:
						break;
				}
				
				if( !this.state.parserShouldAcceptToken(this, token) )
				{
					// For example, "[1,]" reaches the closing bracket in the array-need-value
					// state and records "Token 'end of array' not expected as array value".
					error = String.format("Token '%s' not expected %s", this.tokenName(token), this.state.name());
					this.state = CCMCJsonStreamParserStateError.sharedInstance();
					return CCMCJsonStreamParserStatus.CCMCJsonStreamParserError;
				}
				
				switch (token)
				{
					case ccmcjson_token_array_start:
						{
							handleArrayStart();
						}
						break;
					case ccmcjson_token_array_end:
						{
							// The closing token restores the enclosing state and then transitions
							// it as if one value had been read, so an array-need-value state
							// holding a nested array moves to array-got-value.
							this.state = stateStack.get(stateStack.size()-1);
							stateStack.remove(stateStack.size()-1);
							state.parserShouldTransitionTo(this, token);
							delegate.parserFoundArrayEnd(this);
						}
						break;
					case ccmcjson_token_object_start:
						{
							handleObjectStart();
						}
						break;
					case ccmcjson_token_object_end:
						{
							this.state = stateStack.get(stateStack.size()-1);
							stateStack.remove(stateStack.size()-1);
							state.parserShouldTransitionTo(this, token);
							delegate.parserFoundObjectEnd(this);
						}
						break;
					case ccmcjson_token_true:
						{
							delegate.parserFoundBoolean(this, true);
							state.parserShouldTransitionTo(this, token);
						}
						break;
					case ccmcjson_token_false:
						{
							delegate.parserFoundBoolean(this, false);
							state.parserShouldTransitionTo(this, token);
						}
						break;
					case ccmcjson_token_null:
						{
							delegate.parserFoundNull(this);
							state.parserShouldTransitionTo(this, token);
						}
						break;
					case ccmcjson_token_number:
						{
							// Number text is parsed as an int, so "1.5" or a value outside int
							// range throws NumberFormatException, which the catch below turns into
							// Error.
							delegate.parserFoundNumber(this, Integer.valueOf(string_number.toString()));
							state.parserShouldTransitionTo(this, token);
						}
						break;
					case ccmcjson_token_string:
						{
							// needkey must be asked before the transition, because the next state
							// expects a separator rather than a key.
							if( state.needkey() )
								delegate.parserFoundObjectKey(this, string_number.toString());
							else
								delegate.parserFoundString(this, string_number.toString());
								
							state.parserShouldTransitionTo(this, token);
						}	
						break;
					case ccmcjson_token_separator:
					case ccmcjson_token_keyval_separator:
						{
							this.state.parserShouldTransitionTo(this, token);
						}	
						break;
					default:
						break;
				}
				
			}
			
		} catch (Exception e) {
            // Any runtime exception from the tokeniser, number parsing or the delegate becomes an
            // Error status, with the exception's text in error.
            error = e.toString();
            return CCMCJsonStreamParserStatus.CCMCJsonStreamParserError;
        }
		
		return CCMCJsonStreamParserStatus.CCMCJsonStreamParserError;
	}
}

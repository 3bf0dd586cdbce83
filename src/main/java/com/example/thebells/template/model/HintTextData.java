/*
 * Pairs a message code with a list of code and content text pairs.
 */
package com.example.thebells.template.model;

import java.util.List;

public class HintTextData {
	
	public int msgCode;
	
	public List<Body> body;
	
	public class Body{
		
		public String code;
		public String content;
	}


}

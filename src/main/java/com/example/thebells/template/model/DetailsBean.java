/*
 * Wraps a detail body with a message code; the body holds image addresses, a name, and three lists
 * of title and data pairs.
 */
package com.example.thebells.template.model;

import java.util.List;

public class DetailsBean {


	
	
	public Details body;
	
	public int msgCode;
	
	
	
	public class Details {
		public List<String> imgUrl;
		public List<DetailsTitle> top;
		public List<DetailsTitle> middle;
		public List<DetailsTitle> bottom;
		public String name;
		
	}

	public class DetailsTitle {
		
		public String title;
		public String data;
		
	}
	
}

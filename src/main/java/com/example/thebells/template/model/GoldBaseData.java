/*
 * Holds one entry's id, icon address, name and gold value as strings.
 */
package com.example.thebells.template.model;

public class GoldBaseData {
	
	
	public String cimId;
	public String icoUrl;
	
	public String name;
	
	
	public String gold;
	

}

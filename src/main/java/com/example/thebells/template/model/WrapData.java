/*
 * Holds six plain string fields such as status, error, msg, payid and port.
 */
package com.example.thebells.template.model;

public class WrapData {
	
	public String error;
	
	public String status;
	
	public String params;
	
	public String msg;
	
	public String payid;
	
	public String port;

}

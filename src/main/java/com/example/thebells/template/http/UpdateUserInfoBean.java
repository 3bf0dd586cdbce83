/*
 * Holds an integer message code and an untyped body object.
 */
package com.example.thebells.template.http;

public class UpdateUserInfoBean {
	
	public int msgCode;
	
	public Object body;

}

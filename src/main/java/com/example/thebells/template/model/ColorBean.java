/*
 * Holds a result code and a result message as two strings.
 */
package com.example.thebells.template.model;

public class ColorBean {

   public String resCode;
   
   public String resMsg;
	
}

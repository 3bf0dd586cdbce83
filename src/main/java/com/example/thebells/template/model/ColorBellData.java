/*
 * Pairs an integer message code with a list of BaseData entries.
 */
package com.example.thebells.template.model;

import java.util.List;

public class ColorBellData {
	
	public int msgCode;
	
	public List<BaseData> body;

}

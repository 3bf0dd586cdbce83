/*
 * Pairs an integer message code with a list of GoldBaseData entries.
 */
package com.example.thebells.template.model;

import java.util.List;

public class GoldData {
	public int msgCode;
	
	public List<GoldBaseData> body;

}

/*
 * Response holding a message code and a list of gold entries.
 */
package com.syralio.thebells.data;

import java.util.List;

public class GoldData {

	public int msgCode;
	public List<GoldBaseData> body;
}

/*
 * Response holding a message code and the hot-topic ringtone list.
 */
package com.syralio.thebells.data;

import java.util.List;

public class HotData {

	public int msgCode;
	public List<BaseData> body;

}

/*
 * Serializable response for the selection screen: a message code, a showcase list, and three
 * titled sections (specials, ringtones, albums), each with an icon URL and its entries.
 */
package com.syralio.thebells.data;

import java.io.Serializable;
import java.util.List;

public class SelectData implements Serializable {

	public int msgCode;
	public BodyCase body;


	public static class BodyCase implements Serializable{
		public List<BaseData> showcase;
		public Special specials;
		public Special ringtones;
		public Special albums;
	}


	public static class Special implements Serializable{
		public String title;
		public String iconUrl;
		public List<BaseData> objects;
	}
}

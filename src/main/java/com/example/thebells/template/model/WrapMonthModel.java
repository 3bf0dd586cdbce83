/*
 * Wraps a message code and message text with a body that holds a BaseData list plus price,
 * validity, batch and count.
 */
package com.example.thebells.template.model;

import java.util.List;

public class WrapMonthModel {

	public int msgCode;

	public Body body;

	public String message;

	public class Body {
		public List<BaseData> list;

		public int originalPrice;

		public String crbtValidity;

		public String batch;
		
		public String count;

	}

}

/*
 * Serializable wrapper for update details: a message code plus a body with id, version, download
 * address, top and bottom images, and content, font and color strings for the title, info, update
 * and bottom sections. Update is an inner class, so serializing it also writes its enclosing
 * UpdateBean.
 */
package com.example.thebells.template.model;

import java.io.Serializable;

public class UpdateBean implements Serializable{
	public int msgCode;

	public Update body;

	// 更新实体
	public class Update implements Serializable{

		public int id;

		public String appVersion;

		public String url;

		public String topImg;
		public String btImg;
		
		public String titleContent;

		public String infoContent;

		public String updateContent;
		public String bottomContent;
		
		public String titleFont;
		public String infoFont;
		public String updateFont;
		public String bottomFont;
		
		public String bttomColor;

		public String titleColor;

		public String infoColor;

		public String updateColor;

	}

}

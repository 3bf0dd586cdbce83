/*
 * Plain public-field holder for one ring-tone entry: identifiers, names, duration, price,
 * validity, counts, and several listen, download and image addresses. It is the element type of
 * the lists in ColorBellData and WrapMonthModel.
 */
package com.example.thebells.template.model;

public class BaseData {

	public String name;
	
	
	public int id;
	
	public String csd;
	
	public String musicId;
	
	public String duration;
	
	public float originalPrice;
	

    public String crbtListenDir;//: 试听地址,
    public String downloadUrl;//: 下载地址,
    public String songName;//: 歌名,
    
    public String singerName; //: 歌手名字,
    public String singerPicDir;//: 歌手照片地址,
    public String crbtValidity;//: 铃音有效期,
    public String auditionUrl;
    
    public String singer;
    
    public String count;
    public String size;
	public String imageUrl;
	public String downloadM4r;

}

package com.syralio.thebells.data;

import java.io.Serializable;

/**
 * 文件描述：铃声基础属性
 */
public class BaseData implements Serializable {

	/**
	 * id is the ringtone id; CollectionDao stores it as markId and reads it back from there.
	 */
	public int id;
	//图片路径
	public String imageUrl;
	//名字
	public String name;
	//套餐
	public String about;
	//下载地址
	public String downloadUrl;
	//播放地址
	public String auditionUrl;
	//铃声时长
	public String duration;
	//铃声大小
	public String size;
	//歌手
	public String singer;
	//下载次数
	public String count;
	//是否被收藏
	public boolean isCollected;
	//播放的图片
	public String smallimageUrl;
	//是否正在播放
	public boolean isPlay;
	//铃声的type
	public int ringtoneid;
	//专题的type
	public int spcialid;
	//分类的type
	public int catid;

	public boolean isSelect;
	public boolean isCheck;


	@Override
	public String toString() {
		// Only id and imageUrl appear; the other fields are left out.
		return "BaseData{" +
				"id=" + id +
				", imageUrl='" + imageUrl + '\'' +
				'}';
	}
}

/*
 * Holds a status code and a body made of a large image URL and a list of ringtone entries with
 * URLs, name, singer, id, and count, duration and size as text.
 */
package com.example.thebells.bean;

import java.util.List;

public class SelectedAlbumBean {

    public int msgCode;
    public SelectedAlbumData body;

    public class SelectedAlbumData{
        public String bigimageUrl;//专辑大图
        public List<SelectedAlbumListData> objects;

    }

    /**
     * This class sits beside SelectedAlbumData rather than inside it, though the objects list in
     * SelectedAlbumData holds its instances.
     */
    public class SelectedAlbumListData{
        public String auditionUrl;//辅助url
        public String count;//集数
        public String downloadUrl;//下载url
        public String duration;//时长
        public int id;
        public String imageUrl;//小图
        public String name;//名称
        public String singer;//歌手
        public String size;//大小
    }
}

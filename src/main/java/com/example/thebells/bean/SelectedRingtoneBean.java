/*
 * Holds a status code and a body made of a large image URL and a list of ringtone entries. The
 * entry class sits beside the body class rather than inside it, and it matches SelectedAlbumBean
 * field for field.
 */
package com.example.thebells.bean;

import java.util.List;

public class SelectedRingtoneBean {
    public int msgCode;
    public SelectedRingtoneData body;

    public class SelectedRingtoneData{
        public String bigimageUrl;//专辑大图
        public List<SelectedRingtoneListData> objects;

    }

    public class SelectedRingtoneListData{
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

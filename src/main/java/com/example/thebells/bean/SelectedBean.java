/*
 * Holds the selected-page response: a status code kept as a String, unlike the int in the sibling
 * beans, and one body. The body bundles a showcase list, one specials block, and ringtones and
 * albums blocks that share the Ringtonesinfo shape.
 */
package com.example.thebells.bean;

import java.util.List;

public class SelectedBean {
    public String msgCode;
    public SelectedData body;
    public class SelectedData{
        public List<Showcase> showcase;
        public Specials specials;
        public Ringtonesinfo ringtones;
        /**
         * albums reuses Ringtonesinfo, so album entries carry the same ringtone fields as the
         * ringtones block.
         */
        public Ringtonesinfo albums;
    }
    /**
     * Each showcase entry carries three numeric ids next to its audition, download and image URLs
     * and name.
     */
    public class Showcase{
        public int catid;
        public int ringtoneid;
        public int spcialid;

        public String auditionUrl;//辅助url
        public String downloadUrl;
        public String imageUrl;//小图Url
        public String name;//名称
    }
    public class Specials{
        public String iconUrl;
        public String title;

        public List<Seriesselection> objects;
        /**
         * Seriesselection is nested inside Specials, so creating one by hand needs an enclosing
         * Specials, which in turn needs a SelectedBean.
         */
        public class Seriesselection{
            public int id;
            public String name;         //名称

            public String smallimageUrl; //小图url
        }
    }
    public class Ringtonesinfo{

        public String iconUrl;
        public String title;

        public List<TopInfo> objects;
        public class TopInfo{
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
}

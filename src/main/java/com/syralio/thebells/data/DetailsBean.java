/*
 * Response shape for a detail request: a message code plus a body with a name, image URLs and
 * three lists of title and data pairs.
 */
package com.syralio.thebells.data;

import java.util.List;

public class DetailsBean {

    public int msgCode;
    public Details body;

    public class Details {
        public String name;
        public List<String> imgUrl;
        public List<DetailsTitle> top;
        public List<DetailsTitle> middle;
        public List<DetailsTitle> bottom;
    }

    public class DetailsTitle {
        public String title;
        public String data;
    }

}

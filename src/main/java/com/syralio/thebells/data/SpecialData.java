/*
 * Response with a message code and a titled body: a large image URL plus its ringtone entries.
 */
package com.syralio.thebells.data;

import java.util.List;

public class SpecialData {

    public int msgCode;
    public ObjectData body;

    public class ObjectData {
        public String title;
        public String bigimageUrl;
        public List<BaseData> ringtones;
    }
}

/*
 * Response with a message code, a large image URL and ringtone entries.
 */
package com.syralio.thebells.data;

import java.util.List;

public class RingTongData {

    public int msgCode;
    public ObjectData body;

    public class ObjectData {
        public String bigimageUrl;
        public List<BaseData> objects;
    }
}

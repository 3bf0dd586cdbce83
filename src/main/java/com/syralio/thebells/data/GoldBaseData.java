/*
 * One entry of a gold listing: id, icon URL, gold amount and name.
 */
package com.syralio.thebells.data;

public class GoldBaseData {

    public String cimId;
    public String icoUrl;
    public String gold;
    public String name;
}

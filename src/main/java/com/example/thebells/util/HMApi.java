package com.example.thebells.util;

/**
 * Addresses of the ringtone server. BASE_URL starts at the server's usual base address and is
 * replaced by the one the r/enter2 answer gives (BasePager, BaseFragment). The other addresses are
 * built from the starting BASE_URL; they also serve as cache keys of the lists.
 */
public class HMApi {

	public static String BASE_URL = "http://api.ring.example/r/";

	public static final String NEWEST = BASE_URL + "newest/";

	public static final String THE_HOTTEST = BASE_URL + "hotTopic/";

	public static final String SPECIAL = BASE_URL + "special/";

	public static final String SELECTED = BASE_URL + "home.do";

	public static final String CLASSIFICATION = BASE_URL + "cat.do";

	public static final String ClassificationURL = BASE_URL + "catList/";

	public static final String SPECIALLIST = BASE_URL + "specialList/";

	public static final String Selected_ALBUM = BASE_URL + "album/0.do";

	public static final String Selected_RINGTONE = BASE_URL + "ringtone/0.do";
}

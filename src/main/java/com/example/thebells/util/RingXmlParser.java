/*
 * Turns a ringtone response XML string into one RingBean in a single pass of an Android pull
 * parser. A response start tag creates the bean, and every tag before it is ignored. The resCode,
 * resMsg, token, price, description and mobile tags fill the bean wherever they appear. A ToneInfo
 * start tag opens a ToneInfo that the tone tags after it fill in, and the next end tag seen adds
 * it to a list, which is attached to the bean once parsing stops.
 */
package com.example.thebells.util;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.example.thebells.bean.RingBean;
import com.example.thebells.bean.ToneInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析铃声接口返回的xml字符串，根据取得的具体元素类型携带的不同数据信息，去给RingBean对象相应属性赋值；
 * 
 */
public class RingXmlParser {
	static final String TAG = "RingXmlParser";
	private Context context;

	public RingXmlParser(Context context) {
		super();
		this.context = context;
	}

	/* 解析xml字符串，返回RingBean对象 */
	public RingBean parse(String xmlStr) {
		// Stays null unless a response tag is met, so input without one yields null, as does null
		// input, which throws at getBytes before that tag.
		RingBean ringBean = null;
		XmlPullParser xmlParse = Xml.newPullParser();
		List<ToneInfo> ToneInfos = new ArrayList<ToneInfo>();
		ToneInfo toneInfo = null;
		try {
			InputStream inputStream = new ByteArrayInputStream(xmlStr.getBytes());
			xmlParse.setInput(inputStream, "utf-8");
			// 产生一个解析事件
			int evnType = xmlParse.getEventType();
			do {
				switch (evnType) {
				case XmlPullParser.START_DOCUMENT:// 标志解析xml文档的开始，空
					break;
				case XmlPullParser.START_TAG:// 解析开始标签
					String tag = xmlParse.getName();
					// A later response tag replaces the bean, but tones gathered before it stay in
					// the list and end up on the newer bean.
					if (tag.equalsIgnoreCase("response")) {
						ringBean = new RingBean();
					}
					if (ringBean != null) {
						if (tag.equalsIgnoreCase("resCode")) {
							ringBean.setResCode(xmlParse.nextText());
						} else if (tag.equalsIgnoreCase("resMsg")) {
							ringBean.setResMsg(xmlParse.nextText());
						} else if (tag.equalsIgnoreCase("token")) {
							ringBean.setToken(xmlParse.nextText());
						} else if (tag.equalsIgnoreCase("ToneInfo")) {
							// A tone tag read before any ToneInfo start reaches a null toneInfo;
							// the exception ends parsing and is caught below.
							toneInfo = new ToneInfo();
						} else if (tag.equalsIgnoreCase("toneID")) {
							toneInfo.setToneID(xmlParse.nextText());
						} else if (tag.equalsIgnoreCase("toneName")) {
							toneInfo.setToneName(xmlParse.nextText());
						} else if (tag.equalsIgnoreCase("toneNameLetter")) {
							toneInfo.setToneNameLetter(xmlParse.nextText());
						} else if (tag.equalsIgnoreCase("singerName")) {
							toneInfo.setSingerName(xmlParse.nextText());
						} else if (tag.equalsIgnoreCase("singerNameLetter")) {
							toneInfo.setSingerNameLetter(xmlParse.nextText());
						} else if (tag.equalsIgnoreCase("price")) {
							ringBean.setPrice(xmlParse.nextText());
						} else if (tag.equalsIgnoreCase("toneValidDay")) {
							toneInfo.setToneValidDay(xmlParse.nextText());
						} else if (tag.equalsIgnoreCase("info")) {
							toneInfo.setInfo(xmlParse.nextText());
						} else if (tag.equalsIgnoreCase("tonePreListenAddress")) {
							toneInfo.setTonePreListenAddress(xmlParse.nextText());
						} else if (tag.equalsIgnoreCase("toneType")) {
							toneInfo.setToneType(xmlParse.nextText());
						} else if (tag.equalsIgnoreCase("description")) {
							ringBean.setDescription(xmlParse.nextText());
						} else if (tag.equalsIgnoreCase("mobile")) {
							ringBean.setMobile(xmlParse.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// 只在有正在解析的ToneInfo时加入列表
					if (ringBean != null && toneInfo != null) {
						ToneInfos.add(toneInfo);
						toneInfo = null;
					}
					break;
				default:
					break;
				}
				evnType = xmlParse.next();
			} while (evnType != XmlPullParser.END_DOCUMENT);
		} catch (Exception e) {
			// Any parse error is logged at debug level and swallowed, and the bean and tones built
			// up to that point are still returned.
			Log.d(TAG, e.toString());
		}
		if (ringBean != null) {
			ringBean.setToneInfos(ToneInfos);
			Log.d("toneInfos", ringBean.getToneInfos().toString());
		}
		return ringBean;
	}

}

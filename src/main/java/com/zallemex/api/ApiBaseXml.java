/*
 * Walks an XML string with a pull parser and reports each start and end tag to a caller-supplied
 * callback. The callback receives the same parser and may read further from it, which is how other
 * classes build entities from a response.
 */
package com.zallemex.api;

import android.util.Xml;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class ApiBaseXml {
	/**
	 * 解析xml文件
	 * 
	 * @param xml
	 * @param callback
	 * @throws Exception
	 */
	public static void parseXml(String xml, OnXmlCallback callback)
			throws Exception {
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		parser.setInput(new StringReader(xml));

		int eventType = parser.getEventType(); // 当前事件类型
		while (eventType != XmlPullParser.END_DOCUMENT) {// 未文档结束时进行循环
			// getName() gives null for non-tag events; only the two tag event types pass the name
			// on.
			String tagName = parser.getName();
			switch (eventType) {

			case XmlPullParser.START_TAG: // 开始节点事件

				callback.onTagStart(tagName, parser);
				break;

			case XmlPullParser.END_TAG: // 结束节点事件
				callback.onTagEnd(tagName, parser);
				break;
			}
			// When a callback has consumed an element's text with nextText(), the parser already
			// sits on that element's end tag, so next() moves past it and onTagEnd is never called
			// for that element.
			eventType = parser.next();// 进入下一个节点解析
		}
	}

	// ////////////Interface callback
	// /////////////////////////////////////////////////
	public interface OnXmlCallback {
		void onTagStart(String tagName, XmlPullParser parser) throws Exception;

		void onTagEnd(String tagName, XmlPullParser parser) throws Exception;

	}
}

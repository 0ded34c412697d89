/*
 * Downloads standard clause records from the DownLoadNormLanContent service method and turns the
 * XML reply into NormLanContentEntity objects. The caller's names and values are posted unchanged.
 * A callback keeps one entity in progress: a NormLanContent start tag creates it, ten known child
 * elements fill it through their setters, and the matching end tag adds it to the list and clears
 * it.
 */
package com.zallemex.api;

import com.zallemex.entity.NormLanContentEntity;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ApiNormLanContent {
  //网址
	public static final String URL_DownLoadNormLanContent = "elaqsystemmanagerService.asmx/DownLoadNormLanContent";

	/*
	 * 标准条款
	 */
	public List<NormLanContentEntity> DownLoadNormLanContent(
			String[] paramNames, String[] paramValues) {
		// Returned as filled up to any exception, so a failed request gives an empty list, and an
		// error part way keeps the records already closed.
		final List<NormLanContentEntity> normLanContents = new ArrayList<NormLanContentEntity>();
		try {
			String strNormLanContent = ApiBaseHttp.doPost(
					URL_DownLoadNormLanContent, paramNames, paramValues);
			ApiBaseXml.parseXml(strNormLanContent, new ApiBaseXml.OnXmlCallback() {

				// Null outside a NormLanContent element; a field tag arriving there throws and
				// stops the parse.
				NormLanContentEntity normLanContent = null;

				@Override
				public void onTagStart(String parserTag, XmlPullParser parser)
						throws Exception {
					if (parserTag.equalsIgnoreCase("NormLanContent")) {
						normLanContent = new NormLanContentEntity();
					} else if (parserTag.equalsIgnoreCase("ID")) {
						// Tag names match case-insensitively. nextText accepts only plain text, so
						// a field element with children throws.
						normLanContent.setID(parser.nextText());
					} else if (parserTag.equalsIgnoreCase("Codeing")) {
						normLanContent.setCodeing(parser.nextText());
					} else if (parserTag.equalsIgnoreCase("NormPositionID")) {
						normLanContent.setNormPositionID(parser.nextText());
					} else if (parserTag.equalsIgnoreCase("IfIncludeParam")) {
						normLanContent.setIfIncludeParam(parser.nextText());
					} else if (parserTag.equalsIgnoreCase("ParameterType")) {
						normLanContent.setParameterType(parser.nextText());
					} else if (parserTag.equalsIgnoreCase("TreatmentType")) {
						normLanContent.setTreatmentType(parser.nextText());
					} else if (parserTag.equalsIgnoreCase("Content")) {
						normLanContent.setContent(parser.nextText());
					} else if (parserTag.equalsIgnoreCase("PunishClause")) {
						normLanContent.setPunishClause(parser.nextText());
					} else if (parserTag.equalsIgnoreCase("Initials")) {
						normLanContent.setInitials(parser.nextText());
					} else if (parserTag.equalsIgnoreCase("VersionNumber")) {
						normLanContent.setVersionNumber(parser.nextText());
					}
				}

				@Override
				public void onTagEnd(String parserTag, XmlPullParser parser)
						throws Exception {
					// Clearing the entity after adding it means a repeated end tag cannot add the
					// same entity twice.
					if (parser.getName().equalsIgnoreCase("NormLanContent")) {
						if (normLanContent != null) {
							normLanContents.add(normLanContent);
							normLanContent = null;
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return normLanContents;
	}
}

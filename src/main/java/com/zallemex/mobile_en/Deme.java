/*
 * Builds a fixed-layout A4 inspection-record form with iText's com.lowagie API and writes it to
 * external storage. createPDF4 first creates a CJK base font and five Font variants from it, then
 * binds a Document to a PdfWriter. It then adds right-shifted header lines, a five-column
 * project-info table and a fourteen-column problems table, followed by sign-off and note
 * paragraphs, and closes the document. The header and first table row draw on the fields
 * projectnumber, TZSNo and projectName, and the title on the TheObject argument.
 */
package com.zallemex.mobile_en;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfWriter;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class Deme extends Activity {

	private Button produce;
	/**
	 * Header values read by createPDF4: projectnumber follows the first right-side label, TZSNo
	 * the second, and projectName fills the first info row in the 7-point font.
	 */
	private String projectnumber = "121136";
	String projectName = "南京郑和广场大厦";
	String TZSNo = "TGTZ2015-03-07";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo);
		produce = (Button) findViewById(R.id.produce);
		produce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	public void init() {
		Document doc = new Document(PageSize.A4);
	}

	/**
	 * Returns true only after the document is closed; returns false when font creation throws, or
	 * when opening the output file or adding content throws a DocumentException or
	 * FileNotFoundException, and any other exception propagates. TheObject is inserted inside the
	 * parentheses of the title.
	 */
	@SuppressWarnings("deprecation")
	public boolean createPDF4(int position, String TheObject) {

		Font FontChinese;
		Font FontChinese1;
		Font underLineFont;
		Font boldFont1;
		Font boldFont2;
		// The built-in Latin fonts have no glyphs for the Chinese labels, so every Font below is
		// derived from this CJK base font, and a failure here ends the method before any file is
		// created.
		try {
			// The third argument false means the font is not embedded, and if the font resource
			// can't be loaded this throws instead of falling back.
			BaseFont bfChinese = BaseFont.createFont("STSong-Light",
					"UniGB-UCS2-H", false);
			FontChinese = new Font(bfChinese, 12, Font.NORMAL);// 字体样式
			FontChinese1 = new Font(bfChinese, 7, Font.NORMAL);// 字体样式
			underLineFont = new Font(bfChinese, 12, Font.UNDERLINE);// 下划线
			boldFont1 = new Font(bfChinese, 16, Font.BOLD);// 加粗的字体
			boldFont2 = new Font(bfChinese, 14, Font.BOLD);// 加粗字体

		} catch (DocumentException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		Document doc = new Document(PageSize.A4);// 定义文档的大小，当然你也可以指定其他大小
		try {

			// The writer must be attached before open() so that content is streamed into this
			// file; the path is the external storage root plus a fixed name, so each run
			// overwrites the previous output.
			PdfWriter.getInstance(doc, new FileOutputStream(
					Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/" + 1212 + ".doc"));

			// Content can only be added after open(), so every add below depends on this call.
			doc.open();
			// Position comes from long runs of leading spaces rather than alignment settings, so
			// changing the font size or page size moves these labels.
			Chunk chunk = new Chunk(
					"                                                                                                                                   监督备案号:  ",
					FontChinese);
			Paragraph p = new Paragraph();
			p.add(chunk);
			p.add(new Chunk(projectnumber, FontChinese));
			doc.add(p);
			Chunk chunk1 = new Chunk(
					"                                                                                                                                   编              号:  ",
					FontChinese);
			Paragraph p1 = new Paragraph();
			p1.add(chunk1);
			p1.add(new Chunk(TZSNo, FontChinese));
			doc.add(p1);

			// A paragraph holding a single space works as a blank line; p3, p6, p10, p12 and p14
			// use the same trick.
			Paragraph p2 = new Paragraph(" ");

			doc.add(p2);

			Chunk chunk2 = new Chunk(
					"                                  建筑工程安全生产监督抽查记录表("
							+ TheObject + ")", boldFont1);
			// The title is added as a bare Chunk, so it gets no paragraph spacing of its own.
			doc.add(chunk2);

			// Cells fill left to right and wrap every five columns, so each row here is label (1)
			// + value (colspan 2) + label (1) + value (1) = 5. The 20 cells below therefore make
			// five rows, and changing any colspan would shift every later cell into the wrong
			// column.
			Table table = new Table(5);
			table.setBorderWidth(1);
			table.setPadding(0);
			table.setSpacing(0);

			Cell cell = new Cell();// 单元格
			Chunk chunk3 = new Chunk(" 工程名称", FontChinese);
			cell.addElement(chunk3);
			table.addCell(cell);

			Cell cell1 = new Cell();
			cell1.setColspan(2);
			Chunk chunk4 = new Chunk(projectName, FontChinese1);
			cell1.addElement(chunk4);
			table.addCell(cell1);

			Cell cell2 = new Cell();
			Chunk chunk5 = new Chunk(" 形象进度", FontChinese);
			cell2.addElement(chunk5);
			table.addCell(cell2);

			// The empty cell still fills the fifth column, so the next label starts a new row;
			// cell7 and cell11 do the same.
			Cell cell3 = new Cell();
			table.addCell(cell3);

			Cell cell4 = new Cell();
			Chunk chunk6 = new Chunk(" 建设单位", FontChinese);
			cell4.addElement(chunk6);
			table.addCell(cell4);

			Cell cell5 = new Cell();
			cell5.setColspan(2);
			Chunk chunk7 = new Chunk("dsd", FontChinese1);
			cell5.addElement(chunk7);
			table.addCell(cell5);

			Cell cell6 = new Cell();
			Chunk chunk8 = new Chunk("  负责人", FontChinese);
			cell6.addElement(chunk8);
			table.addCell(cell6);

			Cell cell7 = new Cell();
			table.addCell(cell7);

			Cell cell8 = new Cell();
			Chunk chunk9 = new Chunk(" 监理单位", FontChinese);
			cell8.addElement(chunk9);
			table.addCell(cell8);

			Cell cell9 = new Cell();
			cell9.setColspan(2);
			Chunk chunk10 = new Chunk("fgdfd", FontChinese1);
			cell9.addElement(chunk10);
			table.addCell(cell9);

			Cell cell10 = new Cell();
			Chunk chunk11 = new Chunk(" 项目总监", FontChinese);
			cell10.addElement(chunk11);
			table.addCell(cell10);

			Cell cell11 = new Cell();
			table.addCell(cell11);

			Cell cell12 = new Cell();
			Chunk chunk12 = new Chunk(" 施工单位", FontChinese);
			cell12.addElement(chunk12);
			table.addCell(cell12);

			Cell cell13 = new Cell();
			cell13.setColspan(2);
			Chunk chunk13 = new Chunk("dsdfdfs", FontChinese1);
			cell13.addElement(chunk13);
			table.addCell(cell13);

			Cell cell14 = new Cell();
			Chunk chunk14 = new Chunk(" 项目经理", FontChinese);
			cell14.addElement(chunk14);
			table.addCell(cell14);

			// Unlike the other value cells, this one uses the 12-point font.
			Cell cell15 = new Cell();
			Chunk chunk15 = new Chunk("dfsdfsdf", FontChinese);
			cell15.addElement(chunk15);
			table.addCell(cell15);

			Cell cell16 = new Cell();
			Chunk chunk16 = new Chunk(" 抽查内容", FontChinese);
			cell16.addElement(chunk16);
			table.addCell(cell16);

			Cell cell17 = new Cell();
			cell17.setColspan(2);
			Chunk chunk17 = new Chunk("sdfsdfsv", FontChinese1);
			cell17.addElement(chunk17);
			table.addCell(cell17);

			Cell cell18 = new Cell();
			Chunk chunk18 = new Chunk(" 抽查部位", FontChinese);
			cell18.addElement(chunk18);
			table.addCell(cell18);

			Cell cell19 = new Cell();
			Chunk chunk19 = new Chunk("dsdsdff", FontChinese1);
			cell19.addElement(chunk19);
			table.addCell(cell19);

			doc.add(table);

			Paragraph p3 = new Paragraph();
			p3.add(new Chunk(" ", FontChinese));
			doc.add(p3);

			Chunk chunk20 = new Chunk("                        检查内容：",
					FontChinese);
			doc.add(chunk20);

			// Fourteen columns match the header spans 2 + 3 + 3 + 3 + 3.
			Table table1 = new Table(14);

			Cell cell20 = new Cell();
			cell20.setColspan(2);
			Chunk chunk21 = new Chunk("     序号", boldFont2);
			cell20.addElement(chunk21);
			table1.addCell(cell20);

			Cell cell21 = new Cell();
			cell21.setColspan(3);
			Chunk chunk22 = new Chunk("      存在问题", boldFont2);
			cell21.addElement(chunk22);
			table1.addCell(cell21);

			Cell cell22 = new Cell();
			cell22.setColspan(3);
			Chunk chunk23 = new Chunk("      违反规定", boldFont2);
			cell22.addElement(chunk23);
			table1.addCell(cell22);

			Cell cell23 = new Cell();
			cell23.setColspan(3);
			Chunk chunk24 = new Chunk("      处理方式", boldFont2);
			cell23.addElement(chunk24);
			table1.addCell(cell23);


			Cell cell24 = new Cell();
			cell24.setColspan(3);
			Chunk chunk25 = new Chunk("        备注", boldFont2);
			cell24.addElement(chunk25);
			table1.addCell(cell24);

			// Each map must hold the keys problem, punish, way and remark; here the list is built
			// locally with one entry.
			ArrayList<HashMap<String, String>> problems = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("problem", "fdgdgdg");
			data.put("punish", "fdgdgdg");
			data.put("way", "fdgdgdg");
			data.put("remark", "fdgdgdg");
			problems.add(data);

			// The first data row is the shared cell (1 column, spanning every problem row) +
			// number (1) + four 3-wide cells = 14. Later rows get 13 cells, because the spanning
			// cell already holds column 0. For example, with 2 problems the table gets 1 + 13 + 13
			// cells.
			if (problems.size() >= 1) {
				Cell cell25 = new Cell();
				cell25.setColspan(1);
				cell25.setRowspan(problems.size());
				Chunk chunk26 = new Chunk("fsdfdsgs", FontChinese1);
				cell25.addElement(chunk26);
				table1.addCell(cell25);

				for (int i = 0; i < problems.size(); i++) {

					Cell cell26 = new Cell();
					// Numbering is 1-based: i = 0 shows " 1".
					Chunk chunk27 = new Chunk(" " + (i + 1), FontChinese);
					cell26.addElement(chunk27);
					table1.addCell(cell26);

					Cell cell27 = new Cell();
					cell27.setColspan(3);
					Chunk chunk28 = new Chunk(problems.get(i).get("problem"), FontChinese1);
					cell27.addElement(chunk28);
					table1.addCell(cell27);

					Cell cell28 = new Cell();
					cell28.setColspan(3);
					Chunk chunk29 = new Chunk(problems.get(i).get("punish"), FontChinese1);
					cell28.addElement(chunk29);
					table1.addCell(cell28);

					Cell cell29 = new Cell();
					cell29.setColspan(3);
					Chunk chunk30 = new Chunk(problems.get(i).get("way"), FontChinese1);
					cell29.addElement(chunk30);
					table1.addCell(cell29);

					Cell cell30 = new Cell();
					cell30.setColspan(3);
					// A null remark still adds an empty cell, so the row keeps its 14 columns.
					if (problems.get(i).get("remark") != null) {
						Chunk chunk31 = new Chunk(problems.get(i).get("remark"), FontChinese1);
						cell30.addElement(chunk31);
					}

					table1.addCell(cell30);

				}

			}

			doc.add(table1);

			// The deadline year, month and day are concatenated into the brackets as they stand,
			// with no date checks.
			Chunk chunk26 = new Chunk(
					"               请你单位接到本通知书后，立即组织全面检查和整改，并于["
							+ "1000" + "]年[" + "1000"
							+ "] 月["
							+ 32 + "] 日前整改完毕。",
					FontChinese);
			Paragraph p4 = new Paragraph();
			p4.add(chunk26);
			doc.add(p4);

			Chunk chunk27 = new Chunk(
					"                                                                                                                                   监督人员： ",
					FontChinese);
			Paragraph p5 = new Paragraph();
			p5.add(chunk27);
			// Underlined spaces draw an empty line for a handwritten signature.
			p5.add(new Chunk("                   ", underLineFont));
			doc.add(p5);

			Paragraph p6 = new Paragraph();
			p6.add(new Chunk(" ", FontChinese));
			doc.add(p6);

			Chunk chunk28 = new Chunk(
					"                                                                                                                南京市建筑安全生产监督站监督[X]科",
					FontChinese);
			Paragraph p7 = new Paragraph();
			p7.add(chunk28);
			doc.add(p7);

			// The signing date is literal text and is not computed.
			Chunk chunk29 = new Chunk(
					"                                                                                                                                             19 年  23 月  434 日",
					FontChinese);
			Paragraph p8 = new Paragraph();
			p8.add(chunk29);
			doc.add(p8);

			// The three sign-off rows share one pattern: a label, an underlined blank, a phone
			// label and another underlined blank.
			Paragraph p9 = new Paragraph();
			p9.add(new Chunk("               建设单位签收人：", FontChinese));
			p9.add(new Chunk("                                      ",
					underLineFont));
			p9.add(new Chunk("电话：", FontChinese));
			p9.add(new Chunk("                                      ",
					underLineFont));
			doc.add(p9);

			Paragraph p10 = new Paragraph();
			p10.add(new Chunk(" ", FontChinese));
			doc.add(p10);

			Paragraph p11 = new Paragraph();
			p11.add(new Chunk("               监理单位签收人：", FontChinese));
			p11.add(new Chunk("                                      ",
					underLineFont));
			p11.add(new Chunk("电话：", FontChinese));
			p11.add(new Chunk("                                      ",
					underLineFont));
			doc.add(p11);

			Paragraph p12 = new Paragraph();
			p12.add(new Chunk(" ", FontChinese));
			doc.add(p12);

			Paragraph p13 = new Paragraph();
			p13.add(new Chunk("               施工单位签收人：", FontChinese));
			p13.add(new Chunk("                                      ",
					underLineFont));
			p13.add(new Chunk("电话：", FontChinese));
			p13.add(new Chunk("                                      ",
					underLineFont));
			doc.add(p13);

			Paragraph p14 = new Paragraph();
			p14.add(new Chunk(" ", FontChinese));
			doc.add(p14);

			Chunk chunk30 = new Chunk(
					"               注：1、本表重点填写施工过程中对责任主体安全行为和实体安全监督抽查情况；",
					FontChinese);
			Paragraph p15 = new Paragraph();
			p15.add(chunk30);
			doc.add(p15);

			Chunk chunk31 = new Chunk(
					"                         2、本表一式四份，安监机构、建设单位、监理单位、施工单位各一份。",
					FontChinese);
			Paragraph p16 = new Paragraph();
			p16.add(chunk31);
			doc.add(p16);
		} catch (DocumentException e) {
			System.out.println("doc error");
			e.printStackTrace();
			return false;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		// Closing writes out the buffered content and finishes the file; until this call the
		// output is incomplete.
		doc.close();// 关闭文档

		// Reached only on the success path, right after close().
		System.out.println(">>>>>>>>>>>>>>>>" + "sucess");
		return true;
	}
}

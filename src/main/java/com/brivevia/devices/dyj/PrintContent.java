/*
 * Builds one receipt as a single EscCommand byte stream in this order: reset, three feed lines, a
 * centred title, the username in another print mode, the date, the two text lists with their
 * captions on the left, a centred picture, four feed lines, a drawer pulse, a paper cut and a
 * status query. Cprinter58MB_Device_2 and Cprinter58MB_Device_USB pass the returned vector to
 * writeDataImmediately.
 */
package com.brivevia.devices.dyj;

import android.graphics.Bitmap;

import com.gprinter.command.EscCommand;
import com.gprinter.command.LabelCommand;

import java.util.List;
import java.util.Vector;

public class PrintContent {

	public static Vector<Byte> getReceipt_Report(
												String titleStr,
												String usernameStr,
												  String dateStr,
												  String datatitleStr,
												  String sphygmogramStr,
												  List<String> dataList,
												  List<String> sphygmogramList,
												  Bitmap pic
	) {
		EscCommand esc = new EscCommand();
		esc.addInitializePrinter(); // 初始化打印机
		esc.addPrintAndFeedLines((byte) 3); // 走纸3行
		// 设置打印居中
		esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
		// 准备打印文本
		esc.addText(titleStr);
		esc.addPrintAndLineFeed();
		esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
		// The second and third mode flags are on for the username only; the next
		// addSelectPrintModes sets all flags to OFF, so the date prints plainly.
		esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON,
				EscCommand.ENABLE.OFF);
		esc.addText(usernameStr); // 打印文字
		esc.addPrintAndLineFeed();

		esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF,
				EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
		esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
		esc.addText(dateStr); // 打印文字
		esc.addPrintAndLineFeed();
		esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);

		// No line feed separates the items from each other, so
		// line breaks must be inside the strings. Null or empty lists are skipped.
		if (dataList != null && dataList.size() > 0) {
			for (int i= 0; i < dataList.size(); i++) {
				esc.addText(dataList.get(i));
			}
		}
		// This feed ends the dataList text, so datatitleStr prints after dataList and before
		// sphygmogramList, and sphygmogramStr prints last.
		esc.addPrintAndLineFeed();
		esc.addText(datatitleStr);

		if (sphygmogramList != null && sphygmogramList.size() > 0) {
			for (int i= 0; i < sphygmogramList.size(); i++) {
				esc.addText(sphygmogramList.get(i));
			}
		}

		esc.addPrintAndLineFeed();
		esc.addText(sphygmogramStr);

		// 打印图片
		esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);// 设置打印居中
		// Centring is set again before the picture because the lists left the printer at LEFT.
		esc.addRastBitImage(pic, 192, 0); // 打印图片

		esc.addPrintAndFeedLines((byte) 4); // 打印完成后，走纸4行
		// 开钱箱
		esc.addGeneratePlus(LabelCommand.FOOT.F2, (byte) 255, (byte) 255);
		// 添加切纸
		esc.addCutPaper();
		// 加入查询打印机状态
		esc.addUserCommand(new byte[]{29, 114, 1});
		// The commands come out in the order they were added.
		Vector<Byte> datas = esc.getCommand();
		return datas;
	}


}

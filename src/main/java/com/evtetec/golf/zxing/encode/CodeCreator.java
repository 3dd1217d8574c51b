/*
 * Renders a string as a QR code bitmap with ZXing. The text is encoded as UTF-8 into an 800 by 800
 * bit matrix, each set module is painted black and each clear one white, and the pixel array is
 * then copied into an ARGB_8888 bitmap.
 */
package com.evtetec.golf.zxing.encode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

public class CodeCreator {
	public static Bitmap createQRCode(String str ) throws WriterException {
		// Null or empty input returns null instead of throwing, so callers must check for null;
		// encoder failures still come out as WriterException.
		if(str==null|| str.equals("")) {
			return null;
		}
		Hashtable<EncodeHintType, String> hts = new Hashtable<EncodeHintType, String>();

		// Without this hint, ZXing's QR encoder uses ISO-8859-1 by default, which cannot hold
		// non-Latin text such as Chinese.
		hts.put(EncodeHintType.CHARACTER_SET, "UTF-8"); 	//2.设置字符集
		
		//3.生成二维码的具体信息
		BitMatrix matrix = new MultiFormatWriter().encode(str, 
				BarcodeFormat.QR_CODE, 800, 800, hts);
		//4.获取二维码的宽高
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		//创建像素数组
		int[] pixels = new int[width * height];
		//5.通过二重遍历  给 数组中所有的元素赋值
		
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					// Rows are laid out one after another, so with width 800 the module at x 3, y
					// 2 lands at index 2*800+3 = 1603.
					pixels[y * width + x] = Color.BLACK;
				} else {
					pixels[y * height + x] = Color.WHITE;
				}
			}
		}
		//6.利用数组创建bitmap
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The stride equals width to match the row-by-row layout of pixels, and the offset 0
		// starts at the array's first element.
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		//7.返回bitmap
		return bitmap;
		
	}
}

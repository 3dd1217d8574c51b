/*
 * Bitmap helpers for photos: decoding files and resources with down-sampling, scaling, grayscale
 * conversion, and stamping a logo, a source label and a timestamp onto an image. zoomImage,
 * zoomImage2, toGrayscale and zoomWaterMark recycle the bitmap they are given and return a new
 * one, so callers must stop using the argument afterwards. The singleton holds the application
 * context and caches the scaled logo. imageFactory chains getBitMap, zoomImage and toGrayscale,
 * relying on the view, width and heigh fields.
 */
package com.evtetec.golf.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.format.Time;
import android.view.View;

import com.evtetec.golf.R;
import com.evtetec.golf.app.GPKApplication;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImgsUtils {
	private static final String TAG = "ImgsUtils";
	//图片要压缩到的话配度
	private static final double PIXELWIDTH = 380;
	private static final int    TEXT_Font_SIZE = 22;
	private Bitmap logobm;
	String locationStr;
	private int width,heigh;
	private View view;
	/**
	 * Holds the logo after scaling; once set, setupWaterMarkBitmap reuses it instead of decoding
	 * the drawable again.
	 */
	private Bitmap zoomImage;
    private static ImgsUtils instance;
    private static float SCALEPICTRUE = (float)0.6;
	/**
	 * Horizontal distance from the right edge at which watermark text starts; on a 720-pixel-wide
	 * image the text begins at x = 480.
	 */
	private static int     WATER_MARKER_OFFSET = 240;
    private static Context context;
    private ImgsUtils(){}

    public static ImgsUtils getInstance(){
        if (instance == null){
            synchronized (ImgsUtils.class){
                if (instance == null){
                    instance = new ImgsUtils();
                    context = GPKApplication.getContext();
                }
            }
        }
        return instance;
    }
	/**
	 * Renders the view off screen into a width x heigh ARGB bitmap. The view is measured with
	 * exact specs and laid out at the origin before drawing, so its size matches the bitmap.
	 */
	private  Bitmap getBitMap(View v) throws Exception{
			Bitmap bmp = Bitmap.createBitmap(width, heigh,  Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bmp);

		int specW = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);

		int specH = View.MeasureSpec.makeMeasureSpec(heigh, View.MeasureSpec.EXACTLY);

		v.measure(specW, specH);

		v.layout(0, 0, width, heigh);

		v.draw(canvas);
		return bmp;
	}

    /**
     * Scales to exactly newWidth x newHeight, so the aspect ratio changes unless the two ratios
     * match. For example, 760x1000 to 380x500 uses 0.5 on both axes. The source bitmap is
     * recycled.
     */
    public static Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeight){
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float)newWidth / width);
        float scaleHeight = ((float)newHeight / height);
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, (int)width, (int)height, matrix, true);
        recycleBitmap(bitmap);
        return newbm;
    }
	/**
	 * 保持图片的大小不变
	 */
	public static Bitmap zoomImage2(Bitmap bitmap){
		// Makes a same-size filtered copy with a scale of 1 and recycles the original.
		float width = bitmap.getWidth();
		float height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = (1);
		float scaleHeight = (1);
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, (int)width, (int)height, matrix, true);
		recycleBitmap(bitmap);
		return newbm;
	}
	/**
	 * Builds a grey copy that keeps alpha. Each grey level is 0.30 red + 0.59 green + 0.11 blue,
	 * truncated per channel, so (200, 100, 50) gives 60 + 59 + 5 = 124. The input is recycled.
	 */
	public static Bitmap toGrayscale(Bitmap bitmap) throws Exception {
		int height = bitmap.getHeight();
		int width = bitmap.getWidth();
		Bitmap bmpReturn = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);


		int pix[]  = new int[width*height];
		for (int y = 0; y < height; y++){
			for (int x = 0; x < width; x++){  
				int grey = pix[width * y + x];    
				// When the top bit is set the signed shift gives a negative value, but shifting it
				// back left by 24 restores the same alpha byte.
				int alpha = (bitmap.getPixel(x,y) & 0xFF000000) >> 24;
				int  red   = (int) (((bitmap.getPixel(x,y) & 0x00FF0000) >> 16) * 0.30);  
				int  green = (int) (((bitmap.getPixel(x,y) & 0x0000FF00) >> 8) * 0.59);  
				int  blue  = (int) ((bitmap.getPixel(x,y) & 0x000000FF) * 0.11);  
				grey = red + green + blue;  
				grey = (alpha << 24) | (grey << 16) | (grey << 8) | grey;  
				pix[width*y + x] = grey;
			}
		}
		bmpReturn.setPixels(pix, 0, width, 0, 0, width, height);
		recycleBitmap(bitmap);
		return bmpReturn;
	}
	
    /**
     * Produces a grayscale image 380 pixels wide with the view's aspect ratio; a 760x1000 capture
     * becomes 380x500 before conversion.
     */
    private Bitmap imageFactory() throws Exception {
        Bitmap bitMap = getBitMap(view);
        Bitmap zoomImage = zoomImage(bitMap, PIXELWIDTH, ((PIXELWIDTH/((double)width)) * ((double)heigh)));
        return toGrayscale(zoomImage);
    }
  
	 /**  
	  * 获取缩小后的图片  
	  *   
	  * @param filePath  
	  */  
	 public static Bitmap getSmallBitmap(String filePath) {  
	  final BitmapFactory.Options options = new BitmapFactory.Options();  
	  // 先只解码尺寸，用于计算压缩比
	  options.inJustDecodeBounds = true;
	  BitmapFactory.decodeFile(filePath, options);
	  // The sample size comes from the bounds pass, with a 480x800 target. inJustDecodeBounds must
	  // be cleared, or the second decode would also return no pixels.
	  options.inSampleSize = calculateInSampleSize(options, 480, 800);  
	  options.inJustDecodeBounds = false; 
	  return BitmapFactory.decodeFile(filePath, options);  
	 }  
	 /**  
	  * 计算压缩比  
	  *   
	  * @param options  
	  * @param reqWidth  
	  * @param reqHeight  
	  * @return  
	  */  
	 public static int calculateInSampleSize(BitmapFactory.Options options,  
	   int reqWidth, int reqHeight) {  
	  final int height = options.outHeight;  
	  final int width = options.outWidth;  
	  int inSampleSize = 1;  	   
	  // Images no larger than the target keep a sample size of 1. Otherwise each side's ratio is
	  // rounded and the smaller one wins. For width 1600 and height 1200 against 480x800,
	  // widthRatio is round(3.33) = 3 and heightRatio is round(1.5) = 2, so the result is 2.
	  if (height > reqHeight || width > reqWidth) {  
	   final int heightRatio = Math.round((float) height  
	     / (float) reqHeight);  
	   final int widthRatio = Math.round((float) width / (float) reqWidth);  
	    inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;  
	  }  
	  return inSampleSize;  
	 } 	
  
    /**
     * @des 释放内存
     */
    private static void recycleBitmap(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {// 先判断不为空

            bmp.recycle(); // 回收图像所占的内存空间
        }
    }
    /**
     * 给图片添加水印
     * @param src
     *            原图片bitmap
     * @return 有水印图片的bitmap
     */
    public Bitmap setupWaterMarkBitmap(Bitmap src, String waterMarkerStr, PicSource source) {

        // The source is first fitted into 720x1280, so the text and logo positions below are in
        // that scale.
        src = suitBitmap(src);
        Time localtime = new Time();
        localtime.setToNow();
        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap mark = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(mark);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        Typeface font = Typeface.create("宋体", Typeface.BOLD);
        paint.setColor(Color.YELLOW);
        paint.setTypeface(font);
        paint.setTextSize(TEXT_Font_SIZE);
        paint.setDither(true);

        canvas.drawBitmap(src, 0, 0, paint);
        StringBuffer stringBuffer = new StringBuffer("");
        stringBuffer.append(localtime.year);
        stringBuffer.append(".");
        // Time.month is zero-based, hence the +1. Month and day are not padded, while hour, minute
        // and second are padded to two digits.
        int month = localtime.month + 1;
        stringBuffer.append(month);
        stringBuffer.append(".");
        stringBuffer.append(localtime.monthDay);
        stringBuffer.append("  ");

        if (localtime.hour < 10) {
            stringBuffer.append("0" + localtime.hour);
        } else {
            stringBuffer.append(localtime.hour);
        }
        stringBuffer.append(":");
        if (localtime.minute < 10) {
            stringBuffer.append("0" + localtime.minute);
        } else {
            stringBuffer.append(localtime.minute);
        }
        stringBuffer.append(":");
        if (localtime.second < 10) {
            stringBuffer.append("0" + localtime.second);
        } else {
            stringBuffer.append(localtime.second);
        }

        // The logo is decoded and scaled only on the first call and then kept in the zoomImage
        // field.
        if (zoomImage == null) {
            logobm = readBitMap(context, R.drawable.tubiao);
            zoomImage = zoomWaterMark(logobm , width);
        }
        // The logo sits at one twentieth of the width and one thirty-fifth of the height, for
        // example (36, 27) on a 720x960 image.
        canvas.drawBitmap(zoomImage , width / 20 , height / 35 , null);
        // Only the album source (type 1) adds its description line, 120 pixels above the bottom;
        // camera (type 0) draws nothing here.
        switch (source.getType()) {
            case 0:

                break;
            case 1:
                /**相册选择*/
                canvas.drawText(source.getSourceDes(), width - WATER_MARKER_OFFSET, height - 120, paint);
                break;
        }

        canvas.drawText("", width - WATER_MARKER_OFFSET, height - 80, paint);
        canvas.drawText(stringBuffer.toString(), width - WATER_MARKER_OFFSET, height - 40, paint);

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return mark;
    }

    /**
     * Scales both axes by SCALEPICTRUE whatever newWidth is, so a 200x100 logo becomes 120x60, and
     * recycles the input.
     */
    public static Bitmap zoomWaterMark(Bitmap bitmap, double newWidth){
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(SCALEPICTRUE , SCALEPICTRUE);
        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, (int)width, (int)height, matrix, true);
        recycleBitmap(bitmap);
        return newbm;
    }
    /**
     * @des 读取资源图片
     */
    public static Bitmap readBitMap(Context context, int resId) {
        // Decodes a raw resource as RGB_565 (2 bytes per pixel instead of 4) and closes the stream
        // in finally, swallowing any close error.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }

    public static Bitmap readPathBitMap(String path) throws FileNotFoundException{
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        FileInputStream fileInputStream = new FileInputStream(path);
        try {
            return BitmapFactory.decodeStream(fileInputStream, null, opt);
        } finally {
            try {
                fileInputStream.close();
            } catch (IOException e) {
            }
        }
    }
	/**dialog选择类型*/
	public enum PicSource{
		/**
		 * The descriptions are read from the app's string resources when the enum is first
		 * initialized, so the application instance must exist by then.
		 */
		camera(0, GPKApplication.getInstance().getString(R.string.pic_source_camera)), album(1, GPKApplication.getInstance().getString(R.string.pic_source_album));
		PicSource(int type, String sourceDes){
			this.type = type;
			this.sourceDes = sourceDes;
		}
		private int type;
		private String sourceDes;
		public String getSourceDes() {
			return sourceDes;
		}
		
		public int getType() {
			return type;
		}
	}
	
	
	private int getOffset(int text, int view, int offset){
		return WATER_MARKER_OFFSET;
	}
	
	/**
	 * Fits the image inside 720x1280 while keeping its aspect ratio, by applying the smaller of
	 * the two scale factors, so small images are enlarged too. 1440x1920 gives 0.5 and 0.67, uses
	 * 0.5 and yields 720x960; 360x640 scales by 2 to 720x1280. Null is returned unchanged, and the
	 * source is not recycled.
	 */
	public static Bitmap suitBitmap(Bitmap src) {
        if (src == null) {
            return src;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        int newWidth = 720;
        int newHeight = 1280;
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        if (scaleWidth > scaleHeight) {
            matrix.postScale(scaleHeight, scaleHeight);
        } else {
            matrix.postScale(scaleWidth, scaleWidth);
        }
        // create the new Bitmap object
        return Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
    }
}

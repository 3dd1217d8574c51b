/*
 * Composites a captured photo with an optional logo and up to four text lines, and offers static
 * helpers that scale bitmaps or decode resources. The shared instance holds the logo bitmap and
 * five provider callbacks. Callers register providers through the setters, then call
 * setupWaterMarkBitmap, which pulls the icon and each message from them at draw time. A provider
 * left null means no logo refresh or an empty text line. unInstance drops the shared reference, so
 * the next getInstance starts with no providers and no logo.
 */
package com.dalvitec.data.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.IOException;
import java.io.InputStream;

public class ImagesUtils {
    private static ImagesUtils instance;
    /**
     * Last logo used for drawing. It is overwritten on each setupWaterMarkBitmap call when an icon
     * provider is set; otherwise it is reused as is, so a logo from setLogobm or an earlier call
     * keeps appearing.
     */
    private Bitmap logobm;
    private IWaterIcon iWaterIcon;
    private IMessageOne iMessageOne;
    private IMessageTwo iMessageTwo;
    private IMessageThree iMessageThree;
    private IMessageFour iMessageFour;
    /**
     * Gap in pixels between the text block's right edge and the image's right edge; it does not
     * grow with the diagonal scale.
     */
    private static final int WATER_MARKER_OFFSET = 20;
    /**
     * Base text size in pixels before it is multiplied by the diagonal scale.
     */
    private static final int TEXT_Font_SIZE = 20;


    private ImagesUtils() {

    }

    /**
     * Lazily creates the shared instance; the null check uses no locking.
     */
    public static ImagesUtils getInstance() {
        if (instance == null) {
            instance = new ImagesUtils();
        }
        return instance;
    }

    /**
     * 在图片上绘制logo和四行文字水印
     */
    public Bitmap setupWaterMarkBitmap(Bitmap captureBitmap) {
        int currentPicWidth = captureBitmap.getWidth();
        int currentPicHeight = captureBitmap.getHeight();
        // 按图片对角线长度计算缩放倍数，最小为1
        double diagonal = Math.sqrt(currentPicWidth*currentPicWidth+currentPicHeight*currentPicHeight);
        // Example: a 1600x1200 image has a 2000 px diagonal, and 2000/800 = 2.5 truncates to 2,
        // giving 40 px text and a logo factor of 1.0. Any diagonal under 800 px truncates to 0 and
        // is raised to 1.
        int scale = (int) (diagonal/Math.sqrt(640000));
        scale = scale <1?1:scale;
        // The result is a new bitmap of the same size; the input is only read here and is not
        // recycled.
        Bitmap waterMarkBitmap = Bitmap.createBitmap(currentPicWidth,
                currentPicHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(waterMarkBitmap);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.DEV_KERN_TEXT_FLAG);
        Typeface typeface = Typeface.create("宋体", Typeface.BOLD);
        textPaint.setColor(Color.YELLOW);
        textPaint.setTypeface(typeface);
        float textSize = TEXT_Font_SIZE * scale;
        textPaint.setTextSize(textSize);
        textPaint.setDither(true);
        /* 图片背景 */
        canvas.drawBitmap(captureBitmap, 0, 0, textPaint);
        if (iWaterIcon!=null){
            logobm = iWaterIcon.getWaterIcon();
            // The logo factor is half the text scale: 2 gives 1.0 and 3 gives 1.5. At scale 1 the
            // icon keeps its own size.
            if (scale!=1){
                logobm = changeBitmapSize(logobm,Float.parseFloat(scale*0.5+""));
            }

        }
        // Drawing is skipped when no logo is known or when it has been recycled elsewhere.
        if (logobm != null&&!logobm.isRecycled()) {
            /* LOGO位置 */
            canvas.drawBitmap(logobm, currentPicWidth / 20, currentPicHeight / 35, null);
        }

        String messageOne = "";
        if (iMessageOne != null) {
            messageOne = iMessageOne.getMessageOne();
        }
        float messageWidth1 = textPaint.measureText(messageOne);
        String messageTwo = "";
        if (iMessageTwo != null) {
            messageTwo = iMessageTwo.getMessageTwo();
        }

        float messageWidth2 = textPaint.measureText(messageTwo);
        // Only the first three lines are measured. All four lines share one left x, so they form a
        // left-aligned block whose widest measured line ends 20 px from the right edge.
        float maxMessageWidth = messageWidth1>=messageWidth2?messageWidth1:messageWidth2;
        String messageThree = "";
        if (iMessageThree != null) {
            messageThree = iMessageThree.getMessageThree();
        }
        float messageWidth3 = textPaint.measureText(messageThree);

        maxMessageWidth = maxMessageWidth>=messageWidth3?maxMessageWidth:messageWidth3;
        String messageFour = "";
        if (iMessageFour != null) {
            messageFour = iMessageFour.getMessageFour();
        }
        // Baselines step up from the bottom by one text size per line: with 40 px text on a 1200
        // px tall image, the lines sit at 1040, 1080, 1120 and 1160.
        canvas.drawText(messageOne, currentPicWidth - maxMessageWidth
                        - WATER_MARKER_OFFSET,
                currentPicHeight - textSize * 4, textPaint);
        canvas.drawText(messageTwo, currentPicWidth - maxMessageWidth - WATER_MARKER_OFFSET, currentPicHeight - textSize * 3, textPaint);
        canvas.drawText(messageThree, currentPicWidth - maxMessageWidth - WATER_MARKER_OFFSET, currentPicHeight - textSize * 2, textPaint);
        canvas.drawText(messageFour, currentPicWidth - maxMessageWidth - WATER_MARKER_OFFSET, currentPicHeight - textSize , textPaint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return waterMarkBitmap;
    }


    //水印图片放大1.5倍
    public static Bitmap zoomWaterMark(Bitmap bitmap) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        // 计算比例
        float scale = 1.5f;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // 得到新的图片
        Bitmap zoomBitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) width,
                (int) height, matrix, true);
        recycleBitmap(bitmap);
        return zoomBitmap;
    }

    //图片缩放到指定宽高
    public static Bitmap zoomImage(Bitmap source, double newWidth,
                                   double newHeight) {
        float width = source.getWidth();
        float height = source.getHeight();
        Matrix matrix = new Matrix();
        // Separate x and y factors let the aspect ratio change: 200x100 to 100x100 uses factors
        // 0.5 and 1.0. The source is recycled after the copy is made.
        matrix.postScale((float) newWidth / width, (float) newHeight / height);
        Bitmap newbm = Bitmap.createBitmap(source, 0, 0, (int) width,
                (int) height, matrix, true);
        recycleBitmap(source);
        return newbm;
    }

    /**
     * Null and already recycled bitmaps are ignored, so recycling twice does nothing more.
     */
    private static void recycleBitmap(Bitmap source) {
        if (source != null && !source.isRecycled()) {
            source.recycle();
        }
    }

    /**
     * Decodes a raw resource as RGB_565, which uses two bytes per pixel and has no alpha. The
     * stream is closed in finally and close failures are swallowed, while exceptions from decoding
     * still propagate.
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
        return bitmap;
    }

    /**
     * Applies one uniform factor to both axes; unlike the static helpers, it leaves the input
     * bitmap unrecycled.
     */
    private Bitmap changeBitmapSize(Bitmap bitmap, float size) {
        Matrix matrix = new Matrix();
        matrix.postScale(size, size); //长和宽放大缩小的比例
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public Bitmap getLogobm() {
        return logobm;
    }

    public void setLogobm(Bitmap logobm) {
        this.logobm = logobm;
    }

    public IWaterIcon getWaterIcon() {
        return iWaterIcon;
    }

    public void setWaterIcon(IWaterIcon iWaterIcon) {
        this.iWaterIcon = iWaterIcon;
    }

    public IMessageOne getMessageOne() {
        return iMessageOne;
    }

    public void setMessageOne(IMessageOne iMessageOne) {
        this.iMessageOne = iMessageOne;
    }

    public IMessageTwo getMessageTwo() {
        return iMessageTwo;
    }

    public void setMessageTwo(IMessageTwo iMessageTwo) {
        this.iMessageTwo = iMessageTwo;
    }

    public IMessageThree getMessageThree() {
        return iMessageThree;
    }

    public void setMessageThree(IMessageThree iMessageThree) {
        this.iMessageThree = iMessageThree;
    }

    /**
     * Clears only the static reference; the existing object keeps its providers and logo for any
     * caller still holding it.
     */
    public void unInstance() {
        instance = null;
    }

    public IMessageFour getiMessageFour() {
        return iMessageFour;
    }

    public void setMessageFour(IMessageFour iMessageFour) {
        this.iMessageFour = iMessageFour;
    }

    /**
     * Queried on every watermark call, so the provider may hand back a different logo each time.
     */
    public interface IWaterIcon {
        Bitmap getWaterIcon();
    }

    public interface IMessageOne {
        String getMessageOne();
    }

    public interface IMessageTwo {
        String getMessageTwo();
    }

    public interface IUserNetTime {
        long getNetTime();
    }

    public interface IMessageThree {
        String getMessageThree();
    }

    public interface IMessageFour {
        String getMessageFour();
    }
}

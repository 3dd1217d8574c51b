/*
 * Builds a horizontal title bar whose children are placed in left, middle and right regions. The
 * constructor reads styled attributes and creates text and image children through the add methods,
 * which all go through addView(View, ViewType, int). That method gives each child margin layout
 * params, a region tag and a click handler that forwards to the shared OnTitleClickListener.
 * onLayout groups children by tag, packs left children from the left edge and right children from
 * the right edge, and then centers middle children in the band left over. The middle replace
 * methods depend on the middle index list that the last layout pass filled.
 */
package com.ui.uiframework.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ui.uiframework.R;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomTitle extends ViewGroup {
    /**
     * Read at click time by every child's handler, so it can be set after children exist; while
     * null, clicks do nothing.
     */
    private OnTitleClickListener listener;
    /**
     * 用来存放左侧子View的下标
     */
    private ArrayList<Integer> leftArr = new ArrayList<>();
    /**
     * 用来存放右侧子View的下标
     */
    private ArrayList<Integer> rightArr = new ArrayList<>();
    /**
     * 用来存放中间子View的下标
     */
    private ArrayList<Integer> middletArr = new ArrayList<>();
    /**
     * 标题高度
     */
    private int title_height;
    /**
     * 标题子View左边距
     */
    private int childLeftMargin;
    /**
     * Right, bottom and top margins always equal childLeftMargin, since the constructor copies the
     * one child_margin value into all four.
     */
    private int childRightMargin;
    private int childBottomMargin;
    private int childTopMargin;
    private String TAG = "CustomTitle";
    /**
     * Pixel dimension, so addView applies it with COMPLEX_UNIT_PX.
     */
    private float child_text_size;
    private int child_text_color;
    private int title_background;
    /**
     * Used to create every text and image child.
     */
    private Context context;


    /**
     * 统计left布局的宽度
     */
    private int left_width_count;
    /**
     * 统计右边布局的宽度
     */
    private int right_width_count;
    /**
     * 左边布局边距
     */
    private int paddingLeft;
    /**
     * 右边布局边距
     */
    private int paddingRight;

    public CustomTitle(Context context) {
        this(context, null);
    }

    public CustomTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Attributes fall back to the defTitleStyle theme attribute and then to the titleStyle style
     * when the XML gives no value.
     */
    public CustomTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.title, R.attr.defTitleStyle, R.style.titleStyle);
        int left_img = a.getResourceId(R.styleable.title_left_src, 0);//左侧图片
        String left_str = a.getString(R.styleable.title_left_str);//左侧文字
        String right_str = a.getString(R.styleable.title_right_str);//右侧文字
        int right_img = a.getResourceId(R.styleable.title_right_src, 0);//右侧图片

        int middle_img = a.getResourceId(R.styleable.title_middle_src, 0);//中间图片
        String middle_str = a.getString(R.styleable.title_middle_str);
        title_height = (int) a.getDimension(R.styleable.title_title_height, 0);//标题高度
        // In the layout editor preview the constructor stops here, so only title_height is set and
        // no background or children are added.
        if (isInEditMode()) {
            return;
        }
        //文本字体大小
        child_text_size = a.getDimension(R.styleable.title_child_text_size, 0);
        //文本颜色
        child_text_color = a.getColor(R.styleable.title_child_text_color, 0);
        //标题背景色
        title_background = a.getColor(R.styleable.title_title_background_color, 0);
        //标题子的统一边距设置
        childLeftMargin = (int) a.getDimension(R.styleable.title_child_margin, 0);
        childRightMargin = childLeftMargin;
        childBottomMargin = childRightMargin;
        childTopMargin = childBottomMargin;
        //尝试获取背景色
        try {
            // A plain color background set on the view wins over title_background_color; any other
            // drawable fails the cast and the attribute color is kept.
            ColorDrawable colorDrawable = (ColorDrawable) getBackground();
            if (colorDrawable != null) {
                title_background = colorDrawable.getColor();
            }
        } catch (Exception e) {
        }
        //设置背景色
        setBackgroundColor(title_background);
        //添加文本，添加顺序：中间，右，左
        if (!TextUtils.isEmpty(middle_str)) {
            addMiddleStr(middle_str);
        }
        if (!TextUtils.isEmpty(right_str)) {
            addRightStr(right_str);
        }
        if (!TextUtils.isEmpty(left_str)) {
            addLeftStr(left_str);
        }
        if (left_img != 0) {
            addLeftImg(left_img);
        }
        if (right_img != 0) {
            addRightImg(right_img);
        }
        // Before any layout pass middletArr is empty, so this appends a second middle child rather
        // than replacing the middle text; both are centered in the same band.
        if (middle_img != 0) {
            addMiddleImg(middle_img);
        }
        a.recycle();
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Used when a child is added with no params of its own.
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Params inflated from XML also read the optional childlayout_gravity attribute.
        return new LayoutParams(getContext(), attrs);
    }


    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Margins survive conversion when the source already carries them.
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's LayoutParams pass, so other params are converted on add and the casts
        // in setLayout hold.
        return p instanceof LayoutParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int maxWidth = getMeasure(widthMeasureSpec);
        int maxHeight = getMeasure(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE)
                continue;
            CustomTitle.LayoutParams lp = (CustomTitle.LayoutParams) child.getLayoutParams();
            // Each child is measured against the full parent specs with zero used space, so
            // siblings do not shrink each other here.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        setMeasuredDimension(maxWidth, maxHeight);
    }

    /**
     * EXACTLY uses the spec size, AT_MOST takes the smaller of title_height and the spec, and
     * UNSPECIFIED takes title_height. Width uses the same rule, so a wrap_content width under
     * AT_MOST 1080 with title_height 144 measures 144 wide.
     */
    private int getMeasure(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(title_height, specSize);
        } else {
            result = title_height;
        }
        return result;
    }

    /**
     * These values match ViewType's integers, and onLayout matches tags against their string
     * forms.
     */
    private static final int LEFT = 0;
    private static final int MIDDLE = 1;
    private static final int RIGHT = 2;


    /**
     * 父容器为子容器布局
     * MIDDLE 最后设置
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The counters start at the padding on each pass because setLayout adds every left and
        // right child's full width to them.
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        left_width_count = paddingLeft;
        right_width_count = paddingRight;
        // The lists are rebuilt on every pass, so they hold child indices as of the last layout.
        leftArr.clear();
        middletArr.clear();
        rightArr.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            Object tag = view.getTag();
            // A child with no tag, or a tag other than 0, 1 or 2, goes in no list and is never
            // positioned by this view.
            if (tag == null) {
                continue;
            }
            String str = tag.toString();
            if (TextUtils.isEmpty(str)) {
                continue;
            }
            int type = -1;
            switch (str.trim()) {
                case "0":
                    type = LEFT;
                    break;
                case "1":
                    type = MIDDLE;
                    break;
                case "2":
                    type = RIGHT;
                    break;
            }
            switch (type) {
                case LEFT:
                    leftArr.add(i);
                    break;
                case MIDDLE:
                    middletArr.add(i);
                    break;
                case RIGHT:
                    rightArr.add(i);
                    break;
            }
        }
        // Left and right must run before middle, because the middle band is computed from the
        // final width counters. Passing r - l and b - t keeps coordinates relative to this view.
        setLayout(leftArr, LEFT, 0, 0, r - l, b - t);
        setLayout(rightArr, RIGHT, 0, 0, r - l, b - t);
        setLayout(middletArr, MIDDLE, 0, 0, r - l, b - t);

    }

    /**
     * 子布局实现定位
     */
    private void setLayout(List<Integer> arr, int layoutType, int l, int t, int r, int b) {
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        int maxWidth = 0;
        if (layoutType == MIDDLE) {
            // The wider side is used on both sides so the band stays centered. For example, width
            // 1080, left 200, right 150 and margins of 20 give right 200 and maxWidth 1080 - 400 -
            // 20 - 20 = 640.
            if (left_width_count > right_width_count) {
                right_width_count = left_width_count;
            }
            maxWidth = width - right_width_count * 2 - childLeftMargin - childRightMargin;
        }
        for (int i = 0; i < arr.size(); i++) {
            int index = arr.get(i);
            View view = getChildAt(index);
            if (view == null) {
                continue;
            }
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            int childWidth = view.getMeasuredWidth();
            int childHeight = view.getMeasuredHeight();
            int left_margin = lp.leftMargin;
            int top_margin = lp.topMargin;
            int right_margin = lp.rightMargin;
            int bottom_margin = lp.bottomMargin;
            switch (layoutType) {
                case LEFT:
                    // l grows by each child's width plus margins, so the next left child starts
                    // where this one ended.
                    int startL = paddingLeft + l;
                    // Centering uses the full measured height and ignores the top and bottom
                    // margins: height 144 with child height 104 gives a top of 20.
                    int topPadding = (height - childHeight) / 2;
                    view.layout(startL + left_margin, t + topPadding, startL + childWidth + left_margin, t + childHeight + topPadding);
                    int child_width_count = (childWidth + left_margin + right_margin);
                    l += child_width_count;
                    left_width_count += child_width_count;
                    break;
                case RIGHT:
                    int startR = paddingRight;
                    int topPadding1 = (height - childHeight) / 2;
                    // r shrinks after each child, so later right children sit further inward.
                    view.layout(r - right_margin - childWidth - startR, t + topPadding1, r - right_margin - startR, t + childHeight + topPadding1);
                    child_width_count = (childWidth + left_margin + right_margin);
                    r -= child_width_count;
                    right_width_count += child_width_count;
                    break;
                case MIDDLE:
                    int topPadding2 = (height - childHeight) / 2;
                    int start_top = t + topPadding2;
                    int end_top = t + childHeight + topPadding2;
                    // When the sides leave no room (maxWidth of 0 or less), middle children are
                    // not positioned at all.
                    if (maxWidth > 0) {
                        int m;
                        // A child wider than the band is clamped to it with no offset. Otherwise m
                        // centers it: maxWidth 640 and childWidth 300 give m 170, so the child
                        // spans 390 to 690 with its middle at 540.
                        if (childWidth >= maxWidth) {
                            childWidth = maxWidth;
                            m = 0;
                        } else {
                            m = (maxWidth - childWidth) / 2;
                        }
                        // A clamped TextView gets its params width fixed so the next measure uses
                        // the band width and END ellipsizing truncates the text; setLayoutParams
                        // requests that new layout.
                        if (view instanceof TextView && childWidth == maxWidth) {
                            //文本宽度限制在可用宽度内
                            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                            layoutParams.width = childWidth;
                            layoutParams.height = childHeight;
                            view.setLayoutParams(layoutParams);
                        }
                        view.layout(l + right_width_count + childLeftMargin + m, start_top,
                                l + right_width_count + childLeftMargin + m + childWidth, end_top);
                    }
                    break;
            }
        }
    }


    /**
     * 创建文本
     */
    public TextView addText(@StringRes int StringId, @IdRes int id) {
        // Only creates the view; the caller must add it. An id of -1 leaves the view without an
        // id.
        TextView view = new TextView(context);
        view.setSingleLine();
        view.setText(StringId);
        if (id != -1) {
            view.setId(id);
        }
        return view;
    }

    public TextView addText(String StringId, @IdRes int id) {
        TextView view = new TextView(context);
        view.setSingleLine();
        view.setText(StringId);
        if (id != -1) {
            view.setId(id);
        }
        return view;
    }

    /**
     * 添加图片
     */
    public ImageView addImg(@DrawableRes int ImgId, @IdRes int id) {
        ImageView view = new ImageView(context);
        view.setImageResource(ImgId);
        if (id != -1) {
            view.setId(id);
        }
        return view;
    }


    /**
     * 设置左侧部分-------------------------------------------------------------------------
     */
    public void addLeftStr(@StringRes int StringId, @IdRes int id) {
        // Each left add appends to the end of the child list, so repeated calls stack further
        // toward the middle.
        addView(addText(StringId, id), ViewType.LEFT, -1);
    }

    public void addLeftStr(@StringRes int StringId) {
        addView(addText(StringId, -1), ViewType.LEFT, -1);
    }

    public void addLeftStr(String StringId) {
        addView(addText(StringId, -1), ViewType.LEFT, -1);
    }

    public void addLeftImg(@DrawableRes int ImgId, @IdRes int id) {
        addView(addImg(ImgId, id), ViewType.LEFT, -1);
    }

    public void addLeftImg(@DrawableRes int ImgId) {
        addView(addImg(ImgId, -1), ViewType.LEFT, -1);
    }



    /**
     * 设置右侧部分-------------------------------------------------------------------------
     */
    public void addRightStr(@StringRes int StringId, @IdRes int id) {
        // Each right add appends, so repeated calls stack further toward the middle from the right
        // edge.
        addView(addText(StringId, id), ViewType.RIGHT, -1);
    }


    public void addRightStr(@StringRes int StringId) {
        addView(addText(StringId, -1), ViewType.RIGHT, -1);

    }

    public void addRightStr(String StringId) {
        addView(addText(StringId, -1), ViewType.RIGHT, -1);
    }

    public void addRightImg(@DrawableRes int ImgId, @IdRes int id) {
        addView(addImg(ImgId, id), ViewType.RIGHT, -1);
    }

    public void addRightImg(@DrawableRes int ImgId) {
        addView(addImg(ImgId, -1), ViewType.RIGHT, -1);
    }


    /**
     * 设置中间部分
     */
    public TextView addMiddleStr(@StringRes int StringId) {
        // Replaces the first middle child, whatever its type, at the same index so child order is
        // kept; before the first layout the list is empty and the text is appended.
        if (middletArr.size() > 0) {
            int index = middletArr.get(0);
            View view = getChildAt(index);
            removeView(view);
            view = addView(addText(StringId, -1), ViewType.MIDDLE, index);
            return (TextView) view;
        } else {
            return (TextView) addView(addText(StringId, -1), ViewType.MIDDLE, -1);
        }
    }


    /**
     * Same replacement rule as the resource-id version, taking a literal string.
     */
    public TextView addMiddleStr(String StringId) {
        if (middletArr.size() > 0) {
            int index = middletArr.get(0);
            View view = getChildAt(index);
            removeView(view);
            view = addView(addText(StringId, -1), ViewType.MIDDLE, index);
            return (TextView) view;
        } else {
            return (TextView) addView(addText(StringId, -1), ViewType.MIDDLE, -1);
        }
    }


    /**
     * @return 实现切换
     */
    public ImageView addMiddleImg(@DrawableRes int ImgId) {
        // A middle view that is not an ImageView is swapped for a new ImageView at the same
        // index. An existing ImageView only gets its image changed.
        if (middletArr.size() > 0) {
            int index = middletArr.get(0);
            View view = getChildAt(index);
            if (!(view instanceof ImageView)) {

                // Removing and re-adding at the same index keeps the left and right children's
                // order unchanged.
                removeViewAt(index);
                view = addView(addImg(ImgId, -1), ViewType.MIDDLE, index);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(ImgId);
            }
            return (ImageView) view;
        } else {
            return (ImageView) addView(addImg(ImgId, -1), ViewType.MIDDLE, -1);
        }
    }


    /**
     * 设置点击事件
     */
    public void setTitleListener(OnTitleClickListener listener) {
        // No children are rebuilt; the new listener is picked up on the next click.
        this.listener = listener;
    }

    public OnTitleClickListener getTitleListener() {
        return listener;
    }

    /**
     * 适合特殊的变化
     *
     * @param index     -1 代表添加，其他值代表在指定位置添加
     */
    public View addView(View childView, ViewType viewType, int index) {
        // Only TextView and ImageView children are styled and added; any other view is returned
        // without being added. Child height is title_height minus top and bottom margins, for
        // example 144 - 20 - 20 = 104.
        if (childView instanceof TextView) {
            TextView textView = (TextView) childView;
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(1, 1, 1, 1);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, title_height - childTopMargin - childBottomMargin);
            params.gravity = Gravity.CENTER;
            params.leftMargin = childLeftMargin;
            params.topMargin = childTopMargin;
            params.rightMargin = childRightMargin;
            params.bottomMargin = childBottomMargin;
            textView.setLayoutParams(params);
            textView.setTextColor(child_text_color);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, child_text_size);
            textView.setBackgroundColor(Color.TRANSPARENT);//默认背景颜色
            // The tag is the ViewType's Integer, whose toString gives the "0", "1" or "2" matched
            // in onLayout.
            textView.setTag(viewType.getV());
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            if (index == -1) {
                // The params set above already pass checkLayoutParams, so they are kept rather
                // than replaced by the defaults.
                addView(childView);
            } else {
                addView(childView, index);
            }
            childView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.TitleClickListener(CustomTitle.this, v);
                    }
                }
            });
        } else if (childView instanceof ImageView) {
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, title_height - childTopMargin - childBottomMargin);
            params.gravity = Gravity.CENTER;
            params.leftMargin = childLeftMargin;
            ImageView imageView = (ImageView) childView;
            // The image gets padding of dip2px(context, 5) on every side, within its margins.
            imageView.setPadding(DensityUtil.dip2px(context, 5),DensityUtil.dip2px(context, 5),DensityUtil.dip2px(context, 5),DensityUtil.dip2px(context, 5));
            params.topMargin = childTopMargin;
            params.rightMargin = childRightMargin;
            params.bottomMargin = childBottomMargin;
            imageView.setTag(viewType.getV());
            imageView.setLayoutParams(params);
            if (index == -1) {
                addView(childView);
            } else {
                addView(childView, index);
            }
            childView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.TitleClickListener(CustomTitle.this, v);
                    }
                }
            });
        }
        return childView;
    }


    /**
     * gravity defaults to -1; addView sets it to CENTER, but setLayout places children by region
     * and vertical centering without reading it.
     */
    public static class LayoutParams extends MarginLayoutParams {

        public int gravity = -1;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.SlideGroup);
            // -1 is kept when the XML gives no childlayout_gravity value.
            gravity = a.getInt(R.styleable.SlideGroup_childlayout_gravity, -1);
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            this(width, height, -1);
        }

        public LayoutParams(int width, int height, int gravity) {
            super(width, height);
            this.gravity = gravity;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }
    }
}

/*
 * Shows a full-width, wrap-height popup of strings anchored to the bottom of an activity's window.
 * The method named PopupWindow must run first: it stores the list, activity and radio flag,
 * inflates the dialog_button layout, finds the list view, fills it through setAdapter and sets
 * size, transparent background and focus. show does nothing until that setup has stored an
 * activity. In non-radio mode the list uses modal multiple choice, and every click handler shares
 * the check flag.
 */
package com.ui.uiframework.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ui.uiframework.R;
import com.ui.uiframework.adapter.DialogAdapter;

import java.util.List;

class MPopupWindow extends PopupWindow {
    private final String TAG = "";
    private boolean mIsRadio;
    private WindowManager mWindowManager;
    private List<String> mList;
    private Activity mActivity;
    private TextView cancel;
    private TextView confirm;
    private ListView listview;

    private Context mContext;
    /**
     * Set by the first item click; after that the item click handler skips its reset of the
     * checked state.
     */
    boolean check;

    private boolean isShowButton;

    private Context context;


    /**
     * A null parent view returns before anything is stored, so a later show also does nothing
     * because mActivity is still null.
     */
    public void PopupWindow(Activity activity, View parentView, List<String> list, boolean isRadio) {
        if (parentView == null) {
            return;
        }
        mList = list;
        mActivity = activity;
        mIsRadio = isRadio;
        mContext = parentView.getContext();
        View view;
        // Both branches inflate the same layout; only the non-radio branch also looks up the
        // cancel and confirm views.
        if (mIsRadio) {
            view = LayoutInflater.from(mContext).inflate(R.layout.dialog_button, (ViewGroup) parentView, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.dialog_button, (ViewGroup) parentView, false);
            cancel = (TextView) view.findViewById(R.id.cancel);
            confirm = (TextView) view.findViewById(R.id.confirm);
        }
        listview = (ListView) view.findViewById(R.id.listview);
        setAdapter();
        setContentView(view);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable lets the popup take key and touch focus from the window below it.
        setFocusable(true);
    }

    public void show() {
        if (mActivity == null) {
            return;
        }
        // Anchored to the decor view with BOTTOM gravity and no offset, so it sits at the bottom
        // edge of the activity window.
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

    }

    public void setAdapter() {

        if (!mIsRadio) {
            // Multiple modal choice starts an action mode when items are checked;
            // onCreateActionMode returns true so that mode is allowed to start, and the callbacks
            // only log.
            listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            listview.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                @Override
                public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                    Log.i(TAG, "1111111111111111111111111");
                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    Log.i(TAG, "22222222222222222222222222222222");
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    Log.i(TAG, "3333333333333333333333333333333");
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    Log.i(TAG, "4444444444444444444444444444444");
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    Log.i(TAG, "5555555555555555555555555555555");
                }
            });
        }
        DialogAdapter adapter = new DialogAdapter(context, mList);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // On the first click only, item 0 is checked and then all choices are cleared;
                // check stays true afterwards.
                if (!check) {
                    listview.setItemChecked(0, true);
                    listview.clearChoices();
                }
                check = true;
            }
        });
    }

    public void setButtonListener() {

    }
}

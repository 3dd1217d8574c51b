/*
 * Shows a transparent full-screen waiting dialog with a title and four dots, highlighting one dot
 * at a time in turn. show and dismiss post START_WAITING and STOP_WAITING to a Handler, which sets
 * the shared volatile isRunning flag and, on start, launches a background thread. While isRunning
 * is true and it is still the thread held in animThread, that thread posts CHANGE_WAITING every
 * 300 ms. Each such message runs changeUI on the handler's thread to move the highlight. Only the
 * handler's thread touches the views; the background thread only sends messages.
 */
package com.dalvitec.data.common.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvitec.data.R;
import com.dalvitec.data.base.ui.dialog.BaseDialog;

public class LoadingDialog extends BaseDialog {
    private static final int START_WAITING = 1;
    private static final int STOP_WAITING = 2;
    private static final int CHANGE_WAITING = 3;
    /**
     * Written on the handler's thread and read by the animation thread, hence volatile.
     */
    private volatile boolean isRunning;
    /**
     * Holds the newest animation thread. An older thread sees the field change and leaves its loop
     * after its current sleep.
     */
    private volatile Thread animThread;
    private View waitingPointOne;
    private View waitingPointTwo;
    private View waitingPointThree;
    private View waitingPointFour;
    /**
     * Index of the dot to highlight next, from 0 to 3, wrapping back to 0 after 3.
     */
    private int highlightedPointIndex;
    private String title;
    private TextView waitingTitle;

    public LoadingDialog(Context context, String title) {
        super(context);
        this.title = title;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        // On API 26 and later the window keeps its default type.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        }
        setContentView(R.layout.data_dialog_waiting);
        waitingTitle = (TextView) findViewById(R.id.waitingTitle);
        waitingPointOne = findViewById(R.id.waitingPointOne);
        waitingPointTwo = findViewById(R.id.waitingPointTwo);
        waitingPointThree = findViewById(R.id.waitingPointThree);
        waitingPointFour = findViewById(R.id.waitingPointFour);
        // Only null selects the default dataLoadingStr text; an empty title is shown as empty.
        if (title == null) {
            waitingTitle.setText(R.string.dataLoadingStr);
        } else {
            waitingTitle.setText(title);
        }

    }

    @Override
    public void show() {
        super.show();
        // The flag is set through the handler rather than here, so START and STOP take effect in
        // the order they were posted.
        handler.sendEmptyMessage(START_WAITING);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        handler.sendEmptyMessage(STOP_WAITING);
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates the dialog, and that thread must have a Looper.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_WAITING:
                    isRunning = true;
                    startShow();
                    break;
                case STOP_WAITING:
                    isRunning = false;
                    break;
                case CHANGE_WAITING:
                    changeUI();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void startShow() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Example: show, dismiss, show posts START, STOP, START. The first thread wakes
                // from its sleep with isRunning true, but animThread now points at the second
                // thread, so it exits and only the second keeps ticking.
                while (isRunning && animThread == this) {
                    handler.sendEmptyMessage(CHANGE_WAITING);
                    try {
                        sleep(300);
                    } catch (InterruptedException e) {
                        // An interrupt only cuts the sleep short, and the loop goes on while its
                        // condition holds.
                        e.printStackTrace();
                    }
                }

            }
        };
        animThread = thread;
        thread.start();
    }

    private void changeUI() {
        // All four dots are reset to white first, so only one is purple after each tick.
        waitingPointOne.setBackgroundColor(Color.WHITE);
        waitingPointTwo.setBackgroundColor(Color.WHITE);
        waitingPointThree.setBackgroundColor(Color.WHITE);
        waitingPointFour.setBackgroundColor(Color.WHITE);
        switch (highlightedPointIndex) {
            case 0:
                waitingPointOne.setBackgroundColor(getContext().getResources().getColor(R.color.txtPurple));
                break;
            case 1:
                waitingPointTwo.setBackgroundColor(getContext().getResources().getColor(R.color.txtPurple));
                break;
            case 2:
                waitingPointThree.setBackgroundColor(getContext().getResources().getColor(R.color.txtPurple));
                break;
            case 3:
                waitingPointFour.setBackgroundColor(getContext().getResources().getColor(R.color.txtPurple));
                break;
        }
        // Trace: index 3 highlights the fourth dot, becomes 4 and is reset to 0, so the next tick
        // highlights the first dot again.
        highlightedPointIndex++;
        if (highlightedPointIndex == 4) {
            highlightedPointIndex = 0;
        }
    }

}

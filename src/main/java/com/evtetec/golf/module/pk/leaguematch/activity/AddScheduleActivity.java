/*
 * Lets the user add, edit or view one entry in a league's list of schedules. The "number" extra
 * "99" gives a read-only view of a Schedule passed as JSON. The "intent" extra "modify" prefills
 * the fields from the entry at index "test" in the list that arrives as JSON in "saiCheng". Any
 * other value starts a blank entry. Extras such as courtId, selectCourts and data, when present,
 * fill in the court and team fields. On save the form is checked field by field, the list is
 * updated or appended, and the whole list is sent as JSON to CreateLeagueActivity. The
 * public-registration choice is stored in ClientAppInfo so it can be restored the next time the
 * screen opens.
 */
package com.evtetec.golf.module.pk.leaguematch.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.Schedule;
import com.evtetec.golf.dataservice.Schedules;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.evtetec.golf.module.personalcenter.ChangeAddressPopwindow;
import com.evtetec.golf.utils.CustomDatePicker;
import com.dalvitec.data.utils.Toast;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serves both as the title bar listener and as the click listener registered on the status text,
 * date layout, half-court layout, team layout and create button.
 */
public class AddScheduleActivity extends GpkActivity implements OnTitleClickListener, View.OnClickListener {

    private CustomTitle title;
    private LinearLayout matchLayout;
    private LinearLayout ShofuYfLayout;
    private TextView matchTxt;
    private TextView StartTimeTxt;
    private Button CreationBtn;
    /**
     * Half-court list parsed from the "selectCourts" JSON extra; null when that extra is absent,
     * in which case "modify" mode fills it from the stored entry at save time.
     */
    private List<String> courtList;
    /**
     * A non-null value makes initView show courtName and province; in "modify" mode a null value
     * is replaced by the stored entry's court id at save.
     */
    private String courtId;
    private String court;
    private String courtName;
    private String selectCourts;
    private String province;
    /**
     * Team list parsed from the "data" extra; when present, its size is shown in teamTxt.
     */
    private List<String> teamList;

    private String data;
    /**
     * view and viewA to viewC are only hidden, in read-only mode.
     */
    private ImageView view;
    private ImageView viewA;
    private ImageView viewB;
    private ImageView viewC;

    private TextView CourtTxt;
    private EditText QdsTxt;
    private EditText ZrsTxt;
    private CustomDatePicker customDatePicker1;
    private EditText GuiZeTxt;
    private EditText DivisionTxt;
    private LinearLayout teamLayout;
    private ScrollView traceroute_rootview;
    private TextView LocationText;
    private TextView statusTxt;
    private TextView teamTxt;
    /**
     * The value "99" selects read-only mode; every other value leaves the form editable.
     */
    private String number;
    /**
     * Only set in read-only mode, where initView fills every field from it.
     */
    private Schedule schedule;
    private String scheduleJson;

    /**
     * "modify" means edit the entry at scheduleIndex; anything else appends a new entry on save.
     */
    private String myIntent;
    private int scheduleIndex;
    /**
     * Raw JSON of the whole schedule list, forwarded unchanged to the city and team screens.
     */
    private String saiCheng;
    /**
     * Parsed from saiCheng; save replaces or appends one entry and sends the whole list on.
     */
    private List<Schedules> scheduleList;
    private static final String[] PLANETS = new String[]{"是", "否"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_schedule);
        // Every mode flag is read before initView, which branches on number and myIntent.
        number = getIntent().getStringExtra("number");
        myIntent = getIntent().getStringExtra("intent");
        scheduleIndex = getIntent().getIntExtra("test", -1);
        saiCheng = getIntent().getStringExtra("saiCheng");
        // The anonymous TypeToken subclass keeps the generic type List<Schedules>, so Gson builds
        // Schedules elements rather than plain maps.
        scheduleList = new Gson().fromJson(saiCheng, new TypeToken<List<Schedules>>() {
        }.getType());
        initView();
        // Runs after initView; the current time fills the date and time fields only when initView
        // left them empty, so an existing schedule keeps its own.
        initDatePicker();
    }

    /**
     * Reads the remaining extras, binds the views, and then applies the modes in a fixed order.
     * Because each later block calls setText again, the last one wins: the team block overrides
     * the court block, and "modify" overrides both.
     */
    private void initView() {

        // The Schedule is parsed here, ahead of the view binding, because the read-only block
        // further down reads it.
        if ("99".equals(number)) {
            scheduleJson = getIntent().getStringExtra("Schedule");
            schedule = new Gson().fromJson(scheduleJson, new TypeToken<Schedule>() {
            }.getType());
            //string转schedule


        }

        courtId = getIntent().getStringExtra("courtId");
        court = getIntent().getStringExtra("court");
        courtName = getIntent().getStringExtra("courtName");
        selectCourts = getIntent().getStringExtra("selectCourts");
        courtList = new Gson().fromJson(selectCourts, new TypeToken<List<String>>() {
        }.getType());
        //string转list
        province = getIntent().getStringExtra("province");
        data = getIntent().getStringExtra("data");
        teamList = new Gson().fromJson(data, new TypeToken<List<String>>() {
        }.getType());
        //string转list
        LocationText = (TextView) findViewById(R.id.LocationText);
        CourtTxt = (TextView) findViewById(R.id.CourtTxt);
        teamTxt = (TextView) findViewById(R.id.teamTxt);
        QdsTxt = (EditText) findViewById(R.id.QdsTxt);
        DivisionTxt = (EditText) findViewById(R.id.DivisionTxt);
        ZrsTxt = (EditText) findViewById(R.id.ZrsTxt);

        // When both courtId and team data are present, CourtTxt first gets courtName here and then
        // court from the next block.
        if (courtId != null) {
            CourtTxt.setText(courtName);
            LocationText.setText(province);
        }
        if (teamList != null) {
            // For example, a three-element list shows "已选择3个球队".
            teamTxt.setText("已选择" + teamList.size() + "个球队");
            LocationText.setText(province);
            CourtTxt.setText(court);
        }
        GuiZeTxt = (EditText) findViewById(R.id.GuiZeTxt);
        matchLayout = (LinearLayout) findViewById(R.id.matchLayout);
        ShofuYfLayout = (LinearLayout) findViewById(R.id.ShouYfLayout);
        teamLayout = (LinearLayout) findViewById(R.id.teamLayout);
        matchTxt = (TextView) findViewById(R.id.matchTxt);
        statusTxt = (TextView) findViewById(R.id.statusTxt);
        StartTimeTxt = (TextView) findViewById(R.id.StartTimeTxt);
        CreationBtn = (Button) findViewById(R.id.CreationBtn);
        view = (ImageView) findViewById(R.id.view);
        viewA = (ImageView) findViewById(R.id.viewA);
        viewB = (ImageView) findViewById(R.id.viewB);
        viewC = (ImageView) findViewById(R.id.viewC);
        title = (CustomTitle) findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
        title.addMiddleStr("赛程");
        title.setTitleListener(this);
        statusTxt.setOnClickListener(this);
        matchLayout.setOnClickListener(this);
        ShofuYfLayout.setOnClickListener(this);
        CreationBtn.setOnClickListener(this);
        teamLayout.setOnClickListener(this);
        // Read-only mode fills every field from schedule and then disables or hides each input.
        // The create button is hidden, so this mode can never save.
        if ("99".equals(number)) {
            GuiZeTxt.setText(schedule.getMatch_rules());//规则
            ZrsTxt.setText(schedule.getTotal_player_num());//总人数
            LocationText.setText(schedule.getMatch_city());//地址
            CourtTxt.setText(schedule.getCourt_name());//球场
            QdsTxt.setText(schedule.getTotal_team_num());//球队数
            DivisionTxt.setText(schedule.getMatch_area());//赛区
            // start_time holds the date and the time of play separated by a space; dateTime[1] is the
            // time part.
            String[] dateTime = schedule.getStart_time().split(" ");
            matchTxt.setText(dateTime[0]);
            StartTimeTxt.setText(dateTime[1]);//日期
            // Only the exact value "public" shows 公开; any other value, null included, shows 不公开.
            if ("public".equals(schedule.getRegist_limit())) {
                statusTxt.setText("公开");//是否仅内部报名
            } else {
                statusTxt.setText("不公开");//是否仅内部报名
            }
            view.setVisibility(View.GONE);
            viewA.setVisibility(View.GONE);
            viewB.setVisibility(View.GONE);
            viewC.setVisibility(View.GONE);
            GuiZeTxt.setEnabled(false);
            LocationText.setEnabled(false);
            CourtTxt.setEnabled(false);
            teamTxt.setEnabled(false);
            QdsTxt.setEnabled(false);
            ZrsTxt.setEnabled(false);
            teamLayout.setVisibility(View.GONE);
            matchTxt.setEnabled(false);
            statusTxt.setEnabled(false);
            matchLayout.setEnabled(false);
            DivisionTxt.setEnabled(false);
            ShofuYfLayout.setEnabled(false);
            CreationBtn.setVisibility(View.GONE);
        }


        /**
         * 按已保存的选择设置statusTxt
         */
        if (!"99".equals(number)) switch (ClientAppInfo.getInstance().getViewType()) {
            case "1":
                statusTxt.setText("是");
                break;

            case "2":
                statusTxt.setText("否");
                break;
        }


        traceroute_rootview = (ScrollView) findViewById(R.id.traceroute_rootview);
        // Touching the scroll view hides the soft keyboard. With no focused view the touch passes
        // through (false); otherwise the result of hideSoftInputFromWindow is returned, and a true
        // result consumes the touch.
        traceroute_rootview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                View focus = getCurrentFocus();
                if (focus == null) {
                    return false;
                }
                return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        });


        LocationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap and preset to fixed values. Of the three
                // values the callback receives, only the province is kept.
                ChangeAddressPopwindow mChangeAddressPopwindow = new ChangeAddressPopwindow(AddScheduleActivity.this);
                mChangeAddressPopwindow.setAddress("北京", "东城区", "东城区");
                mChangeAddressPopwindow.showAtLocation(LocationText, Gravity.BOTTOM, 0, 0);
                mChangeAddressPopwindow.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {
                    @Override
                    public void onClick(String province, String city, String area) {
                        LocationText.setText(province);
                    }

                });
            }
        });


        // scheduleIndex comes from the "test" extra and defaults to -1 when absent, so "modify" relies on
        // the caller passing a valid index into scheduleList.
        if ("modify".equals(myIntent)) {
            // Runs last in initView, so the stored entry's city, court and team count replace
            // anything set from the extras above.
            LocationText.setText(scheduleList.get(scheduleIndex).getMatch_city());//地址
            CourtTxt.setText(scheduleList.get(scheduleIndex).getCourt_name());//球场
            // The count shown here comes from total_team_num in the stored entry, not from the
            // size of a team list.
            teamTxt.setText("已选择" + scheduleList.get(scheduleIndex).getTotal_team_num() + "个球队");//球队数
            QdsTxt.setText(scheduleList.get(scheduleIndex).getTotal_team_num());//球队数
            ZrsTxt.setText(scheduleList.get(scheduleIndex).getTotal_player_num());//总人数
            DivisionTxt.setText(scheduleList.get(scheduleIndex).getMatch_area());//赛区
            // Same "date time" layout as above. The time part, without the seconds that saving
            // appends again, goes to StartTimeTxt.
            String[] dateTime = scheduleList.get(scheduleIndex).getStart_time().split(" ");
            matchTxt.setText(

                    dateTime[0]

            );
            // Keeps the first five characters, so "08:30:00" becomes "08:30", the HH:mm form that
            // initDatePicker and the save step use.
            StartTimeTxt.setText(

                    dateTime[1].substring(0, 5)

            );//日期

            // Shows the stored regist_limit value as it is, without the 公开/不公开 mapping used in
            // read-only mode.
            statusTxt.setText(

                    scheduleList.get(scheduleIndex).getRegist_limit()

            );//是否仅内部报名

            GuiZeTxt.setText(

                    scheduleList.get(scheduleIndex).getMatch_rules()

            );//规则

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.statusTxt:
                showScheduleSetting();
                break;
            case R.id.matchLayout:
                // matchTxt holds only the date, so dateParts[0] is the whole text.
                String[] dateParts = matchTxt.getText().toString().split(" ");
                customDatePicker1.show(dateParts[0]);
                break;
            // Needs a location first; the province and the raw schedule JSON are forwarded so the
            // next screen can pass them along.
            case R.id.ShouYfLayout:
                if (TextUtils.isEmpty(LocationText.getText().toString())) {
                    Toast.show("请先选择比赛地点");
                    return;
                }
                Intent sho = new Intent(AddScheduleActivity.this, LeagueCityActivity.class);
                sho.putExtra("province", LocationText.getText().toString());
                sho.putExtra("saiCheng", saiCheng);
                startActivity(sho);
                break;

            // Location and court are both required before choosing teams. The current court,
            // courtId, selectCourts and saiCheng are all forwarded.
            case R.id.teamLayout:
                if (TextUtils.isEmpty(LocationText.getText().toString())) {
                    Toast.show("比赛地点不能为空");
                    return;
                }

                if (TextUtils.isEmpty(CourtTxt.getText().toString())) {
                    Toast.show("球场不能为空");
                    return;
                }
                Intent te = new Intent(AddScheduleActivity.this, LeagueTeamActivity.class);
                te.putExtra("province", LocationText.getText().toString());
                te.putExtra("court", CourtTxt.getText().toString());
                te.putExtra("courtId", courtId);
                te.putExtra("selectCourts", selectCourts);
                te.putExtra("saiCheng", saiCheng);
                startActivity(te);
                break;


            case R.id.CreationBtn:
                String LocationTxt = LocationText.getText().toString();//比赛地点
                String CourtTxt1 = CourtTxt.getText().toString();//球场
                String DivisionTxt1 = DivisionTxt.getText().toString();//赛区
                String matchTxt1 = matchTxt.getText().toString();//日期
                String StartTimeTxt1 = StartTimeTxt.getText().toString();//开球时间
                String ZrsTxt1 = ZrsTxt.getText().toString();//总人数
                String QdsTxt1 = QdsTxt.getText().toString();//球队数
                String statusTxt1 = statusTxt.getText().toString();//是否仅内部报名
                String GuiZeTxt1 = GuiZeTxt.getText().toString();//规则
                // Rebuilds the full start time, for example a date plus "08:30" gives "<date>
                // 08:30:00".
                String starTime = matchTxt1 + " " + StartTimeTxt1 + ":00";
                // The checks run in form order. The first empty field shows its toast and returns,
                // so nothing is saved or sent.
                if (TextUtils.isEmpty(LocationTxt)) {
                    Toast.show("比赛地点不能为空");
                    return;
                }

                if (TextUtils.isEmpty(CourtTxt1)) {
                    Toast.show("球场不能为空");
                    return;
                }

                if (TextUtils.isEmpty(DivisionTxt1)) {
                    Toast.show("赛区不能为空");
                    return;
                }


                if (TextUtils.isEmpty(matchTxt1)) {
                    Toast.show("比赛时间不能为空");
                    return;
                }


                if (TextUtils.isEmpty(StartTimeTxt1)) {
                    Toast.show("开球时间不能为空");
                    return;
                }


                if (TextUtils.isEmpty(ZrsTxt1)) {
                    Toast.show("本场总人数不能为空");
                    return;
                }

                if (TextUtils.isEmpty(QdsTxt1)) {
                    Toast.show("本场球队数不能为空");
                    return;
                }


                if (TextUtils.isEmpty(statusTxt1)) {
                    Toast.show("球队不能为空");
                    return;
                }


                if (TextUtils.isEmpty(GuiZeTxt1)) {
                    Toast.show("比赛规则说明不能为空");
                    return;
                }
                // Lists and courtId passed back from the court or team screens take priority. Only
                // the missing ones fall back to the schedule being edited at index scheduleIndex.
                if (("modify".equals(myIntent))) {
                    if (courtList == null) {
                        courtList = scheduleList.get(scheduleIndex).getHalf_courts();
                    }
                    if (teamList == null) {
                        teamList = scheduleList.get(scheduleIndex).getTeam();
                    }
                    if (courtId == null) {

                        courtId = scheduleList.get(scheduleIndex).getCourt_id();
                    }
                }
                Schedules schedules = new Schedules(DivisionTxt1, CourtTxt1, statusTxt1, courtList, GuiZeTxt1, "", courtId, starTime, QdsTxt1, LocationTxt, ZrsTxt1, teamList);
                // Logs the list before the new or edited entry is applied.
                Log.d("==================2", scheduleList.toString());
                // In "modify" mode the entry at index scheduleIndex is replaced. Otherwise the new schedule
                // is appended to the list that came in as "saiCheng".
                if (("modify".equals(myIntent))) {
                    scheduleList.set(scheduleIndex, schedules);
                } else {
                    scheduleList.add(schedules);
                }
                // The new entry's half courts are also sent on their own as "half", beside the
                // full list in "data".
                String halfCourtsJson = new Gson().toJson(schedules.getHalf_courts());
                String schedulesJson = new Gson().toJson(scheduleList);
                Intent shuan = new Intent(AddScheduleActivity.this, CreateLeagueActivity.class);
                shuan.putExtra("data", schedulesJson);
                // The index is passed on unchanged, so it is still -1 when no "test" extra came
                // in.
                shuan.putExtra("test", scheduleIndex);
                shuan.putExtra("courtId", courtId);
                shuan.putExtra("half", halfCourtsJson);
                // With FLAG_ACTIVITY_CLEAR_TOP, if CreateLeagueActivity is already in the task,
                // the activities above it, this one included, are cleared.
                shuan.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(shuan);

                Toast.show("赛程创建成功");


                break;


        }
    }


    /**
     * Only delegates to the default back handling.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * Only the left back image, registered with id R.id.left in initView, has a case; it closes
     * the screen.
     */
    @Override
    public void TitleClickListener(ViewGroup group, View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;

        }
    }

    // 初始化时间控件
    private void initDatePicker() {
        // Uses the same "yyyy-MM-dd HH:mm" pattern as the picker, so the split below yields a date
        // and an HH:mm time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

        String now = sdf.format(new Date());
        String command[] = now.split(" ");
        // Fills the current time only when initView left the date empty, so a prefilled entry
        // keeps its own date and time.
        if (TextUtils.isEmpty(matchTxt.getText())) {
            matchTxt.setText(command[0]);
            StartTimeTxt.setText(command[1]);
        }
        // The picker returns the same "date time" string; it is split the same way into the date
        // and time fields. The bounds are given in the required pattern.
        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                String command[] = time.split(" ");
                matchTxt.setText(command[0]);
                StartTimeTxt.setText(command[1]);
            }
        }, "2017-01-01 00:00", "2050-12-31 00:00"); // 初始化日期格式请用：yyyy-MM-dd HH:mm
        customDatePicker1.showSpecificTime(true); // 显示时和分
        customDatePicker1.setIsLoop(true); // 允许循环滚动


    }

    /**
     * Shows a bottom dialog with two choices for the registration status and a cancel button.
     */
    private void showScheduleSetting() {
        final AlertDialog ad = new AlertDialog.Builder(this).create();
        // show() is called before setContentView so that the custom layout replaces the alert's
        // default content, not the other way round.
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.schedule_view);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0; // 新位置X坐标
        // A y offset equal to the display height pushes the dialog towards the bottom of the
        // screen.
        lp.y = getWindowManager().getDefaultDisplay().getHeight(); // 新位置Y坐标
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度

        // Applies the changed position and size to the dialog that is already showing.
        ad.onWindowAttributesChanged(lp);
        final TextView boyText = (TextView) window.findViewById(R.id.boyText);
        final TextView girlText = (TextView) window.findViewById(R.id.girlText);
        final TextView btn_cancel = (TextView) window.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
        // Puts the option's own label into statusTxt and stores "1", which initView maps back to 是
        // the next time the form opens.
        boyText.setOnClickListener(new View.OnClickListener() {

                                       @Override
                                       public void onClick(View v) {
                                           statusTxt.setText(boyText.getText().toString().trim());
                                           ClientAppInfo.getInstance().setViewType("1");
                                           ad.dismiss();


                                       }
                                   }
        );

        // Same as the first option, but stores "2", which initView restores as 否.
        girlText.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            statusTxt.setText(girlText.getText().toString().trim());
                                            ClientAppInfo.getInstance().setViewType("2");
                                            ad.dismiss();


                                        }
                                    }
        );


    }


}

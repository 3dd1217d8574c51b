/*
 * Shows a fixed set of tappable region rows and, when one is tapped, opens CityActivity with that
 * row's displayed text and a flag passed through from the host activity. onCreateView inflates
 * fragment_region once and hands the root to initView. initView reads the flag from the host
 * activity's launch Intent, makes this fragment the click listener of each row container, and
 * keeps the TextView paired with each container. onClick maps the tapped container's id to its
 * paired TextView and builds the outgoing Intent, so it relies on initView having filled the flag
 * and the TextView fields first.
 */
package com.evtetec.golf.module.macth.createpk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.golf.R;
import com.evtetec.golf.module.macth.createpk.activity.CityActivity;
import com.dalvitec.data.base.ui.fragment.BaseFragment;

/**
 * Acts as its own OnClickListener, so one switch in onClick serves every row container instead of
 * one listener object per container.
 */
public class RegionFragment extends BaseFragment implements View.OnClickListener {

  /**
   * Root view kept across onCreateView calls; once it is set, later calls return it without
   * inflating again, so initView and the flag lookup run only once per fragment instance.
   */
  private View view;
  /**
   * Value of the host activity's "flag" extra, captured in initView and copied unchanged into each
   * Intent built in onClick; it is null when the launching Intent had no such extra, and that null
   * is forwarded as is.
   */
  private String flag;
  private LinearLayout BeiJingLayout;
  /**
   * Each XxxText field is the TextView paired with the XxxLayout id of the same prefix; onClick
   * reads its text at tap time, so whatever string the layout shows is what CityActivity receives.
   */
  private TextView BeiJingText;
  private LinearLayout ShangHaiLayout;
  private TextView ShangHaiText;
  private LinearLayout GuangDongLayout;
  private TextView GuangDongText;
  private LinearLayout HaiNanLayout;
  private TextView HaiNanText;
  private LinearLayout AnHuiLayout;
  private TextView AnHuiText;
  private LinearLayout AoMenLayout;
  private TextView AoMenText;
  private LinearLayout FuJianLayout;
  private TextView FuJianText;
  private LinearLayout GuangXiLayout;
  private TextView GuangXiText;
  private LinearLayout GuiZhouLayout;
  private TextView GuiZhouText;
  private LinearLayout GanSuLayout;
  private TextView GanSuText;
  private LinearLayout GuangZhouLayout;
  private TextView GuangZhouText;
  private LinearLayout HuBeiLayout;
  private TextView HuBeiText;
  private LinearLayout HeiLongJiangLayout;
  private TextView HeiLongJiangText;
  private LinearLayout HeBeiLayout;
  private TextView HeBeiText;
  private LinearLayout HuNanLayout;
  private TextView HuNanText;
  private LinearLayout HeNanLayout;
  private TextView HeNanText;
  private LinearLayout JiangXiLayout;
  private TextView JiangXiText;
  private LinearLayout JiangSuLayout;
  private TextView JiangSuText;
  private LinearLayout JiLinLayout;
  private TextView JiLinText;
  private LinearLayout LiaoNingLayout;
  private TextView LiaoNingText;
  private LinearLayout NeiMengGuLayout;
  private TextView NeiMengGuText;
  private LinearLayout NingXiaLayout;
  private TextView NingXiaText;
  private LinearLayout QingHaiLayout;
  private TextView QingHaiText;
  private LinearLayout ShanDongLayout;
  private TextView ShanDongText;
  private LinearLayout ShanXiLayout;
  private TextView ShanXiText;
  private LinearLayout SiChuanLayout;
  private TextView SiChuanText;
  private LinearLayout SenXiLayout;
  private TextView SenXiText;
  private LinearLayout TianJingLayout;
  private TextView TianJingText;
  private LinearLayout TaiWangLayout;
  private TextView TaiWangText;
  private LinearLayout XinJiangLayout;
  private TextView XinJiangText;
  private LinearLayout XiGangLayout;
  private TextView XiGangText;
  private LinearLayout YunNanLayout;
  private TextView YunNanText;
  private LinearLayout ZheJiangLayout;
  private TextView ZheJiangText;
  private LinearLayout ChongQingLayout;
  private TextView ChongQingText;

  /**
   * Returns the cached root when it exists, so a later call by the framework for the same fragment
   * instance reuses the same hierarchy and the listeners already set on it rather than building
   * new ones.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
    if (view == null) {
      // attachToRoot is false because the container attaches the returned view itself; passing
      // group still lets the layout's root take layout parameters suited to that container.
      view = inflater.inflate(R.layout.fragment_region, group, false);
      // Runs only on this first inflation; every findViewById in initView depends on view being
      // the freshly inflated fragment_region hierarchy.
      initView(view);
    }
    return view;
  }

  /**
   * Every id below must exist in fragment_region: a missing container id makes its
   * setOnClickListener call throw a NullPointerException here, and a missing text id leaves the
   * field null, so the matching case in onClick throws instead.
   */
  private void initView(View view) {
    // getActivity() must be non-null, which holds while onCreateView runs on an attached fragment;
    // the flag is read only this once, so a later change to the activity's Intent is not picked
    // up.
    flag = getActivity().getIntent().getStringExtra("flag");
    // The listener goes on the container, not on the TextView, so the whole row is tappable and
    // the id onClick switches on is the container id.
    view.findViewById(R.id.BeiJingLayout).setOnClickListener(this);
    // The cast is needed because findViewById returns a plain View here; if the id names an
    // element that is not a TextView, the cast throws ClassCastException while the view is being
    // set up.
    BeiJingText = (TextView) view.findViewById(R.id.BeiJingText);
    view.findViewById(R.id.ShangHaiLayout).setOnClickListener(this);
    ShangHaiText = (TextView) view.findViewById(R.id.ShangHaiText);
    view.findViewById(R.id.GuangDongLayout).setOnClickListener(this);
    GuangDongText = (TextView) view.findViewById(R.id.GuangDongText);
    view.findViewById(R.id.HaiNanLayout).setOnClickListener(this);
    HaiNanText = (TextView) view.findViewById(R.id.HaiNanText);
    view.findViewById(R.id.AnHuiLayout).setOnClickListener(this);
    AnHuiText = (TextView) view.findViewById(R.id.AnHuiText);
    view.findViewById(R.id.AoMenLayout).setOnClickListener(this);
    AoMenText = (TextView) view.findViewById(R.id.AoMenText);
    view.findViewById(R.id.FuJianLayout).setOnClickListener(this);
    FuJianText = (TextView) view.findViewById(R.id.FuJianText);
    view.findViewById(R.id.GuangXiLayout).setOnClickListener(this);
    GuangXiText = (TextView) view.findViewById(R.id.GuangXiText);
    view.findViewById(R.id.GuiZhouLayout).setOnClickListener(this);
    GuiZhouText = (TextView) view.findViewById(R.id.GuiZhouText);
    view.findViewById(R.id.GanSuLayout).setOnClickListener(this);
    GanSuText = (TextView) view.findViewById(R.id.GanSuText);
    view.findViewById(R.id.GuangZhouLayout).setOnClickListener(this);
    GuangZhouText = (TextView) view.findViewById(R.id.GuangZhouText);
    view.findViewById(R.id.HuBeiLayout).setOnClickListener(this);
    HuBeiText = (TextView) view.findViewById(R.id.HuBeiText);
    view.findViewById(R.id.HeiLongJiangLayout).setOnClickListener(this);
    HeiLongJiangText = (TextView) view.findViewById(R.id.HeiLongJiangText);
    view.findViewById(R.id.HeBeiLayout).setOnClickListener(this);
    HeBeiText = (TextView) view.findViewById(R.id.HeBeiText);
    view.findViewById(R.id.HuNanLayout).setOnClickListener(this);
    HuNanText = (TextView) view.findViewById(R.id.HuNanText);
    view.findViewById(R.id.HeNanLayout).setOnClickListener(this);
    HeNanText = (TextView) view.findViewById(R.id.HeNanText);
    view.findViewById(R.id.JiangXiLayout).setOnClickListener(this);
    JiangXiText = (TextView) view.findViewById(R.id.JiangXiText);
    view.findViewById(R.id.JiangSuLayout).setOnClickListener(this);
    JiangSuText = (TextView) view.findViewById(R.id.JiangSuText);
    view.findViewById(R.id.JiLinLayout).setOnClickListener(this);
    JiLinText = (TextView) view.findViewById(R.id.JiLinText);
    view.findViewById(R.id.LiaoNingLayout).setOnClickListener(this);
    LiaoNingText = (TextView) view.findViewById(R.id.LiaoNingText);
    view.findViewById(R.id.NeiMengGuLayout).setOnClickListener(this);
    NeiMengGuText = (TextView) view.findViewById(R.id.NeiMengGuText);
    view.findViewById(R.id.NingXiaLayout).setOnClickListener(this);
    NingXiaText = (TextView) view.findViewById(R.id.NingXiaText);
    view.findViewById(R.id.QingHaiLayout).setOnClickListener(this);
    QingHaiText = (TextView) view.findViewById(R.id.QingHaiText);
    view.findViewById(R.id.ShanDongLayout).setOnClickListener(this);
    ShanDongText = (TextView) view.findViewById(R.id.ShanDongText);
    view.findViewById(R.id.ShanXiLayout).setOnClickListener(this);
    ShanXiText = (TextView) view.findViewById(R.id.ShanXiText);
    view.findViewById(R.id.SiChuanLayout).setOnClickListener(this);
    SiChuanText = (TextView) view.findViewById(R.id.SiChuanText);
    view.findViewById(R.id.SenXiLayout).setOnClickListener(this);
    SenXiText = (TextView) view.findViewById(R.id.SenXiText);
    view.findViewById(R.id.TianJingLayout).setOnClickListener(this);
    TianJingText = (TextView) view.findViewById(R.id.TianJingText);
    view.findViewById(R.id.TaiWangLayout).setOnClickListener(this);
    TaiWangText = (TextView) view.findViewById(R.id.TaiWangText);
    view.findViewById(R.id.XinJiangLayout).setOnClickListener(this);
    XinJiangText = (TextView) view.findViewById(R.id.XinJiangText);
    view.findViewById(R.id.XiGangLayout).setOnClickListener(this);
    XiGangText = (TextView) view.findViewById(R.id.XiGangText);
    view.findViewById(R.id.YunNanLayout).setOnClickListener(this);
    YunNanText = (TextView) view.findViewById(R.id.YunNanText);
    view.findViewById(R.id.ZheJiangLayout).setOnClickListener(this);
    ZheJiangText = (TextView) view.findViewById(R.id.ZheJiangText);
    // Adding a row needs three matching edits: a line pair here, a TextView field, and a case in
    // onClick keyed by the new container id. Skipping the case leaves the row clickable but with
    // no effect.
    view.findViewById(R.id.ChongQingLayout).setOnClickListener(this);
    ChongQingText = (TextView) view.findViewById(R.id.ChongQingText);
  }

  /**
   * Dispatches on the tapped view's id; every case performs the same four steps and differs only
   * in which TextView supplies the "province" extra. An id that matches no case leaves the switch
   * without starting anything.
   */
  @Override
  public void onClick(View v) {
    // Stays null unless a case matches; each matching case assigns a new Intent, so no extras
    // carry over from an earlier tap.
    Intent intent = null;
    // Case labels on R.id values compile only while those ids are constant expressions, as Java
    // requires for switch labels.
    switch (v.getId()) {
      case R.id.BeiJingLayout:
        intent = new Intent(getActivity(), CityActivity.class);
        // Sends the text as shown, not the id or the field name; whatever string BeiJingText
        // displays at this moment, including any surrounding whitespace it holds, reaches
        // CityActivity unchanged under "province".
        intent.putExtra("province", BeiJingText.getText().toString());
        // Forwards the value captured in initView, so CityActivity sees the same flag that
        // launched this fragment's activity, or null if there was none.
        intent.putExtra("flag", flag);
        // Starts CityActivity without finishing the host activity; this fragment and its cached
        // view remain in place underneath.
        startActivity(intent);
        break;
      case R.id.ShangHaiLayout:
        intent = new Intent(getActivity(), CityActivity.class);
        intent.putExtra("province", ShangHaiText.getText().toString());
        intent.putExtra("flag", flag);
        startActivity(intent);
        break;
      case R.id.GuangDongLayout:
        intent = new Intent(getActivity(), CityActivity.class);
        intent.putExtra("province", GuangDongText.getText().toString());
        intent.putExtra("flag", flag);
        startActivity(intent);
        break;
      case R.id.HaiNanLayout:
        intent = new Intent(getActivity(), CityActivity.class);
        intent.putExtra("province", HaiNanText.getText().toString());
        intent.putExtra("flag", flag);
        startActivity(intent);
        break;
      case R.id.AnHuiLayout:
        intent = new Intent(getActivity(), CityActivity.class);
        intent.putExtra("province", AnHuiText.getText().toString());
        intent.putExtra("flag", flag);
        startActivity(intent);
        break;
      case R.id.AoMenLayout:
        intent = new Intent(getActivity(), CityActivity.class);
        intent.putExtra("province", AoMenText.getText().toString());
        intent.putExtra("flag", flag);
        startActivity(intent);
        break;
      case R.id.FuJianLayout:
        intent = new Intent(getActivity(), CityActivity.class);
        intent.putExtra("province", FuJianText.getText().toString());
        intent.putExtra("flag", flag);
        startActivity(intent);
        break;
      case R.id.GuangXiLayout:
        intent = new Intent(getActivity(), CityActivity.class);
        intent.putExtra("province", GuangXiText.getText().toString());
        intent.putExtra("flag", flag);
        startActivity(intent);
        break;
      case R.id.GuiZhouLayout:
        intent = new Intent(getActivity(), CityActivity.class);
        intent.putExtra("province", GuiZhouText.getText().toString());
        intent.putExtra("flag", flag);
        startActivity(intent);
        break;
      case R.id.GanSuLayout:
        intent = new Intent(getActivity(), CityActivity.class);
        intent.putExtra("province", GanSuText.getText().toString());
        intent.putExtra("flag", flag);
        startActivity(intent);
        break;
      case R.id.GuangZhouLayout:
        intent = new Intent(getActivity(), CityActivity.class);
        intent.putExtra("province", GuangZhouText.getText().toString());
        intent.putExtra("flag", flag);
        startActivity(intent);
        break;
      case R.id.HuBeiLayout:
        intent = new Intent(getActivity(), CityActivity.class);
        intent.putExtra("province", HuBeiText.getText().toString());
        intent.putExtra("flag", flag);
        startActivity(intent);
        break;
      case R.id.HeiLongJiangLayout:
        intent = new Intent(getActivity(), CityActivity.class);
        intent.putExtra("province", HeiLongJiangText.getText().toString());
        intent.putExtra("flag", flag);
        startActivity(intent);
        break;
      case R.id.HeBeiLayout:
        intent = new Intent(getActivity(), CityActivity.class);
        intent.putExtra("province", HeBeiText.getText().toString());
        intent.putExtra("flag", flag);
        startActivity(intent);
        break;
      case R.id.HuNanLayout:
        intent = new Intent(getActivity(), CityActivity.class);
        intent.putExtra("province", HuNanText.getText().toString());
        intent.putExtra("flag", flag);
        startActivity(intent);
        break;
      case R.id.HeNanLayout:
        intent = new Intent(getActivity(), CityActivity.class);
        intent.putExtra("province", HeNanText.getText().toString());
        intent.putExtra("flag", flag);
        startActivity(intent);
        break;
      case R.id.JiangXiLayout:
        intent = new Intent(getActivity(), CityActivity.class);
        intent.putExtra("province", JiangXiText.getText().toString());
        intent.putExtra("flag", flag);
        startActivity(intent);
        break;
      case R.id.JiangSuLayout:
        intent = new Intent(getActivity(), CityActivity.class);
        intent.putExtra("province", JiangSuText.getText().toString());
        intent.putExtra("flag", flag);
        startActivity(intent);
        break;
      case R.id.JiLinLayout:
        intent = new Intent(getActivity(), CityActivity.class);
        intent.putExtra("province", JiLinText.getText().toString());
        intent.putExtra("flag", flag);
        startActivity(intent);
        break;
      case R.id.LiaoNingLayout:
        intent = new Intent(getActivity(), CityActivity.class);
        intent.putExtra("province", LiaoNingText.getText().toString());
        intent.putExtra("flag", flag);
        startActivity(intent);
        break;
      case R.id.NeiMengGuLayout:
        intent = new Intent(getActivity(), CityActivity.class);
        intent.putExtra("province", NeiMengGuText.getText().toString());
        intent.putExtra("flag", flag);
        startActivity(intent);
        break;
      case R.id.NingXiaLayout:
        intent = new Intent(getActivity(), CityActivity.class);
        intent.putExtra("province", NingXiaText.getText().toString());
        intent.putExtra("flag", flag);
        startActivity(intent);
        break;
      case R.id.QingHaiLayout:
        intent = new Intent(getActivity(), CityActivity.class);
        intent.putExtra("province", QingHaiText.getText().toString());
        intent.putExtra("flag", flag);
        startActivity(intent);
        break;
      case R.id.ShanDongLayout:
        intent = new Intent(getActivity(), CityActivity.class);
        intent.putExtra("province", ShanDongText.getText().toString());
        intent.putExtra("flag", flag);
        startActivity(intent);
        break;
      // Trace: a tap on the container with id ShanXiLayout matches here, reads ShanXiText at that
      // moment, and launches CityActivity with that text as "province" plus the stored flag. The
      // SenXiLayout case below reads its own TextView, so the two rows never share a value.
      case R.id.ShanXiLayout:
        intent = new Intent(getActivity(), CityActivity.class);
        intent.putExtra("province", ShanXiText.getText().toString());
        intent.putExtra("flag", flag);
        startActivity(intent);
        break;
      case R.id.SiChuanLayout:
        intent = new Intent(getActivity(), CityActivity.class);
        intent.putExtra("province", SiChuanText.getText().toString());
        intent.putExtra("flag", flag);
        startActivity(intent);
        break;
      case R.id.SenXiLayout:
        intent = new Intent(getActivity(), CityActivity.class);
        intent.putExtra("province", SenXiText.getText().toString());
        intent.putExtra("flag", flag);
        startActivity(intent);
        break;
      case R.id.TianJingLayout:
        intent = new Intent(getActivity(), CityActivity.class);
        intent.putExtra("province", TianJingText.getText().toString());
        intent.putExtra("flag", flag);
        startActivity(intent);
        break;
      case R.id.TaiWangLayout:
        intent = new Intent(getActivity(), CityActivity.class);
        intent.putExtra("province", TaiWangText.getText().toString());
        intent.putExtra("flag", flag);
        startActivity(intent);
        break;
      case R.id.XinJiangLayout:
        intent = new Intent(getActivity(), CityActivity.class);
        intent.putExtra("province", XinJiangText.getText().toString());
        intent.putExtra("flag", flag);
        startActivity(intent);
        break;
      case R.id.XiGangLayout:
        intent = new Intent(getActivity(), CityActivity.class);
        intent.putExtra("province", XiGangText.getText().toString());
        intent.putExtra("flag", flag);
        startActivity(intent);
        break;
      case R.id.YunNanLayout:
        intent = new Intent(getActivity(), CityActivity.class);
        intent.putExtra("province", YunNanText.getText().toString());
        intent.putExtra("flag", flag);
        startActivity(intent);
        break;
      case R.id.ZheJiangLayout:
        intent = new Intent(getActivity(), CityActivity.class);
        intent.putExtra("province", ZheJiangText.getText().toString());
        intent.putExtra("flag", flag);
        startActivity(intent);
        break;
      // Last case; like the others it ends in break, which keeps control from falling into any
      // label added after it.
      case R.id.ChongQingLayout:
        intent = new Intent(getActivity(), CityActivity.class);
        intent.putExtra("province", ChongQingText.getText().toString());
        intent.putExtra("flag", flag);
        startActivity(intent);
        break;
    }
  }
}

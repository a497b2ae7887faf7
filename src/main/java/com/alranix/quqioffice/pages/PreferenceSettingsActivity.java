/*
 * Settings page with two switches, one for whether the personal page is open and one for app
 * notifications. Both are stored in AppPreferences. initView has to run before setupListeners: it
 * finds the switches and sets them from the stored values, and setupListeners then attaches
 * listeners to those same fields. Each toggle writes its new state straight back to preferences,
 * with no confirmation or server call.
 */
package com.alranix.quqioffice.pages;

import android.widget.CompoundButton;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.kyleduo.switchbutton.SwitchButton;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.util.AppPreferences;

@Route(path = "/app/preferenceSettingPage")
public class PreferenceSettingsActivity extends BaseActivity {

  private SwitchButton pageSwitch;
  private SwitchButton notifySwitch;

  @Override protected int getLayoutId() {
    return R.layout.preference_settings_layout;
  }

  @Override protected void initView() {
    toolbar.setTitle("偏好设置");
     pageSwitch = findViewById(R.id.sb_open_page_switch);
     notifySwitch = findViewById(R.id.sb_notify_switch);
     // Setting the state here, before the listeners exist, means loading the stored values does
     // not write them back.
     pageSwitch.setChecked(AppPreferences.getInstance().isPersonalPageOpen());
     notifySwitch.setChecked(AppPreferences.getInstance().isAppNotifyEnabled());
  }

  @Override protected void initData() {

  }

  /**
   * Each change is saved at once. Toggling a switch twice simply stores the last state.
   */
  @Override protected void setupListeners() {
    pageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPreferences.getInstance().setPersonalPageOpen(isChecked);
      }
    });
    notifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPreferences.getInstance().setAppNotifySwitch(isChecked);
      }
    });
  }
}

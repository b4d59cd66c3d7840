/*
 * Shows the settings screen: the version name read from stored preferences, a fixed title, and two
 * rows that open the user agreement and privacy policy pages in the in-app web view. Clicks are
 * bound through xUtils @Event annotations, not setOnClickListener.
 */
package com.belbetix.xianyue.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belbetix.xianyue.R;
import com.belbetix.xianyue.base.XY_BaseActivity;
import com.belbetix.xianyue.manager.XY_SharePManager;
import com.belbetix.xianyue.utils.XY_UIHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.xy_activity_setting)
public class XY_SettingActivity extends XY_BaseActivity {

  @ViewInject(R.id.tv_tool_bar_title) private TextView textTitle;
  @ViewInject(R.id.three_version) TextView textVersionName;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String vn = XY_SharePManager.getInstance().getVn();
    textVersionName.setText(vn);
    textTitle.setText(R.string.setting);
  }

  @Event(value = { R.id.iv_general_bar_back }) private void onBack(View v) {
    finish();
  }

  /**
   * Both agreement rows share this handler; the clicked view's id picks which page URL goes to the
   * web view launcher. Ids that are not listed are ignored.
   */
  @Event(value = {
      R.id.layout_user_agreement, R.id.layout_private_agreement
  }, type = View.OnClickListener.class) private void tabClick(View v) {
    switch (v.getId()) {
      case R.id.layout_user_agreement:
        XY_UIHelper.getInstance().toWebViewActivity(this, "http://toolapi.example/agreement/userAgreement?sysname=xianyue");
        break;
      case R.id.layout_private_agreement:
        XY_UIHelper.getInstance().toWebViewActivity(this, "http://toolapi.example/agreement/privacy?sysname=xianyue");
        break;
    }
  }
}

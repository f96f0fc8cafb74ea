/*
 * Acts as the launch screen. A saved non-empty login_id skips straight to OpenActivity1. Otherwise
 * the form waits for a phone number, stores the login and user info, and then does the same. The
 * activity registers with MyApplication first so a later exit finishes it too, and it reports page
 * start and end to MobclickAgent around resume and pause.
 */
package com.zalnofen.threeDAppStore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalnofen.Store3D.R;
import com.umeng.analytics.MobclickAgent;
import com.belmedex.model.MyApplication;

/**
 * 登录页面（应用入口）
 */
public class RegiestActivity extends Activity {

	private EditText et_phone, et_pwd;
	private Button btn_login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);

		// 已登录则直接进入主菜单
		SharedPreferences login = getSharedPreferences("Login", Context.MODE_PRIVATE);
		// With an empty default, a missing key counts as logged out; any saved id, even one
		// character, counts as logged in.
		if (login.getString("login_id", "").length() > 0) {
			openMain();
			return;
		}

		setContentView(R.layout.activity_regiest);
		et_phone = findViewById(R.id.et_phone);
		et_pwd = findViewById(R.id.et_pwd);
		btn_login = findViewById(R.id.btn_login);
		btn_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String phoneNum = et_phone.getText().toString().trim();
				// trim makes whitespace-only input stop here too; the password is not checked and
				// may be empty.
				if (phoneNum.equals("")) {
					Toast.makeText(RegiestActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
					return;
				}
				Editor editor = getSharedPreferences("Login", Context.MODE_PRIVATE).edit();
				editor.putString("login_id", phoneNum);
				editor.putString("login_pwd", et_pwd.getText().toString());
				// commit writes before it returns, so the values are in place before openMain
				// starts the next screen.
				editor.commit();
				Editor userInfo = getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit();
				userInfo.putString("loginMode", "phone");
				userInfo.putString("phoneNum", phoneNum);
				userInfo.commit();
				openMain();
			}
		});
	}

	private void openMain() {
		Intent intent = new Intent(RegiestActivity.this, OpenActivity1.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
}

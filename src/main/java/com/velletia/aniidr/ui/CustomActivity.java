/*
 * Starts ControlService through ControlService.startIfNotRunning, then finishes inside onCreate
 * without setting any layout.
 */
package com.velletia.aniidr.ui;

import android.os.Bundle;

import com.velletia.aniidr.base.BaseActivity;
import com.velletia.aniidr.service.ControlService;

/**
 * 从其他地方需要启动 ControlService引导Activity
 */

public class CustomActivity extends BaseActivity {


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ControlService.startIfNotRunning(this);
    finish();
  }

}

package com.valdevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dranolia.driver.R;
import com.valdevia.android.permission.api.IPermissionService;

import unnamed.ServiceLocator;

/**
 * The privacy gate: shows the app name and the consent text; agreeing stores the consent and opens
 * the main screen.
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        findViewById(R.id.agree).setOnClickListener(v -> {
            ServiceLocator.get(IPermissionService.class).agreePrivacy();
            startActivity(new Intent(this, NewMapActivity.class));
            finish();
        });
    }
}

package com.samsung.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** The radio version's splash: shows its logo while Main starts with the same action and categories. */
public class MainSplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_splash);
        Intent main = new Intent(getIntent()).setClass(this, Main.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(main);
        finish();
    }
}

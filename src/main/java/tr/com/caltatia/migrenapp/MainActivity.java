/*
 * Welcome screen whose three buttons each open one account screen. onCreate has to set the layout
 * before open looks the buttons up. Each click starts its screen on top of this one, which stays
 * beneath it.
 */
package tr.com.caltatia.migrenapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Welcome screen for a visitor with no stored user: leads to e-mail login, AO login and
 * registration.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        open(R.id.buttonMainLogin, LoginActivity.class);
        open(R.id.buttonMainAoLogin, LoginAoActivity.class);
        open(R.id.buttonMainRegister, RegisterActivity.class);
    }

    /**
     * Binds one button id to one screen class. The class is final so the anonymous listener can
     * capture it. An id missing from activity_main would make findViewById return null here.
     */
    private void open(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }
}

/*
 * Entry screen: starts attribution tracking through AppsFlyerLib with a key from string resources
 * and puts a new LessonsFragment into the container. It tells the Appodeal library about each
 * resume for banner ads, and answers Back with a quit dialog instead of closing.
 */
package xyz.seltalor.drawme.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.appodeal.ads.Appodeal;
import com.appsflyer.AppsFlyerLib;

import xyz.seltalor.drawme.R;

public class LessonsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lessons);
        AppsFlyerLib.getInstance().startTracking(this.getApplication(), getString(R.string.appsflyer_dev_key));
        instantiateFragment();

    }

    private void instantiateFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, LessonsFragment.newInstance()).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        Appodeal.onResume(this, Appodeal.BANNER);
    }

    @Override
    public void onBackPressed() {
        showQuitDialog();
    }

    private void showQuitDialog() {
        QuitDialogFragment.newInstance().show(getSupportFragmentManager(), QuitDialogFragment.TAG);
    }
}

// Stand-in for the Wearable UI library's ConfirmationActivity (not served by any registry): shows
// a short confirmation, then finishes.
package android.support.wearable.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

public class ConfirmationActivity extends Activity {

    public static final String EXTRA_ANIMATION_TYPE = "animation_type";
    public static final int OPEN_ON_PHONE_ANIMATION = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        // The text is fixed by animation type here; the library's class plays an animation and
        // shows the EXTRA_MESSAGE text.
        message.setText(getIntent().getIntExtra(EXTRA_ANIMATION_TYPE, 0) == OPEN_ON_PHONE_ANIMATION
                ? "Ouvert sur le téléphone" : "OK");
        setContentView(message);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1500);
    }
}

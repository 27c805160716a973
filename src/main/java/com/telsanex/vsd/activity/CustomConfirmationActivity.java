/*
 * A confirmation screen that opens with no transition animation, because it passes zero for both
 * animations right after the base setup.
 */
package com.telsanex.vsd.activity;

import android.os.Bundle;
import android.support.wearable.activity.ConfirmationActivity;

public class CustomConfirmationActivity extends ConfirmationActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
    }
}

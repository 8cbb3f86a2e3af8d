// Stand-in for the Helpshift SDK's support screens: a plain screen showing the FAQs or the
// conversation (with no way to write while contact-us is off). The delegate hears that the session
// began when it opens and ended when it closes.
package com.helpshift.support;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class SupportActivity extends Activity {

    static final String CONVERSATION = "conversation";
    static final String ENABLE_CONTACT_US = "enableContactUs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        if (!getIntent().getBooleanExtra(CONVERSATION, false)) {
            text.setText("FAQs");
        } else if (getIntent().getSerializableExtra(ENABLE_CONTACT_US) == m.b.b) {
            text.setText("Conversation (muted)");
        } else {
            text.setText("Conversation");
        }
        setContentView(text);
        if (j.delegate != null) j.delegate.a();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (j.delegate != null) j.delegate.b();
    }
}

// Stand-in for the Facebook SDK's share dialog (com.facebook.share.widget.ShareDialog): the local user
// shares the link (kept in shared, in order); its caller registers no callback, so no result goes back.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog {
    public enum Mode {
        AUTOMATIC
    }

    public static final List<ShareLinkContent> shared = new ArrayList<>();

    public ShareDialog(Activity activity) {
    }

    public void show(ShareLinkContent content, Mode mode) {
        shared.add(content);
    }
}

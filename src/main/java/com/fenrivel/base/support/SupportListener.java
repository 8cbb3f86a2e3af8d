/*
 * Receives show, hide and unread-count events relayed by HelpshiftDelegate.
 */
package com.fenrivel.base.support;

public interface SupportListener {

    void onShown();
    void onHidden();
    void onUnreadCountChanged(int count);

}

package com.fenrivel.base.support;

/**
 * The support actions the page can ask for, as HelpshiftBridge maps them.
 */
public enum HelpshiftBridgeAction {
    /**
     * HelpshiftBridge maps these names, so keep it in step when renaming a constant.
     */
    ShowFAQs,
    ShowConversation,
    GetUnreadMessagesCount
}

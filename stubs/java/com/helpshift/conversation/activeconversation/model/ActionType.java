// Stand-in for the Helpshift SDK's action type (the kind of action a support message carries), named
// in the delegate callback j.e_2.f.
package com.helpshift.conversation.activeconversation.model;

public enum ActionType {
}

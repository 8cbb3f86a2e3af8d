// Stand-in for the Helpshift SDK's reason a user's authentication failed, named in the delegate
// callback j.e_2.h.
package com.helpshift.delegate;

public enum AuthenticationFailureReason {
}

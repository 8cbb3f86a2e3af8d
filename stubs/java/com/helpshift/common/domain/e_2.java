// Stand-in for the Helpshift SDK internal event bus: the poller sync
// classes only pass it along.
package com.helpshift.common.domain;

public class e_2 {
}

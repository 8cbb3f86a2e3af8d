// Stand-in for the Helpshift SDK's support options (com.helpshift.support.m): m.b says when the
// support screen offers a way to contact the desk; b is never (the conversation opens muted).
package com.helpshift.support;

public class m {

    public enum b {
        b
    }
}

package com.fenrivel.base.network;

/*
 * Http asynchronous request callback interface
 */
public interface RequestCallback
{
    /**
     * Either argument may be null: code when no response arrived, and body when the response was
     * empty or could not be read.
     */
    public void onResult(Integer code, String body, Exception ex);
}

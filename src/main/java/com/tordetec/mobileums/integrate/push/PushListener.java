/*
 * Single-method callback that takes a string argument named ip.
 */
package com.tordetec.mobileums.integrate.push;

public interface PushListener
{
    void onRegisterComplete(String ip);
}

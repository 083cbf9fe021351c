/*
 * Wraps JPushInterface for one application context: it reads the registration id, sets or deletes
 * the alias, and adds or removes the account as a tag. Each change request carries a new sequence
 * number from one atomic counter.
 */
package com.ralrorix.common.c;

import android.content.Context;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import cn.jpush.android.api.JPushInterface;

/**
 * Drives the push SDK for the app: registration id, alias, and the account bound as the device's tag.
 */
public class PushAgent {
    private final Context context;
    /**
     * The SDK takes a sequence number with each request; incrementAndGet gives a distinct one per
     * call, starting at 1, even across threads.
     */
    private final AtomicInteger sequence = new AtomicInteger();

    /**
     * Package-private: SdkInitHelper.init creates it with the application context.
     */
    PushAgent(Context context) {
        this.context = context;
    }

    public String getRegistrationId() {
        return JPushInterface.getRegistrationID(context);
    }

    public void setAlias(String alias) {
        JPushInterface.setAlias(context, sequence.incrementAndGet(), alias);
    }

    public void unsetAlias(String alias) {
        JPushInterface.deleteAlias(context, sequence.incrementAndGet());
    }

    public void setAccount(String account) {
        JPushInterface.addTags(context, sequence.incrementAndGet(), Collections.singleton(account));
    }

    public void unsetAccount(String account) {
        JPushInterface.deleteTags(context, sequence.incrementAndGet(), Collections.singleton(account));
    }
}

// Stand-in for Google Analytics' exception parser (obfuscated name i): describes a throwable
// as "Class: message {thread}".
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collection;

public class i {
    public i(Context context, Collection<String> packages) {
    }

    public String a(String threadName, Throwable t) {
        String text = t.getClass().getSimpleName();
        if (t.getMessage() != null) {
            text += ": " + t.getMessage();
        }
        return text + " {" + threadName + "}";
    }
}

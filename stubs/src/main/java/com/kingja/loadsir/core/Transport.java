// Stand-in for LoadSir, which no registry serves.
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;

/** Stand-in for LoadSir's Transport: changes a callback's page view (icon, text...). */
public interface Transport {
    void order(Context context, View view);
}

/*
 * Looks up views by id in an activity or a view and casts them to the caller's expected view type.
 */
package com.velrorio.pay.utils.ui;

import android.app.Activity;
import android.view.View;

public class ViewFinder {
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int id) {
        // The cast is unchecked, so a wrong type only fails where the caller uses the result.
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View view, int id) {
        return (T) view.findViewById(id);
    }
}

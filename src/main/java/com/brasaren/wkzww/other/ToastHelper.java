/*
 * Shows toasts through ToastUtils after first giving its default maker the text color of a stock
 * platform toast. Each show method repeats that color step before showing.
 */
package com.brasaren.wkzww.other;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;

public class ToastHelper {
    public static void showLongToast(CharSequence msg) {
        ToastUtils.getDefaultMaker().setTextColor(getToastTextColor());
        ToastUtils.showLong(msg);
    }

    public static void showLongToastRes(int resId) {
        ToastUtils.getDefaultMaker().setTextColor(getToastTextColor());
        ToastUtils.showLong(resId);
    }

    public static void showShortToast(CharSequence msg) {
        ToastUtils.getDefaultMaker().setTextColor(getToastTextColor());
        ToastUtils.showShort(msg);
    }

    public static void showShortToastRes(int resId) {
        ToastUtils.getDefaultMaker().setTextColor(getToastTextColor());
        ToastUtils.showShort(resId);
    }

    /**
     * Builds a toast that is never shown, only to read the current text color of its standard
     * message TextView.
     */
    public static int getToastTextColor() {
        Toast toast = Toast.makeText(Utils.getApp(), "cdshi", Toast.LENGTH_LONG);
        View view = toast.getView();
        TextView tvContent = (TextView) view.findViewById(android.R.id.message);
        return tvContent.getCurrentTextColor();
    }
}

/*
 * Holds the views, adapter, buttons and style-derived layout resources used to build an alert
 * dialog inside a DelegatingDialog. The constructor reads the layout resources once from the
 * alertDialog styleable and asks the window for no title bar. The static helpers set scroll
 * indicators, choose which container view to use, and center buttons.
 */
package app.ui2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController$RecycleListView;
import androidx.core.widget.NestedScrollView;

import com.pellania.addmusictovoice.R;

import res.Styleables;

public final class AlertDialogController {

    public final Context context;
    public final DelegatingDialog dialog;

    public final Window window;
    /**
     * Built with kind 0, so it holds the dialog only weakly and dispatches button clicks and
     * dismiss messages for it.
     */
    public final MessageHandler handler;

    public CharSequence text;

    public AlertController$RecycleListView listView;

    public Button firstButton;

    public Button secondButton;

    public Button thirdButton;

    public NestedScrollView scrollView;
    public ImageView iconView;

    public TextView titleView;

    public TextView messageView;

    public View customView;

    public ListAdapter adapter;

    public final int layoutResId;

    public final int listLayoutResId;

    public final int itemLayoutResId;
    public final int choiceLayoutResId;
    public final boolean drawerOpen;
    public int selectedIndex = 0;
    public int checkedItem = -1;

    public Drawable icon = null;
    public final ChooseSongViewHolder buttonHandler = new ChooseSongViewHolder(this, 0);

    /**
     * Visibility values are View.VISIBLE (0) and View.INVISIBLE (4). INVISIBLE keeps the
     * indicator's space, so the layout does not shift when scrolling reaches either end. Direction
     * -1 asks whether the view can scroll up, 1 whether it can scroll down, and a null indicator
     * is skipped.
     */
    public static void updateScrollIndicators(View view, View topIndicator, View bottomIndicator) {
        int bottomVisibility;
        int topVisibility;
        if (topIndicator != null) {
            if (view.canScrollVertically(-1)) {
                topVisibility = 0;
            } else {
                topVisibility = 4;
            }
            topIndicator.setVisibility(topVisibility);
        }
        if (bottomIndicator != null) {
            if (view.canScrollVertically(1)) {
                bottomVisibility = 0;
            } else {
                bottomVisibility = 4;
            }
            bottomIndicator.setVisibility(bottomVisibility);
        }
    }

    /**
     * Returns view as the container when present and detaches fallback from its parent, so only
     * one of the two stays in the layout; with no view, fallback is used instead. A ViewStub in
     * either role is inflated and its inflated root returned. Both null gives null, and a result
     * that is not a ViewGroup throws ClassCastException.
     */
    public static ViewGroup resolveViewGroup(View view, View fallback) {
        if (view == null) {
            if (fallback instanceof ViewStub) {
                fallback = ((ViewStub) fallback).inflate();
            }
            return (ViewGroup) fallback;
        }
        if (fallback != null) {
            ViewParent parent = fallback.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(fallback);
            }
        }
        if (view instanceof ViewStub) {
            view = ((ViewStub) view).inflate();
        }
        return (ViewGroup) view;
    }

    public AlertDialogController(Context context, DelegatingDialog dialog, Window window) {
        this.context = context;
        this.dialog = dialog;
        this.window = window;
        this.handler = new MessageHandler(dialog);
        // Only indices 0, 3, 4, 6 and 7 are kept; the others are read and discarded. recycle must
        // come last because the array cannot be read after it.
        TypedArray attributes = context.obtainStyledAttributes(null, Styleables.alertDialog, R.attr.alertDialogStyle, 0);
        this.layoutResId = attributes.getResourceId(0, 0);
        attributes.getResourceId(2, 0);
        this.itemLayoutResId = attributes.getResourceId(4, 0);
        attributes.getResourceId(5, 0);
        this.choiceLayoutResId = attributes.getResourceId(7, 0);
        this.listLayoutResId = attributes.getResourceId(3, 0);
        this.drawerOpen = attributes.getBoolean(6, true);
        attributes.getDimensionPixelSize(1, 0);
        attributes.recycle();
        // Feature 1 is Window.FEATURE_NO_TITLE, requested through the appcompat delegate so the
        // dialog gets no platform title bar.
        dialog.getDelegate().requestWindowFeature(1);
    }

    /**
     * The button must sit in a LinearLayout or the cast throws. Gravity 1 is
     * Gravity.CENTER_HORIZONTAL, and with two buttons both set to weight 0.5 each gets half of the
     * leftover width.
     */
    public static void setButtonWeight(Button button) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
        layoutParams.gravity = 1;
        layoutParams.weight = 0.5f;
        button.setLayoutParams(layoutParams);
    }
}

/*
 * Opens the screen named by the screen system property with the pairs from the extras property and
 * optionally performs one click. It then prints to standard output the title, the status bar
 * colour, each visible text, web page and ad banner in view order, the latest toast, a showing
 * dialog, the next started intent and whether the screen is finishing. ScreenTestBase supplies
 * open, clickBack and the per-test reset.
 */
package com.belnozo.nevramevzuatisg;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Android's part, played by Robolectric. It opens one screen with an Intent (string extras, as the
 * screens read them), clicks if asked and prints what a person would see.
 *   mvn -q test -Dtest=Start -Dscreen=NAME [-Dextras=k=v,k=v] [-Dclick=viewId, listViewId:row or back]
 */
public class Start extends ScreenTestBase {
    @Test
    public void start() throws Exception {
        // The name is resolved within this test's package; asSubclass throws ClassCastException if
        // the class is not an AppCompatActivity.
        Class<? extends AppCompatActivity> screen = Class.forName(getClass().getPackage().getName() + "." + System.getProperty("screen")).asSubclass(AppCompatActivity.class);
        String extras = System.getProperty("extras", "");
        // Splitting on both , and = flattens the pairs, and the -1 limit keeps empty values:
        // "pMevzuatID=1,pDosyaAdi=" gives [pMevzuatID, 1, pDosyaAdi, ""]. Every key needs an = so
        // that open receives an even count.
        AppCompatActivity activity = open(screen, extras.isEmpty() ? new String[0] : extras.split("[,=]", -1));
        String click = System.getProperty("click", "");
        if (!click.isEmpty()) {
            System.out.println("click: " + click);
            String[] parts = click.split(":");
            // "back" taps the toolbar arrow, "listview:2" clicks row 2 of the list with that id
            // name, and any other value is an id name that gets a plain click.
            if (click.equals("back")) {
                clickBack(activity);
            } else {
                // getIdentifier returns 0 for an unknown name, so the name must exist among the
                // app's id resources for a view to be found.
                View view = activity.findViewById(activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName()));
                if (parts.length > 1) {
                    shadowOf((ListView) view).performItemClick(Integer.parseInt(parts[1]));
                } else {
                    view.performClick();
                }
            }
            // Lets any work the click queued on the main thread run before anything is printed.
            shadowOf(Looper.getMainLooper()).idle();
        }
        print(activity);
    }

    static void print(AppCompatActivity activity) {
        System.out.println("title: " + activity.getSupportActionBar().getTitle());
        // The colour prints as eight hex digits with alpha first; %x prints a negative int as its
        // unsigned bits, so opaque colours start with ff.
        System.out.printf("status bar: #%08x%n", activity.getWindow().getStatusBarColor());
        printViews(activity.getWindow().getDecorView());
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing AlertDialog is printed, so one that has already been dismissed is left
        // out.
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " | " + shadowOf((AlertDialog) dialog).getMessage());
        }
        // Takes the next intent the screen started, if there is one, and prints its action,
        // target, data, flags and extras.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) {
            System.out.println("started: action=" + started.getAction() + " component=" + started.getComponent()
                    + " data=" + started.getData() + " flags=" + started.getFlags()
                    + " extras=" + (started.getExtras() == null ? "{}" : started.getExtras().toString()));
        }
        System.out.println("finishing: " + activity.isFinishing());
    }

    static void printViews(View view) {
        // A hidden view and its whole subtree are skipped, and so is the toolbar, whose title is
        // printed separately.
        if (view.getVisibility() != View.VISIBLE || view instanceof Toolbar) {
            return;
        }
        // Only non-empty texts are printed; line breaks become " / " so each view stays on one
        // output line, and a colour background's ARGB value is added.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            System.out.println("text: " + text.replace("\n", " / ") + (view.getBackground() instanceof ColorDrawable
                    ? String.format(" (background #%08x)", ((ColorDrawable) view.getBackground()).getColor()) : ""));
        } else if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null) {
            System.out.println("web page: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view.getId() != View.NO_ID && view.getClass().getName().startsWith("com.google.android.gms.ads")) {
            System.out.println("ad banner: " + view.getResources().getResourceEntryName(view.getId()));
        }
        // Walks the children in layout order, so the output follows the order in which the views
        // are placed.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

/*
 * Prints the started activity's screen as text, one line per child of its root layout, then one
 * line per title from dialogTitles.
 */
package com.aerostatmaps.jordan;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import app.mainmodel.ModelTestBase;

/**
 * Starts the program: MainActivity under Robolectric, printing its screen and the dialogs it shows
 */
public class Start extends ModelTestBase {

    @Test
    public void printScreen() {
        MainActivity activity = start();
        ViewGroup screen = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < screen.getChildCount(); i++) {
            // Each child must be a TextView, or the cast throws ClassCastException.
            System.out.println("screen: " + ((TextView) screen.getChildAt(i)).getText());
        }
        for (String title : dialogTitles()) {
            System.out.println("dialog: " + title + " [OK]");
        }
    }
}

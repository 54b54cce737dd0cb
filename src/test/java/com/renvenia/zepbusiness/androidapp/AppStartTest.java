/*
 * Checks that the app's screens are reachable as launcher entries and that MainActivity's bottom
 * tabs switch the heading, icon tint and fragment together. launch resolves launcher activities
 * through the package manager, so a test fails if a screen stops being listed as a launcher entry
 * or its label changes. Other test classes reuse launch to start screens the way a user would.
 */
package com.renvenia.zepbusiness.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.zepbusiness.androidapp.Fragments.AboutUsFragment;
import com.renvenia.zepbusiness.androidapp.Fragments.FeedFragment;
import com.renvenia.zepbusiness.androidapp.Fragments.ProfileFragment;
import com.renvenia.zepbusiness.androidapp.Fragments.QuizFragment;
import com.renvenia.zepbusiness.androidapp.Fragments.SubjectFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's two launcher entries, started as the launcher starts them; README's start commands run
 * the first two tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Starts the launcher entry with the given label and class, as the launcher would. */
    static <T extends android.app.Activity> T launch(Class<T> screen, String label) {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        // The query covers only this package's MAIN/LAUNCHER activities.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        for (ResolveInfo entry : pm.queryIntentActivities(main, 0)) {
            // Entries are matched by class name, and the label is checked only on the matching
            // entry.
            if (entry.activityInfo.name.equals(screen.getName())) {
                assertEquals(label, entry.loadLabel(pm).toString());
                // A copy of the query intent with the class set explicitly, so the started
                // activity receives the launcher's action and category.
                return Steps.start(screen, new Intent(main).setClassName(context, screen.getName()));
            }
        }
        throw new AssertionError(screen.getName() + " is no launcher entry");
    }

    @Test
    public void launcherStartsTheFeed() {
        MainActivity main = launch(MainActivity.class, "Zep Business");
        // The heading at start reads ZEP Feeds, while clicking the feed tab sets Zep Feeds, so the
        // start text is not the one the tab writes.
        assertEquals("ZEP Feeds", ((TextView) main.findViewById(R.id.heading)).getText().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FeedFragment);
    }

    @Test
    public void adminEntryStartsAdminSignin() {
        AdminSignin admin = launch(AdminSignin.class, "Zep Admin");
        // A visible sign-in button is taken to mean the admin screen has laid out.
        assertTrue(admin.findViewById(R.id.btnsignin).isShown());
    }

    @Test
    public void eachTabSetsItsHeadingTintAndFragment() {
        MainActivity main = launch(MainActivity.class, "Zep Business");
        // The three arrays are parallel: index i gives a tab's id, its heading and the fragment it
        // shows.
        int[] tabs = {R.id.feed, R.id.subject, R.id.quiz, R.id.profile, R.id.aboutus};
        String[] headings = {"Zep Feeds", "Zep Blogs", "Quiz", "Zep Community", "About Us"};
        Class<?>[] fragments = {FeedFragment.class, SubjectFragment.class, QuizFragment.class, ProfileFragment.class, AboutUsFragment.class};
        int selected = main.getResources().getColor(R.color.selecticon);
        int unselected = main.getResources().getColor(R.color.unselecticon);
        // The baseline is taken with the start tab showing, to compare against once every tab has
        // been visited.
        int listening = Steps.listeners();
        // Tabs are visited from last to first, so the feed tab is clicked last and the screen ends
        // where it began.
        for (int i = tabs.length - 1; i >= 0; i--) {
            Steps.click(main, tabs[i]);
            assertEquals(headings[i], ((TextView) main.findViewById(R.id.heading)).getText().toString());
            for (int j = 0; j < tabs.length; j++) {
                // Only the clicked tab has the selected colour as an SRC_ATOP filter; every other
                // tab icon has the unselected colour.
                int color = j == i ? selected : unselected;
                assertEquals(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP), ((ImageView) main.findViewById(tabs[j])).getColorFilter());
            }
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            assertEquals(fragments[i], shown.getClass());
        }
        // Each tab's view drops its listeners when the next replaces it, and closing drops the rest.
        assertEquals(listening, Steps.listeners());
        Steps.destroy(main);
        // After destroy, no listener is left at all.
        assertEquals(0, Steps.listeners());
    }
}

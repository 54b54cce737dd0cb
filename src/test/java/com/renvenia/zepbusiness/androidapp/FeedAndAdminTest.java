/*
 * Covers the home feed, the study-document links, the placement and event list screens, and the
 * admin sign-in and posting forms. Tests seed Placements and ZepEvents through write(), launch
 * MainActivity, and compare what rows() and shown() find on screen. Those rows are sorted by
 * position and joined as "a|b / c|d". Time moves forward only through pass(), which advances the
 * main looper clock, and swipeDown() fakes a pull-to-refresh gesture. The admin test posts through
 * the dashboard forms, then reopens the main screen to check that users see the same records.
 */
package com.renvenia.zepbusiness.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.renvenia.zepbusiness.androidapp.Database.PlacementData;
import com.renvenia.zepbusiness.androidapp.Database.PostNewEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FeedAndAdminTest {
    /**
     * The address the feed's web view loads at start, and loads again after a refresh.
     */
    private static final String MAP = "file:///android_asset/WEB_HTML/zep_map.html";
    /**
     * The only password the sign-in test accepts, and only when paired with the lower-case name
     * admin.
     */
    private static final String PASSWORD = "ADMIN_PASSWORD_PLACEHOLDER";

    private static void write(String node, Object value) {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference(node);
        // Each record goes under a fresh push key. Firebase push keys sort by creation time, so
        // seeded items keep their write order, which every newest-first and oldest-first check
        // depends on.
        ref.child(ref.push().getKey()).setValue(value);
        Steps.idle();
    }

    private static void pass(long ms) {
        // Advances the main looper clock by ms and runs any delayed tasks that fall due within
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static List<DataSnapshot> read(String node) {
        List<DataSnapshot> children = new ArrayList<>();
        for (DataSnapshot child : Steps.read(node).getChildren()) children.add(child);
        return children;
    }

    /** Three placements and two events, each pushed after the one before. */
    private static void seed() {
        write("Placements", new PlacementData("Asha", "Infosys", "Developer", "4 LPA", "default"));
        // The only seeded placement whose picture is not "default"; placementRowOpensItsDetails
        // clicks it in the middle row.
        write("Placements", new PlacementData("Ravi", "Wipro", "Tester", "3.5 LPA", "file:///nowhere/ravi.png"));
        write("Placements", new PlacementData("Meena", "TCS", "Analyst", "6 LPA", "default"));
        write("ZepEvents", new PostNewEvent("Hackathon", "1 Mar", "Code all night", "default"));
        write("ZepEvents", new PostNewEvent("Seminar", "2 Mar", "Talks", "default"));
    }

    private static MainActivity main() {
        return AppStartTest.launch(MainActivity.class, "Zep Business");
    }

    /** The list's rows as laid out on screen, top-left first, after checking how many it holds. */
    private static List<View> rows(Activity activity, int id, int count) {
        RecyclerView list = activity.findViewById(id);
        // The adapter count is checked first and the laid-out children after, so a list that holds
        // every item but shows fewer fails here. The 100 ms pass runs queued main-thread work
        // before the children are read.
        assertEquals(count, list.getAdapter().getItemCount());
        pass(100);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        // Sorts by top, then by left, so grid cells read left to right. Three cells at top 0 with
        // lefts 200, 0 and 100 come out as 0, 100, 200.
        rows.sort((a, b) -> a.getTop() != b.getTop() ? a.getTop() - b.getTop() : a.getLeft() - b.getLeft());
        assertEquals(count, rows.size());
        return rows;
    }

    private static String text(View in, int... ids) {
        StringBuilder texts = new StringBuilder();
        // Separates texts with "|", with nothing before the first. For title, date and content,
        // the newer event gives "Seminar|2 Mar|Talks".
        for (int id : ids) texts.append(texts.length() > 0 ? "|" : "").append(((TextView) in.findViewById(id)).getText());
        return texts.toString();
    }

    private static String shown(Activity activity, int list, int count, int... ids) {
        List<String> rows = new ArrayList<>();
        for (View row : rows(activity, list, count)) rows.add(text(row, ids));
        // Rows are joined with " / ". An empty list gives the empty string, which is what the
        // "nobody" search expects.
        return String.join(" / ", rows);
    }

    private static void swipeDown(ViewGroup view) throws Exception {
        float x = view.getWidth() / 2f;
        // A down near the top, moves from 50 to 450 in steps of 100, then an up at 450: together
        // these make a pull that the test expects to start a refresh.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 50; y <= 450; y += 100) view.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_UP, x, 450, 0));
        pass(300);
        // Robolectric runs view animations without View.onAnimationEnd, where the spinner tells
        // the layout that the pull has settled; a drawn frame would call it.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        // getDeclaredMethod finds the protected method on View, and setAccessible allows calling
        // it from here. Only children whose simple class name is CircleImageView receive the call.
        end.setAccessible(true);
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) end.invoke(view.getChildAt(i));
        }
    }

    @Test
    public void feedLoadsMapListsNewestFirstAndRefreshReloadsMap() throws Exception {
        seed();
        MainActivity main = main();
        WebView map = main.findViewById(R.id.loadMap);
        assertEquals(MAP, shadowOf(map).getLastLoadedUrl());
        // Both cards stay GONE even when data exists; the items show in the RecyclerViews instead.
        assertEquals(View.GONE, main.findViewById(R.id.placement_card).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.event_card).getVisibility());
        // Newest first: the placement written last heads the list.
        assertEquals("Meena / Ravi / Asha", shown(main, R.id.RV_placement, 3, R.id.stdname));
        assertEquals("Seminar|2 Mar|Talks / Hackathon|1 Mar|Code all night", shown(main, R.id.RV_event, 2, R.id.title, R.id.date, R.id.content));

        // Loading another page gives the refresh a changed URL to put back.
        map.loadUrl("https://example.org/directions"); // a link followed inside the map page
        SwipeRefreshLayout refresh = main.findViewById(R.id.swiperefresh);
        swipeDown(refresh);
        // At 3.5 s after the pull the layout is still refreshing and the map is still on the other
        // page. After one more second, 4.5 s in, the map address is back and refreshing has
        // stopped.
        pass(3500);
        assertTrue(refresh.isRefreshing());
        assertEquals("https://example.org/directions", shadowOf(map).getLastLoadedUrl());
        pass(1000);
        assertEquals(MAP, shadowOf(map).getLastLoadedUrl());
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void studyCardsOpenTheirOwnDocument() {
        MainActivity main = main();
        int[] cards = {R.id.software, R.id.hardware, R.id.networking, R.id.accounting, R.id.managment};
        Set<String> links = new HashSet<>();
        for (int i = 0; i < cards.length; i++) {
            Steps.click(main, cards[i]);
            // Each card sends its 1-based position as a string in the pdf extra, "1" through "5".
            assertEquals(String.valueOf(i + 1), shadowOf(main).peekNextStartedActivity().getStringExtra("pdf"));
            PDF_Viewer_Activity pdf = Steps.follow(main, PDF_Viewer_Activity.class);
            String link = shadowOf((WebView) pdf.findViewById(R.id.pdfview)).getLastLoadedUrl();
            assertTrue(link, link.startsWith("https://"));
            links.add(link);
        }
        // Five distinct https links show that no two cards open the same document.
        assertEquals(5, links.size());
    }

    @Test
    public void unknownPdfNumberLoadsNothing() {
        // "8" lies outside the numbers the cards send, so the viewer only toasts and never loads a
        // URL.
        PDF_Viewer_Activity pdf = Steps.start(PDF_Viewer_Activity.class, new Intent().putExtra("pdf", "8"));
        assertEquals("No PDF Avaiable", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((WebView) pdf.findViewById(R.id.pdfview)).getLastLoadedUrl());
    }

    @Test
    public void placementRowOpensItsDetails() {
        seed();
        MainActivity main = main();
        List<View> rows = rows(main, R.id.RV_placement, 3);
        rows.get(1).performClick(); // Ravi, in the middle, with a picture link
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // d is taken after the first click and read again after the second. Its views now hold the
        // second placement, so the same dialog is refilled rather than replaced.
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Ravi|Wipro|Tester|3.5 LPA", text(d, R.id.tv_sname, R.id.tv_cname, R.id.tv_designation, R.id.tv_salary));
        rows.get(2).performClick(); // Asha, whose picture is "default"
        assertEquals("Asha", text(d, R.id.tv_sname));
        ImageView picture = d.findViewById(R.id.iv_profilepic);
        // A picture value of "default" falls back to the profile_pic drawable.
        assertEquals(R.drawable.profile_pic, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void viewAllSearchesEveryFieldIgnoringCase() {
        seed();
        // Typing before the first snapshot has arrived filters nothing and breaks nothing.
        Steps.type(Robolectric.buildActivity(PlacementAllActivity.class).create().get(), R.id.search, "wipro");
        Steps.idle();
        MainActivity main = main();
        int listening = Steps.listeners();
        Steps.click(main, R.id.viewallplacement);
        PlacementAllActivity all = Steps.follow(main, PlacementAllActivity.class);
        RecyclerView grid = all.findViewById(R.id.recyclerviewall);
        // The view-all screen lays placements out three to a row.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The queries match, in turn, a company, a name in other case, part of a designation and a
        // salary, then nothing. An empty query at either end shows all three, oldest first, the
        // reverse of the feed.
        String[] queries = {"", "wipro", "MEENA", "dev", "3.5", "nobody", ""};
        String[] found = {"Asha / Ravi / Meena", "Ravi", "Meena", "Asha", "Ravi", "", "Asha / Ravi / Meena"};
        for (int i = 0; i < queries.length; i++) {
            Steps.type(all, R.id.search, queries[i]);
            // The count comes from the adapter itself, so this step checks only which names are
            // shown and in what order.
            assertEquals(queries[i], found[i], shown(all, R.id.recyclerviewall, grid.getAdapter().getItemCount(), R.id.stdname));
        }
        // Back finishes the activity, and destroying it must bring the listener value back to what
        // it was before the screen opened.
        Steps.click(all, R.id.back);
        assertTrue(all.isFinishing());
        Steps.destroy(all);
        assertEquals(listening, Steps.listeners());
    }

    @Test
    public void eventCardOpensEveryEvent() {
        seed();
        MainActivity main = main();
        int listening = Steps.listeners();
        // Clicking any event row, here the second, opens the full list, which keeps the
        // newest-first order.
        rows(main, R.id.RV_event, 2).get(1).performClick();
        Zep_Events_Blogs_ViewAll all = Steps.follow(main, Zep_Events_Blogs_ViewAll.class);
        assertEquals("Seminar|2 Mar|Talks / Hackathon|1 Mar|Code all night", shown(all, R.id.recycler_event_blog, 2, R.id.name, R.id.time, R.id.postcontent));
        Steps.click(all, R.id.back);
        assertTrue(all.isFinishing());
        Steps.destroy(all);
        assertEquals(listening, Steps.listeners());
    }

    private static void signIn(AdminSignin signin, String name, String password) {
        Steps.type(signin, R.id.uname, name);
        Steps.type(signin, R.id.pass, password);
        Steps.click(signin, R.id.btnsignin);
    }

    @Test
    public void adminSigninOpensDashboardOnlyWithHeldPassword() {
        AdminSignin signin = AppStartTest.launch(AdminSignin.class, "Zep Admin");
        // A wrong password, and the right password with a capital in the name, each start no
        // activity, so the name is matched case-sensitively.
        String[][] wrong = {{"admin", "admin"}, {"Admin", PASSWORD}};
        for (String[] attempt : wrong) {
            signIn(signin, attempt[0], attempt[1]);
            assertNull(shadowOf(signin).getNextStartedActivity());
        }
        signIn(signin, "admin", PASSWORD);
        Steps.follow(signin, AdminDashBoard.class);
    }

    /** Leaves each field of a dashboard form empty in turn, then posts it filled with the ids' names. */
    private static void post(Activity dash, int icon, String node, int button, String toast, int... fields) {
        Steps.click(dash, icon);
        // Runs fields.length + 1 passes. In pass i, field i is left blank and the others are
        // filled with their own resource entry names; the last pass fills every field. With two
        // fields, the passes blank field 0, then field 1, then submit both filled.
        for (int i = 0; i <= fields.length; i++) {
            for (int j = 0; j < fields.length; j++) {
                Steps.type(dash, fields[j], i == j ? "" : dash.getResources().getResourceEntryName(fields[j]));
            }
            Steps.click(dash, button);
            // The fully filled pass stops before the error check, since no field is blank.
            if (i == fields.length) break;
            assertEquals("Required", ((EditText) dash.findViewById(fields[i])).getError().toString());
            // No failed pass may write to the node.
            assertTrue(read(node).isEmpty());
        }
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // A successful post empties every field and writes exactly one record.
        for (int field : fields) assertEquals("", ((EditText) dash.findViewById(field)).getText().toString());
        assertEquals(1, read(node).size());
    }

    @Test
    public void adminFormsRequireEveryFieldAndPostWhereUsersReadThem() {
        AdminSignin signin = AppStartTest.launch(AdminSignin.class, "Zep Admin");
        signIn(signin, "admin", PASSWORD);
        AdminDashBoard dash = Steps.follow(signin, AdminDashBoard.class);
        post(dash, R.id.event, "ZepEvents", R.id.event_post, "Event Posted", R.id.event_title, R.id.event_date, R.id.event_content, R.id.event_image);
        post(dash, R.id.placement, "Placements", R.id.plc_post, "Placement Posted", R.id.plc_stdname, R.id.plc_company, R.id.plc_designation, R.id.plc_salary, R.id.plc_image);
        // The blog time is stored in this pattern. Formatting the clock before and after the post
        // lets the check pass even if the minute turns over meanwhile.
        SimpleDateFormat clock = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault());
        String before = clock.format(new Date());
        post(dash, R.id.blogs, "NewBlogs", R.id.blog_post, "Blog Posted", R.id.blog_content, R.id.blog_image);
        String after = clock.format(new Date());

        // The stored maps print with their keys sorted, and each value is its field's id name,
        // which shows which form field feeds which key.
        assertEquals("{content=event_content, date=event_date, image=event_image, title=event_title}", read("ZepEvents").get(0).getValue().toString());
        assertEquals("{company=plc_company, designation=plc_designation, image=plc_image, salary=plc_salary, stdname=plc_stdname}",
                read("Placements").get(0).getValue().toString());
        DataSnapshot blog = read("NewBlogs").get(0);
        String time = blog.child("time").getValue().toString();
        assertTrue(time, time.equals(before) || time.equals(after));
        // The blog record also carries its own push key as id and the fixed userId admin.
        assertEquals("{content=blog_content, id=" + blog.getKey() + ", image=blog_image, time=" + time + ", userId=admin}", blog.getValue().toString());

        MainActivity main = main();
        assertEquals("plc_stdname", shown(main, R.id.RV_placement, 1, R.id.stdname));
        assertEquals("event_title", shown(main, R.id.RV_event, 1, R.id.title));
        // After the subject-id click the blog container shows the post with its content, an empty
        // name and a hidden profile picture.
        Steps.click(main, R.id.subject);
        View post = rows(main, R.id.blog_container, 1).get(0);
        assertEquals("blog_content|", text(post, R.id.postcontent, R.id.name));
        assertEquals(View.GONE, post.findViewById(R.id.profile_pic).getVisibility());
    }
}

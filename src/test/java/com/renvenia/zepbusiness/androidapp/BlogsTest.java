/*
 * Exercises the Blogs tab and the screens reached from it: posting a picture with text, viewing
 * one's own and another author's profile, liking, sharing and deleting posts, and editing user
 * details. Posts come either through the upload screen, with the test answering its picture pick
 * and crop requests, or straight from postAs writing to NewBlogs for any author id. Several tests
 * compare Steps.listeners before and after a screen closes. The h2000dp qualifier gives every test
 * a 2000dp-tall screen, so more list rows are laid out at once.
 */
package com.renvenia.zepbusiness.androidapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.renvenia.zepbusiness.androidapp.Adapter.User_Uploaded_Blogs;
import com.renvenia.zepbusiness.androidapp.Database.PostNewBlogs;
import com.renvenia.zepbusiness.androidapp.FethingClasses.NewBlogsFetch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The Blogs tab, adding a post, the profile screens and a post's actions, editing one's details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class BlogsTest {

    /** Signs up through the app and follows it to the MainActivity it opens. */
    private static MainActivity signedIn(String first, String number) {
        // Sign-up leaves the MainActivity start intent queued. It is taken off the queue here and
        // started, so later queue reads see only newer intents.
        Steps.signUp(first, number);
        Intent next = app().getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Steps.start(MainActivity.class, next);
    }

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    private static RecyclerView blogsTab(MainActivity main) {
        // Selects the Blogs tab, then returns its post list.
        Steps.click(main, R.id.subject);
        return main.findViewById(R.id.blog_container);
    }

    private static UploaddatafromClient addBlog(MainActivity main) {
        blogsTab(main);
        Steps.click(main, R.id.addBlogs);
        return Steps.follow(main, UploaddatafromClient.class);
    }

    private static Intent picked(Activity screen, byte[] bytes) throws Exception {
        // Files are named by byte count, so picks of different lengths never share a file; for
        // example, the four bytes of Mine go to 4.jpg.
        File file = new File(screen.getCacheDir(), bytes.length + ".jpg");
        Files.write(file.toPath(), bytes);
        return new Intent().setData(Uri.fromFile(file));
    }

    /** Picks a picture, crops it (the crop answers its link and bitmap), writes the text and uploads. */
    private static void post(UploaddatafromClient add, String text) throws Exception {
        // The pick is started for result with request code 2, as a chooser wrapping an ACTION_PICK
        // intent.
        Steps.click(add, R.id.postimage);
        IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(2, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Intent picture = picked(add, text.getBytes("UTF-8"));
        // Answering the pick makes the screen ask for a crop of the same picture link, with
        // request code 1.
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, picture);
        IntentForResult crop = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(1, crop.requestCode);
        assertEquals(picture.getData(), crop.intent.getData());
        // The crop answers with both the picked link and a 180x135 bitmap, and the preview must
        // show that very bitmap object.
        Bitmap cropped = Bitmap.createBitmap(180, 135, Bitmap.Config.ARGB_8888);
        shadowOf(add).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(picture.getData()).putExtra("data", cropped));
        assertSame(cropped, ((BitmapDrawable) ((ImageView) add.findViewById(R.id.postimage)).getDrawable()).getBitmap());
        Steps.type(add, R.id.postcontent, text);
        Steps.click(add, R.id.upload);
    }

    private static DataSnapshot firstBlog() {
        // Children come in key order, so with push keys the earliest post is first.
        return Steps.read("NewBlogs").getChildren().iterator().next();
    }

    private static void postAs(String userId, String content) {
        DatabaseReference blog = FirebaseDatabase.getInstance().getReference("NewBlogs").push();
        // The push key is stored again as the post's id, the same shape the upload screen writes.
        blog.setValue(new PostNewBlogs(userId, blog.getKey(), "1 Jan 2024, 10:00 AM", content, "file:///x.jpg"));
        Steps.idle();
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void tap(View view) {
        view.performClick();
        Steps.idle();
    }

    private static void opensNothing(View view) {
        // Passes only if the tap queues no new activity: the head of the started-activity queue is
        // the same object before and after.
        Intent before = app().peekNextStartedActivity();
        tap(view);
        assertSame(before, app().peekNextStartedActivity());
    }

    private static RecyclerView touchGrid(Activity screen) {
        RecyclerView grid = screen.findViewById(R.id.user_post_grid_recycler);
        // A touch at (10,10) on the grid switches to the list view of the same posts, and the grid
        // must then be hidden.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Steps.idle();
        assertFalse(grid.isShown());
        return screen.findViewById(R.id.user_post_list_recycler);
    }

    private static AlertDialog menu(View row) {
        row.findViewById(R.id.postmenu).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void assertProfile(Activity screen, String details) {
        View v = screen.getWindow().getDecorView();
        assertEquals(details, text(v, R.id.name) + " " + text(v, R.id.lname) + " " + text(v, R.id.email) + " " + text(v, R.id.contact));
    }

    private static void assertEveryControlActs(View view) {
        // Walks the whole tree; any clickable view without a click listener fails, with the view
        // named in the message.
        if (view.isClickable()) assertTrue(view.toString(), view.hasOnClickListeners());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            assertEveryControlActs(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void assertSharedStoreLink() {
        Intent chooser = app().getNextStartedActivity();
        // Sharing starts a chooser around a text intent that contains this package's store link.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.renvenia.zepbusiness.androidapp"));
    }

    @Test
    public void blogsTabShowsPostsNewestFirstAndOpensTheirAuthors() throws Exception {
        MainActivity main = signedIn("Ann", "+15550001");
        post(addBlog(main), "Mine");
        // A second post, by an author with no user record, is written after the user's own.
        postAs("admin", "News");

        RecyclerView list = main.findViewById(R.id.blog_container);
        assertFalse(main.findViewById(R.id.blog_card).isShown());
        View mine = row(list, 0);
        View news = row(list, 1);
        // Adapter position 0 holds the older post, yet the newer one at position 1 is drawn
        // higher, so the list shows newest first.
        assertTrue(news.getTop() < mine.getTop());
        assertEquals("Ann Lee Mine", text(mine, R.id.name) + " " + text(mine, R.id.postcontent));
        assertTrue(mine.findViewById(R.id.profile_pic).isShown());
        assertEveryControlActs(mine);
        // An author with no user record shows an empty name, which is why the joined text starts
        // with a space, and no picture. Tapping the name opens nothing.
        assertEquals(" 1 Jan 2024, 10:00 AM", text(news, R.id.name) + " " + text(news, R.id.time));
        assertFalse(news.findViewById(R.id.profile_pic).isShown());
        opensNothing(news.findViewById(R.id.name));

        // Tapping the author's picture opens their info screen, with their uid as the userid
        // extra.
        mine.findViewById(R.id.profile_pic).performClick();
        Intent author = shadowOf(main).getNextStartedActivity();
        assertEquals(Other_Blogs_User_InfoActivity.class.getName(), author.getComponent().getClassName());
        assertEquals(Steps.uid(), author.getStringExtra("userid"));

        // Signed out, posts still list with their authors' names, but tapping a name only asks for
        // a login.
        FirebaseAuth.getInstance().signOut();
        RecyclerView out = blogsTab(AppStartTest.launch(MainActivity.class, "Zep Business"));
        assertEquals("Ann Lee", text(row(out, 0), R.id.name));
        opensNothing(row(out, 0).findViewById(R.id.name));
        assertEquals("Please Login First", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addBlogNeedsSignInAndPostsThePickedPictureAsItsAuthor() throws Exception {
        MainActivity out = AppStartTest.launch(MainActivity.class, "Zep Business");
        blogsTab(out);
        // Signed out, the add button opens nothing and asks for a login.
        opensNothing(out.findViewById(R.id.addBlogs));
        assertEquals("Please Login First", ShadowToast.getTextOfLatestToast());

        UploaddatafromClient add = addBlog(signedIn("Ann", "+15550001"));
        // Neither answer control is visible on the upload screen.
        assertFalse(add.findViewById(R.id.sumitanswer).isShown() || add.findViewById(R.id.sendans).isShown());
        // Taken before upload so the stored time, parsed back with the same minute-precision
        // pattern, can be checked to within two minutes.
        long before = System.currentTimeMillis();
        post(add, "Hello");

        DataSnapshot blog = firstBlog();
        NewBlogsFetch stored = blog.getValue(NewBlogsFetch.class);
        assertEquals(Steps.uid() + " " + blog.getKey() + " Hello", stored.getUserId() + " " + stored.getId() + " " + stored.getContent());
        long time = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).parse(stored.getTime()).getTime();
        assertTrue(Math.abs(time - before) < 120_000);
        // The image link is a file URI inside a NewBlogs folder, named by 13 digits and an
        // extension, and it holds exactly the picked bytes.
        File file = new File(Uri.parse(stored.getImage()).getPath());
        assertEquals("NewBlogs", file.getParentFile().getName());
        assertTrue(file.getName().matches("\\d{13}\\..+"));
        assertArrayEquals("Hello".getBytes("UTF-8"), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void myProfileShowsDetailsAndOwnPostsAsGridThenList() throws Exception {
        MainActivity main = signedIn("Ann", "+15550001");
        // The baseline is taken before the profile screen opens, to compare with after it is
        // destroyed.
        int listening = Steps.listeners();
        Steps.click(main, R.id.userprofilePic);
        UserInfoActivity me = Steps.follow(main, UserInfoActivity.class);
        assertProfile(me, "Ann Lee ann@college.edu +15550001");
        // With no posts yet, the Nopost control opens the upload screen.
        Steps.click(me, R.id.Nopost);
        post(Steps.follow(me, UploaddatafromClient.class), "Mine");
        // Another author's post must not show in this profile, so the grid holds one item.
        postAs("someone", "Theirs");

        assertFalse(me.findViewById(R.id.Nopost).isShown());
        RecyclerView grid = me.findViewById(R.id.user_post_grid_recycler);
        // Three columns; the cells are not clickable, so only a touch on the grid switches to the
        // list.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(1, grid.getAdapter().getItemCount());
        assertFalse(row(grid, 0).isClickable());
        RecyclerView list = touchGrid(me);
        assertEquals("Ann Lee Mine", text(row(list, 0), R.id.name) + " " + text(row(list, 0), R.id.postcontent));
        int inList = Steps.listeners();
        // Back from the list shows the grid again without finishing the screen.
        me.onBackPressed();
        assertTrue(grid.isShown());
        assertFalse(list.isShown() || me.isFinishing());
        touchGrid(me);
        // Going back to the list restores the same count, so repeated switches do not pile up
        // listeners.
        assertEquals(inList, Steps.listeners());
        // The first back leaves the list for the grid, and the second finishes the screen.
        me.onBackPressed();
        me.onBackPressed();
        assertTrue(me.isFinishing());

        // Closed, the screen keeps no listener, so signing out and a new post later run none of it.
        Steps.destroy(me);
        assertEquals(listening, Steps.listeners());
        FirebaseAuth.getInstance().signOut();
        postAs("someone", "Later");
    }

    @Test
    public void ownPostInTheListLikesSharesAndDeletes() throws Exception {
        MainActivity main = signedIn("Ann", "+15550001");
        post(addBlog(main), "Mine");
        // Likes live under likes/<post id>/<uid>.
        String likes = "likes/" + firstBlog().getKey();
        Steps.click(main, R.id.userprofilePic);
        UserInfoActivity me = Steps.follow(main, UserInfoActivity.class);
        View row = row(touchGrid(me), 0);

        ImageView like = row.findViewById(R.id.likepost);
        // The count text ends with a space after Likes.
        assertEquals("0 Likes ", text(row, R.id.likecounting));
        tap(like);
        assertTrue(Steps.read(likes + "/" + Steps.uid()).exists());
        assertEquals(R.drawable.ic_like_24dp, shadowOf(like.getDrawable()).getCreatedFromResId());
        assertEquals("1 Likes ", text(row, R.id.likecounting));
        // Unliking removes the only like, so the whole likes/<post id> node disappears, not just
        // the uid entry.
        tap(like);
        assertFalse(Steps.read(likes).exists());
        assertEquals(R.drawable.ic_unlike_24dp, shadowOf(like.getDrawable()).getCreatedFromResId());
        assertEquals("0 Likes ", text(row, R.id.likecounting));

        row.findViewById(R.id.share).performClick();
        assertSharedStoreLink();
        AlertDialog dialog = menu(row);
        // The neutral button reads Cancle as the app spells it. The negative button shares the
        // post just as the share icon does.
        assertEquals("Cancle", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertSharedStoreLink();
        // Deleting the only post empties NewBlogs and brings back the no-post control.
        tap(menu(row).getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(Steps.read("NewBlogs").exists());
        assertTrue(me.findViewById(R.id.Nopost).isShown());
    }

    @Test
    public void authorsProfileShowsTheirPostsThatOnlyTheyCanDelete() throws Exception {
        // One user posts first; a second user then signs in and opens the first one's profile from
        // the post's name.
        post(addBlog(signedIn("Bob", "+15550002")), "Bob's");
        MainActivity main = signedIn("Ann", "+15550001");
        row(blogsTab(main), 0).findViewById(R.id.name).performClick();
        // The baseline is taken before the author's screen starts.
        int listening = Steps.listeners();
        Other_Blogs_User_InfoActivity bob = Steps.follow(main, Other_Blogs_User_InfoActivity.class);
        assertProfile(bob, "Bob Lee bob@college.edu +15550002");
        View row = row(touchGrid(bob), 0);
        assertEquals("Bob Lee", text(row, R.id.name));
        // Anyone may like another author's post, and the like is stored under the viewer's uid.
        tap(row.findViewById(R.id.likepost));
        String id = firstBlog().getKey();
        assertTrue(Steps.read("likes/" + id + "/" + Steps.uid()).exists());

        // Delete by someone other than the author is refused, and the post remains.
        tap(menu(row).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Not Applicable", ShadowToast.getTextOfLatestToast());
        assertTrue(Steps.read("NewBlogs/" + id).exists());
        int inList = Steps.listeners();
        bob.onBackPressed();
        assertTrue(bob.findViewById(R.id.user_post_grid_recycler).isShown());
        touchGrid(bob);
        assertEquals(inList, Steps.listeners());
        // On this screen the picture control opens the edit form for the signed-in viewer, not for
        // the author shown.
        Steps.click(bob, R.id.mydp);
        Edit_Users_Details edit = Steps.follow(bob, Edit_Users_Details.class);
        assertEquals("Ann", text(edit.getWindow().getDecorView(), R.id.edit_firstname));
        Steps.destroy(bob);
        // Destroying the author's screen brings the count back to its value from before the screen
        // opened.
        assertEquals(listening, Steps.listeners());
    }

    @Test
    public void aRecycledListRowShowsOnlyItsNewPost() {
        String ann = Steps.signUp("Ann", "+15550001");
        postAs(ann, "Ann's");
        String bob = Steps.signUp("Bob", "+15550002");
        postAs(bob, "Bob's");
        postAs("gone", "No author's");
        List<NewBlogsFetch> posts = new ArrayList<>();
        for (DataSnapshot blog : Steps.read("NewBlogs").getChildren()) posts.add(blog.getValue(NewBlogsFetch.class));
        // The adapter is built over all three posts in stored order: position 0 is the first
        // user's, 1 the second user's and 2 the post with no author record.
        User_Uploaded_Blogs adapter = new User_Uploaded_Blogs(RuntimeEnvironment.getApplication(), posts);
        User_Uploaded_Blogs.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // One holder is bound to three positions in turn, as a recycling list reuses a row, and it
        // ends on position 1.
        for (int position : new int[] {0, 2, 1}) {
            adapter.onBindViewHolder(row, position);
            Steps.idle();
        }
        assertEquals("Bob Lee", text(row.itemView, R.id.name));

        // Changes to the posts the row showed before no longer reach it.
        FirebaseDatabase.getInstance().getReference("user").child(ann).child("firstname").setValue("Anna");
        // A like written to the first post must leave the row alone; it still shows the second
        // post's zero likes.
        FirebaseDatabase.getInstance().getReference("likes").child(posts.get(0).getId()).child(bob).setValue(true);
        Steps.idle();
        assertEquals("Bob Lee 0 Likes ", text(row.itemView, R.id.name) + " " + text(row.itemView, R.id.likecounting));
        // The row's like button acts on the post the row currently shows.
        tap(row.likebutton);
        assertTrue(Steps.read("likes/" + posts.get(1).getId() + "/" + bob).exists());
        assertEquals("1 Likes ", text(row.itemView, R.id.likecounting));

        // Binding to the post with no author record clears the name left over from the previous
        // post.
        adapter.onBindViewHolder(row, 2);
        Steps.idle();
        assertEquals("", text(row.itemView, R.id.name));
    }

    @Test
    public void uploadKeepsThePickedPictureWhateverTheCropAnswers() throws Exception {
        UploaddatafromClient add = addBlog(signedIn("Ann", "+15550001"));
        // The crop answers only its bitmap, or only a link, or no app crops at all.
        Intent[] crops = {new Intent().putExtra("data", Bitmap.createBitmap(180, 135, Bitmap.Config.ARGB_8888)), new Intent(), null};
        for (int i = 0; i < crops.length; i++) {
            Steps.click(add, R.id.postimage);
            IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
            // Each round picks a zero-filled file one byte longer than the last, so each upload's
            // stored file can be told apart by its length.
            Intent picture = picked(add, new byte[i + 1]);
            // Activity checking is on for the last round only, so a crop intent that no app
            // handles cannot start there.
            app().checkActivities(crops[i] == null);
            shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, picture);
            if (crops[i] != null) {
                shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                        i == 1 ? crops[i].setData(picture.getData()) : crops[i]);
            }
            Steps.type(add, R.id.postcontent, "Post " + i);
            Steps.click(add, R.id.upload);
            DataSnapshot blogs = Steps.read("NewBlogs");
            assertEquals(i + 1, blogs.getChildrenCount());
            NewBlogsFetch last = null;
            // Ends on the last child, the newest post in push-key order.
            for (DataSnapshot blog : blogs.getChildren()) last = blog.getValue(NewBlogsFetch.class);
            assertEquals("Post " + i, last.getContent());
            // Whatever the crop answered, the stored file holds the bytes that were originally
            // picked.
            assertArrayEquals(new byte[i + 1], Files.readAllBytes(new File(Uri.parse(last.getImage()).getPath()).toPath()));
        }
    }

    @Test
    public void editDetailsRequiresEachFieldAndKeepsTheRegisteredNumber() throws Exception {
        MainActivity main = signedIn("Ann", "+15550001");
        Steps.click(main, R.id.userprofilePic);
        UserInfoActivity me = Steps.follow(main, UserInfoActivity.class);
        Steps.click(me, R.id.mydp);
        Edit_Users_Details edit = Steps.follow(me, Edit_Users_Details.class);
        View form = edit.getWindow().getDecorView();
        assertEquals("Lee ann@college.edu +15550001", text(form, R.id.edit_lastname) + " "
                + text(form, R.id.edit_email) + " " + text(form, R.id.edit_contact));
        // The contact field shows the registered number but cannot be edited.
        assertFalse(edit.findViewById(R.id.edit_contact).isEnabled());
        // An emptied field is flagged on save, and the form stays open.
        Steps.type(edit, R.id.edit_email, "");
        Steps.click(edit, R.id.save);
        assertEquals("Required", ((TextView) edit.findViewById(R.id.edit_email)).getError().toString());
        assertFalse(edit.isFinishing());
        Steps.type(edit, R.id.edit_email, "ann@college.edu");

        // Only a pick is answered here, not a crop; idling lets the pick's result be handled.
        Steps.click(edit, R.id.edit_pic);
        IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, picked(edit, new byte[] {1, 2, 3}));
        Steps.idle();
        Steps.type(edit, R.id.edit_firstname, "Anna");
        Steps.click(edit, R.id.save);
        assertEquals("Details Updated", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());

        // The new picture link is a file in a ProfilePic folder that holds the picked bytes.
        File stored = new File(Uri.parse((String) Steps.read("user/" + Steps.uid() + "/profilepic").getValue()).getPath());
        assertEquals("ProfilePic", stored.getParentFile().getName());
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(stored.toPath()));
        // The profile screen, still open underneath, shows the edited first name.
        assertProfile(me, "Anna Lee ann@college.edu +15550001");

        // The registered number still signs in, to the same uid and the edited record.
        String uid = Steps.uid();
        FirebaseAuth.getInstance().signOut();
        New_SignIn_With_MobileNumber signIn = Steps.openSignIn();
        Steps.type(signIn, R.id.mobileNumber, "+15550001");
        Steps.click(signIn, R.id.sendotp);
        Steps.type(signIn, R.id.otp_number, Steps.sentCode());
        Steps.click(signIn, R.id.checkOtp);
        assertEquals(uid, Steps.uid());
        MainActivity again = Steps.follow(signIn, MainActivity.class);
        Steps.click(again, R.id.userprofilePic);
        assertProfile(Steps.follow(again, UserInfoActivity.class), "Anna Lee ann@college.edu +15550001");
    }
}

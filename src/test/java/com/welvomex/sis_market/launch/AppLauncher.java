package com.welvomex.sis_market.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;
import antistatic.spinnerwheel.AbstractWheel;
import com.avos.avoscloud.backend.Backend;
import com.avos.avoscloud.backend.Pushes;
import com.markmao.pulltorefresh.widget.XScrollView;
import com.welvomex.sis_market.App;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * Not a test (surefire skips the name): starts the app as Android would, under Robolectric: the
 * Application, the manifest's launcher activity, the main looper run on, each activity the app
 * starts followed, each screen's visible texts printed. Started by RunApp. System properties:
 *   app.steps=click:id,type:id=text,tap,back,wait:ms   a user's hand, by view id name (tap: the screen's middle)
 *             photo:file          answers the picker, camera or crop the screen waits for with a picture
 *             push:k=v;k=v        the push server sends that message to the signed-in user
 *             notification, alarm a tap on the newest notification; the next alarm goes off
 *             network:on|off, home (leave the app and come back), otherdevice (another device takes
 *             the signed-in user over), minversion:N (the backend's minimum app version)
 *             item:id=N           a tap on row N of a list or grid (of a pull-to-refresh list: of its content;
 *                                 or child N of a group: a category),
 *                                 choice N of a spinner, a turn of a wheel to N (item:N: the list dialog's row)
 *             pull:id=down|up     a finger pulls a list down at its top, or up at its end
 *             restart             the process ends; RunApp starts the app again from its icon in a new
 *                                 sandbox (the device keeps its storage and notifications, the backend its store)
 *   app.network=off                                  start without a network
 *   app.screenshot=dir                               dir/screen-N.png after each screen
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AppLauncher.Device.class)
public class AppLauncher {
    /** What a restart hands on to the next run (RunApp): the backend's state, a copy of the app's data, the notifications. */
    static final String KEPT = "app.kept";

    /** The app on this device: before App.onCreate, the network, a storage card with room and what a restart kept. */
    public static class Device extends App {
        static NetworkInfo network;

        @Override
        public void onCreate() {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            network = cm.getActiveNetworkInfo();
            // The real network was saved above before it is dropped, so network:on can bring it
            // back.
            if ("off".equals(System.getProperty("app.network"))) shadowOf(cm).setActiveNetworkInfo(null);
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // Registers free space on the card so checks for room find enough.
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
            // kept is the array that the restart step put under KEPT. Backend and data are
            // restored before super.onCreate, so the app starts on them.
            Object[] kept = (Object[]) System.getProperties().get(KEPT);
            if (kept != null) {
                Backend.get().takeOver((Object[]) kept[0]);
                copy(new File((String) kept[1]), getDataDir());
            }
            super.onCreate();
        }
    }

    /**
     * The front screen is at the head.
     */
    private final Deque<Activity> stack = new ArrayDeque<>();
    /**
     * Request codes of activities started for a result.
     */
    private final Map<Activity, Integer> requests = new HashMap<>();
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    /**
     * Screens stopped in the background, waiting to be restarted.
     */
    private final Set<Activity> stopped = new HashSet<>();
    private final Set<Notification> shown = new LinkedHashSet<>(); // in the order they were posted
    private IntentForResult pending; // a picker, camera or crop the screen in front waits for
    /**
     * Number of the next screenshot.
     */
    private int shot;
    /**
     * Toasts printed so far.
     */
    private int toasts;

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removed, not read, so a later run without a restart starts fresh.
        Object[] kept = (Object[]) System.getProperties().remove(KEPT);
        List<String[]> shownBefore = kept == null ? List.of() : (List<String[]>) kept[2];
        for (String[] n : shownBefore) {
            // the system kept the notifications of the ended process, under their own tags and ids, oldest first
            Intent open = Intent.parseUri(n[2], Intent.URI_INTENT_SCHEME);
            // The id is also the request code, which keeps each notification's PendingIntent apart
            // from the others'.
            int id = Integer.parseInt(n[4]);
            Notification again = new Notification.Builder(app).setContentTitle(n[0]).setContentText(n[1])
                    .setContentIntent(PendingIntent.getActivity(app, id, open, PendingIntent.FLAG_IMMUTABLE)).build();
            notifications.notify(n[3], id, again);
            shown.add(again);
            System.out.println("  [notification] " + n[0] + ": " + n[1]);
        }
        shot = kept == null ? 0 : (Integer) kept[3]; // screenshots go on numbering
        start(launch);
        settle(3000);
        String steps = System.getProperty("app.steps", "").trim();
        // Splitting an empty string gives one empty step, so that case is kept apart. Step values
        // cannot hold commas.
        String[] all = steps.isEmpty() ? new String[0] : steps.split(",");
        for (int s = 0; s < all.length; s++) {
            String step = all[s];
            Activity a = stack.peek();
            System.out.println("> " + step);
            if (step.equals("back")) {
                // as the back key: through onKeyDown (screens that keep or count it) to onBackPressed
                a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (step.equals("tap")) {
                // a finger's tap in the middle of the screen: through the views to the activity
                View decor = a.getWindow().getDecorView();
                // Down at time 0, up 50 ms later, both at the centre of the decor view.
                a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, decor.getWidth() / 2f, decor.getHeight() / 2f, 0));
                a.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, decor.getWidth() / 2f, decor.getHeight() / 2f, 0));
            } else if (step.startsWith("photo:")) {
                photo(a, new File(step.substring(6)));
            } else if (step.startsWith("push:")) {
                // as the push server: a message {key=value;...} to the signed-in user's installation
                Map<String, Object> message = new HashMap<>();
                for (String kv : step.substring(5).split(";")) {
                    String v = kv.substring(kv.indexOf('=') + 1);
                    // Digits become an Integer: "count=3" puts 3, while "text=hi" puts the string
                    // "hi".
                    message.put(kv.substring(0, kv.indexOf('=')), v.matches("-?\\d+") ? (Object) Integer.valueOf(v) : v);
                }
                Pushes.toUser(App.userInfo.getObjectId(), message);
            } else if (step.equals("notification")) {
                // a tap on the newest notification: the last posted of those still shown
                List<Notification> posted = shadowOf(notifications).getAllNotifications();
                Notification newest = null;
                // shown keeps posting order, so the last of them still posted is the newest.
                for (Notification n : shown) if (posted.contains(n)) newest = n;
                newest.contentIntent.send();
            } else if (step.equals("alarm")) {
                // Fires the operation of the alarm due next.
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
            } else if (step.startsWith("network:")) {
                shadowOf(cm).setActiveNetworkInfo(step.endsWith("on") ? Device.network : null);
                // Device.onCreate reads this property, so the state survives a restart.
                System.setProperty("app.network", step.substring(8)); // the device's, after a restart too
            } else if (step.equals("home")) {
                // the user leaves the app (home key, system settings) and comes back to it
                controllers.get(a).pause().stop().restart().resume();
            } else if (step.equals("restart")) {
                // the process ends: the app's data, the notifications and the backend's store are handed on,
                // and RunApp starts the app again in a new sandbox with the steps after this one
                File data = Files.createTempDirectory("app-data").toFile();
                copy(app.getDataDir(), data);
                List<String[]> keep = new ArrayList<>();
                List<StatusBarNotification> active = Arrays.asList(notifications.getActiveNotifications());
                for (Notification n : shown) {
                    for (StatusBarNotification sbn : active) {
                        // Compared by identity: only a Notification object still active is kept.
                        if (sbn.getNotification() != n) continue;
                        // Fields in the order read back at start: title, text, intent URI, tag,
                        // id.
                        keep.add(new String[] {String.valueOf(n.extras.get(Notification.EXTRA_TITLE)), String.valueOf(n.extras.get(Notification.EXTRA_TEXT)),
                                shadowOf(n.contentIntent).getSavedIntent().toUri(Intent.URI_INTENT_SCHEME), sbn.getTag(), String.valueOf(sbn.getId())});
                    }
                }
                System.getProperties().put(KEPT, new Object[] {Backend.get().state(), data.getPath(), keep, shot});
                // Only the steps after this one are left for the next run.
                System.setProperty("app.steps", String.join(",", Arrays.copyOfRange(all, s + 1, all.length)));
                // Ends this run at once. The current screen is not settled or printed again.
                return;
            } else if (step.startsWith("item:")) {
                item(a, step.substring(5));
            } else if (step.startsWith("pull:")) {
                // a finger scrolls the list to its top and pulls it down (refresh), or to its end and pulls it up (load more)
                View list = view(a, step.substring(5, step.indexOf('=')));
                boolean down = step.endsWith("=down");
                // Scrolls far beyond any content height to reach the end.
                list.scrollTo(0, down ? 0 : Integer.MAX_VALUE / 2);
                // Down moves the finger from y 100 to 900. Up moves it from 900 to 100.
                list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, down ? 100 : 900, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(0, 25, MotionEvent.ACTION_MOVE, 0, down ? 900 : 100, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 0, down ? 900 : 100, 0));
            } else if (step.equals("otherdevice")) {
                // another device signs in as the signed-in user and takes the account over
                Backend.get().bindInstallation(App.userInfo.getObjectId(), "another-device");
            } else if (step.startsWith("minversion:")) {
                Backend.get().setMinVersion(Integer.parseInt(step.substring(11)));
            } else if (step.startsWith("wait:")) {
                settle(Long.parseLong(step.substring(5)));
                // Skips the settle(2000) below, so the wait lasts exactly ms.
                continue;
            } else {
                // "click:ok" names view ok. "type:name=Ann" names view name and types Ann.
                String target = step.substring(step.indexOf(':') + 1);
                String text = target.contains("=") ? target.substring(target.indexOf('=') + 1) : null;
                View v = view(a, text == null ? target : target.substring(0, target.indexOf('=')));
                if (step.startsWith("type:")) {
                    ((TextView) v).setError(null); // typing takes a field's error away
                    ((TextView) v).setText(text);
                } else v.performClick();
            }
            settle(2000);
        }
    }

    /** A tap on row N of a list or grid, choice N of a spinner, a turn of a wheel to N; "N" alone: the list dialog's row. */
    private static void item(Activity a, String target) {
        // "item:4" has no '=', so indexOf gives -1 and the whole target is parsed as N.
        int n = Integer.parseInt(target.substring(target.indexOf('=') + 1));
        View v = target.contains("=") ? view(a, target.substring(0, target.indexOf('='))) : ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        if (v instanceof AbstractWheel) {
            // a drag by as many rows as the wheel turns (a third of its height each)
            float row = Math.max(1, v.getHeight() / 3f), y = v.getHeight() / 2f;
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
            // The finger moves up by one row per item to turn. Example: height 300 gives row 100
            // and y 150. Turning from item 2 to item 5 lifts at 150 - 3 * 100 = -150.
            v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 0, y - (n - ((AbstractWheel) v).getCurrentItem()) * row, 0));
        } else if (v instanceof AbsSpinner) {
            ((AbsSpinner) v).setSelection(n);
        } else if (v instanceof XScrollView) {
            // row N of the content the app handed to setView (inside the stand-in's box: header, content, footer),
            // tapped on the view that holds its click listener: most rows set it on their inner root view
            View row = ((ViewGroup) ((ViewGroup) ((ViewGroup) v).getChildAt(0)).getChildAt(1)).getChildAt(n);
            View root = row.findViewById(a.getResources().getIdentifier("root", "id", a.getPackageName()));
            (row.hasOnClickListeners() || root == null ? row : root).performClick();
        } else if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            // getView with no view to reuse builds a fresh row for the click to carry.
            list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getAdapter().getItemId(n));
        } else {
            ((ViewGroup) v).getChildAt(n).performClick(); // a row of a list the app builds itself, a choice of a radio group
        }
    }

    /** Copies the files under from into to (the app's data over a restart). */
    private static void copy(File from, File to) {
        try (Stream<Path> files = Files.walk(from.toPath())) {
            // Files.walk gives a directory before what it holds, so targets are created before
            // files go in. The root relativizes to an empty path, which resolves to to itself.
            for (Path f : (Iterable<Path>) files::iterator) {
                Path target = to.toPath().resolve(from.toPath().relativize(f));
                if (Files.isDirectory(f)) Files.createDirectories(target);
                else Files.copy(f, target, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Answers the picker, camera or crop screen that the front screen waits for with the picture in file. */
    private void photo(Activity a, File file) throws Exception {
        // Cleared before answering, so each request takes exactly one photo: step.
        if (pending == null) throw new IllegalStateException("no picker, camera or crop open");
        Intent request = pending.intent, result = new Intent();
        pending = null;
        if ("com.android.camera.action.CROP".equals(request.getAction())) {
            byte[] png = Files.readAllBytes(file.toPath());
            // A crop hands its picture back as a Bitmap in the "data" extra.
            result.putExtra("data", BitmapFactory.decodeByteArray(png, 0, png.length));
        } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
            // The camera writes to the file the app named, and its result carries no intent.
            Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            new File(out.getPath()).getParentFile().mkdirs();
            Files.copy(file.toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            result = null;
        } else {
            // A picker answers with the file's Uri.
            result.setData(Uri.fromFile(file));
        }
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, result);
    }

    /**
     * Finds a view by id name on the front screen, then in a showing dialog. Throws if neither has
     * it.
     */
    private static View view(Activity a, String idName) {
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        // Falls back to ids of the platform's own resources.
        if (id == 0) id = a.getResources().getIdentifier(idName, "id", "android"); // views with android ids
        View v = id == 0 ? null : a.getWindow().getDecorView().findViewById(id);
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog is searched only when the screen itself has no such view.
        if (v == null && id != 0 && d != null && d.isShowing()) v = d.findViewById(id);
        if (v == null) throw new IllegalStateException("no view " + idName + " on " + a.getClass().getSimpleName());
        return v;
    }

    /** Runs the main looper for ms of app time, follows started activities, prints the screen in front. */
    private void settle(long ms) throws Exception {
        // Steps of 50 ms: settle(2000) is 40 ticks. Each tick also sleeps 5 ms of real time,
        // letting threads outside the looper run, and picks up started activities.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
            follow();
        }
        // finished activities leave the stack; one started for a result hands it to the one below it
        Activity[] all = stack.toArray(new Activity[0]);
        for (int i = 0; i < all.length; i++) {
            if (!all[i].isFinishing()) continue;
            stack.remove(all[i]);
            Integer request = requests.remove(all[i]);
            // A negative request code starts an activity without asking for a result, so only
            // codes of zero or more hand one back. The array runs from the front screen down, so i
            // + 1 is the screen beneath the finished one.
            if (request != null && request >= 0 && i + 1 < all.length) {
                shadowOf(all[i + 1]).receiveResult(all[i].getIntent(), shadowOf(all[i]).getResultCode(), shadowOf(all[i]).getResultIntent());
            }
        }
        if (stack.isEmpty()) System.out.println("--- no activity left");
        else {
            // the screen that comes to the front again is restarted, as Android does, and runs on
            if (stopped.remove(stack.peek())) {
                controllers.get(stack.peek()).restart().resume();
                settle(ms);
                return;
            }
            print(stack.peek());
        }
        List<Notification> posted = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        for (Notification n : posted) {
            // add is true only on first sight, so each notification is printed once.
            if (shown.add(n)) System.out.println("  [notification] " + n.extras.get(Notification.EXTRA_TITLE) + ": " + n.extras.get(Notification.EXTRA_TEXT));
        }
        List<Toast> shownToasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // toasts is kept across settles, so each toast is printed once.
        for (; toasts < shownToasts.size(); toasts++) {
            System.out.println("  [toast] " + ReflectionHelpers.getField(shadowOf(shownToasts.get(toasts)), "text"));
        }
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            System.out.println("  [dialog " + d.getClass().getSimpleName() + "]");
            collect(d.getWindow().getDecorView(), d.getContext().getResources());
        }
    }

    /**
     * Turns the app's started activities into screens on the stack, or into a pending request.
     */
    private void follow() throws Exception {
        // Robolectric keeps each started activity in two lists (intents, and intents with request codes): take from both
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Both lists are polled on every tick so they stay in step. A request taken here belongs
        // to the intent taken in the same tick.
        IntentForResult request = stack.isEmpty() ? null : shadowOf(stack.peek()).getNextStartedActivityForResult();
        if (next != null && next.getComponent() != null) start(next);
        // Runs after start, so stack.peek() is the new activity, and its request code is kept
        // until it finishes.
        if (next != null && next.getComponent() != null && request != null) requests.put(stack.peek(), request.requestCode);
        // An intent with no component is implicit, such as a picker, camera or crop, which no
        // activity here answers. photo: answers it instead.
        if (next != null && next.getComponent() == null && request != null) pending = request;
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>)
                Class.forName(intent.getComponent().getClassName(), true, getClass().getClassLoader());
        System.out.println("started activity: " + cls.getSimpleName() + " " + intent.getExtras());
        // Finishing screens are not stopped. stopped.add makes sure pause and stop run only once
        // for a screen.
        if (!stack.isEmpty() && !stack.peek().isFinishing() && stopped.add(stack.peek())) controllers.get(stack.peek()).pause().stop();
        // setup runs create, start and resume and makes the screen visible.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.put(c.get(), c);
        stack.push(c.get());
    }

    /**
     * Prints the screen's visible texts and, with app.screenshot set, saves its picture.
     */
    private void print(Activity a) throws Exception {
        System.out.println("--- screen " + a.getClass().getSimpleName());
        collect(a.getWindow().getDecorView(), a.getResources());
        String dir = System.getProperty("app.screenshot", "").trim();
        if (dir.isEmpty()) return;
        View decor = a.getWindow().getDecorView();
        // Math.max keeps both sides at one pixel or more, since a bitmap needs a size above zero.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        // shot is handed on over a restart, so file names do not repeat.
        File f = new File(dir, "screen-" + (shot++) + ".png");
        f.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("  [screenshot " + f.getPath() + "]");
    }

    /**
     * Prints each shown TextView with text, and any field error, going down the tree in child
     * order.
     */
    private static void collect(View v, Resources res) {
        // A hidden view hides its whole subtree.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String id = "";
            if (v.getId() != View.NO_ID) {
                // Ids that are not resource ids throw, and such views print without an id.
                try { id = "#" + res.getResourceEntryName(v.getId()); } catch (Resources.NotFoundException e) { id = ""; }
            }
            System.out.println("  " + v.getClass().getSimpleName() + id + ": " + ((TextView) v).getText());
        }
        if (v instanceof TextView && ((TextView) v).getError() != null) {
            System.out.println("  [error #" + res.getResourceEntryName(v.getId()) + "] " + ((TextView) v).getError());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), res);
        }
    }
}

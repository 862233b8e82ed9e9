/*
 * Runs AndroidTool as a Unity game would, driven by system properties, and prints what happens.
 * run sets the locale, loads songs from a tab-separated file through Phone.addSong, starts the
 * activity and answers any permission request, then hands each semicolon-separated call to call.
 * After start-up and after each call, report prints the new Unity messages, a new dialog and each
 * activity started. messagesShown and dialogShown carry state from one report to the next, so each
 * item is printed once.
 */
package com.dalvevel.NoahBottle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, run by hand: puts the songs of a tab-separated file on Robolectric's phone,
 * starts AndroidTool as Android does after a fresh install, answers its permission request, then
 * makes the calls that the game's scripts would make and prints what each returns, the Unity
 * messages, the dialogs shown and the activities started.
 * Properties: songs (the file), calls ("method arg arg;method ..."; an argument is an int, a float
 * or, quoted or otherwise, a String), refuse (true to refuse the permission), locale (such as zh_TW).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    /**
     * How many Unity messages have already been printed; report starts printing from this index.
     */
    private int messagesShown = 0;
    private AlertDialog dialogShown = null;

    @Test
    public void run() throws Exception {
        String locale = System.getProperty("locale", "");
        if (!locale.isEmpty()) {
            // zh_TW gives language zh and country TW; a value with no underscore sets only the
            // language.
            String[] parts = locale.split("_");
            Locale.setDefault(parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]));
        }
        for (String line : Files.readAllLines(Paths.get(System.getProperty("songs", "examples/songs.tsv")))) {
            String[] fields = line.split("\t");
            // Lines with fewer than five fields (path, title, artist, album, duration in ms) are
            // skipped; a sixth field names a file whose bytes become the song's content.
            if (fields.length < 5) continue;
            byte[] content = fields.length > 5 ? Files.readAllBytes(Paths.get(fields[5])) : null;
            Phone.addSong(fields[0], fields[1], fields[2], fields[3], Long.parseLong(fields[4]), content);
        }

        AndroidTool tool = Robolectric.buildActivity(AndroidTool.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(tool).getLastRequestedPermission();
        // If the activity made no request, there is nothing to answer.
        if (request != null) {
            // Boolean.getBoolean is true only when the refuse property is the text true, in any
            // case.
            boolean refuse = Boolean.getBoolean("refuse");
            System.out.println("permission asked: " + Arrays.toString(request.requestedPermissions) + (refuse ? ", refused" : ", granted"));
            Phone.answerPermissionRequest(tool, refuse ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED);
        }
        report(tool);

        // An empty calls property splits into one empty string, which is skipped as blank, so only
        // start-up is reported.
        for (String call : System.getProperty("calls", "").split(";")) {
            if (!call.isBlank()) {
                call(tool, call.trim());
                report(tool);
            }
        }
    }

    /** Picks the method by name and argument types, as Unity's AndroidJavaObject.Call does. */
    private static void call(AndroidTool tool, String call) throws Exception {
        // A token is either a double-quoted run, captured without its quotes in group 1, or any
        // run of non-space characters, in group 2; the first token is the method name.
        Matcher token = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(call);
        token.find();
        String name = token.group(2);
        List<Object> args = new ArrayList<>();
        List<Class<?>> types = new ArrayList<>();
        while (token.find()) {
            String word = token.group(2);
            if (word == null) {
                args.add(token.group(1));
                types.add(String.class);
            } else if (word.matches("-?\\d+")) {
                args.add(Integer.parseInt(word));
                types.add(int.class);
            } else if (word.matches("-?\\d*\\.\\d+f?")) {
                args.add(Float.parseFloat(word));
                types.add(float.class);
            } else {
                args.add(word);
                types.add(String.class);
            }
        }
        // Walks up from AndroidTool through its superclasses and takes the first method whose name
        // and exact parameter types match; parsed numbers are typed int and float, so they match
        // only primitive parameters.
        for (Class<?> c = tool.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && Arrays.equals(method.getParameterTypes(), types.toArray())) {
                    // setAccessible lets private and protected methods be called as well.
                    method.setAccessible(true);
                    Object result = method.invoke(tool, args.toArray());
                    // A void method prints just the call; any other prints its result as format
                    // renders it.
                    System.out.println(method.getReturnType() == void.class ? call : call + " -> " + format(result));
                    return;
                }
            }
        }
        System.out.println(call + " -> no method " + name + types);
    }

    private static String format(Object result) {
        // A byte array such as a cover picture prints only its length, while String and float
        // arrays print their elements.
        if (result instanceof byte[]) return "byte[" + ((byte[]) result).length + "]";
        if (result instanceof String[]) return Arrays.toString((String[]) result);
        if (result instanceof float[]) return Arrays.toString((float[]) result);
        return String.valueOf(result);
    }

    /** Prints the new Unity messages and dialog, and starts each activity asked for, as Android would. */
    private void report(Activity activity) {
        List<String> messages = Phone.unityMessages();
        for (; messagesShown < messages.size(); messagesShown++) {
            System.out.println("  Unity: " + messages.get(messagesShown));
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only the latest dialog is checked, so if several are shown between two reports, only the
        // last is printed.
        if (dialog != null && dialog != dialogShown) {
            dialogShown = dialog;
            System.out.println("  dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        }
        Intent intent;
        // Started intents are taken from the shadow's queue until it is empty, so each activity
        // asked for is handled once.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            // An intent with no component leaves the system to resolve its action, so only the
            // action is printed.
            if (intent.getComponent() == null) {
                System.out.println("  asked the system: " + intent.getAction());
                continue;
            }
            try {
                Class<? extends Activity> started = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // Building the activity runs its start-up; for MusicList, that is where the
                // adapter printed below is set.
                Activity shown = Robolectric.buildActivity(started, intent).setup().get();
                System.out.println("  started " + started.getSimpleName());
                if (shown instanceof ListActivity) {
                    ListAdapter rows = ((ListActivity) shown).getListAdapter();
                    for (int i = 0; i < rows.getCount(); i++) {
                        System.out.println("    " + i + ": " + rows.getItem(i));
                    }
                }
            } catch (ClassNotFoundException e) {
                System.out.println("  no activity " + intent.getComponent().getClassName());
            }
        }
    }
}
